/*
 * Finds the recintos of the parcel chosen on the locator form, merges them into a single shape and
 * shows it in the user's copy of the LOCALIZADOR_PARCELAS_SIGPAC layer. It needs a GISUserContext
 * in the session under GIS_SESSION, whose theme map must hold that key. The recintos' envelope
 * becomes the extent of the GIS session, and the recintos are kept as featsRecintos.
 * REFRESCAR_MAPA and verParcelas are set whenever ejecutar is true, even if no recintos are found.
 */
package org.obnenia.sig.core.wms.viewer.commands.localizadorSIGPAC;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.Feature;

import java.util.Hashtable;

import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que localiza una parcela y la resalta en el mapa
 */
public class VerParcelasCommand extends ServletCommand {
    
  /**
   * @see ServletCommand#execute
   *
   */
  public Object[] execute(
    ContextDataIF context,
    SessionDataIF sesionUsuario,
    ResponseDataIF response,
    SIIAForm formulario,
    boolean ejecutar) {
    Object[] resultados = (Object[])null;

    if(ejecutar) {      
      
      WebApplicationContext webAppContext =
        WebApplicationContext.getInstance();
      
      MapServerContext msc = MapServerContext.getInstance();
      
      GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    
      Object[] parametros = (Object[])sesionUsuario.getValue("parametros");
    
      String acceso = (String)formulario.getProperty("acceso").getValor();
      
      // Each Long code is narrowed with intValue, so a value beyond the int range wraps.
      Integer c_pv = new Integer(((Long) formulario.getProperty("provincia").getValor()).intValue());
      Integer c_tm = new Integer(((Long) formulario.getProperty("municipio").getValor()).intValue());
      Integer c_pol = new Integer(((Long) formulario.getProperty("poligono").getValor()).intValue());
      Integer c_par = new Integer(((Long) formulario.getProperty("parcela").getValor()).intValue());
      
      Feature[] featsRecintos =
              webAppContext.obtenerRecintos(
        new Object[]{c_pv,c_tm,c_pol,c_par}, acceso);
      
      // With a null result the layer, theme and extent are left as they were, but the refresh and
      // verParcelas flags below are still set.
      if(featsRecintos != null) {
        
        Layer localizadorParcelasSIGPAC = 
          msc.getLayer("LOCALIZADOR_PARCELAS_SIGPAC");
            
        Layer localizadorParcelasSIGPACClonada = null;
        Hashtable userLayers = null;
        // On the first call the shared layer from MapServerContext is cloned and the clone is
        // registered as a user layer. Later calls find that clone by name in the user layer table.
        if(!contexto.islayerInUserLayers("LOCALIZADOR_PARCELAS_SIGPAC")) {
          localizadorParcelasSIGPACClonada =
            (Layer)localizadorParcelasSIGPAC.clone();
          contexto.addUserLayer(localizadorParcelasSIGPACClonada);
        } else {
          userLayers = contexto.getListaUserLayer();
          localizadorParcelasSIGPACClonada = 
            (Layer)userLayers.get("LOCALIZADOR_PARCELAS_SIGPAC");
        }
        // Emptied first so that the layer holds only the current parcel and not one shown earlier.
        localizadorParcelasSIGPACClonada.getFeatureCollection().clear();
      
        // Une las geometrías de los recintos en la geometría de la parcela
        Geometry[] geometrias = new Geometry[featsRecintos.length];
        for(int i=0;i < featsRecintos.length;++i){
          geometrias[i] = featsRecintos[i].getGeometry();
        }
        GeometryFactory gf = new GeometryFactory();
        GeometryCollection gc = new GeometryCollection(geometrias,gf);
        // In JTS, a zero-width buffer of a collection dissolves its polygons into their union. For
        // example, two recintos sharing an edge become one polygon with no inner boundary.
        Geometry resultado = gc.buffer(0.0);      
        
        // The feature uses the layer's own schema. Its GID is always 1 because the layer holds a
        // single feature.
        BasicFeatureWithPK feature = new BasicFeatureWithPK(
          localizadorParcelasSIGPACClonada.getFeatureCollection().
          getFeatureSchema());
        feature.setAttribute("GID",new Long(1));
        feature.setGeometry(resultado);
        localizadorParcelasSIGPACClonada.getFeatureCollection().add(feature);

        // The theme must already exist in the user's theme map under this key. It is pointed at
        // the clone and switched on so the highlighted parcel is drawn.
        ThemeGIS themeLocalizador = 
            (ThemeGIS)contexto.getMapaTemas().get("LOCALIZADOR_PARCELAS_SIGPAC");
        themeLocalizador.setLayer(localizadorParcelasSIGPACClonada);
        themeLocalizador.setActivo(new Boolean(true));
        themeLocalizador.setVisible(new Boolean(true));
        contexto.addUserLayer(themeLocalizador.getLayer());
        
        // The extent comes from the recinto features themselves. For example, recintos spanning x
        // 100 to 250 and y 40 to 90 give Xmin 100, Xmax 250, Ymin 40 and Ymax 90 in the SesionGis.
        Envelope vista = webAppContext.getEnvelopeIncludeAllFeatures(featsRecintos);         
      
        contexto.getSesionGis().setXmin(new Double(vista.getMinX()));
        contexto.getSesionGis().setXmax(new Double(vista.getMaxX()));
        contexto.getSesionGis().setYmin(new Double(vista.getMinY()));
        contexto.getSesionGis().setYmax(new Double(vista.getMaxY()));
        
        // Guardo en sesion la referencia al vector de recintos
        sesionUsuario.setValue("featsRecintos",featsRecintos);
        
      } // end if

      new GeometryFactory();
      
      // Request flag set for every executed call. verParcelas stays in the session until
      // ObtenerPoligonosCommand removes it.
      context.setAttributeValue("REFRESCAR_MAPA","true");

      sesionUsuario.setValue("verParcelas","true");

    } // end if
    
    // Set on both branches so the view always receives the submitted form.
    context.setAttributeValue("formulario",formulario);
    
    return resultados;

  } // end execute
  
} //end class
