/*
 * Swing panel that lets the user drill down through province, municipality, polygon, parcel and
 * recinto combo boxes, filling each level from AppCropacApplicationContext queries keyed by the
 * selections above it. A selection in one combo resets the combos below it to the placeholder
 * itemNulo and reloads the next level. Choosing a parcel fetches its recinto features, shows them
 * in the "Recintos localizados" layer and zooms the workbench view to them; choosing a recinto
 * zooms to that one alone. The olive checkbox and report button become usable only once province
 * through parcel are chosen, and olive features go into an "Olivos localizados" layer once per
 * parcel until cleared, tracked by a key set.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.event.ActionEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.Collator;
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
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.InformeSIGPACDialog;
import org.obnenia.sig.core.context.ContextManager;

public class LocalizadorVisorSigpac extends JPanel
{
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.LocalizadorSigpac");
    /**
     * Dialogo para crear el informe de la parcela una vez completamente seleccionada
     */
    private InformeSIGPACDialog iDialog;
    /**
     * Hash para guardar las provincias
     */
    Hashtable hashProvincias;
    /**
     * Hash para guardar los municipios
     */
    Hashtable hashMunicipios;
    /**
     * El nombre de la instancia del contexto
     */
    String appContextName;
    /**
     * El contexto de workbench que estamos utilizando
     */
    WorkbenchContext workbenchContext;
    Feature[] listaRecintosPoligono;
    /**
     * Recintos de la parcela seleccionada
     */
    Feature[] listaRecintos;
    boolean solicitadoPoligono = false;
    /**
     * Holds keys of the form "C_PV-C_TM-C_POL-C_PAR", built from a recinto's attributes (e.g.
     * "14-21-3-45"), for each parcel whose olives are already in the olive layer. A parcel's
     * olives are fetched again only after eliminaOlivosLocalizados unmarks it.
     */
    Set olivosRecintosCargadosSet=new HashSet();
    //Los ComboBoxModel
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
     * Placeholder shared by all five models. The handlers compare selections to it with != and the
     * getters use equals, so a model must hold this exact instance, not an equal copy, for the
     * handlers to ignore it.
     */
    String itemNulo = "---------";
    JButton cerrarButton = new JButton();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JCheckBox jCheckBoxOlivos = new JCheckBox();
    JPanel buttonsPanel = new JPanel();
    JButton informeButton = new JButton();

    /**
     * Crea el panel localizador.
     */
    public LocalizadorVisorSigpac(String appContext, WorkbenchContext workbenchContext)
    {
        super();
        
        try
        {
            // The contexts are stored and the models filled before jbInit registers the listeners,
            // so adding the initial items fires no handler. Any exception is only logged, which
            // leaves the panel as far as it got built.
            setApplicationContext(appContext);
            setWorkbenchContext(workbenchContext);
            iniciaDatos();
            jbInit();
        }
        catch(Exception ex)
        {
            Logger.getRootLogger().error("LocalizadorPanel",ex);
        }
    }

    private void jbInit() throws Exception
    {
        // Font style 0 is Font.PLAIN; every label and combo uses 9-point Dialog.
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
        cerrarButton.addActionListener(new LocalizadorSigpac_cerrarButton_actionAdapter(this));
        jCheckBoxOlivos.setText("Cargar olivos de la parcela seleccionada");
        jCheckBoxOlivos.addActionListener(new LocalizadorSigpac_jCheckBoxOlivos_actionAdapter(this));
        buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
        informeButton.setText("Informe SIGPAC");
        informeButton.addActionListener(new LocalizadorSigpac_informeButton_actionAdapter(this));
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
        // Stays hidden, like the report button disabled below, until habilitaInformacionInforme
        // finds province, municipality, polygon and parcel all chosen.
        cargarOlivosPanel.setVisible(false);
        jPanelRecinto.add(jLabelRecinto, null);
        jPanelRecinto.add(jComboBoxRecinto, null);
        this.add(buttonsPanel, null);
        informeButton.setEnabled(false);
        buttonsPanel.add(informeButton, null);
        buttonsPanel.add(cerrarButton, null);
        this.add(cargarOlivosPanel, null);
    }

    public ComboBoxModel getCBMProvincia()
    {
        return CBMProvincia;
    }

    public ComboBoxModel getCBMMunicipio()
    {
        return CBMMunicipio;
    }

    public ComboBoxModel getCBMPoligono()
    {
        return CBMPoligono;
    }

    public ComboBoxModel getCBMParcela()
    {
        return CBMParcela;
    }

    public ComboBoxModel getCBMRecinto()
    {
        return CBMRecinto;
    }

    public Object getIdProvinciaSeleccionada()
    {
        // Maps the displayed label back to its Integer code through hashProvincias, so "14 -
        // Córdoba" gives 14 and the placeholder gives null. Calling equals is safe from null only
        // because itemNulo is added first and so becomes the selected item.
        if(!CBMProvincia.getSelectedItem().equals(itemNulo))
            return hashProvincias.get(CBMProvincia.getSelectedItem());
        else
            return null;
    }

    public Object getIdMunicipioSeleccionado()
    {
        // Uses the same lookup through hashMunicipios, which actualizaDatosMunicipio refills for
        // each province.
        if(!CBMMunicipio.getSelectedItem().equals(itemNulo))
            return hashMunicipios.get(CBMMunicipio.getSelectedItem());
        else
            return null;
    }

    public void setApplicationContext(String contexto)
    {
        appContextName = contexto;
    }

    public AppCropacApplicationContext getApplicationContext()
    {
        // Looks the context up by the name given to the constructor; several methods below call
        // AppCropacApplicationContext.getInstance() instead.
        return (AppCropacApplicationContext)ContextManager.getInstance().getApplicationContext(appContextName);
    }

    public Object getIdPoligonoSeleccionado()
    {
        // Unlike province and municipality, the polygon, parcel and recinto values are the combo
        // items themselves, with no lookup table.
        if(!CBMPoligono.getSelectedItem().equals(itemNulo))
            return CBMPoligono.getSelectedItem();
        else
            return null;
    }

    public Object getIdParcelaSeleccionada()
    {
        if(!CBMParcela.getSelectedItem().equals(itemNulo))
            return CBMParcela.getSelectedItem();
        else
            return null;
    }

    public Object getIdRecintoSeleccionado()
    {
        if(!CBMRecinto.getSelectedItem().equals(itemNulo))
            return CBMRecinto.getSelectedItem();
        else
            return null;
    }

    /**
     * Vacia todos los CBM salvo el de provincias
     */
    void resetea()
    {
        // removeAllElements leaves no selection, so re-adding itemNulo to the empty model makes it
        // the selected item again.
        CBMPoligono.removeAllElements();
        CBMRecinto.removeAllElements();
        CBMMunicipio.removeAllElements();
        CBMParcela.removeAllElements();
        CBMPoligono.addElement(itemNulo);
        CBMRecinto.addElement(itemNulo);
        CBMMunicipio.addElement(itemNulo);
        CBMParcela.addElement(itemNulo);
    }

    void iniciaDatos()
    {
        // itemNulo goes in first, so each empty DefaultComboBoxModel with no selection selects it
        // on add; the getters depend on that.
        hashProvincias = new Hashtable();
        hashMunicipios = new Hashtable();
        CBMPoligono.addElement(itemNulo);
        CBMRecinto.addElement(itemNulo);
        CBMMunicipio.addElement(itemNulo);
        CBMParcela.addElement(itemNulo);
        CBMProvincia.addElement(itemNulo);
       //ANDALUCIA ONLY
        hashProvincias.put("4 - Almer\u00eda", new Integer(04));
        CBMProvincia.addElement("4 - Almer\u00eda");
        hashProvincias.put("11 - C\u00e1diz", new Integer(11));
        CBMProvincia.addElement("11 - C\u00e1diz");
        hashProvincias.put("14 - C\u00f3rdoba", new Integer(14));
        CBMProvincia.addElement("14 - C\u00f3rdoba");
        hashProvincias.put("18 - Granada", new Integer(18));
        CBMProvincia.addElement("18 - Granada");
        hashProvincias.put("21 - Huelva", new Integer(21));
        CBMProvincia.addElement("21 - Huelva");
        hashProvincias.put("23 - Ja\u00e9n", new Integer(23));
        CBMProvincia.addElement("23 - Ja\u00e9n");
        hashProvincias.put("29 - M\u00e1laga", new Integer(29));
        CBMProvincia.addElement("29 - M\u00e1laga");
        hashProvincias.put("41 - Sevilla", new Integer(41));
        CBMProvincia.addElement("41 - Sevilla");
    }

    /**
     * Vacia el modelo dejando solo el elemento nulo.
     */
    void anulaCB(DefaultComboBoxModel cbm)
    {
        // itemNulo se selecciona antes de quitar el resto: removeAllElements dejaba la seleccion a null
        // y el combo se disparaba con ella (pintaRecinto sin recintos)
        cbm.insertElementAt(itemNulo, 0);
        cbm.setSelectedItem(itemNulo);
        // For example, [itemNulo, "3", "5"] becomes [itemNulo, itemNulo, "3", "5"], the first
        // entry is selected, and index 1 is removed until one entry remains: [itemNulo]. The
        // selection makes the combo fire its action with itemNulo, which the handlers skip.
        while (cbm.getSize() > 1) {
            cbm.removeElementAt(1);
        }
    }

    /**
     * Rellena el desplegable de poligonos del municipio seleccionado
     */
    void actualizaDatosPoligono()
    {
        anulaCB(CBMPoligono);
        listaRecintos = null;
        solicitadoPoligono = false;
        AppCropacApplicationContext appContext = this.getApplicationContext();
        // obtenerPoligonos receives {province code, municipality code}, and only element 0 of each
        // returned Object[] row goes into the combo. Because itemNulo is already selected,
        // addElement does not auto-select the first polygon, so no parcel load starts.
        List lista = appContext.
                        obtenerPoligonos(new Object[]
                            {
                                getIdProvinciaSeleccionada(),
                                getIdMunicipioSeleccionado()
                            });

        //		 Recorremos la lista y seteamos los resultados en
        //		 el desplegable.
        if(lista != null)
        {
            Object res[];
            for(int i = 0; i < lista.size(); i++)
            {
                res = (Object[])lista.get(i);
                CBMPoligono.addElement(res[0]);
            }
        }
    }

    /**
     * Recarga los municipios de la provincia seleccionada
     */
    void actualizaDatosMunicipio()
    {
        LOGGER.info("Actualizamos el CB de municipios");
	    	solicitadoPoligono = false;
	    	AppCropacApplicationContext appContext =this.getApplicationContext();
	        // Rows are Object[]{Integer code, String name}. ordenaMunicipios sorts them by name in
	        // place before the combo is filled.
	        List lista = appContext.obtenerMunicipios(new Object[]{getIdProvinciaSeleccionada()});
	        ordenaMunicipios(lista);
	        Object res[];
	        // The reset runs after the query and fires the municipality handler with itemNulo,
	        // which only re-evaluates the report controls.
	        anulaCB(CBMMunicipio);
	        hashMunicipios.clear();
	        listaRecintos = null;
	        //Recorremos la lista y seteamos los resultados en
	        //desplegable y en Hash
	        if(lista != null){
	            LOGGER.info("Se han encontrado "+lista.size()+" municipios para la provincia "+getIdProvinciaSeleccionada());
	            Integer c_tm;
	            String d_tm;
	            for(int i = 0;i < lista.size();i++){
                    res = (Object[])lista.get(i);
                    c_tm = (Integer)res[0];
                    d_tm = (String)res[1];
                    // The label "code - name" (21 with name "X" gives "21 - X") is both the combo
                    // item and the hashtable key back to the Integer code.
                    // getDescMunicipioSeleccionado later cuts the name out after the last "- ".
                    hashMunicipios.put(c_tm+" - "+d_tm,c_tm);
                    CBMMunicipio.addElement(c_tm+" - "+d_tm);
	            }
	        }
	        else{
            	LOGGER.warn("No se han encontrado municipios para la provincia "+getIdProvinciaSeleccionada());
	        }
    }

    void actualizaDatosRecinto()
    {
        anulaCB(CBMRecinto);
        AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
        Object pol = jComboBoxPoligono.getSelectedItem();
        Object par = jComboBoxParcela.getSelectedItem();
        // Recintos are fetched with the province and municipality codes plus the raw polygon and
        // parcel items. A null result leaves the recinto combo holding only the placeholder.
        listaRecintos = appContext.obtenerRecintos(new Object[] { getIdProvinciaSeleccionada(), getIdMunicipioSeleccionado(),
                    pol, par
                });

        //Ordenamos los recintos
        SortedSet recintos = new TreeSet();

        // Recorremos la lista y seteamos los resultados en
        // el desplegable.
        if(listaRecintos != null)
        {
            Feature res;
            Envelope envelope = new Envelope();
            Layer localizacion;

            for(int i = 0; i<listaRecintos.length ;i++)
            {
                res = (Feature)listaRecintos[i];
             // Agregamos la geometría del recinto al extent
                envelope.expandToInclude(res.getGeometry().getEnvelopeInternal());
                // The TreeSet sorts the C_REC values by natural order and merges duplicates, so
                // each value appears once in the combo.
                recintos.add(res.getAttribute("C_REC"));
            }
            // Removes olive features from the previous selection first. Because listaRecintos
            // already holds the new result, the key it unmarks is that of the newly chosen parcel.
            eliminaOlivosLocalizados();
            //Recuperamos la capa con los recintos localizados
            localizacion = appContext.getLayer("Recintos localizados");
            // si no existe la capa la creamos
            if(localizacion != null)
            {
                	localizacion.getFeatureCollectionWrapper().getFeatures();
                // Updates an existing layer with the new recintos; otherwise a new layer is
                // created in the workbench layer manager.
                appContext.updateLocalizationLayer(listaRecintos,localizacion);
            }
            else
            {
                localizacion = appContext.createLocalizationLayer(listaRecintos,workbenchContext.getLayerManager());
            }
            // Runs after the layer update so that, if the checkbox is ticked, olives load for the
            // new parcel.
            obtenerOlivosRecintosAdyacentes();
            try
            {
                Iterator iter = recintos.iterator();
                while (iter.hasNext())
                {
                    Object item = iter.next();
                    CBMRecinto.addElement(item);
				}
                // The zoom comes after the combo is filled. The combo keeps itemNulo selected, so
                // pintaRecinto does not run until the user picks a recinto.
                workbenchContext.getLayerViewPanel().getViewport().zoom(envelope);
            }
            catch(NoninvertibleTransformException ex)
            {
                LOGGER.error("",ex);
            }
        }
    }

    public void obtenerOlivosRecintosAdyacentes()
    {
        AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();

        // Nothing is fetched while the checkbox is clear, but the workbench is refreshed in every
        // case.
        if (jCheckBoxOlivos.isSelected()){
            if (listaRecintos == null) return;
            // The first recinto stands for the whole parcel, and its attributes form the key. The
            // parcel is marked before the query, which combines the polygon combo item with the
            // recinto's C_PAR.
            if (!cargadosOlivosParcela(listaRecintos[0])){
                Feature olivos [];
                marcaParcelaCargada(listaRecintos[0]);
                olivos = appContext.obtenerOlivosParcela(new Object[]{
                            getIdProvinciaSeleccionada(),
                            getIdMunicipioSeleccionado(),
                            getIdPoligonoSeleccionado(),
                            listaRecintos[0].getAttribute("C_PAR")});
                
		    Layer olivar_aux = appContext.getLayer("Olivos localizados");
                    if (olivar_aux==null) // si no existe la capa la creamos
                    {
                        olivar_aux = appContext.createLocalizationOlivosLayer(olivos, workbenchContext.getLayerManager());
                    }else{
                    	// When the layer already exists, the new olives are appended by layer
                    	// name, so olives of parcels loaded earlier stay alongside them.
                    	appContext.addFeatures(new ArrayList(Arrays.asList(olivos)),olivar_aux.getName());
                    }               
                
            }
        }
        appContext.refreshJump();

    }

    public boolean cargadosOlivosParcela(Feature recinto){
        // Joins the attributes with "-": C_PV 14, C_TM 21, C_POL 3 and C_PAR 45 give "14-21-3-45".
        // marcaParcelaCargada and marcaParcelaANoCargada must build the same format for the set
        // lookups to match.
        String key=recinto.getAttribute("C_PV")+"-"+
        recinto.getAttribute("C_TM")+ "-"+
        recinto.getAttribute("C_POL")+"-"+
        recinto.getAttribute("C_PAR");
        return olivosRecintosCargadosSet.contains(key);
    }

    public void marcaParcelaCargada(Feature recinto){
        String key=recinto.getAttribute("C_PV")+"-"+
        recinto.getAttribute("C_TM")+ "-"+
        recinto.getAttribute("C_POL")+"-"+
        recinto.getAttribute("C_PAR");
        olivosRecintosCargadosSet.add(key);
    }

    public void marcaParcelaANoCargada(Feature recinto){
        String key=recinto.getAttribute("C_PV")+"-"+
        recinto.getAttribute("C_TM")+ "-"+
        recinto.getAttribute("C_POL")+"-"+
        recinto.getAttribute("C_PAR");
        if (olivosRecintosCargadosSet.contains(key)) olivosRecintosCargadosSet.remove(key);
    }


    public boolean adyacenteARecintos(Feature recinto, Feature [] arrayRecintos){
        int i=0;
        boolean intersect=false;
        // Stops at the first intersecting geometry; an empty array yields false.
        while (!intersect && (i<arrayRecintos.length)){
            if (arrayRecintos[i].getGeometry().intersects(recinto.getGeometry()))
                intersect = true;
            else
                i++;
        }
        return intersect;
    }

    public void actualizaDatosParcela()
    {
    	AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
        anulaCB(CBMParcela);
        Object pol = jComboBoxPoligono.getSelectedItem();
        // The fourth slot, where actualizaDatosRecinto passes the parcel, is null here, so the
        // queries cover the whole polygon.
        Object[] valores = new Object[] { getIdProvinciaSeleccionada(), getIdMunicipioSeleccionado(),
                    pol, null
                };
        appContext.obtenerPoligono(valores);
        List listaParcelas = appContext.obtenerParcelas(valores);

        // Recorremos la lista y seteamos los resultados en
        // el desplegable.
        if((listaParcelas == null) || listaParcelas.isEmpty()){}
        else
        {
            LOGGER.info("Se han encontrado " + listaParcelas.size() + " parcelas para el " + "poligono " + pol);

            Object item;
            // Each row is an Object[], and its first element, as a String, becomes the combo item.
            // A null or empty list leaves only itemNulo.
            for(Iterator iter = listaParcelas.iterator();iter.hasNext();){
                item = iter.next();
            		Object[] res2 = (Object[])item;
            		item = res2[0];
            		CBMParcela.addElement(item.toString());
            }
            listaRecintosPoligono = null;
            solicitadoPoligono = false;
        }
    }

    /**
     * Al seleccionar un recinto se hace zoom sobre el.
     */
    void jComboBoxRecinto_actionPerformed(ActionEvent e)
    {
        // Compares by reference with itemNulo, so placeholder selections fired by anulaCB are
        // ignored.
        if(jComboBoxRecinto.getSelectedItem() != itemNulo)
        {
            pintaRecinto();
            this.setVisible(true);
        }
    }

    /**
     * Al seleccionar municipio actualizaremos los datos de este. Para ello es necesario leer
     * los datos correspondientes a los poligonos.
     */
    void jComboBoxMunicipio_actionPerformed(ActionEvent e)
    {
        if(jComboBoxMunicipio.getSelectedItem() != itemNulo)
        {
            // Lower levels are reset before the polygons reload, so the parcel and recinto combos
            // never show values from another municipality.
            anulaCB(CBMParcela);
            anulaCB(CBMRecinto);
            actualizaDatosPoligono();
            this.setVisible(true);
        }
        // Runs even for the placeholder, so the report controls are disabled whenever the chain is
        // incomplete.
        habilitaInformacionInforme();

    }

    /**
     * Si el dato es seleccionado recarga los municipios de la provincia
     */
    void jComboProvincia_actionPerformed(ActionEvent e)
    {
        if(jComboProvincia.getSelectedItem() != itemNulo)
        {
            LOGGER.info("Seleccionada la provincia "+jComboProvincia.getSelectedItem().toString());
            // Clears polygon, parcel and recinto here; actualizaDatosMunicipio then resets the
            // municipality combo itself.
            anulaCB(CBMPoligono);
            anulaCB(CBMParcela);
            anulaCB(CBMRecinto);
            actualizaDatosMunicipio();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    /**
     * Cuando se selecciona la parcela se cargan sus recintos
     */
    void jComboBoxParcela_actionPerformed(ActionEvent e)
    {
        if(jComboBoxParcela.getSelectedItem() != itemNulo)
        {
            // No downstream reset is needed here, because actualizaDatosRecinto starts with
            // anulaCB on the recinto model.
            actualizaDatosRecinto();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    /**
     * Hace zoom sobre el recinto seleccionado en el desplegable
     */
    public void pintaRecinto()
    {
        AppCropacApplicationContext.getInstance();
        
        Object idRecSelected = jComboBoxRecinto.getSelectedItem();
        boolean enc = false;
        int i = 0;
        Feature feat = null;
        Object c_rec;
        // Searches linearly for the feature whose C_REC equals the selected item; the combo items
        // came from these same attribute values, so equals matches. i is still incremented on a
        // hit, but feat keeps the match.
        while (i<listaRecintos.length && !enc)
        {
            feat = listaRecintos[i];
            c_rec = feat.getAttribute("C_REC");
            if (c_rec.equals(idRecSelected))
            {
                enc = true;
            }
            i++;
        }
        Envelope envelope = null;
        if (enc)
        {
            // A recinto without geometry is only logged, and the view is not moved.
            if(feat.getGeometry() != null)
            {
                envelope = feat.getGeometry().getEnvelopeInternal();
                try
                {
                    workbenchContext.getLayerViewPanel().getViewport().zoom(envelope);
                }
                catch(NoninvertibleTransformException ex)
                {
                    LOGGER.error("Error al realizar el zoom",ex);
                }
            }else{
                LOGGER.warn("Recinto con feature nula");
            }
        }
    }

    /**
     * Al seleccionar un poligono se cargan sus parcelas
     */
    void jComboBoxPoligono_actionPerformed(ActionEvent e)
    {
        if(jComboBoxPoligono.getSelectedItem() != itemNulo)
        {
            // Only the recinto combo is cleared here; actualizaDatosParcela resets the parcel
            // combo itself.
            anulaCB(CBMRecinto);
            actualizaDatosParcela();
            this.setVisible(true);
        }
        habilitaInformacionInforme();
    }

    public void setWorkbenchContext(WorkbenchContext contexto)
    {
        this.workbenchContext = contexto;
    }

    public Feature[] getListaRecintos()
    {
        return listaRecintos;
    }

    public String getDescProvinciaSeleccionada()
    {
        String solucion = "";

        if(!CBMProvincia.getSelectedItem().equals(itemNulo))
        {
            solucion = (String)CBMProvincia.getSelectedItem();
            // Takes the text after the last "- ". In "14 - Córdoba" that occurrence starts at
            // index 3, so the substring from 5 is "Córdoba"; the placeholder yields an empty
            // string.
            solucion = solucion.substring(solucion.lastIndexOf("- ") + 2,solucion.length());
        }

        return solucion;
    }

    public String getDescMunicipioSeleccionado()
    {
        String solucion = "";

        if(!CBMMunicipio.getSelectedItem().equals(itemNulo))
        {
            solucion = (String)CBMMunicipio.getSelectedItem();
            solucion = solucion.substring(solucion.lastIndexOf("- ") + 2,solucion.length());
        }

        return solucion;
    }

    void cerrarButton_actionPerformed(ActionEvent e)
    {
        // The window is only hidden, so this panel and its selections remain for when it is shown
        // again.
        this.getTopLevelAncestor().setVisible(false);
    }

    void jCheckBoxOlivos_actionPerformed(ActionEvent e)
    {
        // Ticking loads olives for the current parcel. Unticking empties the olive layer and
        // unmarks the parcel, so a later tick reloads it.
        if(jCheckBoxOlivos.isSelected()){
            obtenerOlivosRecintosAdyacentes();
        }else{
           eliminaOlivosLocalizados();
        }
    }
    private void eliminaOlivosLocalizados(){
        AppCropacApplicationContext appContext = getApplicationContext();
        Layer olivar_aux = appContext.getLayer("Olivos localizados");
        if(olivar_aux != null){
            // Clears the wrapped feature collection in place and keeps the layer itself, so later
            // loads append to it.
            olivar_aux.getFeatureCollectionWrapper().getWrappee().clear();
            appContext.refreshJump();
            if (listaRecintos== null) return;
            this.marcaParcelaANoCargada(listaRecintos[0]);
        }
    }

    void informeButton_actionPerformed(ActionEvent e)
    {
        AppCropacApplicationContext appContext = getApplicationContext();
        // The dialog is built once on first use and then reused; the button is enabled only when a
        // parcel is fully selected.
        if(iDialog == null)
        {
            iDialog = new InformeSIGPACDialog(workbenchContext.getWorkbench().getFrame(),appContext);
            iDialog.setResizable(false);
        }

        iDialog.generarInformeParcela();
    }

    private boolean parcelaSeleccionada()
    {
        boolean parcelaSeleccionada = false;
        // The recinto level is not required: province, municipality, polygon and parcel are
        // enough.
        if((getIdProvinciaSeleccionada() != null) && (getIdMunicipioSeleccionado() != null) && (getIdPoligonoSeleccionado() != null) && (getIdParcelaSeleccionada() != null))
        {
            parcelaSeleccionada = true;
        }

        return parcelaSeleccionada;
    }

    public void habilitaInformacionInforme()
    {
        if(parcelaSeleccionada())
        {
            cargarOlivosPanel.setVisible(true);
            informeButton.setEnabled(true);
        }
        else
        {
            cargarOlivosPanel.setVisible(false);
            informeButton.setEnabled(false);
        }
    }

    private void ordenaMunicipios(List municipios)
    {
        String smallnTilde = new String("\u00f1");
        String capitalNTilde = new String("\u00d1");
        // Rules for traditional Spanish order. Accented vowels differ from their base letter only
        // at tertiary strength, "ch" and "ll" sort as single letters after "c" and "l", and ñ
        // follows n. As a result, a name starting "cu" sorts before one starting "ch".
        String traditionalSpanishRules = new StringBuffer(" < a,\u00e1,A,\u00c1 < b,B < c,C < ch, cH, Ch, CH < d,D < e,\u00e9,E,\u00c9 < f,F < g,G < h,H < i,\u00ed,I,\u00cd < j,J < k,K < l,L < ll, lL, Ll, LL < m,M < n,N < ").append(smallnTilde).append(",").append(capitalNTilde).append(" ").append("< o,\u00f3,O,\u00d3 < p,P < q,Q < r,R ").append("< s,S < t,T < u,\u00fa,U,\u00da < v,V < w,W < x,X ").append("< y,Y < z,Z").toString();
        RuleBasedCollator spCollator = null;
        try
        {
            spCollator = new RuleBasedCollator(traditionalSpanishRules);
        }
        catch(java.text.ParseException e)
        {}
        ordenaCadenas(spCollator,municipios);
    }

    private void ordenaCadenas(Collator collator,List words)
    {
        String munI = null;
        String munJ = null;
        Object[] munAux;
        // Exchange sort on element 1 (the name) of each Object[] row, swapping rows in place
        // through List.set. For each position i, every later row that collates lower is swapped
        // in, so after pass i the smallest remaining name sits at i. The cost is quadratic in the
        // number of municipalities.
        for(int i = 0;i < words.size();i++)
        {
            for(int j = i + 1;j < words.size();j++)
            {
            	munI = (String)((Object[])words.get(i))[1];
            	munJ = (String)((Object[])words.get(j))[1];
                if(collator.compare(munI,munJ) > 0)
                {
                	munAux = (Object [])words.get(i);
                    words.set(i,words.get(j));
                    words.set(j,munAux);
                }
            }
        }
    }
}
