// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.MultiInputDialog (customised JUMP 1.x, not served by any
// registry): a form of labelled fields with a side-bar description and OK/Cancel.
package com.vividsolutions.jump.workbench.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;

public class MultiInputDialog extends JDialog {

    private JPanel fieldPanel = new JPanel(new GridBagLayout());
    private JTextArea description = new JTextArea();
    private Map fieldNameToComponent = new HashMap();
    private int rows = 0;
    private boolean okPressed = false;

    public MultiInputDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setOpaque(false);
        description.setColumns(16);
        description.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        description.setVisible(false);

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK closes the dialog at once; JUMP's dialog first runs the enable checks added
                // for its fields and stays open, reporting the failure, when one of them fails.
                okPressed = true;
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okPressed = false;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);

        fieldPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(description, BorderLayout.WEST);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void setSideBarDescription(String text) {
        description.setText(text);
        description.setVisible(text != null && text.length() > 0);
        pack();
    }

    /** A combo box of the layer manager's layers, showing their names. */
    public JComboBox addLayerComboBox(String fieldName, Layer initialValue, String toolTipText,
            LayerManager layerManager) {
        JComboBox comboBox = new JComboBox(layerManager.getLayers().toArray());
        comboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object text = value instanceof Layer ? ((Layer) value).getName() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        if (initialValue != null) {
            comboBox.setSelectedItem(initialValue);
        }
        comboBox.setToolTipText(toolTipText);
        addRow(fieldName, comboBox);
        return comboBox;
    }

    public Layer getLayer(String fieldName) {
        JComboBox comboBox = (JComboBox) fieldNameToComponent.get(fieldName);
        return comboBox == null ? null : (Layer) comboBox.getSelectedItem();
    }

    public boolean wasOKPressed() {
        return okPressed;
    }

    private void addRow(String fieldName, Component component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(new JLabel(fieldName), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fieldPanel.add(component, c);
        fieldNameToComponent.put(fieldName, component);
        pack();
        Dimension size = getSize();
        setSize(Math.max(size.width, 300), size.height);
    }
}
