/*
 * Abstract coverage defined on a finite set of geometries, adding the count, the geometry domain,
 * the value lists and evaluation at a geometry to the point contract.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

public abstract class DiscreteC_Function  implements C_FunctionIF {


  
    public abstract int num();

    public abstract List evaluate(Geometry x);

    public abstract  List[] values();
    
    public abstract Geometry[] domain();


   

}
