/*
 * A modal Swing dialog that shows and edits the host and port stored for the "datos_siia" entry of
 * the data_sources table in a MySQL catalog database. On construction, initialize builds the
 * fixed-position layout, builds a MySQL connection pool from the workbench configuration, and
 * calls inicializaDataSource to fill the two text fields from the first matching row. Aceptar runs
 * checkParameters, then modificaDataSource, which writes both fields back with two UPDATE
 * statements and records the outcome in modificacionCorrecta for the message shown afterwards.
 * Each database call borrows a connection from the shared static pool and closes it in a finally
 * block.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;

/**
 * Uses absolute layout (null layout managers), so every component position comes from the
 * setBounds rectangles given in the lazy getters.
 */
public class ConfiguracionDatosDialog extends JDialog {
   
		
	// declaracion e inicializacion del objeto para las trazas a traves de log4j
   private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.dialogs.ConfiguracionDialog" );  
   
   /**
    * Fallbacks used by initialize when the workbench configuration lacks the matching CATALOG_*
    * key; the host fallback there is hostProvisional, not DEFAULT_HOST.
    */
   public static final String DEFAULT_HOST = "localhost";	 
   public static final String DEFAULT_PORT = "3306";
   public static final String DEFAULT_DATA_BASE = "catalogo_siia";
   public static final String DEFAULT_DATA_BASE_MAIN = "datos_siia";  	
   public static final String DEFAULT_USER = "catalogo";
   
   
   
   /**
    * Atributo para la configuracion del data source
    */     
   private static MySQLConnectionFactory mysqlfactory;
   /**
    * Static, so shared by every instance of the dialog; each call to initialize replaces both the
    * factory and the pool.
    */
   static ConnectionPool connectionPool;
    
   /**
    * Holds a pooled connection only for the length of one query method, which closes it in its
    * finally block.
    */
   private Connection con = null;
  
   private final static String dataBaseType_MYSQL = "1";
   AppCropacApplicationContext contexto;
   
   private JPanel jContentPane = null;

   private JLabel jLabelCroquis = null;

   private Hashtable hashCultivo;

   private JPanel jPanel2 = null;

   private JPanel jPanelBotonera = null;

   private JButton jButtonAceptar = null;

   private JButton jButtonCancelar = null;

   private JLabel jLabel = null;

   private JLabel jLabel2 = null;
   
   private JTextField jTxtMaquina = null;

   private JTextField jTxtPuerto = null;
   
   /**
    * Host used when CATALOG_HOST is absent, derived in initialize from the application's
    * LOGON_SERVER.
    */
   String hostProvisional="";
   
   /**
    * Reset to false at the start of each modificaDataSource call and set true only after both
    * UPDATEs run without an SQLException.
    */
   private boolean modificacionCorrecta = false;
  


   /**
    * Constructor principal del dialogo
    * 
    * @param workbenchContext   contexto de elementos de visualizacion del Workbench 
    */        
   public ConfiguracionDatosDialog(WorkbenchContext workbenchContext) {      
      
      contexto = AppCropacApplicationContext.getInstance();
      
      initialize(workbenchContext);
   }
   
   
   /**
    * Inicializa los valores principales del panel 
    *            
    * @param context   contexto de elementos de visualizacion del Workbench 
    */        
   public void initialize(WorkbenchContext context) { 
      this.setSize(522, 194);
      this.setModal(true);
      this.setTitle("Configuración Datos");
      this.setContentPane(getJContentPane());

      // Centring is done after the content pane and size are set, so the final dimensions are
      // used.
      AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();     
      appContext.centraVentana(this); 
      
      if (!appContext.LOGON_SERVER.equals("localhost")) {
    	  hostProvisional = appContext.LOGON_SERVER.substring(2);
      }
      else hostProvisional = "localhost";
            
       
      context.getWorkbench();
      // Cogemos del fichero de configuracion los datos de conexion a base de datos
      Properties configuracion = JUMPWorkbench.getConfiguration(); 
         
      // CATALOG_PORT must parse as an int, or Integer.parseInt throws NumberFormatException out of
      // the constructor.
      mysqlfactory = new MySQLConnectionFactory( configuracion.getProperty("CATALOG_HOST", hostProvisional),
      		                            Integer.parseInt(configuracion.getProperty("CATALOG_PORT", DEFAULT_PORT)), 
                                         configuracion.getProperty("CATALOG_DATA_BASE", DEFAULT_DATA_BASE));

      try {
         // If getting the pool fails, inicializaDataSource is skipped and the text fields stay
         // empty, so the user must type both values before Aceptar passes validation.
         connectionPool = mysqlfactory.getConnectionPool( configuracion.getProperty("CATALOG_USER", DEFAULT_USER), 
                                                          configuracion.getProperty("CATALOG_PASSWORD"));
         inicializaDataSource();     	 
      }
      catch (SQLException ex) {
         LOGGER.error("", ex);     	 
      }
      
      this.setModal(true);
      
   }


   /**
    * This method initializes jContentPane
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJContentPane() {
      // Built only on the first call; later calls return the same panel, so the components are
      // created once per dialog.
      if (jContentPane == null) {
         jLabelCroquis = new JLabel();
         jLabelCroquis.setBounds(new Rectangle(22, 14, 237, 22));
         jLabelCroquis.setHorizontalAlignment(SwingConstants.CENTER);
         jLabelCroquis.setBackground(new Color(187, 202, 222));
         jLabelCroquis.setText("CONFIGURACIÓN DATOS");
         jContentPane = new JPanel();
         jContentPane.setLayout(null);
         jContentPane.add(jLabelCroquis, null);
         jContentPane.add(getJPanel2(), null);
         jContentPane.add(getJPanelBotonera(), null);
      }
      return jContentPane;
   }

   
   /**
    * Cierra la ventana
    */     
   private void cerrarVentana(){			
      // Hides rather than disposes, so the same instance with its current field values can be
      // shown again.
      this.setVisible(false);				
      AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();		
      appCropac.refrescaCropacToolBox();		
   }	
 
   
   /**
    * Metodo que repinta la ventana del Panel
    */     
   private void refrescaVentana(){			
	      // Hiding and re-showing forces a repaint of the dialog before the toolbox refresh.
	      this.setVisible(false);			
	      this.setVisible(true);			
	      AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();		
	      appCropac.refrescaCropacToolBox();			
  }	
   

   /**
    * This method initializes jPanel2	
    * 	
    * @return javax.swing.JPanel	
    */
   private JPanel getJPanel2() {
      if (jPanel2 == null) {  
     	 jLabel2 = new JLabel();
         jLabel2.setBounds(new Rectangle(270, 25, 48, 16));
         jLabel2.setText(" Puerto");
         jLabel = new JLabel();
         jLabel.setText(" IP Máquina");
         jLabel.setBounds(new Rectangle(17, 25, 87, 16));
         jPanel2 = new JPanel();
         jPanel2.setLayout(null);
         jPanel2.setBounds(new Rectangle(22, 43, 482, 61));
         jPanel2.setBorder(BorderFactory.createTitledBorder(null, " ",
                         TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
         jPanel2.add(jLabel, null);
         jPanel2.add(jLabel2, null);
         jPanel2.add(getJTxtMaquina(), null);
         jPanel2.add(getJTxtPuerto(), null);
      }
      return jPanel2;
   }
   
   
   private JPanel getJPanelBotonera() {
      if (jPanelBotonera == null) {
         jPanelBotonera = new JPanel();
         jPanelBotonera.setBounds(new Rectangle(18, 118, 472, 38));
         jPanelBotonera.add(getJButtonAceptar(), null);
         jPanelBotonera.add(getJButtonCancelar(), null);
      }
      return jPanelBotonera;
   }
   
   private JButton getJButtonAceptar() {
      if (jButtonAceptar == null) {
         jButtonAceptar = new JButton();
         jButtonAceptar.setText("Aceptar");
         jButtonAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
               System.out.println("actionPerformed()");
         	   // Writes to the database only when both fields pass validation; checkParameters has
         	   // already shown the reason when they don't.
         	   if (checkParameters()) {
        		   
         		   modificaDataSource();
         		   
         		   // Chooses the message from the flag set by modificaDataSource, because that
         		   // method reports failure only through this field.
         		   if (modificacionCorrecta) {
         		      showMessageDialog("Los parámetros de configuración se han modificado correctamente. Debe reiniciar la aplicación para que los cambios se lleven a cabo.", "Actualización finalizada");
         		   }
         		   else {
         		      showErrorDialog("No se han podido modificar los parámetros de configuración.", "Error en la actualización");
         		   }
         		  setVisible(false);
         	   }
         	   else {
         		   // Re-showing the modal dialog keeps the user in it with the entered text intact
         		   // so the invalid field can be corrected.
         		   LOGGER.warn("Faltan datos obligatorios");
         		   setVisible(false);
         		   setVisible(true);
         	   }
            }
         });
      }
      return jButtonAceptar;
   }

   
   private JButton getJButtonCancelar() {
      if (jButtonCancelar == null) {
         jButtonCancelar = new JButton();
         jButtonCancelar.setName("Canc");
         jButtonCancelar.setText("Cancelar");
         jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
               System.out.println("actionPerformed()");
               cerrarVentana();               
            }
         });
      }
      return jButtonCancelar;
   }

   private JTextField getJTxtMaquina() {
      if (jTxtMaquina == null) {
        	  jTxtMaquina= new JTextField();
        	  jTxtMaquina.setBounds(new Rectangle(120, 25, 125, 20));
      }
      return jTxtMaquina;
   }
   
   private JTextField getJTxtPuerto() {
	      if (jTxtPuerto == null) {
	    	  jTxtPuerto = new JTextField();
	    	  jTxtPuerto.setBounds(new Rectangle(343, 25, 125, 20));
	      }
	      return jTxtPuerto;
	   }

   
   /**
    * Realiza el chequeo de los valores introducidos
    * 	
    * @return boolean
    */    
   private boolean checkParameters() { 
      // indica si puede hacer o no las operaciones		
      boolean solucion = true;		
   	  // Trimmed copies are used for the emptiness checks only; the numeric check and the later
   	  // UPDATE use the untrimmed field text.
   	  String host = jTxtMaquina.getText().trim();
      String port = jTxtPuerto.getText().trim(); 
   
	   String msg = "";
	   String title = "Error al introducir los datos";
   	    
	   // Checks run in order and only the first failure is reported: an empty host hides any
	   // problem with the port.
	   if (host.equals("")){   	   		
		   msg = "El campo IP de la Máquina es obligatorio.";		
	       solucion = false;		
	   }
	   else if(port.equals("")){   	   		
	           msg = "El campo Puerto es obligatorio.";		
	           solucion = false;		
	   }
   	   else{ // El puerto debe ser numerico
   	    // Any text Double.parseDouble accepts passes, e.g. "3306" passes and "abc" fails; the
   	    // parsed value itself is discarded.
   	    try{
   	    	Double.parseDouble(jTxtPuerto.getText());
   	    }
   	    catch(Exception ex) {		
        	  solucion = false;		
        	  msg = "Debe introducir un valor numérico para el Puerto.";		
          } 
   	    
       }
   	
       // A single information dialog carries whichever message the failing branch set.
       if(!solucion){     		
          this.showMessageDialog(msg, title); 			
       }

       return solucion;   
   
   }
      
 
   private void showErrorDialog(final String errorMsg, final String title) {    
      JOptionPane.showMessageDialog(this, errorMsg, title, JOptionPane.ERROR_MESSAGE);
   }
   
   private void showMessageDialog(final String msg, final String title) {    
      JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
   }
   
   /**
    * Writes host and port as two separate UPDATE statements against every data_sources row whose
    * T_DATA_BASE matches "datos_siia" case-insensitively.
    */
   private void modificaDataSource(){
		
		String nombreMaquina = jTxtMaquina.getText();
		String databasePort = jTxtPuerto.getText();

		// un valor vacio se guarda como NULL
		if (nombreMaquina == null || nombreMaquina == "") {
			nombreMaquina = null;
		}
		
		if (databasePort == null || databasePort == "") {
			databasePort = null;
		}			   				   

		// Cleared first so a failure in this call is not masked by an earlier success.
		modificacionCorrecta = false;

		try  {
				// Throws NullPointerException rather than SQLException if initialize never
				// obtained a pool, and that is not caught here.
				con = connectionPool.getConnection();		         
		        
		        // para actualizar los datos del Host
		        String consultadataSources = new StringBuffer("UPDATE data_sources ")
		        								.append(" SET T_HOST = ?")
		        								.append(" WHERE UPPER(T_DATA_BASE) LIKE UPPER(")
		        								.append("'").append("datos_siia").append("'").append(")")
		        								.toString(); 

		        // The host is bound as a parameter while the database name is fixed in the SQL
		        // text.
		        PreparedStatement st = con.prepareStatement(consultadataSources);
		        st.setString(1, nombreMaquina);
		        st.execute();
		        st.close();
		        
		        
		        // para actualizar los datos del Puerto
		        consultadataSources = new StringBuffer("UPDATE data_sources ")
				 								.append(" SET  N_PUERTO = ?")
				 								.append(" WHERE UPPER(T_DATA_BASE) LIKE UPPER(")
				 								.append("'").append("datos_siia").append("'").append(")")
				 								.toString(); 
		        // If the host UPDATE succeeded and this one fails, the host change is not undone
		        // here and the flag stays false.
		        st = con.prepareStatement(consultadataSources);
		        st.setString(1, databasePort);
		 		st.execute();
		 		
				st.close();
				// Reached only after both statements executed, which is what makes the success
				// message accurate.
				modificacionCorrecta = true;
		
		} catch (SQLException ex) {
			LOGGER.error("", ex);
		} finally {
			// Closing returns the connection to the pool; a failure while closing is ignored so it
			// cannot replace an earlier logged error.
			if (con != null) {
				try { 
					con.close();	
				} catch (SQLException e) { ; }
			}
		}
   }
   
   /**
    * Public and callable again to reload the fields from the database; it overwrites whatever the
    * user typed.
    */
   public void inicializaDataSource(){	

		// Selects the same row(s) that modificaDataSource updates, using the identical
		// case-insensitive LIKE condition.
		String consultadataSources = 
				new StringBuffer("SELECT T_HOST,N_PUERTO") 			 
					.append(" FROM data_sources ")
					.append("WHERE UPPER(T_DATA_BASE) LIKE UPPER(")
					.append("'").append("datos_siia").append("'").append(")").toString();
		
		
		try  {
			con = connectionPool.getConnection();
			  
		    Statement st = con.createStatement();
		    ResultSet rs = st.executeQuery(consultadataSources);

		    // Only the first returned row fills the fields; with no match both fields keep their
		    // current text.
		    if (rs.next()) {
		    	jTxtMaquina.setText(rs.getString("T_HOST"));
				jTxtPuerto.setText(rs.getString("N_PUERTO"));
					
			}
		    
			rs.close();     
		    st.execute(consultadataSources);		   

			st.close();
		
		} catch (SQLException ex) {
			LOGGER.error("", ex);
		} finally {
			// Same cleanup as in modificaDataSource, so no pooled connection is kept after
			// loading.
			if (con != null) {
				try { 
					con.close();	
				} catch (SQLException e) { ; }
			}
		}
 
	}
   

}
