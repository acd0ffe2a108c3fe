package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Migracion de las features de una coleccion origen que cumplen una condicion
 * SQL a una coleccion destino, con la correspondencia de atributos.
 */
public class MapeoFeatureCollectionMigration {
    private Map mapeoAtributos = new LinkedHashMap();

    public MapeoFeatureCollectionMigration(String definitionSource, String definitionTarget, String sqlCondition) {
    }

    public void addMapeoAtributos(String atributoOrigen, String atributoDestino) {
        mapeoAtributos.put(atributoOrigen, atributoDestino);
    }

    /** Atributo origen -> atributo destino, en el orden del XML. */
    public Map getMapeoAtributos() {
        return mapeoAtributos;
    }
}
