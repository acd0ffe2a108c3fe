// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.WorkbenchToolBar (customised JUMP 1.x, not served by any
// registry): plug-in buttons and a group of cursor-tool toggle buttons. Enable checks are applied when clicked.
package com.vividsolutions.jump.workbench.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugIn;
import com.vividsolutions.jump.workbench.ui.cursortool.CursorTool;
import com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager;

public class WorkbenchToolBar extends JToolBar {

    private WorkbenchContext context;
    private ButtonGroup cursorToolButtons = new ButtonGroup();
    private TaskMonitorManager taskMonitorManager = new TaskMonitorManager();

    public WorkbenchToolBar(WorkbenchContext context) {
        this.context = context;
    }

    public void addCursorTool(String tooltip, CursorTool cursorTool) {
        addCursorTool(tooltip, cursorTool, null);
    }

    /** Adds a toggle button that makes the tool the current one of the active LayerViewPanel. */
    public void addCursorTool(String tooltip, final CursorTool cursorTool, final EnableCheck enableCheck) {
        final JToggleButton button = new JToggleButton();
        label(button, cursorTool.getIcon(), tooltip != null ? tooltip : cursorTool.getName());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The check runs only on a click, and a failure is shown through warnUser, whereas
                // JUMP's tool bar greys out a button whose check fails when it updates its enabled
                // states.
                String message = enableCheck == null ? null : enableCheck.check(button);
                LayerViewPanel panel = context.getLayerViewPanel();
                if (message == null && panel == null) {
                    message = "A task window must be active";
                }
                if (message != null) {
                    context.getWorkbench().getFrame().warnUser(message);
                    return;
                }
                panel.setCurrentCursorTool(cursorTool);
            }
        });
        cursorToolButtons.add(button);
        addButton(button);
    }

    public JButton addPlugIn(Icon icon, PlugIn plugIn, EnableCheck enableCheck, WorkbenchContext workbenchContext) {
        JButton button = new JButton();
        label(button, icon, plugIn.getName());
        button.addActionListener(AbstractPlugIn.toActionListener(plugIn, enableCheck, workbenchContext,
                taskMonitorManager));
        addButton(button);
        return button;
    }

    public void setTaskMonitorManager(TaskMonitorManager taskMonitorManager) {
        this.taskMonitorManager = taskMonitorManager;
    }

    private static void label(AbstractButton button, Icon icon, String name) {
        if (icon != null) {
            button.setIcon(icon);
        } else {
            button.setText(name);
        }
        button.setToolTipText(name);
        button.setFocusable(false);
    }

    private void addButton(AbstractButton button) {
        add(button);
        revalidate();
        repaint();
    }
}
