/*
 * Discrete coverage whose defining set is a PointValuePair, held in a protected field that is null
 * until set and reachable through a getter and a setter.
 */
package org.obnenia.sig.core.io.coverage;

public abstract   class DiscretePointC_Function extends DiscreteC_Function {

    protected PointValuePair definingSet;

    public PointValuePair getDefiningSet() {
        return definingSet;
    }

    public void setDefiningSet(PointValuePair aDefiningSet) {
        this.definingSet = aDefiningSet;
    }




}
