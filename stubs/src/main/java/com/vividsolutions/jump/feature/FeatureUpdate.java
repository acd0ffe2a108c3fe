// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureUpdate (customised JUMP 1.x, not served by any
// registry): holds the original and the new version of an edited feature.
package com.vividsolutions.jump.feature;

public class FeatureUpdate {

    private final Feature original;
    private final Feature newFeature;

    public FeatureUpdate(Feature original, Feature newFeature) {
        this.original = original;
        this.newFeature = newFeature;
    }

    public Feature getOriginal() {
        return original;
    }

    public Feature getNew() {
        return newFeature;
    }
}
