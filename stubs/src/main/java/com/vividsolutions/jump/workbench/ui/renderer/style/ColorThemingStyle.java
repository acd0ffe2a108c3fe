// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.ColorThemingStyle (customised
// JUMP 1.x, not served by any registry): paints each feature with the BasicStyle mapped to its value of
// one attribute, or with the default style (none when null).
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.Viewport;

/**
 * Looks up the style by the exact attribute value first, then by the first key whose text matches.
 * When the attribute is missing or nothing matches, it falls back to the default style. A disabled
 * style paints nothing. clone copies each style, but the keys are shared.
 */
public class ColorThemingStyle extends AbstractStyle {

    private String attributeName;
    private Map attributeValueToBasicStyleMap;
    private BasicStyle defaultStyle;

    public ColorThemingStyle(String attributeName, Map attributeValueToBasicStyleMap, BasicStyle defaultStyle) {
        this.attributeName = attributeName;
        this.attributeValueToBasicStyleMap = attributeValueToBasicStyleMap;
        this.defaultStyle = defaultStyle;
    }

    public void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception {
        BasicStyle style = null;
        if (attributeName != null && f.getSchema().hasAttribute(attributeName)) {
            Object value = f.getAttribute(attributeName);
            style = (BasicStyle) attributeValueToBasicStyleMap.get(value);
            if (style == null && value != null) {
                // keys may be typed differently from the values (e.g. "3" against Integer 3)
                for (Iterator i = attributeValueToBasicStyleMap.entrySet().iterator(); i.hasNext();) {
                    Map.Entry e = (Map.Entry) i.next();
                    if (e.getKey() != null && e.getKey().toString().equals(value.toString())) {
                        style = (BasicStyle) e.getValue();
                        break;
                    }
                }
            }
        }
        if (style == null) {
            style = defaultStyle;
        }
        if (style != null && style.isEnabled()) {
            style.paint(f, g, viewport);
        }
    }

    public void initialize(Layer layer) {
        for (Iterator i = attributeValueToBasicStyleMap.values().iterator(); i.hasNext();) {
            ((BasicStyle) i.next()).initialize(layer);
        }
        if (defaultStyle != null) {
            defaultStyle.initialize(layer);
        }
    }

    public Object clone() {
        Map map = new HashMap();
        for (Iterator i = attributeValueToBasicStyleMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            map.put(e.getKey(), ((BasicStyle) e.getValue()).clone());
        }
        ColorThemingStyle c = new ColorThemingStyle(attributeName, map,
                defaultStyle == null ? null : (BasicStyle) defaultStyle.clone());
        c.setEnabled(isEnabled());
        return c;
    }
}
