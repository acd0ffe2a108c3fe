// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.GUIUtil (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class GUIUtil {

    private GUIUtil() {
    }

    public static void centreOnScreen(Component c) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        centre(c, screen);
    }

    /** Centres a window on its owner (or on the screen when it has none showing). */
    public static void centreOnWindow(Component c) {
        Window owner = c instanceof Window ? ((Window) c).getOwner() : SwingUtilities.getWindowAncestor(c);
        if (owner == null || !owner.isShowing()) {
            centreOnScreen(c);
            return;
        }
        centre(c, owner.getBounds());
    }

    private static void centre(Component c, Rectangle area) {
        Dimension size = c.getSize();
        c.setLocation(area.x + Math.max(0, (area.width - size.width) / 2),
                area.y + Math.max(0, (area.height - size.height) / 2));
    }
}
