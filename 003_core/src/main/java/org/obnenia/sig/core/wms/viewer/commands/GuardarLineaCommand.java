package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Clase GuardarLineaCommand.
 */
public class GuardarLineaCommand extends ServletCommand {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GuardarLineaNextCommand");
    private GISUserContext contexto = null;

    /**
     * Constructor de la clase.
     */
    public GuardarLineaCommand() {
        super();

    }

    /**
     * Este método se encarga de obtener las coordenadas de la línea y almacenar estos valores en capa auxiliar.
     *
     * @param contextDataIF
     * @param sesionUsuario
     * @param response
     * @param formulario
     * @param ejecutar
     * @return - los parámetros recibidos para la función.
     */
    public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
                            ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {

        // Se obtiene una referencia al contexto de visualización.
        contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
        LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
        // Se obtiene la linea.
        String linea = (String) sesionUsuario.getValue("LINEA");
        // Se obtienen los parámetros recibidos por la aplicación.
        Object[] parametros = (Object[]) sesionUsuario.getValue("parametros");

        // linea comes from the session key LINEA written by GuardarLineaNextCommand. It must not
        // be null, because StringTokenizer fails on a null string.
        List listaCoordenadas = new ArrayList();

        // Se pasan las coordenadas a una lista.
        try{
            listaCoordenadas = pasaLineStringDeCadenaALista(linea, sesionUsuario, formulario);
        }catch(ServletCommandException e){
            // No se hace nada.
        }

        GeometryFactory geometryFactory = new GeometryFactory();
		/*
		* Construimos la geometría de la línea dibujada, a partir de la lista de coordenadas.
		*/
        Geometry[] geometrias = new Geometry[1];
        // JTS accepts zero points or at least two, so a single point makes createLineString throw.
        // An empty list yields an empty line, which is still added to the layer.
        geometrias[0] = geometryFactory.createLineString((Coordinate[])listaCoordenadas.toArray(new Coordinate[0]));

        // Se añade dicha geometría a la capa auxiliar Insercion en mapa.
        añadirGeometriaACapaAuxiliar(contexto, geometrias[0], "INSERCION_EN_MAPA");

        // Se activa la refresación del mapa.
        contextDataIF.setAttributeValue("REFRESCAR_MAPA", "true");

        // Returns the session's parametros unchanged; this is null if nothing was stored under
        // that key.
        return parametros;
    }


    /**
     * Este método se encarga de construir la lista de coordenadas,
     * dada la cadena de puntos enviada.
     *
     * @param cadena         - la cadena de puntos.
     * @param sesionUsuario
     * @param formulario
     * @return - la lista de coordenadas de la línea.
     * @throws org.obnenia.sig.core.servlet.ServletCommandException
     */
    private List pasaLineStringDeCadenaALista(String cadena, SessionDataIF sesionUsuario, SIIAForm formulario) throws ServletCommandException {

        List poligono = new ArrayList();
        List listaCoordenadas = new ArrayList();
        int contador = 0;
        // Input is "x1;y1;x2;y2;...", and each pair becomes one coordinate. A trailing odd token
        // is dropped, so "1;2;3;4;5" gives (1,2) and (3,4). A non-numeric token throws
        // NumberFormatException, which execute does not catch.
        StringTokenizer st = new StringTokenizer(cadena,";");
		/* Mientras haya más tokens, se almacena cada valor
		 * y se van formando las coordenadas.
		 */
        while(st.hasMoreTokens()){
            poligono.add(st.nextToken());
            contador++;
            // Cada 2 valores se crea una coordenada.
            if(contador % 2 == 0)
                listaCoordenadas.add(new Coordinate(Double.parseDouble((String)poligono.get(contador-2)), Double.parseDouble((String)poligono.get(contador-1))));
        }

        return listaCoordenadas;
    }

    /**
     * Este método se encarga de tomar la geometría y almacenarla en la capa auxiliar INSERCION_EN_MAPA.
     *
     * @param contexto    - el contexto de visualización del usuario.
     * @param g           - la geometría a almacenar.
     * @param nombreLayer - el nombre de la capa (no se usa).
     */
    public static void añadirGeometriaACapaAuxiliar(GISUserContext contexto, Geometry g, String nombreLayer) {

        // On the first call the shared INSERCION_EN_MAPA layer is cloned and registered as a user
        // layer. Later calls find it there and reuse that clone.
        MapServerContext msc = MapServerContext.getInstance();

        Layer insercionEnMapa = msc.getLayer("INSERCION_EN_MAPA");
        // Se obtiene el mapa que contiene las entidades geográficas del tema correspondiente.
        Layer insercionEnMapaClonada = null;
        Hashtable userLayers = null;

        // Depende si la capa ya ha sido modificada.
        if(!contexto.islayerInUserLayers(insercionEnMapa.getNombre())){
            insercionEnMapaClonada = (Layer)insercionEnMapa.clone();
            contexto.addUserLayer(insercionEnMapaClonada);
        }

        // El resto de los casos se añade o modifica los valores del identificador.
        userLayers = contexto.getListaUserLayer();
        // The clone is looked up by the literal name, so it is found only if the shared layer's
        // getNombre() returns "INSERCION_EN_MAPA".
        insercionEnMapaClonada = (Layer)userLayers.get("INSERCION_EN_MAPA");
        BasicFeatureWithPK feature = new BasicFeatureWithPK(insercionEnMapaClonada.getFeatureCollection().getFeatureSchema());
        // Every call adds one more feature, always with GID 1, and earlier drawings stay in the
        // collection.
        feature.setAttribute("GID", new Long(1));
        feature.setGeometry(g);
        insercionEnMapaClonada.getFeatureCollection().add(feature);
        ThemeGIS themeInsercionEnMapa = (ThemeGIS) contexto.getMapaTemas().get("INSERCION_EN_MAPA");
        themeInsercionEnMapa.setLayer(insercionEnMapaClonada);
        // The theme is set active and visible so that GetMapCommand can include it, subject to its
        // scale and style checks.
        themeInsercionEnMapa.setActivo(new Boolean(true));
        themeInsercionEnMapa.setVisible(new Boolean(true));
    }

}
