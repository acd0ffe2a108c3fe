package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;
import org.obnenia.sig.applications.CatalogoSIIA.jump.images.CatalogoSIIAIconLoader;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Plugin que crea la ventana del localizador de parcelas SIGPAC y a&ntilde;ade a la barra de herramientas
 * de JUMP un bot&oacute;n que la muestra u oculta.
 */
public class LocalizadorSigpacPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {

  private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.LocalizadorSigpacPlugin");

  String contexto;

  LocalizadorSigpac localizador;

  JDialog dialog;

  private final static String NAME = "Localizador de parcelas SIGPAC";

  private final static ImageIcon ICON = CatalogoSIIAIconLoader.icon("sigpac.gif");

  /**
   * Default constructor - just passes to the superclass
   */
  public LocalizadorSigpacPlugIn(){
    super();
  }

  /**
   * <p>
   * Crea el localizador y su ventana, a&ntilde;ade el bot&oacute;n a la barra de herramientas
   * y registra el localizador en el contexto de la aplicaci&oacute;n.
   * </p>
   *
   * @param context el contexto de aplicaci&oacute;n de Jump.
   * @throws Exception Si falla la carga.
   */
  public void initialize(PlugInContext context) throws Exception {
    localizador = new LocalizadorSigpac(contexto, context.getWorkbenchContext());
    dialog = new JDialog(context.getWorkbenchFrame(),
            "Localizador de parcelas SIGPAC",
            false);
    dialog.setSize(270, 300);
    dialog.getContentPane().add(localizador);
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    dialog.setLocation(0, dim.height / 2);
    JToggleButton botonRastreador = new JToggleButton(this.getIcon(), false);
    botonRastreador.setToolTipText(getName());
    botonRastreador.setPreferredSize(new Dimension(10, 10));
    botonRastreador.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(dialog.isVisible()) {
          dialog.setVisible(false);
        } else {
          dialog.setVisible(true);
        }
      }
    });
    context.getWorkbenchFrame().getToolBar().add(botonRastreador);
    CatalogoSiiaApplicationContext.getInstance().setLocalizador(localizador);
  }

  public boolean execute(PlugInContext context) throws Exception {
    return true;
  }

  /**
   * <p>
   * Devuelve el icono que acompa&ntilde;ar&aacute;
   * al plugin.
   * </p>
   *
   * @return Icon El icono del plugin.
   */
  public Icon getIcon() {
    return ICON;
  }

  /**
   * <p>
   * Devuelve el nombre del plugin.
   * </p>
   *
   * @return El nombre del plugin.
   */
  public String getName() {
    return NAME;
  }

  /* (non-Javadoc)
   * @see PluginWithApplicationContextIF#setApplicationContext(java.lang.String)
   */
  public void setApplicationContext(String contexto) {
    this.contexto = contexto;
  }

  /* (non-Javadoc)
   * @see PluginWithApplicationContextIF#getApplicationContext()
   */
  public AbstractApplicationContext getApplicationContext() {
    return ContextManager.getInstance().getApplicationContext(contexto);
  }

}
