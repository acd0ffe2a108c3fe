/*
 * Builds a dialog that lets the user switch application layers on and off, with one tab per layer
 * grouping and one checkbox per layer. After construction, inicializaDatos must be called with the
 * application context and the layer manager. It finds the groupings of the workbench layers whose
 * names match the model layers' public names, then fills a tab for each grouping. Three maps keyed
 * by layer name are filled while the tabs are built, so the shared checkbox listener can find the
 * layer, grouping and checkbox for a clicked box. Ticking a box activates its layer for its
 * grouping; unticking it deactivates the layer and clears the box.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;

public class ConfigureLayersDialog extends JDialog {

  private static final Logger LOGGER = Logger
      .getLogger("org.obnenia.sig.core.jump.plugin.dialogs.ConfigureLayersDialog");

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel buttonPanel = new JPanel();
  JButton cerrarButton = new JButton();
  Border border1;
  TitledBorder titledBorder1;
  JScrollPane layersJScrollPanel = new JScrollPane();
  JTabbedPane layersJTabbedPane = new JTabbedPane();

  /**
   * Set by inicializaDatos; while it is null, ticking or unticking a box only logs a warning and
   * changes no layer.
   */
  LayerManager manager = null;
  JumpApplicationContext appContext = null;
  /**
   * Map from layer name to workbench Layer, filled by addLayersToAgrupacion; a later layer with
   * the same name replaces the earlier entry.
   */
  HashMap capas = new HashMap();
  /**
   * Map from layer name to the grouping whose tab holds that layer's checkbox; inside
   * inicializaDatos a local set of the same name hides this field.
   */
  HashMap agrupaciones = new HashMap();
  /**
   * Map from layer name to its checkbox, so deactivateSelectedLayer can clear the box for a layer
   * given only its name.
   */
  HashMap checkBoxes = new HashMap();

  public ConfigureLayersDialog(Frame owner, boolean modal)
      throws HeadlessException {
    super(owner, modal);
    // Any failure while building or sizing the components is logged rather than thrown, so the
    // constructor still completes.
    try {
      jbInit();
      pack();
      GUIUtil.centreOnScreen(this);
    } catch (Exception e) {
      LOGGER.error("", e);
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148,
        145, 140));
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), "");
    getContentPane().setLayout(verticalFlowLayout1);
    cerrarButton.setToolTipText("Cerrar ventana");
    cerrarButton.setText("OK");
    cerrarButton.addActionListener(new ConfigureLayersDialog_cerrarButton_actionAdapter(this));
    buttonPanel.setMaximumSize(new Dimension(400, 50));
    buttonPanel.setPreferredSize(new Dimension(390, 40));
    this.setResizable(false);
    this.setTitle("Configuración de capas");
    layersJScrollPanel.setAutoscrolls(true);
    layersJScrollPanel.setPreferredSize(new Dimension(364, 410));
    getContentPane().add(layersJScrollPanel, null);
    // The tabbed pane is the scroll pane's view, so a tab with many checkboxes scrolls inside the
    // fixed 364 by 410 area.
    layersJScrollPanel.getViewport().add(layersJTabbedPane, null);
    getContentPane().add(buttonPanel, null);

    buttonPanel.add(cerrarButton, null);
  }

  /**
   * Only hides the dialog without disposing it, so it can be shown again with its tabs and
   * checkbox states intact.
   */
  void cerrarButton_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  /**
   * Each call appends new tabs without removing earlier ones and overwrites map entries that have
   * the same layer name.
   */
  public void inicializaDatos(
      JumpApplicationContext appContext,
      LayerManager layerManager) {
    this.manager = layerManager;
    this.appContext = appContext;
    // Copying before reversing leaves the context's own list in its order. The reversed order sets
    // the checkbox order in each tab. When two model layers share a public name, it also decides
    // whose grouping is used: the one later in the original list.
    final List modelLayers = new ArrayList(appContext.getAppModelLayers());
    Collections.reverse(modelLayers);

    // Only groupings with at least one matching workbench layer become tabs; the result is a hash
    // set, so tab order follows set iteration, not model order.
    Set agrupaciones = getAgrupacionesFromLayers(appContext.getLayers(),
        modelLayers);

    if ((agrupaciones != null) && !agrupaciones.isEmpty()) {
      LOGGER.info(new StringBuffer("Anyadiendo al panel de capas ").append(
          agrupaciones.size()).append(" agrupaciones.").toString());

      for (Iterator iter = agrupaciones.iterator(); iter.hasNext();) {
        final AgrupacionCapa item = (AgrupacionCapa) iter.next();

        JPanel tabPanel = new JPanel();
        tabPanel.setLayout(new VerticalFlowLayout());

        addLayersToAgrupacion(item, modelLayers, tabPanel);
        
        layersJTabbedPane.addTab(item.getNombre(), tabPanel);
        
      }
    } else {
      LOGGER.warn("No existen categorias que anaydir");
    }
  }

  /**
   * Adds one checkbox per layer of the grouping to tabPanel, ticked when the context reports the
   * layer active, and records the layer, grouping and checkbox under the layer name for the
   * listener.
   */
  private void addLayersToAgrupacion(
      final AgrupacionCapa categoria,
      final List modelLayers,
      JPanel tabPanel){
    List layers = getLayersFromAgrupacion(categoria, appContext
          .getLayers(), modelLayers);

      if ((layers != null) && !layers.isEmpty()) {
        for (Iterator iter = layers.iterator(); iter.hasNext();) {
          Layer layer = (Layer) iter.next();

          JCheckBox ch = new JCheckBox(layer.getName());
          if (appContext.isLayerActive(layer)) {
            ch.setSelected(true);
          }
          capas.put(layer.getName(), layer);
          agrupaciones.put(layer.getName(), categoria);

          // The listener looks up by the checkbox text, which is the layer name, so it acts on
          // whatever layer was last stored under that name.
          ch
              .addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                  JCheckBox jcb = (JCheckBox) e.getSource();
                  Layer l = (Layer) capas.get(jcb.getText());
                  AgrupacionCapa ag = (AgrupacionCapa) agrupaciones.get(jcb.getText());
                  		
                  // isSelected already reflects the click here, so a newly ticked box activates
                  // its layer and a cleared box deactivates it.
                  if (jcb.isSelected()) {
                    activateSelectedLayer(l, ag);
                  } else {
                    deactivateSelectedLayer(l);
                  }
                }
              });

          tabPanel.add(ch);
          this.checkBoxes.put(ch.getText(), ch);
        }
      } else {
        LOGGER.warn(new StringBuffer(
            "No existen layers para la categoria ").append(categoria.getNombre())
            .toString());
      }
  }
  
  /**
   * Maps each model layer in the grouping to the workbench layer of the same public name through
   * the context, keeping model-list order; groupings are compared with equals, and model layers
   * without a grouping are skipped.
   */
  private List getLayersFromAgrupacion(
      AgrupacionCapa categoria,
      Collection jumpLayers,
      List modelLayers) {
    List solucion = new ArrayList();

    Iterator iter = modelLayers.iterator();
    while (iter.hasNext()) {
      org.obnenia.sig.core.catalog.geodatabase.Layer item = (org.obnenia.sig.core.catalog.geodatabase.Layer) iter
          .next();
      AgrupacionCapa agrupacion = item.getAgrupacion();
      if ((agrupacion != null) && agrupacion.equals(categoria)) {
        solucion.add(appContext.getLayer(item.getPublicName()));
      }
    }

    return solucion;
  }

  /**
   * Never returns null: a null collection gives an empty set after a warning, and several layers
   * in one grouping yield a single set entry.
   */
  private Set getAgrupacionesFromLayers(
      Collection jumpLayers,
      List modelLayers) {
    Set solucion = new HashSet();
    if (jumpLayers != null) {
      Iterator iter = jumpLayers.iterator();
      while (iter.hasNext()) {
        Layer item = (Layer) iter.next();
        AgrupacionCapa agrupacion = getAgrupacionFromJumpLayer(item,
            modelLayers);
        if (agrupacion != null) {
          solucion.add(agrupacion);
        }
      }
      return solucion;
    } else {
      LOGGER.warn("La lista de capas es nula");
      return solucion;
    }
  }

  /**
   * Obtiene la agrupacion de la capa del modelo cuyo nombre publico coincide
   * con el nombre de un objeto Layer
   */
  private AgrupacionCapa getAgrupacionFromJumpLayer(
      Layer jumpLayer,
      List modelLayers) {
    // Stops at the first match, so with the reversed list from inicializaDatos the last matching
    // model layer in original order wins; null means no match or no model layers.
    AgrupacionCapa solucion = null;
    if ((modelLayers != null) && !modelLayers.isEmpty()) {
      Iterator iter = modelLayers.iterator();
      while (iter.hasNext()) {
        org.obnenia.sig.core.catalog.geodatabase.Layer item = (org.obnenia.sig.core.catalog.geodatabase.Layer) iter
            .next();
        if (item.getPublicName().equals(jumpLayer.getName())) {
          solucion = item.getAgrupacion();
          break;
        }
      }
    }
    return solucion;
  }

  /**
   * Only warns when no manager was set; otherwise the context activates the layer under the
   * grouping's name, and the layer is made invisible after that.
   */
  public void activateSelectedLayer(
      Layer selectedLayer,
      AgrupacionCapa agrupacion) {
    if (this.manager != null) {
      LOGGER.info(new StringBuffer().append("Activando capa ").append(
          selectedLayer).append(" para la categoria ").append(
          agrupacion.getNombre()).toString());
      appContext.activateLayer(selectedLayer, agrupacion.getNombre(),
          this.manager);
      selectedLayer.setVisible(false);
    } else {
      LOGGER.warn("No existe layerManager");
    }

  }

  public void deactivateSelectedLayer(Layer selectedLayer) {
    if (this.manager != null) {
      LOGGER.info(new StringBuffer().append("Desactivando capa ").append(
          selectedLayer).toString());
      appContext.desactivateLayer(selectedLayer, this.manager);
    } else {
      LOGGER.warn("Desactivando capa sin layer manager !!!");
    }
    // Runs even without a manager, so the box is cleared either way; setSelected fires no action
    // event, so this does not re-enter the checkbox listener.
    desactivaCheckBox(selectedLayer.getName());
  }

  /**
   * The name must be one registered by addLayersToAgrupacion, since the looked-up checkbox is used
   * directly.
   */
  private void desactivaCheckBox(String layerName) {
    JCheckBox ch = (JCheckBox) checkBoxes.get(layerName);
    ch.setSelected(false);
  }

}
