/*
 * Records the parcel chosen on the locator form so that its report can be shown. When ejecutar is
 * true it reads the province, municipality, polygon and parcel codes from the form. It sets
 * VER_INFORME to "true" on the request context and keeps the parcel code in the session as c_par.
 * The form is put on the request context whether or not ejecutar is set, and the result is null.
 */
package org.obnenia.sig.core.wms.viewer.commands.localizadorSIGPAC;

import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;

public class InformacionParcelaCommand extends ServletCommand {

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
    
      WebApplicationContext.getInstance();
      Object[] parametros = (Object[])sesionUsuario.getValue("parametros");
      
      // Each of these four properties is cast to Long, so a value of another type throws
      // ClassCastException here.
      Long c_pv = (Long) formulario.getProperty("provincia").getValor();
      Long c_tm = (Long) formulario.getProperty("municipio").getValor();
      Long c_pol = (Long) formulario.getProperty("poligono").getValor();
      Long c_par = (Long) formulario.getProperty("parcela").getValor();
      
      Object[] featsRecintos = (Object[])sesionUsuario.getValue("featsRecintos");
      
      context.setAttributeValue("VER_INFORME","true");
      // c_par stays in the session until ObtenerPoligonosCommand removes it when a municipality is
      // chosen again.
      sesionUsuario.setValue("c_par",c_par);
    
    } // end if
    
    // Set on both branches so the view always receives the submitted form.
    context.setAttributeValue("formulario",formulario);
    
    return resultados;
      
  } // end execute

} //end class
