/*
 * A modal Swing dialog collects the data for a new agricultural plot: form type, plot number,
 * crop, variety, declared area and aid regime. It then hands them to the shared application
 * context to create the sketch. During construction the widgets are built lazily through the
 * getters, and the four combo models are filled from lists that the context loads through the
 * workbench context; choosing a crop rebuilds the variety list. The public setters preselect
 * entries by matching descriptions, and inicializaDatos resets everything so one instance can be
 * shown again. Pressing the save button validates the fields, and only a form that passes every
 * check reaches createCroquis.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.beans.CultivoBean;
import org.obnenia.sig.applications.appCropac.beans.ImpresoBean;
import org.obnenia.sig.applications.appCropac.beans.RegimenAyudaBean;
import org.obnenia.sig.applications.appCropac.beans.VariedadBean;

public class NuevoCroquisDialog extends JDialog {

	/**
	 * Shared application singleton. Each obtener* call fills one of its public lists
	 * (listaCultivos, listaVariedadCultivo, listaTipoImpreso, listaTipoRegimenes), which the fill
	 * methods read right afterwards, so the call must come before the loop that reads it.
	 */
	AppCropacApplicationContext contexto;
    
    private boolean inicializaWindow;
    
	private JPanel jContentPane = null;
	private JPanel jPanel1 = null;
	private JComboBox jComboCultivo = null;
	private JLabel jLabelCroquis = null;
	private JLabel jLabelTipoCultivo = null;
	private JTextField jtxtSuperficieDeclarada = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JComboBox jComboVariedad = null;
	private JLabel jLabel2 = null;
	private JTextField jtxtNumeroParcela = null;
	private JComboBox jComboTipoImpreso = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JComboBox jComboRegimenAyuda = null;
	private Button button = null;
	/**
	 * Models behind the four combos. The fill methods change these models directly, so the combos
	 * show new contents without being recreated.
	 */
	DefaultComboBoxModel CBMCultivo =  new DefaultComboBoxModel();
	DefaultComboBoxModel CBMVariedad = new DefaultComboBoxModel();
	DefaultComboBoxModel CBMImpresos = new DefaultComboBoxModel();
	DefaultComboBoxModel CBMRegimen = new DefaultComboBoxModel();
	/**
	 * Workbench context passed to every obtener* call; inicializaDatos replaces it before the
	 * lists are reloaded.
	 */
	private WorkbenchContext context;
	private Hashtable hashCultivo;
	private JLabel jLabel5 = null;  //  @jve:decl-index=0:visual-constraint="135,110"
	 private static final Logger LOGGER = Logger.getLogger(NuevoCroquisDialog.class);  //  @jve:decl-index=0:
	/**
	 * This is the constructor
	 */
	public NuevoCroquisDialog(WorkbenchContext context) {
		super();
        // Both context fields must be set before initialize, because the fill methods it calls
        // read contexto and context.
        this.context = context;
        this.contexto = AppCropacApplicationContext.getInstance();
        initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        // Null layouts are used throughout, so every size and position is absolute. The fixed
        // 379x354 size must leave room for the field panel (ending at y 252), the button at y 264
        // and the hint label at y 297.
        this.setSize(379, 354);
        this.setTitle("Nueva Parcela Agrícola");
        this.setContentPane(getJContentPane());
        AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
        appContext.centraVentana(this);        
        // Being modal, showing the dialog blocks the caller until the dialog is hidden again.
        this.setModal(true);
        // The combos already exist at this point, so the crop listener is attached when its model
        // is filled. Filling selects the placeholder at index 0, which leaves the variety list
        // empty.
        rellenaComboCultivo();
        rellenaComboImpreso();
        rellenaComboRegimenes();

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel and the same child widgets.
		if (jContentPane == null) {
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(153, 297, 204, 22));
			jLabel5.setFont(new Font("Dialog", Font.BOLD, 10));
			// The hint refers to the labels drawn in Arial Black: form type, plot number, crop and
			// declared area, the same four that the save button rejects when empty. Variety and
			// aid regime use the plain Dialog font and are not checked.
			jLabel5.setText(" Los campos en negrita son obligatorios");
			jLabelCroquis = new JLabel();
			jLabelCroquis.setBounds(new Rectangle(70, 8, 237, 22));
			jLabelCroquis.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelCroquis.setBackground(new Color(187, 202, 222));
			jLabelCroquis.setText("NUEVA PARCELA AGRÍCOLA");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJPanel1(), null);
			jContentPane.add(jLabelCroquis, null);
			jContentPane.add(getButton(), null);
			jContentPane.add(jLabel5, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			// Rows sit 33 pixels apart (y 13, 46, 79, 112, 145, 178), with labels at x 33 and
			// fields at x 186, each 20 pixels high. A new row must follow this grid and stay
			// inside the panel's 211-pixel height. Under a null layout the preferred sizes set
			// here do not affect placement.
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(33, 178, 141, 20));
			jLabel4.setPreferredSize(new Dimension(6, 20));
			jLabel4.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel4.setText(" Régimen de Ayuda");
			jLabel3 = new JLabel();
			jLabel3.setText(" Tipo de Impreso");
			jLabel3.setSize(new Dimension(141, 20));
			jLabel3.setPreferredSize(new Dimension(6, 20));
			jLabel3.setFont(new Font("Arial Black", Font.PLAIN, 12));
			jLabel3.setLocation(new Point(33, 13));
			jLabel2 = new JLabel();
			jLabel2.setText(" Número de parcela");
			jLabel2.setSize(new Dimension(141, 20));
			jLabel2.setPreferredSize(new Dimension(6, 20));
			jLabel2.setFont(new Font("Arial Black", Font.PLAIN, 12));
			jLabel2.setLocation(new Point(33, 46));
			jLabel1 = new JLabel();
			jLabel1.setText(" Tipo de Variedad");
			jLabel1.setSize(new Dimension(141, 20));
			jLabel1.setPreferredSize(new Dimension(6, 20));
			jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
			jLabel1.setLocation(new Point(33, 112));
			jLabel = new JLabel();
			jLabel.setText(" Superficie declarada");
			jLabel.setSize(new Dimension(141, 20));
			jLabel.setPreferredSize(new Dimension(6, 20));
			jLabel.setFont(new Font("Arial Black", Font.PLAIN, 12));
			jLabel.setLocation(new Point(33, 145));
			jLabelTipoCultivo = new JLabel();
			jLabelTipoCultivo.setText(" Tipo de Cultivo");
			jLabelTipoCultivo.setSize(new Dimension(141, 20));
			jLabelTipoCultivo.setPreferredSize(new Dimension(6, 20));
			jLabelTipoCultivo.setFont(new Font("Arial Black", Font.PLAIN, 12));
			jLabelTipoCultivo.setLocation(new Point(33, 79));
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			// This preferred size has no effect on placement, because the parent uses a null
			// layout and setBounds below decides the area.
			jPanel1.setPreferredSize(new Dimension(450, 370));
			// A line border of thickness 0 paints nothing visible.
			jPanel1.setBorder(BorderFactory.createLineBorder(
					Color.black, 0));
			jPanel1.setBounds(new Rectangle(4, 41, 364, 211));
			jPanel1.add(jLabel, null);
			jPanel1.add(getJtxtSuperficieDeclarada(), null);
			jPanel1.add(jLabelTipoCultivo, null);
			jPanel1.add(getJComboCultivo(), null);
			jPanel1.add(jLabel1, null);
			jPanel1.add(getJComboVariedad(), null);
			jPanel1.add(jLabel2, null);
			jPanel1.add(getJtxtNumeroParcela(), null);
			jPanel1.add(getJComboTipoImpreso(), null);
			jPanel1.add(jLabel3, null);
			jPanel1.add(jLabel4, null);
			jPanel1.add(getJComboRegimenAyuda(), null);

			
		}
		return jPanel1;
	}

	/**
	 * This method initializes jComboCultivo	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboCultivo() {
		if (jComboCultivo == null) {
			jComboCultivo = new JComboBox(CBMCultivo);
			jComboCultivo.setLocation(new Point(186, 79));
			jComboCultivo.setPreferredSize(new Dimension(6, 20));
			jComboCultivo.setMaximumRowCount(4);
			jComboCultivo.setSize(new Dimension(156, 20));
			// ItemListener is notified both for the deselected old item and for the selected new
			// one, so each change runs rellenaComboVariedad twice. Each run clears the model
			// first, so the result is the same. The listener also fires when refilling the model
			// changes its selection.
			jComboCultivo.addItemListener( new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					System.out.println("itemStateChanged()");
					rellenaComboVariedad();
				}
			});
		}
		return jComboCultivo;
	}

	/**
	 * This method initializes jtxtSuperficieDeclarada	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJtxtSuperficieDeclarada() {
		if (jtxtSuperficieDeclarada == null) {
			jtxtSuperficieDeclarada = new JTextField();
			jtxtSuperficieDeclarada.setLocation(new Point(186, 145));
			jtxtSuperficieDeclarada.setPreferredSize(new Dimension(6, 20));
			jtxtSuperficieDeclarada.setSize(new Dimension(156, 20));
		}
		return jtxtSuperficieDeclarada;
	}

	/**
	 * This method initializes jComboVariedad	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboVariedad() {
		if (jComboVariedad == null) {
			jComboVariedad = new JComboBox(CBMVariedad);
			jComboVariedad.setLocation(new Point(186, 112));
			jComboVariedad.setPreferredSize(new Dimension(6, 20));
			jComboVariedad.setMaximumRowCount(4);
			jComboVariedad.setSize(new Dimension(156, 20));
		}
		return jComboVariedad;
	}

	/**
	 * This method initializes jtxtNumeroParcela	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJtxtNumeroParcela() {
		if (jtxtNumeroParcela == null) {
			jtxtNumeroParcela = new JTextField();
			jtxtNumeroParcela.setLocation(new Point(186, 46));
			jtxtNumeroParcela.setPreferredSize(new Dimension(6, 20));
			jtxtNumeroParcela.setSize(new Dimension(156, 20));
		}
		return jtxtNumeroParcela;
	}

	/**
	 * This method initializes jComboTipoImpreso	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboTipoImpreso() {
		if (jComboTipoImpreso == null) {
			jComboTipoImpreso = new JComboBox(CBMImpresos);
			jComboTipoImpreso.setLocation(new Point(186, 13));
			jComboTipoImpreso.setPreferredSize(new Dimension(6, 20));
			jComboTipoImpreso.setMaximumRowCount(4);
			jComboTipoImpreso.setSize(new Dimension(156, 20));
		}
		return jComboTipoImpreso;
	}

	/**
	 * This method initializes jComboRegimenAyuda	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboRegimenAyuda() {
		if (jComboRegimenAyuda == null) {
			jComboRegimenAyuda = new JComboBox(CBMRegimen);
			jComboRegimenAyuda.setLocation(new Point(186, 178));
			jComboRegimenAyuda.setPreferredSize(new Dimension(6, 20));
			jComboRegimenAyuda.setSize(new Dimension(156, 20));
		}
		return jComboRegimenAyuda;
	}

	/**
	 * This method initializes button	
	 * 	
	 * @return java.awt.Button	
	 */
	private Button getButton() {
		if (button == null) {
			button = new Button();
			button.setFont(new Font("Dialog", Font.BOLD, 12));
			button.setBounds(new Rectangle(38, 264, 106, 23));
			button.setLabel("Guardar");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("actionPerformed()");
			        AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();
			        // Collects the outcome of all checks. Only when it stays false is the plot
			        // created; otherwise the dialog is shown again with the entered values kept.
			        boolean error = false;
			        // The empty-field checks run in form order and stop at the first failure,
			        // showing one warning each. The form-type placeholder has an empty code, so
			        // leaving it selected fails here.
			        if( ((ImpresoBean)jComboTipoImpreso.getSelectedItem()).getCImpreso().equals("") ){
			        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un Tipo de Impreso", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	error = true;
			        }else if( jtxtNumeroParcela.getText().equals("") ){
			        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un Número de parcela", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	error = true;
			        }else if( ((CultivoBean)jComboCultivo.getSelectedItem()).getCCultivo().equals("999") ){
			        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un Cultivo", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	error = true;
			        }else if( jtxtSuperficieDeclarada.getText().equals("") ){
			        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor para la superficie declarada", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	error = true;
			        }else{
			        	// Comprobamos que sean valores en enteros positivos, y sin caracteres raros
			        	// Es decir, que sean numeros enteros
			        	try{
			        		// Both numeric checks run even if this one fails, so up to two
			        		// warnings can appear. For example, "12a" or " 12" makes the Integer
			        		// constructor throw NumberFormatException, which is caught below,
			        		// while "0" or "-3" parse but hit the positive check.
			        		int numParcela = (new Integer(jtxtNumeroParcela.getText())).intValue();
			        		if( numParcela <= 0){
					        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor numérico positivo para 'Número de parcela'", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
					        	error = true;
			        		}
			        	}catch(Exception ex){
			        		error = true;
			        		LOGGER.error(ex.toString());
				        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor numérico para 'Número de parcela'", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	}
			        	//Comprobamos que la superficie declarada sea número real positivo
			        	try{
			        		// The Double constructor expects a dot as the decimal separator:
			        		// "2.45" passes, "2,45" throws and shows the example message, and "0"
			        		// parses but is rejected as not positive.
			        		double supDeclarada = (new Double(jtxtSuperficieDeclarada.getText())).doubleValue();
			        		if( supDeclarada <= 0){
					        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor numérico positivo para 'Superficie Declarada'", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
					        	error = true;
			        		}
			        	}catch(Exception ex){
			        		error = true;
			        		LOGGER.error(ex.toString());
				        	JOptionPane.showMessageDialog(new JFrame(), "Debe introducir un valor numérico para 'Superficie declarada'\nEjemplo: 2.45", "No es posible crear el Croquis", JOptionPane.WARNING_MESSAGE);
			        	}
			        }
			        if( !error ){
				        // The plot number is passed as the text that passed the integer check, and
				        // the area is parsed again from its field. The variety is whatever the
				        // rebuilt list has selected, possibly the "No existen variedades" entry
				        // with code 999, and the aid regime may be the empty placeholder.
				        appCropac.createCroquis((ImpresoBean)jComboTipoImpreso.getSelectedItem(), jtxtNumeroParcela.getText(),
				        		(CultivoBean)jComboCultivo.getSelectedItem(), (VariedadBean)jComboVariedad.getSelectedItem(), 
				        		new Double(jtxtSuperficieDeclarada.getText()), (RegimenAyudaBean)jComboRegimenAyuda.getSelectedItem() );
				        
						JOptionPane.showMessageDialog(new JFrame(),
				                "Los datos de la parcela agrícola han sido guardados satisfactoriamente.",
				                "Guardar Croquis", JOptionPane.INFORMATION_MESSAGE);
						// The dialog is hidden and the toolbox refreshed before the map view is
						// refreshed.
						cerrarVentana();
						appCropac.refreshJump();
			        }else{
			        	// Reached after at least one warning; nothing is sent to the context.
			        	refrescaVentana();
			        }
				}
			});
		}
		return button;
	}
	
	/**
	 * Metodo encargado de cerrar la ventana.
	 */
	private void cerrarVentana() {
		// Hiding instead of disposing keeps the instance and its widgets, so it can be shown again
		// after inicializaDatos resets the fields.
		this.setVisible(false);
		AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance(); 
		appCropac.refrescaCropacToolBox();		
	}
	
	/**
	 * Metodo que se encarga de refrescar la ventana cuando se produce un error.
	 */
	private void refrescaVentana(){
		// Hiding and showing again keeps the entered values. For a modal dialog, the second
		// setVisible(true) does not return until the dialog is hidden again.
		this.setVisible(false);
		this.setVisible(true);
		AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();
		appCropac.refrescaCropacToolBox();
	}
	
	/**
	 * Puts the "999" placeholder first, then one bean per row of contexto.listaCultivos, using
	 * element 0 as the code and element 1 as the description. Two rows, for example, give three
	 * items with the placeholder at index 0.
	 */
	private void rellenaComboCultivo(){
    	CBMCultivo.removeAllElements();
    	CultivoBean culBean = new CultivoBean();
    	culBean.setCCultivo("999");
    	culBean.setDCultivo("Seleccione un Cultivo");
    	CBMCultivo.addElement(culBean);
    	contexto.obtenerCultivos("", context);
    	for( int i = 0; i < contexto.listaCultivos.size(); i++){
    		Object[] cultivoObject = (Object[])contexto.listaCultivos.get(i);
    		CultivoBean cultivoBean = new CultivoBean();
    		cultivoBean.setCCultivo(cultivoObject[0].toString());
    		cultivoBean.setDCultivo(cultivoObject[1].toString());
    		CBMCultivo.addElement(cultivoBean);
    	}
	}
	/**
	 * Only index > 0, meaning a real crop rather than the placeholder, starts a lookup, keyed by
	 * the selected crop code plus an empty second element. An empty result yields a single "999"
	 * entry reading "No existen variedades". With the placeholder crop selected the model stays
	 * empty and nothing is selected.
	 */
	private void rellenaComboVariedad(){
    	CBMVariedad.removeAllElements();
		if( jComboCultivo.getSelectedIndex() > 0 ){
	    	contexto.obtenerVariedades(new Object[]{((CultivoBean)jComboCultivo.getSelectedItem()).getCCultivo(), ""}, context);
	    	if( contexto.listaVariedadCultivo.size() != 0){
		    	for( int i = 0; i < contexto.listaVariedadCultivo.size(); i++){
		    		Object[] variedadObject = (Object[])contexto.listaVariedadCultivo.get(i);
		    		VariedadBean variedadBean = new VariedadBean();
		    		variedadBean.setCVariedad(variedadObject[0].toString());
		    		variedadBean.setDVariedad(variedadObject[1].toString());
		    		CBMVariedad.addElement(variedadBean);
		    	}
	    	}else{
	    		VariedadBean variedadBean = new VariedadBean();
	    		variedadBean.setCVariedad("999");
	    		variedadBean.setDVariedad("No existen variedades");
	    		CBMVariedad.addElement(variedadBean);
	    	}
		}
	}
	/**
	 * Adds an all-empty placeholder before the rows; its empty code is what the save check treats
	 * as missing. Each row supplies code, description and name at elements 0 to 2.
	 */
	private void rellenaComboImpreso(){
    	CBMImpresos.removeAllElements();
    	contexto.obtenerTiposImpresos("", context);
    	ImpresoBean impresoBean = new ImpresoBean();
    	impresoBean.setCImpreso("");
    	impresoBean.setDImpreso("");
    	impresoBean.setNombreImpreso("");
    	CBMImpresos.addElement(impresoBean);
    	for( int i = 0; i < contexto.listaTipoImpreso.size(); i++){
    		Object[] impresoObject = (Object[])contexto.listaTipoImpreso.get(i);
    		impresoBean = new ImpresoBean();
    		impresoBean.setCImpreso(impresoObject[0].toString());
    		impresoBean.setDImpreso(impresoObject[1].toString());
    		impresoBean.setNombreImpreso(impresoObject[2].toString());
    		CBMImpresos.addElement(impresoBean);
    	}
	}
	/**
	 * Same pattern, with an empty placeholder first. The save button never checks this combo, so
	 * the placeholder can be submitted.
	 */
	private void rellenaComboRegimenes(){
    	CBMRegimen.removeAllElements();
    	contexto.obtenerTiposRegimenesAyuda("", context);
    	RegimenAyudaBean regimenBean = new RegimenAyudaBean();
    	regimenBean.setCRegimenAyuda("");
    	regimenBean.setDRegimenAyuda("");
    	CBMRegimen.addElement(regimenBean);
    	for( int i = 0; i < contexto.listaTipoRegimenes.size(); i++){
    		Object[] regimenObject = (Object[])contexto.listaTipoRegimenes.get(i);
    		regimenBean = new RegimenAyudaBean();
    		regimenBean.setCRegimenAyuda(regimenObject[0].toString());
    		regimenBean.setDRegimenAyuda(regimenObject[1].toString());
    		CBMRegimen.addElement(regimenBean);
    	}
	}
	
    /**
     * Resets the dialog for reuse: it replaces the workbench context, reloads every list and
     * clears both text fields. The variety list is refilled right after the crops, while the crop
     * placeholder is selected, so it ends up empty. Callers that preselect values must call the
     * setters after this.
     */
    public void inicializaDatos(WorkbenchContext context) {
    	this.context = context;
    	rellenaComboCultivo();
    	rellenaComboVariedad();
    	rellenaComboImpreso();
    	rellenaComboRegimenes();
    	jtxtNumeroParcela.setText("");
    	jtxtSuperficieDeclarada.setText("");
    }
    
    public void setIdParcela(String id){
    	// No check is done here; the text is validated only when saving.
    	this.jtxtNumeroParcela.setText(id);
    }
    
    public void setSuperficieDeclarada(Double superficie){
        // Writes the Double's toString, so 2.45 becomes "2.45", which the save check parses back;
        // large values appear in exponent form such as "1.0E7", which parsing also accepts.
        this.jtxtSuperficieDeclarada.setText(superficie.toString());
    }
    /**
     * Selects the first entry whose description equals the given one; codes are not compared. A
     * null description or no match leaves the selection unchanged. Selecting a different crop
     * fires the item listener and rebuilds the variety list, so setVariedad must be called after
     * this.
     */
    public void setCultivo(CultivoBean cultivo){
        if( cultivo.getDCultivo() != null ){
        	int numItems = jComboCultivo.getModel().getSize();
        	boolean enc = false;
        	for(int i=0; i<numItems && !enc; i++){
        		CultivoBean cb = (CultivoBean)jComboCultivo.getItemAt(i);
        		if( cb.getDCultivo().equals(cultivo.getDCultivo()) ){
        			jComboCultivo.setSelectedItem(cb);
        			enc = true;
        		}
        	}
        }
    }
    
    /**
     * Matches by description like setCultivo. Because the placeholder's description is empty, a
     * bean with an empty description selects the placeholder.
     */
    public void setImpreso(ImpresoBean impreso){
        if( impreso.getDImpreso() != null ){
        	int numItems = jComboTipoImpreso.getModel().getSize();
        	boolean enc = false;
        	for(int i=0; i<numItems && !enc; i++){
        		ImpresoBean imp = (ImpresoBean)jComboTipoImpreso.getItemAt(i);
        		if( imp.getDImpreso().equals(impreso.getDImpreso()) ){
        			jComboTipoImpreso.setSelectedItem(imp);
        			enc = true;
        		}
        	}
        }    	
    }
    /**
     * Searches only what the current crop left in the variety list, so it finds varieties of the
     * crop already selected.
     */
    public void setVariedad(VariedadBean variedad){
        if( variedad.getDVariedad() != null ){
        	int numItems = jComboVariedad.getModel().getSize();
        	boolean enc = false;
        	for(int i=0; i<numItems && !enc; i++){
        		VariedadBean var = (VariedadBean)jComboVariedad.getItemAt(i);
        		if( var.getDVariedad().equals(variedad.getDVariedad()) ){
        			jComboVariedad.setSelectedItem(var);
        			enc = true;
        		}
        	}
        }
    }
    /**
     * Same description lookup as the other setters; with no match the current regime stays
     * selected.
     */
    public void setRegimenAyuda(RegimenAyudaBean ayuda){
        if( ayuda.getDRegimenAyuda() != null ){
        	int numItems = jComboRegimenAyuda.getModel().getSize();
        	boolean enc = false;
        	for(int i=0; i<numItems && !enc; i++){
        		RegimenAyudaBean reg = (RegimenAyudaBean)jComboRegimenAyuda.getItemAt(i);
        		if( reg.getDRegimenAyuda().equals(ayuda.getDRegimenAyuda()) ){
        			jComboRegimenAyuda.setSelectedItem(reg);
        			enc = true;
        		}
        	}
        }    	
    }
    
}  //  @jve:decl-index=0:visual-constraint="-5,7"
