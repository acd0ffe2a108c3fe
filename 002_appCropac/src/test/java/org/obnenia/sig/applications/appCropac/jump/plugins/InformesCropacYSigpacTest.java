package org.obnenia.sig.applications.appCropac.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.awt.Window;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.reports.VisorJasper;

import com.vividsolutions.jts.geom.Geometry;

/**
 * El informe Cropac del croquis actual (botón 11 de la caja de herramientas: informeCropac.jasper
 * con subinformeCropac.jasper), y el informe SIGPAC de la parcela elegida en el localizador
 * (informeSigpac.jasper con subinformeUsosSuperficie.jasper). Se leen los textos de las páginas
 * llenas que muestra VisorJasper.
 */
public class InformesCropacYSigpacTest {

    private static AppCropacApplicationContext contexto;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        contexto = arranca();
        // frutales de cáscara: un almendro en el recinto 1, un nogal en el recinto 2 y un algarrobo fuera
        // del croquis; y la zona de vuelo de la ortofoto
        sql(DATOS, new String[] {
            "INSERT INTO frutales_cascara (GID, ESPECIE, GEOM) VALUES (9101, 1, GeomFromText('POINT(" + (X0 + 20) + " " + (Y0 + 20) + ")')),"
                + " (9102, 4, GeomFromText('POINT(" + (X0 + 110) + " " + (Y0 + 20) + ")')),"
                + " (9103, 2, GeomFromText('POINT(" + (X0 + 250) + " " + (Y0 + 50) + ")'))",
            "INSERT INTO fechas_vuelo (GID, FECHA, GEOM) VALUES (9101, '2004-07-15', " + cuadrado(X0 - 1000, Y0 - 1000, 3000) + ")"});
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        // These GIDs must match the ones inserted in arrancaAplicacion.
        sql(DATOS, new String[] {
            "DELETE FROM frutales_cascara WHERE GID BETWEEN 9101 AND 9103",
            "DELETE FROM fechas_vuelo WHERE GID = 9101"});
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
    }

    /**
     * Croquis sobre el recinto 1 y la mitad del 2 de la parcela 41-5-3-12, con un olivo plantado (p) en el
     * recinto 1 y, en el recinto 2, el olivo sustitutivo del SIGPAC arrancado (A) y otro reemplazado (P).
     */
    @Test
    public void elInformeDelCroquisLlevaSusRecintosOlivosYFrutales() throws Exception {
        final Geometry g = rectangulo(150);
        enEDT(new Runnable() {
            public void run() {
                creaCroquisConDatos("ACME SL", "B12345674");
                dibuja(g);
                olivo(1, "p", X0 + 50, Y0 + 50);
                olivo(2, "A", X0 + 130, Y0 + 50);
                olivo(3, "P", X0 + 140, Y0 + 60);
                contexto.refrescaCropacToolBox();
            }
        });

        pulsaCaja(11);
        VisorJasper visor = visor();
        try {
            List textos = textos(informe(visor));
            String texto = textos.toString();
            // The report's field texts start with a space. contains needs the whole element to
            // match, so the space is part of the expected value.
            assertTrue(texto, textos.contains(" B12345674"));
            assertTrue(texto, textos.contains(" ACME SL"));
            assertTrue(texto, textos.contains(" Impreso O (prueba)  -  "));
            assertTrue(texto, textos.contains(" Olivar (prueba)"));
            assertTrue(texto, textos.contains(" Picual (prueba)"));
            // DecimalFormat uses the default locale, like the report, so the decimal separator
            // agrees.
            assertTrue(texto, textos.contains(new DecimalFormat("##0.00").format(2.45)));
            // un recinto por fila: pv, mun, pol, par, rec, sup. recinto, sup. en el croquis, uso; olivos del
            // SIGPAC (A, S, N), del croquis (+, p, a, A, P) y la superficie oleícola admisible
            fila(textos, new String[] {"41", "5", "3", "12", "1", "1.00", "1.00", "QOV",
                "0", "0", "0", "0", "1", "0", "0", "0", "0.00"});
            // Recinto 2 has the SIGPAC sustitutivo (S = 1), and in the croquis one A and one P.
            // Its admisible area is the 0.50 ha that lies in the croquis.
            fila(textos, new String[] {"41", "5", "3", "12", "2", "1.00", "0.50", "QTA",
                "0", "1", "0", "0", "0", "0", "1", "1", "0.50"});
            // totales de la parcela: superficies, olivos del SIGPAC, frutales (de los dos recintos) y olivos
            // marcados en el croquis
            fila(textos, new String[] {"Superficie total de los recintos (ha):", "2.00"});
            // 2.00 is the two recintos of 1.00 ha each. 2.45 is the declared surface, independent
            // of the drawing.
            fila(textos, new String[] {"Superficie declarada de la parcela (ha):", "2.45"});
            fila(textos, new String[] {"Sustitutivos:", "1", "Total olivos SIGPAC:", "1"});
            // The almendro is in recinto 1 and the nogal in recinto 2. The algarrobo is outside
            // the croquis and is not counted, so the total is 2.
            fila(textos, new String[] {"Almendros:", "1", "Algarrobos:", "0"});
            fila(textos, new String[] {"Nogales:", "1"});
            fila(textos, new String[] {"Total frutales de cáscara:", "2"});
            fila(textos, new String[] {"Admisibles arrancados (A):", "1", "Admisibles reemplazados (P):", "1",
                "Adicionales plantados (p):", "1"});
            fila(textos, new String[] {"Total olivos marcados en el croquis:", "3"});
            // subinforme: un olivo marcado por fila, numerados
            fila(textos, new String[] {"1", "41", "5", "3", "12", "1", String.valueOf(X0 + 50), String.valueOf(Y0 + 50), "p"});
            // Only the first subinforme row is checked with its number. The others start at the
            // provincia so the check does not depend on numbering.
            fila(textos, new String[] {"41", "5", "3", "12", "2", String.valueOf(X0 + 130), String.valueOf(Y0 + 50), "A"});
            fila(textos, new String[] {"41", "5", "3", "12", "2", String.valueOf(X0 + 140), String.valueOf(Y0 + 60), "P"});
            // The Cropac report is expected to carry exactly one image.
            assertEquals(texto, 1, imagenes(informe(visor)));
        } finally {
            cierra(visor);
        }
    }

    @Test
    public void elInformeSigpacDeLaParcelaListaRecintosUsosYSuperficies() throws Exception {
        creaCroquis(); // el solicitante
        pulsaBarra("Localizador de parcelas SIGPAC");
        dialogo("Localizador de parcelas SIGPAC");
        LocalizadorVisorSigpac loc = contexto.getLocalizador();
        elige(loc.jComboProvincia, "41 - Sevilla");
        elige(loc.jComboBoxMunicipio, "5 - Municipio Cropac");
        elige(loc.jComboBoxPoligono, "3");
        elige(loc.jComboBoxParcela, "12");
        espera();
        assertTrue(loc.informeButton.isEnabled());

        pulsa(loc.informeButton);
        VisorJasper visor = visor();
        try {
            JasperPrint informe = informe(visor);
            List textos = textos(informe);
            String texto = textos.toString();
            DecimalFormat ha = new DecimalFormat("#,##0.0000");
            DecimalFormat m = new DecimalFormat("##0.00");
            assertTrue(texto, textos.contains("Provincia: 41 - Sevilla"));
            assertTrue(texto, textos.contains("Municipio: 5 - Municipio Cropac"));
            assertTrue(texto, textos.contains("Polígono: 3   Parcela: 12"));
            assertTrue(texto, textos.contains("2005")); // año de renovación catastral
            assertTrue(texto, textos.contains("HUSO: 30"));
            // X and Y are the parcel's centroid, formatted with two decimals as the report shows
            // them.
            assertTrue(texto, textos.contains("X: " + m.format(X0 + 150)));
            assertTrue(texto, textos.contains("Y: " + m.format(Y0 + 50)));
            assertTrue(texto, textos.contains("Fecha de vuelo de la foto del centroide de la parcela: 2004-07-15"));
            // recinto, uso, superficie (ha), incidencias, coef. regadío, olivos antes de 1998, adicionales,
            // sustitutivos y total
            fila(textos, new String[] {"1", "QOV", ha.format(1), "9101,9112", "8.5", "0", "0", "0", "0"});
            fila(textos, new String[] {"2", "QTA", ha.format(1), "-----", "0.0", "0", "0", "1", "1"});
            fila(textos, new String[] {"3", "QOV", ha.format(1), "-----", "0.0", "0", "0", "0", "0"});
            // Three recintos of 1 ha each give the 3 ha total.
            fila(textos, new String[] {"Total parcela", ha.format(3), "0", "0", "1", "1"});
            // superficie por uso (subinforme)
            fila(textos, new String[] {"QOV", ha.format(2)});
            // QOV has 2 ha from recintos 1 and 3. QTA has 1 ha from recinto 2.
            fila(textos, new String[] {"QTA", ha.format(1)});
            assertTrue(texto, textos.contains("B12345674"));
            assertEquals(texto, 2, imagenes(informe)); // el logo y el mapa
        } finally {
            cierra(visor);
        }
    }

    // ------------------------------------------------------------------ informe mostrado

    /** Comprueba que los textos van seguidos en las páginas del informe. */
    private static void fila(List textos, String[] esperados) {
        // indexOfSubList needs the expected texts consecutive, in order and equal. The texts of
        // all pages are joined, so a row split across pages still matches.
        assertTrue(Arrays.asList(esperados) + " en " + textos,
            Collections.indexOfSubList(textos, Arrays.asList(esperados)) >= 0);
    }

    /** El VisorJasper que se muestra (espera hasta 30 s). */
    private static VisorJasper visor() throws Exception {
        // Polls every 200 ms for up to 30 s. The window must be showing, not just created.
        long fin = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < fin) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                if (ws[i] instanceof VisorJasper && ws[i].isShowing()) {
                    return (VisorJasper) ws[i];
                }
            }
            Thread.sleep(200);
        }
        // Always fails with the message. The return only satisfies the compiler.
        assertNotNull("no se muestra el informe", null);
        return null;
    }

    private static void cierra(final VisorJasper visor) throws Exception {
        enEDT(new Runnable() {
            public void run() {
                visor.dispose();
            }
        });
    }

    /** El informe lleno que muestra el visor (JasperViewer.viewer -> JRViewer.viewerContext). */
    private static JasperPrint informe(VisorJasper visor) throws Exception {
        // Reflection reads the private fields "viewer" of JasperViewer and "viewerContext" of
        // JRViewer. If either name changes in the library, getDeclaredField throws
        // NoSuchFieldException. The cast below relies on VisorJasper being a JasperViewer.
        Field viewer = net.sf.jasperreports.view.JasperViewer.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        return ((JRViewerController) contexto.get(viewer.get(visor))).getJasperPrint();
    }

    private static List textos(JasperPrint informe) {
        List textos = new ArrayList();
        List imagenes = new ArrayList();
        // Pages are walked in order, so texts keep their reading order across pages.
        for (Iterator it = informe.getPages().iterator(); it.hasNext();) {
            recoge(((JRPrintPage) it.next()).getElements(), textos, imagenes);
        }
        return textos;
    }

    /**
     * The same walk as textos, keeping only the image count.
     */
    private static int imagenes(JasperPrint informe) {
        List textos = new ArrayList();
        List imagenes = new ArrayList();
        for (Iterator it = informe.getPages().iterator(); it.hasNext();) {
            recoge(((JRPrintPage) it.next()).getElements(), textos, imagenes);
        }
        return imagenes.size();
    }

    private static void recoge(List elementos, List textos, List imagenes) {
        for (Iterator it = elementos.iterator(); it.hasNext();) {
            JRPrintElement e = (JRPrintElement) it.next();
            if (e instanceof JRPrintText) {
                // getFullText gives the whole text, not only the part cut to fit the element.
                textos.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintImage) {
                imagenes.add(((JRPrintImage) e).getRenderer());
            } else if (e instanceof JRPrintFrame) {
                // Frames are walked recursively, so nested texts and images are collected in
                // place.
                recoge(((JRPrintFrame) e).getElements(), textos, imagenes);
            }
        }
    }
}
