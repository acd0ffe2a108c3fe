/*
 * Swing panel that walks the user down a chain of SIGPAC selections: province, municipality,
 * polygon, parcel and recinto, each in its own combo. Choosing an item in one combo clears every
 * combo below it, fills the next one from a query to the application context, and then shows or
 * hides the report and olive controls. The province list is fixed; the other lists come from the
 * context. Recinto features are put in a "Recintos localizados" layer and the map zooms to them.
 * Olives are loaded at most once per parcel into "Olivos localizados". The handlers share
 * listaRecintos, listaRecintosPoligono, solicitadoPoligono and the set of parcels whose olives are
 * already loaded.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.dialogs.InformeDialog;
import org.obnenia.sig.core.context.ContextManager;

/**
 * Each combo's selection handler fills the combo below it, so the selections only make sense in
 * order from province down to recinto.
 */
public class LocalizadorSigpac extends JPanel {
    private static final Logger LOGGER =
        Logger.getLogger(LocalizadorSigpac.class.getName());
    /**
     * Built on the first report click and reused after that.
     */
    private InformeDialog iDialog;
    /**
     * Maps the label shown in the province combo, such as "4 - Almería", to its Integer code,
     * because the combo holds only the label.
     */
    Hashtable hashProvincias;
    /**
     * Same label-to-code map for municipalities; it is cleared and refilled each time a province
     * is chosen.
     */
    Hashtable hashMunicipios;
    /**
     * The context is looked up by this name on every getApplicationContext call, not cached.
     */
    String appContextName;
    WorkbenchContext workbenchContext;
    /**
     * Filled only when the user agrees to load the whole polygon; listaRecintos is then filtered
     * from it in memory.
     */
    Feature[] listaRecintosPoligono; //Dos lista de features de recintos
    Feature[] listaRecintos; //ya que por un lado aparecerán los recintos del poligono y por otro los recintos de la parcela
    
    //Indicará si se ha solicitado para el poligono directamente la localización de todos los recintos
    boolean solicitadoPoligono = false; 
    //Estructura que almacenará las parcelas cuyos olivos ya están cargados para no volverlos a cargar, ni buscarlos
    Set olivosRecintosCargadosSet = new HashSet();
    /**
     * Each combo below shares one of these models, and the handlers change the models rather than
     * the combos.
     */
    DefaultComboBoxModel CBMProvincia = new DefaultComboBoxModel();
    DefaultComboBoxModel CBMMunicipio = new DefaultComboBoxModel();
    DefaultComboBoxModel CBMPoligono = new DefaultComboBoxModel();
    DefaultComboBoxModel CBMParcela = new DefaultComboBoxModel();
    DefaultComboBoxModel CBMRecinto = new DefaultComboBoxModel();
    JLabel jLabelProvincia = new JLabel();
    JComboBox jComboProvincia = new JComboBox(CBMProvincia);
    JLabel jLabelMunicipio = new JLabel();
    JComboBox jComboBoxMunicipio = new JComboBox(CBMMunicipio);
    JLabel jLabelPoligono = new JLabel();
    JLabel jLabelParcela = new JLabel();
    JComboBox jComboBoxPoligono = new JComboBox(CBMPoligono);
    JComboBox jComboBoxParcela = new JComboBox(CBMParcela);
    JPanel jPanelProvincia = new JPanel();
    JPanel jPanelPoligono = new JPanel();
    JPanel jPanelMunicipio = new JPanel();
    JPanel jPanelParcela = new JPanel();
    JPanel jPanelRecinto = new JPanel();
    JLabel jLabelRecinto = new JLabel();
    JPanel cargarOlivosPanel = new JPanel();
    JComboBox jComboBoxRecinto = new JComboBox(CBMRecinto);
    /**
     * Placeholder entry meaning "nothing selected". The handlers compare against it with != and
     * the getters with equals. Both work because this same instance is the one inserted into every
     * model.
     */
    String itemNulo = "---------";
    JButton cerrarButton = new JButton();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JCheckBox jCheckBoxOlivos = new JCheckBox();
    JPanel buttonsPanel = new JPanel();
    JButton informeButton = new JButton();

    /**
     * Data is loaded before jbInit adds the listeners, so filling the models here never triggers a
     * handler. Any exception is only logged, which can leave the panel half built.
     */
    public LocalizadorSigpac(String appContext, WorkbenchContext workbenchContext) {
        try {
            setApplicationContext(appContext);
            setWorkbenchContext(workbenchContext);
            iniciaDatos();
            jbInit();
            
        } catch (Exception ex) {
            Logger.getRootLogger().error("LocalizadorPanel", ex);
        }
    }

    /**
     * Builds the layout and registers one action adapter per combo and button. Font style 0 is
     * Font.PLAIN, at size 9.
     */
    private void jbInit() throws Exception {
        jLabelProvincia.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabelProvincia.setText("Pr:");
        this.setLayout(verticalFlowLayout1);
        jLabelMunicipio.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabelMunicipio.setText("Mun:");
        jLabelPoligono.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabelPoligono.setText("Pol:");
        jLabelParcela.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabelParcela.setText("Par:");
        jLabelRecinto.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabelRecinto.setText("Rec:");
        jComboBoxRecinto.addActionListener(new LocalizadorPanel_jComboBoxRecinto_actionAdapter(this));
        jComboBoxMunicipio.addActionListener(new LocalizadorPanel_jComboBoxMunicipio_actionAdapter(this));
        jComboProvincia.addActionListener(new LocalizadorPanel_jComboProvincia_actionAdapter(this));
        jComboBoxParcela.addActionListener(new LocalizadorPanel_jComboBoxParcela_actionAdapter(this));
        jComboBoxPoligono.addActionListener(new LocalizadorPanel_jComboBoxPoligono_actionAdapter(this));
        jComboProvincia.setFont(new java.awt.Font("Dialog", 0, 9));
        jComboBoxMunicipio.setFont(new java.awt.Font("Dialog", 0, 9));
        jComboBoxPoligono.setFont(new java.awt.Font("Dialog", 0, 9));
        jComboBoxRecinto.setFont(new java.awt.Font("Dialog", 0, 9));
        jComboBoxParcela.setFont(new java.awt.Font("Dialog", 0, 9));
        cerrarButton.setText("Cerrar");
        cerrarButton.addActionListener(new
                                       LocalizadorSigpac_cerrarButton_actionAdapter(this));
        jCheckBoxOlivos.setText("Cargar olivos de la parcela seleccionada");
        jCheckBoxOlivos.addActionListener(new LocalizadorSigpac_jCheckBoxOlivos_actionAdapter(this));
        buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
        informeButton.setText("Informe SIGPAC");
        informeButton.addActionListener(new
                                        LocalizadorSigpac_informeButton_actionAdapter(this));
        this.add(jPanelProvincia, null);
        jPanelProvincia.add(jLabelProvincia, null);
        jPanelProvincia.add(jComboProvincia, null);
        this.add(jPanelMunicipio, null);
        jPanelPoligono.add(jLabelPoligono, null);
        jPanelPoligono.add(jComboBoxPoligono, null);
        jPanelMunicipio.add(jLabelMunicipio, null);
        jPanelMunicipio.add(jComboBoxMunicipio, null);
        this.add(jPanelPoligono, null);
        this.add(jPanelParcela, null);
        jPanelParcela.add(jLabelParcela, null);
        jPanelParcela.add(jComboBoxParcela, null);
        this.add(jPanelRecinto, null);
        cargarOlivosPanel.add(jCheckBoxOlivos, null);
        // Stays hidden until a full parcel is selected (see habilitaInformacionInforme).
        cargarOlivosPanel.setVisible(false);
        jPanelRecinto.add(jLabelRecinto, null);
        jPanelRecinto.add(jComboBoxRecinto, null);
        this.add(buttonsPanel, null);
        // Starts disabled for the same reason as the olive panel.
        informeButton.setEnabled(false);
        buttonsPanel.add(informeButton, null);
        buttonsPanel.add(cerrarButton, null);
        this.add(cargarOlivosPanel, null);
  }

    public ComboBoxModel getCBMProvincia() {
        return CBMProvincia;
    }

    public ComboBoxModel getCBMMunicipio() {
        return CBMMunicipio;
    }

    public ComboBoxModel getCBMPoligono() {
        return CBMPoligono;
    }

    public ComboBoxModel getCBMParcela() {
        return CBMParcela;
    }

    public ComboBoxModel getCBMRecinto() {
        return CBMRecinto;
    }

    //funcion que te devuelve el código de provincia seleccionado
    public Object getIdProvinciaSeleccionada() {
        // Turns the displayed label back into its code through hashProvincias. A label missing
        // from the map gives null, the same as the placeholder.
        if (!CBMProvincia.getSelectedItem().equals(itemNulo))
            return hashProvincias.get(CBMProvincia.getSelectedItem());
        else
            return null;
    }
    
    //funcion que te devuelve el código de municipio
    public Object getIdMunicipioSeleccionado() {
        // Same label-to-code lookup as for provinces, using hashMunicipios.
        if (!CBMMunicipio.getSelectedItem().equals(itemNulo))
            return hashMunicipios.get(CBMMunicipio.getSelectedItem());
        else
            return null;
    }

    //Funcion que establece el applicationContext con el que trabaja
    public void setApplicationContext(String contexto) {
        appContextName = contexto;
    }

    //Codigo que devuelve el contexto de aplicación
    public CatalogoSiiaApplicationContext getApplicationContext() {
        // The cast requires the context registered under appContextName to be a
        // CatalogoSiiaApplicationContext.
        return (CatalogoSiiaApplicationContext)ContextManager.getInstance().getApplicationContext(appContextName);
    }

    /**
     * Returns the combo item as it was stored (res[0] from obtenerPoligonos), with no mapping.
     */
    public Object getIdPoligonoSeleccionado() {
        if(!CBMPoligono.getSelectedItem().equals(itemNulo))
            return CBMPoligono.getSelectedItem();
        return null;
    }

    public Object getIdParcelaSeleccionada() {
        // Parcel items are stored as Strings (see actualizaDatosParcela), so callers get a String
        // here.
        if(!CBMParcela.getSelectedItem().equals(itemNulo))
            return CBMParcela.getSelectedItem();
        return null;
    }

    /**
     * Recinto items are the C_REC attribute values collected in actualizaDatosRecinto.
     */
    public Object getIdRecintoSeleccionado() {
        if(!CBMRecinto.getSelectedItem().equals(itemNulo))
            return CBMRecinto.getSelectedItem();
        return null;
    }


    //Inicializa los comboboxs
    void resetea() {
        // Empties the four lower combos and leaves the province combo alone. Adding the
        // placeholder to an empty model also selects it.
        CBMPoligono.removeAllElements();
        CBMRecinto.removeAllElements();
        CBMMunicipio.removeAllElements();
        CBMParcela.removeAllElements();
        CBMPoligono.addElement(itemNulo);
        CBMRecinto.addElement(itemNulo);
        CBMMunicipio.addElement(itemNulo);
        CBMParcela.addElement(itemNulo);
    }

    //Inserta los datos en los desplegables de arranque
    void iniciaDatos() {

        // Both maps start empty; only provinces are filled here, and municipalities wait for a
        // province selection.
        hashProvincias = new Hashtable();
        hashMunicipios = new Hashtable();
        
        //Inicializa datos
        CBMPoligono.addElement(itemNulo);
        // Each lower combo starts with just the placeholder, so getSelectedItem is never null
        // before the first selection.
        CBMRecinto.addElement(itemNulo);
        CBMMunicipio.addElement(itemNulo);
        CBMParcela.addElement(itemNulo);

        //Insertamos las provincias
        CBMProvincia.addElement(itemNulo);
        // Each key must match its combo label exactly, because getIdProvinciaSeleccionada looks it
        // up by the selected label.
        hashProvincias.put("4 - Almería", new Integer(4));
        CBMProvincia.addElement("4 - Almería");
        hashProvincias.put("11 - Cádiz", new Integer(11));
        CBMProvincia.addElement("11 - Cádiz");        
        hashProvincias.put("14 - Córdoba", new Integer(14));
        CBMProvincia.addElement("14 - Córdoba");        
        hashProvincias.put("18 - Granada", new Integer(18));
        CBMProvincia.addElement("18 - Granada");        
        hashProvincias.put("21 - Huelva", new Integer(21));
        CBMProvincia.addElement("21 - Huelva");        
        hashProvincias.put("23 - Jaén", new Integer(23));
        CBMProvincia.addElement("23 - Jaén");
        hashProvincias.put("29 - Málaga", new Integer(29));
        CBMProvincia.addElement("29 - Málaga");
        hashProvincias.put("41 - Sevilla", new Integer(41));
        CBMProvincia.addElement("41 - Sevilla");        
    }

    //Anula el combobox que se pasa como parámetro
    void anulaCB(DefaultComboBoxModel cbm) {
        //se selecciona itemNulo antes de quitar el resto: removeAllElements dejaba la seleccion a null
        //y los combos se disparaban con ella (pintaRecinto sin recintos, consultas con valores nulos)
        cbm.insertElementAt(itemNulo, 0);
        // Worked case: [---, 12, 13] becomes [---, ---, 12, 13] after the insert, and once the
        // placeholder is selected the loop strips index 1 until only [---] is left. Selecting the
        // placeholder fires that combo's handler, which skips reloading but still refreshes the
        // report controls.
        cbm.setSelectedItem(itemNulo);
        while (cbm.getSize() > 1) {
            cbm.removeElementAt(1);
        }
    }

    //Actualiza el combobox correspondiente a los datos del polígono
    void actualizaDatosPoligono() {
        // Clearing listaRecintos and solicitadoPoligono drops any recintos kept from the previous
        // municipality.
        anulaCB(CBMPoligono);
        listaRecintos = null;
        solicitadoPoligono = false; 

        // The query uses the province and municipality codes, not their labels.
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
        //obtenemos los polígonos del municipio seleccionado
        List lista = appContext.obtenerPoligonos(new Object[] {getIdProvinciaSeleccionada(), getIdMunicipioSeleccionado()});    
        // Each row is an Object[] whose first element is the polygon id added to the combo.
        if(lista != null) {
            //Inserta los datos
            for (int i = 0; i < lista.size(); i++) {
                Object[] res = (Object[]) lista.get(i);
                CBMPoligono.addElement(res[0]);
            }
        }
    }

    //Actualiza el combobox correspondiente a los datos del municipio
    void actualizaDatosMunicipio() {
        LOGGER.info("Actualizamos el CB de municipios");
        // A new municipality list means no polygon is chosen, so any earlier whole-polygon request
        // is dropped.
        solicitadoPoligono = false;
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
 
        //obtenemos los municipios de la provincia seleccionada en la aplicacion
        List lista = appContext.obtenerMunicipios(new Object[] {getIdProvinciaSeleccionada()});

        //Ordenamos la lista
        if(lista != null) {
            // Sorting happens before the combo is filled, so the combo shows municipalities in the
            // collator's order.
            ordenaMunicipios(lista);
        }
        
        // The combo and map are cleared after the query, so a failed query still leaves a cleared
        // combo.
        anulaCB(CBMMunicipio);
        hashMunicipios.clear();
        
        listaRecintos=null;
        if(lista != null) {
            LOGGER.info("Se han encontrado " + lista.size() + " municipios para la provincia " +
                        getIdProvinciaSeleccionada());
            //Inserta los datos
            for(int i=0; i<lista.size(); i++) {
                Object res[] = (Object[]) lista.get(i);
                // Each row holds the municipality code at index 0 and its name at index 1.
                Integer c_tm = (Integer)res[0];            
                String d_tm = (String)res[1];
                // The label "code - name" is both the map key and the combo item.
                // getDescMunicipioSeleccionado splits it again at the last "- ".
                hashMunicipios.put(c_tm + " - " + d_tm, c_tm);
                CBMMunicipio.addElement(c_tm + " - " + d_tm);
            }
        } else {
            LOGGER.warn("No se han encontrado municipios para la provincia " +
                        getIdProvinciaSeleccionada());
        }
    }

    //Actualiza el combobox correspondiente a los datos del recinto
    void actualizaDatosRecinto() {
        // Clears the recinto combo first, so it never holds recintos from the previous parcel.
        anulaCB(CBMRecinto);        
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
        Object pol = jComboBoxPoligono.getSelectedItem();
        Object par = jComboBoxParcela.getSelectedItem();
        // When the whole polygon was loaded, recintos are taken from memory with no new query.
        if(solicitadoPoligono) { //las features ya estan en el array de features de los recintos a localizar
            //Va a insertar en la lista de features los recintos de la parcela seleccionada 
            List recintosSeleccionados = new ArrayList();
            for(int i=0; i<listaRecintosPoligono.length ; i++) {
                Integer cpar = (Integer)listaRecintosPoligono[i].getAttribute("C_PAR");
                // The attribute is an Integer but the combo holds Strings, so both sides are
                // compared as text; for example, C_PAR 7 matches the selected item "7".
                if(cpar.toString().equals(par.toString())) {
                    recintosSeleccionados.add(listaRecintosPoligono[i]);
                }
            }
            listaRecintos = new Feature[recintosSeleccionados.size()];
            for(int i=0; i<listaRecintos.length; i++) {
                listaRecintos[i] = (Feature)recintosSeleccionados.get(i);
            }
        } else { //obtenemos los recintos de la parcela seleccionada
            // Otherwise the recintos of this one parcel are fetched from the context.
            listaRecintos = appContext.obtenerRecintos(new Object[] {getIdProvinciaSeleccionada(), getIdMunicipioSeleccionado(), pol, par});
        }

        // A TreeSet drops repeated C_REC values and keeps them sorted for the combo.
        SortedSet recintos = new TreeSet();

        // A null query result skips the layer, olive and zoom steps, leaving the combo with only
        // the placeholder.
        if(listaRecintos != null) {
            //envelope representa el area rectangular ocupada por los recintos
            Envelope envelope = new Envelope();
            //Inserta los datos
            for(int i=0; i<listaRecintos.length; i++) {
                // Each geometry widens the envelope, so the final zoom covers every recinto of the
                // parcel.
                Feature res = (Feature) listaRecintos[i];

                //obtenemos el envelope
                envelope.expandToInclude(res.getGeometry().
                                         getEnvelopeInternal());

                //Obtenemos los recintos de la parcela
                recintos.add(res.getAttribute("C_REC"));
            }
            //Añado los recintos a la capa
            if(!solicitadoPoligono) {
                // In whole-polygon mode these features were already added to the layer by
                // actualizaDatosParcela, so they are only added here in single-parcel mode.
                Layer localizacion = appContext.getLayer("Recintos localizados");
                if(localizacion==null) {
                    // The first search creates the layer; later searches add their features to it.
                    localizacion = appContext.createLocalizationLayer(listaRecintos, workbenchContext.getLayerManager());
                } else { //Existe ya el layer de SIGPAC, ahora solo falta añadir las features
                    appContext.addFeatures(new ArrayList(Arrays.asList(listaRecintos)), localizacion.getName());
                }
            }
            // Has effect only if the olive checkbox is ticked.
            obtenerOlivosRecintosAdyacentes(); //Aqui se cargan o no los olivos

            try {
                //Inserta los recintos en el desplegable
                Iterator iter = recintos.iterator();
                while (iter.hasNext()) {
                    Object item = iter.next();
                    CBMRecinto.addElement(item);
                }

                // Zooms out to show all recintos of the parcel, after the combo is filled.
                workbenchContext.getLayerViewPanel().getViewport().zoom(envelope);

            } catch (NoninvertibleTransformException ex) {
                LOGGER.error("", ex);
            }
        }
    }

    /**
     * Loads the olives of the parcel in listaRecintos when the checkbox is ticked. The first
     * recinto stands for the parcel, because every entry comes from one parcel.
     */
    public void obtenerOlivosRecintosAdyacentes() {
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
        if(jCheckBoxOlivos.isSelected()) {
            if(listaRecintos==null) {
                return;
            }
            // The parcel key is marked before the query, so the same parcel is never queried
            // twice.
            if(!cargadosOlivosParcela(listaRecintos[0])) {
                marcaParcelaCargada(listaRecintos[0]);
                Feature[] olivos = appContext.obtenerOlivosParcela(new Object[] {getIdProvinciaSeleccionada(), getIdMunicipioSeleccionado(), 
                                                                    getIdPoligonoSeleccionado(), listaRecintos[0].getAttribute("C_PAR")});
                // The olive layer is created on first use and added to afterwards, like the
                // recinto layer.
                Layer olivar_aux = appContext.getLayer("Olivos localizados");
                if(olivar_aux==null) {
                    olivar_aux = appContext.createLocalizationOlivosLayer(olivos, workbenchContext.getLayerManager());
                } else { //Existe la capa, por lo que añadimos sólo los polígonos a ella
                    appContext.addFeatures(new ArrayList(Arrays.asList(olivos)), olivar_aux.getName());
                }
            }
        }    
    }

    /* Esta funcion comprueba si se han cargardo todos los olivos de la parcela cuyo recinto se le pasa como parámetro*/
    public boolean cargadosOlivosParcela(Feature recinto) {
        // Key of the form province-municipality-polygon-parcel, for example "41-12-3-7". Recintos
        // of the same parcel give the same key.
        String key = recinto.getAttribute("C_PV") + "-" + recinto.getAttribute("C_TM")
                     + "-" + recinto.getAttribute("C_POL") + "-" + recinto.getAttribute("C_PAR");
        return (olivosRecintosCargadosSet.contains(key));
    }

    //Marca la parcela cuyo recinto se le pasa como parámetro como ya localizada
    public void marcaParcelaCargada(Feature recinto) {
        // Builds the same key as cargadosOlivosParcela, so the two must stay in step.
        String key = recinto.getAttribute("C_PV") + "-" + recinto.getAttribute("C_TM")
                     + "-" + recinto.getAttribute("C_POL") + "-" + recinto.getAttribute("C_PAR");
        olivosRecintosCargadosSet.add(key);        
    }

    //Función que devuelve true si el recinto pasado como parámetro interseca con alguno de los recintos pasados como segundo parámetro
    public boolean adyacenteARecintos(Feature recinto, Feature[] arrayRecintos) {
        // Scans until the first geometry that intersects and then stops; an empty array gives
        // false.
        int i = 0;
        boolean intersect = false; 
        while (!intersect && i<arrayRecintos.length) { 
            if(arrayRecintos[i].getGeometry().intersects(recinto.getGeometry())) 
                intersect = true;
            else 
                i++;
        }
        return intersect;
    }

    
    //Actualiza el combobox correspondientes las parcelas del polígono indicado
    public void actualizaDatosParcela() {
        // Fills the parcel combo for the chosen polygon, then offers to load every recinto of the
        // polygon at once.
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
        anulaCB(CBMParcela);
        Object pol = jComboBoxPoligono.getSelectedItem();

        // A null parcel asks for data of the whole polygon; the same array is used for the
        // polygon, parcel and feature queries.
        Object[] valores = new Object[] { getIdProvinciaSeleccionada(), 
                                          getIdMunicipioSeleccionado(), 
                                          pol, null };
        
        //Obtiene un feature del polígono
        Feature featPoligono = appContext.obtenerPoligono(valores);
        //obtenemos las parcelas del polígono seleccionado
        List listaParcelas = appContext.obtenerParcelas(valores);
            // With no parcels the method returns before the dialog, so solicitadoPoligono and
            // listaRecintosPoligono are left as they were.
            if (listaParcelas != null && !listaParcelas.isEmpty()) {
                LOGGER.info("Se han encontrado " + listaParcelas.size() + " parcelas para el " + 
                            "poligono " + pol);
            //Inserta las parcelas
            Iterator iter = listaParcelas.iterator();
            while (iter.hasNext()) {
                // Each row's first element is the parcel id, stored as a String for the text
                // compare in actualizaDatosRecinto.
                Object item = ((Object[]) iter.next())[0];
                // Items added after the placeholder don't change the selection, so the parcel
                // handler doesn't run here.
                CBMParcela.addElement(item.toString());
            }
        }
            else {
                return;
            }

            //Cuestionario para aquellos poligonos con muchas parcelas
            listaRecintosPoligono = null;
            // Option type 0 is YES_NO_OPTION, and a return of 0 means YES_OPTION.
            int respuesta = JOptionPane.showConfirmDialog(this, "¿Desea visualizar todas las parcelas del polígono?\nNo (Pocos datos: Más rápido))\nSí (Muchos datos: Menos rápido)",
                                       "Pregunta", 0);
            // "Yes" loads all recintos of the polygon, adds them to the layer and zooms to the
            // polygon; later parcel choices then filter this array.
            if(respuesta==0) {
                solicitadoPoligono = true;
                //Cargamos las parcelas
                listaRecintosPoligono = appContext.obtenerFeaturesParcelas(valores);
                //Añadimos los recintos a la capa
                Layer localizacion = appContext.getLayer("Recintos localizados");
                if(localizacion==null) {
                    localizacion = appContext.createLocalizationLayer(listaRecintosPoligono, workbenchContext.getLayerManager());
                }
                else {
                    appContext.addFeatures(new ArrayList(Arrays.asList(listaRecintosPoligono)), localizacion.getName());
                }

                try {
                    //envelope representa el area rectangular ocupada por el polígono
                    Envelope envelope = featPoligono.getGeometry().getEnvelopeInternal();

                    workbenchContext.getLayerViewPanel().getViewport().zoom(envelope);
                
                } catch (NoninvertibleTransformException ex) {
                    LOGGER.error("", ex);
                }    
           } else {
                // "No" or closing the dialog leaves per-parcel querying on.
                solicitadoPoligono = false;
           }
    }

    //El usuario ha seleccionado un recinto (y con esto vamos a pintarlo)
    void jComboBoxRecinto_actionPerformed(ActionEvent e) {
        // The placeholder is ignored, so clearing this combo with anulaCB doesn't zoom.
        if (jComboBoxRecinto.getSelectedItem() != itemNulo) {
            pintaRecinto();
            this.setVisible(true);
        }
    }

    //El usuario ha seleccionado un municipio (y con esto actualizamos el combobox de polígonos)
    void jComboBoxMunicipio_actionPerformed(ActionEvent e) {
        // Parcel and recinto are cleared before polygons reload; otherwise stale lower selections
        // would stay visible.
        if (jComboBoxMunicipio.getSelectedItem() != itemNulo) {
            this.anulaCB(CBMParcela);
            this.anulaCB(CBMRecinto);
            actualizaDatosPoligono();
            this.setVisible(true);
        }
        // Runs even for the placeholder, so clearing a selection also disables the report.
        habilitaInformacionInforme();
    }

    //El usuario ha seleccionado una provincia (aqui actualizamos los municipios)
    void jComboProvincia_actionPerformed(ActionEvent e) {
        // Selecting a province resets every combo below it before municipalities are fetched.
        if (jComboProvincia.getSelectedItem() != itemNulo) {
            LOGGER.info("Seleccionada la provincia " + jComboProvincia.getSelectedItem().toString());
            anulaCB(CBMPoligono);
            anulaCB(CBMParcela);
            anulaCB(CBMRecinto);
            actualizaDatosMunicipio();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    //El usuario ha seleccionado una parcela (actualizamos los recintos)
    void jComboBoxParcela_actionPerformed(ActionEvent e) {
        // The recinto combo itself is cleared inside actualizaDatosRecinto.
        if (jComboBoxParcela.getSelectedItem() != itemNulo) {
            actualizaDatosRecinto();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    /**
     * Zooms to the recinto whose C_REC equals the selected item, searching listaRecintos.
     */
    public void pintaRecinto() {
        CatalogoSiiaApplicationContext.getInstance();
        Object idRecSelected = jComboBoxRecinto.getSelectedItem();
        boolean enc=false;
        Feature feat = null;
        // Stops at the first match, so feat holds the matching feature. When nothing matches, enc
        // stays false and no zoom happens.
        for(int i=0; i<listaRecintos.length && enc==false; i++) {
            feat = listaRecintos[i];
            Object c_rec = feat.getAttribute("C_REC");
            // Both values come from C_REC attributes, so equals compares values of the same kind.
            if(c_rec.equals(idRecSelected)) {
                enc=true;
            }
        }
        if(enc) {
            // A match without geometry is only logged.
            if(feat.getGeometry()!=null) {
                Envelope envelope = feat.getGeometry().getEnvelopeInternal();
                try {
                    this.workbenchContext.getLayerViewPanel().getViewport().zoom(envelope);
               } catch(NoninvertibleTransformException ex) {
                    LOGGER.error("Error al realizar el zoom", ex);
                }
            } else {
                 LOGGER.warn("Recinto con feature nula");
            }
        }

    }
    
    //El usuario ha seleccionado un poligono (actualizamos el combobox con las parcelas)
    void jComboBoxPoligono_actionPerformed(ActionEvent e) {
        // Clearing recintos first means the parcel list refills into a clean state.
        if (jComboBoxPoligono.getSelectedItem() != itemNulo) {
            anulaCB(CBMRecinto);
            actualizaDatosParcela();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    public void setWorkbenchContext(WorkbenchContext contexto) {
        workbenchContext = contexto;    
    }

    public Feature[] getListaRecintos() {
        // Returns the shared array itself, not a copy.
        return listaRecintos;
    }

    /* Devuelve el nombre de la provincia seleccionada (formato (id - descripcion)) */
    public String getDescProvinciaSeleccionada() {
        String solucion = "";
        if (!CBMProvincia.getSelectedItem().equals(itemNulo)) {
            solucion = (String)CBMProvincia.getSelectedItem();
            // Keeps the text after the last "- ": "14 - Córdoba" gives "Córdoba". The placeholder
            // gives an empty string.
            solucion = solucion.substring(solucion.lastIndexOf("- ") + 2, solucion.length());
        }
        return solucion;
    }


     
    /* Devuelve el nombre del municipio seleccionado (formato (id - descripcion)) */
    public String getDescMunicipioSeleccionado() {
        String solucion = "";
        if (!CBMMunicipio.getSelectedItem().equals(itemNulo)) {
            solucion = (String)CBMMunicipio.getSelectedItem();
            // Same split as for provinces, applied to the "code - name" municipality label.
            solucion = solucion.substring(solucion.lastIndexOf("- ") + 2, solucion.length());
        }
        return solucion;
    }

    void cerrarButton_actionPerformed(ActionEvent e) {
        // Hides the top-level window that holds the panel rather than disposing of it.
        this.getTopLevelAncestor().setVisible(false);
    }

    void jCheckBoxOlivos_actionPerformed(ActionEvent e) {
        // Ticking loads olives right away for the current parcel. Unticking calls the same method,
        // which returns doing nothing.
        obtenerOlivosRecintosAdyacentes();
    }

    void informeButton_actionPerformed(ActionEvent e) {
        CatalogoSiiaApplicationContext appContext = getApplicationContext();
        if(iDialog==null) {
            // The dialog's parent is the workbench frame, so it opens over the main window.
            iDialog = new InformeDialog(this.workbenchContext.getWorkbench().getFrame(), appContext);
            iDialog.setResizable(false);            
        }
        iDialog.generarInformeParcela();
    }


    private boolean parcelaSeleccionada() {
        boolean parcelaSeleccionada = false;
        // True only when all four combos from province to parcel hold real selections; the recinto
        // doesn't count.
        if((getIdProvinciaSeleccionada()!=null) && (getIdMunicipioSeleccionado()!=null) && 
           (getIdPoligonoSeleccionado()!=null) && (getIdParcelaSeleccionada()!=null)) {
            parcelaSeleccionada = true;
        }
        return parcelaSeleccionada;
    }

    /**
     * Shows the olive checkbox and enables the report together, and only when a full parcel is
     * chosen.
     */
    public void habilitaInformacionInforme() {
        if((parcelaSeleccionada())) {
            cargarOlivosPanel.setVisible(true);
            informeButton.setEnabled(true);
         }
         else {
            cargarOlivosPanel.setVisible(false);
            informeButton.setEnabled(false);
        }        
    }

    /*
     *  Metodo para ordenar la lista de municipios
     */
    private void ordenaMunicipios(List municipios) {
        // Ordering rules for traditional Spanish, where "ch", "ll" and "ñ" sort as separate
        // letters. So "Cuevas" comes before "Chiclana", and accented vowels sort next to their
        // plain forms.
        String smallnTilde = new String( "ñ" );
        String capitalNTilde = new String( "Ñ" );
        String traditionalSpanishRules = new StringBuffer(" < a,á,A,Á < b,B < c,C < ch, cH, Ch, CH < d,D < e,é,E,É < f,F < g,G < h,H < i,í,I,Í < j,J < k,K < l,L < ll, lL, Ll, LL < m,M < n,N < ")
            .append( smallnTilde ).append( "," ).append( capitalNTilde ).append( " " )
            .append("< o,ó,O,Ó < p,P < q,Q < r,R ")
            .append("< s,S < t,T < u,ú,U,Ú < v,V < w,W < x,X ")
            .append("< y,Y < z,Z").toString();
        RuleBasedCollator spCollator = null;
        try {
            spCollator = new RuleBasedCollator(traditionalSpanishRules);
        }
        catch (ParseException e) {}

        //ordenamos la lista de municipios con el comparador creado
         ordenaCadenas(spCollator, municipios);
    }

    /**
     * Exchange sort on index 1 (the name) of each Object[] row. It swaps in place, so the caller's
     * list is reordered and must support set. Example: with ["Osuna", "Écija"], the compare at
     * i=0, j=1 is positive, so the two rows swap.
     */
    private void ordenaCadenas(Collator collator, List words) {
        for(int i=0; i<words.size(); i++) {
            for(int j=i+1; j<words.size(); j++) {
                String munI = (String)((Object[])words.get(i))[1];
                String munJ = (String)((Object[])words.get(j))[1];
                // After the inner loop, position i holds the smallest name among the remaining
                // rows.
                if(collator.compare(munI, munJ)>0) {
                    //Intercambiamos palabras
                    Object[] munAux = (Object[]) words.get(i);
                    words.set(i, words.get(j)); 
                    words.set(j, munAux); 
                }
            }
        }
    }
}
