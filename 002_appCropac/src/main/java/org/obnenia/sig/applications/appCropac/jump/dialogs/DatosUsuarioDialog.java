/*
 * A modal Swing dialog that collects an applicant's name or company name, two surnames and a
 * CIF/NIF, checks them, and passes them to the shared application context to create a user. The
 * constructor calls initialize, which builds the component tree through getter methods that each
 * create their widget only once; every panel uses a null layout with fixed pixel bounds. The
 * Guardar button's listener drives the flow. Missing or invalid required input shows a warning and
 * redisplays the dialog. Valid input calls createUsuario, then hides the dialog and refreshes the
 * toolbox.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.core.util.ValidarCIF;

public class DatosUsuarioDialog extends JDialog {
 
   AppCropacApplicationContext contexto;
   private JPanel jContentPane = null;

   private JPanel jPanel1 = null;

   private JLabel jLabelCroquis = null;
   private JLabel jLabelTipoCultivo = null;
   
   private JTextField jtxtNombreRazonSocial = null;
   private JLabel jLabel = null;
   private JLabel jLabel1 = null;

   private JLabel jLabel2 = null;

   private JTextField jtxtCIFNIF = null;

   private Button button = null;   
				   
   DefaultComboBoxModel CBMCultivo = new DefaultComboBoxModel();
   DefaultComboBoxModel CBMVariedad = new DefaultComboBoxModel();
   DefaultComboBoxModel CBMImpresos = new DefaultComboBoxModel();
   DefaultComboBoxModel CBMRegimen = new DefaultComboBoxModel();
   
   private Hashtable hashCultivo;

   private JTextField jtxtPrimerApellido = null;

   private JTextField jtxtSegundoApellido = null;

   private JLabel jLabel5 = null;
   
   /**
    * Constructor principal del dialogo
    */        
   public DatosUsuarioDialog() {      
      super();
      
      // The context singleton is fetched before initialize, so it is set by the time any widget is
      // built.
      contexto = AppCropacApplicationContext.getInstance();
            
      initialize();
      
   }

   /**
    * Inicializa los valores principales del panel 
    */        
   private void initialize() {
      
      // The size is fixed at 379x314 because every child is placed at absolute pixel positions
      // that must fit inside it.
      this.setSize(379, 314);
      this.setTitle("Datos de solicitante");
      this.setContentPane(getJContentPane());
           
      AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
      
      appContext.centraVentana(this);

      // Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is hidden
      // again, for example by cerrarVentana after a successful save.
      this.setModal(true);    
      
   }

   /**
    * This method initializes jContentPane
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJContentPane() {
      // The pane is built once; later calls return the same instance.
      if (jContentPane == null) {
         jLabelCroquis = new JLabel();
         jLabelCroquis.setBounds(new Rectangle(60, 5, 237, 22));
         jLabelCroquis.setHorizontalAlignment(SwingConstants.CENTER);
         jLabelCroquis.setBackground(new Color(187, 202, 222));
         jLabelCroquis.setText("DATOS DE SOLICITANTE");
         jContentPane = new JPanel();
         // With a null layout, each child must carry explicit bounds. The title label sits at y=5
         // and the form panel starts below it at y=34.
         jContentPane.setLayout(null);
         jContentPane.add(getJPanel1(), null);
         jContentPane.add(jLabelCroquis, null);
      }
      return jContentPane;
   }

   /**
    * This method initializes jPanel1	
    * 	
    * @return javax.swing.JPanel	
    */
   private JPanel getJPanel1() {
      // The CIF/NIF and Nombre labels use Arial Black and the surname labels use plain Dialog.
      // This styling backs the note in jLabel5 that bold fields are required, which matches the
      // two fields the listener checks.
      if (jPanel1 == null) {
         jLabel5 = new JLabel();
         jLabel5.setBounds(new Rectangle(151, 226, 201, 16));
         jLabel5.setFont(new Font("Dialog", Font.BOLD, 10));
         jLabel5.setText("Los campos en negrita son obligatorios");
         jLabel2 = new JLabel();
         jLabel2.setText("CIF/NIF");
         jLabel2.setSize(new Dimension(141, 20));
         // Under a null layout the preferred size is ignored; only the size and location set here
         // decide placement.
         jLabel2.setPreferredSize(new Dimension(6, 20));
         jLabel2.setFont(new Font("Arial Black", Font.PLAIN, 12));
         jLabel2.setLocation(new Point(22, 22));
         jLabel1 = new JLabel();
         jLabel1.setText("Segundo Apellido");
         jLabel1.setSize(new Dimension(141, 20));
         jLabel1.setPreferredSize(new Dimension(6, 20));
         jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
         jLabel1.setLocation(new Point(24, 144));
         jLabel = new JLabel();
         jLabel.setText("Nombre / Razón Social");
         jLabel.setSize(new Dimension(164, 20));
         jLabel.setPreferredSize(new Dimension(6, 20));
         jLabel.setFont(new Font("Arial Black", Font.PLAIN, 12));
         jLabel.setLocation(new Point(24, 58));
         jLabelTipoCultivo = new JLabel();
         jLabelTipoCultivo.setText("Primer Apellido");
         jLabelTipoCultivo.setSize(new Dimension(141, 20));
         jLabelTipoCultivo.setPreferredSize(new Dimension(6, 20));
         jLabelTipoCultivo.setFont(new Font("Dialog", Font.PLAIN, 12));
         jLabelTipoCultivo.setLocation(new Point(24, 112));
         jPanel1 = new JPanel();
         jPanel1.setLayout(null);
         jPanel1.setPreferredSize(new Dimension(450, 370));
         jPanel1.setBorder(BorderFactory.createLineBorder(Color.black, 0));
         jPanel1.setBounds(new Rectangle(4, 34, 364, 249));
         jPanel1.add(jLabel, null);
         // getJNombreCroquis returns the name field and getJCodExplotacion returns the CIF/NIF
         // field. Each getter creates its field here, so all four text fields exist once the
         // constructor returns.
         jPanel1.add(getJNombreCroquis(), null);
         jPanel1.add(jLabelTipoCultivo, null);
         jPanel1.add(jLabel1, null);
         jPanel1.add(jLabel2, null);
         jPanel1.add(getJCodExplotacion(), null);
         jPanel1.add(getJTextField2(), null);
         jPanel1.add(getJTextField3(), null);
         jPanel1.add(jLabel5, null);
         jPanel1.add(getButton(), null);
      }
      return jPanel1;
   }
 
   
   /**
    * This method initializes jtxtNombreRazonSocial	
    * 	
    * @return javax.swing.JTextField	
    */
   private JTextField getJNombreCroquis() {
      if (jtxtNombreRazonSocial == null) {
         jtxtNombreRazonSocial = new JTextField();
         jtxtNombreRazonSocial.setLocation(new Point(23, 77));
         jtxtNombreRazonSocial.setPreferredSize(new Dimension(6, 20));
         // The name "jtxtNombre" is also given to both surname fields, so a lookup by component
         // name cannot tell the three apart.
         jtxtNombreRazonSocial.setName("jtxtNombre");
         jtxtNombreRazonSocial.setSize(new Dimension(329, 20));
      }
      return jtxtNombreRazonSocial;
   }
   
   
   /**
    * This method initializes jtxtCIFNIF	
    * 	
    * @return javax.swing.JTextField	
    */
   private JTextField getJCodExplotacion() {
      if (jtxtCIFNIF == null) {
         jtxtCIFNIF = new JTextField();
         jtxtCIFNIF.setLocation(new Point(189, 23));
         jtxtCIFNIF.setPreferredSize(new Dimension(6, 20));
         jtxtCIFNIF.setSize(new Dimension(156, 20));
      }
      return jtxtCIFNIF;
   }
   
   
   /**
    * This method initializes button	
    * 	
    * @return java.awt.Button	
    */
   private Button getButton() {
      if (button == null) {
         button = new Button();
         button.setFont(new Font("Dialog", Font.BOLD, 12));
         button.setBounds(new Rectangle(29, 187, 106, 23));
         button.setLabel("Guardar");
         button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            	
            	new ValidarCIF();
            	
               System.out.println("actionPerformed()");
               
               AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();

				// The checks run in order, CIF/NIF, then name, then identifier validity, so each
				// click shows at most one warning. A field counts as empty only when it is exactly
				// "": a value of spaces passes, and the surnames are never checked.
				if (jtxtCIFNIF.getText().equals(""))
				{
					JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor para el campo 'CIF/NIF'", "Atención",JOptionPane.WARNING_MESSAGE);
					// refrescaVentana hides and reshows the dialog, and the values already typed
					// stay in the fields.
					refrescaVentana();
				}
				else if (jtxtNombreRazonSocial.getText().equals(""))
				{
					JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor para el campo 'Nombre/Razón Social'", "Atención",JOptionPane.WARNING_MESSAGE);
					refrescaVentana();
				}
				else
				{
					// The flag joins a false result from compNif and an exception thrown by it
					// into one failure path. Both show the same warning and stop the save.
					boolean error = false;
					
					try{
						if(!ValidarCIF.compNif(jtxtCIFNIF.getText(), false))
						{
							JOptionPane.showMessageDialog(new JFrame(), "El valor del 'CIF/NIF' no es correcto", "Atención",JOptionPane.WARNING_MESSAGE);
							error = true;
							refrescaVentana();
						}
					}catch(Exception ex){
						error = true;
						JOptionPane.showMessageDialog(new JFrame(), "El valor del 'CIF/NIF' no es correcto", "Atención",JOptionPane.WARNING_MESSAGE);
						refrescaVentana();
					}
					
					// createUsuario runs only after both required fields are non-empty and compNif
					// returned true without throwing. Surname fields are passed as typed, possibly
					// "".
					if (!error) 
						{
						//Se introduce el usuario en la ddbb
						appCropac.createUsuario(jtxtNombreRazonSocial.getText(), jtxtPrimerApellido.getText(), jtxtSegundoApellido.getText(), jtxtCIFNIF.getText());
						
						JOptionPane.showMessageDialog(new JFrame(), "Los datos del Usuario han sido guardados satisfactoriamente.", "Guardar Datos Usuario", JOptionPane.INFORMATION_MESSAGE);
				         
						// Hiding here ends the modal wait of whoever showed the dialog.
						cerrarVentana();
					
						}
				}

            }
         });
      }
      return button;
   }
   
   
   /**
    * Cierra la ventana
    */     
   private void cerrarVentana(){			
      // The dialog is hidden, not disposed, so the same instance can be shown again with its
      // fields still filled. The toolbox is refreshed after every successful save.
      this.setVisible(false);				
      AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();		
      appCropac.refrescaCropacToolBox();		
   }	
 
   
   /**
    * Metodo que repinta la ventana del Panel
    */     
   private void refrescaVentana(){			
	      // The hide-and-show pair redisplays the dialog. On a modal dialog, setVisible(true)
	      // blocks, so this call, made inside the button listener, does not return until the
	      // dialog is hidden again.
	      this.setVisible(false);			
	      this.setVisible(true);			
	      AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();		
	      appCropac.refrescaCropacToolBox();		
   }	
   /**
    * This method initializes jtxtPrimerApellido	
    * 	
    * @return javax.swing.JTextField	
    */
   private JTextField getJTextField2() {
      if (jtxtPrimerApellido == null) {
         jtxtPrimerApellido = new JTextField();
         // setBounds here has the same effect as the separate setLocation and setSize calls used
         // for the name and CIF/NIF fields.
         jtxtPrimerApellido.setBounds(new Rectangle(189, 114, 156, 20));
         jtxtPrimerApellido.setPreferredSize(new Dimension(6, 20));
         jtxtPrimerApellido.setName("jtxtNombre");
      }
      return jtxtPrimerApellido;
   }
   /**
    * This method initializes jtxtSegundoApellido	
    * 	
    * @return javax.swing.JTextField	
    */
   private JTextField getJTextField3() {
      if (jtxtSegundoApellido == null) {
         jtxtSegundoApellido = new JTextField();
         jtxtSegundoApellido.setBounds(new Rectangle(189, 145, 156, 20));
         jtxtSegundoApellido.setPreferredSize(new Dimension(6, 20));
         jtxtSegundoApellido.setName("jtxtNombre");
      }
      return jtxtSegundoApellido;
   }
   /**
    * The setters write straight into fields that the constructor already created, so they can
    * pre-fill the form before the dialog is shown. A null argument clears the field as
    * JTextField.setText does.
    */
   public void setNombreRazonSocial(String nrs) {
		jtxtNombreRazonSocial.setText(nrs);
   }

   public void setCifNif(String nrs) {
		jtxtCIFNIF.setText(nrs);
   }
   public void setPrimerApellido(String nrs) {
		jtxtPrimerApellido.setText(nrs);
   }
   public void setSegundoApellido(String nrs) {
		jtxtSegundoApellido.setText(nrs);
   }

}
