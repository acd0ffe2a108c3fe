package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

/**
 * Lista de shapefiles que se cargan en una base de datos, cada uno con la
 * correspondencia de sus atributos.
 */
public class CargadorShapeMappings {

    public void addMapeoShape(MapeoShapeConvertir mapeo) {
    }
}
