package org.obnenia.sig.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.JUMPWorkbench;

import java.awt.GraphicsEnvironment;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.obnenia.sig.core.io.dataaccesor.JumpDataAccesorBusyMonitor;

/**
 * FeatureCollectionOnDemand con el monitor de ocupado del workbench
 * (JumpDataAccesorBusyMonitor + WaitJDialog). Necesita pantalla (xvfb-run).
 */
public class FeatureCollectionOnDemandWorkbenchTest extends CapaOnDemandPrueba {
    /**
     * Con el monitor del workbench la consulta vuelve enseguida vacia; el dialogo
     * de espera la resuelve en otro hilo, la guarda en la cache y repinta, y la
     * siguiente consulta de la vista ya tiene las features.
     */
    @Test
    public void monitorDelWorkbenchCargaEnSegundoPlano() throws Exception {
        Assume.assumeFalse("necesita pantalla (xvfb-run)", GraphicsEnvironment.isHeadless());
        JUMPWorkbench workbench = new JUMPWorkbench("prueba");
        workbench.getFrame().addTaskFrame();
        fc.getDataAccesor().setBusyMonitor(
                new JumpDataAccesorBusyMonitor(fc.getDataAccesor(), workbench.getContext()));
        Envelope vista = new Envelope(-5, 35, -5, 15);
        assertEquals(0, fc.query(vista).size());
        long limite = System.currentTimeMillis() + 20000;
        List features = fc.query(vista);
        while (features.isEmpty() && System.currentTimeMillis() < limite) {
            Thread.sleep(50);
            features = fc.query(vista);
        }
        assertEquals("[OV, TA]", usos(features).toString());
        assertTrue(fc.getDataAccesor().getCache().isCached(vista, null));
    }
}
