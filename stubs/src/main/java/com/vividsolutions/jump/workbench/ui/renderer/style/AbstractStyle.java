// Part of the stand-in for JUMP's renderer styles (customised JUMP 1.x, not served by any registry): the enabled
// flag, the empty initialize and the field-by-field clone() that the styles share.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import com.vividsolutions.jump.workbench.model.Layer;

abstract class AbstractStyle implements Style {

    private boolean enabled = false;

    public void initialize(Layer layer) {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
