/*
 * Checks the applicant dialog and the new-croquis dialog by filling their fields, pressing Guardar
 * and answering the message boxes, then reading the user and croquis held by the context. The
 * application is started once and reset before each test. The tests rely on the dialogs being the
 * same for the whole session, so a list of fields read once stays valid after the dialog is shown
 * again. One test inserts a variety row into the database and removes it in a finally block.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.awt.Button;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.Usuario;

/**
 * Datos del solicitante (con el CIF/NIF comprobado) y nuevo croquis (con los desplegables
 * de cropac2006), por los botones 1 y 2 de la caja de herramientas.
 */
public class DatosUsuarioYNuevoCroquisTest {

    private static AppCropacApplicationContext contexto;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        contexto = arranca();
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
    }

    @Test
    public void losDatosDelSolicitanteSeGuardanConUnCifNifValido() throws Exception {
        pulsaCaja(1);
        JDialog d = dialogo("Datos de solicitante");
        List campos = todos(d.getContentPane(), JTextField.class); // nombre, CIF/NIF, apellidos
        escribe((JTextField) campos.get(0), "ACME SL");
        // The identifier is rejected: a warning appears and no user is created.
        escribe((JTextField) campos.get(1), "B12345678");
        pulsa((Button) busca(d.getContentPane(), Button.class, "Guardar"));
        assertEquals("El valor del 'CIF/NIF' no es correcto", contesta("Atención"));
        assertNull(contexto.getUsuario());

        d = dialogo("Datos de solicitante");
        // The field objects read earlier are reused; only the identifier changes, to one that is
        // accepted.
        escribe((JTextField) campos.get(1), "B12345674");
        pulsa((Button) busca(d.getContentPane(), Button.class, "Guardar"));
        contesta("Guardar Datos Usuario");
        espera();
        Usuario u = contexto.getUsuario();
        assertEquals("ACME SL", u.getNombreRazonSocial());
        assertEquals("B12345674", u.getCifnif());
        // Surnames left blank are stored as empty strings, not null.
        assertEquals("", u.getPrimerApellido());
        assertEquals("", u.getSegundoApellido());
        // Saving also closes the dialog.
        assertTrue(!d.isShowing());
    }

    /** La parcela del croquis con los desplegables: impreso, cultivo, variedad y régimen. */
    private static JDialog rellenaParcela(String cultivo, String numero) throws Exception {
        // The applicant is set on the context directly, without going through the applicant
        // dialog.
        contexto.createUsuario("ACME SL", "", "", "B12345674");
        pulsaCaja(2);
        JDialog d = dialogo("Nueva Parcela Agrícola");
        List combos = todos(d.getContentPane(), JComboBox.class); // cultivo, variedad, impreso, régimen
        List campos = todos(d.getContentPane(), JTextField.class); // superficie, número de parcela
        // Impreso, crop and regime are chosen here; the variety is left to the caller, since its
        // list depends on the chosen crop.
        elige((JComboBox) combos.get(2), "Impreso O (prueba)");
        elige((JComboBox) combos.get(0), cultivo);
        elige((JComboBox) combos.get(3), "Pago único (prueba)");
        // The number comes from the caller, so a test can pass an invalid one such as "0".
        escribe((JTextField) campos.get(1), numero);
        escribe((JTextField) campos.get(0), "2.45");
        return d;
    }

    @Test
    public void elNuevoCroquisTomaLosDatosDeLaParcela() throws Exception {
        JDialog d = rellenaParcela("Olivar (prueba)", "12");
        JComboBox variedad = (JComboBox) todos(d.getContentPane(), JComboBox.class).get(1);
        elige(variedad, "Picual (prueba)");
        pulsa((Button) busca(d.getContentPane(), Button.class, "Guardar"));
        contesta("Guardar Croquis");
        espera();
        Croquis c = contexto.getCroquis();
        assertEquals("12", c.getIdParcela());
        assertEquals("91", c.getImpresoBean().getCImpreso());
        assertEquals("Olivar (prueba)", c.getCultivoBean().getDCultivo());
        assertEquals("9101", c.getVariedadBean().getCVariedad());
        assertEquals(2.45, c.getSuperficieDeclarada().doubleValue(), 1e-9);
        assertEquals("Pago único (prueba)", c.getRegimenBean().getDRegimenAyuda());
        // A new croquis has no drawing yet.
        assertNull(c.getGeometry());
    }

    /** Abandonado el croquis guardado, el diálogo se abre de nuevo con sus desplegables. */
    @Test
    public void seHaceUnSegundoCroquisTrasElPrimero() throws Exception {
        JDialog d = rellenaParcela("Olivar (prueba)", "12");
        elige((JComboBox) todos(d.getContentPane(), JComboBox.class).get(1), "Picual (prueba)");
        pulsa((Button) busca(d.getContentPane(), Button.class, "Guardar"));
        contesta("Guardar Croquis");
        // Pressing the button again with a croquis saved shows a warning; once it is answered, the
        // croquis is dropped and the dialog reopens.
        pulsaCaja(2);
        contesta("Atención");
        d = dialogo("Nueva Parcela Agrícola");
        assertNull(contexto.getCroquis());
        List combos = todos(d.getContentPane(), JComboBox.class);
        elige((JComboBox) combos.get(0), "Olivar (prueba)");
        // Choosing the crop fills the variety combo again.
        assertTrue(elementos((JComboBox) combos.get(1)).contains("Picual (prueba)"));
    }

    /** Tras la variedad "..." se muestran las demás variedades del cultivo */
    @Test
    public void laVariedadTrasLosPuntosSeMuestra() throws Exception {
        // Extra variety for the crop the test later selects; the finally block deletes it by its
        // code so other tests do not see it.
        sql(CROPAC, new String[] {"INSERT INTO cropac06_variedades VALUES ('92', '9202', 'Marcona (prueba)')"});
        try {
            // el diálogo es el de toda la sesión: se cambia de cultivo para leer sus variedades
            List combos = todos(rellenaParcela("Olivar (prueba)", "1").getContentPane(), JComboBox.class);
            // Switching crop makes the dialog reload the variety list for the new crop.
            elige((JComboBox) combos.get(0), "Almendro (prueba)");
            List variedades = elementos((JComboBox) combos.get(1));
            assertTrue(variedades.toString(), variedades.contains("Marcona (prueba)"));
        } finally {
            cierraDialogos();
            sql(CROPAC, new String[] {"DELETE FROM cropac06_variedades WHERE C_VARIEDAD = '9202'"});
        }
    }

    @Test
    public void unNumeroDeParcelaNoPositivoNoCreaElCroquis() throws Exception {
        JDialog d = rellenaParcela("Almendro (prueba)", "0");
        // la única variedad del almendro es "...": se muestra "No existe Variedad"
        JComboBox variedad = (JComboBox) todos(d.getContentPane(), JComboBox.class).get(1);
        assertEquals(1, variedad.getItemCount());
        assertEquals("No existe Variedad", variedad.getItemAt(0).toString());
        pulsa((Button) busca(d.getContentPane(), Button.class, "Guardar"));
        // A non-positive parcel number is refused with this message.
        assertEquals("Debe introducir un valor numérico positivo para 'Número de parcela'",
            contesta("No es posible crear el Croquis"));
        cierraDialogos();
        // After the dialogs close, no croquis exists.
        espera();
        assertNull(contexto.getCroquis());
    }
}
