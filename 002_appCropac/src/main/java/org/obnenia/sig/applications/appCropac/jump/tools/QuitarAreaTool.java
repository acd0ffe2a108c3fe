/*
 * Lets the user draw a polygon and cuts it out of the parcel sketch. While the mouse moves,
 * dibujaPoligono draws the polygon into a preview layer and shows its area in hectares and its
 * perimeter in the status bar. When the gesture ends, the polygon is checked and subtracted from
 * the sketch feature in "Parcela Croquis". A result with more than one part is rejected, a result
 * with positive area replaces the feature and sketch geometry, and a zero-area result resets the
 * sketch. The preview layer is cleared at the end of each gesture.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.PolygonExtracter;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.ui.EditTransaction;
import com.vividsolutions.jump.workbench.ui.cursortool.PolygonTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.core.jump.util.layerFinders.AreaLayerFinder;

/**
 * Herramienta para quitar un area de un croquis de parcela agricola
 *
 */
public class QuitarAreaTool extends PolygonTool {
	/**
	 * Created lazily by the first dibujaPoligono call, so it stays null until a preview has been
	 * drawn.
	 */
	private AreaLayerFinder areaLayerFinder;
	AppCropacApplicationContext appContext;
	private Image cursor =
		IconLoader.icon("RemoveAreaToPolygonCursor.gif").getImage();
	private Icon icon = IconLoader.icon("RemoveAreaToPolygon.gif");

	private static final Logger LOGGER =
		Logger.getLogger(
			"org.obnenia.sig.applications.appCropac.jump.tools.QuitarAreaTool");

	private String areaSeleccionada;

	public QuitarAreaTool(AppCropacApplicationContext appContext) {
		setColor(Color.RED);
		setStroke(new BasicStroke(4));
		setStrokeWidth(4);
		this.appContext = appContext;
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		try {
			// Redraws the preview on every mouse move, and a transform error only means this frame
			// is skipped.
			dibujaPoligono();
		} catch (NoninvertibleTransformException e1) {
		}
	}

	/**
	 * A single collected coordinate is treated as a double click, and dibujaPoligono then clears
	 * the preview instead of drawing it.
	 */
	private boolean doubleClicked() {
		if (getCoordinates().size() == 1) {
			return true;
		} else {
			return false;
		}
	}

	protected void gestureFinished() throws NoninvertibleTransformException {
		reportNothingToUndoYet();

		// The preview is redrawn first so that it shows the final polygon before the check runs.
		dibujaPoligono();

		if (checkPolygon()) {

			try {

				// utilizamos la geometria
				//
				Geometry areaAux = getPolygon();

				FeatureCollection croquisFC =
					this.appContext.getFeatureCollection("Parcela Croquis");

				// Without a sketch in the context, nothing is subtracted and the user is told to
				// define a parcel first.
				if (this.appContext.getCroquis() != null) {

					// si no hay features en la capa no se hace nada
					//
					if (croquisFC.size() == 0) {
						JOptionPane.showMessageDialog(
							new JFrame(),
							"Actualmente no hay ningún croquis de parcela dibujado",
							"Atención",
							JOptionPane.WARNING_MESSAGE);
					} else {

						// si la capa no está activa la activamos y la hacemos
						// visible
						//
						Layer selectedLayer =
							this.appContext.getLayer("Parcela Croquis");
						if (!this.appContext.isLayerActive(selectedLayer)) {
							this.appContext.activateLayer(
								selectedLayer,
								"Auxiliares",
								this.appContext.getWorkbenchContext().getLayerManager());
						}
						if (!selectedLayer.isVisible()) {
							selectedLayer.setVisible(true);
						}

						// en esta capa solo hay uno
						Feature croquisFeature =
							(Feature) croquisFC.getFeatures().get(0);

						// obtenemos la nueva geometria (la diferencia entre las dos)
						//
						Geometry newGeom = null;
						try {
							// If the difference throws, the error is logged and newGeom stays
							// null.
							newGeom = croquisFeature.getGeometry().difference(areaAux);
						} catch (Exception ex) {
							LOGGER.error(ex.toString());
						}

						// tenemos un problema si la geometria pasa a tener
						// mas de un parte
						//
						List l = PolygonExtracter.getPolygons(newGeom);
						// Example: cutting a strip right across a rectangular sketch leaves two
						// polygons, so the size is 2 and the sketch is kept unchanged.
						if (l.size() > 1) {
							// informamos al usuario
							JOptionPane.showMessageDialog(
								new JFrame(),
								"El polígono resultante tendría partes no contiguas, "
									+ "por lo que no es posible realizar esta operación.",
								"Atención",
								JOptionPane.WARNING_MESSAGE);
						} else {

							Croquis croquis = this.appContext.getCroquis();

							// ahora actualizamos todo
							// primero el feature
							//
							if (newGeom.getArea() > 0) {

								croquisFeature.setGeometry(newGeom);

								croquis.setGeometry(newGeom);

								croquis.getGeometry().getArea();

								// también lo eliminamos de la anterior capa
								this.appContext.eliminaFeaturesDeCapa(
									this.appContext.getLayer("Olivar Parcela Agricola"),
									areaAux);

							} else {
								this.appContext.resetCroquis();
							}
						}

						// refrescamos todo
						//
						this.appContext.refrescaCropacToolBox();
						this.appContext.refreshJump();
					}
				} else {
					this.getPanel().getContext().warnUser(
						"Es necesario definir una parcela agrícola");
					JOptionPane.showMessageDialog(
						new JFrame(),
						"Es necesario definir una parcela agrícola",
						"Atención",
						JOptionPane.WARNING_MESSAGE);
				}

			} catch (IllegalArgumentException ex) {
				// An IllegalArgumentException anywhere in the update is reported as a polygon with
				// too few vertices, and the tool is deactivated.
				JOptionPane.showMessageDialog(
					new JFrame(),
					"El área ha de tener al menos 3 vértices.",
					"Atención",
					JOptionPane.WARNING_MESSAGE);
				LOGGER.info(" Polígono Incorrecto");
				deactivate();
			}
		}

		// borramos el polígono pintado
		if (areaLayerFinder != null) areaLayerFinder.getLayer().getFeatureCollectionWrapper().clear();
	} // gestureFinished

	/*
	 * (non-Javadoc)
	 *
	 * @see com.vividsolutions.jump.workbench.ui.PlugIn#getName()
	 */
	public String getName() {
		return "Eliminar área de croquis";
	}

	private void dibujaPoligono() throws NoninvertibleTransformException {

		Polygon fence = null;

		if (doubleClicked()) {
			fence = null;
		} else {
			// A polygon with too few points, or one refused by checkPolygonArea, leaves the last
			// preview in place.
			if (!checkPolygonArea()) {
				return;
			}

			getPanel().setViewportInitialized(true);
			fence = getPolygon();
		}

		if (areaLayerFinder == null) {
			areaLayerFinder = new AreaLayerFinder(getPanel());
		}

		areaLayerFinder.setFence(fence);

		if (!areaLayerFinder.getLayer().isVisible()) {
			areaLayerFinder.getLayer().setVisible(true);
		}

		if (fence != null) {
			DecimalFormat formateador = new DecimalFormat("##0.0000");
			// Area is divided by 10000 to give hectares, so 25000 square units gives 2.5000 (the
			// decimal separator follows the default locale).
			String hectareas = formateador.format(fence.getArea() / 10000.0d);
			String perimetro = formateador.format(fence.getLength());
			getPanel().getContext().setStatusMessage(
				new StringBuffer("Área: ")
					.append(hectareas)
					.append(" Has. - Perímetro: ")
					.append(perimetro)
					.append(" m.")
					.toString());
		}

	}

	public Cursor getCursor() {
		return createCursor(cursor);
	}

	public Icon getIcon() {
		return icon;
	}

	public MultiEnableCheck createEnableCheck(
		WorkbenchContext workbenchContext) {

		// The tool is enabled only when the context's sketch-exists check passes.
		MultiEnableCheck solucion = new MultiEnableCheck();

		solucion.add(
			AppCropacApplicationContext.getInstance().existeCroquisCheck());

		return solucion;
	} // createEnableCheck

	/**
	 * Stricter than checkPolygonArea: any invalid polygon fails, the user is warned, the tool is
	 * deactivated and the drawing is cleared.
	 */
	protected boolean checkPolygon() throws NoninvertibleTransformException {
		if (getCoordinates().size() < 3) {
			return false;
		}

		IsValidOp isValidOp = new IsValidOp(getPolygon());
		if (!isValidOp.isValid()) {

			this.getPanel().getContext().warnUser("Area no válida");
			this.deactivate();

			// borramos el polígono dibujado de la capa "Área"
			//
			Layer areaLayerFinder =
				appContext.getWorkbenchContext().getLayerManager().getLayer(
					"Área");

			if (areaLayerFinder != null) {
				if (areaLayerFinder.getFeatureCollectionWrapper() != null) {
					areaLayerFinder.getFeatureCollectionWrapper().clear();
				}
			}

			return false;
		}
		return true;
	}

	protected boolean checkPolygonArea()

		throws NoninvertibleTransformException {

		if (getCoordinates().size() < 3) {
			return false;
		}

		IsValidOp isValidOp = new IsValidOp(getPolygon());
		// An invalid polygon stops the preview only when the blackboard flag for rolling back
		// invalid edits is set, which defaults to false; otherwise invalid shapes are still drawn.
		if (!isValidOp.isValid()

			&& getWorkbench().getBlackboard().get(
				EditTransaction.ROLLING_BACK_INVALID_EDITS_KEY,
				false)) {
			return false;
		}

		return true;

	} // checkPolygonArea

} // QuitarAreaTool
