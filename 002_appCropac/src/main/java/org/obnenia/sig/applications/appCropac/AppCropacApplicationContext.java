package org.obnenia.sig.applications.appCropac;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.geom.EnvelopeIntersector;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.ui.cursortool.CursorTool;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.VertexStyle;
import com.vividsolutions.jump.workbench.ui.toolbox.ToolboxDialog;

import java.awt.Color;
import java.awt.geom.NoninvertibleTransformException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs.ContextoInformacionRecintoIF;
import org.obnenia.sig.applications.appCropac.beans.CultivoBean;
import org.obnenia.sig.applications.appCropac.beans.ImpresoBean;
import org.obnenia.sig.applications.appCropac.beans.RecintoBean;
import org.obnenia.sig.applications.appCropac.beans.RegimenAyudaBean;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.beans.VariedadBean;
import org.obnenia.sig.applications.appCropac.jump.dialogs.DatosUsuarioDialog;
import org.obnenia.sig.applications.appCropac.jump.dialogs.NuevoCroquisDialog;
import org.obnenia.sig.applications.appCropac.jump.plugins.LocalizadorVisorSigpac;
import org.obnenia.sig.applications.appCropac.model.IncidenciasSigpac;
import org.obnenia.sig.applications.appCropac.model.UsosSigpac;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.DataAccesorBusyMonitor;
import org.obnenia.sig.core.io.dataaccesor.EmptyDataAccesorBusyMonitor;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;

/**
 * Contexto de la applicacion CROPAC-diseyo 
 * Un contexto compartido por todos los componentes de la aplicacion
 * CROPAC-diseo.
 */

public class AppCropacApplicationContext extends JumpApplicationContext implements ContextoInformacionRecintoIF {

    //--------------------------------------------------------------------------
    private static AppCropacApplicationContext instancia;

    private WorkbenchContext workbenchContext;

    private static final Logger LOGGER =
        Logger.getLogger(AppCropacApplicationContext.class);

    /** Campos de las capas SIGPAC */
    public static final String C_PV = "C_PV";
    public static final String C_TM = "C_TM";
    public static final String C_POL = "C_POL";
    public static final String C_PAR = "C_PAR";
    public static final String C_REC = "C_REC";
    public static final String C_USO = "C_USO";
    public static final String C_INCIDENCIAS = "C_INCIDENCIAS";
    public static final String AREA = "AREA";
    public static final String PERIMETRO = "PERIMETRO";
    public static final String COEF_REG = "COEF_REG";
    public static final String COEF_PAS = "COEF_PAS";
    public static final String SIMBOLO_OLIVO = "C_TIPO";
    
    /** Campos para lanzar una consulta sobre ciertas capas de SigPac */
    // Lista de campos sobre los que se debe realizar una busqueda en la capa
    // "Municipios" (C_PV=?)
    private static final String[] camposMunicipios = new String[]{C_PV};
    // Campos de busqueda en la capa "Poligonos SigPac"
    private static final String[] camposSIGPACPoligonos =
        new String[]{C_PV, C_TM};
        private static final String[] camposSIGPACParcelas =
            new String[]{C_PV, C_TM, C_POL};
            // Campos de busqueda de recintos
            private static final String[] camposSIGPACRecintos =
                new String[]{C_PV, C_TM, C_POL, C_PAR};
                // Campos de busqueda de incidencias
                private static final String[] camposSIGPACIncidencias =
                    new String[]{"ID_INCIDENCIA"};
                    // Campos de busqueda de usos
                    private static final String[] camposSIGPACUsos =
                        new String[]{"CODIGO"};
                        private static final String[] camposOlivar =
                            new String[]{"PROV_SP", "MUN_SP", "POL_SP", "PARC_SP"};

    /** Nombres de las capas para identificarlos dentro del sistema CROPAC */
    public static final String MUNICIPIOS_SIGPAC = "Municipios";
    public static final String POLIGONOS_SIGPAC = "Polígonos SigPac";
    public static final String PARCELAS_SIGPAC = "Recintos SigPac";
    public static final String RECINTOS_SIGPAC = "Recintos SigPac";
    public static final String ORTOFOTO_1_5000 =
        "Ortofoto 1:5.000  B/N 2001/03";
        private static final String FECHA_ORTO = "Fecha de vuelo de la ortofoto";
        public static final String INCIDENCIAS_SIGPAC = "Incidencias SIGPAC";
        public static final String USOS_SIGPAC = "Usos SIGPAC";
        public static final String LAYER_LOCALIZACION = "Recintos localizados";
        public static final String LAYER_OLIVAR_LOCALIZADO = "Olivos localizados";
        public static final String LAYER_OLIVAR_AUX = "Olivar Parcela Agricola";
        public static final String LAYER_OLIVAR = "Olivar";
        public static final String SSCC_LOCATION = "SSCC";
        public static final String OCA_LOCATION = "OCA";
        public static final String CROQUIS = "Parcela Croquis";
        public final static String OLIVAR_CROPAC = "Olivar";
        public final static String OLIVARN_CROPAC = "Olivos Antes del 01/05/1998";
        public final static String OLIVARS_CROPAC = "Olivos Sustitutivos";
        public final static String OLIVARA_CROPAC = "Olivos Adicionales";
        private static final String DEFAULT_VALUE = "-----";

        public static final String CATEGORIA_AUXILIARES = "Auxiliares";

        /** Nombres de las capas (y de la categoria de las auxiliares) que usan las herramientas */
        public final String capaRecintosSigpac = RECINTOS_SIGPAC;
        public final String capaCroquisParcela = CROQUIS;
        public final String capaAuxiliares = CATEGORIA_AUXILIARES;
        public final String capaOlivarParcelaAgricola = LAYER_OLIVAR_AUX;
        public final String capaOlivar = OLIVAR_CROPAC;
        public final String capaOlivosA = OLIVARA_CROPAC;
        public final String capaOlivosN = OLIVARN_CROPAC;
        public final String capaOlivosS = OLIVARS_CROPAC;

        // Referencia al objeto que se encarga de localizar el poligono
        LocalizadorVisorSigpac localizador;

        // Simbolos de los tipos de olivo
        public final static String OLIVO_ADICIONAL_ARRANCADO  = "a";
        public final static String OLIVO_ADMISIBLE_ARRANCADO_NO_REEMPLAZADO           = "+";
        public final static String OLIVO_ADMISIBLE_ARRANCADO = "A";

        public final static String OLIVO_ADICIONAL_PLANTADO   = "p";
        public final static String OLIVO_ADMISIBLE_REEMPLAZADO  = "P";

        public final static String FRUTALES = "Frutales de Cáscara";

        // Tipos de olivo
        private static final String TIPO_OLIVO = "TEXTO";

        private static final String TIPO_N = "Antes del 01-mayo-1998";
        private static final String TIPO_S = "Sustitutivo";

        public static String getTIPO_S() {
            return TIPO_S ;
        }

        public static String getTIPO_N() {
            return TIPO_N ;
        }

        public static String getTIPO_A() {
            return TIPO_A ;
        }

        private static final String TIPO_A = "Adicional";

        private static final String FPLANTACION = "FPLANTACION";
        private static final String FPLANTACION_TIPO_N = "Antes del 01-mayo-1998";
        
        // Toolbox de la applicacion
        private ToolboxDialog cropacToolBox = null;
        private CursorTool currentCursorTool;
        private Croquis croquis;
        private Usuario usuario;
        private DatosUsuarioDialog datosUsuarioDialog;
        private NuevoCroquisDialog nuevoCroquisDialog;

        /**
         * Lista de cultivo para obtener los datos contenidos en la tabla
         */

        public List                        listaCultivos = new ArrayList() ;
        public List                        listaVariedadCultivo = new ArrayList();
        public List                        listaTipoImpreso = new ArrayList();
        public List                        listaTipoRegimenes = new ArrayList();
        public String                 cCultivo;
        

        private HashMap mapRecintosCapaCroquis;
        private HashMap mapAreasCapaCroquis;

        private Connection conn = null;

        //Constantes para hacer las conexiones a los servidores
        public static String LOGON_SERVER = "localhost";
        static ConnectionPool connectionPoolCPW06;
        private static MySQLConnectionFactory mysqlfactory;

        // Recintos seleccionados
        public ArrayList recintosSelection;

        static Class contextClass;

        /**
         * Crea un contexto para la applicacion CROPAC-diseno
         */

        public AppCropacApplicationContext(
                URL hibernateConfigurationURL,
                String catalogNamespace) {

            super(hibernateConfigurationURL, catalogNamespace);
            instancia = this; // el arranque generico (CatalogPlugin) crea el contexto con este constructor

        }
        public AppCropacApplicationContext(
                URL hibernateConfigurationURL,
                String catalogNamespace,
                String dbServer,
                String geoDataBase,
                String userDB,
                String passwordDB,
                String database) {

            super(hibernateConfigurationURL, catalogNamespace, dbServer,
                geoDataBase, userDB, passwordDB, database);

        }

        public void initializeContext() {
        }

        /**
         * inicializa el contexto para la aplicación CROPAC-diseño
         */
        public static void initialize(String catalogNamespace) {

            Properties properties = new Properties();
            String location = null;
            try {
                properties.load(new FileInputStream("config.properties"));
                location =
                    properties.getProperty("location");
            } catch (IOException ex) {
                LOGGER.error("",ex);
            }


            if (SSCC_LOCATION.equals(location)) {
                instancia =
                    new AppCropacApplicationContext(getHibernateURL(), catalogNamespace);
            } else if (OCA_LOCATION.equals(location)) {
                // Inicializar con la base MySQL del OCA
                LOGON_SERVER =
                    System.getProperties().getProperty("logonserver");
                String host = LOGON_SERVER.substring(2);
                instancia =
                    new AppCropacApplicationContext(getHibernateURL(), catalogNamespace, host,
                        "catalogo_siia", properties.getProperty("usuario"), properties.getProperty("password"), "MySQL");
            }

        }

        public static AppCropacApplicationContext getInstance() {
            return instancia;
        }

        private static URL getHibernateURL() {
            URL url = null;
            try {
                Class c = contextClass;
                if (c == null) {
                    try {
                        c = Class.forName("org.obnenia.sig.applications.appCropac.AppCropacApplicationContext");
                    } catch (ClassNotFoundException e) {
                         throw new NoClassDefFoundError(e.getMessage());
                    }
                    contextClass = c;
                }
                url = c.getResource("application.cfg.xml");
            } catch (Exception e) {}
            return url;
        }

        /**
         * Devuelve una lista de municipios dentro de una determinada provincia.
         */
        public List obtenerMunicipios(Object[] valores)
        {
            return findByAttribute(
                camposMunicipios,
                valores,
                new String[] { "D_TM" },
                new String[] { C_TM, "D_TM" },
                "",
                MUNICIPIOS_SIGPAC);

        }

        /**
         * Devuelve una lista de poligonos dentro de un determinado municipio;
         * se tienen que pasar el codigo de provincia y el de municipio.
         */
        public List obtenerPoligonos(Object[] valores)
        {
            return findByAttribute(
                camposSIGPACPoligonos,
                valores,
                new String[] { C_POL },
                new String[] { C_POL },
                "distinct",
                POLIGONOS_SIGPAC);

        }

        /**
         * Devuelve una lista de parcelas dentro de un determinado poligono;
         * se tienen que pasar los codigos de provincia, municipio y poligono.
         */
        public List obtenerParcelas(Object[] valores)
        {
            return findByAttribute(
                camposSIGPACParcelas,
                valores,
                new String[] { C_PAR },
                new String[] { C_PAR },
                "distinct",
                PARCELAS_SIGPAC);

        }

        /**
         * Devuelve un array de features de parcelas dentro de un determinado poligono;
         * se tienen que pasar los codigos de provincia, municipio y poligono.
         */
        public Feature[] obtenerFeaturesParcelas(Object[] valores) {

            return getFeatures(camposSIGPACParcelas, valores, PARCELAS_SIGPAC);

        }

        /**
         * Devuelve un array de features de Olivos de la capa de olivar.
         * @valores es un array de objetos que contiene los valores
         * que se utilizan en la búsqueda.
         */
        public Feature[] obtenerOlivosParcela(Object[] valores) {

            return getFeatures(camposOlivar, valores, OLIVAR_CROPAC);

        }

        /**
         * Devuelve un array de features de recintos que comparten un
         * mismo poligo, parcela y municipio.
         * 
         */
        public Feature[] obtenerRecintos(Object[] valores) {

            return getFeatures(camposSIGPACRecintos, valores, RECINTOS_SIGPAC);

        }

        /**
         * Devuelve la lista de incidencias SIGPAC indicadas.
         */
        public List obtenerIncidencias(Object[] codIncidencias) {
            return IncidenciasSigpac.getListaIncidencias(
                this,
                codIncidencias);
        }

        /**
         * Metodo genérico para obtener un conjunto de features en 
         * función de unos campos y sus valores, en una capa determinada.
         */
        private Feature[] getFeatures(
            String[] campos,
            Object[] valores,
            String layerName) {

            List lista = findByAttribute(campos, valores, layerName);
            Collections.sort(lista);
            Feature[] feats = new Feature[lista.size()];
            lista.toArray(feats);

            return feats;
        }

        /**
         * Obtiene una lista con la informacion de los usos SIGPAC indicados.
         */

        public List obtenerUso(Object[] codUsos) {

            return UsosSigpac.getListaUsos(this, codUsos);

        }

        /**
         * Se ha seleccionado un polígono en el localizador, ya sea por box o por
         * desplazamiento rápido?
         */
        public boolean isPoligonoSelectedInLocalizador() {

            boolean resultado = false;

            if (localizador != null) {
                if (localizador.getIdPoligonoSeleccionado() != null) {
                    resultado = true;
                }
            }

            return resultado;

        }

        /**
         * Devuelve el localizador de Visor Sigpac
         */
        public LocalizadorVisorSigpac getLocalizador() {
            return localizador;
        }

        /**
         * Establece el localizador.
         */
        public void setLocalizador(LocalizadorVisorSigpac loc) {
            localizador = loc;
        }

        /**
         * Se ha seleccionado una parcela en el localizador, ya sea por box o por
         * desplazamiento rápido?
         */
        public boolean isParcelaSelectedInLocalizador() {

            boolean resultado = false;

            if (localizador != null) {
                if (localizador.getIdParcelaSeleccionada() != null) {
                    resultado = true;
                }
            }

            return resultado;

        }

        /**
         * Devuelve un poligono
         * @valores deben ser el código de provincia, tm y de polígono. En este
         * orden.
         */
        public Feature obtenerPoligono(Object[] valores) {

            Feature solucion = null;
            Feature[] feats =
                getFeatures(camposSIGPACParcelas, valores, POLIGONOS_SIGPAC);
            if ((feats != null) && (feats.length >= 1)) {
                solucion = feats[0];
            } else {
                LOGGER.warn(
                    "No se ha encontrado ningun poligono con los valores indicados");
            }

            return solucion;

        }

        /**
         * Crea una capa "localizacion"
         * @features recintos SigPac a visualizar.
         */

        public Layer createLocalizationLayer(
            Feature[] features,
            LayerManager layerManager)
        {

            Layer recintosSIGPAC = getLayer(RECINTOS_SIGPAC);
            FeatureSchemaWithPK schema =
                (FeatureSchemaWithPK) ((FeatureCollection) recintosSIGPAC
                .getFeatureCollectionWrapper()
                .getUltimateWrappee())
                .getFeatureSchema();

            FeatureSchemaWithPK schemaLayerLocalizadorSIGPAC =
                new FeatureSchemaWithPK();
            schemaLayerLocalizadorSIGPAC.addAttribute("GID", AttributeType.LONG);
            schemaLayerLocalizadorSIGPAC.addAttribute("GEOM",
                AttributeType.GEOMETRY);

            FeatureCollectionOnMemory fc =
                new FeatureCollectionOnMemory(Arrays.asList(features), schema);

            Layer layer =
                layerManager.addLayer("Trabajo", LAYER_LOCALIZACION, fc);
            layer.setMinScale(0);
            layer.setMaxScale(10000);
            layer.setEditable(false);
            layer.setStyles(recintosSIGPAC.cloneStyles());
            layer.setGeometryType(2);
            layer.setOriginalLayer(
                (org.obnenia.sig.core.catalog.geodatabase.Layer) ((org
                .obnenia
                .sig
                .core
                .catalog
                .geodatabase
                .Layer) recintosSIGPAC
                .getOriginalLayer())
                .clone());

            ((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer())
            .setFeatureCollection(fc);
            BasicStyle basicStyle = layer.getBasicStyle();
            basicStyle.setLineColor(new Color(33, 100, 33));
            basicStyle.setLineWidth(2);

            addLayer(layer, new Boolean(false), new Boolean(false));

            return layer;

        }

        /**
         * Crea una capa "localizacion"
         * @ features : olivos a situar en el mapa.
         */

        public Layer createLocalizationOlivosLayer(
            Feature[] features,
            LayerManager layerManager)
        {

            Layer olivarSIGPAC = getLayer(OLIVAR_CROPAC);
            FeatureSchemaWithPK schema =
                (FeatureSchemaWithPK) ((FeatureCollection) olivarSIGPAC
                .getFeatureCollectionWrapper()
                .getUltimateWrappee())
                .getFeatureSchema();

            FeatureCollectionOnMemory fc =
                new FeatureCollectionOnMemory(Arrays.asList(features), schema);

            Layer layer =
                layerManager.addLayer("Trabajo", LAYER_OLIVAR_LOCALIZADO, fc);
            layer.setMinScale(0);
            layer.setMaxScale(10000);
            layer.setEditable(false);

            layer.setOriginalLayer(
                (org.obnenia.sig.core.catalog.geodatabase.Layer) ((org
                .obnenia
                .sig
                .core
                .catalog
                .geodatabase
                .Layer) olivarSIGPAC
                .getOriginalLayer())
                .clone());

            ((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer())
            .setFeatureCollection(fc);

            Collection layerStyles = olivarSIGPAC.cloneStyles();

            //Estilo de la capa de olivar.
            layer.setStyles(layerStyles);
            layer.setGeometryType(0);
            layer.getLabelStyle().setEnabled(false);

            // Colores claros para los olivos localizados
            VertexStyle vertexStyle = layer.getVertexStyle();
            vertexStyle.setFillColor( new Color (195, 251, 23) );

            LabelStyle labelStyle = layer.getLabelStyle();
            labelStyle.setColor( new Color (195, 251, 23));

            BasicStyle basicStyle = layer.getBasicStyle();
            basicStyle.setFillColor( new Color (195, 251, 23));
            basicStyle.setLineColor( new Color (52, 124, 23)  );
            basicStyle.setLineWidth( 2 );
            
            addLayer(layer, new Boolean(false), new Boolean(false));

            return layer;

        }

        /**
         * Actualiza la capa de localización que ya existe con los nuevos features.
         * @features recintos SigPac a visualizar.
         * @localizacion capa de localización: "recintos localizados"
         */
        public void updateLocalizationLayer(
            Feature[] listaRecintos,
            Layer localizacion) {

            ((FeatureCollection) localizacion
                .getFeatureCollectionWrapper()
                .getUltimateWrappee())
                .clear();

            addFeatures(
                new ArrayList(Arrays.asList(listaRecintos)),
                localizacion.getName());

        }
        /*
         * Devuelve WorkbenchContext.
         */
        public WorkbenchContext getWorkbenchContext() {
            return this.workbenchContext;
        }
        public void setWorkbenchContext(WorkbenchContext workbenchContext) {
            this.workbenchContext = workbenchContext;
        }

        /**
         * Almacena el dialog del ToolBox.
         *
         */
        public void inicializaCropacToolBox(ToolboxDialog toolboxDialog) {
            this.cropacToolBox = toolboxDialog;

        }

        public void setCurrentCursorTool(CursorTool currentCursorTool) {
            this.currentCursorTool = currentCursorTool;
        }
        public void resetCroquis () {
            resetCapaCroquis();
            //Reseteamos las capas que contienen el area del croquis
            getLayer("Parcela Croquis");
            Layer areaLayerFinder = getWorkbenchContext().getLayerManager().getLayer("Área"); 
            if(areaLayerFinder !=null && areaLayerFinder.getFeatureCollectionWrapper()!=null){
                areaLayerFinder.getFeatureCollectionWrapper().clear();
            }

            // Por si acaso tambien borramos las capas de Olivos
            Layer capaOlivoAux = getLayer(LAYER_OLIVAR_AUX);
            if (capaOlivoAux != null)
                if (capaOlivoAux.getFeatureCollectionWrapper() != null) {
                    capaOlivoAux.getFeatureCollectionWrapper().getUltimateWrappee().clear();
                }
            croquis.setGeometry(null);
            croquis.limpiaMapasCroquis();		
            // Repintamos el mapa para ver los cambios.
            refreshJump();


        }

        public void resetCapaCroquis () {
            FeatureCollection croquisFC = getFeatureCollection("Parcela Croquis");
            croquisFC.clear();
        }

        /**
         * Obtiene los recintos SIGPAC correspondientes a un conjunto de
         * objetos RecintoBean, identificados por sus códigos de provincia,
         * municipio, poligono, parcela y recinto.
         */
        public Feature[] obtenerRecintos(List catastroRecintos){

            // Leer features de la BBDD en una sola consulta.
            FeatureCollectionOnDemand recintosFC = (FeatureCollectionOnDemand)
                    ((FeatureCollection) getLayer(RECINTOS_SIGPAC)
                            .getFeatureCollectionWrapper()
                            .getUltimateWrappee()); //Recintos en SIGPAC.
            AbstractJumpDataAccesor dataAcc = recintosFC.getDataAccesor();
            
            int numeroRecintos = catastroRecintos.size();
            String consultaSQL = "";            
            Iterator it = catastroRecintos.iterator();
            int cont = 0;
            while (it.hasNext()) {
                RecintoBean catastroRecinto = (RecintoBean) it.next();

                int prov = catastroRecinto.getCPv(),
                    mun = catastroRecinto.getCTm(),
                    pol = catastroRecinto.getCPol(),
                    parc = catastroRecinto.getCPar(),
                    rec = catastroRecinto.getCRec();

                consultaSQL += "(C_PV="+prov+" AND C_TM="+mun+" AND C_POL="+pol+
                    " AND C_PAR="+parc+" AND C_REC="+rec+")";
                
                if (cont < numeroRecintos - 1)
                    consultaSQL += "OR";
                
                cont++;
            }

            return dataAcc.getBySQL(consultaSQL);
            
        }

        /**
         * Centra la vista sobre una extensión determinada.
         * 
         */
        public void zoom(final Envelope envelope) {
            try {
                Envelope envAux = new Envelope();
                envAux.expandToInclude(envelope);
                workbenchContext.getLayerViewPanel().getViewport().zoom(envAux);
            } catch (NoninvertibleTransformException e) {
            }
        }

        /**
         * Obtiene el current CursorTool.
         */
        public CursorTool getCurrentCursorTool() {
            return currentCursorTool;
        }
        /** 
         * Devuelve la FeatureCollection subyacente de la capa indicada.
         */

        public FeatureCollection getFeatureCollection(String layerName)
        {
            return ((FeatureCollection) getLayer(layerName).getFeatureCollectionWrapper().getUltimateWrappee());
        }

        public void mostrarFeaturesInterceptadas(
            double radioProteccion,
            double radioVigilancia,
            boolean explotacionCompleta)
        {
            // Sin implementar
        }

        /**
         * Actualiza/refresca las opciones del toolBox
         **/
        public void refrescaCropacToolBox() {

            if (cropacToolBox != null) {
                cropacToolBox.updateEnabledState();
            }
        }

        /**
         * Comprueba que existen los datos de un croquis
         */
        public EnableCheck existeCroquisCheck() {

            EnableCheck solucion = new EnableCheck() {
                    public String check(JComponent component) {
                        if (croquis == null) {
                            return "Debe introducir los datos de la parcela de croquis";
                        }
                        return null;
                    }
                };

            return solucion;

        }
        /**
         * Comprueba que existe el dibujo del croquis
         * @return
         */
        public EnableCheck existeDibujoCroquisCheck() {

            EnableCheck solucion = new EnableCheck() {
                    public String check(JComponent component) {
                        FeatureCollection croquisFC = getFeatureCollection(CROQUIS);
                        if (croquisFC.size() <= 0) {
                            return
                            "No hay ningún croquis de parcela agrícola definida gráficamente";
                        }
                        return null;
                    }
                };
            return solucion;

        }

        /**
         * Calcula el identificador de la parcela SIGPAC a la que pertenece
         * un determinado punto del mapa.
         * Devuelve un string con el id de la forma:
         * provincia,municipio,poligono,parcela,recinto
         * De momento hago un buffer alrededor del punto para seleccionarlo
         * posteriormente.
         * @param capaRecintosSIGPAC
         * @param p
         * @return
         */
        public String calculaIDRecintoSIGPAC(
            Layer capaRecintosSIGPAC,
            Geometry p) {

            double xmin = ((Point) p).getX() - 1.0D;
            double ymin = ((Point) p).getY() - 1.0D;
            double xmax = ((Point) p).getX() + 1.0D;
            double ymax = ((Point) p).getY() + 1.0D;
            Envelope envelopePunto = new Envelope(xmin, xmax, ymin, ymax);
            Set intersectingFeatures =
                intersectingFeatures(capaRecintosSIGPAC, envelopePunto);
            // Nos quedamos con el primero que es un poco chapucero.
            // Puede que hayamos dado con una feature que toque dos recintos.
            // Deberíamos contemplar una excepción que devuelva un mesaje diciendo
            // que se cambie el nivel de zoom para hacer esta comprobación.

            Iterator it = intersectingFeatures.iterator();
            if (!it.hasNext()) {
                return null;
            }
            Feature recinto = (Feature) it.next();
            String idRecinto = calculaID(recinto);

            return idRecinto;

        }

        /**
         * Calcula el identificador de la parcela SIGPAC a la que pertenece
         * un determinado envelope del mapa.
         * Devuelve un string con el id de la forma:
         * provincia,municipio,poligono,parcela,recinto
         * @param capaRecintosSIGPAC
         * @param envelopePunto
         * @return
         */
        public String calculaIDRecintoSIGPAC(
            Layer capaRecintosSIGPAC,
            Envelope envelopePunto) {

            Set intersectingFeatures =
                intersectingFeatures(capaRecintosSIGPAC, envelopePunto);
            // Nos quedamos con el primero que es un poco chapucero.
            // Puede que hayamos dado con una feature que toque dos recintos.
            // Deberíamos contemplar una excepción que devuelva un mesaje diciendo
            // que se cambie el nivel de zoom para hacer esta comprobación.

            Iterator it = intersectingFeatures.iterator();
            if (!it.hasNext()) {
                return null;
            }
            Feature recinto = (Feature) it.next();
            String idRecinto = calculaID(recinto);

            return idRecinto;

        }

        /**
         * Calcula el id de un recinto SIGPAC a partir de sus valores de
         * provincia,municipio,poligono,parcela y recinto.
         * @param featureRecinto
         * @return
         */
        public String calculaID(Feature featureRecinto) {

            String idRecinto = null;
            // Identificamos el recinto como provincia,municipio,poligono,parcela,recinto
            String provincia = featureRecinto.getAttribute(C_PV).toString();
            String municipio = featureRecinto.getAttribute(C_TM).toString();
            String poligono = featureRecinto.getAttribute(C_POL).toString();
            String parcela = featureRecinto.getAttribute(C_PAR).toString();
            String recinto = featureRecinto.getAttribute(C_REC).toString();
            idRecinto =
                provincia
                + ","
            + municipio
            + ","
            + poligono
            + ","
            + parcela
            + ","
            + recinto;
            return idRecinto;
        }

        /**
         * Método auxiliar para la localización de las features
         * de una capa que intersecan con un rectángulo.
         * @param layer
         * @param envelope
         * @return
         */
        private static Set intersectingFeatures(
            Layer layer,
            Envelope envelope) {

            Set intersectingFeatures = new HashSet();
            List candidateFeatures =
                ((FeatureCollection) layer.getFeatureCollectionWrapper())
                .query(envelope);
            for (Iterator i = candidateFeatures.iterator(); i.hasNext();) {
                Feature feature = (Feature) i.next();
                if (envelope
                    .contains(feature.getGeometry().getEnvelopeInternal())
                    || EnvelopeIntersector.intersects(
                        feature.getGeometry(),
                        envelope)) {
                    intersectingFeatures.add(feature);
                }
            } 
            return intersectingFeatures;

        }

        /**
         * Creamos un nuevo objeto Croquis.
         * @param impresoBean
         * @param numeroParcela
         * @param cultivoBean
         * @param variedadBean
         * @param superficieParcela
         */
        public void createCroquis(
            ImpresoBean impresoBean,
            String numeroParcela,
            CultivoBean cultivoBean,
            VariedadBean variedadBean,
            Double superficieParcela,
            RegimenAyudaBean regimenBean) {

            if (croquis == null) {
                croquis = new Croquis();
            }

            croquis.setImpresoBean(impresoBean);
            croquis.setIdParcela(numeroParcela);
            croquis.setCultivoBean(cultivoBean);
            croquis.setVariedadBean(variedadBean);
            croquis.setSuperficieDeclarada(superficieParcela);
            croquis.setRegimenBean(regimenBean);

        }

        /**
         * Devuelve el objeto Croquis.
         */
        public Croquis getCroquis() {
            return croquis;
        }
        /**
         * Establece el objeto croquis.
         */
        public void setCroquis(Croquis croquis) {
            this.croquis = croquis;
        }

        /**
         * Repinta el mapa.
         */
        public void refreshJump() {
            try {
                workbenchContext.getLayerViewPanel().repaint();
            } catch (Exception ex) {
                LOGGER.error("",ex);
            }


        }

        public void eliminarCroquis() {
            croquis = null;

        }
        /**
         * Construye el mapa de recintos del mapa.
         */
        public void inicializaMapRecintosCapaCroquis() {
            mapRecintosCapaCroquis = new HashMap();
        }
        /**
         * Construye el mapa de features de area del croquis.
         *
         */
        public void inicializaMapAreasCapaCroquis() {
            this.mapAreasCapaCroquis = new HashMap();
        }

        /**
         * Obtener el mapa de areas.
         */
        public Map getMapAreasCapaCroquis() {
            return this.mapAreasCapaCroquis;
        }
        /**Obtener el mapa de recintos.
        */
        public Map getMapRecintosCapaCroquis() {
            return mapRecintosCapaCroquis;
        }
        /**
         * obtenemos la lista de cultivos atendiendo al cultivo seleccionado
         * Si la variable es "" obtenemos todos los cultivos, si se informa un
         * código para cCultivo muestra el cultivo con este código
         * */
        public void obtenerCultivos(
            String codCultivo,
            WorkbenchContext context) {

            PreparedStatement st = null;
            ResultSet rs = null;

            try {

                connectionPoolCPW06 = inicializaConnectionPoolCropac(context);
                conn = connectionPoolCPW06.getConnection();
                this.listaCultivos.clear();

                String consulta = "";
                if(codCultivo.equals("")) {
                    consulta =
                        "SELECT * FROM cropac06_cultivos" +
                    " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                } else {
                    consulta =
                        "SELECT * FROM cropac06_cultivos WHERE C_CULTIVO = ?"
                        + " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                    st.setString(1, codCultivo);
                }
                rs = st.executeQuery();

                while (rs.next()) {

                    String sCodCultivo = rs.getString("C_CULTIVO");
                    String sDescCultivo = rs.getString("T_NOMBRE");
                    this.listaCultivos.add(
                        new Object[] { sCodCultivo, sDescCultivo });

                }

                rs.close();
                st.close();
                conn.close();
            } catch (SQLException ss) {
                LOGGER.error("",ss);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }

                } catch (SQLException e) {
                    // Siempre tiro silenciosamente...
                }
            }

        }

        /**
         * obtenemos la lista de tipos de impreso atendiendo al impreso seleccionado
         * Si la variable es "" obtenemos todos los impresos, si se informa un
         * código para cImpreso muestra el impreso con este código
         * */
        public void obtenerTiposImpresos(
            String cImpreso,
            WorkbenchContext context) {

            PreparedStatement st = null;
            ResultSet rs = null;

            try {

                connectionPoolCPW06 = inicializaConnectionPoolCropac(context);
                conn = connectionPoolCPW06.getConnection();

                this.listaTipoImpreso.clear();

                String consulta = "";
                if(cImpreso.equals("")) {
                    consulta =
                        "SELECT * FROM cropac06_impresos" +
                    " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                } else {
                    consulta =
                        "SELECT * FROM cropac06_impresos WHERE C_IMPRESO = ?"
                        + " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                    st.setString(1, cImpreso);
                }
                rs = st.executeQuery();

                while (rs.next()) {

                    String sCodImpreso = rs.getString("C_IMPRESO");
                    String sNombreImpreso = rs.getString("T_NOMBRE");
                    String sDescImpreso = rs.getString("T_DESCRIPCION");
                    this.listaTipoImpreso.add(
                        new Object[] {
                            sCodImpreso,
                            sNombreImpreso,
                            sDescImpreso });

                }

                rs.close();
                st.close();

            } catch (SQLException ss) {
                LOGGER.error("",ss);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }

                } catch (SQLException e) {
                    // Siempre tiro silenciosamente...
                }

            }

        }
        /**
         * Obtenemos la lista de variedades de acuerdo al cultivo y a la variedad
         * Al principio no informamos la variable cVariedad y nos devolverá
         * todas las variedades que pertenecen a este cultivo
         */
        public void obtenerVariedades(
            Object[] parametros,
            WorkbenchContext context) {

            PreparedStatement st = null;
            ResultSet rs = null;

            try {

                connectionPoolCPW06 = inicializaConnectionPoolCropac(context);
                conn = connectionPoolCPW06.getConnection();

                this.listaVariedadCultivo.clear();

                String tipoCultivo = parametros[0].toString();
                String tipoVariedad = parametros[1].toString();
                String consulta = "";
                if(tipoVariedad.equals("")) {
                    consulta =
                        "SELECT * FROM " +
                    "\tcropac06_variedades" +
                    " where " +
                    "C_CULTIVO = ?"
                    + " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                    st.setString(1, tipoCultivo);

                } else {

                    consulta =
                        "SELECT * FROM cropac06_variedades" +
                    " where " +
                    "C_CULTIVO = ?"
                    + " AND " +
                    "C_VARIEDAD = ?"
                    + " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                    st.setString(1, tipoCultivo);
                    st.setString(2, tipoVariedad);
                }

                rs = st.executeQuery();

                if (rs.next()) {

                    String sCodCultivo = rs.getString("C_VARIEDAD");

                    String sDescCultivo = rs.getString("T_NOMBRE");

                    if (sDescCultivo.equals("...")) {
                        if (!rs.next()) {
                            sCodCultivo = "";
                            sDescCultivo = "No existe Variedad";
                        } else {
                            this.listaVariedadCultivo.add(
                                new Object[] { sCodCultivo, sDescCultivo });
                            sCodCultivo = rs.getString("C_VARIEDAD");
                            sDescCultivo = rs.getString("T_NOMBRE");
                        }
                    }

                    this.listaVariedadCultivo.add(
                        new Object[] { sCodCultivo, sDescCultivo });

                }

                while (rs.next()) {
                    String sCodCultivo = rs.getString("C_VARIEDAD");
                    String sDescCultivo = rs.getString("T_NOMBRE");

                    this.listaVariedadCultivo.add(
                        new Object[] { sCodCultivo, sDescCultivo });
                }

                rs.close();
                st.close();

            } catch (SQLException ss) {
                LOGGER.error("",ss);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }

                } catch (SQLException e) {
                    // Siempre tiro silenciosamente...
                }

            }

        }

        /**
         * Obtenemos la lista de regímenes de acuerdo al cRegimen
         * Si la variable cRegimen=="" obtenemos todos los regímenes
         * */
        public void obtenerTiposRegimenesAyuda(
            String cRegimen,
            WorkbenchContext context) {

            PreparedStatement st = null;
            ResultSet rs = null;

            try {

                connectionPoolCPW06 = inicializaConnectionPoolCropac(context);
                conn = connectionPoolCPW06.getConnection();

                this.listaTipoRegimenes.clear();

                String consulta = "";
                if(cRegimen.equals("")) {
                    consulta =
                        "SELECT * FROM cropac06_regimenes_ayuda " +
                        "order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);

                } else {
                    consulta =
                        "SELECT * " +
                        "FROM cropac06_regimenes_ayuda " +
                        "WHERE C_REGIMEN_AYUDA = ?" +
                        " order by T_NOMBRE";
                    st = conn.prepareStatement(consulta);
                    st.setString(1, cRegimen);
                }
                rs = st.executeQuery();

                while (rs.next()) {

                    String sCodRegimen = rs.getString("C_REGIMEN_AYUDA");
                    String dRegimen = rs.getString("T_NOMBRE");
                    this.listaTipoRegimenes.add(
                        new Object[] { sCodRegimen, dRegimen });

                }

                rs.close();
                st.close();

            } catch (SQLException ss) {
                LOGGER.error("",ss);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }

                } catch (SQLException e) {
                    // Siempre tiro silenciosamente...
                }

            }

        }

        /**
         * Convierte el parametro metros en hectareas
         */
        public double metros2hectareas(double areaEnMetros) {
            // Convertimos a Hectareas
            double areaEnHectareas = areaEnMetros / 10000;
            return areaEnHectareas;
        }
        /**
         * Convertimos un numero decimal a String con dos decimales.
         * Utilizado para la impresion de las hectareas.
         */
        public String a2Decimales(double numeroOriginal) {
            // Redondeamos a 2 decimales.
            DecimalFormat formateador = new DecimalFormat("##0.00");
            String numeroFormateado = formateador.format(numeroOriginal);
            return numeroFormateado;

        }

        /**
         * Crea un nuevo objeto usuario.
         */
        public void createUsuario(
            String nombreRazonSocial,
            String primerApellido,
            String segundoApellido,
            String cifnif) {

            if (usuario == null) {
                usuario = new Usuario();
            }
            usuario.setNombreRazonSocial(nombreRazonSocial);
            usuario.setPrimerApellido(primerApellido);
            usuario.setSegundoApellido(segundoApellido);
            usuario.setCifnif(cifnif);
        }

        /**
         * Devuelve el usuario.
         */
        public Usuario getUsuario() {

            return usuario;
        }

        /**
         * Establece el objeto usuario.
         */
        public void setUsuario(Usuario usuario) {
            this.usuario = usuario;
        }

        /**
         * Comprueba que existen los datos del usuario
        */
        public EnableCheck createUsuarioCheck() {

            EnableCheck solucion = new EnableCheck() {
                    public String check(JComponent component) {
                        if (usuario == null) {
                            return "Debe introducir los datos de la usuario de croquis";
                        }
                        return null;
                    }
                };

            return solucion;

        }

        public void centraVentana(JDialog dialog) {

            getWorkbenchContext().getWorkbench();
            getWorkbenchContext().getLayerViewPanel();

            int width = 375;
            int heigth = 221;
            dialog.setLocation(width, heigth);

        }

        /**
         * Devuelve un municipio
         * @param c_pv : Código de provincia.
         * @param c_tm: Código de TM.
         * @return Feature: Municipio
         */
        public Feature obtenerMunicipio(Integer c_pv, Integer c_tm) {

            Feature solucion = null;
            Feature[] feats =
                getFeatures(
                    new String[] { C_PV, C_TM },
                    new Object[] { c_pv, c_tm },
                    MUNICIPIOS_SIGPAC);
            if ((feats != null) && (feats.length >= 1)) {
                solucion = feats[0];
            } else {
                LOGGER.warn(
                    "No se ha encontrado ningun municipio con el codigo de provincia"
                    + c_pv
                    + " y codigo de municipio sea "
                    + c_tm
                    + ".");
            }

            return solucion;

        }
        /*
         * Se deshabilitan los busy monitors de las capas bajo demanda.
         * Devuelve los busy monitors originales indexados por nombre de capa.
         */
        public HashMap deshabilitaBusyMonitors(List modelLayers) {

            HashMap mapaBusyMonitors = new HashMap();

            for (Iterator it = modelLayers.iterator(); it.hasNext();) {
                Layer l = (Layer) it.next();

                FeatureCollection fc =
                    (FeatureCollection)
                    l
                    .getFeatureCollectionWrapper()
                    .getUltimateWrappee();

                if (fc instanceof FeatureCollectionOnDemand) {

                    AbstractJumpDataAccesor dataAccesor =
                        ((FeatureCollectionOnDemand) fc).getDataAccesor();

                    DataAccesorBusyMonitor bs =
                        (
                            (FeatureCollectionOnDemand) fc).getDataAccesor().getBusyMonitor();

                    mapaBusyMonitors.put(l.getName(), bs);
                    EmptyDataAccesorBusyMonitor emptyDA =
                        new EmptyDataAccesorBusyMonitor(dataAccesor);

                    ((FeatureCollectionOnDemand) fc).getDataAccesor().setBusyMonitor(
                        (DataAccesorBusyMonitor) emptyDA);

                }
            }

            return mapaBusyMonitors;

        }
        /*
         * Se restauran los busy monitors.
         */

        public void restauraBusyMonitors(HashMap mapaBusyMonitors) {

            for (Iterator it = mapaBusyMonitors.keySet().iterator();
            it.hasNext();
            ) {
                String nombreLayer = (String) it.next();
                Layer layer = (Layer) getLayer(nombreLayer);
                DataAccesorBusyMonitor bs =
                    (DataAccesorBusyMonitor) mapaBusyMonitors.get(nombreLayer);

                FeatureCollectionOnDemand fc =
                    (
                        (FeatureCollectionOnDemand) layer
                        .getFeatureCollectionWrapper()
                        .getUltimateWrappee());
                fc.getDataAccesor().setBusyMonitor(bs);

            }
        }

        /*
         *  Obtiene los features de la capa indicada pertenecientes a una sentencia SQL
         */

        public List getBySQL(String sql, int parametros, String layerName) {

            Layer l = getLayer(layerName);

            AbstractJumpDataAccesor dataAccesor =
                ((FeatureCollectionOnDemand) l
                .getFeatureCollectionWrapper()
                .getUltimateWrappee())
                .getDataAccesor();

            return dataAccesor.getBySQL(sql, parametros);
        }

        /**
         * Devuelve el centroide de un conjunto de features.
         * @param feats
         * @return 
         */
        public Point getCentroid(Feature[] feats) {

            Point solucion = null;

            if ((feats != null) && (feats.length > 0)) {

                // Unimos las geometrías del conjunto.
                Geometry union = feats[0].getGeometry();
                for (int i = 1; i < feats.length; i++) {
                    try {
                        union = union.union(feats[i].getGeometry());
                    } catch (Exception e) {
                    }
                }
                solucion = union.getCentroid();
            } else {
                LOGGER.warn(
                    "No se puede obtener el centro ya que el array es nulo o no contiene elementos");
            }

            return solucion;

        }
        /**
         * Obtiene la fecha de vuelo de la ortofoto.
         * @param utm_x coordenada x del punto de interés
         * @param utm_y coordenada y del punto de interés
         */
        public String getFechaVueloOrtofoto(double utm_x, double utm_y) {

            // Valor por defecto
            String resultado = DEFAULT_VALUE;

            boolean enc = false;

            LOGGER.info(
                "Obtenemos la fecha de vuelo de la ortofoto para el punto X="
                + utm_x
                + ", Y="
                + utm_y);

            // Identificamos el punto (en metros)
            Point punto =
                new Point(new Coordinate(utm_x, utm_y), new PrecisionModel(), 0);

            // Recuperamos los features de las fechas de vuelo.
            Layer msl = getLayer(FECHA_ORTO);
            List feats = msl.getFeatureCollectionWrapper().getFeatures();

            if (feats != null) {
                // Recorremos las zonas de vuelo en busca de aquella que contenga al punto
                Iterator iter = feats.iterator();
                while (iter.hasNext()) {
                    Feature item = (Feature) iter.next();
                    Geometry geom = item.getGeometry();
                    if (geom.contains(punto)) {
                        // Obtenemos la fecha de vuelo
                        resultado = item.getAttribute("FECHA").toString();
                        // Salimos del bucle de features
                        enc = true;
                        break;
                    }
                }
            }

            if (!enc) {

                LOGGER.warn(
                    "No se ha encontrado coincidencia para el punto "
                    + utm_x
                    + ","
                    + utm_y);
            }

            return resultado;

        }



        /**
         * Devuelve el anyo de la renovacion catastral de un municipio.
         * @param featMunicipio municipio
         * @return año de renovación
         */
        public String getAnyoRenovacionCatastral(Feature featMunicipio) {

            String resultado = DEFAULT_VALUE;

            if (featMunicipio != null) {
                LOGGER.info(
                    new StringBuffer("Obteniendo el huso para el municipio ")
                    .append(featMunicipio.getAttribute("D_TM"))
                    .append(" de la provincia ")
                    .append(featMunicipio.getAttribute(C_PV))
                    .toString());

                resultado =
                    featMunicipio.getAttribute("ANYO_REN_CATASTRO").toString();

            } else {
                LOGGER.warn(
                    "El municipio para obtener el anyo de renovacion catastral es nulo");
            }

            return resultado;

        }
        
        
        /**
         * Devuelve el huso de un municipio.
         * @param featMunicipio municipio
         * 
         * @return huso
         */
        public String getHusoMunicipio(Feature featMunicipio) {

            String resultado = DEFAULT_VALUE;

            if (featMunicipio != null) {
                LOGGER.info(
                    new StringBuffer("Obteniendo el huso para el municipio ")
                    .append(featMunicipio.getAttribute("D_TM"))
                    .append(" de la provincia ")
                    .append(featMunicipio.getAttribute(C_PV))
                    .toString());

                resultado =
                    featMunicipio.getAttribute("HUSO").toString();

            } else {
                LOGGER.warn("El municipio para obtener el huso es nulo");
            }

            return resultado;

        }

        /**
         * Obtiene la fecha de impresión
         */
        public String getFechaImpresion() {

            Date fecha = new Date(System.currentTimeMillis());
            SimpleDateFormat formateador =
                new SimpleDateFormat("dd/MM/yyyy");

            return formateador.format(fecha);

        }

        /**
         * Inicializacion de la conexion
         * 
         */
        public ConnectionPool inicializaConnectionPoolCropac(WorkbenchContext context) {

            // Variables para la conexion a la base
            String hostProvisional = "";

            ConnectionPool connectionPool = null;

            final String DEFAULT_HOST = "localhost";
            final String DEFAULT_PORT = "3306";
            final String DEFAULT_DATA_BASE = "cropac2006";
            final String DEFAULT_DATA_BASE_MAIN = "datos_siia";
            final String DEFAULT_USER = "catalogo";



            if (!LOGON_SERVER.equals(DEFAULT_HOST)) {
                hostProvisional = LOGON_SERVER.substring(2);
            } else {
                hostProvisional = DEFAULT_HOST;
            }

            context.getWorkbench();
            Properties configuracion = JUMPWorkbench.getConfiguration();
            if (configuracion == null) {
                configuracion = new Properties();
            }

            mysqlfactory =
                new MySQLConnectionFactory(
                    hostProvisional,
                    Integer.parseInt(DEFAULT_PORT),
                    DEFAULT_DATA_BASE);

            try {
                connectionPool =
                    mysqlfactory.getConnectionPool(configuracion.getProperty("CATALOG_USER", DEFAULT_USER),
                        configuracion.getProperty("CATALOG_PASSWORD"));
            } catch (SQLException ex) {
                LOGGER.error("",ex);
            }

            return connectionPool;

        }
        /**
         * Convierte las coordenadas de pantalla a coordenadas reales del mapa.
         * 
         * @param env : Envelope del mapa
         * @param w : ancho del mapa
         * @param h : alto del mapa
         * @param x : coordenada en pixeles x
         * @param y : coordenada en pixeles y
         * @return coordenadas del mapa
         */
        public Coordinate pix2world(Envelope env, int w, int h, int x, int y) {
            Coordinate c = new Coordinate();
            c.x = env.getMinX() + (env.getWidth() / w) * x;
            c.y = env.getMinY() + (env.getHeight() / h) * (h - y);
            c.z = 0;
            return c;
        }

        public void añadeOlivoAMapa(Map mapaIdRecintosTipoOlivos, String idRec,
            String tipo, Feature olivo) {

            Map mapaTipoOlivos = (Map)mapaIdRecintosTipoOlivos.get(idRec);
            if(mapaTipoOlivos==null)
                mapaTipoOlivos = new HashMap();
            if(mapaTipoOlivos.get(tipo)==null)
                mapaTipoOlivos.put(tipo,new ArrayList());
            ((List)mapaTipoOlivos.get(tipo)).add(olivo);
            mapaIdRecintosTipoOlivos.put(idRec,mapaTipoOlivos);
        }

        public void eliminaFeaturesDeCapa(Layer layer, Geometry geometria){
            FeatureCollection fc = getFeatureCollection(layer.getName());
            List featuresAEliminar = new ArrayList();
            for (Iterator it=fc.iterator();it.hasNext();){
                Feature olivoAux = (Feature)it.next();
                if(geometria.contains(olivoAux.getGeometry())){
                    featuresAEliminar.add(olivoAux);
                }
            }
            fc.removeAll(featuresAEliminar);
        }


        private void eliminaFeaturesDeMapa (List featuresAEliminar)
        {
            getCroquis();
        }


        public DatosUsuarioDialog getDatosUsuarioDialog() {
            if (this.datosUsuarioDialog == null) {
                datosUsuarioDialog = new DatosUsuarioDialog();
            }
            return datosUsuarioDialog;
        }

        public void setDatosUsuarioDialog(DatosUsuarioDialog datosUsuarioDialog) {
            this.datosUsuarioDialog = datosUsuarioDialog;
        }

        public NuevoCroquisDialog getNuevoCroquisDialog() {
            if (this.nuevoCroquisDialog == null) {
                this.nuevoCroquisDialog = new NuevoCroquisDialog(getWorkbenchContext());
            }
            return nuevoCroquisDialog;
        }

        public void setNuevoCroquisDialog(NuevoCroquisDialog nuevoCroquisDialog) {
            this.nuevoCroquisDialog = nuevoCroquisDialog;
        }
        /** Funcion auxiliar */
        public void valida(Geometry geometria, String nombreGeometria)
        {
            if (!geometria.isValid()) {
                JOptionPane.showMessageDialog(new JFrame(),
                    "Geometría no válida:" + nombreGeometria,
                    "Atención",
                    JOptionPane.WARNING_MESSAGE);
            }
        }

        /**
         * Saca de la lista de recintos el primero que toca la geometría; null
         * si ninguno la toca
         */
        public Feature extraeRecintoContiguo(Geometry geometria, List recintos)
        {
            for (Iterator it = recintos.iterator(); it.hasNext();) {
                Feature recinto = (Feature) it.next();
                if (geometria.intersects(recinto.getGeometry())) {
                    it.remove();
                    return recinto;
                }
            }
            return null;
        }

        /** **********************Calculo de las areas sobre las aceitunas */

        /**
         * Calcula la superficie oleícola a partir del número de olivos de cada
         * tipo y del área del recinto del croquis.
         * @param vectorOlivos
         * @return
         */
        public double calculaSuperficieOleicola(Vector vectorOlivos) {

            // Por el momento se recoge un elemento tras otro para
            // obtener el area correspondiente.
            int numOrigAdicional = ((Integer) vectorOlivos.get(0)).intValue(); // 1ra

            int numOrigSustitutivo = ((Integer) vectorOlivos.get(1)).intValue(); // 2da
            int numOrigAntes98 = ((Integer) vectorOlivos.get(2)).intValue(); // 3ra

            int numOlivosAdmReemplazado = ((Integer) vectorOlivos.get(3)).intValue(); // 4ta
            int numOlivosAdicPlantado = ((Integer) vectorOlivos.get(4)).intValue(); // 5ta
            int numOlivosAdmArrancado = ((Integer) vectorOlivos.get(5)).intValue(); // 6ta
            int numOlivosAdmNoReemp = ((Integer) vectorOlivos.get(6)).intValue(); // 7ma
            int numOlivosAdicArrancado = ((Integer) vectorOlivos.get(7)).intValue(); // 8va

            double areaRecintoCroquis = ((Double) vectorOlivos.get(8)).doubleValue(); // 9na

            // Totales de olivos arrancados y plantados
            int totalArrancados =
                numOlivosAdmArrancado + numOlivosAdicArrancado + numOlivosAdmNoReemp;
            int totalPlantados = numOlivosAdmReemplazado + numOlivosAdicPlantado;

            double numerador1 =
                numOrigAntes98
                + numOrigSustitutivo
                - numOlivosAdmArrancado
                + (numOlivosAdmReemplazado)
                - numOlivosAdmNoReemp;
            double numerador2 = numerador1;

            // Calculamos la superficie plantada y arrancada para el denominador (considerando
            // que no toda la superficie es oleicola).
            double totalOriginales =
                numOrigAntes98 + numOrigSustitutivo + numOrigAdicional;

            double denominador1 =
                totalOriginales
                - (numOlivosAdmArrancado)
                + numOlivosAdmReemplazado
                - numOlivosAdmNoReemp
                - numOlivosAdicArrancado
                + (numOlivosAdicPlantado);

            double denominador2 = totalOriginales;

            // Variable que se encarga de la superficie oleicola.
            double superfOlDec = 0;

            // Si se han plantado al menos tantos olivos como se han arrancado se
            // usa el denominador con las altas y bajas; si no, el total original.
            // La proporción se limita a 1.
            if (totalPlantados >= totalArrancados) {

                // Evitamos dividir por cero.
                if (denominador1 > 0) {

                    double div = numerador1 / denominador1;
                    if (div > 1) {
                        div = 1;
                    }
                    superfOlDec = div * areaRecintoCroquis;
                }

            } else { // totalPlantados < totalArrancados

                // Evitamos dividir por cero.
                if (denominador2 > 0) {
                    double div = numerador2 / denominador2;
                    if (div > 1) {
                        div = 1;
                    }
                    superfOlDec = div * areaRecintoCroquis;
                }

            }

            return superfOlDec;
        }


    }
