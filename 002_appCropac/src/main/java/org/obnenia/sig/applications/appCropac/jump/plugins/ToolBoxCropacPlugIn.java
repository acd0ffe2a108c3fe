/*
 * Puts one button on the JUMP workbench toolbar that opens a floating toolbox dialog holding the
 * application's croquis plug-ins. The first execute builds the dialog lazily and registers each
 * plug-in with its enable check and icon. It then sizes and places the dialog relative to the
 * workbench frame and passes it to the shared application context. Later executes reuse the same
 * dialog, only showing it again and refreshing which buttons are enabled. The plug-in instances
 * are kept in fields for as long as this object lives.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.toolbox.ToolboxDialog;
import com.vividsolutions.jump.workbench.ui.toolbox.ToolboxPlugIn;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

public class ToolBoxCropacPlugIn extends ToolboxPlugIn
{

	private static final Logger LOGGER = Logger.getLogger(ToolBoxCropacPlugIn.class);
	
	/**
	 * Loaded once when the class loads and returned by getIcon, so the toolbar button always shows
	 * this same image.
	 */
	public static final ImageIcon ICON = AppCropacIconLoader.icon("croquisToolBox.gif");
	
	/**
	 * Stays null until the first execute, and that null is the only signal that the dialog still
	 * has to be built.
	 */
	private ToolboxDialog toolbox=null;
	private DatosUsuarioPlugIn datosUsuarioPlugIn;
	private NuevoCroquisPlugIn nuevoCroquisPlugIn;
	private AnyadirRecintoPlugIn anyadirRecintoPlugIn;
	private EliminarRecintoPlugIn eliminarRecintoPlugIn;
	private AnyadirAreaPlugIn anyadirPlugIn;
	private EliminarAreaPlugIn quitarAreaPlugIn;
	private InformacionCroquisPlugIn informacionCroquisPlugIn;
	private AnyadirOlivoPlugIn anyadirOlivoPlugIn;
	private EliminarOlivoPlugIn eliminarOlivoPlugIn;
	private InformePlugIn informePlugIn;
	private XmlPlugIn xmlPlugIn;
	private ResetCroquisPlugIn resetPlugIn;
	private ConfiguracionOrtofotoPlugIn configuracionPlugIn;
	private ConfiguracionDatosPlugIn configuracionDatosPlugIn;
	private ProcesaXmlPlugIn xmlParserPlugIn;

	/**
	 * <code>initialize()</code> adds a button to the toolbar of the PlugIn.
	 * 
	 * @see com.vividsolutions.jump.workbench.plugin.PlugInContext
	 * @see com.vividsolutions.jump.workbench.plugin.PlugIn#initialize(com.vividsolutions.jump.workbench.plugin.PlugInContext)
	 */
	public void initialize(PlugInContext context)
		throws Exception
	{
		
        // Registered with no enable check, so the toolbar's enabled state does not depend on
        // workbench state.
        context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this,null, context.getWorkbenchContext());
	}

	/**
	 * If there is no toolbox dialog yet, a new ToolboxDialog is created
	 * and the <code>initializeToolbox()</code> method is called. If a toolbox
	 * dialog was already created, it is shown again and its enabled state
	 * is updated.
	 */
	public boolean execute(PlugInContext context) throws Exception
	{	
			// The first call builds the dialog, and initializeToolbox already makes it visible, so
			// no further show step is needed on this branch.
			if (toolbox==null) {
				toolbox = new ToolboxDialog(context.getWorkbenchContext());
				this.initializeToolbox(toolbox);
			}else if(toolbox!=null){
	        		// Reopens a dialog the user closed. Each button's enable check is re-run
	        		// because layers or selection may have changed while the dialog was hidden.
	        		toolbox.setVisible(true);
	        		toolbox.updateEnabledState();
	        }
	        return true;
	}

	/**
	 * Method to get the icon of the toolbox.
	 * 
	 * @return Icon, icon of the toolbox
	 */
	public Icon getIcon()
	{
		return ICON;
	}

	/**
	 * Returns the name of the menu item.
	 * 
	 * @return String, name of the menu item.
	 */
	public String getName()
	{
		return "Barra de herramientas de cropac";
	}

	/**
	 * Adds the plugins to the toolbox and places it on the screen.
	 * 
	 * @param toolboxDialog dialog to initialize
	 */
	protected void initializeToolbox(ToolboxDialog toolboxDialog)
	{
		// The enable checks below take the workbench context from this singleton, not from the
		// PlugInContext given to execute.
		AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
		toolboxDialog.setTitle(this.getName());
		// The addPlugIn calls below place their buttons on a toolbar inside the dialog, so one is
		// added before them.
		toolboxDialog.addToolBar();
		// Each plug-in is created once per dialog and kept in a field, so the same instance serves
		// its button for the dialog's whole life.
		this.datosUsuarioPlugIn = new DatosUsuarioPlugIn();
		this.nuevoCroquisPlugIn = new NuevoCroquisPlugIn();
		this.anyadirRecintoPlugIn = new AnyadirRecintoPlugIn();
		this.eliminarRecintoPlugIn = new EliminarRecintoPlugIn();
		this.quitarAreaPlugIn = new EliminarAreaPlugIn();
		this.anyadirPlugIn = new AnyadirAreaPlugIn();
		this.informacionCroquisPlugIn = new InformacionCroquisPlugIn();
		this.anyadirOlivoPlugIn = new AnyadirOlivoPlugIn();
		this.eliminarOlivoPlugIn = new EliminarOlivoPlugIn();
		this.informePlugIn = new InformePlugIn();
		this.xmlPlugIn = new XmlPlugIn();
		this.xmlParserPlugIn = new ProcesaXmlPlugIn();
		this.resetPlugIn= new ResetCroquisPlugIn();
		this.configuracionPlugIn = new ConfiguracionOrtofotoPlugIn();
		this.configuracionDatosPlugIn = new ConfiguracionDatosPlugIn();
		// The order of these calls sets the left-to-right order of the buttons in the dialog.
		toolboxDialog.addPlugIn(this.datosUsuarioPlugIn, this.datosUsuarioPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.datosUsuarioPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.nuevoCroquisPlugIn, this.nuevoCroquisPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.nuevoCroquisPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.anyadirRecintoPlugIn, this.anyadirRecintoPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.anyadirRecintoPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.eliminarRecintoPlugIn, this.quitarAreaPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.eliminarRecintoPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.anyadirPlugIn, this.anyadirPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.anyadirPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.quitarAreaPlugIn, this.quitarAreaPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.quitarAreaPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.informacionCroquisPlugIn, this.informacionCroquisPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.informacionCroquisPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.anyadirOlivoPlugIn, this.anyadirOlivoPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.anyadirOlivoPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.eliminarOlivoPlugIn, this.eliminarOlivoPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.eliminarOlivoPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.resetPlugIn, this.resetPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.resetPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.informePlugIn, this.informePlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.informePlugIn.getIcon());
		toolboxDialog.addPlugIn(this.xmlPlugIn, this.xmlPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.xmlPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.xmlParserPlugIn, this.xmlParserPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.xmlParserPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.configuracionPlugIn, this.configuracionPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.configuracionPlugIn.getIcon());
		toolboxDialog.addPlugIn(this.configuracionDatosPlugIn, this.configuracionDatosPlugIn.createEnableCheck(appContext.getWorkbenchContext()), this.configuracionDatosPlugIn.getIcon());
		// The fixed 500-pixel width is what the 550 offset in the position calculation below
		// allows for.
		toolboxDialog.setSize(500, 75);
		// Ajustamos la posición de la caja de herramientas para que se encuentre en la zona inferior derecha de la ventana de JUMP
		JUMPWorkbench wbf = appContext.getWorkbenchContext().getWorkbench();
		LayerViewPanel lvp = appContext.getWorkbenchContext().getLayerViewPanel();
		// The x position is the frame's right edge minus 550, leaving 50 pixels beyond the
		// dialog's width. For example, a frame at x 0 with width 1280 gives 730, so the dialog
		// spans 730 to 1230.
		int width = (wbf.getFrame().getWidth()+wbf.getFrame().getX())-550;
		// The y position is the frame's bottom minus the layer view panel's height, plus 20. For
		// example, a frame at y 0 with height 1024 and a panel 800 high gives 244.
		int height = (wbf.getFrame().getY()+wbf.getFrame().getHeight())-(lvp.getHeight())+20;
		toolboxDialog.setLocation(width, height);
		toolboxDialog.setResizable(true);
		toolboxDialog.setVisible(true);
		// Runs after the dialog is shown so each button starts with the state its enable check
		// reports for the current workbench.
		toolboxDialog.updateEnabledState();
		// Called last, so the application context receives a dialog that is already populated,
		// placed and visible.
		appContext.inicializaCropacToolBox(toolboxDialog);
	}
}
