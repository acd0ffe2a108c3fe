package org.obnenia.sig.core.jump.tools;

import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jump.workbench.ui.EditTransaction;
import com.vividsolutions.jump.workbench.ui.cursortool.PolygonTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.DecimalFormat;

import javax.swing.Icon;

import org.obnenia.sig.core.jump.util.layerFinders.AreaLayerFinder;

/**
 * Medidor interactivo de areas
 */
public class MedirAreaTool extends PolygonTool {
	public MedirAreaTool() {
        setColor(COLOR);
        setStroke(new BasicStroke(3.0F));
    }

    /**
	 * @return the corresponding cursor
	 */
	public Cursor getCursor() {
        return createCursor(IconLoader.icon("FenceCursor.gif").getImage());
    }

    /**
	 * @return the corresponding icon
	 */
	public Icon getIcon() {
        return IconLoader.icon("AreaRuler.gif");
    }

    /**
	 * To repaint the polygon being created each time the cursor is moved
	 * 
	 * @param e
	 *            mouse event
	 */
	public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        try {
        	dibujaPoligono();
		} catch (NoninvertibleTransformException e1) {}
    }

    /**
	 * @return boolean indicating if only one coordinate is left, as after a double click
	 */
	private boolean doubleClicked() {
        if (getCoordinates().size() == 1)
            return true;
        else
            return false;
    }

    /**
	 * Overrides to report nothing to undo
	 * 
	 * @throws NoninvertibleTransformException 
	 */
	protected void gestureFinished() throws NoninvertibleTransformException {
		reportNothingToUndoYet();
		dibujaPoligono();
	}

	private void dibujaPoligono() throws NoninvertibleTransformException {
		Polygon fence;
		if (doubleClicked()) {
			fence = null;
		} else {
			if (!checkPolygon())
				return;
			getPanel().setViewportInitialized(true);
			fence = getPolygon();
		}

		if (areaLayerFinder == null) {
			areaLayerFinder = new AreaLayerFinder(getPanel());
		}

		areaLayerFinder.setFence(fence);
		if(! areaLayerFinder.getLayer().isVisible()) {
			areaLayerFinder.getLayer().setVisible(true);
		}
		//Mensaje de area y perímetro
		if (fence != null) {
			DecimalFormat formateador = new DecimalFormat("##0.0000");
			String hectareas = formateador.format(fence.getArea()/10000.);
			String perimetro = formateador.format(fence.getLength());
			
			getPanel().getContext().setStatusMessage(new StringBuffer("Área: ").append(hectareas).append(" Has. - Perímetro: ").append(perimetro).append(" m.").toString());
		}
	}
    
    /**
     * Para ocultar la capa por la que se pinta el área medida
     */
    public void deactivate() {
    	super.deactivate();
    	cancelGesture();
    	if (areaLayerFinder == null) {
			areaLayerFinder = new AreaLayerFinder(getPanel());
		}
		//Anular el area
		if (areaLayerFinder.getLayer() != null && areaLayerFinder.getLayer().isVisible()) {
			areaLayerFinder.getLayer().setVisible(false);
		}
		getPanel().getContext().setStatusMessage("");
    }

    /**
	 * Checks the validity of the entered polygon
	 * 
	 * @return true if polygon is valid
	 * @throws NoninvertibleTransformException 
	 */
	protected boolean checkPolygon() throws NoninvertibleTransformException {
        if (getCoordinates().size() < 3)
            return false;
        IsValidOp isValidOp = new IsValidOp(getPolygon());
        if (!isValidOp.isValid() && getWorkbench().getBlackboard().get(EditTransaction.ROLLING_BACK_INVALID_EDITS_KEY, false))
            return false;
        else
            return true;
    }

    public static final Color COLOR;

    AreaLayerFinder areaLayerFinder;

    static {
        COLOR = Color.BLUE;
    }
}
