/*
 * Shows and edits the folder or server where the images of the ORTOFOTO_1_5000 layer are read
 * from, a value stored in the catalog database. The constructor builds the form and opens a MySQL
 * connection pool from the CATALOG_* workbench settings, falling back to the
 * ConfiguracionDatosDialog defaults. It then calls leeUbicacion, which fills the text field and
 * records the raster accessor id. Aceptar writes the edited text back to that accessor's row.
 * Cancelar only hides the dialog. A saved value takes effect only after the application is
 * restarted.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

/**
 * Configuración de la ortofoto: ubicación de las imágenes de la capa
 * "Ortofoto 1:5.000  B/N 2001/03" guardada en el catálogo (accesor raster de la capa).
 * Como la configuración de datos, se conecta al catálogo con las claves CATALOG_* de la
 * configuración de JUMP y el cambio se aplica al volver a arrancar la aplicación.
 */
public class ConfiguracionOrtofotoDialog extends JDialog {

	private static final Logger LOGGER = Logger.getLogger(ConfiguracionOrtofotoDialog.class);

	/**
	 * Follows the layer name through capas and columnas_raster to the raster accessor row. The
	 * single parameter is the layer name, which becomes the border title of the form.
	 */
	private static final String CONSULTA_UBICACION =
		"SELECT rda.ID, rda.T_UBICACION FROM raster_data_accesors rda, columnas_raster cr, capas c"
		+ " WHERE cr.ID_DATA_ACCESOR = rda.ID AND cr.ID_CAPA = c.ID AND c.T_NOMBRE = ?";

	private ConnectionPool connectionPool;
	/**
	 * Stays null until leeUbicacion finds an accessor row. aceptar refuses to save while it is
	 * null, so a failed or empty read can never turn into an UPDATE.
	 */
	private Long idAccesor;
	private JTextField jTxtUbicacion = new JTextField(30);
	private JButton jButtonAceptar = new JButton("Aceptar");
	private JButton jButtonCancelar = new JButton("Cancelar");

	public ConfiguracionOrtofotoDialog(WorkbenchContext workbenchContext) {
		// The dialog is modal and owned by the workbench frame, so setVisible(true) blocks the
		// caller until Aceptar or Cancelar hides it.
		super(workbenchContext.getWorkbench().getFrame(), "Configuración Ortofoto", true);
		JPanel datos = new JPanel(new GridLayout(2, 1));
		datos.setBorder(BorderFactory.createTitledBorder(AppCropacApplicationContext.ORTOFOTO_1_5000));
		datos.add(new JLabel("Ubicación de las imágenes (carpeta o servidor):"));
		datos.add(jTxtUbicacion);
		JPanel botonera = new JPanel(new FlowLayout());
		botonera.add(jButtonAceptar);
		botonera.add(jButtonCancelar);
		getContentPane().add(datos, BorderLayout.CENTER);
		getContentPane().add(botonera, BorderLayout.SOUTH);
		jButtonAceptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aceptar();
			}
		});
		jButtonCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding writes nothing. The dialog keeps whatever was typed, so reopening the
				// same instance shows that text rather than the stored value.
				setVisible(false);
			}
		});
		setSize(480, 150);
		AppCropacApplicationContext.getInstance().centraVentana(this);

		// When the workbench has no configuration, an empty Properties object is used so that
		// every getProperty below falls back to its default.
		Properties configuracion = JUMPWorkbench.getConfiguration();
		if (configuracion == null) {
			configuracion = new Properties();
		}
		MySQLConnectionFactory factory = new MySQLConnectionFactory(
			configuracion.getProperty("CATALOG_HOST", ConfiguracionDatosDialog.DEFAULT_HOST),
			Integer.parseInt(configuracion.getProperty("CATALOG_PORT", ConfiguracionDatosDialog.DEFAULT_PORT)),
			configuracion.getProperty("CATALOG_DATA_BASE", ConfiguracionDatosDialog.DEFAULT_DATA_BASE));
		try {
			// CATALOG_PASSWORD is the only key read here without a default.
			connectionPool = factory.getConnectionPool(
				configuracion.getProperty("CATALOG_USER", ConfiguracionDatosDialog.DEFAULT_USER),
				configuracion.getProperty("CATALOG_PASSWORD"));
			// The read runs in the constructor, so the field already holds the stored location
			// when the dialog is first shown.
			leeUbicacion();
		} catch (SQLException ex) {
			// An SQLException is only logged. idAccesor then stays null, and the dialog opens with
			// an empty field.
			LOGGER.error("", ex);
		}
	}

	/** Lee del catálogo la ubicación actual de la ortofoto. */
	private void leeUbicacion() throws SQLException {
		Connection con = connectionPool.getConnection();
		try {
			PreparedStatement st = con.prepareStatement(CONSULTA_UBICACION);
			st.setString(1, AppCropacApplicationContext.ORTOFOTO_1_5000);
			ResultSet rs = st.executeQuery();
			// Only the first matching row is used. When there is no row, the field and idAccesor
			// are left untouched.
			if (rs.next()) {
				idAccesor = new Long(rs.getLong("ID"));
				jTxtUbicacion.setText(rs.getString("T_UBICACION"));
			} else {
				LOGGER.warn("La capa " + AppCropacApplicationContext.ORTOFOTO_1_5000 + " no tiene accesor raster en el catálogo");
			}
			rs.close();
			st.close();
		} finally {
			// The connection goes back to the pool in finally, whether or not the query threw.
			con.close();
		}
	}

	/** Guarda la nueva ubicación en el catálogo. */
	private void aceptar() {
		String ubicacion = jTxtUbicacion.getText().trim();
		// A missing accessor and blank or whitespace-only text lead to the same warning, and
		// nothing is written.
		if (idAccesor == null || ubicacion.length() == 0) {
			JOptionPane.showMessageDialog(this, "Debe indicar la ubicación de la ortofoto", "Atención",
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			Connection con = connectionPool.getConnection();
			try {
				PreparedStatement st = con.prepareStatement(
					"UPDATE raster_data_accesors SET T_UBICACION = ? WHERE ID = ?");
				st.setString(1, ubicacion);
				st.setLong(2, idAccesor.longValue());
				st.executeUpdate();
				st.close();
			} finally {
				con.close();
			}
			// The dialog is hidden before the confirmation, which is owned by the workbench frame.
			// On an SQLException the dialog stays open and keeps the text, so the user can try
			// again.
			setVisible(false);
			JOptionPane.showMessageDialog(getOwner(),
				"Los cambios se aplicarán la próxima vez que arranque la aplicación", "Configuración Ortofoto",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (SQLException ex) {
			LOGGER.error("", ex);
			JOptionPane.showMessageDialog(this, "No se ha podido guardar la configuración: " + ex.getMessage(),
				"Atención", JOptionPane.WARNING_MESSAGE);
		}
	}
}
