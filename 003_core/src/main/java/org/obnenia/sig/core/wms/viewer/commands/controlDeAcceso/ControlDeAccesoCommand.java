/*
 * Authenticates the login and password typed on the form against the catalog for the chosen
 * application and, on success, fills the user's session. It stores the same entries as the
 * generic-user access plus LOGIN_USUARIO, and it clears CONTEXTO_FORESTACION. On failure the form
 * goes back into the session under "formulario" and a ServletCommandException with code 2 is
 * thrown. Failure means either ejecutar is false or the catalog returns no session for the
 * credentials.
 */
package org.obnenia.sig.core.wms.viewer.commands.controlDeAcceso;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;

/**
 * Comando que se encarga del control de acceso al sistema.
 * <p/>
 * Para identificar me hace falta el login y la contraseña
 * <p/>
 * Al final lo que busca es crearme una sesion.
 * 
 * Dependiendo la aplicacion a la que quiera conectarme tendra unos mapas u otros temas...
 * 
 */
public class ControlDeAccesoCommand extends ServletCommand {

  private String login;
  private String password;
  private Long codAplicacion;

  private static final Logger LOGGER =
    Logger
      .getLogger("org.obnenia.sig.core.wms.viewer.commands.controlDeAcceso.ControlDeAccesoCommand");

  /**
   * @see ServletCommand#execute
   *
   */
  public Object[] execute(
    ContextDataIF requestContext,
    SessionDataIF sesionUsuario,
    ResponseDataIF response,
    SIIAForm formulario,
    boolean ejecutar)
    throws ServletCommandException {
    Object[] resultado = (Object[]) null;
    SesionGis sesionGIS = null;

    // When ejecutar is false the request is rejected as bad credentials without contacting the
    // catalog.
    if (ejecutar) {

      sesionUsuario.removeValue("formulario");

      // Login and password are kept in instance fields and overwritten on every executed call.
      login = (String) formulario.getProperty("login").getValor();
      password = (String) formulario.getProperty("password").getValor();
      codAplicacion = (Long) formulario.getProperty("aplicacion").getValor();

      String height = (String) formulario.getProperty("height").getValor();
      String width = (String) formulario.getProperty("width").getValor();

      LOGGER.debug("Párametros del formulario de acceso recogidos con éxito!");

      // Unlike the generic-user command, the box is cast to String here, so any other value type
      // throws ClassCastException.
      String bbox = (String) formulario.getProperty("bbox").getValor();
      if (bbox != null && !"".equals(bbox)) {
        sesionUsuario.setValue("INIT_BBOX", bbox);
      }

      WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);

      LOGGER.debug("Obtención de la instancia del catálogo!");

      // A null result means the catalog refused these credentials for this application.
      sesionGIS = wmsCatalog.getNewSessionGIS(login, password, codAplicacion);

      if (sesionGIS == null) {
        // The form removed at the start is put back before throwing, so its values remain in the
        // session after a failed login.
        sesionUsuario.setValue("formulario", formulario);
        throw new ServletCommandException("No es posible iniciar sesión en " +
          "esta aplicación para este usuario y password",
          2);

      }

      LOGGER.info("Se ha creado una nueva sesión");

      List listaModulosUsuario = sesionGIS.getModulos();
      sesionUsuario.setValue("LISTA_MODULOS_USUARIO", listaModulosUsuario);

      LOGGER.debug("Lista de módulos cargada en la sesión!");

      String imagenAplic = sesionGIS.getApplicationName();
      sesionUsuario.setValue("NOMBRE_APLICACION", imagenAplic);

      // Same key derivation as the generic-user access, e.g. "Campo Único" becomes "CAMPO_UNICO";
      // an empty name is stored as is.
      if (imagenAplic.length() > 0) {
        imagenAplic = imagenAplic.toUpperCase();
        imagenAplic = imagenAplic.replaceAll("Á", "A");
        imagenAplic = imagenAplic.replaceAll("É", "E");
        imagenAplic = imagenAplic.replaceAll("Í", "I");
        imagenAplic = imagenAplic.replaceAll("Ó", "O");
        imagenAplic = imagenAplic.replaceAll("Ú", "U");
        imagenAplic = imagenAplic.replaceAll(" ", "_");
      }
      sesionUsuario.setValue("IMAGEN_APLICACION", imagenAplic);

      sesionUsuario.setValue("INICIO_SESSION", sesionGIS);
      sesionUsuario.setValue("LOGIN_USUARIO", login);
      sesionUsuario.setValue("COD_APLICACION", codAplicacion);
      // toString on a String returns the same value, so these entries match the ones the
      // generic-user command stores.
      sesionUsuario.setValue("ANCHO_RESOLUCION", width.toString());
      sesionUsuario.setValue("ALTO_RESOLUCION", height.toString());
      // Removes any CONTEXTO_FORESTACION entry left from earlier use of this session.
      sesionUsuario.removeValue("CONTEXTO_FORESTACION");

      return null;

    } else {
      // Same recovery as a refused session: the form is kept for redisplay and the exception
      // carries code 2.
      sesionUsuario.setValue("formulario", formulario);
      throw new ServletCommandException("Usuario o password incorrectos." +
        "Por favor, inténtelo de nuevo",
        2);
    }

  } // end execute
} //end class
