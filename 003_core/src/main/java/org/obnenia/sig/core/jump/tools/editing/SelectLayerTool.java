package org.obnenia.sig.core.jump.tools.editing;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SelectTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Selecciona (clic o ventana; con mayúsculas se añaden a la selección) los
 * elementos de la capa seleccionada para edición, y los deja como elementos
 * seleccionados del contexto de la aplicación, que usan las herramientas de
 * edición (dividir, unir, quitar área).
 */
public class SelectLayerTool extends SelectTool implements PluginWithApplicationContextIF {
	private static final String NAME = "Seleccionar elementos de la capa";

	private String context;

	public SelectLayerTool() {
		super("SELECTED_FEATURES");
	}

	public String getName() {
		return NAME;
	}

	public Icon getIcon() {
		return IconLoader.icon("Select.gif");
	}

	protected void gestureFinished() throws Exception {
		JumpApplicationContext contexto = (JumpApplicationContext) getApplicationContext();
		Layer capa = contexto == null ? null : contexto.getSelectedLayer();
		if (capa == null) {
			getPanel().getContext().warnUser("Debe existir una capa seleccionada");
			return;
		}
		List capas = new ArrayList();
		capas.add(capa);
		super.gestureFinished(capas);
		contexto.selectFeatures(new ArrayList(getPanel().getSelectionManager().getFeatureSelection()
				.getFeaturesWithSelectedItems(capa)));
	}

	public void setApplicationContext(String context) {
		this.context = context;
	}

	public AbstractApplicationContext getApplicationContext() {
		return ContextManager.getInstance().getApplicationContext(context);
	}
}
