package org.obnenia.sig.applications.appCropac;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;
import org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog;

/**
 * Componente principal de la aplicación CROPAC.
 */
public class AppCropacPlugIn extends AbstractPlugIn {
	
	AppCropacApplicationContext contexto;
	JDialog loadingScreen;
	
	static final Logger LOGGER = Logger.getLogger
	(
			"org.obnenia.sig.applications.appCropac.AppCropacPlugIn"
	);
	
	/**
	 * Crea una nueva instancia de la clase.
	 * Obtiene una referencia al contexto de la aplicación
	 */
	public AppCropacPlugIn () {
		AppCropacApplicationContext.initialize("Aplicación Cropac");
		contexto = AppCropacApplicationContext.getInstance();
	}

	/**
	* Inicializa el PlugIn.
	* Obtiene una referencia al contexto de la aplicación, carga la configuración de
	* usuario, y visualiza un dialogo de entrada si es necesario.
	* @param context Parámetro del sistema JUMP
	* @throws Exception
	*/
	public void initialize (PlugInContext context) throws Exception {
		
		JUMPFachadaCatalogo catalogo = AppCropacApplicationContext.catalog;
		String user = ""; // Nombre de usuario por defecto
		String passwd = ""; // Clave por defecto
		String appName = ""; // Identificador de la aplicación
		Aplicacion aplication = catalogo.getAplicacion(contexto.getContext());
		final Properties prop = JUMPWorkbench.getConfiguration();
		contexto.setWorkbenchContext(context.getWorkbenchContext());
		
		// Comprobamos si estamos en modo independiente y obtenemos nombre y clave de usuario
		if (prop != null && contexto.checkConfigFile(prop)) {
			user = prop.getProperty("USER_NAME");
			passwd = prop.getProperty("USER_PASSWORD");
		} else {
			// Visualizar un dialogo para obtener el nombre de usuario y la clave
			LoginDialog dialogo = new LoginDialog(context.getWorkbenchFrame(), true);
			dialogo.setVisible(true);
			user = dialogo.getUsuario();
			passwd = dialogo.getPassword();
			LOGGER.info("Cargando aplicación " + aplication.getNombre() + " con el usuario " + user + " y el password ????? desde el dialogo");
		}
		
		final String usuario = user; // Nombre de usuario
		final String password = passwd; // Clave
		final Aplicacion aplicacion = aplication; // Aplicacion
		
		ComponentListener componentListener = new ComponentAdapter() {
			/**
			* Método llamado al visualizarse su componente padre
			* @param e Evento del componente
			*/
			public void componentShown(ComponentEvent e) {
				try {
					JInternalFrame ventanaInternaJump = context.getWorkbenchFrame().getActiveInternalFrame();
					ventanaInternaJump.setMaximum(true);
					ventanaInternaJump.setTitle("Aplicación Cropac 2.1");
					context.getWorkbenchFrame().activateFrame(ventanaInternaJump);
					loadingScreen = new JDialog(context.getWorkbenchFrame());
					loadingScreen.getContentPane().setLayout(new VerticalFlowLayout());
					JLabel lab = new JLabel("Cargando datos");
					lab.setIcon(AppCropacIconLoader.icon("loading.gif"));
					loadingScreen.getContentPane().add(lab);
					loadingScreen.setUndecorated(true);
					JProgressBar jpb = new JProgressBar();
					jpb.setIndeterminate(true);
					loadingScreen.getContentPane().add(jpb);
					loadingScreen.pack();
					loadingScreen.setLocationRelativeTo(context.getWorkbenchFrame());
					loadingScreen.setVisible(true);
					new Thread(){
						public void run() {
							contexto.loadApplication(context, usuario, password, aplicacion);
							loadingScreen.dispose();
						}
					}.start();
					context.getWorkbenchFrame().activateFrame(ventanaInternaJump);
				} catch (PropertyVetoException ex) {
					LOGGER.error("", ex);
				} catch (Exception ex) {
					LOGGER.error("", ex);
				}
			}
		};
		context.getWorkbenchFrame().addComponentListener(componentListener);
		
	}

}
