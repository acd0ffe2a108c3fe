package org.obnenia.sig.applications.CatalogoSIIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import javax.swing.JDialog;

import org.junit.Test;
import org.obnenia.sig.core.context.ContextManager;

/**
 * El arranque del SIIA v1.0 (README): catalogo de config.properties, usuario de workbench.properties,
 * pantalla "Cargando datos", capas del usuario y plug-ins de la aplicacion desde las filas del catalogo.
 */
public class CatalogoSiiaPlugInTest {

    @Test
    public void arrancaConLasCapasYLosPlugInsDelCatalogo() throws Exception {
        WorkbenchFrame marco = SiiaPrueba.arranca();

        JDialog carga = SiiaPrueba.pantallaDeCarga();
        assertNotNull("no se ha mostrado la pantalla \"Cargando datos\"", carga);
        // isDisplayable turns false only after dispose. A dialog that was merely hidden would fail
        // here.
        assertFalse("la pantalla \"Cargando datos\" sigue abierta", carga.isDisplayable());
        assertEquals("SIIA v1.0", marco.getActiveInternalFrame().getTitle());

        // el contexto se publica con el nombre de la aplicacion del catalogo
        assertSame(SiiaPrueba.contexto(), ContextManager.getInstance().getApplicationContext("SIIA v1.0"));

        // capas activas del usuario siia en SIIA v1.0, con el nombre publico del catalogo
        LayerManager capas = marco.getContext().getLayerManager();
        String[] nombres = { "Municipios", "Polígonos SigPac", "Recintos SigPac", "Olivar" };
        for (int i = 0; i < nombres.length; i++) {
            assertNotNull("falta la capa " + nombres[i], capas.getLayer(nombres[i]));
            // Each catalogue name must resolve to the same Layer object in the workbench and in
            // the application context, not just a layer with an equal name.
            assertSame(capas.getLayer(nombres[i]), SiiaPrueba.contexto().getLayer(nombres[i]));
        }

        // plug-ins de la aplicacion (modulos del catalogo) en la barra de herramientas
        assertNotNull(SiiaPrueba.boton("Localizador de parcelas SIGPAC"));
        assertNotNull(SiiaPrueba.boton("Información del Recinto SIGPAC"));
        assertNotNull(SiiaPrueba.contexto().getLocalizador());
    }
}
