/*
 * Holds the identity and shared settings of a style symbol (id, name, geometry property, owning
 * SLDRule, classifier) and declares the drawing hook that concrete symbolizers implement. Equality
 * uses ids when both sides have one, otherwise name plus rule.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.awt.Graphics2D;

import org.obnenia.sig.core.catalog.sld.SLDRule;

public abstract class Symbolizer {

    private Long id;
    private String name;
    private String geomProperty;
    private SLDRule rule;
    private String classifier;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param aId the id to set
     */
    public void setId(Long aId) {
        id = aId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param aName the name to set
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * @return the geomProperty
     */
    public String getGeomProperty() {
        return geomProperty;
    }

    /**
     * @return the classifier
     */
    public String getClassifier() {
        return classifier;
    }

    /**
     * @param aGeomProperty the geomProperty to set
     */
    public void setGeomProperty(String aGeomProperty) {
        geomProperty = aGeomProperty;
    }

    /**
     * @return the rule
     */
    public SLDRule getRule() {
        return rule;
    }

    /**
     * @param aRule the rule to set
     */
    public void setRule(SLDRule aRule) {
        rule = aRule;
    }

    /**
     * @param classifier the classifier to set
     */
    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    /**
     * Each concrete symbolizer implements this to draw one feature's geometry onto the given
     * Graphics2D.
     */
    public abstract void aplicaSimbolo(Graphics2D g, Geometry geometry, Envelope zoom, Geometry zoomGeom, double f, double origenx, double origeny, double altoImpresion, double anchoImpresion, Feature feature);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Symbolizer)) {
            return false;
        }
        Symbolizer l = (Symbolizer) o;

        // When both ids are set, only the ids decide: ids 5 and 5 are equal even with different
        // names.
        if (this.getId() != null && l.getId() != null) {
            return this.getId().equals(l.getId());
        }
        // Without ids on both sides, a null name or rule on either side makes the two unequal,
        // even if both are null.
        if (l.getName() == null || this.getName() == null || l.getRule() == null || this.getRule() == null) {
            return false;
        }
        if (l.getName().equals(this.getName()) && l.getRule().equals(this.getRule())) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // One value for every instance, because equality may rest on ids or on name and rule, and
        // no field-based hash agrees with both.
        return 0;
    }
}
