/*
 * Cursor tool that, once the user finishes a pick gesture on the map, finds the picked feature in
 * the layer named Recintos SigPac and shows its details in a reusable non-modal dialog. The dialog
 * is created lazily on the first gesture, owned by the workbench frame, and kept for later ones.
 * The application context is held as a name, resolved through the ContextManager singleton each
 * time it is needed, and handed to the dialog as its source for use and incidence lookups.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;
import org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs.InformacionRecintoDialog;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class VisualizadorSigpacInfoTool extends SpecifyFeaturesTool  implements PluginWithApplicationContextIF{

    private String contexto;

    public final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.cropac2005.jump.tools.VisualizadorSigpacInfoTool");

    private InformacionRecintoDialog informacion = null;

    public static final ImageIcon ICON = 
        IconLoader.icon("Info.gif");
    
    public VisualizadorSigpacInfoTool() {
        super();
        setColor(Color.magenta);
    }

    public Icon getIcon(){
        return ICON;
    }

    public String getName(){
        return "Informaci\u00f3n del Recinto SIGPAC";
    }

    public Cursor getCursor(){
        return createCursor(IconLoader.icon("InfoCursor.gif").getImage());
    }

    //La información se muestra en un cuadro de diálogo
    //(InformacionRecintoDialog)
    protected void gestureFinished() throws Exception {
        reportNothingToUndoYet();
        
        // The dialog is built once and reused; on later gestures the previous one is hidden before
        // being refilled.
        if (informacion==null){
            informacion = new InformacionRecintoDialog(
                    this.getWorkbench().getFrame(),
                    false);
        }else{
            informacion.setVisible(false);
        }
        Map map=null;
        try{
            map = layerToSpecifiedFeaturesMap();
        }catch(Exception ex){
            LOGGER.error("Error ",ex);
            map = new HashMap();
        }
        
        //Contexto de la aplicación en cuyo ámbito se ejecuta la herramienta
        CatalogoSiiaApplicationContext appContext =
			(CatalogoSiiaApplicationContext)this.getApplicationContext();

        //Seleccionamos el recinto que se ha pulsado en la capa de recintos.
        //Si hay varios se toma el último
        Iterator i = map.keySet().iterator();

        Feature featRecinto=null;

        // Every feature of the matching layer overwrites featRecinto, so only the last one the
        // iterator yields is shown; features in other layers are ignored.
        while(i.hasNext()) {
            Layer layer = (Layer) i.next();

            if ((!(layer.getName().equals("Polígono de Trabajo")))) {

                if (layer.getName().equals("Recintos SigPac")) {
                    Collection features=(Collection) map.get(layer);
                    Iterator it = features.iterator();
                    while (it.hasNext()){
                        featRecinto = (Feature)it.next();
                    }
                }
            }
        }

        // initializeDialog is only called here with a non-null feature; when nothing was picked in
        // that layer the user gets a warning instead.
        if (featRecinto!=null){
            
            informacion.initializeDialog(featRecinto,appContext);
            informacion.setVisible(true);
        }else
            this.getWorkbench().getFrame().warnUser("No ha pulsado sobre un recinto");
    }
    
    public void setApplicationContext(String contexto) {
        this.contexto=contexto;
    }

    public AbstractApplicationContext getApplicationContext() {
        ContextManager contextManager=ContextManager.getInstance();
        return contextManager.getApplicationContext(contexto);
    }

}
