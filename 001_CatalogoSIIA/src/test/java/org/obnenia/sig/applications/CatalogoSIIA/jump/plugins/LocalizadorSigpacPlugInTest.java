/*
 * Starts the shared SIIA once and toggles the locator dialog with its toolbar button, checking
 * visibility after each click, then hides it with the locator's own Close button. Each click runs
 * on the event thread and is waited for, so visibility is read after the handlers have run.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.obnenia.sig.applications.CatalogoSIIA.SiiaPrueba;

/** El boton "Localizador de parcelas SIGPAC" de la barra muestra y oculta el localizador. */
public class LocalizadorSigpacPlugInTest {

    @Test
    public void elBotonMuestraYOcultaElLocalizador() throws Exception {
        SiiaPrueba.arranca();
        final AbstractButton boton = SiiaPrueba.boton("Localizador de parcelas SIGPAC");
        final LocalizadorSigpac localizador = SiiaPrueba.contexto().getLocalizador();
        Window ventana = SwingUtilities.getWindowAncestor(localizador);
        assertEquals("Localizador de parcelas SIGPAC", ((JDialog) ventana).getTitle());
        // The dialog may already be open from start-up or an earlier test, so one click first
        // brings it to a known hidden state.
        if (ventana.isVisible()) {
            pulsa(boton);
        }
        assertFalse(ventana.isVisible());

        pulsa(boton);
        // isShowing is stricter than isVisible: it also needs the window to be displayable.
        assertTrue(ventana.isShowing());
        pulsa(boton);
        assertFalse(ventana.isVisible());

        // "Cerrar" del localizador tambien la oculta
        pulsa(boton);
        assertTrue(ventana.isShowing());
        pulsa(localizador.cerrarButton);
        assertFalse(ventana.isVisible());
    }

    private static void pulsa(final AbstractButton boton) throws Exception {
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                boton.doClick();
            }
        });
    }
}
