// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.Layer (customised JUMP 1.x, not served by any
// registry; the customisation adds the original catalogue layer, the geometry type, scale limits and an
// SQL filter). JUMP's AbstractLayerable is folded in here.
package com.vividsolutions.jump.workbench.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureCollectionWrapper;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.SquareVertexStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.Style;
import com.vividsolutions.jump.workbench.ui.renderer.style.VertexStyle;

public class Layer implements Layerable, LayerManagerProxy {

    private String name;
    private boolean visible = true;
    private boolean editable = false;
    private LayerManager layerManager;
    private FeatureCollectionWrapper featureCollectionWrapper;
    private List styles = new ArrayList();
    private Object originalLayer;
    private int geometryType;
    private Double minScale;
    private Double maxScale;

    /** A layer with the default styles and no collection or manager yet. */
    public Layer() {
        addDefaultStyles(Color.BLUE);
    }

    /**
     * A layer of the collection with the default styles: a BasicStyle in the given colour, a disabled
     * SquareVertexStyle and a disabled LabelStyle. It is not added to the manager (LayerManager.addLayer does).
     */
    public Layer(String name, Color fillColor, FeatureCollection featureCollection, LayerManager layerManager) {
        this.name = name;
        this.layerManager = layerManager;
        setFeatureCollection(featureCollection);
        addDefaultStyles(fillColor);
    }

    private void addDefaultStyles(Color fillColor) {
        BasicStyle basic = new BasicStyle();
        basic.setFillColor(fillColor);
        basic.setLineColor(fillColor.darker());
        addStyle(basic);
        VertexStyle vertex = new SquareVertexStyle();
        vertex.setEnabled(false);
        addStyle(vertex);
        LabelStyle label = new LabelStyle();
        label.setEnabled(false);
        addStyle(label);
    }

    // --- styles ---

    /**
     * Adds a style and initialises it for this layer. A layer holds at most one BasicStyle, one VertexStyle
     * and one LabelStyle, so adding one of these replaces the layer's current one of that kind (a layer made
     * with new Layer() and then given its own styles keeps those, not the defaults).
     */
    public void addStyle(Style style) {
        Class[] kinds = { BasicStyle.class, VertexStyle.class, LabelStyle.class };
        for (int k = 0; k < kinds.length; k++) {
            if (kinds[k].isInstance(style)) {
                Style old = getStyle(kinds[k]);
                if (old != null) {
                    styles.remove(old);
                }
            }
        }
        styles.add(style);
        style.initialize(this);
    }

    public void removeStyle(Style style) {
        styles.remove(style);
    }

    /** The first style that is an instance of the class, or null. */
    public Style getStyle(Class c) {
        for (Iterator i = styles.iterator(); i.hasNext();) {
            Style s = (Style) i.next();
            if (c.isInstance(s)) {
                return s;
            }
        }
        return null;
    }

    /** The styles in painting order (a copy). */
    public List getStyles() {
        return new ArrayList(styles);
    }

    /** Copies of the styles; a style whose clone() is unsupported is shared instead. */
    public Collection cloneStyles() {
        List copies = new ArrayList();
        for (Iterator i = styles.iterator(); i.hasNext();) {
            Style s = (Style) i.next();
            try {
                copies.add(s.clone());
            } catch (UnsupportedOperationException e) {
                copies.add(s);
            }
        }
        return copies;
    }

    public void setStyles(Collection newStyles) {
        styles = new ArrayList();
        for (Iterator i = newStyles.iterator(); i.hasNext();) {
            Style s = (Style) i.next();
            styles.add(s);
            s.initialize(this);
        }
    }

    public BasicStyle getBasicStyle() {
        return (BasicStyle) getStyle(BasicStyle.class);
    }

    public VertexStyle getVertexStyle() {
        return (VertexStyle) getStyle(VertexStyle.class);
    }

    public LabelStyle getLabelStyle() {
        return (LabelStyle) getStyle(LabelStyle.class);
    }

    // --- features ---

    public FeatureCollectionWrapper getFeatureCollectionWrapper() {
        return featureCollectionWrapper;
    }

    public void setFeatureCollection(FeatureCollection featureCollection) {
        this.featureCollectionWrapper = new FeatureCollectionWrapper(featureCollection);
    }

    // --- manager, name, flags ---

    public LayerManager getLayerManager() {
        return layerManager;
    }

    void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // --- customised members ---

    /** The catalogue layer (org.obnenia.sig.core.catalog.geodatabase.Layer) this layer was made from. */
    public Object getOriginalLayer() {
        return originalLayer;
    }

    public void setOriginalLayer(Object originalLayer) {
        this.originalLayer = originalLayer;
    }

    /** 0 point, 1 line, 2 polygon. */
    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    public Layerable setMinScale(double minScale) {
        this.minScale = new Double(minScale);
        return this;
    }

    /** A null limit means none. */
    public Layerable setMinScale(Double minScale) {
        this.minScale = minScale;
        return this;
    }

    public Layerable setMaxScale(double maxScale) {
        this.maxScale = new Double(maxScale);
        return this;
    }

    /** A null limit means none. */
    public Layerable setMaxScale(Double maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    /** The lower scale limit, 0 when none is set. */
    public double getMinScale() {
        return minScale == null ? 0 : minScale.doubleValue();
    }

    /** The upper scale limit, Double.MAX_VALUE when none is set. */
    public double getMaxScale() {
        return maxScale == null ? Double.MAX_VALUE : maxScale.doubleValue();
    }

    /**
     * Whether the layer shows at this scale; the project passes the width of the view in model units
     * (as SLDRule does), so the test is minScale <= scale <= maxScale.
     */
    public boolean isVisibleInScale(double scale) {
        return scale >= getMinScale() && scale <= getMaxScale();
    }

    /** SQL filter text (from the layer's SLD rule), meant for database-backed collections; the stand-in ignores it. */
    public void setFilter(String filter) {
    }
}
