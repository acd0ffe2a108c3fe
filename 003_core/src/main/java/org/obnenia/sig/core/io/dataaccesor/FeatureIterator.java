package org.obnenia.sig.core.io.dataaccesor;

import java.util.Iterator;

/**
 * Iterador sobre las features que devuelve un data accesor. Ademas de recorrer
 * las features permite liberar los recursos (cursores, conexiones, ficheros)
 * que mantiene abiertos mientras se recorre.
 */
public interface FeatureIterator extends Iterator {

    /**
     * Libera los recursos asociados al iterador. Se puede llamar mas de una vez.
     */
    public void close();
}
