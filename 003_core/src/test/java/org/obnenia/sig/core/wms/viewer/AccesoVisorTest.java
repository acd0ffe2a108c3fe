package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Por HTTP: lista de aplicaciones, entrada con usuario (y contraseña erronea), entrada
 * generica, inicio de la sesion GIS y URL del mapa, que el servidor de mapas de la misma
 * aplicacion web convierte en imagen.
 */
public class AccesoVisorTest {

    /**
     * Every test class starts and stops the same test web application, whose servlets answer these
     * requests.
     */
    @BeforeClass
    public static void arranca() throws Exception {
        VisorWebPrueba.arranca();
    }

    @AfterClass
    public static void para() throws Exception {
        VisorWebPrueba.para();
    }

    @Test
    public void listaLasAplicacionesWeb() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = navegador.accion("InicioAplicaciones");
        assertEquals(200, navegador.estado);
        assertTrue(navegador.tipo, navegador.tipo.startsWith("text/html"));
        assertTrue(pagina, pagina.contains("<td class=\"nombre\">Visor SIGPAC</td>"));
        // Visor SIGPAC has id 4, the aplicacion value the other tests send.
        assertTrue(pagina.contains("<td class=\"id\">4</td>"));
        // solo las aplicaciones WEB: las de escritorio del catalogo no se listan
        assertFalse(pagina.contains("SIIA v1.0"));
    }

    @Test
    public void entraConUsuarioYContrasenya() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = navegador.accion("ControlDeAcceso", new String[] { "login", "siia", "password", "siia",
            "aplicacion", "4", "width", "1000", "height", "750" });
        assertEquals("Visor SIGPAC", VisorWebPrueba.elemento(pagina, "aplicacion"));
        assertEquals("VISOR_SIGPAC", VisorWebPrueba.elemento(pagina, "imagen"));
        assertEquals("siia", VisorWebPrueba.elemento(pagina, "usuario"));
        assertEquals("1000x750", VisorWebPrueba.elemento(pagina, "resolucion"));
        // los modulos de escritorio del usuario no son de la aplicacion web
        assertFalse(pagina, pagina.contains("<li>Zoom</li>"));
    }

    @Test
    public void rechazaUnaContrasenyaErronea() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = navegador.accion("ControlDeAcceso", new String[] { "login", "siia", "password", "otra",
            "aplicacion", "4", "width", "1000", "height", "750" });
        // The prefix stops before the accented letter, so the check does not depend on the page
        // encoding.
        assertTrue(pagina, VisorWebPrueba.elemento(pagina, "mensajeError").startsWith("No es posible iniciar sesi"));
        assertNull(VisorWebPrueba.elemento(pagina, "aplicacion"));
        // sin contraseña el formulario no valida
        pagina = navegador.accion("ControlDeAcceso", new String[] { "login", "siia", "aplicacion", "4" });
        // A missing password fails form validation, with a different message from a wrong
        // password.
        assertTrue(pagina, VisorWebPrueba.elemento(pagina, "mensajeError").startsWith("Usuario o password incorrectos"));
    }

    @Test
    public void entraComoUsuarioGenericoConLaExtensionCompleta() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = navegador.accion("AccesoUsuarioGenerico", new String[] { "aplicacion", "4", "width", "1000", "height", "750" });
        assertEquals("Visor SIGPAC", VisorWebPrueba.elemento(pagina, "aplicacion"));
        // The generic user shows as an empty name, not as a missing element.
        assertEquals("", VisorWebPrueba.elemento(pagina, "usuario"));
        assertEquals("1000x750", VisorWebPrueba.elemento(pagina, "resolucion"));
        // sin extension inicial, el visor abre con la de las capas del usuario (Andalucia) y la
        // proporcion de la imagen; a esa escala solo se dibujan las capas del usuario
        pagina = navegador.accion("InicializaGISSession");
        // The full width of 533100 m times 420/700 gives the 319860 m height. 700 x 420 is the
        // image drawn for a 1000 x 750 screen.
        assertArrayEquals(new double[] { 98617.7, 3983920, 631717.7, 4303780 }, VisorWebPrueba.bbox(pagina), 0.01);
        String url = VisorWebPrueba.elemento(pagina, "urlPeticion");
        // Style names contain spaces, so they are sent as %20, as a browser would send them.
        navegador.get("/servlet/wms?" + url.replace(" ", "%20"));
        assertEquals("image/jpeg", navegador.tipo);
    }

    @Test
    public void iniciaLaSesionYPideElMapa() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = navegador.entraEnElVisor();
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "INICIALIZA_MENU"));
        // imagen de 0.7 x 0.56 de la pantalla, la extension inicial pedida (2000 x 2000 m) con la
        // proporcion de la imagen
        assertEquals("700 x 420", VisorWebPrueba.elemento(pagina, "tamanyo"));
        // The 2000 m width centred on 400000 gives 2000 x 420/700 = 1200 m of height, centred on
        // 4100000.
        assertEquals("399000.0,4099400.0,401000.0,4100600.0", VisorWebPrueba.elemento(pagina, "bbox"));
        String url = VisorWebPrueba.elemento(pagina, "urlPeticion");
        assertTrue(url, url.startsWith("bbox=399000.0,4099400.0,401000.0,4100600.0&styles="));
        assertTrue(url, url.contains("&Format=image/jpeg&request=GetMap&layers="));
        assertTrue(url, url.endsWith("&width=700&height=420&srs=EPSG:0"));
        // las capas, cada una con su estilo
        String capas = url.substring(url.indexOf("&layers=") + 8, url.indexOf("&width"));
        String estilos = url.substring(url.indexOf("&styles=") + 8, url.indexOf("&Format"));
        assertEquals("LOCALIZADOR_PARCELAS_SIGPAC,INSERCION_EN_MAPA,PARCELA_CROQUIS_AUX,OLIVAR,FRUTALES_CON_CASCARA,"
            + "RECINTOS_SIGPAC,POLIGONOS_SIGPAC", capas);
        // There is one style per layer, in the same order.
        assertEquals("Localizador web,Insercion web,Croquis web,Olivar web,Frutales web,Recintos web,Poligonos web", estilos);
        assertTrue(pagina.contains("<img id=\"mapa\" src=\"/siia/servlet/wms?" + url + "\""));

        // como un navegador, que pide la imagen con los espacios de los nombres de estilo codificados
        byte[] imagen = navegador.get("/servlet/wms?" + url.replace(" ", "%20"));
        assertEquals("image/jpeg", navegador.tipo);
        BufferedImage mapa = ImageIO.read(new ByteArrayInputStream(imagen));
        assertEquals(700, mapa.getWidth());
        assertEquals(420, mapa.getHeight());
    }

    @Test
    public void unaAccionDesconocidaLlevaALaPaginaDeError() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        // An unknown action still answers 200 and shows the error page.
        String pagina = navegador.accion("NoExiste");
        assertEquals(200, navegador.estado);
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "error"));
    }
}
