package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de migraciones de features de una coleccion (tabla) origen a otra destino.
 */
public class FeatureCollectionMigrationMappings {
    private List mapeos = new ArrayList();

    public void addMapeoFeatureCollection(MapeoFeatureCollectionMigration mapeo) {
        mapeos.add(mapeo);
    }

    /** Lista de MapeoFeatureCollectionMigration en el orden en que se anadieron. */
    public List getMapeosFeatureCollection() {
        return mapeos;
    }
}
