package org.obnenia.sig.core.io.dataaccesor.cargadormappings;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de shapefiles que se cargan en una base de datos, cada uno con la
 * correspondencia de sus atributos.
 */
public class CargadorShapeMappings {
    private List mapeos = new ArrayList();

    public void addMapeoShape(MapeoShapeConvertir mapeo) {
        mapeos.add(mapeo);
    }

    /** Lista de MapeoShapeConvertir en el orden en que se anadieron. */
    public List getMapeosShape() {
        return mapeos;
    }
}
