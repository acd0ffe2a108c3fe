/*
 * Loads the polygons of the municipality chosen on the locator form and resets any later
 * selections. When ejecutar is true it narrows the province and municipality codes to Integer and
 * asks WebApplicationContext for the polygon features, passing the form's access string. It stores
 * the list under listaPoligonos and removes listaParcelas, featsRecintos, verParcelas and c_par.
 * The form always goes onto the request context, and the result is null.
 */
package org.obnenia.sig.core.wms.viewer.commands.localizadorSIGPAC;

import java.util.List;

import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que obtiene la lista de polígonos de un municipio
 */
public class ObtenerPoligonosCommand extends ServletCommand {
    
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
      
      boolean doZoom = false;

      GISUserContext contexto =
        (GISUserContext)sesionUsuario.getValue("GIS_SESSION");

      WebApplicationContext webAppContext =
        WebApplicationContext.getInstance();
      
      Object[] parametros = (Object[])sesionUsuario.getValue("parametros");
    
      String acceso = (String)formulario.getProperty("acceso").getValor();
      
      // The Long values are narrowed with intValue, so a code beyond the int range wraps, e.g.
      // 4294967297 becomes 1.
      Integer c_pv = new Integer(((Long) formulario.getProperty("provincia").getValor()).intValue());
      Integer c_tm = new Integer(((Long) formulario.getProperty("municipio").getValor()).intValue());
      
      // The codes are passed as an array in the order province, municipality, with the access
      // string alongside.
      List featsPoligonos = webAppContext.obtenerPoligonos(new Object[]{c_pv,c_tm}, acceso);

      // Guardo la lista de poligonos
      sesionUsuario.setValue("listaPoligonos",featsPoligonos);
      
      // Borro la lista de parcelas
      sesionUsuario.removeValue("listaParcelas");

      // Borro los recintos y la parcela seleccionados antes
      sesionUsuario.removeValue("featsRecintos");
      // These entries are written by VerParcelasCommand and InformacionParcelaCommand for a
      // previous parcel, and would otherwise describe a parcel outside the newly chosen
      // municipality.
      sesionUsuario.removeValue("verParcelas");
      sesionUsuario.removeValue("c_par");

    } // end if
    
    context.setAttributeValue("formulario",formulario);
    
    return resultados;

  } // end execute
  
} //end class
