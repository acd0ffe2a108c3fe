package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor de ocupado que no muestra nada: resuelve la consulta en el mismo hilo
 * (sin cache) y devuelve todas las features. Se usa por defecto y durante las
 * impresiones e informes, en los que los datos tienen que estar cargados.
 */
public class EmptyDataAccesorBusyMonitor implements DataAccesorBusyMonitor {

    private AbstractJumpDataAccesor dataAccesor;

    public EmptyDataAccesorBusyMonitor(AbstractJumpDataAccesor dataAccesor) {
        this.dataAccesor = dataAccesor;
    }

    public List start(Envelope rectangle, String filter) {
        List features = dataAccesor.uncachedQuery(filter, rectangle);
        if (features == null) {
            return new ArrayList();
        }
        if (features instanceof ArrayList) {
            return features;
        }
        return new ArrayList(features);
    }

    public void stop() {
    }
}
