/*
 * Lets the user pick an XML parcel file and loads it into the application context, replacing what
 * the croquis and olive layers held before. The browse button opens a file chooser that fills the
 * path field. Accept parses the path in that field with ProcesaXml and copies the user and parcel
 * values into the user dialog and new-croquis dialog. It then rebuilds the croquis and olive
 * layers, stores the croquis and user in the context, refreshes the toolbox and zooms to the
 * parcel. A null croquis or any exception during loading shows the same error message, and the
 * dialog stays open.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.RecintoBean;
import org.obnenia.sig.applications.appCropac.util.XmlFilter;
import org.obnenia.sig.applications.appCropac.xml.ProcesaXml;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

public class ProcesaXmlDialog extends JDialog {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.applications.appCropac.jump.dialogs.ProcesaXmlDialogem");

	private JPanel jContentPane = null;

	private JLabel introXmlLabel = null;

	private JButton examinarBt = null;

	/**
	 * Replaced by a new ProcesaXml on every accept click, so nothing from an earlier parse is
	 * reused.
	 */
	private ProcesaXml parser = null;

	private JFileChooser fileChooser = null;

	private JTextField filePathField = null;

	private JButton cancelarButton = null;

	private JButton aceptarButton = null;
	
	//fichero con la parcela agricola
	private File xmlFile = null;

	public ProcesaXmlDialog() {
		super();
		initialize();
	}

	/**
	 * @param owner
	 * @param modal
	 * @throws java.awt.HeadlessException
	 */
	public ProcesaXmlDialog(JFrame owner, boolean modal)
			throws HeadlessException {
		super(owner, modal);
		initialize();
		// Centring comes after initialize because it uses the dialog size set there; the
		// no-argument constructor leaves the position unset.
		GUIUtil.centreOnScreen(this);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(433, 144);
		this.setTitle("XML Cropac");
		// The fixed size and the absolute bounds of the components below go together; with
		// resizing off, the null layout never has to reflow.
		this.setResizable(false);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			introXmlLabel = new JLabel();
			introXmlLabel
					.setText("Seleccione el fichero XML correspondiente a su Parcela Agrícola");
			introXmlLabel.setBounds(new Rectangle(34, 15, 370, 16));
			introXmlLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(introXmlLabel, null);
			// Creating the chooser here ensures it exists before the browse handler uses the field
			// directly. It has no bounds under the null layout, so it only appears through
			// showOpenDialog.
			jContentPane.add(getFileChooser(), null);
			jContentPane.add(getExaminarBt(), null);
			jContentPane.add(getJTextField(), null);
			jContentPane.add(getCancelarButton(), null);
			jContentPane.add(getAceptarButton(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes examinarBt
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getExaminarBt() {
		if (examinarBt == null) {
			examinarBt = new JButton();
			examinarBt.setBounds(new Rectangle(390, 41, 24, 26));
			examinarBt.setText("...");
			examinarBt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					examinarButtonActionPerformed();
				}
			});
		}
		return examinarBt;
	}

	/**
	 * Only an approved selection changes anything; cancelling the chooser leaves the previous path
	 * in the field. parse reads the field text, not xmlFile, so a path typed by hand is also used.
	 */
	private void examinarButtonActionPerformed() {
		int result = fileChooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			xmlFile = fileChooser.getSelectedFile();
			filePathField.setText(xmlFile.getAbsolutePath());
		}
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (filePathField == null) {
			filePathField = new JTextField();
			filePathField.setBounds(new Rectangle(11, 41, 374, 27));
			filePathField.setText("");
		}
		return filePathField;
	}

	/**
	 * This method initializes fileChooser
	 * 
	 * @return javax.swing.JFileChooser
	 */
	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			XmlFilter filter = new XmlFilter();
			// XmlFilter limits which files the chooser lists.
			fileChooser.setFileFilter(filter);

		}
		return fileChooser;
	}

	/**
	 * This method initializes cancelarButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelarButton() {
		if (cancelarButton == null) {
			cancelarButton = new JButton();
			cancelarButton.setBounds(new Rectangle(215, 79, 87, 26));
			cancelarButton.setText("Cancelar");
			cancelarButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					exit();
				}

			});
		}
		return cancelarButton;
	}

	/**
	 * This method initializes aceptarButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAceptarButton() {
		if (aceptarButton == null) {
			aceptarButton = new JButton();
			aceptarButton.setBounds(new Rectangle(125, 79, 87, 26));
			aceptarButton.setText("Aceptar");
			aceptarButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// procesamos el XML
					parse();

				}

			});
		}
		return aceptarButton;
	}
	
	private void exit() {
		// Hides rather than disposes, so the same components and field contents are there if the
		// dialog is shown again.
		this.setVisible(false);
	}
	
	private void parse(){
		Croquis croquis;
		try{
			// The path comes from the text field as typed; an empty or bad path surfaces as an
			// exception and reaches the catch below.
			parser = new ProcesaXml(filePathField.getText());
			//extraemos el croquis
			parser.procesarAlegacionXML();
			croquis = parser.getCroquis();
			if (croquis != null){
				AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
				//cargamos los datos del usuario
				DatosUsuarioDialog userDialog = appContext.getDatosUsuarioDialog();
				String razonSocial = croquis.getUsuario().getRazonSocial();
				// With a non-empty razon social, that value goes to the dialog alone; otherwise
				// the name and both surnames are shown. In both branches the user's
				// nombreRazonSocial is set, so later code can read that one value.
				if ( (razonSocial != null) && !razonSocial.equals("")){
					userDialog.setNombreRazonSocial(razonSocial);
					croquis.getUsuario().setNombreRazonSocial(razonSocial);
				} else {
					// sin razón social: se usan el nombre y los apellidos del usuario
					userDialog.setNombreRazonSocial(croquis.getUsuario().getNombre());
					userDialog.setPrimerApellido(croquis.getUsuario().getPrimerApellido());
					userDialog.setSegundoApellido(croquis.getUsuario().getSegundoApellido());
					croquis.getUsuario().setNombreRazonSocial(croquis.getUsuario().getNombre());
				}
				
				userDialog.setCifNif(croquis.getUsuario().getCifnif());
				userDialog.repaint();

				//cargamos los datos del proyecto
				NuevoCroquisDialog croquisDialog = appContext.getNuevoCroquisDialog();
				croquisDialog.setIdParcela(croquis.getIdParcela());
				// Each optional bean is passed only when the croquis has one, so a null never
				// reaches these setters.
				if (croquis.getCultivoBean() != null){
					croquisDialog.setCultivo(croquis.getCultivoBean());
				}
				if (croquis.getImpresoBean() != null){
					croquisDialog.setImpreso(croquis.getImpresoBean());
				}
				if (croquis.getVariedadBean() != null){
					croquisDialog.setVariedad(croquis.getVariedadBean());
				}
				if (croquis.getRegimenBean() != null){
					croquisDialog.setRegimenAyuda(croquis.getRegimenBean());
				}

				if (croquis.getSuperficieDeclarada() != null){
					croquisDialog.setSuperficieDeclarada(croquis.getSuperficieDeclarada());
				}
				croquisDialog.repaint();
				
				//Añadimos una entidad croquis a la capa parcela de la parte agricola
				Layer croquisLayer = appContext.getLayer("Parcela Croquis");
								
				// The collection is cleared before the new feature is added, so the layer ends up
				// holding exactly one croquis feature.
				FeatureCollection croquisFC = croquisLayer.getFeatureCollectionWrapper().getUltimateWrappee();
				//borramos las entidades anteriores del croquis
				croquisFC.clear();

				// The schema must be a FeatureSchemaWithPK; a different schema throws
				// ClassCastException, which the catch reports as an invalid XML.
				FeatureSchemaWithPK croquisSchema = (FeatureSchemaWithPK) croquisFC.getFeatureSchema();

				Feature croquisFeat  = new BasicFeature(croquisSchema);

				
				// A missing geometry, or one JTS reports as invalid, is rebuilt from the declared
				// recintos instead of being used as read. For recintos A, B and C the loop builds
				// (A union B) union C; a single recinto gives its own geometry.
				if ( (croquis.getGeometry() == null) || (!croquis.getGeometry().isValid()) ){
					//extraemos los recintos del croquis
					List recintosDeclarados = croquis.getRecintosDeclarados();



					//recuperamos las entidades de los recintos declarados
					Feature[] recintosFeats = appContext.obtenerRecintos(recintosDeclarados);
					Geometry geom = null;
					Geometry geomAux = null;
					Geometry geomUnion = null;
					Geometry geomDifference = null;
					
					Feature featAux = recintosFeats[0];
					if (recintosFeats.length > 0){
						geom = recintosFeats[0].getGeometry();
					}
					// la geometría del croquis es la unión de la de sus recintos
					for (int i = 1; i < recintosFeats.length; i++){
						geomAux = recintosFeats[i].getGeometry();
						geom = geom.union(geomAux);
					}



					//fijamos el croquis (recintos) a la capa de croquis
					croquisFeat.setGeometry(geom);
					// Written back so the croquis stored in the context carries the same geometry
					// as the layer feature.
					croquis.setGeometry(geom);
					
				} else {
					//el croquis si tiene geometría válida en el fichero XML
					croquisFeat.setGeometry(croquis.getGeometry());
				}
				croquisFC.add(croquisFeat);
				
				//cargamos los olivos
				cargarOlivos(croquis);
				this.setVisible(false);
				//establecmos el croquis y el usuario en la session 
				appContext.setCroquis(croquis);
				appContext.setUsuario(croquis.getUsuario());
				//Refrescamos la ToolBox de Cropac
				appContext.refrescaCropacToolBox();
				// realizamos el zoom a la geometria indicando el contexto
				appContext.zoom(croquisFeat.getGeometry().getEnvelopeInternal());
				JOptionPane.showMessageDialog(new Frame(), "Parcela agrícola cargada con éxito. Utilice las \nherramientas CROPAC para editar sus propiedades.", "CROPAC",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(new Frame(), "No se ha podido cargar su parcela agrícola. El XML especificado no es válido.", "CROPAC",
						JOptionPane.ERROR_MESSAGE);
			}

		}catch (Exception e){
			JOptionPane.showMessageDialog(new Frame(), "No se ha podido cargar su parcela agrícola. El XML especificado no es válido.", "CROPAC",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Rebuilds the olive layer from scratch: each recinto is visited in list order, and within it
	 * five lists in a fixed order, each geometry becoming one feature. A recinto with two
	 * adicionales arrancados and one plantado, followed by one with a single admisible
	 * reemplazado, yields GIDs 1 and 2 with type a, 3 with p, and 4 with P.
	 */
	private void cargarOlivos(Croquis croquis){
		List recintos = croquis.getRecintosDeclarados();
		
		AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
		FeatureCollection olivosFC = appContext.getFeatureCollection("Olivar Parcela Agricola");
		
		// Clearing first ensures the olives of a previously loaded parcel don't remain in the
		// layer.
		olivosFC.clear();
		FeatureSchemaWithPK olivosSchema = (FeatureSchemaWithPK) olivosFC.getFeatureSchema();
		
		Feature olivosFeat;
		// Shared across all recintos and lists, so GIDs run 1, 2, 3 and so on through the whole
		// parcel without restarting per recinto or per list.
		int idOlivo = 0;
		Iterator iter = recintos.iterator();
		while (iter.hasNext()){
			RecintoBean recinto = (RecintoBean)iter.next();
			
			List olivosAdcAr = recinto.getAdicionalesArrancados();
			List olivosAdcPl = recinto.getAdicionalesPlantados();
			List olivosAdmAr = recinto.getAdmisiblesArrancados();
			List olivosAdmArNoRm = recinto.getAdmisiblesArrancadosNoReemplazados();
			List olivosAdmRm = recinto.getAdmisiblesReemplazados();
			
			//añadimos los olivos adicionales arrancados
			Iterator it = olivosAdcAr.iterator();
			while ( it.hasNext()){
				idOlivo ++;
				Geometry olivoGeom = (Geometry)it.next();
				olivosFeat = new BasicFeature(olivosSchema);
				// The type codes are case-sensitive: lowercase a and p for adicionales, uppercase
				// A and P for admisibles, and + for admisibles arrancados no reemplazados.
				olivosFeat.setAttribute("C_TIPO", "a");
				// The counter is incremented before use, so the first GID is 1.
				olivosFeat.setAttribute("GID", new Long(idOlivo));
				olivosFeat.setGeometry(olivoGeom);
				olivosFC.add(olivosFeat);
			}
			
			//añadimos los olivos adicionales plantados
			it = olivosAdcPl.iterator();
			while ( it.hasNext()){
				idOlivo ++;
				Geometry olivoGeom = (Geometry)it.next();
				olivosFeat = new BasicFeature(olivosSchema);
				olivosFeat.setAttribute("C_TIPO", "p");
				olivosFeat.setAttribute("GID", new Long(idOlivo));
				olivosFeat.setGeometry(olivoGeom);
				olivosFC.add(olivosFeat);
			}
			
			//añadimos los olivos admisibles arrancados
			it = olivosAdmAr.iterator();
			while ( it.hasNext()){
				idOlivo ++;
				Geometry olivoGeom = (Geometry)it.next();
				olivosFeat = new BasicFeature(olivosSchema);
				olivosFeat.setAttribute("C_TIPO", "A");
				olivosFeat.setAttribute("GID", new Long(idOlivo));
				olivosFeat.setGeometry(olivoGeom);
				olivosFC.add(olivosFeat);
			}

			//añadimos los olivos admisibles arrancados no reemplazados
			it = olivosAdmArNoRm.iterator();
			while ( it.hasNext()){
				idOlivo ++;
				Geometry olivoGeom = (Geometry)it.next();
				olivosFeat = new BasicFeature(olivosSchema);
				olivosFeat.setAttribute("C_TIPO", "+");
				olivosFeat.setAttribute("GID", new Long(idOlivo));
				olivosFeat.setGeometry(olivoGeom);
				olivosFC.add(olivosFeat);
			}
			
			//añadimos los olivos admisibles reemplazados
			it = olivosAdmRm.iterator();
			while ( it.hasNext()){
				idOlivo ++;
				Geometry olivoGeom = (Geometry)it.next();
				olivosFeat = new BasicFeature(olivosSchema);
				olivosFeat.setAttribute("C_TIPO", "P");
				olivosFeat.setAttribute("GID", new Long(idOlivo));
				olivosFeat.setGeometry(olivoGeom);
				olivosFC.add(olivosFeat);
			}
		}
		// Because the collection was cleared at the start, its size is the number of olives added
		// in this call.
		LOGGER.info(new StringBuffer(" Se han añadido ").append(olivosFC.size()).append(" olivos a la capa auxiliar").toString());
	}
}
