package org.obnenia.sig.core.jump.util.layerFinders;

import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Busca (y crea si no existe) la capa de sistema "Área" de la vista, donde las
 * herramientas de medida y de edición de áreas dibujan el polígono digitalizado.
 */
public class AreaLayerFinder {
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.util.layerFinders.AreaLayerFinder");

	/** Nombre de la capa en el gestor de capas */
	public static final String LAYER_NAME = "Área";

	/** Categoría de las capas de sistema */
	public static final String CATEGORY_NAME = "Sistema";

	private LayerViewPanel panel;

	public AreaLayerFinder(LayerViewPanel panel) {
		this.panel = panel;
	}

	/**
	 * @return la capa "Área" de la vista, o null si todavía no se ha dibujado ninguna área
	 */
	public Layer getLayer() {
		return panel.getLayerManager().getLayer(LAYER_NAME);
	}

	/**
	 * Deja en la capa "Área" sólo el polígono dado (ninguno si es null),
	 * creando la capa si no existe.
	 */
	public void setFence(Polygon fence) {
		Layer capa = getLayer();
		if (capa == null) {
			capa = creaCapa(panel.getLayerManager());
		}
		capa.getFeatureCollectionWrapper().clear();
		if (fence != null) {
			BasicFeature feature = new BasicFeature(capa.getFeatureCollectionWrapper().getFeatureSchema());
			feature.setGeometry(fence);
			capa.getFeatureCollectionWrapper().add(feature);
		}
		panel.repaint();
	}

	private Layer creaCapa(LayerManager manager) {
		LOGGER.debug("Creando la capa de sistema " + LAYER_NAME);
		FeatureSchema schema = new FeatureSchema();
		schema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
		Layer capa = manager.addLayer(CATEGORY_NAME, LAYER_NAME, new FeatureDataset(schema));
		BasicStyle estilo = capa.getBasicStyle();
		estilo.setFillColor(Color.BLUE);
		estilo.setLineColor(Color.BLUE);
		estilo.setAlpha(60);
		estilo.setRenderingFill(true);
		estilo.setRenderingLine(true);
		return capa;
	}
}
