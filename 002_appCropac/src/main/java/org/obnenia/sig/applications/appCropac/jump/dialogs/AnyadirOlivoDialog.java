/*
 * Modal dialog that takes a map point, lets the user choose one of two olive types and adds a
 * feature at that point to the "Olivar Parcela Agricola" layer. The constructor stores the point
 * and builds the widgets through lazy getters. Pressing Añadir runs añadeOlivoCapaAux, which
 * checks that the point lies inside the current Croquis geometry before
 * añadeOlivoOlivarCroquisLayer builds the feature; the view is then refreshed and the dialog
 * hidden. Cancelar only refreshes and hides. All access to layers, collections and the view goes
 * through the AppCropacApplicationContext singleton.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.zoom.PanTool;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Dialog para seleccionar el tipo de Olivo a cargar y plantar.
 */
public class AnyadirOlivoDialog extends JDialog{

	AppCropacApplicationContext appContext;
	/**
	 * Filled on each añadeOlivoCapaAux call; it must be set before añadeOlivoOlivarCroquisLayer
	 * reads its schema.
	 */
	Layer olivarCroquisAux;
	
	private JPanel jPanelContent = null;
	private JLabel jLabelTitle = null;
	private JComboBox jComboBoxTipoOlivo = null;
	private JLabel jLabelCombo = null;
	private Button buttonAceptar = null;
	private Button button = null;
	/**
	 * Only exposed through its getter and setter; the type written to the feature comes from the
	 * combo selection, not from this field.
	 */
	private String tipoOlivo;
	private String idRecinto;
	/**
	 * Fixed for the life of the dialog and used both for the containment test and as the new
	 * feature's geometry.
	 */
	private Point geometriaPunto;
	private JLabel jLabel = null;

	public AnyadirOlivoDialog(Point punto) {
		
		super();
		appContext = AppCropacApplicationContext.getInstance();
		// The point is stored before the widgets are built, and the Añadir handler reads it only
		// at click time.
		geometriaPunto = punto;
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The size fits the absolute bounds used in getJPanelContent, and it is set before
		// centraVentana so the centering uses the final size.
		this.setSize(new Dimension(429, 252));
		this.setTitle("Añadir Olivo");
		this.setContentPane(getJPanelContent());
		
		AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
		appContext.centraVentana(this);
		// Being modal, setVisible(true) blocks the caller until cerrarVentana hides the dialog.
		this.setModal(true);		
	}

	/**
	 * This method initializes jPanelContent	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelContent() {
		// Built only once; with a null layout each component is placed solely by the bounds given
		// here.
		if (jPanelContent == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(20, 147, 395, 24));
			jLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
			jLabel.setText("¿Está seguro de que desea añadir un Olivo en el punto seleccionado? ");
			jLabelCombo = new JLabel();
			jLabelCombo.setBounds(new Rectangle(108, 63, 186, 22));
			jLabelCombo.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelCombo.setText("Seleccione el tipo de Olivo: ");
			jLabelTitle = new JLabel();
			jLabelTitle.setText("AÑADIR OLIVO A PARCELA AGRÍCOLA");
			jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelTitle.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
			jLabelTitle.setBounds(new Rectangle(94, 18, 225, 18));
			jPanelContent = new JPanel();
			jPanelContent.setLayout(null);
			jPanelContent.add(jLabelTitle, null);
			jPanelContent.add(getJComboBoxTipoOlivo(), null);
			jPanelContent.add(jLabelCombo, null);
			jPanelContent.add(getButtonAceptar(), null);
			jPanelContent.add(getButton(), null);
			jPanelContent.add(jLabel, null);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jComboBoxTipoOlivo	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxTipoOlivo() {
		if (jComboBoxTipoOlivo == null) {			
			jComboBoxTipoOlivo = new JComboBox();
			jComboBoxTipoOlivo.setBounds(new Rectangle(84, 90, 229, 19));
			// The two item texts matter: añadeOlivoOlivarCroquisLayer maps them to C_TIPO by their
			// "(P)" suffix, so changing the wording can change the stored type.
			jComboBoxTipoOlivo.setMaximumRowCount(2);
			jComboBoxTipoOlivo.addItem("Olivo Admisible Reemplazado (P)");
			jComboBoxTipoOlivo.addItem("Olivo Adicional Plantado (p)");
						
		}
		return jComboBoxTipoOlivo;
	}

	/**
	 * This method initializes buttonAceptar	
	 * 	
	 * @return java.awt.Button	
	 */
	private Button getButtonAceptar() {
		if (buttonAceptar == null) {
			buttonAceptar = new Button();
			buttonAceptar.setBounds(new Rectangle(108, 176, 83, 23));
			buttonAceptar.setLabel("Añadir");
			
			buttonAceptar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("actionPerformed()");
					
					// Refresh and close run even when the point is rejected, so the dialog always
					// closes after one click.
					añadeOlivoCapaAux();
					
					appContext.refreshJump();
					cerrarVentana();
				}
			});
		}
		return buttonAceptar;
	}

	protected void añadeOlivoCapaAux() {
		
		// obtener capa auxiliar donde añadir el nuevo Olivo
		olivarCroquisAux = 
			appContext.getLayer(
					"Olivar Parcela Agricola");
			
		// obtener geometría del croquis
		Croquis croquis = appContext.getCroquis();
		Geometry geomParcelaCroquis = croquis.getGeometry();
		// A null geometry (no croquis drawn) or a point outside it adds nothing. JTS contains is
		// strict, so a point exactly on the croquis boundary is also rejected.
		if (geomParcelaCroquis != null &&
				geomParcelaCroquis.contains(this.geometriaPunto)){						
			
				añadeOlivoOlivarCroquisLayer(this.geometriaPunto);
				
		}
		else{
			
			// After the warning, control returns to the Añadir handler, which still refreshes and
			// closes.
			JOptionPane.showMessageDialog(new JFrame(),
			        "Sólo puede arrancar olivos pertenecientes a un croquis de parcela agrícola previamente dibujado",
			        "Atención",
			        JOptionPane.WARNING_MESSAGE);
		}
		
	}	
	
	/**
	 * Añade un olivo del tipo seleccionado a la capa auxiliar de olivos del croquis.
	 * 
	 * @param geomOlivo
	 */
	private void añadeOlivoOlivarCroquisLayer(Geometry geomOlivo) {

		//obtenemos el FeatureSchema de la capa de olivos para añadir
		GeometryFactory geomFactory = new GeometryFactory();
		// The cast expects the layer's schema to be a FeatureSchemaWithPK; any other schema type
		// throws ClassCastException here.
		FeatureSchemaWithPK schema =
			(FeatureSchemaWithPK)olivarCroquisAux.getFeatureCollectionWrapper().getFeatureSchema();
		
		//creamos un Feature a partir del FeatureSchema de los Olivos
		Feature olivoAuxiliar = new BasicFeature(schema);
		String charTipoOlivo = null;
		// endsWith is case sensitive: "Olivo Admisible Reemplazado (P)" gives "P", while "Olivo
		// Adicional Plantado (p)" fails the test and takes the else branch, giving "p".
		if (jComboBoxTipoOlivo.getSelectedItem().toString().endsWith("(P)")){
			charTipoOlivo = "P";
		}
		else{
			charTipoOlivo = "p";			
		}
		olivoAuxiliar.setAttribute(
				"C_TIPO", 
				charTipoOlivo);
		
		//seteamos la geometria al Feature y añadimos el Feature a la FeatureCollection de la capaAux
		olivoAuxiliar.setGeometry(geomOlivo);
		
		// The collection is fetched again by the same layer name used for olivarCroquisAux; only
		// C_TIPO and the geometry are set, other attributes stay unset.
		FeatureCollection fc = appContext.getFeatureCollection("Olivar Parcela Agricola");
		fc.add(olivoAuxiliar);
		
	}

	/**
	 * This method initializes button	
	 * 	
	 * @return java.awt.Button	
	 */
	private Button getButton() {
		if (button == null) {
			button = new Button();
			button.setLabel("Cancelar");
			button.setSize(new Dimension(83, 23));
			// Same placement as setBounds(209, 176, 83, 23), in line with the Añadir button.
			button.setLocation(new java.awt.Point(209, 176));
			
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("actionPerformed()");
					
					appContext.refreshJump();
					cerrarVentana();
				}
			});
		}
		return button;
	}
	
	protected void resetCursor() {
		// Switches the workbench to panning, replacing whichever cursor tool was active.
		appContext.setCurrentCursorTool(new PanTool());
		
	}

	public String getTipoOlivo() {
		return tipoOlivo;
	}

	public void setTipoOlivo(String tipoOlivo) {
		this.tipoOlivo = tipoOlivo;
	}

	private void cerrarVentana() {
		// Hiding ends the modal wait but does not dispose the dialog, so muestraDialogo can show
		// it again with the same widgets and point.
		this.setVisible(false);
		AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
	}

	public void muestraDialogo(){
		this.setTitle("Añadir Olivo");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
	    Rectangle frame = getBounds();
	    // Recentres on the screen each time it is shown; for a 1920x1080 screen and a 429x252
	    // dialog, integer division places it at (745, 414).
	    setLocation((screenSize.width - frame.width) / 2, (screenSize.height - frame.height) / 2);
		this.setVisible(true);
	}
}
