/*
 * Shows a dialog for configuring how the visible layers of the project are printed, and then
 * either writes them to a PDF file or sends them to a printer. The caller must first supply the
 * layer list with setLayersJob and the map area with setVista. The "Guardar PDF" button takes the
 * title, legend, scale, orientation, paper and quality settings and draws the map onto a PDF page
 * through Renderer. The "Imprimir" button opens the platform print and page dialogs, reshapes
 * vista to the page orientation and prepares the converted layers. The printer job then calls back
 * into print(), which draws through PrinterRenderer.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;
import org.obnenia.sig.core.renderer.PrinterRenderer;
import org.obnenia.sig.core.renderer.Renderer;

/**
 * Dialogo que permite la configuracion de la impresion de las capas visibles
 * del proyecto en uso.
 */
public class PrintDialog extends JDialog implements Printable {
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.dialogs.PrintDialog");

	/**
	 * Layers to print, as set by the caller. Both outputs convert them with
	 * ModelJump2CoreModel.transform, and a PDF export is refused when the list is null or empty.
	 */
	private List layersJob;
	/**
	 * Map area to draw. It is shared by both outputs, and modificaVista replaces it before paper
	 * printing, so a later PDF export uses the reshaped area.
	 */
	private Envelope vista;

	//Valores por defecto
	private static final String DEFAULT_PAPER_FORMAT = "A4";
	private static final String DEFAULT_PAPER_ORIENTATION = "VERTICAL";

	private static final int PPMM = 9;		// Pixels Por Milimetro.
	private static final int PPP = 72;		// Pixels Por Pulgada
	/**
	 * Raster quality passed to both renderers. Only the slider listener changes it, so it stays
	 * within the slider's 1 to 7 range.
	 */
	public int calidad = 1;

	private JFileChooser fileChooser;
	/**
	 * Filled by jButtonImprimir before the printer job runs and read by print(), which does no
	 * conversion of its own.
	 */
	List modelLayers;
	/**
	 * Written by checkFilePath with ".pdf" appended. printButton_actionPerformed opens its output
	 * stream from its own local variable of the same name, not from this field.
	 */
	String rutaFichero;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPanel configPanel = new JPanel();
	JCheckBox scaleCheckBox = new JCheckBox();
	JCheckBox legendCheckBox = new JCheckBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel titlePanel = new JPanel();
	JCheckBox titleCheckBox = new JCheckBox();
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField titleTextField = new JTextField();
	JLabel dummyLabel = new JLabel();
	JPanel configImpresionPanel = new JPanel();
	Border border1;
	TitledBorder titledBorder1;
	Border border2;
	TitledBorder titledBorder2;
	Border border3;
	TitledBorder titledBorder3;
	ButtonGroup paperFormatButtonGroup = new ButtonGroup();
	ButtonGroup paperOrientationButtonGroup = new ButtonGroup();
	Border border4;
	TitledBorder titledBorder4;
	/**
	 * Printer job from the last "Imprimir" click; it is replaced on every click.
	 */
	private PrinterJob pj;
	private WaitDialog wd;
	JButton cerrarButton = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel buttonPanel = new JPanel();

	JButton jButtonImprimir = new JButton();
	FlowLayout flowLayout4 = new FlowLayout();
	JButton printButton = new JButton();
	JLabel auxLabel = new JLabel();
	JRadioButton a3RadioButton = new JRadioButton();
	FlowLayout flowLayout5 = new FlowLayout();
	JPanel tipoPapelPanel = new JPanel();
	JLabel paperFormatLabel = new JLabel();
	JRadioButton a4RadioButton = new JRadioButton();
	JLabel orientationLabel1 = new JLabel();
	JRadioButton horizontalRadioButton = new JRadioButton();
	JRadioButton verticalRadioButton = new JRadioButton();
	JPanel orientacionPanel = new JPanel();
	FlowLayout flowLayout8 = new FlowLayout();
	JPanel jPanelCalidadImpresion = new JPanel();
	JSlider jSliderCalidad = new JSlider();
	Border border5;
	TitledBorder titledBorder5;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();

	/**
	 * Creates new form PrintDialog
	 */
	public PrintDialog(Frame owner, boolean modal) throws HeadlessException {
		// If building the UI fails, the error is only logged and the dialog is still returned,
		// possibly half built.
		super(owner, modal);
		try {

			jbInit();
			pack();
			GUIUtil.centreOnScreen(this);

		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}

	private void jbInit() throws Exception {
		border5 = new EtchedBorder(EtchedBorder.RAISED,new Color(248, 254, 255),new Color(121, 124, 136));
		titledBorder5 = new TitledBorder(border5,"Calidad de impresion");
		this.setSize(new Dimension(600, 347));

		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Configuración de documento PDF");

		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder2 = new TitledBorder(border2, "Configuración de elementos de la composición");

		border3 = BorderFactory.createEmptyBorder();
		titledBorder3 = new TitledBorder(BorderFactory.createEmptyBorder(), "Tipo de papel");

		border4 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Configuraración de documento PDF");

		// Hiding rather than disposing keeps one instance, with its checkbox, paper and slider
		// choices, ready to be shown again.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setTitle("Configuraci\u00f3n de Impresi\u00f3n");
		this.getContentPane().setLayout(new VerticalFlowLayout());
		scaleCheckBox.setToolTipText("Activar si se desea mostrar escala en la composici\u00f3n de impresi\u00f3n");
		scaleCheckBox.setText("Mostrar Escala");
		legendCheckBox.setToolTipText("Activar si se desea mostrar una leyenda en la composici\u00f3n de impresi\u00f3n");
		legendCheckBox.setText("Mostrar Leyenda");
		configPanel.setLayout(verticalFlowLayout2);
		titleCheckBox.setToolTipText("Activar si se desea mostrar un t\u00edtulo en la composici\u00f3n de impresi\u00f3n");
		titleCheckBox.setText("Mostrar T\u00edtulo");
		// The listener keeps the title field enabled exactly when the box is ticked, which matches
		// the field being disabled below while the box starts unticked.
		titleCheckBox.addActionListener(new PrintDialog_titleCheckBox_actionAdapter(this));
		titlePanel.setLayout(borderLayout1);
		titleTextField.setEnabled(false);
		titleTextField.setMaximumSize(new Dimension(525, 21));
		titleTextField.setMinimumSize(new Dimension(20, 21));
		titleTextField.setPreferredSize(new Dimension(425, 21));
		titleTextField.setEditable(true);
		titleTextField.setText("");
		titleTextField.addActionListener(new PrintDialog_titleTextField_actionAdapter(this));
		dummyLabel.setMaximumSize(new Dimension(10, 10));
		dummyLabel.setMinimumSize(new Dimension(10, 10));
		dummyLabel.setOpaque(false);
		dummyLabel.setPreferredSize(new Dimension(10, 10));
		dummyLabel.setText("");
		configImpresionPanel.setLayout(flowLayout4);
		configImpresionPanel.setBorder(titledBorder1);
		configImpresionPanel.setMaximumSize(new Dimension(32767, 32767));
		configPanel.setBorder(titledBorder2);
		cerrarButton.setOpaque(true);
		cerrarButton.setToolTipText("Cerrar el di\u00e1logo");
		cerrarButton.setText("Cerrar");
		cerrarButton.addActionListener(new PrintDialog_cerrarButton_actionAdapter(this));
		flowLayout1.setAlignment(FlowLayout.CENTER);
		flowLayout1.setHgap(5);
		printButton.setToolTipText("Imprimir");
		printButton.setText("Guardar PDF");
		printButton.addActionListener(new PrintDialog_printButton_actionAdapter(this));
		auxLabel.setText("      ");
		auxLabel.setToolTipText(" ");
		a3RadioButton.setHorizontalAlignment(SwingConstants.CENTER);
		a3RadioButton.setText("A3");
		a3RadioButton.setToolTipText("Formato A3");
		tipoPapelPanel.setAlignmentY((float) 0.5);
		tipoPapelPanel.setLayout(flowLayout5);
		paperFormatLabel.setHorizontalAlignment(SwingConstants.CENTER);
		paperFormatLabel.setDebugGraphicsOptions(0);
		paperFormatLabel.setFont(new Font("Dialog", 2, 11));
		paperFormatLabel.setText("Tipo de papel   ");
		a4RadioButton.setHorizontalAlignment(SwingConstants.CENTER);
		// A4 and Horizontal start selected, so with the button groups one choice per group is
		// always selected and the getSelected defaults are only fallbacks.
		a4RadioButton.setSelected(true);
		a4RadioButton.setText("A4");
		a4RadioButton.setToolTipText("Formato A4");
		jPanelCalidadImpresion.setBorder(titledBorder5);
		jLabel1.setText("Borrador");
		jLabel2.setText("Calidad");
		jSliderCalidad.setMajorTickSpacing(10);
		// The slider runs from 1 ("Borrador") to 7 ("Calidad"), and that value is copied straight
		// into calidad.
		jSliderCalidad.setMaximum(7);
		jSliderCalidad.setMinimum(1);
		jSliderCalidad.setMinorTickSpacing(1);
		jSliderCalidad.setPaintTicks(true);
		jSliderCalidad.setPaintTrack(false);
		// The listener is added before setValue(4) further down, so the starting value reaches
		// calidad through the same path as the user's later moves.
		jSliderCalidad.addChangeListener(new PrintDialog_jSliderCalidad_changeAdapter(this));
		paperFormatButtonGroup.add(a4RadioButton);
		paperFormatButtonGroup.add(a3RadioButton);
		orientationLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		orientationLabel1.setMaximumSize(new Dimension(64, 14));
		orientationLabel1.setText("Orientaci\u00f3n   ");
		orientationLabel1.setFont(new Font("Dialog", 2, 11));
		horizontalRadioButton.setText("Horizontal");
		horizontalRadioButton.setSelected(true);
		horizontalRadioButton.setHorizontalAlignment(SwingConstants.LEFT);
		horizontalRadioButton.setActionCommand("jRadioButton2");
		horizontalRadioButton.setForeground(Color.black);
		verticalRadioButton.setText("Vertical");
		verticalRadioButton.setHorizontalAlignment(SwingConstants.LEFT);
		paperOrientationButtonGroup.add(horizontalRadioButton);
		paperOrientationButtonGroup.add(verticalRadioButton);
		orientacionPanel.setAlignmentY((float) 0.0);
		orientacionPanel.setAlignmentX((float) 0.0);
		orientacionPanel.setLayout(flowLayout8);
		tipoPapelPanel.add(paperFormatLabel, null);
		tipoPapelPanel.add(a4RadioButton, null);
		tipoPapelPanel.add(a3RadioButton, null);
		orientacionPanel.add(orientationLabel1, null);
		orientacionPanel.add(horizontalRadioButton, null);
		orientacionPanel.add(verticalRadioButton, null);
		configImpresionPanel.add(orientacionPanel, null);
		configImpresionPanel.add(tipoPapelPanel, null);
		configImpresionPanel.add(auxLabel, null);
		configImpresionPanel.add(printButton, null);
		jPanelCalidadImpresion.add(jLabel1, null);
		jPanelCalidadImpresion.add(jSliderCalidad, null);
		jPanelCalidadImpresion.add(jLabel2, null);
		configPanel.add(titlePanel, null);
		titlePanel.add(dummyLabel, BorderLayout.CENTER);
		titlePanel.add(titleCheckBox, BorderLayout.WEST);
		titlePanel.add(titleTextField, BorderLayout.EAST);
		configPanel.add(legendCheckBox, null);
		configPanel.add(scaleCheckBox, null);
		buttonPanel.setLayout(flowLayout1);
		buttonPanel.setAlignmentX((float) 0.0);
		buttonPanel.setAlignmentY((float) 0.0);
		jButtonImprimir.setText("Imprimir");
		jButtonImprimir.addActionListener(new PrintDialog_jButtonImprimir_actionAdapter(this));

		// One chooser is built and reused, so each export opens in the directory used last time.
		fileChooser = new JFileChooser();
		PDFFileFilter filter = new PDFFileFilter();
		fileChooser.setFileFilter(filter);

		buttonPanel.add(jButtonImprimir, null);
		buttonPanel.add(cerrarButton, null);
		jSliderCalidad.setValue(4);
		getContentPane().add(configPanel, null);
		getContentPane().add(configImpresionPanel, null);
		getContentPane().add(jPanelCalidadImpresion, null);
		getContentPane().add(buttonPanel, null);
	}

	void printButton_actionPerformed(ActionEvent e) {
		try{
			// Nothing happens when the user cancels the save dialog, and the dialog stays open.
			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				String rutaFichero = fileChooser.getSelectedFile().getPath();
				// The extension is added whatever the user typed. For example, "mapa" becomes
				// "mapa.pdf", while "mapa.PDF" becomes "mapa.PDF.pdf" because the check is
				// case-sensitive.
				if(!rutaFichero.endsWith(".pdf")){
					rutaFichero += ".pdf";
				}
				LOGGER.info("Seleccionado fichero " + rutaFichero);

				LOGGER.info("Imprimiendo mapa...");
				// Validation order: first layers and view must exist, then the path must be
				// writable. Only after both checks pass is any file created.
				if (layersJob != null && !layersJob.isEmpty() && vista != null) {
					// A non-empty message means the path was rejected. The dialog shows the
					// message and returns, leaving the window open so the user can try again.
					String msj = checkFilePath();
					if (!msj.equals("")){
						JOptionPane.showMessageDialog(this, msj, "Error en la ruta del fichero PDF", JOptionPane.ERROR_MESSAGE);
						return;
					} else {
						LOGGER.info("Se va realizar una impresion de " + layersJob.size() + " capas con el envelope " + vista + " en la ruta " + rutaFichero);

						// When the title box is unticked the title stays null, and showTitle is
						// passed as false alongside it.
						String titulo = null;
						if (titleCheckBox.isSelected()) {
							titulo = titleTextField.getText().trim();
							LOGGER.info("Se ha seleccionado mostrar titulo con el texto: " + titulo);
						}else{
							LOGGER.info("No se va a mostrar titulo");
						}
						boolean showTitle = titleCheckBox.isSelected();
						boolean showScale = scaleCheckBox.isSelected();
						LOGGER.info("La escala tiene valor " + showScale);
						boolean showLegend = legendCheckBox.isSelected();
						LOGGER.info("La leyenda tiene valor " + showLegend);
						String paperOrientation = getSelectedPaperOrientation();
						LOGGER.info("Se ha seleccionado la orientacion " + paperOrientation);
						String paperFormat = getSelectedPaperFormat();
						LOGGER.info("Se ha seleccionado el formato " + paperFormat);

						LOGGER.info("Determinando el ancho y el alto del papel");
						// Sizes are PDF points at 72 per inch. For example, A4 (210x297 mm) gives
						// 595x842, and Horizontal swaps the two to 842x595. A format other than A4
						// or A3 would leave both at 0.
						int width = 0;
						int height = 0;
						if (paperFormat.equalsIgnoreCase("A4")) {
							if (paperOrientation.equalsIgnoreCase("horizontal")) {
								width = 842;
								height = 595;
							} else {
								width = 595;
								height = 842;
							}
						} else if (paperFormat.equalsIgnoreCase("A3")) {
							if (paperOrientation.equalsIgnoreCase("horizontal")) {
								width = 1191;
								height = 842;
							} else {
								width = 842;
								height = 1191;
							}
						}

						LOGGER.info("Tamanyo papel -> Ancho = " + width + ", Alto = " + height);

						//Creacion y generacion del fichero PDF
						FileOutputStream out = null;
						try {
							// Opening the stream creates or truncates the file before drawing
							// starts.
							out = new FileOutputStream(rutaFichero);
							dibujaPDF(out, width, height, titulo,
									showTitle, showScale, showLegend,
									layersJob);
						} catch (Exception ex) {
							LOGGER.error("Error al generar fichero PDF", ex);
							// Only the message is kept. The outer catch shows it to the user.
							throw new Exception(ex.getMessage());
						}
					}
				} else {
					// A null view is reported ahead of an empty layer list when both are wrong.
					if(vista == null){
						LOGGER.warn("La vista actual es nula");
						throw new Exception("Error al generar fichero PDF - La vista obtenida es incorrecta");
					} else {
						LOGGER.warn("La lista de capas a imprimir esta vacia");
						throw new Exception("Error al generar fichero PDF - No hay capas visibles para imprimir");
					}
				}
				// The dialog is hidden only after a successful export, because every failure path
				// throws first or returns early.
				this.setVisible(false);
			}
		}catch (Exception ex){
			// Every failure ends here as an error box whose text is the exception message.
			LOGGER.error("Error al generar PDF");
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error al generar PDF", JOptionPane.ERROR_MESSAGE);
		}
	}

	void cerrarButton_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	void titleCheckBox_actionPerformed(ActionEvent e) {
		if (titleCheckBox.isSelected()) {
			titleTextField.setEnabled(true);
		} else {
			titleTextField.setEnabled(false);
		}
	}

	public void setLayersJob(List layers) {
		layersJob = layers;
	}

	public List getLayersJob() {
		return layersJob;
	}

	public Envelope getVista() {
		return vista;
	}

	public void setVista(Envelope newEnvelope) {
		this.vista = newEnvelope;
	}

	/**
	 * Returns the text of the selected paper button, "A3" or "A4", which printButton compares
	 * ignoring case. It falls back to "A4" only if neither is selected.
	 */
	private String getSelectedPaperFormat() {
		String resultado = DEFAULT_PAPER_FORMAT;

		if (a3RadioButton.isSelected()) {
			resultado = a3RadioButton.getText();
		} else if (a4RadioButton.isSelected()) {
			resultado = a4RadioButton.getText();
		}

		return resultado;
	}

	/**
	 * Returns "" when the chosen path is usable, or a user-facing reason when it is not. It takes
	 * the path from the chooser's selection, so it must run after an approved save dialog.
	 */
	private String checkFilePath() {

		String msj = "";
		rutaFichero = fileChooser.getSelectedFile().getAbsolutePath();

		if (rutaFichero.equals("") || rutaFichero == null) {
			LOGGER.warn("La ruta introducida es nula");
			msj = "Ha de especificar una ruta para almacenar el archivo .pdf";

		} else {
			// The same ".pdf" rule as in printButton is applied, so the file checked is the file
			// that will be written.
			if(!rutaFichero.endsWith(".pdf")){
				rutaFichero += ".pdf";
			}

			LOGGER.debug("Comprobando fichero " + rutaFichero);
			File file = new File(rutaFichero);
			// A file that does not exist yet is accepted here; only an existing read-only file is
			// rejected.
			if (file.exists() && !file.canWrite()) {
				LOGGER.warn("El fichero " + rutaFichero + " no tiene permiso de escritura");
				msj = "El fichero " + rutaFichero
				+ " no tiene permiso de escritura";
			}
		}
		return msj;
	}


	/**
	 * Returns the selected button's text, "Horizontal" or "Vertical". Callers compare it ignoring
	 * case against "horizontal".
	 */
	private String getSelectedPaperOrientation() {
		String resultado = DEFAULT_PAPER_ORIENTATION;

		if (horizontalRadioButton.isSelected()) {
			resultado = horizontalRadioButton.getText().toString();
		} else if (verticalRadioButton.isSelected()) {
			resultado = verticalRadioButton.getText().toString();
		}

		return resultado;
	}

	/**
	 * Dibuja el PDF
	 */
	private void dibujaPDF(OutputStream out, int w, int h, String titulo,
			boolean showTitle, boolean showScale, boolean showLegend,
			List layersJob) throws Exception {

		// The page is exactly w by h points, so the caller's width and height fix both the paper
		// size and the orientation.
		Document document = new Document(new Rectangle(w, h));
		PdfWriter writer = null;
		try {
			writer = PdfWriter.getInstance(document, out);
		} catch (DocumentException ex) {
			LOGGER.error("Error al generar documento PDF", ex);
		}
		// The document must be open before the writer's direct content is used to build the
		// template.
		document.open();
		PdfContentByte cb = writer.getDirectContent();
		// The map is drawn into a page-sized template through a Graphics2D adapter and then
		// stamped once onto the page.
		PdfTemplate tp = cb.createTemplate(w, h);
		Graphics2D g2 = tp.createGraphics(w, h);

		tp.setWidth(w);
		tp.setHeight(h);

		List modelLayers = ModelJump2CoreModel.transform(layersJob);
		Renderer rend = new Renderer(vista);
		rend.setCalidadRaster(calidad);
		// A margin of 56 points is passed on both axes. At 72 points per inch that is about 2 cm.
		rend.dibujaMapaImpresion(g2, w, h, titulo, showTitle, showScale, showLegend, 56, 56, modelLayers);

		// Se cierra el contexto grafico
		g2.dispose();

		// The template is placed at the page origin only after the graphics are disposed, so the
		// drawing is complete when the template is added.
		cb.addTemplate(tp, 0, 0);

		// Closing the document writes the page out to the stream.
		document.close();
	}

	/**
	 * Builds a new list with the elements in reverse order and leaves the input unchanged. For
	 * example, [a,b,c] gives [c,b,a], and an empty list gives an empty list.
	 */
	List reverseList(List l){
		List rl = new ArrayList();
		for(int i=l.size()-1; i>=0; i--)
			rl.add(l.get(i));

		return rl;
	}


	/**
	 * Modifica la vista
	 */
	private void modificaVista(String paperOrientation){
		LOGGER.debug("Determinando el envelope de la vista");
		// The new view keeps the original x range and centre and rebuilds only the y range from
		// the width.
		double xmin = vista.getMinX();
		double ymin = vista.getMinY();
		double xmax = vista.getMaxX();
		double ymax = vista.getMaxY();
		if (paperOrientation.equalsIgnoreCase("horizontal")) {
			// Se conserva el ancho de la vista y se ajusta el alto en torno
			// a su centro para que el ancho sea raizCuadrada(2) veces el alto
			double centrox = (xmin + xmax) / 2.;
			double centroy = (ymin + ymax) / 2.;
			double ancho = (xmax - xmin) / 2.;
			// Here alto is half the new height, so the full width is sqrt(2) times the height. For
			// example, x from 0 to 200 with a y centre of 50 gives ancho 100, alto 70.71 and a y
			// range of -20.71 to 120.71.
			double alto = Math.sqrt(2.)/2.*ancho;

			ymin = centroy-alto;
			ymax = centroy+alto;
			this.vista = new Envelope(xmin, xmax, ymin, ymax);
		} else if (paperOrientation.equalsIgnoreCase("vertical")) {
			// Se conserva el ancho de la vista y se ajusta el alto en torno
			// a su centro para que el alto sea raizCuadrada(2) veces el ancho
			double centrox = (xmin + xmax) / 2.;
			double centroy = (ymin + ymax) / 2.;
			double ancho = (xmax - xmin) / 2.;
			// Here the new height is sqrt(2) times the width. For example, a width of 200 gives a
			// half-height of 141.42, so the height is 282.84. Because only the width is reused,
			// repeating the call with the same orientation gives the same envelope.
			double alto = (2 / Math.sqrt(2)) * ancho;

			ymin = centroy-alto;
			ymax = centroy+alto;
			this.vista = new Envelope(xmin, xmax, ymin, ymax);
		}
		// Any other orientation string leaves vista as it was, and it is still logged here.
		LOGGER.info("Envelope final recalculado -> " + this.vista.toString());
	}

	/**
	 * Imprime el mapa en la impresora seleccionada
	 */
	void jButtonImprimir_actionPerformed(ActionEvent e) {
		// The page format starts as landscape, so the page dialog opens with that choice. The
		// orientation the user confirms decides how vista is reshaped.
		pj = PrinterJob.getPrinterJob();
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.LANDSCAPE);
		// Cancelling the print dialog skips everything, including the view change.
		if (pj.printDialog()) {
			pf=pj.pageDialog(pf);
			// The printable and the final page format must be registered before the view and
			// layers are prepared. The job later calls print() with that format.
			pj.setPrintable(this,pf);
			modificaVista( pf.getOrientation() == PageFormat.LANDSCAPE ? "horizontal" : "vertical");
			// print() reads modelLayers, so the conversion has to happen here, before the job
			// handed to WaitDialog is run.
			modelLayers = ModelJump2CoreModel.transform(layersJob);
			wd = new WaitDialog(pj, this);
		}
	}

	/**
	 * Only page 0 is drawn; every other index returns NO_SUCH_PAGE, which ends the job. The Java
	 * printing system may call this more than once for page 0, so the method draws the same
	 * content from the current dialog state each time.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex != 0) {
			// print is finished
			return NO_SUCH_PAGE;
		}
		String titulo = null;
		if (titleCheckBox.isSelected()){
			titulo = titleTextField.getText().trim();
		}
		boolean showTitle = titleCheckBox.isSelected();
		boolean showScale = scaleCheckBox.isSelected();
		boolean showLegend = legendCheckBox.isSelected();
		PrinterRenderer rend = new PrinterRenderer (vista);
		rend.setCalidadRaster(calidad);
		// The full page size is passed, and the imageable origin is used as the margin, unlike the
		// fixed 56 points used for the PDF.
		rend.dibujaMapaImpresion((Graphics2D) graphics, ((int)pageFormat.getWidth()),((int)pageFormat.getHeight()), titulo, showTitle, showScale, showLegend, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), modelLayers);
		return Printable.PAGE_EXISTS;

	}

	void titleTextField_actionPerformed(ActionEvent e) {

	}

	/**
	 * This is the only place calidad changes, so the next PDF or printed page uses the slider's
	 * current value.
	 */
	void jSliderCalidad_stateChanged(ChangeEvent e) {
		calidad = jSliderCalidad.getValue();
	}
}
