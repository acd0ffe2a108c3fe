/*
 * Modal Swing dialog that shows the attributes of one olive-tree feature and, when the user
 * confirms, records that tree as uprooted. It does this by adding a new feature with the tree's
 * geometry and a chosen type code to the "Olivar Parcela Agricola" collection. The constructor
 * keeps the clicked point's envelope and builds the whole widget tree through lazily created
 * getters. The caller then passes the feature to cargaDatosOlivo, which fills the text fields, and
 * calls muestraDialogo to centre and show the dialog. "Sí" checks that the tree lies inside the
 * current croquis before adding it, then refreshes the map and hides the dialog; "No" only hides
 * it.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Muestra información acerca de un olivo determinado que se selecciona.
 *
 */
public class EliminarOlivoDialog extends JDialog
{
	
	AppCropacApplicationContext appContext;
	/**
	 * Looked up again by name on every "Sí" click; only its feature schema is used, as the schema
	 * of the feature that gets added.
	 */
	Layer olivarCroquisAux;
	private JPanel jContentPane = null;

	private JPanel jPanel1 = null;

	private JLabel jLabelTipoCultivo = null;

	private JTextField jtxtProvinciaSIGO = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	/**
	 * Shared with jComboTipoOLivo and filled by rellenaComboTiposOlivo. The suffix of the selected
	 * item's text decides the C_TIPO code stored on the added feature.
	 */
	DefaultComboBoxModel comboModelTiposOlivo = new DefaultComboBoxModel();
	private Hashtable hashCultivo;

	private JTextField jtxtMunicipioSIGO = null;

	private JTextField jtxtPoligonoSIGO = null;

	private JTextField jTextParcelaSIGO = null;

	private JPanel jPanel = null;

	private JLabel jLabel3 = null;
	private JTextField jTextProvinciaSIGPAC = null;

	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	private JTextField jTextMunicipioSIGPAC = null;
	private JTextField jTextPoligonoSIGPAC = null;
	private JTextField jTextParcelaSIGPAC = null;

	private JLabel jLabel7 = null;

	private JTextField jTextRecintoSIGPAC = null;

	private JPanel jPanel2 = null;

	private JLabel jLabel8 = null;

	private JLabel jLabel9 = null;

	private JLabel jLabel10 = null;

	private JLabel jLabel11 = null;

	private JTextField jTextCoordenadaX = null;

	private JTextField jTextCoordenadaY = null;

	private JTextField jTextTipoOlivo = null;

	private JTextField jTextFechaPlantacion = null;

	private JLabel jLabel12 = null;

	private JComboBox jComboTipoOLivo = null;

	private JLabel jLabel13 = null;

	private JButton jButtonSi = null;

	private JButton jButtonNo = null;


	private final String OLIVO_TIPO_N = "Olivo Tipo N" ;
	private final String OLIVO_TIPO_S = "Olivo Tipo S";
	private final String OLIVO_TIPO_A = "Olivo Tipo A";

	/**
	 * Feature passed to cargaDatosOlivo. It stays null until that call, and the "Sí" handler reads
	 * its geometry, so the data must be loaded before the dialog is confirmed.
	 */
	Feature olivo=null;
	/**
	 * Overwritten on each confirmed addition with the SIGPAC enclosure id computed for
	 * envelopePunto.
	 */
	private String idRecinto;
	/**
	 * Envelope of the clicked point, given to the constructor and later passed to
	 * calculaIDRecintoSIGPAC.
	 */
	private Envelope envelopePunto;
	

	/**
	 * Crea el diálogo para el punto indicado.
	 */
	public EliminarOlivoDialog(Envelope e)
	{
		super();
		
		appContext = AppCropacApplicationContext.getInstance();
		envelopePunto=e;
		// Building the widgets here means every text field already exists when the caller runs
		// cargaDatosOlivo, which writes into them directly.
		initialize();
	}


	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(412, 508);
		this.setTitle("Eliminar Olivo");
		// The content pane, and with it the combo, is created before the model is filled. The
		// combo still shows the items because it listens to the shared model.
		this.setContentPane(getJContentPane());
		
		AppCropacApplicationContext appContext=AppCropacApplicationContext.getInstance();
		
		rellenaComboTiposOlivo();
		
        
		//centramos la ventana en el centro de la pantalla:
		appContext.centraVentana(this);
		// Because the dialog is modal, setVisible(true) in muestraDialogo blocks the caller until
		// cerrarVentana hides the dialog.
		this.setModal(true);
	}


	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		// Built once, on the first call. With a null layout every child is placed by absolute
		// bounds inside the 412x508 window: the three panels at y=15, 105 and 195, the combo at
		// 379, the question at 426 and the buttons at 451.
		if (jContentPane == null)
		{
			jLabel13 = new JLabel();
			jLabel13.setBounds(new Rectangle(29, 426, 359, 16));
			jLabel13
					.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
			jLabel13.setText("¿Está seguro de que desea arrancar el olivo seleccionado?");
			jLabel12 = new JLabel();
			jLabel12.setBounds(new Rectangle(47, 360, 151, 16));
			jLabel12.setText("Seleccione el tipo de olivo");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJPanel1(), null);
			jContentPane.add(getJPanel(), null);
			jContentPane.add(getJPanel2(), null);
			jContentPane.add(jLabel12, null);
			jContentPane.add(getJComboTipoOLivo(), null);
			jContentPane.add(jLabel13, null);
			jContentPane.add(getJButtonSi(), null);
			jContentPane.add(getJButtonNo(), null);
		}
		return jContentPane;
	}


	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1()
	{
		// SIGO reference panel: four label/field pairs in columns x=22, 83, 148 and 212, with
		// labels at y=22 and fields at y=44, each 53 wide.
		if (jPanel1 == null)
		{
			jLabel2 = new JLabel();
			jLabel2.setText("Provincia");
			jLabel2.setSize(new Dimension(53, 20));
			jLabel2.setPreferredSize(new Dimension(6, 20));
			jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel2.setLocation(new Point(22, 22));
			jLabel1 = new JLabel();
			jLabel1.setText("Parcela");
			jLabel1.setSize(new Dimension(53, 20));
			jLabel1.setPreferredSize(new Dimension(6, 20));
			jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel1.setLocation(new Point(212, 22));
			jLabel = new JLabel();
			jLabel.setText("Municipio");
			jLabel.setSize(new Dimension(53, 20));
			jLabel.setPreferredSize(new Dimension(6, 20));
			jLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel.setLocation(new Point(83, 22));
			jLabelTipoCultivo = new JLabel();
			jLabelTipoCultivo.setText("Polígono");
			jLabelTipoCultivo.setSize(new Dimension(53, 20));
			jLabelTipoCultivo.setPreferredSize(new Dimension(6, 20));
			jLabelTipoCultivo.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabelTipoCultivo.setLocation(new Point(148, 22));
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			jPanel1.setPreferredSize(new Dimension(450, 370));
			jPanel1.setBorder(BorderFactory
					.createTitledBorder(null, "Referencia SIGO",
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, new Font("Dialog",
									Font.BOLD, 12), Color.black));
			jPanel1.setBounds(new Rectangle(15, 15, 377, 83));
			jPanel1.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			jPanel1.add(jLabel, null);
			jPanel1.add(getJNombreCroquis(), null);
			jPanel1.add(getJTextParcelaSIGO(), null);
			jPanel1.add(jLabelTipoCultivo, null);
			jPanel1.add(jLabel1, null);
			jPanel1.add(jLabel2, null);
			jPanel1.add(getJTextField2(), null);
			jPanel1.add(getJTextField3(), null);
		}
		return jPanel1;
	}


	/**
	 * This method initializes jtxtProvinciaSIGO
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJNombreCroquis()
	{
		// Creates jtxtProvinciaSIGO, the first SIGO column at x=22, below the "Provincia" label.
		if (jtxtProvinciaSIGO == null)
		{
			jtxtProvinciaSIGO = new JTextField();
			jtxtProvinciaSIGO.setLocation(new Point(22, 44));
			jtxtProvinciaSIGO.setPreferredSize(new Dimension(6, 20));
			jtxtProvinciaSIGO.setName("jtxtNombre");
			jtxtProvinciaSIGO.setHorizontalAlignment(JTextField.CENTER);
			jtxtProvinciaSIGO.setSize(new Dimension(53, 20));
		}
		return jtxtProvinciaSIGO;
	}

	
	/**
	 * Cierra la ventana.
	 *  
	 */
	private void cerrarVentana()
	{
		// Only hides the dialog. It is not disposed, so its widgets and the loaded feature stay in
		// place.
		this.setVisible(false);
		AppCropacApplicationContext appContext=AppCropacApplicationContext.getInstance();		
	} 
	

	/**
	 * Cierra y vuelve a pintar la ventana.
	 *  
	 */
	private void refrescaVentana()
	{
		// Hiding and showing again redisplays the dialog. As it is modal, the second setVisible
		// blocks, so the toolbox refresh runs only after the dialog is hidden again.
		this.setVisible(false);
		this.setVisible(true);
		//Refrescamos la ToolBox.
		AppCropacApplicationContext appCropac=AppCropacApplicationContext.getInstance();
		appCropac.refrescaCropacToolBox();
		
	}
	

	/**
	 * This method initializes jtxtMunicipioSIGO
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField2()
	{
		if (jtxtMunicipioSIGO == null)
		{
			jtxtMunicipioSIGO = new JTextField();
			jtxtMunicipioSIGO.setBounds(new Rectangle(83, 44, 53, 20));
			jtxtMunicipioSIGO.setPreferredSize(new Dimension(6, 20));
			jtxtMunicipioSIGO.setHorizontalAlignment(JTextField.CENTER);
			jtxtMunicipioSIGO.setName("jtxtNombre");
		}
		return jtxtMunicipioSIGO;
	}


	/**
	 * This method initializes jtxtPoligonoSIGO
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField3()
	{
		if (jtxtPoligonoSIGO == null)
		{
			jtxtPoligonoSIGO = new JTextField();
			jtxtPoligonoSIGO.setBounds(new Rectangle(148, 44, 53, 20));
			jtxtPoligonoSIGO.setPreferredSize(new Dimension(6, 20));
			jtxtPoligonoSIGO.setHorizontalAlignment(JTextField.CENTER);
			jtxtPoligonoSIGO.setName("jtxtNombre");
		}
		return jtxtPoligonoSIGO;
	}


	/**
	 * This method initializes jTextParcelaSIGO
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextParcelaSIGO()
	{
		if (jTextParcelaSIGO == null)
		{
			jTextParcelaSIGO = new JTextField();
			jTextParcelaSIGO.setBounds(new Rectangle(212, 44, 53, 20));
			jTextParcelaSIGO.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextParcelaSIGO;
	}


	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel()
	{
		// SIGPAC reference panel: it uses the same four columns as the SIGO panel and adds a
		// fifth, Recinto, at x=274.
		if (jPanel == null)
		{
			jLabel7 = new JLabel();
			jLabel7.setBounds(new Rectangle(274, 22, 53, 20));
			jLabel7.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel7.setText("Recinto");
			jLabel6 = new JLabel();
			jLabel6.setLocation(new Point(22, 22));
			jLabel6.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel6.setPreferredSize(new Dimension(6, 20));
			jLabel6.setText("Provincia");
			jLabel6.setSize(new Dimension(53, 20));
			jLabel5 = new JLabel();
			jLabel5.setLocation(new Point(212, 22));
			jLabel5.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel5.setPreferredSize(new Dimension(6, 20));
			jLabel5.setText("Parcela");
			jLabel5.setSize(new Dimension(53, 20));
			jLabel4 = new JLabel();
			jLabel4.setLocation(new Point(148, 22));
			jLabel4.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel4.setPreferredSize(new Dimension(6, 20));
			jLabel4.setText("Polígono");
			jLabel4.setSize(new Dimension(53, 20));
			jLabel3 = new JLabel();
			jLabel3.setLocation(new Point(83, 22));
			jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel3.setPreferredSize(new Dimension(6, 20));
			jLabel3.setText("Municipio");
			jLabel3.setSize(new Dimension(53, 20));
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.setBounds(new Rectangle(13, 105, 377, 83));
			jPanel.setPreferredSize(new Dimension(450, 370));
			jPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Referencia SIGPAC", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), Color.black));
			jPanel.add(jLabel3, null);
			jPanel.add(getJTextProvinciaSIGPAC(), null);
			jPanel.add(jLabel4, null);
			jPanel.add(jLabel5, null);
			jPanel.add(jLabel6, null);
			jPanel.add(getJTextMunicipioSIGPAC(), null);
			jPanel.add(getJTextField22(), null);
			jPanel.add(getJTextField32(), null);
			jPanel.add(jLabel7, null);
			jPanel.add(getJTextField4(), null);

		}
		return jPanel;
	}


	/**
	 * This method initializes jTextProvinciaSIGPAC
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextProvinciaSIGPAC()
	{
		if (jTextProvinciaSIGPAC == null)
		{
			jTextProvinciaSIGPAC = new JTextField();
			jTextProvinciaSIGPAC.setLocation(new Point(22, 44));
			jTextProvinciaSIGPAC.setName("jtxtNombre");
			jTextProvinciaSIGPAC.setPreferredSize(new Dimension(6, 20));
			jTextProvinciaSIGPAC.setHorizontalAlignment(JTextField.CENTER);
			jTextProvinciaSIGPAC.setSize(new Dimension(53, 20));
		}
		return jTextProvinciaSIGPAC;
	}


	/**
	 * This method initializes jTextMunicipioSIGPAC
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextMunicipioSIGPAC()
	{
		if (jTextMunicipioSIGPAC == null)
		{
			jTextMunicipioSIGPAC = new JTextField();
			jTextMunicipioSIGPAC.setBounds(new Rectangle(83, 44, 53, 20));
			jTextMunicipioSIGPAC.setPreferredSize(new Dimension(6, 20));
			jTextMunicipioSIGPAC.setHorizontalAlignment(JTextField.CENTER);
			jTextMunicipioSIGPAC.setName("jtxtNombre");
		}
		return jTextMunicipioSIGPAC;
	}


	/**
	 * This method initializes jTextPoligonoSIGPAC
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField22()
	{
		if (jTextPoligonoSIGPAC == null)
		{
			jTextPoligonoSIGPAC = new JTextField();
			jTextPoligonoSIGPAC.setBounds(new Rectangle(148, 44, 53, 20));
			jTextPoligonoSIGPAC.setPreferredSize(new Dimension(6, 20));
			jTextPoligonoSIGPAC.setHorizontalAlignment(JTextField.CENTER);
			jTextPoligonoSIGPAC.setName("jtxtNombre");
		}
		return jTextPoligonoSIGPAC;
	}


	/**
	 * This method initializes jTextParcelaSIGPAC
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField32()
	{
		if (jTextParcelaSIGPAC == null)
		{
			jTextParcelaSIGPAC = new JTextField();
			jTextParcelaSIGPAC.setBounds(new Rectangle(212, 44, 53, 20));
			jTextParcelaSIGPAC.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextParcelaSIGPAC;
	}


	/**
	 * This method initializes jTextRecintoSIGPAC
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField4()
	{
		if (jTextRecintoSIGPAC == null)
		{
			jTextRecintoSIGPAC = new JTextField();
			jTextRecintoSIGPAC.setBounds(new Rectangle(274, 44, 53, 20));
			jTextRecintoSIGPAC.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextRecintoSIGPAC;
	}


	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2()
	{
		// Labels sit at x=30 and 155-wide fields at x=169, on rows y=30, 60, 90 and 122.
		if (jPanel2 == null)
		{
			jLabel11 = new JLabel();
			jLabel11.setBounds(new Rectangle(30, 122, 121, 14));
			jLabel11.setText("Fecha de plantación");
			jLabel10 = new JLabel();
			jLabel10.setBounds(new Rectangle(30, 90, 112, 18));
			jLabel10.setText("Tipo de olivo");
			jLabel9 = new JLabel();
			jLabel9.setBounds(new Rectangle(30, 60, 94, 18));
			jLabel9.setText("Coordenada Y");
			jLabel8 = new JLabel();
			jLabel8.setBounds(new Rectangle(30, 30, 100, 15));
			jLabel8.setText("Coordenada X");
			jPanel2 = new JPanel();
			jPanel2.setLayout(null);
			jPanel2.setBounds(new Rectangle(13, 195, 377, 150));
			jPanel2.setBorder(BorderFactory.createTitledBorder(null,
					"Otros atributos", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), Color.black));
			jPanel2.add(jLabel8, null);
			jPanel2.add(jLabel9, null);
			jPanel2.add(jLabel10, null);
			jPanel2.add(jLabel11, null);
			jPanel2.add(getJTextCoordenadaX(), null);
			jPanel2.add(getJTextCoordenadaY(), null);
			jPanel2.add(getJTextTipoOlivo(), null);
			jPanel2.add(getJTextFechaPlantacion(), null);
		}
		return jPanel2;
	}


	/**
	 * This method initializes jTextCoordenadaX
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextCoordenadaX()
	{
		if (jTextCoordenadaX == null)
		{
			jTextCoordenadaX = new JTextField();
			jTextCoordenadaX.setBounds(new Rectangle(169, 30, 155, 19));
			jTextCoordenadaX.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextCoordenadaX;
	}


	/**
	 * This method initializes jTextCoordenadaY
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextCoordenadaY()
	{
		if (jTextCoordenadaY == null)
		{
			jTextCoordenadaY = new JTextField();
			jTextCoordenadaY.setBounds(new Rectangle(169, 60, 155, 19));
			jTextCoordenadaY.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextCoordenadaY;
	}


	/**
	 * This method initializes jTextTipoOlivo
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextTipoOlivo()
	{
		if (jTextTipoOlivo == null)
		{
			jTextTipoOlivo = new JTextField();
			jTextTipoOlivo.setBounds(new Rectangle(169, 90, 155, 19));
			jTextTipoOlivo.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextTipoOlivo;
	}


	/**
	 * This method initializes jTextFechaPlantacion
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFechaPlantacion()
	{
		if (jTextFechaPlantacion == null)
		{
			jTextFechaPlantacion = new JTextField();
			jTextFechaPlantacion.setBounds(new Rectangle(169, 122, 155, 19));
			jTextFechaPlantacion.setHorizontalAlignment(JTextField.CENTER);
		}
		return jTextFechaPlantacion;
	}


	/**
	 * This method initializes jComboTipoOLivo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboTipoOLivo()
	{
		if (jComboTipoOLivo == null)
		{
			// Bound to comboModelTiposOlivo, so it shows whatever rellenaComboTiposOlivo puts in
			// the model.
			jComboTipoOLivo = new JComboBox(comboModelTiposOlivo);
			jComboTipoOLivo.setBounds(new Rectangle(44, 379, 295, 18));
			
		}
		return jComboTipoOLivo;
	}


	/**
	 * This method initializes jButtonSi
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSi()
	{
		if (jButtonSi == null)
		{
			jButtonSi = new JButton();
			jButtonSi.setText("Sí");
			jButtonSi.setSize(new Dimension(83, 23));
			jButtonSi.setLocation(new Point(90, 451));
			jButtonSi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The feature is added before refreshJump so the map redraws with it. The
					// dialog is closed even when the containment check rejected the tree.
					añadeOlivoCapaAux();
					appContext.refreshJump();
					
					cerrarVentana();
					
				}
			});
		}
		return jButtonSi;
	}


	/**
	 * Requires cargaDatosOlivo to have run, because it reads olivo's geometry. If the croquis has
	 * no geometry, or that geometry does not contain the tree, only a warning is shown (with a new
	 * JFrame as its parent) and nothing is added.
	 */
	protected void añadeOlivoCapaAux() {
		olivarCroquisAux=appContext.getLayer("Olivar Parcela Agricola");
		Croquis croquis = appContext.getCroquis();
		Geometry geomParcelaCroquis=croquis.getGeometry();
		Geometry geomOlivo=olivo.getGeometry();
		// JTS contains is strict: a tree point lying exactly on the croquis boundary is not
		// contained, so it is rejected like one outside.
		if (geomParcelaCroquis!=null && geomParcelaCroquis.contains(geomOlivo))
			añadeOlivoOlivarCroquisLayer(geomOlivo);
		else JOptionPane.showMessageDialog(new JFrame(), "Sólo puede arrancar olivos pertenecientes a un croquis de parcela agrícola previamente dibujado", "Atención", JOptionPane.WARNING_MESSAGE);
		
	}


	/**
	 * Creates an empty BasicFeature from the auxiliary layer's schema. The cast throws
	 * ClassCastException if that schema is not a FeatureSchemaWithPK. The new feature is given the
	 * loaded tree's geometry.
	 */
	private void añadeOlivoOlivarCroquisLayer(Geometry geomOlivo) {
		GeometryFactory factory=new GeometryFactory();
		FeatureSchemaWithPK schema=(FeatureSchemaWithPK)olivarCroquisAux.getFeatureCollectionWrapper().getFeatureSchema();
		Feature olivoAuxiliar = new BasicFeature(schema);
		olivoAuxiliar.setGeometry(olivo.getGeometry());
		String charTipoOlivo= null;
		String strTipoOlivo = jTextTipoOlivo.getText();
		// The code is taken from the end of the selected item's text, and endsWith is
		// case-sensitive. For example, "Adicional Arrancado (a)" gives "a", "Admisible Arrancado
		// (A)" gives "A", and "Admisible Arrancado No Reemplazado (+)" matches neither test, so it
		// falls through to "+".
		if (jComboTipoOLivo.getSelectedItem().toString().endsWith("(a)")){
			charTipoOlivo="a";
		}
		else if(jComboTipoOLivo.getSelectedItem().toString().endsWith("(A)")){
			charTipoOlivo="A";
		}
		else charTipoOlivo="+";
		olivoAuxiliar.setAttribute("C_TIPO", charTipoOlivo);//Guarda el tipo a diferencia del tipo original del olivo
		
		//Calculamos el id del recinto SIGPAC correspondiente al punto:
		idRecinto=appContext.calculaIDRecintoSIGPAC(appContext.getLayer("Recintos SigPac"),envelopePunto);
		
		
		
		// The feature collection is fetched by the same name as the layer above, and the new
		// feature is appended to it.
		FeatureCollection fc =appContext.getFeatureCollection("Olivar Parcela Agricola");
		fc.add(olivoAuxiliar);
	}

	/**
	 * This method initializes jButtonNo
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNo()
	{
		if (jButtonNo == null)
		{
			// Closes the dialog without changing any layer.
			jButtonNo = new JButton();
			jButtonNo.setText("No");
			jButtonNo.setSize(new Dimension(83, 23));
			jButtonNo.setLocation(new Point(191, 451));
			jButtonNo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("actionPerformed()");
					cerrarVentana();
					
				}
			});
			
		}
		return jButtonNo;
	}
	
	
    /**
     * Carga los datos del olivo en el diálogo de detalle.
     * 
     * @param olivo.
     *  
     */
    public void cargaDatosOlivo(Feature olivo){
    	
    	// Kept so the "Sí" handler can later read the tree's geometry.
    	this.olivo=olivo;
    	
    	// Each SIGO and SIGPAC code is read with toString, parsed as a Double and truncated with
    	// intValue, so "14.0" shows as "14" and "3.9" as "3". A null attribute throws
    	// NullPointerException and non-numeric text throws NumberFormatException; either stops the
    	// method, leaving the later fields unfilled.
    	Double provinciaSIGO=new Double(olivo.getAttribute("PROV").toString());
    	jtxtProvinciaSIGO.setText(provinciaSIGO.intValue()+"");
    	
    	Double municipioSIGO=new Double(olivo.getAttribute("MUN").toString());
    	jtxtMunicipioSIGO.setText(municipioSIGO.intValue()+"");
    	
    	Double poligonoSIGO=new Double(olivo.getAttribute("POL").toString());
    	jtxtPoligonoSIGO.setText(poligonoSIGO.intValue()+"");
    	
    	Double parcelaSIGO=new Double(olivo.getAttribute("PARC").toString());
    	jTextParcelaSIGO.setText(parcelaSIGO.intValue()+"");
    	
    	//Provincia SIGPAC
    	Double provinciaSIGPAC=new Double(olivo.getAttribute("PROV_SP").toString());
    	jTextProvinciaSIGPAC.setText(provinciaSIGPAC.intValue()+"");
    	
    	//Municipio Sigpac
    	Double municipioSIGPAC=new Double(olivo.getAttribute("MUN_SP").toString());
    	jTextMunicipioSIGPAC.setText(municipioSIGPAC.intValue()+"");

    	//Poligono Sigpac
    	Double poligonoSIGPAC=new Double(olivo.getAttribute("POL_SP").toString());
    	jTextPoligonoSIGPAC.setText(poligonoSIGPAC.intValue()+"");

    	//Parcela Sigpac
    	Double parcelaSIGPAC=new Double(olivo.getAttribute("PARC_SP").toString());
    	jTextParcelaSIGPAC.setText(parcelaSIGPAC.intValue()+"");

    	//Recinto Sigpac
    	Double recintoSIGPAC=new Double(olivo.getAttribute("R_SP").toString());
    	jTextRecintoSIGPAC.setText(recintoSIGPAC.intValue()+"");
    	
    	//Coordenada X
    	String coordenadaX=olivo.getAttribute("X").toString();
    	jTextCoordenadaX.setText(coordenadaX);
    	
    	//Coordenada Y
    	String coordenadaY=olivo.getAttribute("Y").toString();
    	jTextCoordenadaY.setText(coordenadaY);
    	
    	//Tipo Olivo
    	String tipoOlivo = getTipoOlivo(olivo.getAttribute("TEXTO"));
    	jTextTipoOlivo.setText(tipoOlivo);
    	
    	//Fecha Plantacion
		String fPlantacion = null;
		// A tree with no planting date shows the placeholder "   --   " instead of failing on
		// toString.
		if (olivo.getAttribute("FPLANTACION")==null)
			fPlantacion="   --   ";
		else fPlantacion=olivo.getAttribute("FPLANTACION").toString();
    	jTextFechaPlantacion.setText(fPlantacion);
        
    }
    
    
    public void muestraDialogo(){

		// This replaces the "Eliminar Olivo" title set in initialize. The dialog is re-centred
		// from its current bounds: for example, on a 1280x1024 screen the 412x508 window goes to
		// ((1280-412)/2, (1024-508)/2) = (434, 258).
		this.setTitle("Datos del olivo");
		Dimension pantallaCompleta = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle tamañoVentana = this.getBounds();
		
		this.setLocation((pantallaCompleta.width - tamañoVentana.width) / 2,
				(pantallaCompleta.height - tamañoVentana.height) / 2);
		// Blocks here until the dialog is hidden, since it was made modal in initialize.
		this.setVisible(true);
    	
    }


	/**
	 * Añadimos al comboModel los tipos de olivo arrancado: (A), (+) y (a).
	 */
	private void rellenaComboTiposOlivo() {
		// Clearing first stops repeated calls from duplicating items. DefaultComboBoxModel selects
		// the first element added to an empty model, so "Admisible Arrancado (A)" is preselected,
		// which maps to C_TIPO "A".
		comboModelTiposOlivo.removeAllElements();
		comboModelTiposOlivo.addElement("Admisible Arrancado (A)");
		comboModelTiposOlivo.addElement("Admisible Arrancado No Reemplazado (+)");
		comboModelTiposOlivo.addElement("Adicional Arrancado (a)");
		
	}
	
	/**
	 * The comparison ignores case: "s" or "S" gives TIPO_S, "a" or "A" gives TIPO_A, and any other
	 * text, including an empty string, gives TIPO_N. A null attribute throws NullPointerException
	 * at toString.
	 */
	private String getTipoOlivo(Object attributeValue) {
		if (attributeValue.toString().equalsIgnoreCase("s"))
			return AppCropacApplicationContext.getTIPO_S();
		else if (attributeValue.toString().equalsIgnoreCase("a"))
				return AppCropacApplicationContext.getTIPO_A();
		return AppCropacApplicationContext.getTIPO_N();
	}	
}
