/*
 * Adds a toolbar button to the JUMP workbench that lets the user pick a shapefile and shows it as
 * a styled layer. initialize must run before execute, because it creates the file chooser that
 * execute uses. execute passes the chosen path to loadShapeFile, logs any failure, and returns
 * true whether or not loading worked. loadShapeFile reads the features, builds and styles a Layer,
 * links it to its core-model counterpart, and hands it to the application context named through
 * setApplicationContext, activating it in the "Trabajo" category.
 */
package org.obnenia.sig.core.jump.plugin.utils.shape;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileReader;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.SquareVertexStyle;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.images.IconLoader;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;

/**
 * Plugin para cargar fichero Shape 
 * 
 */
public class LoadShapeFilePlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
	
	/** Nombre de la clase y donde recoge los logs generados */
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.utils.shape.LoadShapeFilePlugIn");
	
	/**
	 * Icono asociado al modo
	 */
	public static final Icon ICON = IconLoader.icon("loadShape.gif");
	
	/**
	 * Nombre asociado al modo
	 */
	public static final String NAME = "Cargar fichero Shape";
	
	/**
	 * Selector de ficheros
	 */
	private JFileChooser fileChooser ;
	
	/** Contexto de aplicacion */
	private String contexto;
	
	public void initialize(PlugInContext context) throws Exception {
        // Registers this plugin with its own icon on the workbench toolbar, so clicking the button
        // calls execute.
        context.getWorkbenchFrame().getToolBar().addPlugIn(
                getIcon(), this, null, context.getWorkbenchContext());
        
    	// A single chooser is kept for the plugin's lifetime, so later runs open in the last
    	// directory used.
    	fileChooser = new JFileChooser();  
	}
	
	public boolean execute(PlugInContext context) throws Exception {
		fileChooser.addChoosableFileFilter(new ShapeFileFilter());

		// Nothing happens if the dialog is cancelled or closed.
		if(fileChooser.showOpenDialog(context.getWorkbenchFrame()) == JFileChooser.APPROVE_OPTION)  {
			String rutaFichero = fileChooser.getSelectedFile().getPath();
			LOGGER.info(new StringBuffer("Seleccionado fichero ").append(rutaFichero).toString());
			// Errors from reading or registering the layer are only logged here, so the user sees
			// no error dialog.
			try {
			    loadShapeFile(rutaFichero, context.getLayerManager());	
			} catch (Exception ex) {
				LOGGER.error("Error al cargar el fichero", ex);
			}
		}
		
		return true;
	}
	
    public Icon getIcon() {
       return ICON;
    }
    
	public String getName() {
	    return NAME;
    }
	
	/**
	 * Lee el shape file y lo añade como capa de Trabajo
	 * 
	 * @param shapePath
	 *        ruta del fichero de shape a cargar
	 * @param layerManager
	 *         gestor de capas en el que se activara la capa
	 */
	private void loadShapeFile(String shapePath, LayerManager layerManager)	throws Exception {
		Layer layer = null;
		ShapefileReader reader = new ShapefileReader();
		
		DriverProperties driverProperties = new DriverProperties();
		driverProperties.set("File", shapePath);

        FeatureCollection fc = null;	
        
		try {
    		fc = reader.read(driverProperties);
    	} catch (Exception ex) {
    		// Rethrows with only the original message, dropping the cause and its stack trace,
    		// before execute logs it.
    		throw new Exception(ex.getMessage());
    	}
    	
    	// The layer is named after the file name, extension included.
    	String shapeName = getShapeName(shapePath);
		
		layer = new Layer ();
		layer.setName(shapeName) ;
		layer.setFeatureCollection(fc);
		layer.setMinScale(0.0);
		layer.setMaxScale(1000000.0) ;
		// The type code (0 points, 1 lines, 2 polygons) comes from the first feature only.
		layer.setGeometryType(getGeometryType(fc));
		
		BasicStyle basicStyle = new BasicStyle();
		// Outline-only rendering: features are drawn as 2-pixel blue lines with no fill, plus
		// square vertex markers and labels.
		basicStyle.setRenderingFill(false);
		basicStyle.setRenderingLine(true);
		basicStyle.setLineColor(java.awt.Color.BLUE);
		basicStyle.setLineWidth(2);

		layer.addStyle(basicStyle);
		layer.addStyle(new SquareVertexStyle());
		layer.addStyle(new LabelStyle());
		
		ArrayList layersJob = new ArrayList();
		layersJob.add(layer);
				
		// A one-element list is converted, so the first result is the core catalog layer that
		// matches this JUMP layer.
		List coreModelList = ModelJump2CoreModel.transform(layersJob);
		
		layer.setOriginalLayer((org.obnenia.sig.core.catalog.geodatabase.Layer)coreModelList.get(0));
		
		JumpApplicationContext appContext = (JumpApplicationContext)getApplicationContext();	
		appContext.addLayer(layer, new Boolean(false), new Boolean(false));
		// The layer must be added to the context before it is activated under the "Trabajo"
		// category in the given layer manager.
		appContext.activateLayer(layer, "Trabajo", layerManager );	
	}
	
	/**
	 * Obtiene el nombre del Shape del directorio 
	 * 
	 * @param shapePath
	 *        dir que obtendremos su nombre
	 */
	private String getShapeName(String shapePath) {
		String solucion = "?????";
		// For example, "/data/rios.shp" gives loc 5 and the name "rios.shp". A path with no
		// separator, or with one only at index 0, keeps the "?????" placeholder.
		int loc = shapePath.lastIndexOf(File.separatorChar);
		if(loc > 0) {
		    solucion = shapePath.substring(loc+1);
		}
		LOGGER.info(new StringBuffer("El nombre del Shape es ").append(solucion).toString());
		return solucion;
	}

	public void setApplicationContext( String context ) {
		this.contexto = context;
	}
	
	public AbstractApplicationContext getApplicationContext() {
		// The context is looked up by the stored name on each call, not cached.
		return ContextManager.getInstance().getApplicationContext( contexto );
	}
	
	/**
	 * Obtiene el tipo de geometrias de una coleccion de entidades
	 * (0 puntos, 1 lineas, 2 poligonos)
	 * 
	 * @param fc
	 *        coleccion de entidades
	 */
	private int getGeometryType(FeatureCollection fc) {
		// Defaults to polygon, which covers an empty collection and any type other than point or
		// line. For example, a first feature of type MULTILINESTRING yields 1.
		int geometryType = 2;

		List feats = fc.getFeatures();
		if((feats != null) && (!feats.isEmpty())) {
       		Feature feat = (Feature)feats.get(0);
       		Geometry geom = feat.getGeometry();
       		// Matching is case-insensitive, and the single and multi forms of a type map to the
       		// same code.
       		String geomType = geom.getGeometryType();

       		if((geomType.equalsIgnoreCase("POINT")) || (geomType.equalsIgnoreCase("MULTIPOINT"))) {
       			geometryType = 0;
       		} else if((geomType.equalsIgnoreCase("LINESTRING")) || 
       				(geomType.equalsIgnoreCase("MULTILINESTRING"))) {
       			geometryType = 1;
       		}
		}
		LOGGER.info(new StringBuffer("Las geometrias recuperadas son de tipo ").append(geometryType).toString());
		return geometryType;
	}
}
