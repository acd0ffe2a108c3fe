package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Migracion de las features de una coleccion origen que cumplen una condicion
 * SQL a una coleccion destino, con la correspondencia de atributos.
 */
public class MapeoFeatureCollectionMigration {
    private String definitionSource;
    private String definitionTarget;
    private String sqlCondition;
    private Map mapeoAtributos = new LinkedHashMap();

    public MapeoFeatureCollectionMigration(String definitionSource, String definitionTarget, String sqlCondition) {
        this.definitionSource = definitionSource;
        this.definitionTarget = definitionTarget;
        this.sqlCondition = sqlCondition;
    }

    public void addMapeoAtributos(String atributoOrigen, String atributoDestino) {
        mapeoAtributos.put(atributoOrigen, atributoDestino);
    }

    public String getDefinitionSource() {
        return definitionSource;
    }

    public String getDefinitionTarget() {
        return definitionTarget;
    }

    public String getSqlCondition() {
        return sqlCondition;
    }

    /** Atributo origen -> atributo destino, en el orden del XML. */
    public Map getMapeoAtributos() {
        return mapeoAtributos;
    }
}
