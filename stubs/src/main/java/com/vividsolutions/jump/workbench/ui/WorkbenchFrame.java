// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.WorkbenchFrame (customised JUMP 1.x, not served by any
// registry): the main window, with the tool bar, a desktop of task windows and a status line.
package com.vividsolutions.jump.workbench.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.vividsolutions.jump.workbench.WorkbenchContext;

public class WorkbenchFrame extends JFrame implements LayerViewPanelContext {

    private static final double METRES_PER_INCH = 0.0254;

    private WorkbenchContext context;
    private WorkbenchToolBar toolBar;
    private JDesktopPane desktopPane = new JDesktopPane();
    private JLabel statusLabel = new JLabel(" ");
    private TitledPopupMenu layerNamePopupMenu = new TitledPopupMenu();
    private TaskFrame lastTaskFrame;
    private int taskFrames = 0;

    public WorkbenchFrame(String title, WorkbenchContext context) {
        super(title);
        this.context = context;
        this.toolBar = new WorkbenchToolBar(context);
        toolBar.setFloatable(false);

        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exit disposes the frame and stops the JVM straight away, with none of the
                // confirmation about modified layers that JUMP gives before closing.
                dispose();
                System.exit(0);
            }
        });
        file.add(exit);
        menuBar.add(file);
        setJMenuBar(menuBar);

        statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(desktopPane, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
        // Closing the window ends the program at once in this stub, whereas JUMP's WorkbenchFrame
        // takes over the close itself and asks for confirmation when layers have unsaved changes.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1024, 768);
    }

    public WorkbenchContext getContext() {
        return context;
    }

    public WorkbenchToolBar getToolBar() {
        return toolBar;
    }

    public TitledPopupMenu getLayerNamePopupMenu() {
        return layerNamePopupMenu;
    }

    /** Opens a new task window (layer list + map) and makes it the active one. */
    public TaskFrame addTaskFrame() {
        TaskFrame taskFrame = new TaskFrame(this, "Task " + (++taskFrames));
        taskFrame.setSize(Math.max(400, desktopPane.getWidth()), Math.max(300, desktopPane.getHeight()));
        desktopPane.add(taskFrame);
        lastTaskFrame = taskFrame;
        activateFrame(taskFrame);
        return taskFrame;
    }

    public void activateFrame(JInternalFrame frame) {
        if (frame.getParent() == null) {
            desktopPane.add(frame);
        }
        frame.setVisible(true);
        frame.toFront();
        if (frame instanceof TaskFrame) {
            lastTaskFrame = (TaskFrame) frame;
        }
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // stays unselected
        }
    }

    public JInternalFrame getActiveInternalFrame() {
        JInternalFrame selected = desktopPane.getSelectedFrame();
        return selected != null ? selected : lastTaskFrame;
    }

    /** The selected task window, or else the last one activated (null when there is none). */
    public TaskFrame getActiveTaskFrame() {
        JInternalFrame selected = desktopPane.getSelectedFrame();
        if (selected instanceof TaskFrame) {
            return (TaskFrame) selected;
        }
        return lastTaskFrame != null && !lastTaskFrame.isClosed() ? lastTaskFrame : null;
    }

    public void warnUser(String warning) {
        statusLabel.setForeground(Color.RED);
        statusLabel.setText(warning == null || warning.length() == 0 ? " " : warning);
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void setStatusMessage(String message) {
        statusLabel.setForeground(Color.BLACK);
        statusLabel.setText(message == null || message.length() == 0 ? " " : message);
    }

    /** The current map scale denominator (1:N) of the active task window, from the screen resolution. */
    public int getScale() {
        TaskFrame taskFrame = getActiveTaskFrame();
        if (taskFrame == null) {
            return 0;
        }
        int dotsPerInch = 96;
        if (!GraphicsEnvironment.isHeadless()) {
            dotsPerInch = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        double pixelsPerMetre = dotsPerInch / METRES_PER_INCH;
        return (int) Math.round(pixelsPerMetre / taskFrame.getLayerViewPanel().getViewport().getScale());
    }
}
