package org.obnenia.sig.core.jump.plugin.zoom;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import org.obnenia.sig.core.jump.tools.zoom.CenterInMapCursorTool;

/**
 * Añade a la barra de herramientas la herramienta de centrado en el mapa
 */
public class CenterInMapPlugIn extends AbstractPlugIn
{
	/* (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.plugin.PlugIn#initialize(com.vividsolutions.jump.workbench.plugin.PlugInContext)
	 */
	public void initialize(PlugInContext context) throws Exception
	{
		CenterInMapCursorTool centerTool = new CenterInMapCursorTool();
		context.getWorkbenchFrame().getToolBar().addCursorTool(centerTool.getName(),centerTool);
	}
}
