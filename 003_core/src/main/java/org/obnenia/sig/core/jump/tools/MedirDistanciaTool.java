package org.obnenia.sig.core.jump.tools;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jump.workbench.ui.cursortool.NClickTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Icon;

/**
 * Medidor interactivo de la distancia entre dos puntos: el primer clic fija el
 * origen, mientras se mueve el ratón se muestra la distancia hasta el cursor y
 * el segundo clic da la distancia final en la barra de estado.
 */
public class MedirDistanciaTool extends NClickTool {
	private static final String NAME = "Medir distancia";

	public MedirDistanciaTool() {
		super(2);
		setColor(Color.BLUE);
		setStroke(new BasicStroke(2.0F));
	}

	public String getName() {
		return NAME;
	}

	public Icon getIcon() {
		return IconLoader.icon("Ruler.gif");
	}

	public Cursor getCursor() {
		return createCursor(IconLoader.icon("RulerCursor.gif").getImage());
	}

	/**
	 * Muestra la distancia desde el primer punto hasta el cursor
	 */
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		List coordenadas = getCoordinates();
		if (coordenadas.size() == 1) {
			try {
				Coordinate cursor = getPanel().getViewport().toModelCoordinate(e.getPoint());
				muestraDistancia((Coordinate) coordenadas.get(0), cursor);
			} catch (NoninvertibleTransformException ex) {
			}
		}
	}

	protected void gestureFinished() {
		reportNothingToUndoYet();
		List coordenadas = getCoordinates();
		muestraDistancia((Coordinate) coordenadas.get(0), (Coordinate) coordenadas.get(coordenadas.size() - 1));
	}

	private void muestraDistancia(Coordinate origen, Coordinate destino) {
		DecimalFormat formateador = new DecimalFormat("##0.00");
		getPanel().getContext().setStatusMessage(new StringBuffer("Distancia: ")
				.append(formateador.format(origen.distance(destino))).append(" m.").toString());
	}
}
