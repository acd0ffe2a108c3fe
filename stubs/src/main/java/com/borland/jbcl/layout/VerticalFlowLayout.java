/*
 * Stand-in for Borland JBCL's com.borland.jbcl.layout.VerticalFlowLayout (not served by any
 * registry): a FlowLayout that lays the components out from top to bottom.
 */
package com.borland.jbcl.layout;

import java.awt.*;

public class VerticalFlowLayout extends FlowLayout {

    public Dimension preferredLayoutSize(Container target) {
        return size(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return size(target, false);
    }

    private Dimension size(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            int w = 0, h = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                w = Math.max(w, d.width);
                h += (h > 0 ? getVgap() : 0) + d.height;
            }
            Insets in = target.getInsets();
            return new Dimension(w + in.left + in.right + 2 * getHgap(), h + in.top + in.bottom + 2 * getVgap());
        }
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int ancho = target.getWidth() - in.left - in.right - 2 * getHgap();
            int y = in.top + getVgap();
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = c.getPreferredSize();
                int x = in.left + getHgap();
                if (getAlignment() == CENTER) x += (ancho - d.width) / 2;
                else if (getAlignment() == RIGHT || getAlignment() == TRAILING) x += ancho - d.width;
                c.setBounds(x, y, d.width, d.height);
                y += d.height + getVgap();
            }
        }
    }
}
