/*
 * Reads and writes a Hibernate-backed catalog of users, applications, modules, layers, styles and
 * saved map sessions, and builds the SesionGis objects that hold a user's themes and map extent.
 * Each query method opens its own session from the shared sesionHibernate field, runs one HQL
 * query or collection filter, and closes that session in a finally block. Entities therefore come
 * back detached. A constructor must first set sesionHibernate, either from an XML mapping resource
 * or from connection properties built for MySQL or Oracle. A map session starts with
 * getNewSessionGIS or getNewSessionGISUsuarioGenerico; later methods list, reload, copy, update or
 * delete saved sessions, and protected helpers turn layer schemas and data-source records into
 * data accessor objects.
 */
package org.obnenia.sig.core.catalog;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.catalog.control.AplicacionLayer;
import org.obnenia.sig.core.catalog.control.AplicacionWEB;
import org.obnenia.sig.core.catalog.control.Aplicacion_Modulo;
import org.obnenia.sig.core.catalog.control.Modulo;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.control.Usuario;
import org.obnenia.sig.core.catalog.control.Usuario_Aplicacion;
import org.obnenia.sig.core.catalog.control.Usuario_Layer;
import org.obnenia.sig.core.catalog.geodatabase.AlphanumericDBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.DBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.DataBase_Type;
import org.obnenia.sig.core.catalog.geodatabase.DataSource;
import org.obnenia.sig.core.catalog.geodatabase.EntidadIntermedia;
import org.obnenia.sig.core.catalog.geodatabase.FeatureDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Column;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Type;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;
import org.obnenia.sig.core.catalog.geodatabase.LayerSchema;
import org.obnenia.sig.core.catalog.geodatabase.Metadato;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Column_Def;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Format;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Type;
import org.obnenia.sig.core.catalog.geodatabase.RelationShip1N;
import org.obnenia.sig.core.catalog.geodatabase.RelationShip_Rule;
import org.obnenia.sig.core.catalog.geodatabase.Rule;
import org.obnenia.sig.core.catalog.geodatabase.RuleEventListenerMetaData;
import org.obnenia.sig.core.catalog.geodatabase.Spatial_Reference;
import org.obnenia.sig.core.catalog.geodatabase.Storage_Type;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.hibernate.persistence.HibernateOnlySession;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.AlphaDBDataAccesor;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;


/**
 * No Hibernate session outlives a method call here. Associations on returned entities that were
 * not loaded before the close may therefore be unavailable to the caller, depending on the
 * mappings.
 */
public class AbstractCatalog {

    private static final Logger LOGGER =
        Logger.getLogger(AbstractCatalog.class);

    /**
     * Set once by either constructor, or replaced by the public five-argument inicializaHibernate.
     * If that method throws before its last two lines, it only logs the error, and the field keeps
     * its previous value, which is null when the call came from the constructor.
     */
    protected HibernateOnlySession sesionHibernate;

    /**
     * Configures Hibernate from the catalogConfigFile.cfg.xml resource in this class's package.
     */
    public AbstractCatalog() {
        inicializaHibernate();
    }

    /**
     * Configures Hibernate from explicit connection values instead of the XML resource. tipo
     * chooses between the MySQL and Oracle settings built in inicializaHibernate.
     */
    public AbstractCatalog(String host, String db, String usr, String passwd,
        String tipo) {
        inicializaHibernate(host, db, usr, passwd, tipo);
    }

    /**
     * Logs a user into one application and builds an in-memory SesionGis. The user must match
     * login and password and hold a Usuario_Aplicacion link to idAplicacion. The user then gets
     * only the modules and layers offered both to them and by the application. The result is not
     * saved here. It is null when no user matches, the user has no links, or the link for this
     * application is missing. An exception thrown before the SesionGis is created also yields
     * null; one thrown later is logged, and the partly filled object is returned.
     */
    public SesionGis getNewSessionGIS(String login, String password,
        long idAplicacion) {
        LOGGER.info("Construyendo una nueva sesion");
        SesionGis sesionGIS = null;
        Session sesion = null;

        try {
            // The finally block closes this session on every path, including the early null
            // returns inside the try.
            sesion = sesionHibernate.getSession(null);

            LOGGER.info(
                new StringBuffer("Buscamos el usuario ").append(login).toString());

            // Parameter 0 is the login and 1 the password. If several rows match, only the first
            // is used below.
            List lista =
                sesion.createQuery("from Usuario usuario where usuario.login=? and usuario.password=?")
                    .setString(0, login).setString(1, password).list();
            Usuario usuario = null;

            LOGGER.info("Comprobando el tamaño de la lista");

            if (lista.size() == 0) {
                return null;
            } else {
                usuario = (Usuario)lista.get(0);
                LOGGER.info("Usuario encontrado");
                LOGGER.info(
                    new StringBuffer("Comprobamos que el usuario ").append(login)
                        .append(" tiene acceso a la aplicacion").toString());

                // These are the user's Usuario_Aplicacion links. With none, there is nothing to
                // filter, and the method returns null at once.
                Set aplicacionesDelUsuario = usuario.getUsuarioAplicaciones();

                if (aplicacionesDelUsuario.isEmpty()) {
                    return null;
                }

                // createFilter runs HQL over the user's own collection and keeps only the links
                // whose application id equals idAplicacion. It needs the session that is still
                // open here.
                Collection col1 =
                    sesion.createFilter(aplicacionesDelUsuario,
                        "where this.aplicacion.id=?").setLong(0, idAplicacion).list();

                if (!col1.isEmpty()) {
                    // When several links match, the application is taken from whichever one the
                    // iterator yields first.
                    Aplicacion aplicacion = ((Usuario_Aplicacion)col1.iterator()
                                                                     .next()).getAplicacion();
                    LOGGER.info(
                        new StringBuffer("El usuario ").append(login)
                            .append(" tiene permiso para ejecutar la aplicacion ")
                            .append(idAplicacion).toString());
                    sesionGIS = new SesionGis();
                    sesionGIS.setApplicationName(aplicacion.getNombre());

                    // Finds the same link again by login and application id. get(0) relies on the
                    // row the filter above already found for this user.
                    List listaUsuarioAplicaciones =
                        sesion.createQuery("from Usuario_Aplicacion ua where ua.usuario.login=? and ua.aplicacion.id=?")
                            .setString(0, login).setLong(1, idAplicacion).list();
                    sesionGIS.setUsuarioAplicacion((Usuario_Aplicacion)listaUsuarioAplicaciones.get(
                            0));

                    // A fresh session starts with startDate and lastDate both at the current time.
                    sesionGIS.setStartDate(new Date(
                            System.currentTimeMillis()));

                    sesionGIS.setLastDate(new Date(System.currentTimeMillis()));

                    LOGGER.info(
                        "Obteniendo la lista de modulos a los que tiene permiso el usuario");

                    // The application's modules are indexed by module name, so the user's modules
                    // are matched by name rather than by object identity. If two application
                    // modules share a name, only the last one put is kept.
                    Hashtable listaModulosAplicacion = new Hashtable();
                    Iterator iter = aplicacion.getAplicacionModulos().iterator();

                    while (iter.hasNext()) {
                        Aplicacion_Modulo item = (Aplicacion_Modulo)iter.next();
                        listaModulosAplicacion.put(item.getModulo().getNombre(),
                            item);
                    }

                    ArrayList listaModulos = new ArrayList();

                    // Keeps only the modules that the user holds and the application also offers.
                    // The stored Aplicacion_Modulo, not the user's Modulo, goes into the list, so
                    // per-application module data comes with it.
                    Iterator iter1 = usuario.getModulos().iterator();
                    Aplicacion_Modulo apMod = null;

                    while (iter1.hasNext()) {
                        Modulo item = (Modulo)iter1.next();

                        if (listaModulosAplicacion.containsKey(item.getNombre())) {
                            apMod = (Aplicacion_Modulo)listaModulosAplicacion.get(item.getNombre());
                            LOGGER.info(
                                new StringBuffer("Modulo ")
                                    .append(apMod.getModulo().getNombre())
                                    .append(" con permiso").toString());
                            listaModulos.add(apMod);
                        }
                    }

                    Aplicacion_Modulo[] modulosVisibles =
                        new Aplicacion_Modulo[listaModulos.size()];
                    listaModulos.toArray(modulosVisibles);
                    // Arrays.sort uses the natural ordering of Aplicacion_Modulo, so with two or
                    // more modules that class must be Comparable. Otherwise a ClassCastException
                    // is thrown and caught by the generic catch below.
                    Arrays.sort(modulosVisibles);
                    // The sorted array is copied into a fresh list, so setModulos receives the
                    // modules in sorted order.
                    listaModulos = new ArrayList();

                    for (int i = 0; i < modulosVisibles.length; i++) {
                        apMod = modulosVisibles[i];
                        listaModulos.add(apMod);

                    }

                    sesionGIS.setModulos(listaModulos);
                    LOGGER.info("Lista de modulos obtenida con exito");
                    LOGGER.info(
                        "Obteniendo la lista de capas a las que tiene permiso el usuario");

                    // temas holds the themes as an unordered set, and temasOrdenados collects the
                    // same objects for the sorted array. Application layers are indexed by layer
                    // name for the same name-based match used for modules.
                    HashSet temas = new HashSet();
                    Hashtable listaCapasAplicacion = new Hashtable();
                    Iterator iter2 = aplicacion.getLayers().iterator();

                    while (iter2.hasNext()) {
                        AplicacionLayer item = (AplicacionLayer)iter2.next();
                        listaCapasAplicacion.put(item.getLayer().getNombre(),
                            item);
                    }

                    // The envelope starts null, or empty. If no user layer is visited, JTS reports
                    // min 0 and max -1 on each axis, and those values become the session extent.
                    Envelope vista = new Envelope();
                    ThemeGIS tema = null;
                    ArrayList temasOrdenados = new ArrayList();

                    Iterator iter3 = usuario.getUsuarioLayers().iterator();
                    Layer layer = null;
                    AplicacionLayer apLayer = null;

                    while (iter3.hasNext()) {
                        Usuario_Layer item = (Usuario_Layer)iter3.next();
                        layer = item.getLayer();
                        // The extent grows for every layer linked to the user, even layers the
                        // application does not include, so the initial view can be wider than the
                        // themes shown. For example, user layers spanning x 0..10 and 20..30 give
                        // xmin 0 and xmax 30.
                        vista.expandToInclude(layer.getEnvelope());

                        // A theme is built only for a layer that both the user and the application
                        // have, found by name.
                        if (listaCapasAplicacion.containsKey(layer.getNombre())) {
                            apLayer = (AplicacionLayer)listaCapasAplicacion.get(layer.getNombre());
                            tema = new ThemeGIS();
                            tema.setSesion(sesionGIS);
                            tema.setOrdenPick(new Integer(
                                    layer.getOrdenPick()));
                            // Visibility and activity come from the user's layer link; selectable
                            // and editable come from the application's layer link.
                            tema.setVisible(new Boolean(item.getEs_visible()));
                            tema.setActivo(new Boolean(item.getEs_activa()));
                            tema.setEsSeleccionable(apLayer.getSeleccionable());
                            tema.setEsEditable(apLayer.getEditable());
                            LOGGER.info(
                                new StringBuffer("Anyadiendo a la sesion la capa ")
                                    .append(layer.getNombre()).toString());
                            tema.setLayer(layer);
                            temas.add(tema);
                            temasOrdenados.add(tema);
                        }
                    }

                    ThemeGIS[] orderedThemes = new ThemeGIS[temasOrdenados.size()];
                    temasOrdenados.toArray(orderedThemes);
                    // The themes are sorted by the natural ordering of ThemeGIS. The set keeps its
                    // own unordered view of the same objects.
                    Arrays.sort(orderedThemes);

                    sesionGIS.setTemas(temas);
                    sesionGIS.setTemasOrdenados(orderedThemes);
                    // The current view and the full extent start equal. The full-extent setters
                    // read back the Double values just stored.
                    sesionGIS.setXmax(new Double(vista.getMaxX()));
                    sesionGIS.setYmax(new Double(vista.getMaxY()));
                    sesionGIS.setXmin(new Double(vista.getMinX()));
                    sesionGIS.setYmin(new Double(vista.getMinY()));
                    sesionGIS.setXMaxFullExtent(sesionGIS.getXmax());
                    sesionGIS.setXMinFullExtent(sesionGIS.getXmin());
                    sesionGIS.setYMaxFullExtent(sesionGIS.getYmax());
                    sesionGIS.setYMinFullExtent(sesionGIS.getYmin());
                    sesionGIS.setTemasOrdenados(orderedThemes);

                    // Only AplicacionWEB applications touch WebApplicationContext. initialize runs
                    // before getInstance, and the three lookup tables are then loaded on the
                    // instance that getInstance returns.
                    if (aplicacion instanceof AplicacionWEB) {
                        WebApplicationContext.initialize();

                        WebApplicationContext webAppContext = WebApplicationContext.getInstance();
                        webAppContext.inicializaProvincias();
                        webAppContext.inicializaTablaUsos();
                        webAppContext.inicializaTablaMensajes();
                    }

                    LOGGER.info("Sesion construida con exito");
                } else {
                    LOGGER.info(
                        new StringBuffer("El usuario ").append(login)
                            .append(" no tiene permiso para ejecutar la aplicacion ")
                            .append(idAplicacion).toString());
                }
            }
        } catch (HibernateException ex) {
            // Both catches only log, so the caller receives whatever sesionGIS holds at this
            // point.
            LOGGER.error("ERROR: ", ex);
        } catch (Exception ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return sesionGIS;
    }

    /**
     * Returns the user whose link to the application has l_usuario_por_defecto true, taking the
     * first if several do. Returns null when none exists or an exception is logged.
     */
    public Usuario getDefaultUser(Long idAplicacion) {
        LOGGER.info("Construyendo una nueva sesion");
        SesionGis sesionGIS = null;
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            // Parameter 0 is the application id and 1 the boolean true, which selects the
            // default-user links.
            List usersApps =
                sesion.createQuery(
                    "from Usuario_Aplicacion userApp where userApp.aplicacion.id=? and userApp.l_usuario_por_defecto=?")
                    .setLong(0, idAplicacion).setBoolean(1, true).list();

            if (usersApps != null && usersApps.size() > 0) {
                return ((Usuario_Aplicacion)usersApps.get(0)).getUsuario();
            }
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } catch (Exception ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Builds a SesionGis without a user: every module and every layer of the application is
     * granted, and each theme is visible and active. No Usuario_Aplicacion is set on the result.
     * bbox, when not null, must be a String of the form xmin,xmax,ymin,ymax. Nothing is caught, so
     * Hibernate errors and bbox parsing errors reach the caller after the finally block closes the
     * session. Returns null if no application has that id.
     */
    public SesionGis getNewSessionGISUsuarioGenerico(long idAplicacion,
        Object bbox) throws HibernateException {
        LOGGER.info("Construyendo una nueva sesion");

        SesionGis sesionGIS = null;
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            // The SesionGis is created before the lookup. The null return for an unknown
            // application discards it.
            sesionGIS = new SesionGis();

            List lista =
                sesion.createQuery("from Aplicacion aplicacion where aplicacion.id=?")
                    .setLong(0, idAplicacion).list();
            Aplicacion aplicacion = null;
            LOGGER.info("Comprobando el tamaño de la lista");

            if (lista.size() == 0) {
                return null;
            } else {
                aplicacion = (Aplicacion)lista.get(0);

                LOGGER.info("Aplicacion encontrada");

                sesionGIS.setApplicationName(aplicacion.getNombre());

                sesionGIS.setStartDate(new Date(System.currentTimeMillis()));

                sesionGIS.setLastDate(new Date(System.currentTimeMillis()));

                LOGGER.info(
                    "Obteniendo la lista de modulos a los que tiene permiso la aplicación");

                // All application modules are granted here. They are copied to an array, sorted by
                // their natural ordering, and placed in a new list.
                Set listaModulos = aplicacion.getAplicacionModulos();
                Aplicacion_Modulo[] modulosVisibles = new Aplicacion_Modulo[listaModulos.size()];
                Aplicacion_Modulo apMod = null;
                listaModulos.toArray(modulosVisibles);
                Arrays.sort(modulosVisibles);
                ArrayList listaModulosVisibles = new ArrayList();

                for (int i = 0; i < modulosVisibles.length; i++) {
                    apMod = modulosVisibles[i];
                    listaModulosVisibles.add(apMod);
                }

                sesionGIS.setModulos(listaModulosVisibles);

                LOGGER.info("Lista de modulos obtenida con exito");
                LOGGER.info(
                    "Obteniendo la lista de capas a las que tiene permiso el usuario");

                HashSet temas = new HashSet();
                Envelope vista = new Envelope();
                ThemeGIS tema = null;
                ArrayList temasOrdenados = new ArrayList();
                Iterator iter = aplicacion.getLayers().iterator();
                AplicacionLayer apLayer = null;
                Layer layer = null;

                while (iter.hasNext()) {
                    apLayer = (AplicacionLayer)iter.next();
                    layer = apLayer.getLayer();

                    // A given "xmin,xmax,ymin,ymax" bbox replaces the extent of the layers
                    if (bbox == null) {
                        vista.expandToInclude(layer.getEnvelope());
                    }
                    else{
                        // The bbox is parsed again for each layer and replaces vista each time, so
                        // the final extent is that one box regardless of the layers' envelopes.
                        // With no layers, it is never parsed and the extent stays null. For
                        // example, 0,100,0,50 gives x 0..100 and y 0..50. JTS orders each pair
                        // itself, so 100,0,50,0 gives the same box. Fewer than four tokens makes
                        // nextToken throw NoSuchElementException.
                        StringTokenizer st = new StringTokenizer((String)bbox, ",");
                        double xmin = Double.parseDouble(st.nextToken());
                        double xmax = Double.parseDouble(st.nextToken());
                        double ymin = Double.parseDouble(st.nextToken());
                        double ymax = Double.parseDouble(st.nextToken());
                        vista = new Envelope(xmin,xmax,ymin,ymax);
                    }

                    tema = new ThemeGIS();
                    tema.setSesion(sesionGIS);
                    tema.setOrdenPick(new Integer(layer.getOrdenPick()));
                    // Without a user link, visibility and activity are fixed to true; selectable
                    // and editable still come from the application's layer link.
                    tema.setVisible(new Boolean(true));
                    tema.setActivo(new Boolean(true));
                    tema.setEsSeleccionable(apLayer.getSeleccionable());
                    tema.setEsEditable(apLayer.getEditable());
                    LOGGER.info(
                        new StringBuffer("Anyadiendo a la sesion la capa ")
                            .append(layer.getNombre()).toString());
                    tema.setLayer(layer);
                    temas.add(tema);
                    temasOrdenados.add(tema);
                }

                ThemeGIS[] orderedThemes = new ThemeGIS[temasOrdenados.size()];
                temasOrdenados.toArray(orderedThemes);
                Arrays.sort(orderedThemes);

                sesionGIS.setTemas(temas);
                sesionGIS.setTemasOrdenados(orderedThemes);
                sesionGIS.setXmax(new Double(vista.getMaxX()));
                sesionGIS.setYmax(new Double(vista.getMaxY()));
                sesionGIS.setXmin(new Double(vista.getMinX()));
                sesionGIS.setYmin(new Double(vista.getMinY()));
                sesionGIS.setXMaxFullExtent(sesionGIS.getXmax());
                sesionGIS.setXMinFullExtent(sesionGIS.getXmin());
                sesionGIS.setYMaxFullExtent(sesionGIS.getYmax());
                sesionGIS.setYMinFullExtent(sesionGIS.getYmin());
                sesionGIS.setTemasOrdenados(orderedThemes);

                // Unlike getNewSessionGIS, this creates a separate WebApplicationContext for every
                // application type and loads the three tables on it. The object is not kept after
                // the method returns.
                WebApplicationContext webAppContext = new WebApplicationContext();
                webAppContext.inicializaProvincias();
                webAppContext.inicializaTablaUsos();
                webAppContext.inicializaTablaMensajes();

                LOGGER.info("Sesion construida con exito");
            }
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return sesionGIS;
    }

    /**
     * Reloads a saved SesionGis by id, but only if it belongs to the same Usuario_Aplicacion as
     * sesionGISActual. The loaded session keeps its saved themes and view extent, takes its
     * modules and full extent from sesionGISActual, and gets lastDate set to now without being
     * saved. If no row matches, get(0) throws IndexOutOfBoundsException, which is logged, and null
     * is returned.
     */
    public SesionGis getOldSessionGIS(Long idSesionGIS,
        SesionGis sesionGISActual) {
        Session sesion = null;
        SesionGis sesionGis = null;

        try {
            sesion = sesionHibernate.getSession(null);

            List listaSesiones =
                sesion.createQuery("from SesionGis sesion where sesion.id=? and sesion.usuarioAplicacion=?")
                    .setLong(0, idSesionGIS).setEntity(1, sesionGISActual.getUsuarioAplicacion()).list();

            // If listaSesiones is empty, this get(0) is where the IndexOutOfBoundsException is
            // thrown.
            sesionGis = (SesionGis)listaSesiones.get(0);

            LOGGER.info(
                new StringBuffer("Recuperando la sesión ").append(sesionGis.getStartDate())
                              .append(" ...").toString());

            // The themes collection is read, and copied into an array below, while the session is
            // still open, so it is loaded before closeHibernateSession runs.
            Set themes = sesionGis.getTemas();

            sesionGis.setLastDate(new Date(System.currentTimeMillis()));


            sesionGis.setModulos(sesionGISActual.getModulos());

            ThemeGIS[] orderedThemes = new ThemeGIS[themes.size()];
            themes.toArray(orderedThemes);
            Arrays.sort(orderedThemes);

            sesionGis.setTemasOrdenados(orderedThemes);

            // The full extent comes from the live session rather than the saved one, so "zoom to
            // full" keeps the extent computed at login.
            sesionGis.setXMaxFullExtent(sesionGISActual.getXMaxFullExtent());
            sesionGis.setXMinFullExtent(sesionGISActual.getXMinFullExtent());
            sesionGis.setYMaxFullExtent(sesionGISActual.getYMaxFullExtent());
            sesionGis.setYMinFullExtent(sesionGISActual.getYMinFullExtent());

            LOGGER.info("Sesion recuperada con exito");
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } catch (Exception e) {
            LOGGER.error("ERROR: ", e);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return sesionGis;
    }

    /**
     * Returns every application ordered by orden. Returns null if a HibernateException is logged.
     */
    public List getAplicaciones() {
        Session sesion = null;
        List resultados = null;

        try {
            sesion = sesionHibernate.getSession(null);
            resultados =
                sesion.createQuery("from Aplicacion aplicacion order by aplicacion.orden")
                      .list();
        } catch (HibernateException ex) {
            LOGGER.error("AbstractCatalog", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return resultados;
    }

    /**
     * Returns the first application with that exact name. Returns null when none matches or a
     * HibernateException is logged.
     */
    public Aplicacion getAplicacion(String appName) {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            List resultados =
                sesion.createQuery("from Aplicacion aplicacion where aplicacion.nombre=?")
                      .setString(0, appName).list();

            if (resultados.size() > 0) {
                return (Aplicacion)resultados.get(0);
            }
        } catch (HibernateException ex) {
            LOGGER.error("AbstractCatalog", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }


        return null;
    }

    /**
     * Returns only AplicacionWEB rows, ordered by orden. Returns null on a logged
     * HibernateException.
     */
    public List getAplicacionesWeb() {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            return sesion.createQuery("from AplicacionWEB aplicWeb order by aplicWeb.orden")
                         .list();
        } catch (HibernateException ex) {
            LOGGER.error("AbstractCatalog", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Converts a catalog LayerSchema into a JUMP feature schema. Each LayerAttribute becomes an
     * attribute typed by AttributeType.toAttributeType on its type name, in the iteration order of
     * getAtributos. Attributes flagged as primary key are also added, in the same order, to the
     * FeaturePrimaryKeyType. The data accessor loaders below later read that type's attribute 0 as
     * the key column name.
     */
    protected FeatureSchemaWithPK getSchemaWithPrimaryKey(LayerSchema scheme) {
        LOGGER.info("Obtiendo el esquema de la base de datos");

        FeatureSchemaWithPK schemePK = new FeatureSchemaWithPK();
        FeaturePrimaryKeyType fpk = new FeaturePrimaryKeyType();

        Iterator it = scheme.getAtributos().iterator();
        AttributeType jumpAttribute;
        LayerAttribute atributo;

        while (it.hasNext()) {
            atributo = (LayerAttribute)it.next();

            LOGGER.info(
                new StringBuffer("Obteniendo el atributo ")
                    .append(atributo.getNombre()).append(",")
                    .append(atributo.getTipo().getNombre()).toString());

            // The catalog type name must be a name that JUMP's AttributeType.toAttributeType
            // accepts.
            jumpAttribute = AttributeType.toAttributeType(atributo.getTipo()
                                                                  .getNombre());

            if (atributo.getEsPrimaryK()) {
                LOGGER.info(
                    new StringBuffer("Atributo PK ").append(atributo.getNombre())
                        .append(",").append(atributo.getTipo().getNombre())
                        .toString());
                fpk.addAttributeType(atributo.getNombre(), jumpAttribute);
            }

            // A null public name is stored as an empty string, so every attribute has a non-null
            // label.
            if (atributo.getNombrePublico() != null) {
                schemePK.addAttribute(atributo.getNombre(),
                    atributo.getNombrePublico(), jumpAttribute);
            } else {
                schemePK.addAttribute(atributo.getNombre(), "", jumpAttribute);
            }
        }

        schemePK.setPrimaryKeyType(fpk);

        LOGGER.info(
            new StringBuffer("El esquema  de la layer ")
                .append(scheme.getLayer().getNombre()).append(" obtenido con exito")
                .toString());

        return schemePK;
    }

    /**
     * Returns all layers ordered by ordenPick. Returns null on a logged HibernateException.
     */
    public List getListLayerOrdered() {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            return sesion.createQuery("from Layer layer order by layer.ordenPick ")
                         .list();
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Unions the envelopes of every catalog layer. With no layers, the result stays a null
     * envelope.
     */
    public Envelope getLayersEnvelopes() {
        Envelope resultado = new Envelope();

        List listaCapas = getListLayerOrdered();
        Iterator itCapas = listaCapas.iterator();
        Layer capa = null;

        while (itCapas.hasNext()) {
            capa = (Layer)itCapas.next();
            resultado.expandToInclude(capa.getEnvelope());
        }

        return resultado;
    }

    /**
     * Returns the first layer with that exact name. Logs a warning and returns null when none
     * exists; also returns null after a logged exception.
     */
    public Layer getCatalogLayer(String layerName) {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);
            LOGGER.info(
                new StringBuffer("Buscamos la capa ").append(layerName).toString());

            List lista =
                sesion.createQuery("from Layer layer where layer.nombre=?")
                      .setString(0, layerName).list();
            LOGGER.info(
                new StringBuffer("Despues de obtener la capa ").append(layerName)
                    .toString());

            Layer catalogLayer = null;
            LOGGER.info("Comprobando el tamaño de la lista");

            if (lista.size() == 0) {
                LOGGER.warn(
                    new StringBuffer("No se han encontrado la layer ")
                        .append(layerName).toString());

                return null;
            }

            catalogLayer = (Layer)lista.get(0);

            return catalogLayer;
        } catch (HibernateException ex) {
            LOGGER.error(ex);
        } catch (Exception e) {
            LOGGER.error(e);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Finds, among a layer's styles, the first whose featureTypeName equals styleName. refresh
     * re-reads the given layer from the database into this session so that its styles collection
     * can be filtered, which requires a layer that has already been persisted. Returns null when
     * nothing matches or an exception is logged.
     */
    public FeatureTypeStyle getLayerStyle(String styleName, Layer layer) {
        Session sesion = null;

        FeatureTypeStyle style = null;

        try {
            sesion = sesionHibernate.getSession(null);

            sesion.refresh(layer);
            LOGGER.info(
                new StringBuffer("Buscamos el estilo ").append(styleName)
                    .append(" asociado a la capa ").append(layer.getNombre())
                    .toString());

            List lista =
                sesion.createFilter(layer.getStyles(), "where this.featureTypeName=?")
                      .setString(0, styleName).list();

            style = null;
            LOGGER.info("Comprobando el tamaño de la lista");

            if (lista.size() == 0) {
                LOGGER.warn(
                    new StringBuffer("No se ha encontrado el estilo ")
                        .append(styleName).append(" asociado a la capa ")
                        .append(layer.getNombre()).toString());

                return null;
            }

            style = (FeatureTypeStyle)lista.get(0);

            return style;
        } catch (HibernateException ex) {
            LOGGER.error("", ex);
        } catch (Exception e) {
            LOGGER.error("", e);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Returns the layers, ordered by ordenPick, whose raster collection is non-null and non-empty.
     * The rasters are checked while the session is open. The result is never null: after a logged
     * error, it holds whatever was added before the failure.
     */
    public List getLayersImageName() {
        Session sesion = null;
        ArrayList resultados = new ArrayList();

        try {
            sesion = sesionHibernate.getSession(null);

            List listaLayers =
                sesion.createQuery("from Layer layer order by layer.ordenPick ")
                      .list();

            Iterator iter = listaLayers.iterator();
            Layer item;

            while (iter.hasNext()) {
                item = (Layer)iter.next();

                if ((item.getCapasRasters() != null) &&
                        !item.getCapasRasters().isEmpty()) {
                    resultados.add(item);
                }
            }

            return resultados;
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return resultados;
    }

    /**
     * Returns the styles whose layer has the given name. Returns null on a logged
     * HibernateException.
     */
    public List getLayerStyles(String layerName) {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            return sesion.createQuery("from FeatureTypeStyle style where style.layer.nombre=?")
                         .setString(0, layerName).list();
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * Returns the Metadato rows attached to the layer with this id. Returns null on a logged
     * HibernateException.
     */
    public List getLayersMetadatos(Long idLayer) {
        Session sesion = null;

        try {
            sesion = sesionHibernate.getSession(null);

            return sesion.createQuery("from Metadato meta where meta.layer.id=?")
                         .setLong(0, idLayer).list();
        } catch (HibernateException ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesion != null) {
                closeHibernateSession(sesion);
            }
        }

        return null;
    }

    /**
     * The resource name is relative to this class's package. If the file is absent, getResource
     * returns null, and that null is passed to init.
     */
    private void inicializaHibernate() {
        URL url = AbstractCatalog.class.getResource(
                "catalogConfigFile.cfg.xml");

        sesionHibernate = new HibernateOnlySession();
        sesionHibernate.init(url);
    }

    public void inicializaHibernate(String host, String db, String usr,
        String passwd, String tipo) {
        try {
            Properties prop = new Properties();
            prop.setProperty("show_sql", "false");
            prop.setProperty("use_outer_join", "true");

            if (tipo.equals("MySQL")) {
                prop.setProperty("hibernate.dialect",
                    "org.hibernate.dialect.MySQLDialect");
                prop.setProperty("hibernate.connection.driver_class",
                    "com.mysql.jdbc.Driver");

                if (host == null) {
                    prop.setProperty("hibernate.connection.url",
                        new StringBuffer("jdbc:mysql://localhost:3306/").append(db)
                                                                        .toString());
                } else {
                    prop.setProperty("hibernate.connection.url",
                        new StringBuffer("jdbc:mysql://").append(host)
                                                         .append("/").append(db).toString());
                }
            }
            else if (tipo.equals("Oracle")) {
                prop.setProperty("hibernate.dialect",
                    "org.hibernate.dialect.OracleDialect");
                prop.setProperty("hibernate.connection.driver_class",
                    "oracle.jdbc.driver.OracleDriver");

                if (host == null) {
                    prop.setProperty("hibernate.connection.url",
                        new StringBuffer("jdbc:oracle:thin:@localhost:1521:")
                        .append(db).toString());
                } else {
                    prop.setProperty("hibernate.connection.url",
                        new StringBuffer("jdbc:oracle:thin:@").append(host)
                                                              .append(":1521:").append(db).toString());
                }
            }

            // Properties rejects null values, so a null usr or passwd throws NullPointerException
            // here. That exception ends up in the catch below, and sesionHibernate is left
            // unchanged.
            prop.setProperty("hibernate.connection.username", usr);
            prop.setProperty("hibernate.connection.password", passwd);
            prop.setProperty("hibernate.cache.provider_class",
                "org.hibernate.cache.EhCacheProvider");

            Configuration config = new Configuration();

            // addClass loads each class's mapping resource, named after the class, from the
            // classpath. The catalog's own AttributeType is written out in full to keep it apart
            // from the imported JUMP AttributeType.
            config.addClass(org.obnenia.sig.core.catalog.geodatabase.AttributeType.class);
            config.addClass(DataBase_Type.class);
            config.addClass(DataSource.class);
            config.addClass(EntidadIntermedia.class);
            config.addClass(FeatureDataAccesor.class);
            config.addClass(Geometry_Column.class);
            config.addClass(Geometry_Type.class);
            config.addClass(Layer.class);
            config.addClass(LayerAttribute.class);
            config.addClass(LayerSchema.class);
            config.addClass(Metadato.class);
            config.addClass(Raster_Column_Def.class);
            config.addClass(Raster_Data_Accesor.class);
            config.addClass(Raster_Format.class);
            config.addClass(Raster_Type.class);
            config.addClass(RelationShip_Rule.class);
            config.addClass(RelationShip1N.class);
            config.addClass(Rule.class);
            config.addClass(RuleEventListenerMetaData.class);
            config.addClass(Spatial_Reference.class);
            config.addClass(Storage_Type.class);

            config.addClass(AgrupacionCapa.class);
            config.addClass(Aplicacion.class);
            config.addClass(Aplicacion_Modulo.class);
            config.addClass(AplicacionLayer.class);
            config.addClass(Modulo.class);
            config.addClass(SesionGis.class);
            config.addClass(ThemeGIS.class);
            config.addClass(Usuario.class);
            config.addClass(Usuario_Aplicacion.class);
            config.addClass(Usuario_Layer.class);

            config.addClass(FeatureTypeStyle.class);
            config.addClass(SLDRule.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Fill.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Font.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Graphic.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Halo.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.LabelPlacement.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Stroke.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer.class);
            config.addClass(org.obnenia.sig.core.catalog.sld.symbolizer.LabelProperty.class);
            // The properties are applied after all mappings are added, then the wrapper is created
            // from the finished configuration.
            config.setProperties(prop);

            // The field is replaced only after the whole configuration has succeeded, so a failure
            // above leaves the previous wrapper in place.
            sesionHibernate = new HibernateOnlySession();
            sesionHibernate.init(config);
        } catch (Exception ex) {
            LOGGER.error("Excepcion al crear la config. de Hibernate", ex);
        }
    }

    /**
     * Creates the data accessor class named by the data source's database type through reflection,
     * so that class needs a public no-argument constructor and must be an AbstractJumpDataAccesor.
     * Connection details, table, geometry column, key column, schema and the editable flag are set
     * before initialize. Reflection failures are logged and null is returned; other runtime
     * exceptions, such as a failed cast, propagate to the caller.
     */
    protected AbstractJumpDataAccesor loadDataAccesorClass(
        DBDataAccesor dbDataAccesor, FeatureSchemaWithPK schema,
        Geometry_Column gc) {
        try {
            DataSource dataSource = dbDataAccesor.getDataSource();

            Class dataAccesorClass = Class.forName(dbDataAccesor.getDataSource()
                                                                .getDataBaseType()
                                                                .getClassName());

            AbstractJumpDataAccesor dataAccesor = (AbstractJumpDataAccesor)dataAccesorClass.newInstance();

            dataAccesor.setHost(dataSource.getHost());
            dataAccesor.setDataBase(dataSource.getDataBase());
            dataAccesor.setUser(dataSource.getUser());
            dataAccesor.setPassword(dataSource.getPassword());
            dataAccesor.setTableName(dbDataAccesor.getTable());
            dataAccesor.setPuerto(dataSource.getPuerto());

            // The geometry column name is taken from the feature schema rather than from the
            // catalog record.
            dataAccesor.setGeometryColumnName(schema.getSpatialColumnName());

            // Attribute 0 is the first primary-key attribute added by getSchemaWithPrimaryKey, so
            // a composite key contributes only its first column here.
            dataAccesor.setPrimaryKeyColumnName(schema.getPrimaryKeyType()
                                                      .getAttributeName(0));

            dataAccesor.setEditable(true);

            dataAccesor.setSchema(schema);

            // initialize comes last so it sees every value set above; calling it earlier would run
            // with the fields unset.
            dataAccesor.initialize();

            return dataAccesor;
        } catch (IllegalAccessException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        } catch (InstantiationException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        } catch (ClassNotFoundException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        }

        return null;
    }

    /**
     * Works like loadDataAccesorClass, but the named class must be an AlphaDBDataAccesor, and it
     * also receives the index table name and two cell counts from the AlphanumericDBDataAccesor
     * record. The same failure handling applies: reflection errors give null, and cast errors
     * propagate.
     */
    protected AbstractJumpDataAccesor loadAlphaDataAccesorClass(
        AlphanumericDBDataAccesor dbDataAccesor, FeatureSchemaWithPK schema,
        Geometry_Column gc) {
        try {
            DataSource dataSource = dbDataAccesor.getDataSource();

            Class dataAccesorClass = Class.forName(dbDataAccesor.getDataSource()
                                                                .getDataBaseType()
                                                                .getClassName());

            AlphaDBDataAccesor dataAccesor = (AlphaDBDataAccesor)dataAccesorClass.newInstance();

            dataAccesor.setHost(dataSource.getHost());
            dataAccesor.setDataBase(dataSource.getDataBase());
            dataAccesor.setUser(dataSource.getUser());
            dataAccesor.setPassword(dataSource.getPassword());
            dataAccesor.setTableName(dbDataAccesor.getTable());
            dataAccesor.setPuerto(dataSource.getPuerto());

            dataAccesor.setGeometryColumnName(schema.getSpatialColumnName());

            dataAccesor.setPrimaryKeyColumnName(schema.getPrimaryKeyType()
                                                      .getAttributeName(0));

            // The index table and cell counts must be set before initialize runs below.
            dataAccesor.setIndexTableName(dbDataAccesor.getIndexTable());
            dataAccesor.setNH(dbDataAccesor.getNvcells());
            dataAccesor.setNV(dbDataAccesor.getNhcells());

            dataAccesor.setEditable(true);
            dataAccesor.setSchema(schema);

            dataAccesor.initialize();

            return dataAccesor;
        } catch (IllegalAccessException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        } catch (InstantiationException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        } catch (ClassNotFoundException ex) {
            LOGGER.error("Error al cargar el dataAccesor", ex);
        }

        return null;
    }

    /**
     * Lists the saved sessions of one user in one application. The subquery resolves the
     * Usuario_Aplicacion id from login and application id. Returns null after any logged
     * exception.
     */
    public List recuperaSesiones(String login, long idAplicacion) {
        Session sesionPersistencia = null;

        try {
            sesionPersistencia = sesionHibernate.getSession(null);

            return sesionPersistencia.createQuery("from SesionGis sesion where sesion.usuarioAplicacion = (select ua.id from Usuario_Aplicacion ua where ua.usuario.login=? and ua.aplicacion.id=?)")
                                     .setString(0, login).setLong(1, idAplicacion).list();
        } catch (Exception ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesionPersistencia != null) {
                closeHibernateSession(sesionPersistencia);
            }
        }

        return null;
    }

    /**
     * Saves a copy of sesionGis as a new named session for the same Usuario_Aplicacion, all in one
     * transaction. It copies the modules, view, full extent and start date, sets lastDate to now,
     * saves the object, then clones each theme onto it. Returns the new entity, or null after a
     * rollback when any exception occurs.
     */
    public SesionGis crearSesionUsuario(String nombreSesion,
        String descripcion, SesionGis sesionGis) {
        Session sesionPersistencia = null;
        Transaction tx = null;
        SesionGis nuevaSesion = null;

        try {
            nuevaSesion = new SesionGis();

            sesionPersistencia = sesionHibernate.getSession(null);

            tx = sesionPersistencia.beginTransaction();

            nuevaSesion.setDescSession(descripcion);
            nuevaSesion.setNameSession(nombreSesion);

            nuevaSesion.setUsuarioAplicacion(sesionGis.getUsuarioAplicacion());

            nuevaSesion.setModulos(sesionGis.getModulos());

            nuevaSesion.setXmax(sesionGis.getXmax());
            nuevaSesion.setXmin(sesionGis.getXmin());
            nuevaSesion.setYmax(sesionGis.getYmax());
            nuevaSesion.setYmin(sesionGis.getYmin());
            nuevaSesion.setXMaxFullExtent(sesionGis.getXMaxFullExtent());
            nuevaSesion.setXMinFullExtent(sesionGis.getXMinFullExtent());
            nuevaSesion.setYMaxFullExtent(sesionGis.getYMaxFullExtent());
            nuevaSesion.setYMinFullExtent(sesionGis.getYMinFullExtent());

            nuevaSesion.setStartDate(sesionGis.getStartDate());
            nuevaSesion.setLastDate(new Date(System.currentTimeMillis()));

            // From this save onward, the new session is persistent in this Hibernate session. The
            // themes set up afterwards are changes flushed at commit, as far as the mappings
            // include them.
            sesionPersistencia.save(nuevaSesion);
            nuevaSesion.setTemas(new HashSet());

            Iterator it = sesionGis.getTemas().iterator();
            ThemeGIS aux = null;
            ThemeGIS newTheme = null;
            LOGGER.info("Clonando el conjunto de temas ...");

            while (it.hasNext()) {
                newTheme = new ThemeGIS();
                aux = (ThemeGIS)it.next();
                newTheme.setActivo(aux.getActivo());
                newTheme.setEsEditable(aux.getEsEditable());
                newTheme.setEsSeleccionable(aux.getEsSeleccionable());

                // Each layer is loaded again by name through getCatalogLayer, which opens and
                // closes its own separate Hibernate session. A name with no matching layer gives
                // the theme a null layer.
                newTheme.setLayer(getCatalogLayer(aux.getLayer().getNombre()));
                newTheme.setOrden(aux.getOrden());
                newTheme.setOrdenPick(aux.getOrdenPick());
                newTheme.setSesion(nuevaSesion);
                newTheme.setSimbolos(aux.getSimbolos());

                newTheme.setVisible(aux.getVisible());
                nuevaSesion.getTemas().add(newTheme);
            }

            ThemeGIS[] orderedThemes = new ThemeGIS[nuevaSesion.getTemas()
                                                               .size()];
            nuevaSesion.getTemas().toArray(orderedThemes);
            // The sorted array is built from the new themes, so the returned session is ready to
            // use without reloading.
            Arrays.sort(orderedThemes);
            nuevaSesion.setTemasOrdenados(orderedThemes);
            tx.commit();

            LOGGER.info(
                "La nueva sesión de usuario se ha almacenado con éxito.");
        } catch (Exception ex) {
            LOGGER.error("ERROR: ", ex);
            // The result is cleared so callers never get a half-saved session. The rollback runs
            // only if beginTransaction succeeded.
            nuevaSesion = null;
            if (tx != null) {
                tx.rollback();
            }
        } finally {
            if (sesionPersistencia != null) {
                closeHibernateSession(sesionPersistencia);
            }
        }

        return nuevaSesion;
    }

    /**
     * saveOrUpdate inserts a transient SesionGis and updates one that already has an identity,
     * inside a single transaction. Errors are logged and rolled back, not thrown, so the caller
     * cannot tell whether the write happened.
     */
    public void guardarSesionUsuario(SesionGis sesionGis) {
        Session sesionPersistencia = null;
        Transaction tx = null;

        try {
            sesionPersistencia = sesionHibernate.getSession(null);

            tx = sesionPersistencia.beginTransaction();

            sesionPersistencia.saveOrUpdate(sesionGis);

            tx.commit();

            LOGGER.info(
                "La sesión de usuario actual se ha actualizado con éxito.");
        } catch (Exception ex) {
            LOGGER.error("", ex);
            if (tx != null) {
                tx.rollback();
            }
        } finally {
            if (sesionPersistencia != null) {
                closeHibernateSession(sesionPersistencia);
            }
        }
    }

    /**
     * Deletes a saved session only if its id belongs to the same Usuario_Aplicacion as
     * sesionGISActual. Does nothing when no row matches, and only logs any error.
     */
    public void eliminarSesionUsuario(Long idSesion, SesionGis sesionGISActual) {
        Session sesionPersistencia = null;

        try {
            sesionPersistencia = sesionHibernate.getSession(null);
            LOGGER.info(
                new StringBuffer("Buscamos la sesión ")
                    .append(idSesion).toString());

            List lista =
                sesionPersistencia.createQuery("from SesionGis sesion where sesion.id=? and sesion.usuarioAplicacion=?")
                                  .setLong(0, idSesion).setEntity(1, sesionGISActual.getUsuarioAplicacion()).list();

            // The transaction is opened only when there is a row to delete.
            if (lista.size() > 0) {
                Transaction tx = sesionPersistencia.beginTransaction();
                sesionPersistencia.delete((SesionGis)lista.get(0));
                tx.commit();

                LOGGER.info(
                    "La sesión de usuario ha sido eliminada con éxito");
            }
        } catch (Exception ex) {
            LOGGER.error("ERROR: ", ex);
        } finally {
            if (sesionPersistencia != null) {
                closeHibernateSession(sesionPersistencia);
            }
        }
    }

    /**
     * Returns a fresh open session that the caller owns and must close, for example with
     * closeHibernateSession.
     */
    public Session getSesionHibernate() throws HibernateException {
        return sesionHibernate.getSession(null);
    }

    /**
     * Accepts null and only logs close failures, so the finally blocks above never replace a
     * method's result with a close error.
     */
    protected void closeHibernateSession(Session sesion) {
        try {
            if (sesion != null) {
                sesion.close();
            }
        } catch (HibernateException ex1) {
            LOGGER.error(ex1);
        }
    }
}
