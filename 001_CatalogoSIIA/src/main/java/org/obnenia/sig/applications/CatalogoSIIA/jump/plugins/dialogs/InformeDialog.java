/*
 * Builds the parcel report. It reads the selected province, municipality, polygon and parcel codes
 * and the recinto features from the localizer held by the application context. It renders one map
 * image over the envelope of those features and turns each feature into a data-source row. It then
 * fills the compiled Jasper report with those parameters and rows, and shows the result in a
 * viewer sized to the desktop. The application context must be set through the two-argument
 * constructor before generarInformeParcela runs.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.dialogs;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.LocalizadorSigpac;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.reports.RecintoDataSource;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.reports.VisorJasper;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;
import org.obnenia.sig.core.renderer.Renderer;

/**
 * Di&aacute;logo que genera y muestra el informe de los recintos de la parcela seleccionada en el localizador SIGPAC.
 */
public class InformeDialog extends JDialog {

  /**
   * Set only by the two-argument constructor. Both generarInformeParcela and creaImagenes
   * dereference it, so a dialog built with the three-argument constructor cannot generate a
   * report.
   */
  CatalogoSiiaApplicationContext appContext;
  JButton botonParcela = new JButton();
  JButton botonPoligono = new JButton();
  JLabel textoInforme = new JLabel();
  private FeatureCollection seleccion;
  JFrame owner;
  /**
   * Viewer for the last report filled successfully; it is replaced on each successful generation.
   */
  VisorJasper jv;
  String nombreInforme = null;
  private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.dialogs.InformeDialog");

  /**
   * Any exception from jbInit is logged and not rethrown, so construction always completes.
   */
  public InformeDialog(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);
    this.owner = frame;
    try {
      jbInit();
    }
    catch(Exception ex) {
      LOGGER.error("InformeDialog", ex);
    }
  }

  public InformeDialog(JFrame owner, CatalogoSiiaApplicationContext contexto) {
    this(owner, "Generaci\u00f3n de Informe", false);
    this.appContext = contexto;

  }

  private void jbInit() throws Exception {
  }

  public void generarInformeParcela() {
    LOGGER.info("Generando informe de la parcela");
    LocalizadorSigpac localizador = appContext.getLocalizador();
    Feature[] featRecintos = localizador.getListaRecintos();
    // The localizer returns ids as Object. Province, municipality and polygon are cast to Integer
    // and widened to Long, but the parcel id is cast to String and parsed, so a non-numeric parcel
    // id throws NumberFormatException.
    Long c_pv = new Long(((Integer) localizador.getIdProvinciaSeleccionada()).intValue());
    Long c_tm = new Long(((Integer) localizador.getIdMunicipioSeleccionado()).intValue());
    Long c_pol = new Long(((Integer) localizador.getIdPoligonoSeleccionado()).intValue());
    Long c_par = new Long((String) localizador.getIdParcelaSeleccionada());
    String d_pv = localizador.getDescProvinciaSeleccionada();
    String d_tm = localizador.getDescMunicipioSeleccionado();
    LOGGER.info("La parcela seleccionada es la " + c_pv + "-" + c_tm + "-" + c_pol + "-" + c_par);

    // Passed as the parameter map to fillReport, together with the recinto rows.
    Map hs = new HashMap();

    hs.put("c_pv", c_pv);
    hs.put("c_tm", c_tm);
    hs.put("c_pol", c_pol);
    hs.put("c_par", c_par);
    hs.put("d_pv", d_pv);
    hs.put("d_tm", d_tm);
    // Holds a single image keyed by the four codes, e.g. 41, 91, 5 and 12 give "41-91-5-12". It is
    // drawn over the envelope that encloses all the localized recintos.
    hs.put("hash_imagenes",creaImagenes(c_pv, c_tm, c_pol, c_par, appContext.getEnvelopeIncludeAllFeatures(featRecintos)));

    this.setVisible(false);
    nombreInforme = "Recintos.jasper";

    // Every row is added before fillReport reads the data source.
    RecintoDataSource rds = new RecintoDataSource();
    generaRecintosDataSource(rds, featRecintos);
    try {
      // El informe compilado se encuentra junto a la clase RecintoDataSource
      InputStream input = RecintoDataSource.class.getResourceAsStream("Recintos.jasper");
      // If fillReport throws JRException, the error is only logged, no viewer is shown, and jv
      // keeps its previous value.
      jv = new VisorJasper(JasperManager.fillReport(input, hs, rds));
      // Maximum window bounds leave out areas such as taskbars, so the viewer fills the usable
      // desktop.
      Rectangle tamEscritorio = GraphicsEnvironment.
                                getLocalGraphicsEnvironment().
                                getMaximumWindowBounds();
      jv.setSize(tamEscritorio.width, tamEscritorio.height);
      GUIUtil.centreOnScreen(jv);
      jv.setVisible(true);
    }
    catch (JRException ex) {
      LOGGER.error("Error al generar el informe", ex);
    }
  }

  void botonParcela_actionPerformed(ActionEvent e) {
    // Hides the dialog before generating; generarInformeParcela hides it again, which has no
    // further effect.
    this.setVisible(false);
    generarInformeParcela();
  }


  /**
   * <p>
   * Crea la imagen de la parcela indicada para incluirla en el informe.
   * </p>
   *
   * @param c_pv C&oacute;digo de provincia.
   * @param c_tm C&oacute;digo de municipio.
   * @param c_pol C&oacute;digo de pol&iacute;gono.
   * @param c_par C&oacute;digo de parcela.
   * @param env La extensi&oacute;n que debe pintarse.
   * @return Mapa con la imagen indexada por la clave de la parcela.
   */
  public HashMap creaImagenes(Object c_pv, Object c_tm, Object c_pol, Object c_par, Envelope env){
    // Draws one 425x425 RGB image, starting from a white background, then renders the two named
    // layers into it.
    HashMap imagenes = new HashMap();

    int w = 425;
    int h = 425;

    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(Color.WHITE);
    // Uses literal sizes rather than w and h, so changing the image size means changing both
    // places.
    g.fillRect(0, 0, 425, 425);

    // La lista de los layer que deben pintarse completa
    List listaLayers = new ArrayList();
    // Layers are looked up by their display names in the application context and converted to the
    // core model before rendering.
    listaLayers.add(appContext.getLayer("Recintos localizados"));
    listaLayers.add(appContext.getLayer("Ortofoto 1:5.000  B/N 2001/03"));
    List modelLayers = ModelJump2CoreModel.transform(listaLayers);

    // The renderer maps the envelope env onto the w by h pixel area of the image.
    Renderer rend = new Renderer(env);
    rend.paint((Graphics2D)g, w, h, (List)modelLayers);

    // Built by string concatenation, in the same format as the parcel shown in the log.
    String key = c_pv + "-" + c_tm + "-" + c_pol + "-" + c_par;
    imagenes.put(key, img);

    return imagenes;
  }

  /**
   * Adds one seven-element row per feature, in the order c_rec, area, c_uso, perimetro, coef_reg,
   * coef_pas, c_incidencias. If either argument is null, nothing is added.
   */
  private void generaRecintosDataSource(RecintoDataSource rds, Feature[] featRecintos) {
    CatalogoSiiaApplicationContext contexto = CatalogoSiiaApplicationContext.getInstance();

    if(rds == null || featRecintos == null) {
      return;
    }
    for(int i = 0; i<featRecintos.length; i++) {
      Feature feat = featRecintos[i];
      // The optional attributes default to the strings "0.0", "0.0" and "---" when null, and stay
      // strings, whereas area and perimeter are Doubles.
      String coef_reg = "0.0";
      String coef_pas = "0.0";
      String c_incidencias = "---";
      // C_REC, AREA, C_USO and PERIMETRO are required: a null value throws NullPointerException.
      // AREA and PERIMETRO are parsed from their text, e.g. "1234.5" becomes 1234.5.
      String c_rec = feat.getAttribute("C_REC").toString();
      Double area = new Double(feat.getAttribute("AREA").toString());
      String c_uso = feat.getAttribute("C_USO").toString();
      Double perimetro = new Double(feat.getAttribute("PERIMETRO").toString());
      if(feat.getAttribute("COEF_REG")!=null) {
        coef_reg = feat.getAttribute("COEF_REG").toString();
      }
      if(feat.getAttribute("COEF_PAS")!=null) {
        coef_pas = feat.getAttribute("COEF_PAS").toString();
      }
      if(feat.getAttribute("C_INCIDENCIAS")!=null) {
        c_incidencias = feat.getAttribute("C_INCIDENCIAS").toString();
      }

      // Each row keeps this column order.
      rds.add(new Object[] {c_rec, area, c_uso, perimetro, coef_reg , coef_pas, c_incidencias});
    }
  }

}
