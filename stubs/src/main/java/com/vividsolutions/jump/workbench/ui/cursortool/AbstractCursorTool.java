// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.AbstractCursorTool (customised JUMP 1.x, not
// served by any registry): turns the mouse events of a LayerViewPanel into gestures; a finished gesture calls
// gestureFinished(). The gesture being drawn is painted by the panel through paintGesture.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.apache.log4j.Logger;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.model.UndoableCommand;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;
import com.vividsolutions.jump.workbench.ui.plugin.UndoHistory;

public abstract class AbstractCursorTool implements CursorTool {

    private static final Logger LOGGER = Logger.getLogger(AbstractCursorTool.class);

    private LayerViewPanel panel;
    private Color color = Color.RED;
    private Stroke stroke = new BasicStroke(1);
    private boolean shiftPressed = false;

    public void activate(LayerViewPanel layerViewPanel) {
        this.panel = layerViewPanel;
    }

    public void deactivate() {
    }

    public LayerViewPanel getPanel() {
        return panel;
    }

    /** The workbench whose frame shows the panel, or null. */
    protected JUMPWorkbench getWorkbench() {
        if (panel != null && panel.getContext() instanceof WorkbenchFrame) {
            return ((WorkbenchFrame) panel.getContext()).getContext().getWorkbench();
        }
        return null;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public Icon getIcon() {
        return null;
    }

    public Cursor getCursor() {
        return Cursor.getDefaultCursor();
    }

    /** A cursor of the image; a crosshair when there is no screen or the image is blank (a missing icon). */
    public static Cursor createCursor(Image image) {
        Cursor crosshair = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        if (image == null || GraphicsEnvironment.isHeadless() || isBlank(image)) {
            return crosshair;
        }
        try {
            return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "cursor");
        } catch (Exception e) {
            return crosshair;
        }
    }

    private static boolean isBlank(Image image) {
        if (!(image instanceof BufferedImage)) {
            return false;
        }
        BufferedImage b = (BufferedImage) image;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if ((b.getRGB(x, y) >>> 24) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setColor(Color color) {
        this.color = color;
    }

    protected void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    protected void setStrokeWidth(int width) {
        this.stroke = new BasicStroke(width);
    }

    protected boolean wasShiftPressed() {
        return shiftPressed;
    }

    /** The gesture changed nothing that could be undone (the stand-in keeps no marker). */
    protected void reportNothingToUndoYet() {
    }

    /** Runs the command and records it in the undo history of the panel's layers. */
    protected void execute(UndoableCommand command) {
        if (command == null) {
            return;
        }
        command.execute();
        if (panel != null) {
            UndoHistory.of(panel.getLayerManager()).executed(command);
            panel.repaint();
        }
    }

    protected abstract void gestureFinished() throws Exception;

    /** Calls gestureFinished, reporting a failure to the user. */
    protected void fireGestureFinished() {
        try {
            gestureFinished();
        } catch (Throwable t) {
            LOGGER.error(getName(), t);
            if (panel != null && panel.getContext() != null) {
                panel.getContext().warnUser(getName() + ": " + t);
            }
        }
    }

    /** The view-coordinate shape of the gesture in progress, or null. */
    protected Shape getShape() {
        return null;
    }

    /** Draws the gesture in progress; called by the panel after it painted the layers and its listeners. */
    public void paintGesture(Graphics2D g) {
        Shape shape = getShape();
        if (shape != null) {
            g.setColor(color);
            g.setStroke(stroke);
            g.draw(shape);
        }
    }

    /** Repaints the gesture without re-rendering the layers. */
    protected void redrawShape() {
        if (panel != null) {
            panel.repaint(panel.getVisibleRect());
        }
    }

    /** The model coordinate of a view point, or null when the viewport cannot be inverted. */
    protected Coordinate toModel(Point2D viewPoint) {
        try {
            return panel.getViewport().toModelCoordinate(viewPoint);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    private void track(MouseEvent e) {
        shiftPressed = e.isShiftDown();
    }

    public void mouseClicked(MouseEvent e) {
        track(e);
    }

    public void mousePressed(MouseEvent e) {
        track(e);
    }

    public void mouseReleased(MouseEvent e) {
        track(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        track(e);
    }

    public void mouseMoved(MouseEvent e) {
    }
}
