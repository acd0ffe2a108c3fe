/*
 * Logs in and loads the catalog application inside the JUMP workbench. Credentials come from the
 * workbench configuration or, failing that, a login dialog. The actual load is deferred until the
 * workbench frame is shown. At that point a listener maximizes and activates the internal frame,
 * shows an undecorated loading dialog, and runs the load on a separate thread that disposes the
 * dialog.
 */
package org.obnenia.sig.applications.CatalogoSIIA;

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
import org.obnenia.sig.applications.CatalogoSIIA.jump.images.CatalogoSIIAIconLoader;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;
import org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog;

public class CatalogoSiiaPlugIn extends AbstractPlugIn {

	CatalogoSiiaApplicationContext contexto;
	/**
	 * Created by the component listener and disposed by the loader thread once loading returns.
	 */
	JDialog loadingScreen;
	
	static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.applications.CatalogSIIA.CatalogoSiiaPlugIn");

	public CatalogoSiiaPlugIn() {
		super();
		// The shared context must be initialized before getInstance, and before initialize reads
		// the static catalog.
		CatalogoSiiaApplicationContext.initialize("SIIA v1.0");
		contexto = CatalogoSiiaApplicationContext.getInstance();
	}

	public void initialize(final PlugInContext context) throws Exception {
		JUMPFachadaCatalogo catalogo = CatalogoSiiaApplicationContext.catalog;
		String user = "";
		String passwd = "";
		String appName = "";
		
		// Looked up before the credentials so its name can be logged and it can be passed on to
		// the load.
		Aplicacion aplicacion = catalogo.getAplicacion(
				contexto.getContext());

		// Comprobación de si los datos del usuarios se suministran por parámetro
		// si no es así se piden por pantalla
		Properties prop = JUMPWorkbench.getConfiguration();

		// A null configuration, or one that checkConfigFile rejects, falls through to the dialog.
		if (prop != null && contexto.checkConfigFile(prop)) {
			user = prop.getProperty("USER_NAME");
			passwd = prop.getProperty("USER_PASSWORD");
		} else {
			LoginDialog dialogo = new LoginDialog(context.getWorkbenchFrame(),
					true);
			dialogo.setVisible(true);
			// The credentials are read from the dialog after setVisible returns.
			user = dialogo.getUsuario();
			passwd = dialogo.getPassword();

			LOGGER.info("Cargando aplicación " + aplicacion.getNombre()
					+ " con el usuario " + user
					+ " y el password ????? desde el dialogo");
		}
		// Anonymous inner classes can only capture final locals, hence these copies.
		final String usuario2 = user;
		final String password2 = passwd;
		final Aplicacion aplicacion2 = aplicacion;
		
		
		/** Lanzar la carga de la aplicación, maximizar la ventana y activarla */
		ComponentListener componentListener = new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				try {
					// Takes whichever internal frame is active when the workbench frame is shown.
					JInternalFrame ventanaInternaJump = context
							.getWorkbenchFrame().getActiveInternalFrame();
					// maximizamos la ventana interna
					ventanaInternaJump.setMaximum(true);
					ventanaInternaJump.setTitle("SIIA v1.0");
					context.getWorkbenchFrame().activateFrame(
							ventanaInternaJump);
					// mostramos la ventana de carga mientras se cargan los datos
					loadingScreen = new JDialog(context.getWorkbenchFrame());
					loadingScreen.getContentPane().setLayout(
									new VerticalFlowLayout());
					
					JLabel lab = new JLabel("Cargando datos"); 
					lab.setIcon(CatalogoSIIAIconLoader.icon("loading.gif"));
					loadingScreen.getContentPane().add(lab);
					
					loadingScreen.setUndecorated(true);
					
					
					JProgressBar jpb= new JProgressBar();
					jpb.setIndeterminate(true);
					
					loadingScreen.getContentPane().add(jpb);
					loadingScreen.pack();
					loadingScreen.setLocationRelativeTo(context.getWorkbenchFrame());
					
					loadingScreen.setVisible(true);

					
					// Loading runs off the event dispatch thread so Swing can keep painting the
					// loading dialog meanwhile.
					new Thread() {
						public void run() {
							contexto.loadApplication(context, usuario2, password2,
									aplicacion2);
							loadingScreen.dispose();
						}
					}.start();
				
					// lo vuelvo a activar para que me aparezca la ventana
					context.getWorkbenchFrame().activateFrame(
							ventanaInternaJump);

				} catch (PropertyVetoException ex) {
					// Errors are only logged, so the plug-in initializes even if showing the frame
					// fails.
					LOGGER.error("", ex);
				} catch (Exception ex) {
					LOGGER.error("", ex);
				}
			}
		};

		// Nothing is loaded here; all the work waits for the frame's componentShown event.
		context.getWorkbenchFrame().addComponentListener(componentListener);
	}
}
