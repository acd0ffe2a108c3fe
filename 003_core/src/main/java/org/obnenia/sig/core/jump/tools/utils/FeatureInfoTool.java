/*
 * Shows, in a dialog, the features found around the point where the user finished a gesture on the
 * map. gestureFinished keeps one dialog and reuses it. For each visible layer,
 * layerToSpecifiedFeaturesMap queries a box around the click and builds a map from that layer to
 * its features. Layers with geometry type 2 keep every feature that intersects the click point.
 * Layers with type 0 or 1 keep only the feature whose first coordinate lies closest to the click.
 * Layers that give no features are left out of the map.
 */
package org.obnenia.sig.core.jump.tools.utils;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.tools.dialogs.FeatureInfoDialog;

public class FeatureInfoTool extends SpecifyFeaturesTool {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.jump.tools.utils.FeatureInfoTool");
	private static final ImageIcon ICON = IconLoader.icon("Inform.gif");
	private static final String NAME = "Información";
	private FeatureInfoDialog informacion;
	/**
	 * Half-width of the search box in model units. Type 2 layers use it as it stands. Types 0 and
	 * 1 multiply it by the frame's scale: at scale 1000 the half-width is 0.005 × 1000 = 5.
	 */
	private double DEFAULT_BUFFER_SIZE = 0.005;

    public Icon getIcon() {
        return ICON;
    }

    public String getName() {
        return NAME;
    }

    /* (non-Javadoc)
     * @see com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool#gestureFinished()
     */
    protected void gestureFinished() throws Exception {
        reportNothingToUndoYet();

        // The dialog is built on the first gesture and kept in this field. On later gestures it is
        // hidden before its data is reloaded, so the setVisible(true) below shows it again with
        // the new results.
        if (informacion == null) {
			informacion = new FeatureInfoDialog(getWorkbench().getFrame(),
					false);
		} else {
			informacion.setVisible(false);
		}
        
		Map map = null;
		// Any failure while gathering features, such as a non-invertible view transform, is logged
		// and replaced by an empty map. The dialog still opens, with no features.
		try {
			map = layerToSpecifiedFeaturesMap();
		} catch (Exception ex) {
			LOGGER.error("Error ", ex);
			map = new HashMap();
		}
		informacion.inicializaDatos(map);
		informacion.setVisible(true);
    }

    /**
	 * Obtiene los features de las capas indicadas
	 * 
	 * @return Map
	 * @throws NoninvertibleTransformException
	 */
	protected Map layerToSpecifiedFeaturesMap()
			throws NoninvertibleTransformException {
		// The candidates are every layer in the panel's layer manager; layers that are hidden or
		// out of scale are filtered out by the overload.
		return layerToSpecifiedFeaturesMap(candidateLayersIterator());
	}

	/**
	 * Obtiene los features de las capas dadas
	 * 
	 * @param layerIterator
	 * @return Map
	 * @throws NoninvertibleTransformException
	 */
	public Map layerToSpecifiedFeaturesMap(Iterator layerIterator)
			throws NoninvertibleTransformException {
		// Each value is a non-empty List of Feature keyed by its Layer. Layers that are not
		// visible, or not visible at the current viewport width, are skipped entirely.
		HashMap layerToFeaturesMap = new HashMap();
		// This box is computed only once, on the first type 0 or 1 layer, and then shared by every
		// later layer of those types in the same call.
		Envelope boxInModelCoordinates = null;
		Envelope viewportEnvelope = getPanel().getViewport()
				.getEnvelopeInModelCoordinates();
		Iterator i = layerIterator;

		while (i.hasNext()) {
			Layer layer = (Layer) i.next();

			/** Si la capa est&aacute; visible en la vista */
			if (layer.isVisible()
					&& layer.isVisibleInScale(viewportEnvelope.getWidth())) {
				int geometryType = layer.getGeometryType();
				
				// Starts empty, so a layer whose geometry type is not 0, 1 or 2 adds nothing to
				// the map.
				List interceptedFeatures = new ArrayList();
                GeometryFactory gf = new GeometryFactory();
                Point center = gf.createPoint(getModelSource());
				// The box here is a fixed ±DEFAULT_BUFFER_SIZE around the click: a click at (10,
				// 20) queries x 9.995–10.005 and y 19.995–20.005. The hits are then narrowed to
				// features that truly intersect the click point.
				if (geometryType == 2) {
					Envelope buffer = new Envelope(center.getCoordinate().x
							- DEFAULT_BUFFER_SIZE, center.getCoordinate().x
							+ DEFAULT_BUFFER_SIZE, center.getCoordinate().y
							- DEFAULT_BUFFER_SIZE, center.getCoordinate().y
							+ DEFAULT_BUFFER_SIZE);
					interceptedFeatures = interceptedFeatures(center, layer
							.getFeatureCollectionWrapper().query(buffer));
				} else {
					if (geometryType == 0
							|| geometryType == 1) {
						if (boxInModelCoordinates == null) {
							boxInModelCoordinates = getBoxInModelCoordinates();
						}

						interceptedFeatures = layer
								.getFeatureCollectionWrapper().query(
										boxInModelCoordinates);

						LOGGER.info(new StringBuffer(String
								.valueOf(interceptedFeatures.size()))
								.append(" interceptadas por el buffer")
								.toString());

						/**
						 * Obtenemos el feature mas cercano a la ubicacion del
						 * click
						 */
						if (!interceptedFeatures.isEmpty()
								&& interceptedFeatures.size() != 0) {
							// A plain minimum search over the squared distance from distance(). On
							// a tie the feature seen first is kept.
							double distanciaMinima = Double.MAX_VALUE;
							Feature featureParaInfo = null;

							Iterator iter = interceptedFeatures.iterator();

							while (iter.hasNext()) {
								Feature feature = (Feature) iter.next();
								double dist = distance(feature.getGeometry(),
										center);

								if (dist < distanciaMinima) {
									distanciaMinima = dist;
									featureParaInfo = feature;
								}
							}

							// The query result is cut down to the single nearest feature.
							interceptedFeatures.clear();
							interceptedFeatures.add(featureParaInfo);
						}
					}
				}

				if (!interceptedFeatures.isEmpty()) {
					layerToFeaturesMap.put(layer, interceptedFeatures);
				}
			}
		}

		return layerToFeaturesMap;
	}

	/**
	 * Builds a new list of the candidates whose geometry intersects the container, in their
	 * original order. An empty candidate list gives an empty result.
	 */
	public List interceptedFeatures(Geometry container, List candidateFeatures) {
		List containedFeatures = new ArrayList();
		Iterator i = candidateFeatures.iterator();

		while (i.hasNext()) {
			Feature feature = (Feature) i.next();

			if (container.intersects(feature.getGeometry())) {
				containedFeatures.add(feature);
			}
		}

		return containedFeatures;
	}

	/**
	 * Obtiene el buffer con el tamaño definido por esta clase
	 * 
	 * @return Envelope
	 * @throws NoninvertibleTransformException
	 */
	protected Envelope getBoxInModelCoordinates()
			throws NoninvertibleTransformException {

		// The box half-width grows with the frame's scale. At scale 2000 it is 0.005 × 2000 = 10,
		// so a click at (100, 50) gives a box of x 90–110 and y 40–60.
		double minX = getModelSource().x;
		double maxX = getModelSource().x;

		double minY = getModelSource().y;
		double maxY = getModelSource().y;

		int escalaActual = getWorkbench().getFrame().getScale();

		minX -= DEFAULT_BUFFER_SIZE * escalaActual;
		maxX += DEFAULT_BUFFER_SIZE * escalaActual;

		minY -= DEFAULT_BUFFER_SIZE * escalaActual;
		maxY += DEFAULT_BUFFER_SIZE * escalaActual;

		LOGGER.info(new StringBuffer(" BUFFER Feature Info :").append(
				DEFAULT_BUFFER_SIZE * escalaActual).append(" m").toString());

		return new Envelope(minX, maxX, minY, maxY);
	}

	/**
	 * Cuadrado de la distancia entre dos geometr&iacute;as
	 * 
	 * @param g
	 * @param g0
	 * @return double
	 */
	protected double distance(Geometry g, Geometry g0) {
		// Only the first coordinate of each geometry is compared, as given by getCoordinate. For a
		// line or polygon this is its first vertex, not its nearest point. The square root is left
		// out because the value is only used to compare distances.
		double x = g.getCoordinate().x;
		double x0 = g0.getCoordinate().x;

		double y = g.getCoordinate().y;
		double y0 = g0.getCoordinate().y;

		return ((x - x0) * (x - x0)) + ((y - y0) * (y - y0));
	}

	/**
	 * Obtiene las candidatas layers
	 * 
	 * @return Iterator
	 */
	protected Iterator candidateLayersIterator() {
		// Every layer is returned, visible or not; the filtering happens in
		// layerToSpecifiedFeaturesMap.
		List layers = getPanel().getLayerManager().getLayers();

		return layers.iterator();
	}
}
