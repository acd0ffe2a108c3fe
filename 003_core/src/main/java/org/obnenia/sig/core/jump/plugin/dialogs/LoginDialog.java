/*
 * Builds a fixed-layout login dialog that collects a user name, a password and, once initialize
 * has supplied the choices, an application. Accept stores the trimmed user and password and the
 * selected application only when validation passes, then hides the dialog. The getters read those
 * stored values afterwards. Cancel ends the whole program instead of returning. Until initialize
 * runs, the application row stays hidden and is not required.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.Aplicacion;

public class LoginDialog extends JDialog{

  JLabel userLabel = new JLabel();
  JTextField userTextField = new JTextField();
  JPasswordField passwordTextField = new JPasswordField();
  JLabel passwordLabel = new JLabel();
  JButton aceptarButton = new JButton();
  JButton cancelarButton = new JButton();
  JLabel aplicacionLabel = new JLabel();
  JComboBox aplicacionComboBox = new JComboBox();
  /**
   * Empty strings and null until a login is accepted; each accepted login overwrites them.
   */
  String usuario = "";
  String password = "";
  Aplicacion aplicacion = null;

  private JFrame owner;

  private static final Logger LOGGER = Logger.getLogger(
      "org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog");

  /**
   * Build errors are logged, and the constructor still completes.
   */
  public LoginDialog(JFrame owner, boolean modal) throws HeadlessException {
    super(owner, modal);
    this.owner = owner;
    try {
      jbInit();
    }
    catch (Exception ex) {
      LOGGER.error("Error al inicializar el dialogo", ex);
    }

  }

  /**
   * Clears the typed fields and replaces every combo item with the given list, in list order.
   * Showing the combo makes a selection mandatory in checkUser, so an empty list means accept
   * always fails.
   */
  public void initialize(ArrayList aplicaciones) {
	  reset();
	  aplicacionComboBox.removeAllItems();
	  for (int i = 0; i < aplicaciones.size(); i++) {
		  aplicacionComboBox.addItem(aplicaciones.get(i));
	  }
	  aplicacionLabel.setVisible(true);
	  aplicacionComboBox.setVisible(true);
  }
  
  private void reset() {
	  userTextField.setText("");
	  passwordTextField.setText("");
  }
  
  private void jbInit() throws Exception {
    userLabel.setText("Usuario");
    userLabel.setBounds(new Rectangle(45, 13, 77, 15));
    this.setResizable(false);
    this.setTitle("Introducir usuario y contraseña");
    // With a null layout each component keeps its absolute bounds; the dialog is sized to 400 by
    // 160 to fit them.
    this.getContentPane().setLayout(null);
    userTextField.setText("");
    userTextField.setBounds(new Rectangle(172, 10, 176, 21));
    passwordTextField.setText("");
    passwordTextField.setBounds(new Rectangle(172, 41, 176, 21));
    passwordLabel.setText("Contraseña");
    passwordLabel.setBounds(new Rectangle(45, 44, 77, 15));
    aplicacionLabel.setText("Aplicación");
    aplicacionLabel.setBounds(new Rectangle(45, 75, 77, 15));
    aplicacionLabel.setVisible(false);
    aplicacionComboBox.setBounds(new Rectangle(172, 72, 176, 21));
    aplicacionComboBox.setVisible(false);
    aceptarButton.setBounds(new Rectangle(85, 109, 94, 20));
    aceptarButton.setToolTipText("Validar usuario y contraseña");
    aceptarButton.setVerifyInputWhenFocusTarget(true);
    aceptarButton.setText("Aceptar");
    aceptarButton.addActionListener(new
        org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog_aceptarButton_actionAdapter(this));
    cancelarButton.setBounds(new Rectangle(204, 109, 94, 20));
    cancelarButton.setText("Cancelar");
    cancelarButton.addActionListener(new
        org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog_cancelarButton_actionAdapter(this));

    this.getContentPane().add(userTextField, null);
    this.getContentPane().add(userLabel, null);
    this.getContentPane().add(passwordLabel, null);
    this.getContentPane().add(passwordTextField, null);
    this.getContentPane().add(cancelarButton, null);
    this.getContentPane().add(aceptarButton, null);
    this.getContentPane().add(aplicacionLabel, null);
    this.getContentPane().add(aplicacionComboBox, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension(400, 160));

    // Centres using the size just set: on a 1920 by 1080 screen the dialog is placed at (760,
    // 460).
    Rectangle frame = this.getBounds();
    this.setLocation( (screenSize.width - frame.width) / 2,
                     (screenSize.height - frame.height) / 2);

  }

  void aceptarButton_actionPerformed(ActionEvent e) {

    // The password is not checked, so an empty one is accepted.
    if(checkUser()) {
      usuario = this.userTextField.getText().trim();
      // Trimming drops surrounding spaces, so typing "  abc " stores "abc".
      password = new String(this.passwordTextField.getPassword()).trim();
      aplicacion = (Aplicacion) this.aplicacionComboBox.getSelectedItem();

      LOGGER.info(new StringBuffer("Usuario = ").append(usuario).toString());

      // For a modal dialog, hiding returns control to the code that showed it, which can then read
      // the getters.
      setVisible(false);

    }
    else {
      LOGGER.debug("Parámetros seleccionados incorrectos.");
      // On failure nothing is stored and the dialog stays open for another attempt.
      JOptionPane.showMessageDialog(owner,
          "Introduzca un usuario y una aplicación correctas",
          "Error en la introducción de datos", JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * The user name is judged after trimming, so spaces alone fail; the application is checked only
   * while its combo is visible.
   */
  private boolean checkUser() {
    if(this.userTextField.getText().trim().equals(""))
      return false;
    else if(this.aplicacionComboBox.isVisible() && this.aplicacionComboBox.getSelectedItem() == null)
      return false;
    else
      return true;
  }

  void cancelarButton_actionPerformed(ActionEvent e) {
    LOGGER.debug("Cancelado el acceso a la aplicacion");
    // Ends the JVM with status -1 rather than closing the dialog, so callers never receive a
    // cancelled result.
    System.exit( -1);
  }

  public Aplicacion getAplicacion() {
    return aplicacion;
  }

  public String getPassword() {
    return password;
  }

  public String getUsuario() {
    return usuario;
  }

}
