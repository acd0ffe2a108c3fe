/*
 * Logs into the GIS catalog as the default user of the application chosen on the form, then fills
 * the user's session with what later requests need. It reads the application code, the screen size
 * and an optional initial bounding box from the form. It asks the WMSCatalog singleton for that
 * application's default user and opens a new SesionGis with its credentials. From that session it
 * stores the module list, the application name, an image key derived from the name, the
 * resolution, the session itself and the application code. It then removes any GIS_SESSION entry
 * and returns null.
 */
package org.obnenia.sig.core.wms.viewer.commands.controlDeAcceso;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.Usuario;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.hibernate.HibernateException;

/**
 * Comando que se encarga del acceso al sistema con el usuario genérico.
 * <p/>
 * El login y la contraseña se toman del usuario genérico de la aplicación
 * <p/>
 * Al final lo que busca es crearme una sesion.
 * 
 * Dependiendo la aplicacion a la que quiera conectarme tendra unos mapas u otros temas...
 * 
 */
public class AccesoUsuarioGenericoCommand extends ServletCommand {

  private String login;
  private String password;
  /**
   * Application code read from the form on each call; the same value selects the default user and
   * the application of the new session.
   */
  private Long codAplicacion;

  private static final Logger LOGGER =
    Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.controlDeAcceso.AccesoUsuarioGenericoCommand");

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

    // Clears a form left in the session by an earlier failed attempt, such as the one
    // ControlDeAccesoCommand stores before throwing.
    sesionUsuario.removeValue("formulario");
    
    // The property must hold a Long, or this cast throws ClassCastException.
    codAplicacion = (Long) formulario.getProperty("aplicacion").getValor();
    
    String height = (String) formulario.getProperty("height").getValor();
    String width = (String) formulario.getProperty("width").getValor();

    LOGGER.debug("Párametros del formulario de acceso recogidos con éxito!");

    Object bbox = formulario.getProperty("bbox").getValor();
    // Only a non-null, non-empty box is stored, so when the form sends none, an INIT_BBOX stored
    // earlier in this session stays in place.
    if (bbox != null && !"".equals(bbox)) {
      sesionUsuario.setValue("INIT_BBOX", bbox);
    }

    WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);

    // Obtiene el usuario genérico para la aplicación seleccionada

    Usuario defaultUser = wmsCatalog.getDefaultUser(codAplicacion);
    
    LOGGER.debug("Obtención de la instancia del catálogo!");

    try {
      sesionGIS =
        wmsCatalog.getNewSessionGIS(
          defaultUser.getLogin(),
          defaultUser.getPassword(),
          codAplicacion);
    } catch (HibernateException ex) {
      LOGGER.error("", ex);
    } // end try

    LOGGER.info("Se ha creado una nueva sesión para el usuarios genéricos.");

    List listaModulos = sesionGIS.getModulos();
    sesionUsuario.setValue("LISTA_MODULOS_USUARIO", listaModulos);

    LOGGER.debug("Lista de módulos cargada en la sesión!");

    String imagenAplic = sesionGIS.getApplicationName();
    sesionUsuario.setValue("NOMBRE_APLICACION", imagenAplic);

    // Builds an upper-case key with the acute vowels stripped and spaces turned into underscores,
    // e.g. "Sierra Mágica" becomes "SIERRA MÁGICA" and then "SIERRA_MAGICA". Other accented
    // letters such as Ñ or Ü are left unchanged.
    if (imagenAplic.length() > 0) {
      imagenAplic = imagenAplic.toUpperCase();
      imagenAplic = imagenAplic.replaceAll("Á", "A");
      imagenAplic = imagenAplic.replaceAll("É", "E");
      imagenAplic = imagenAplic.replaceAll("Í", "I");
      imagenAplic = imagenAplic.replaceAll("Ó", "O");
      imagenAplic = imagenAplic.replaceAll("Ú", "U");
      imagenAplic = imagenAplic.replaceAll(" ", "_");
    }
    // Stored even when the name is empty, in which case the key is the empty name unchanged.
    sesionUsuario.setValue("IMAGEN_APLICACION", imagenAplic);

    sesionUsuario.setValue("ANCHO_RESOLUCION", width);
    sesionUsuario.setValue("ALTO_RESOLUCION", height);

    sesionUsuario.setValue("INICIO_SESSION", sesionGIS);
    sesionUsuario.setValue("COD_APLICACION", codAplicacion);

    // Drops any GISUserContext held under GIS_SESSION, the entry the localizador commands read, so
    // none from earlier use of this session sits beside the new INICIO_SESSION.
    sesionUsuario.removeValue("GIS_SESSION");

    return null;

  } // end execute

} //end class
