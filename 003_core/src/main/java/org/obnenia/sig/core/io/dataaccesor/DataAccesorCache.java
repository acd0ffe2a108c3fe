package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Cache de las ultimas consultas por area de un data accesor. Una consulta esta
 * en cache si se hizo con el mismo rectangulo y el mismo filtro SQL.
 */
public class DataAccesorCache {

    /** Numero de consultas que se recuerdan */
    private static final int MAX_ENTRADAS = 5;

    private LinkedList entradas = new LinkedList();

    private static class Entrada {
        Envelope rectangle;
        String filter;
        List features;

        Entrada(Envelope rectangle, String filter, List features) {
            this.rectangle = new Envelope(rectangle);
            this.filter = filter;
            this.features = features;
        }

        boolean es(Envelope r, String f) {
            if (r == null || !rectangle.equals(r)) {
                return false;
            }
            return filter == null ? f == null : filter.equals(f);
        }
    }

    private Entrada busca(Envelope rectangle, String filter) {
        for (Iterator it = entradas.iterator(); it.hasNext();) {
            Entrada e = (Entrada) it.next();
            if (e.es(rectangle, filter)) {
                return e;
            }
        }
        return null;
    }

    public synchronized boolean isCached(Envelope rectangle, String filter) {
        return busca(rectangle, filter) != null;
    }

    public synchronized List get(Envelope rectangle, String filter) {
        Entrada e = busca(rectangle, filter);
        if (e == null) {
            return null;
        }
        // la mas usada pasa al principio
        entradas.remove(e);
        entradas.addFirst(e);
        return e.features;
    }

    public synchronized void set(Envelope rectangle, String filter, List features) {
        if (rectangle == null) {
            return;
        }
        Entrada e = busca(rectangle, filter);
        if (e != null) {
            entradas.remove(e);
        }
        entradas.addFirst(new Entrada(rectangle, filter, features));
        while (entradas.size() > MAX_ENTRADAS) {
            entradas.removeLast();
        }
    }

    /** Olvida todas las consultas (tras modificar los datos). */
    public synchronized void clear() {
        entradas.clear();
    }
}
