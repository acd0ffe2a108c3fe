package org.obnenia.sig.applications.appCropac.jump.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.RecintoBean;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

/**
 * El croquis actual escrito en XML (botón 12 de la caja de herramientas), y el XML leído de
 * nuevo (botón 13, ProcesaXmlDialog con los manejadores SAX de xml/).
 */
public class XmlCroquisTest {

    private static AppCropacApplicationContext contexto;

    private static File carpeta;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        contexto = arranca();
        carpeta = Files.createTempDirectory("cropac-xml").toFile();
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        // la lectura del XML deja sus datos en el diálogo del solicitante, que es el de toda la sesión
        enEDT(new Runnable() {
            public void run() {
                DatosUsuarioDialog d = contexto.getDatosUsuarioDialog();
                d.setNombreRazonSocial("");
                d.setCifNif("");
                d.setPrimerApellido("");
                d.setSegundoApellido("");
            }
        });
        File[] ficheros = carpeta.listFiles();
        for (int i = 0; i < ficheros.length; i++) {
            ficheros[i].delete();
        }
        carpeta.delete();
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
    }

    /**
     * Croquis sobre el recinto 1 y la mitad del 2 de la parcela 41-5-3-12, con un olivo de cada tipo; el
     * solicitante lleva una eñe.
     */
    @Test
    public void elCroquisEscritoEnXmlSeLeeIgual() throws Exception {
        final Geometry g = rectangulo(150);
        enEDT(new Runnable() {
            public void run() {
                creaCroquisConDatos("Cooperativa Olivarera Peña e Hijos", "F41000005");
                dibuja(g);
                olivo(1, "p", X0 + 50, Y0 + 50);
                olivo(2, "+", X0 + 20, Y0 + 70);
                olivo(3, "A", X0 + 130, Y0 + 50);
                olivo(4, "P", X0 + 140, Y0 + 60);
                olivo(5, "a", X0 + 110, Y0 + 30);
                contexto.refrescaCropacToolBox();
            }
        });
        List olivos = olivos();

        // "Guardar" con el nombre sin extensión
        guarda("croquis");
        File xml = new File(carpeta, "croquis.xml");
        assertTrue("no se ha escrito " + xml, xml.isFile());

        // Otra sesión sin croquis lee el fichero
        reinicia();
        pulsaCaja(13);
        lee(xml);
        assertTrue(contesta("CROPAC").startsWith("Parcela agrícola cargada con éxito"));

        Croquis leido = contexto.getCroquis();
        assertNotNull(leido);
        assertEquals("12", leido.getIdParcela());
        assertEquals(2.45, leido.getSuperficieDeclarada().doubleValue(), 1e-9);
        assertEquals("Impreso O (prueba)", leido.getImpresoBean().getDImpreso());
        assertEquals("Olivar (prueba)", leido.getCultivoBean().getDCultivo());
        assertEquals("Picual (prueba)", leido.getVariedadBean().getDVariedad());
        assertEquals("Cooperativa Olivarera Peña e Hijos", contexto.getUsuario().getNombreRazonSocial());
        assertEquals("F41000005", contexto.getUsuario().getCifnif());
        assertTrue(leido.getGeometry().toString(), leido.getGeometry().equalsExact(g));
        assertEquals(1, croquisFC().size());
        assertTrue(((Feature) croquisFC().getFeatures().get(0)).getGeometry().equalsExact(g));
        List recintos = new ArrayList();
        for (Iterator it = leido.getRecintosDeclarados().iterator(); it.hasNext();) {
            RecintoBean r = (RecintoBean) it.next();
            recintos.add(r.getCPv() + "-" + r.getCTm() + "-" + r.getCPol() + "-" + r.getCPar() + "-" + r.getCRec());
        }
        assertEquals("[41-5-3-12-1, 41-5-3-12-2]", recintos.toString());
        assertEquals(olivos, olivos());
    }

    /** Sin la capa "Olivar Parcela Agricola" (un catálogo que no la trae) el XML se escribe con sus recintos. */
    @Test
    public void elXmlSeEscribeSinLaCapaDeOlivos() throws Exception {
        final Geometry g = rectangulo(150);
        enEDT(new Runnable() {
            public void run() {
                creaCroquisConDatos("Cooperativa Olivarera", "F41000005");
                dibuja(g);
                contexto.refrescaCropacToolBox();
            }
        });
        Layer olivos = contexto.getLayer(AppCropacApplicationContext.LAYER_OLIVAR_AUX);
        contexto.removeLayer(AppCropacApplicationContext.LAYER_OLIVAR_AUX);
        try {
            guarda("sin-olivos.xml");
        } finally {
            contexto.addLayer(olivos, Boolean.TRUE, Boolean.TRUE);
        }
        String xml = new String(Files.readAllBytes(new File(carpeta, "sin-olivos.xml").toPath()), "ISO-8859-1");
        assertTrue(xml, xml.contains("parcela=\"12\" recinto=\"2\""));
    }

    /** "Guardar" (botón 12) el croquis actual con ese nombre en la carpeta de la prueba. */
    private static void guarda(final String nombre) throws Exception {
        pulsaCaja(12);
        final JFileChooser selector = (JFileChooser) busca(dialogo("Guardar").getContentPane(), JFileChooser.class, null);
        enEDT(new Runnable() {
            public void run() {
                selector.setSelectedFile(new File(carpeta, nombre));
                selector.approveSelection();
            }
        });
        espera();
    }

    /** Los olivos del croquis (capa "Olivar Parcela Agricola") como "tipo x y", ordenados. */
    private static List olivos() {
        List l = new ArrayList();
        for (Iterator it = olivosCroquisFC().iterator(); it.hasNext();) {
            Feature f = (Feature) it.next();
            Coordinate c = f.getGeometry().getCoordinate();
            l.add(f.getAttribute("C_TIPO") + " " + c.x + " " + c.y);
        }
        Collections.sort(l);
        return l;
    }

    /** En el diálogo "XML Cropac" (botón 13) escribe la ruta del fichero y pulsa Aceptar. */
    private static void lee(File xml) throws Exception {
        JDialog d = dialogo("XML Cropac");
        // el campo de la ruta (el JFileChooser del diálogo también lleva uno dentro)
        JTextField campo = null;
        for (int i = 0; i < d.getContentPane().getComponentCount(); i++) {
            if (d.getContentPane().getComponent(i) instanceof JTextField) {
                campo = (JTextField) d.getContentPane().getComponent(i);
            }
        }
        final JTextField ruta = campo;
        final String camino = xml.getAbsolutePath();
        enEDT(new Runnable() {
            public void run() {
                ruta.setText(camino);
            }
        });
        pulsa((JButton) busca(d.getContentPane(), JButton.class, "Aceptar"));
    }

    /**
     * Un XML sin GEOMETRY (o con una no válida) da al croquis la unión de sus recintos declarados, en la
     * capa y en el croquis de la sesión (el que usan la información, los olivos, el informe y el XML).
     */
    @Test
    public void unXmlSinGeometriaTomaLaDeSusRecintos() throws Exception {
        File xml = new File(carpeta, "sin-geometria.xml");
        Writer w = new OutputStreamWriter(new FileOutputStream(xml), "ISO-8859-1");
        w.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<PAC año=\"2006\" nombre=\"José\" apellido1=\"Núñez\" apellido2=\"Ruiz\" razonSocial=\"\" cifNif=\"12345678Z\" fecha=\"\">\n"
            + "   <PARCELA id=\"7\" impreso=\"Impreso O (prueba)\" cultivo=\"Olivar (prueba)\" variedad=\"\" superficie=\"2.00\">\n"
            + "      <RECINTOS>\n"
            + "         <RECINTO  provincia=\"41\" municipio=\"5\" poligono=\"3\" parcela=\"12\" recinto=\"1\" superficie=\"1.00\" superficieOleicolaAdmisible=\"0.00\" />\n"
            + "         <RECINTO  provincia=\"41\" municipio=\"5\" poligono=\"3\" parcela=\"12\" recinto=\"2\" superficie=\"1.00\" superficieOleicolaAdmisible=\"0.00\" />\n"
            + "      </RECINTOS>\n"
            + "   </PARCELA>\n"
            + "</PAC>\n");
        w.close();

        pulsaCaja(13);
        lee(xml);
        assertTrue(contesta("CROPAC").startsWith("Parcela agrícola cargada con éxito"));
        Geometry recintos12 = rectangulo(200);
        Geometry dibujo = ((Feature) croquisFC().getFeatures().get(0)).getGeometry();
        assertTrue(dibujo.toString(), dibujo.equals(recintos12));
        assertNotNull("el croquis no tiene geometría", contexto.getCroquis().getGeometry());
        assertTrue(contexto.getCroquis().getGeometry().equals(recintos12));
        assertEquals("José", contexto.getUsuario().getNombreRazonSocial());
        assertEquals("Núñez", contexto.getUsuario().getPrimerApellido());
    }

    @Test
    public void unXmlCortadoNoSeCarga() throws Exception {
        File xml = new File(carpeta, "cortado.xml");
        Writer w = new OutputStreamWriter(new FileOutputStream(xml), "ISO-8859-1");
        w.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<PAC año=\"2006\" nombre=\"José\" apellido1=\"Núñez\" apellido2=\"Ruiz\" razonSocial=\"\" cifNif=\"12345678Z\" fecha=\"\">\n"
            + "   <PARCELA id=\"7\" impreso=\"Impreso O (prueba)\" cultivo=\"Olivar (prueba)\" variedad=\"\" superficie=\"2.00\">\n"
            + "      <RECINTOS>\n"
            + "         <RECINTO  provincia=\"41\" municipio=\"5\" poligono=\"3\" parcela=\"12\" recinto=\"1\" superficie=\"1.00\" superficieOleicolaAdmisible=\"0.00\" />\n");
        w.close();

        pulsaCaja(13);
        lee(xml);
        assertEquals("No se ha podido cargar su parcela agrícola. El XML especificado no es válido.", contesta("CROPAC"));
        assertEquals(0, croquisFC().size());
    }
}
