/*
 * Builds server maps the way the map command does, without HTTP. Before each test, rows are
 * written to the data tables and a fresh user context is created. getMap fills a parameter table,
 * wraps it in anonymous request and session objects whose session returns that user, lets
 * MapServerRequestWrapper parse them, and paints with Renderer onto a white image. Helpers
 * assemble styles (stroke, fill, one rule between scales 0 and 100000), which tests add to the
 * user as layers or styles before checking pixel colours.
 */
package org.obnenia.sig.core.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.core.renderer.DatosMapa.X0;
import static org.obnenia.sig.core.renderer.DatosMapa.Y0;
import static org.obnenia.sig.core.renderer.DatosMapa.cuenta;
import static org.obnenia.sig.core.renderer.DatosMapa.rgb;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Stroke;
import org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;

/**
 * El mapa del servidor de mapas: GetMapCommand pide a Renderer el mapa de una
 * peticion (capas y estilos del catalogo cargados por MapServerContext/MapServerCatalog, con sus datos
 * en datos_siia leidos por MySQL5DataAccesor; capas y estilos del usuario de la sesion GIS).
 */
public class RendererMapServerTest {

    /**
     * A 400 x 300 image over the default 400 x 300 m view gives one metre per pixel. World (X0 +
     * x, Y0 + y) lands at pixel (x, 300 - y).
     */
    static final int W = 400, H = 300;
    static final int AMARILLO = 0xFFFF00, NEGRO = 0x000000, BLANCO = 0xFFFFFF, VERDE = 0x008000,
        AZUL = 0x0000FF, ROJO = 0xFF0000;

    /**
     * A new user is created before each test, so layers and styles added in one test cannot reach
     * the next.
     */
    private GISUserContext usuario;

    @BeforeClass
    public static void arrancaServidor() {
        // como ServletMapServer.initializeMapServer con visualizarEscala = 1
        MapServerContext.initialize(null, "Contexto del Servidor web");
        // Turning the scale bar on here is why the first test finds red blocks near the bottom
        // left.
        MapServerContext.getInstance().setViewScale(true);
    }

    @Before
    public void creaDatos() throws Exception {
        // creaFilas first deletes the rows in its own GID range, so rows left by an earlier run
        // cannot duplicate keys.
        DatosMapa.creaFilas();
        usuario = new GISUserContext(null);
    }

    @After
    public void borraDatos() throws Exception {
        DatosMapa.borraFilas();
    }

    /** El mapa como GetMapCommand.getMap: peticion WMS, imagen blanca y Renderer.paint */
    private BufferedImage getMap(String capas, String estilos, double ancho, double alto) {
        final Hashtable parametros = new Hashtable();
        parametros.put("layers", capas);
        parametros.put("styles", estilos);
        double cx = X0 + 200, cy = Y0 + 150;
        // The view is centred on (X0 + 200, Y0 + 150), so ancho and alto zoom around the data. For
        // example, 400 x 300 gives X0..X0+400 by Y0..Y0+300.
        parametros.put("bbox", (cx - ancho / 2) + "," + (cy - alto / 2) + "," + (cx + ancho / 2) + "," + (cy + alto / 2));
        parametros.put("Format", "image/jpeg");
        parametros.put("width", String.valueOf(W));
        parametros.put("height", String.valueOf(H));
        // Only getValue answers, from the parameter table; every other lookup returns null.
        ContextDataIF peticion = new ContextDataIF() {
            public Object getAttributeValue(String nombre) { return null; }
            public Object getValue(String nombre) { return parametros.get(nombre); }
            public Object[] getParameterValues(String nombre) { return null; }
            public void setAttributeValue(String nombre, Object valor) { }
        };
        SessionDataIF sesion = new SessionDataIF() {
            // The only value in the session is the user context, under GIS_SESSION; writes are
            // ignored.
            public Object getValue(String nombre) { return "GIS_SESSION".equals(nombre) ? usuario : null; }
            public void setValue(String nombre, Object valor) { }
            public void removeValue(String nombre) { }
            public Session getPersistenceSession() { return null; }
            public void setPersistenceSession(Session s) { }
        };
        MapServerRequestWrapper mapRequest = new MapServerRequestWrapper();
        // The image size is read from the wrapper, so processRequest must run before getWidth and
        // getHeight.
        mapRequest.processRequest(peticion, sesion);

        BufferedImage img = DatosMapa.imagenBlanca(mapRequest.getWidth(), mapRequest.getHeight());
        new Renderer(mapRequest).paint((Graphics2D) img.getGraphics(), mapRequest.getWidth(), mapRequest.getHeight());
        return img;
    }

    private BufferedImage getMap(String capas, String estilos) {
        return getMap(capas, estilos, W, H);
    }

    private static Stroke trazo(String color, float ancho) {
        Stroke s = new Stroke();
        s.setStroke(color);
        s.setStroke_width(ancho);
        // Opacity 1, so the stroke colour is painted exactly and can be matched pixel for pixel.
        s.setStroke_opacity(1f);
        return s;
    }

    private static Fill relleno(String color) {
        Fill f = new Fill();
        f.setFill(color);
        f.setFill_opacity(1f);
        return f;
    }

    /** Estilo de una regla con un simbolo, entre las escalas 0 y 100000 */
    private static FeatureTypeStyle estilo(String nombre, SLDRule regla, Symbolizer simbolo) {
        FeatureTypeStyle estilo = new FeatureTypeStyle();
        estilo.setName(nombre);
        estilo.setFeatureTypeName(nombre);
        // Style, feature type, rule and symbol all share one name. The links are set in both
        // directions, symbol to rule and rule to style, as well as through the sets.
        regla.setName(nombre);
        regla.setStyle(estilo);
        regla.setMinScaleDenominator(new Double(0));
        // The upper limit of 100000 keeps these test rules active at the default one metre per
        // pixel.
        regla.setMaxScaleDenominator(new Double(100000));
        simbolo.setName(nombre);
        simbolo.setRule(regla);
        Set simbolos = new HashSet();
        simbolos.add(simbolo);
        regla.setSymbols(simbolos);
        Set reglas = new HashSet();
        reglas.add(regla);
        estilo.setRules(reglas);
        return estilo;
    }

    private static PolygonSymbolizer poligonoRelleno(String color) {
        PolygonSymbolizer p = new PolygonSymbolizer();
        p.setFill(relleno(color));
        return p;
    }

    @Test
    public void dibujaLasCapasDelCatalogoConSusEstilos() {
        // capa del usuario (como la linea de GuardarLineaCommand): una linea azul en memoria
        FeatureSchemaWithPK esquema = new FeatureSchemaWithPK();
        esquema.addAttribute("GID", AttributeType.LONG);
        esquema.addAttribute("GEOM", AttributeType.GEOMETRY);
        FeaturePrimaryKeyType pk = new FeaturePrimaryKeyType();
        pk.addAttributeType("GID", AttributeType.LONG);
        // The primary key is declared on GID.
        esquema.setPrimaryKeyType(pk);
        BasicFeatureWithPK linea = new BasicFeatureWithPK(esquema);
        linea.setAttribute("GID", new Long(1));
        linea.setGeometry(new GeometryFactory().createLineString(new Coordinate[] {
            new Coordinate(X0 + 20, Y0 + 280), new Coordinate(X0 + 360, Y0 + 280) }));
        ArrayList lineas = new ArrayList();
        lineas.add(linea);
        Layer capaUsuario = new Layer();
        capaUsuario.setNombre("Linea del usuario");
        capaUsuario.setFeatureCollection(new FeatureCollectionOnMemory(lineas, esquema));
        LineSymbolizer simboloLinea = new LineSymbolizer();
        simboloLinea.setStroke(trazo("#0000ff", 3));
        Set estilos = new HashSet();
        estilos.add(estilo("Insercion", new SLDRule(), simboloLinea));
        capaUsuario.setStyles(estilos);
        usuario.addUserLayer(capaUsuario);

        // Layers and styles pair by position, so the user layer is drawn with the user's
        // "Insercion" style.
        BufferedImage img = getMap("Municipios,Recintos SigPac,Olivar,Linea del usuario",
            "Municipios,Recintos SigPac,Olivar,Insercion");

        // recinto 7 (50..150, 150..250 en pixeles): borde amarillo, relleno amarillo al 10 % sobre blanco
        assertTrue(cuenta(img, AMARILLO, 48, 190, 53, 191) > 0);
        assertTrue(cuenta(img, AMARILLO, 148, 170, 153, 171) > 0);
        int dentro = rgb(img, 70, 230);
        assertEquals(0xFF, dentro >> 16);
        assertEquals(0xFF, (dentro >> 8) & 0xFF);
        // Yellow at 10 % over white leaves red and green at 0xFF and blue near 255 x 0.9 = 229
        // (0xE5). The blue channel is therefore checked to lie strictly between 0xDD and 0xFF.
        assertTrue((dentro & 0xFF) > 0xDD && (dentro & 0xFF) < 0xFF);
        // etiqueta "7" del TextSymbolizer en el centro del recinto: texto negro con halo blanco
        assertTrue(cuenta(img, NEGRO, 90, 190, 110, 210) > 5);
        assertTrue(cuenta(img, BLANCO, 90, 190, 110, 210) > 5);
        // This patch lies inside the recinto but away from the label, so no white halo should
        // appear there.
        assertEquals(0, cuenta(img, BLANCO, 60, 160, 80, 180));
        // y la etiqueta "8" del otro recinto
        assertTrue(cuenta(img, NEGRO, 290, 190, 310, 210) > 5);
        // olivo (200, 50): circulo verde
        assertEquals(VERDE, rgb(img, 200, 50));
        // World (200, 250) is pixel (200, 50); at least 4 green pixels must be found around that
        // point.
        assertTrue(cuenta(img, VERDE, 195, 45, 205, 55) >= 4);
        // borde del municipio en x = 380, negro de dos pixeles
        assertTrue(cuenta(img, NEGRO, 377, 100, 383, 101) >= 2);
        // linea de la capa del usuario en y = 20
        assertTrue(cuenta(img, AZUL, 30, 18, 31, 23) >= 2);
        assertTrue(cuenta(img, AZUL, 350, 18, 351, 23) >= 2);
        // escala grafica (MapServerContext.isViewScale): bloques rojos y blancos abajo a la izquierda
        assertTrue(cuenta(img, ROJO, 20, 268, 60, 276) > 10);
    }

    @Test
    public void eligeLasReglasPorEscala() {
        String capas = "Recintos SigPac,Olivar";
        String estilos = "Recintos SigPac,Olivar";
        // 8000 m de ancho: regla de los olivos (hasta 10000) y de los recintos (hasta 30000)
        BufferedImage img = getMap(capas, estilos, 8000, 6000);
        assertTrue(cuenta(img, VERDE) > 0);
        assertTrue(cuenta(img, AMARILLO) > 0);
        // 20000 m: ya no los olivos
        img = getMap(capas, estilos, 20000, 15000);
        assertEquals(0, cuenta(img, VERDE));
        assertTrue(cuenta(img, AMARILLO) > 0);
        // 40000 m: tampoco los recintos
        img = getMap(capas, estilos, 40000, 30000);
        assertEquals(0, cuenta(img, VERDE));
        assertEquals(0, cuenta(img, AMARILLO));
    }

    @Test
    public void eligeLasFigurasPorElFiltroSQLDeLaRegla() {
        // estilo del usuario para la capa del catalogo: solo los recintos de olivar, en rojo
        SLDRule regla = new SLDRule();
        // The filter is a SQL condition on the layer's columns. Only recinto 7 has C_USO 'OV'.
        regla.setSqlFilter("C_USO = 'OV'");
        // The style is registered on the user under the same name that is then passed in the
        // styles parameter.
        usuario.addFeatureTypeStyle("Olivar en rojo", estilo("Olivar en rojo", regla, poligonoRelleno("#ff0000")));

        BufferedImage img = getMap("Recintos SigPac", "Olivar en rojo");

        assertEquals(ROJO, rgb(img, 100, 200));
        // Recinto 8 is left out by the filter, so its pixel stays the white of the background.
        assertEquals(BLANCO, rgb(img, 300, 200));
    }

    @Test
    public void eligeLasFigurasPorElFiltroXMLDeLaRegla() {
        // filtro OGC en XML (SLDRule.urlFilter leido por XMLFilterReader): C_USO = 'TA'
        SLDRule regla = new SLDRule();
        // The OGC filter is read from this classpath resource. It keeps only C_USO = 'TA', which
        // is recinto 8, so the result is the reverse of the SQL test.
        regla.setUrlFilter("/org/obnenia/sig/core/renderer/filtro_tierra_arable.xml");
        usuario.addFeatureTypeStyle("Tierra arable en azul",
            estilo("Tierra arable en azul", regla, poligonoRelleno("#0000ff")));

        BufferedImage img = getMap("Recintos SigPac", "Tierra arable en azul");

        assertEquals(BLANCO, rgb(img, 100, 200));
        assertEquals(AZUL, rgb(img, 300, 200));
    }
}
