/*
 * Shows workbench layers as a tree grouped under category nodes taken from the application model,
 * with a right-click menu to activate or deactivate one layer or every layer of a category.
 * updateTree matches workbench layers to model layers by public name to find the categories, then
 * hangs one node per category off the root and one node per layer under its category. The mouse
 * listener stores the clicked node in selectedNode, then buildPopUpMenu fills the shared menu from
 * that node's user object and showPopUpMenu displays it. The menu actions read selectedNode again
 * and delegate to appContext with manager, so setContext and setManager must be called before the
 * tree is filled or used.
 */
package org.obnenia.sig.core.jump.plugin.widgets;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.images.IconLoader;

/**
 * <p>Widget gr&aacute;fico para mostrar en forma de &aacute;rbol lo ofrecido por
 * las fuentes metadatos</p>
 */
public class LayerTree extends JTree {

	static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.widgets.LayerTree");
    /**
     * Root of the model; updateTree appends category nodes here and never removes existing
     * children, so each call adds a fresh set.
     */
    private DefaultMutableTreeNode raiz;
    /**
     * Created once in buildActions and emptied and refilled on every right-click by
     * buildPopUpMenu.
     */
    private JPopupMenu menu;
    private static final String ACTIVATE_LAYER_ACTION = "Activar la capa - ";
    private static final String DEACTIVATE_LAYER_ACTION = "Desactivar la capa - ";
    private static final String ACTIVATE_ALL_LAYERS_ACTION = "Activar todas las capas - ";
    private static final String DEACTIVATE_ALL_LAYERS_ACTION = "Desactivar todas las capas - ";
    private static final Icon ACTIVATE_LAYER_ICON = IconLoader.icon("activateLayer.gif");
    private static final Icon DEACTIVATE_LAYER_ICON = IconLoader.icon("deactivateLayer.gif");
    private static final Icon ACTIVATE_ALL_LAYERS_ICON = IconLoader.icon("activateLayer.gif");
    private static final Icon DEACTIVATE_ALL_LAYERS_ICON = IconLoader.icon("deactivateLayer.gif");
    /**
     * The four actions are shared instances; their displayed NAME is overwritten each time the
     * menu is built, so the label always reflects the last clicked node.
     */
    private AbstractAction activateLayer;
    private AbstractAction deactivateLayer;
    private AbstractAction activateAllLayers;
    private AbstractAction deactivateAllLayers;
    LayerTreeMouseListener mouseListener;
    // Nodo donde se ejecuta la accion sobre click derecho
    DefaultMutableTreeNode selectedNode;
    /**
     * When null, every activate and deactivate method only logs a warning and changes nothing.
     */
    LayerManager manager;

    /**
     * Needed by updateTree and all layer actions; a null context makes updateTree fail on its
     * first line.
     */
    JumpApplicationContext appContext;

    /**
     * <p>Construye el &aacute;rbol vac&iacute;o y su men&uacute; de opciones</p>
     */
    public LayerTree() {
        super();
        buildTree();
        // Must run before the mouse listener is registered, because buildPopUpMenu and
        // showPopUpMenu dereference the menu it creates.
        buildActions();
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        setCellRenderer(new LayerTreeCellRenderer());
        // The listener drives the popup: it sets selectedNode first and only then builds and shows
        // the menu, which the category checks rely on.
        mouseListener = new LayerTreeMouseListener(this);
        addMouseListener(mouseListener);
    }

    private void buildTree() {
        // Only the root exists until updateTree is called.
        raiz = new DefaultMutableTreeNode("Categorías disponibles");
        setModel(new DefaultTreeModel(raiz));
    }

    public void updateTree() {
        // A copy is reversed so the context's own list is not reordered; getLayersFromAgrupacion
        // walks this reversed list, so model layers A, B, C in one category become child nodes C,
        // B, A.
        List modelLayers = new ArrayList(appContext.getAppModelLayers());
        Collections.reverse(modelLayers);
        // Categories go into a HashSet, so duplicates collapse through AgrupacionCapa equality and
        // the order of category nodes follows hash iteration, not model order.
        Set agrupaciones = getAgrupacionesFromLayers(appContext.getLayers(), modelLayers);

        // With no matching categories the tree is left exactly as it was.
        if (agrupaciones == null || agrupaciones.isEmpty()) {
        	LOGGER.warn("No existen categorias que anaydir");
            return;
        }
        
        LOGGER.info(new StringBuffer("Anyadiendo al arbol de capas ")
        		.append(agrupaciones.size()).append(" agrupaciones.").toString());
        Iterator iter = agrupaciones.iterator();

        while (iter.hasNext()) {
            AgrupacionCapa item = (AgrupacionCapa) iter.next();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            // Children are attached before the category node joins the root.
            addLayersToAgrupacion(item, node, modelLayers);

            raiz.add(node);
        }
    }
    
    private void addLayersToAgrupacion(AgrupacionCapa categoria, DefaultMutableTreeNode categoryNode, List modelLayers){
        // If this yields nothing, the category node is still added by updateTree, as a childless
        // leaf.
        List layers = getLayersFromAgrupacion(categoria, appContext.getLayers(), modelLayers);
        
        if (layers == null || layers.isEmpty()) {
        	LOGGER.warn(new  StringBuffer("No existen layers para la categoria ")
        		.append(categoria.getNombre()).toString());
            return;
        }
        
        Iterator iter = layers.iterator();

        while (iter.hasNext()) {
            Layer layer = (Layer) iter.next();
            // The workbench Layer itself is the user object; the renderer and the menu actions
            // cast it back.
            DefaultMutableTreeNode layerNode = new DefaultMutableTreeNode(layer);

            categoryNode.add(layerNode);
        }
    }

    /**
     * <p>Construye el men&uacute;  de opciones correspondiente dependiendo
     * del elemento seleccionado</p>
     *
     * @param userObject elemento seleccionado
     */
    public void buildPopUpMenu(Object userObject) {
        // Clearing first means a click on a node that is neither a Layer nor an AgrupacionCapa,
        // such as the root, leaves an empty menu.
        menu.removeAll();

        if (userObject instanceof Layer) {
            Layer selectedLayer = (Layer) userObject;

            LOGGER.info(new StringBuffer("Se ha seleccionado la capa ").append(selectedLayer).toString()) ;

            // A single layer gets exactly one item, chosen by whether its own LayerManager
            // currently holds it.
            if (this.isActive(selectedLayer)) {
                deactivateLayer.putValue(AbstractAction.NAME,
                    new StringBuffer(DEACTIVATE_LAYER_ACTION).append(selectedLayer).toString());
                menu.add(deactivateLayer);
            } else {
                activateLayer.putValue(AbstractAction.NAME,
                    new StringBuffer(ACTIVATE_LAYER_ACTION).append(selectedLayer).toString());
                menu.add(activateLayer);
            }
        } else if (userObject instanceof AgrupacionCapa) {
            AgrupacionCapa selectedAgrupacion = (AgrupacionCapa) userObject;
            LOGGER.info(new StringBuffer("Se ha seleccionado la categoria ")
            	.append(selectedAgrupacion).toString());

            // Both checks read the children of selectedNode, not userObject, so they are only
            // correct when selectedNode is the node whose user object was passed in; a category
            // mixing active and inactive layers shows both items.
            if (this.checkAnyLayerInactive()) {
                activateAllLayers.putValue(AbstractAction.NAME,
                    new StringBuffer(ACTIVATE_ALL_LAYERS_ACTION).append(selectedAgrupacion).toString());
                menu.add(activateAllLayers);
            }

            if (this.checkAnyLayerActive()) {
                deactivateAllLayers.putValue(AbstractAction.NAME,
                    new StringBuffer(DEACTIVATE_ALL_LAYERS_ACTION).append(selectedAgrupacion).toString());
                menu.add(deactivateAllLayers);
            }
        }
    }

    /**
     * M&eacute;todo que muestra el menu de opciones
     *
     * @param x posici&oacute;n horizontal (realtiva al JTree) donde ubicarlo
     * @param y posici&oacute;n vertical (realtiva al JTree) donde ubicarlo
     */
    public void showPopUpMenu(int x, int y) {
        menu.show(this, x, y);
    }

    /**
     * Crea las acciones que tendr&aacute; el menu del &acute;rbol
     */
    private void buildActions() {
        menu = new JPopupMenu();
        activateLayer = new AbstractAction(ACTIVATE_LAYER_ACTION, ACTIVATE_LAYER_ICON) {
                public void actionPerformed(ActionEvent actionEvent) {
                    LOGGER.info("ACTIVAR LAYER !!!");

                    // Layer nodes built by updateTree always sit under a category node, whose user
                    // object is cast to AgrupacionCapa here.
                    if (selectedNode.getParent() != null) {
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                        AgrupacionCapa agrupacion = (AgrupacionCapa) parentNode.getUserObject();
                        Layer layer = (Layer) selectedNode.getUserObject();
                        activateSelectedLayer(layer, agrupacion);
                    } else {
                        LOGGER.warn("No existe categoria padre para la capa seleccionada");
                    }
                }
            };

        deactivateLayer = new AbstractAction(DEACTIVATE_LAYER_ACTION, DEACTIVATE_LAYER_ICON) {
                public void actionPerformed(ActionEvent actionEvent) {
                    LOGGER.info("DESACTIVAR LAYER !!!");
                    // Unlike activation, no parent category is needed.
                    deactivateSelectedLayer((Layer) selectedNode.getUserObject());
                }
            };

        activateAllLayers = new AbstractAction(ACTIVATE_ALL_LAYERS_ACTION, ACTIVATE_ALL_LAYERS_ICON) {
                public void actionPerformed(ActionEvent actionEvent) {
                    LOGGER.info("ACTIVAR TODAS LAS LAYERS !!!");
                    // Calls the outer public method, which reads the category from selectedNode.
                    activateAllLayers();
                }
            };

        deactivateAllLayers = new AbstractAction(DEACTIVATE_ALL_LAYERS_ACTION, DEACTIVATE_ALL_LAYERS_ICON) {
                public void actionPerformed(ActionEvent actionEvent) {
                    LOGGER.info("DESACTIVAR TODAS LAS LAYERS !!!");
                    deactivateAllLayers();
                }
            };
    }

    /**
     * <p>Determina si una capa est&acute; o no en uso</p>
     *
     * @param selectedLayer layer a evaluar
     * @return <b>true</b> si se encuentra en uso o <br><b>false</b> en
     * caso contrario.
     */
    private boolean isActive(Layer selectedLayer) {
        // Activity is judged against the layer's own LayerManager, not the manager field; a layer
        // with no manager or not found in its manager's index counts as inactive.
        if ((selectedLayer.getLayerManager() != null) &&
                (selectedLayer.getLayerManager().indexOf(selectedLayer) != -1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>Recupera el nodo seleccionado</p>
     *
     * @return Ultimo nodo seleccionado por el usuario
     */
    public DefaultMutableTreeNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * <p>Establece el nodo seleccionado</p>
     */
    public void setSelectedNode(DefaultMutableTreeNode node) {
        selectedNode = node;
    }

    /**
     * <p>Desactiva la layer indicada y se sigue
     * manteniendo la layer en el &acute;rbol</p>
     *
     * @param selectedLayer layer a desactivar
     */
    public void deactivateSelectedLayer(Layer selectedLayer) {
        if (manager != null) {
            LOGGER.info(new StringBuffer("Desactivando capa ")
            .append(selectedLayer).toString());
            
            // updateUI makes the tree repaint, so the renderer recomputes the active or inactive
            // icon.
            appContext.desactivateLayer(selectedLayer, manager);

            updateUI();
        } else {
            LOGGER.warn("Desactivando capa sin layer manager !!!");
        }
    }

    /**
     * <p>Desactiva todas las layers que renderizan una
     * agrupaci&oacute;n seleccionada manteniendo las capas
     * dentro del &aacute;rbol.</p>
     */
    public void deactivateAllLayers() {
        if (manager != null) {
            // selectedNode must hold a category node here, otherwise this cast fails.
            AgrupacionCapa selectedAgrupacion = (AgrupacionCapa) selectedNode.getUserObject();

            // Layers come from the tree's child nodes, not from the model.
            List layers = getLayersInAgrupacion();

            if (layers == null || layers.isEmpty()) {
                LOGGER.warn(new StringBuffer("No existen capas para la categoria ")
                	.append(selectedAgrupacion.getNombre()).toString());
                return;
            }
            
            LOGGER.info(new StringBuffer("Desactivando ").append(layers.size())
        		.append(" capas de la categoria ").append(selectedAgrupacion.getNombre()).toString());
            Iterator iter = layers.iterator();

            while (iter.hasNext()) {
                Layer item = (Layer) iter.next();
                
                LOGGER.info(new StringBuffer("Desactivando capa ").append(item).toString());
                // Every child layer is passed, whether active or not.
                appContext.desactivateLayer(item, manager);
            }

            updateUI();
        } else {
            LOGGER.warn("Desactivando capas sin layer manager !!!");
        }
    }

    /**
     * <p>Activa la layer correspondiente dentro de la agrupacion
     * se&ntilde;alada</p>
     *
     * @param selectedLayer Layer a activar
     */
    public void activateSelectedLayer(Layer selectedLayer, AgrupacionCapa agrupacion) {
        if (manager != null) {
            LOGGER.info(new StringBuffer("Activando capa ").append(selectedLayer)
	        	.append(" para la categoria ").append(agrupacion.getNombre()).toString());
            // The layer is registered under the category's name, then hidden, so a freshly
            // activated layer starts invisible.
            appContext.activateLayer(selectedLayer, agrupacion.getNombre(), manager);
            selectedLayer.setVisible(false);

            updateUI();
        } else {
            LOGGER.warn("No existe layerManager");
        }
    }

    /**
     * <p>Activa todas las layers que renderizan una
     * agrupaci&oacute;n seleccionada dentro de la agrupacion
     * se&ntilde;alada</p>
     */
    public void activateAllLayers() {
        if (manager != null) {
            AgrupacionCapa selectedAgrupacion = (AgrupacionCapa) selectedNode.getUserObject();
            LOGGER.info(new StringBuffer("Activando capas de la categoria ")
            	.append(selectedAgrupacion).toString());

            List layers = getLayersInAgrupacion();
            
            if (layers == null || layers.isEmpty()) {
                LOGGER.warn(new StringBuffer("No existen capas para la categoria ")
                .append(selectedAgrupacion.getNombre()).toString());
                return;
            }
            
            LOGGER.info(new StringBuffer("Activando ").append(layers.size())
		    	.append(" capas de la categoria ").append(selectedAgrupacion.getNombre()).toString());

            // Se recorren las capas en orden inverso
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer item = (Layer) layers.get(i);

                LOGGER.info(new StringBuffer("Activando capa ").append(item).toString());               
                
                // Already active layers are skipped, so running this twice activates nothing a
                // second time.
                if (!this.isActive(item)) {
                    appContext.activateLayer(item, selectedAgrupacion.getNombre(), manager);
                    item.setVisible(false);
                }
            }

            updateUI();
        } else {
            LOGGER.warn("Activando capas sin layer manager !!!");
        }
    }

    public LayerManager getManager() {
        return manager;
    }

    public void setManager(LayerManager layerManager) {
        this.manager = layerManager;
    }

    /**
     * Every child's user object is cast to Layer; a node without children yields an empty list,
     * never null.
     */
    private List getLayersInAgrupacion() {
        ArrayList solucion = new ArrayList();

        Enumeration layerNodes = selectedNode.children();

        while (layerNodes.hasMoreElements()) {
            DefaultMutableTreeNode layerNode = (DefaultMutableTreeNode) layerNodes.nextElement();
            Layer layer = (Layer) layerNode.getUserObject();
            solucion.add(layer);
        }

        return solucion;
    }

    /**
     * Stops at the first inactive layer found; false when the category has no children.
     */
    private boolean checkAnyLayerInactive() {
        boolean resultado = false;
        List layers = getLayersInAgrupacion();

        if (layers != null) {
            Iterator iter = layers.iterator();

            while (iter.hasNext() && !resultado) {
                Layer item = (Layer) iter.next();

                if (!this.isActive(item)) {
                    resultado = true;
                }
            }
        }

        return resultado;
    }

    /**
     * Mirror of checkAnyLayerInactive, stopping at the first active layer.
     */
    private boolean checkAnyLayerActive() {
        boolean resultado = false;
        List layers = getLayersInAgrupacion();

        if (layers != null) {
            Iterator iter = layers.iterator();

            while (iter.hasNext() && !resultado) {
                Layer item = (Layer) iter.next();

                if (this.isActive(item)) {
                    resultado = true;
                }
            }
        }

        return resultado;
    }

    public boolean hasBeenExpanded(TreePath path) {
        //Desechar grupo si expanded y hoja
        if (!super.hasBeenExpanded(path)) {
            // Only a never-expanded leaf reports false; any other path, including a never-expanded
            // category with children, reports true.
            if (getModel().isLeaf(path.getLastPathComponent())) {
                return false;
            }
        }

        return true;
    }

    public void setContext(JumpApplicationContext contexto) {
        this.appContext = contexto;
    }
    
    /**
     * A null collection gives an empty set with a warning; layers with no matching model entry or
     * no category are skipped.
     */
    private Set getAgrupacionesFromLayers(Collection jumpLayers, List modelLayers){
    	Set solucion = new HashSet();
    	
    	if(jumpLayers != null){
    		Iterator iter = jumpLayers.iterator();
    		
    		while(iter.hasNext()){
    			Layer item = (Layer) iter.next();
    			AgrupacionCapa agrupacion = getAgrupacionFromJumpLayer(item, modelLayers);
    			
    			if(agrupacion != null){
    				solucion.add(agrupacion);
    			}
    		}
    	}else{
    		LOGGER.warn("La lista de capas es nula");
    	}
    	
    	return solucion;
    }
    
    private AgrupacionCapa getAgrupacionFromJumpLayer(Layer jumpLayer, List modelLayers){
    	AgrupacionCapa solucion = null;
    	
    	if(modelLayers != null && !modelLayers.isEmpty()){
    		Iterator iter = modelLayers.iterator();
    		
    		while(iter.hasNext()){
    			org.obnenia.sig.core.catalog.geodatabase.Layer item = 
    				(org.obnenia.sig.core.catalog.geodatabase.Layer)iter.next();
    			
    			// The first match in the reversed list wins, so if two model layers share a public
    			// name, the one later in the original model order decides the category.
    			if(item.getPublicName().equals(jumpLayer.getName())){
    				// May itself be null, which the caller treats as no category.
    				solucion = item.getAgrupacion();
    				break;
    			}
    		}
    	}
    	
    	return solucion;
    }
    
    private List getLayersFromAgrupacion(AgrupacionCapa categoria, 
    		Collection jumpLayers, List modelLayers){
    	List solucion = new ArrayList();
    	
    	// modelLayers must be non-null here, unlike in getAgrupacionFromJumpLayer.
    	Iterator iter = modelLayers.iterator();
    	
    	while(iter.hasNext()){
    		org.obnenia.sig.core.catalog.geodatabase.Layer item = 
    			(org.obnenia.sig.core.catalog.geodatabase.Layer)iter.next();
    		
    		AgrupacionCapa agrupacion = item.getAgrupacion(); 
    		
    		if(agrupacion != null && agrupacion.equals(categoria)){
    			// The workbench layer is looked up in appContext by the model layer's public name,
    			// in modelLayers order.
    			solucion.add(appContext.getLayer(item.getPublicName()));
    		}
    	}
    	
    	return solucion;
	}
    
    /**
     * Orders model layers ascending by getOrdenPick: values 2 and 5 give -1, 5 and 2 give 1, equal
     * values give 0.
     */
    static public class OrdenPickComparator implements Comparator {
        public OrdenPickComparator() {
        }

        public int compare(Object element1, Object element2) {
            int menorOrden = 1;
            
        	int orden1 = ((org.obnenia.sig.core.catalog.geodatabase.Layer)element1).getOrdenPick();
        	int orden2 = ((org.obnenia.sig.core.catalog.geodatabase.Layer)element2).getOrdenPick();
        	
        	if(orden2 > orden1){
        		menorOrden = -1;
        	}else if(orden2 == orden1){
        		menorOrden = 0;
        	}
            
            return menorOrden;
        }
    }
}
