/*
 * Dialog that writes the features of one chosen layer to a shapefile. The constructor lays out the
 * fixed-position components, loads the layers into the combo box and centres the window; the three
 * buttons reach their handlers through separate adapter objects. The file chooser only fills the
 * path field, and Guardar first validates that path's extension, then passes the selected layer's
 * schema and features to ShapeFileDataAccesor before hiding the dialog. Both Cancelar and a
 * successful save only hide the window; neither disposes it.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.io.dataaccesor.ShapeFileDataAccesor;

public class SaveShapeFileDialog extends JDialog {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.dialogs.SaveShapeFileDialog");
    JPanel jPanel1 = new JPanel();
    JTextField nombreFicheroText = new JTextField();
    JButton seleccionarFicheroButton = new JButton();
    JButton guardarButton = new JButton();
    JButton cancelarButton = new JButton();
    JLabel jLabel1 = new JLabel();
    JComboBox listaCapasComboBox = new JComboBox();
    JLabel jLabel2 = new JLabel();

    /**
     * Any exception from building the layout or filling the combo is only logged, so the dialog
     * can still be shown half built; every element of listaCapas is cast to Layer, and a non-Layer
     * element or a null list ends up in that same log.
     */
    public SaveShapeFileDialog(Frame owner, boolean modal, List listaCapas) {
        super(owner, modal);

        try {
            this.setSize(430, 250);
            this.setTitle("Guardar Shape");
            jbInit();
            rellenaCapas(listaCapas);
            // Centring comes after setSize, so the window that gets positioned is the full 430 by
            // 250 one.
            GUIUtil.centreOnScreen(this);
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }

    /**
     * Rellena en el combo con las capas existentes en el ListaCapas.
     *
     * @param listaCapas La lista de capas existentes en el WorkbenchContext.
     */
    private void rellenaCapas(List listaCapas) {
        // Layers are added in list order, so the first becomes the combo's initial selection; an
        // empty list leaves the combo with no selection at all.
        for (int i = 0; i < listaCapas.size(); i++) {
            listaCapasComboBox.addItem((Layer) listaCapas.get(i));
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every component is placed by the absolute rectangles below, so moving
        // or resizing one means editing its bounds by hand, and the 383-pixel-wide panel must stay
        // inside the 430-pixel window.
        getContentPane().setLayout(null);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(10, 9, 383, 202));
        jPanel1.setLayout(null);

        nombreFicheroText.setBounds(new Rectangle(12, 97, 361, 21));
        seleccionarFicheroButton.setBounds(new Rectangle(323, 126, 36, 21));
        seleccionarFicheroButton.setText("jButton1");
        seleccionarFicheroButton.addActionListener(new SaveShapeFileDialog_seleccionarFicheroButton_actionAdapter(this));
        guardarButton.setBounds(new Rectangle(196, 158, 80, 32));
        guardarButton.setText("Guardar");
        guardarButton.addActionListener(new SaveShapeFileDialog_guardarButton_actionAdapter(this));
        cancelarButton.setBounds(new Rectangle(282, 158, 85, 31));
        cancelarButton.setText("Cancelar");
        cancelarButton.addActionListener(new SaveShapeFileDialog_cancelarButton_actionAdapter(this));
        jLabel1.setText("Seleccione el fichero a salvar:");
        jLabel1.setBounds(new Rectangle(12, 77, 189, 16));
        listaCapasComboBox.setBounds(new Rectangle(10, 29, 198, 21));
        jLabel2.setText("Seleccione la Capa a guardar:");
        jLabel2.setBounds(new Rectangle(7, 7, 215, 14));
        getContentPane().add(jPanel1, null);
        jPanel1.add(seleccionarFicheroButton, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(listaCapasComboBox, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(nombreFicheroText, null);
        jPanel1.add(cancelarButton, null);
        jPanel1.add(guardarButton, null);
    }

    void seleccionarFicheroButton_actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Guardar");
        // The chooser only copies the absolute path into the text field; cancelling or closing it
        // leaves the field as it was, and the user may still type a path directly.
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            nombreFicheroText.setText(file.getAbsolutePath());
        }
    }

    void cancelarButton_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    void guardarButton_actionPerformed(ActionEvent e) {
        //Si la extension del fichero corresponde con shape guardar la capa en un shape.
        if (compruebaExtensionFichero()) {
            ShapeFileDataAccesor sfda = new ShapeFileDataAccesor(nombreFicheroText.getText());
            // If the combo is empty this is null and the next line throws, leaving the dialog
            // open.
            Layer capaSeleccionada = (Layer) listaCapasComboBox.getSelectedItem();
            // The schema is set before the features are added.
            sfda.setSchema(capaSeleccionada.getFeatureCollectionWrapper().getFeatureSchema());
            sfda.addAll(capaSeleccionada.getFeatureCollectionWrapper().getFeatures());
            // The dialog is hidden only after addAll returns, so if writing throws it stays on
            // screen.
            this.setVisible(false);
        }
    }

    /**
     * Compruba que el fichero final es un shape.
     *
     * @return True si la extension es correcta.
     */
    private boolean compruebaExtensionFichero() {
        // The name is trimmed for checking only; the save handler reads the field again as typed.
        String nombreFichero = nombreFicheroText.getText().trim();

        // A name with no dot at all is rejected here, before lastIndexOf could return -1 and make
        // the substring below start out of range.
        if (nombreFichero.equals("") || (nombreFichero.indexOf(".") == -1)) {
            JOptionPane.showMessageDialog(this, "Debe especificar un nombre de fichero válido con extensión .shp",
                    "Nombre de fichero incorrecto", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else {
            // The extension runs from the last dot to the end, so "roads.v2.shp" gives ".shp" and
            // "roads.shp.bak" gives ".bak"; a dot in a folder name also counts, as
            // "C:\data.d\roads" gives ".d\roads".
            String extension = nombreFichero.substring(nombreFichero.lastIndexOf('.'),
                    nombreFichero.length());

            // Case is ignored, so "ROADS.SHP" passes.
            if (!extension.equalsIgnoreCase(".shp")) {
                JOptionPane.showMessageDialog(this,
                        "Debe especificar un nombre de fichero válido con extensión .shp",
                        "Nombre de fichero incorrecto", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            return true;
        }
    }
}
