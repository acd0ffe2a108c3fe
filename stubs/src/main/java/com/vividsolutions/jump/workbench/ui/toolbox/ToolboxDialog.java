// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.toolbox.ToolboxDialog (customised JUMP 1.x, not served by
// any registry): a floating window of plug-in buttons in rows, enabled by their checks.
package com.vividsolutions.jump.workbench.ui.toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugIn;
import com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager;

public class ToolboxDialog extends JDialog {

    private WorkbenchContext context;
    private JToolBar toolBar;
    /** button -> its EnableCheck (or null) */
    private Map buttons = new LinkedHashMap();
    private TaskMonitorManager taskMonitorManager = new TaskMonitorManager();

    public ToolboxDialog(WorkbenchContext context) {
        super(context.getWorkbench().getFrame(), false);
        this.context = context;
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                updateEnabledState();
            }
        });
    }

    /** Starts a new row of buttons. */
    public void addToolBar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        getContentPane().add(toolBar);
    }

    public void addPlugIn(PlugIn plugIn, EnableCheck enableCheck, Icon icon) {
        if (toolBar == null) {
            addToolBar();
        }
        JButton button = new JButton();
        if (icon != null) {
            button.setIcon(icon);
        } else {
            button.setText(plugIn.getName());
        }
        button.setToolTipText(plugIn.getName());
        button.setFocusable(false);
        // Swing calls the last-added listener first: the plug-in runs, then the states are updated
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEnabledState();
            }
        });
        button.addActionListener(AbstractPlugIn.toActionListener(plugIn, enableCheck, context, taskMonitorManager));
        toolBar.add(button);
        buttons.put(button, enableCheck);
    }

    /** Enables each button whose check passes. */
    public void updateEnabledState() {
        for (Iterator i = buttons.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            JButton button = (JButton) entry.getKey();
            EnableCheck check = (EnableCheck) entry.getValue();
            button.setEnabled(check == null || check.check(button) == null);
        }
    }
}
