/*
 * Lets the user draw a polygon and subtracts it from the single selected feature of the layer
 * being edited, as an undoable command. When the gesture ends, createRemoveCommand checks the
 * application context, the selection, the intersection and the shape of the difference. At the
 * first failure it warns the user and returns null. Otherwise it captures the original and
 * resulting geometries, which the command's execute and unexecute swap into the feature. The
 * application context is looked up by the name given to setApplicationContext.
 */
package org.obnenia.sig.core.jump.tools.editing;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.UndoableCommand;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.cursortool.PolygonTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Herramienta para quitar un área (el polígono digitalizado) del elemento
 * seleccionado de la capa seleccionada para edición.
 */
public class RemoveAreaTool extends PolygonTool implements PluginWithApplicationContextIF {
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.tools.editing.RemoveAreaTool");
	private static final String NAME = "Quitar área";

	/**
	 * Name of the application context; it must be set before the tool is used, so that
	 * createRemoveCommand can find the context.
	 */
	private String context;

	/**
	 * @param enableCheckFactory no se usa: las comprobaciones de la herramienta
	 *            las pone RemoveAreaPlugin al darla de alta en la barra
	 */
	public RemoveAreaTool(EnableCheckFactory enableCheckFactory) {
		setColor(Color.RED);
		setStroke(new BasicStroke(2.0F));
	}

	public String getName() {
		return NAME;
	}

	public Icon getIcon() {
		return IconLoader.icon("RemoveAreaToPolygon.gif");
	}

	public Cursor getCursor() {
		return createCursor(IconLoader.icon("RemoveAreaToPolygonCursor.gif").getImage());
	}

	protected void gestureFinished() throws NoninvertibleTransformException {
		reportNothingToUndoYet();
		if (!checkPolygon()) {
			return;
		}
		execute(createRemoveCommand(getPolygon(), getPanel()));
	}

	/**
	 * Orden deshacible que deja al elemento seleccionado sin el área dada, o null
	 * si no hay nada que quitar (se avisa al usuario del motivo).
	 */
	UndoableCommand createRemoveCommand(Polygon area, final LayerViewPanel panel) {
		final JumpApplicationContext contexto = (JumpApplicationContext) getApplicationContext();
		// A missing context and a layer not selected for editing give the same warning.
		if (contexto == null || !contexto.isLayerSelectedForEditing()) {
			panel.getContext().warnUser("La layer seleccionada no permite edicion");
			return null;
		}
		Feature[] seleccionados = contexto.getSelectedFeatures();
		// Exactly one feature is required; no selection and several selected features both give
		// the same warning.
		if (seleccionados == null || seleccionados.length != 1) {
			panel.getContext().warnUser("Debe haber un elemento seleccionado");
			return null;
		}
		final Feature feature = seleccionados[0];
		final Geometry original = feature.getGeometry();
		// A disjoint area would leave the geometry unchanged, so it is rejected before the
		// difference is computed.
		if (!area.intersects(original)) {
			panel.getContext().warnUser("El área digitalizada no intersecta con la selección");
			return null;
		}
		final Geometry resultado;
		try {
			// JTS can throw a RuntimeException on topology problems; it is logged, and the user is
			// asked to repeat the operation.
			resultado = original.difference(area);
		} catch (RuntimeException ex) {
			LOGGER.error("Error topológico", ex);
			panel.getContext().warnUser("Error topológico. Repita la operación.");
			return null;
		}
		if (resultado.isEmpty()) {
			panel.getContext().warnUser("El área digitalizada cubre todo el elemento seleccionado");
			return null;
		}
		// Only a single Polygon is accepted, so a cut that splits the feature into a MultiPolygon
		// is refused.
		if (!(resultado instanceof Polygon)) {
			panel.getContext().warnUser("El polígono resultante tendría partes no contiguas");
			return null;
		}
		// The layer, feature and both geometries are captured at this point, so undo restores the
		// exact original geometry even if the selection changes later.
		final Layer layer = contexto.getSelectedLayer();
		return new UndoableCommand(getName()) {
			public void execute() {
				cambiaGeometria(layer, feature, resultado);
			}

			public void unexecute() {
				cambiaGeometria(layer, feature, original);
			}
		};
	}

	private void cambiaGeometria(Layer layer, Feature feature, Geometry geometria) {
		FeatureCollection coleccion = layer.getFeatureCollectionWrapper();
		// The feature leaves the layer's collection while its geometry changes and is added back
		// afterwards, so the collection receives the change as a removal followed by an addition.
		coleccion.remove(feature);
		feature.setGeometry(geometria);
		coleccion.add(feature);
		getPanel().repaint();
	}

	public void setApplicationContext(String context) {
		this.context = context;
	}

	public AbstractApplicationContext getApplicationContext() {
		// Resolved on every call, so the current registration under that name is always used.
		return ContextManager.getInstance().getApplicationContext(context);
	}
}
