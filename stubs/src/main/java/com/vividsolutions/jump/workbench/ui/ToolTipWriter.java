// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.ToolTipWriter (customised JUMP 1.x, not served by any
// registry): writes a tool tip for the features under the mouse, filling {attribute} placeholders of a template.
// The customisation makes the helpers accessible to subclasses.
package com.vividsolutions.jump.workbench.ui;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;

public class ToolTipWriter {

    private static final int PIXEL_BUFFER = 2;
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]*)\\}");

    private LayerViewPanel panel;

    public ToolTipWriter(LayerViewPanel panel) {
        this.panel = panel;
    }

    /** The tool tip for the features of the visible layers under the mouse (view coordinates), or null. */
    public String write(String template, Point2D mouseLocation) {
        Map layerToFeatures;
        try {
            layerToFeatures = featuresAt(mouseLocation);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        if (layerToFeatures.isEmpty()) {
            return null;
        }
        if (template == null || template.trim().length() == 0) {
            return writeDefaultToolTip(layerToFeatures);
        }
        String toolTip = template;
        for (Iterator i = extractAttributeNames(template).iterator(); i.hasNext();) {
            String name = (String) i.next();
            toolTip = toolTip.replace("{" + name + "}", findValue(name, layerToFeatures));
        }
        return toolTip;
    }

    private Map featuresAt(Point2D mouseLocation) throws NoninvertibleTransformException {
        Viewport viewport = panel.getViewport();
        Coordinate c = viewport.toModelCoordinate(mouseLocation);
        double buffer = PIXEL_BUFFER / viewport.getScale();
        Envelope box = new Envelope(c.x - buffer, c.x + buffer, c.y - buffer, c.y + buffer);
        return SpecifyFeaturesTool.layerToSpecifiedFeaturesMap(panel.getLayerManager().getVisibleLayers(false)
                .iterator(), box);
    }

    /** The layer name and the non-geometry attributes of the first feature found. */
    protected String writeDefaultToolTip(Map layerToFeatures) {
        Map.Entry entry = (Map.Entry) layerToFeatures.entrySet().iterator().next();
        Layer layer = (Layer) entry.getKey();
        Feature feature = (Feature) ((Collection) entry.getValue()).iterator().next();
        StringBuffer text = new StringBuffer("<html><b>").append(layer.getName()).append("</b>");
        FeatureSchema schema = feature.getSchema();
        for (int i = 0; i < schema.getAttributeCount(); i++) {
            if (i == schema.getGeometryIndex()) {
                continue;
            }
            text.append("<br>").append(schema.getAttributeName(i)).append(": ").append(feature.getAttribute(i));
        }
        return text.append("</html>").toString();
    }

    /** The names inside {braces} in the template, in order. */
    protected List extractAttributeNames(String template) {
        List names = new ArrayList();
        Matcher m = PLACEHOLDER.matcher(template);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    /** The value of the attribute in the first feature that has it, or "" when none has. */
    protected String findValue(String attributeName, Map layerToFeatures) {
        for (Iterator i = layerToFeatures.values().iterator(); i.hasNext();) {
            for (Iterator j = ((Collection) i.next()).iterator(); j.hasNext();) {
                Feature feature = (Feature) j.next();
                if (feature.getSchema().hasAttribute(attributeName)) {
                    return String.valueOf(feature.getAttribute(attributeName));
                }
            }
        }
        return "";
    }
}
