/*
 * Builds tooltip text for a single layer view panel from a template containing {attribute}
 * placeholders. When no features are found it returns null, and a blank or null template produces
 * the inherited default tooltip. Otherwise each placeholder is replaced with the value that the
 * inherited findValue returns for that attribute.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.util.StringUtil;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.ToolTipWriter;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SpecifyToolTipWriter extends ToolTipWriter {

	/**
	 * Layer set through setLayer; write places it in a one-element list.
	 */
	private Layer layer;
	private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.utils.SpecifyToolTipWriter");
	
	
	public SpecifyToolTipWriter(LayerViewPanel panel) {
		super(panel);
	}

	
	/**
	 * Returns the Layer object itself, not a name.
	 */
	public Layer getLayerName() {
		return layer;
	}


	public void setLayer(Layer layer) {
		this.layer = layer;
	}
	
	public  String write(String template, Point2D mouseLocation) {

		 // Maps each layer to the features found under the mouse; write checks whether it is empty
		 // and reads placeholder values from it.
		 Map layerToSpecifiedFeaturesMap;
	        int PIXEL_BUFFER = 2;
	        layerToSpecifiedFeaturesMap = new HashMap();
	        LOGGER.info("ToolTip specify");
	        
	        ArrayList layers = new ArrayList();
	        layers.add(layer);

	        // An empty map yields null, which means no tooltip text.
	        if (layerToSpecifiedFeaturesMap.isEmpty()) {
	            return null;
	        }

	        // A template made only of whitespace counts as blank and falls back to the default
	        // tooltip.
	        if ((template == null) || (template.trim().length() == 0)) {
	            return writeDefaultToolTip(layerToSpecifiedFeaturesMap);
	        }

	        String toolTip = template;
	        // For example, the template "Id: {ID}" becomes "Id: " followed by the value findValue
	        // returns for "ID", with every occurrence replaced.
	        for (Iterator i = extractAttributeNames(template).iterator();
	            i.hasNext();) {
	            String attributeName = (String) i.next();
	            toolTip = StringUtil.replaceAll(
	                toolTip,
	                new StringBuffer("{").append(attributeName).append("}")
	                .toString(),
	                findValue(attributeName, layerToSpecifiedFeaturesMap));
	        }

	        return toolTip;
	   
	}

}
