/*
 * Adds a toggle button to the workbench toolbar that shows or hides a non-modal dialog holding a
 * LocalizadorVisorSigpac panel. The setup happens in initialize. The panel is built from the
 * context name in contexto and the workbench context, then placed in a 270 by 300 dialog at the
 * left screen edge, halfway down. The same panel is also handed to the application context
 * singleton. execute does nothing; the button's own listener drives the dialog's visibility, and
 * setApplicationContext must run before initialize for the panel to get the context name.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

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
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class LocalizadorSigpacCropacPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.LocalizadorSigpacPlugin"); //$NON-NLS-1$
  /**
   * Name of the application context; getApplicationContext resolves it through ContextManager.
   */
  String contexto;
  LocalizadorVisorSigpac localizador;
  JDialog dialog;

  private static final String NAME = "Localizador de parcelas SIGPAC"; //$NON-NLS-1$
  private static final ImageIcon ICON = AppCropacIconLoader.icon("sigpac.gif"); //$NON-NLS-1$

  /**
   * Constructor
   */
  public LocalizadorSigpacCropacPlugIn() {
  } // constructor


  /**
   *
   * @param context PlugInContext
   * @throws Exception
   */
  public void initialize(PlugInContext context) throws Exception {
    // contexto is read here once, so a later setApplicationContext call does not reach this panel.
    localizador = new LocalizadorVisorSigpac(this.contexto, context.getWorkbenchContext());

    // false makes the dialog non-modal, so the workbench stays usable while the locator is open.
    dialog 		= new JDialog(context.getWorkbenchFrame(),"Localizador de parcelas SIGPAC", false); //$NON-NLS-1$
    dialog.setSize(270, 300);
    dialog.getContentPane().add(localizador);
    Toolkit miKit = Toolkit.getDefaultToolkit();
    Dimension miDimension = miKit.getScreenSize();
    // Example: on a screen 1080 pixels tall the dialog's top-left corner lands at (0, 540).
    dialog.setLocation(0, miDimension.height/2);
    final JToggleButton botonRastreador = new JToggleButton(getIcon(), false);
    botonRastreador.setToolTipText(getName());
    botonRastreador.setPreferredSize(new Dimension(10, 10));
    botonRastreador.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Visibility is flipped from the dialog's current state, not from the button's selected
        // state.
        if (dialog.isVisible())
          dialog.setVisible(false);
        else
          dialog.setVisible(true);
      }
    });
    // Added as a plain component rather than through addPlugIn, so no enable check applies and
    // this button does not call execute.
    context.getWorkbenchFrame().getToolBar().add(botonRastreador);
    // Registers this same panel instance in the singleton so other code can reach the locator.
    AppCropacApplicationContext.getInstance().setLocalizador(localizador);
  } // initialize


  /**
   *
   * @param context PlugInContext
   * @throws Exception
   * @return boolean
   */
  public boolean execute(PlugInContext context) throws Exception {
    // Returns true without doing anything.
    return true;
  } // execute


  /**
   *
   * @return Icon
   */
  public Icon getIcon() {
    return ICON;
  } //getIcon


  /**
   * Recupera el nombre del plugin.
   *
   * @return String
   */
  public String getName() {
    return NAME;
  } //getName


  /**
   *
   * @param contexto String
   */
  public void setApplicationContext( String contexto ) {
    this.contexto = contexto;
  } // setApplicationContext


  /**
   *
   * @return AbstractApplicationContext
   */
  public AbstractApplicationContext getApplicationContext() {
    // Looked up on every call from the stored name, so the result follows whatever ContextManager
    // holds for that name at that time.
    return ContextManager.getInstance().getApplicationContext( this.contexto );
  } //getApplicationContext


} // class LocalizadorSigpacCropacPlugIn
