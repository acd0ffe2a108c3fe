package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;

import java.util.List;

/**
 * Monitor de ocupado de un data accesor: recibe las consultas por area que el
 * data accesor no tiene en su cache y decide como se resuelven (en el mismo
 * hilo o en segundo plano mostrando un aviso al usuario).
 */
public interface DataAccesorBusyMonitor {

    /**
     * Lanza la consulta de las features del area con el filtro SQL dado.
     *
     * @param rectangle area de la consulta
     * @param filter filtro SQL (puede ser null)
     * @return las features disponibles (un ArrayList)
     */
    public List start(Envelope rectangle, String filter);

    /**
     * Indica que el data accesor ha terminado de usar el monitor para la consulta.
     */
    public void stop();
}
