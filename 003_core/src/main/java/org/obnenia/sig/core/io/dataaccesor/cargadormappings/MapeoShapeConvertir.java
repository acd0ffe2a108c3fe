package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Carga de un shapefile: ruta del shapefile, ruta de la definicion XML de la
 * coleccion destino y correspondencia atributo del shape -> atributo destino.
 */
public class MapeoShapeConvertir {
    private Map mapeoAtributos = new LinkedHashMap();

    public MapeoShapeConvertir(String shapePath, String xmlDefinitionPath) {
    }

    public void addMapeoAtributos(String atributoShape, String atributoDestino) {
        mapeoAtributos.put(atributoShape, atributoDestino);
    }

    /** Atributo del shape -> atributo destino, en el orden del XML. */
    public Map getMapeoAtributos() {
        return mapeoAtributos;
    }
}
