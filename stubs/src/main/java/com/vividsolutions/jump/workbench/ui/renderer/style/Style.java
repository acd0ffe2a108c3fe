// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.Style (customised JUMP 1.x, not
// served by any registry). The project implements it anonymously, so it declares exactly these methods.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Graphics2D;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.Viewport;

public interface Style extends Cloneable {

    void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception;

    void initialize(Layer layer);

    Object clone();

    void setEnabled(boolean enabled);

    boolean isEnabled();
}
