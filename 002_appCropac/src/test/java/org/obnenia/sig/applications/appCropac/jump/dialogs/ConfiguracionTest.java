/*
 * Tests the orthophoto and data-server configuration dialogs opened by toolbox buttons 14 and 15.
 * Class setup starts the application and reads the current catalog values before any test can
 * change them. Each test starts from a reset application. After each test the dialogs are closed
 * and both catalog rows are written back from those saved values.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Configuración de la ortofoto y configuración de datos (servidor de datos_siia), por los
 * botones 14 y 15 de la caja de herramientas: leen y cambian las filas del catálogo, que la prueba
 * deja como estaban.
 */
public class ConfiguracionTest {

    /**
     * Reads the location of the raster accessor behind the orthophoto layer, joined through its
     * raster column and layer name.
     */
    private static final String UBICACION = "SELECT rda.T_UBICACION FROM raster_data_accesors rda, columnas_raster cr,"
        + " capas c WHERE cr.ID_DATA_ACCESOR = rda.ID AND cr.ID_CAPA = c.ID AND c.T_NOMBRE = 'Ortofoto 1:5.000  B/N 2001/03'";
    /**
     * Gives host and port as one "host:port" string, compared with the two dialog fields joined
     * the same way.
     */
    private static final String SERVIDOR = "SELECT CONCAT(T_HOST, ':', N_PUERTO) FROM data_sources WHERE T_DATA_BASE = 'datos_siia'";

    private static String ubicacion;
    private static String servidor;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        arranca();
        ubicacion = valor(CATALOGO, UBICACION);
        servidor = valor(CATALOGO, SERVIDOR);
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
    }

    @After
    public void dejaElCatalogo() throws Exception {
        cierraDialogos();
        // Splitting on the colon, "localhost:3306" gives {"localhost", "3306"}. The second part
        // goes into N_PUERTO unquoted.
        String[] hp = servidor.split(":");
        // The location row is restored only where it holds the test value, so nothing changes if
        // the test never wrote it.
        sql(CATALOGO, new String[] {
            "UPDATE raster_data_accesors SET T_UBICACION = '" + ubicacion + "' WHERE T_UBICACION = 'ortofotos/prueba'",
            "UPDATE data_sources SET T_HOST = '" + hp[0] + "', N_PUERTO = " + hp[1] + " WHERE T_DATA_BASE = 'datos_siia'"});
    }

    @Test
    public void laUbicacionDeLaOrtofotoSeGuardaEnElCatalogo() throws Exception {
        pulsaCaja(14);
        JDialog d = dialogo("Configuración Ortofoto");
        JTextField campo = (JTextField) busca(d.getContentPane(), JTextField.class, null);
        assertEquals(ubicacion, campo.getText());
        escribe(campo, "ortofotos/prueba");
        pulsa((JButton) busca(d.getContentPane(), JButton.class, "Aceptar"));
        contesta("Configuración Ortofoto");
        assertEquals("ortofotos/prueba", valor(CATALOGO, UBICACION));
        assertFalse(d.isShowing());
    }

    @Test
    public void elServidorDeDatosSeComprueba() throws Exception {
        pulsaCaja(15);
        JDialog d = dialogo("Configuración Datos");
        List campos = todos(d.getContentPane(), JTextField.class); // máquina, puerto
        assertEquals(servidor, ((JTextField) campos.get(0)).getText() + ":" + ((JTextField) campos.get(1)).getText());

        // A port that is not a number must raise the error message and leave the catalog row
        // unchanged.
        escribe((JTextField) campos.get(1), "tres mil");
        pulsa((JButton) busca(d.getContentPane(), JButton.class, "Aceptar"));
        assertEquals("Debe introducir un valor numérico para el Puerto.", contesta("Error al introducir los datos"));
        assertEquals(servidor, valor(CATALOGO, SERVIDOR));

        // After the error the same dialog is expected to be showing again, so the field list from
        // the first lookup is reused.
        d = dialogo("Configuración Datos");
        escribe((JTextField) campos.get(0), "127.0.0.1");
        escribe((JTextField) campos.get(1), servidor.split(":")[1]);
        pulsa((JButton) busca(d.getContentPane(), JButton.class, "Aceptar"));
        contesta("Actualización finalizada");
        // Lets queued Swing work finish before the catalog is read back.
        espera();
        assertEquals("127.0.0.1:" + servidor.split(":")[1], valor(CATALOGO, SERVIDOR));
        // el diálogo se muestra una sola vez: cerrado, no vuelve a aparecer
        assertFalse(d.isShowing());
    }
}
