package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitor de ocupado para el workbench de JUMP: la consulta se pasa al dialogo
 * de espera (WaitJDialog), que la resuelve en otro hilo mostrando una barra de
 * progreso por tabla, guarda el resultado en la cache del data accesor y repinta
 * la vista. La consulta devuelve las features cargadas por el panel de espera.
 */
public class JumpDataAccesorBusyMonitor implements DataAccesorBusyMonitor {

    /** Un unico dialogo de espera por workbench, compartido por todas las capas */
    private static Map dialogos = new HashMap();

    private AbstractJumpDataAccesor dataAccesor;
    private WorkbenchContext context;

    public JumpDataAccesorBusyMonitor(AbstractJumpDataAccesor dataAccesor, WorkbenchContext context) {
        this.dataAccesor = dataAccesor;
        this.context = context;
    }

    private WaitJDialog getDialogo() {
        synchronized (dialogos) {
            WaitJDialog dialogo = (WaitJDialog) dialogos.get(context);
            if (dialogo == null) {
                dialogo = new WaitJDialog(context);
                dialogos.put(context, dialogo);
            }
            return dialogo;
        }
    }

    public List start(Envelope rectangle, String filter) {
        return getDialogo().launchLoader(dataAccesor, rectangle, filter).getData();
    }

    public void stop() {
    }
}
