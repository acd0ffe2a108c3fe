/*
 * Non-modal dialog that shows the attributes of one SIGPAC recinto feature: province,
 * municipality, polygon, parcel and recinto codes, area in hectares, perimeter in metres, the land
 * use description and a formatted list of incidences. Callers pass the feature and a
 * ContextoInformacionRecintoIF through initializeDialog, which clears the fields, fills them and
 * shows the dialog; the context turns use and incidence codes into descriptions. Components are
 * placed by absolute bounds, and the Cerrar button only hides the dialog so it can be reused.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import com.vividsolutions.jump.feature.Feature;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;

public class InformacionRecintoDialog extends JDialog {

   private static final Logger LOGGER = Logger
         .getLogger("org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs.InformacionRecintoDialog");

   private Feature featRecinto;
   /**
    * Lookup service for use and incidence descriptions; it must be set before
    * inicializaDatosOriginal runs, since both lookups dereference it.
    */
   private ContextoInformacionRecintoIF appContext;

   Border border1;
   TitledBorder titledBorder1;
   JLabel parcelaSIGPACLabel = new JLabel();
   JLabel poligonoSIGPACLabel = new JLabel();
   JLabel municipioSIGPACLabel = new JLabel();
   JTextArea recintoSIGPACTextArea = new JTextArea();

   JLabel provinciaSIGPACLabel = new JLabel();
   JTextArea municipioSIGPACTextArea = new JTextArea();
   JTextArea poligonoSIGPACTextArea = new JTextArea();
   JLabel recintoSIGPACLabel = new JLabel();
   JTextArea provinciaSIGPACTextArea = new JTextArea();
   JTextArea parcelaSIGPACTextArea = new JTextArea();
   Border border2;
   TitledBorder titledBorder2;
   JButton cerrar = new JButton();
   JLabel AreaSIGPACLabel = new JLabel();
   JLabel jLabel4 = new JLabel();
   JLabel usoSIGPACLabel = new JLabel();
   JTextArea usoSIGPACTextArea = new JTextArea();
   JTextArea areaSIGPACTextArea = new JTextArea();
   JTextArea perimetroSIGPACTextArea = new JTextArea();

   InformacionRecintoTableModel contenido = null;
   JScrollPane jScrollPane1 = new JScrollPane();
   JLabel jLabelIncidencias = new JLabel();

   public InformacionRecintoDialog(JFrame owner, boolean modal)
         throws HeadlessException {
      super(owner, modal);
      // Layout failures are logged and leave the dialog partly built rather than aborting
      // construction.
      try {
         jbInit();
      } catch (Exception e) {
         LOGGER.error("InformacionRecintoDialog", e);
      }

   }

   /**
    * Builds the fixed layout: every label and read-only text area gets explicit pixel bounds, the
    * incidence label sits inside a scroll pane, and the content pane uses no layout manager so
    * those bounds are kept.
    */
   private void jbInit() throws Exception {
      border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(
            148, 145, 140));
      titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(
            Color.white, 1), "Recinto Explotación");
      border2 = BorderFactory.createLineBorder(Color.white, 1);
      titledBorder2 = new TitledBorder(border2, "Recinto SIGPAC");

      this.setTitle("Información Recinto Explotación");
      parcelaSIGPACLabel.setOpaque(false);
      parcelaSIGPACLabel.setRequestFocusEnabled(true);
      parcelaSIGPACLabel.setText("Parcela:");
      parcelaSIGPACLabel.setBounds(new Rectangle(23, 109, 102, 15));
      poligonoSIGPACLabel.setBounds(new Rectangle(23, 83, 102, 15));
      poligonoSIGPACLabel.setText("Poligono:");
      poligonoSIGPACLabel.setRequestFocusEnabled(true);
      poligonoSIGPACLabel.setOpaque(false);
      municipioSIGPACLabel.setOpaque(false);
      municipioSIGPACLabel.setRequestFocusEnabled(true);
      municipioSIGPACLabel.setText("Municipio:");
      municipioSIGPACLabel.setBounds(new Rectangle(23, 57, 102, 15));
      usoSIGPACLabel.setOpaque(false);
      usoSIGPACLabel.setText("Uso:");
      usoSIGPACLabel.setBounds(new Rectangle(216, 187, 28, 15));
      usoSIGPACTextArea.setEnabled(true);
      usoSIGPACTextArea.setAlignmentY((float) 0.5);
      usoSIGPACTextArea.setDisabledTextColor(Color.gray);
      usoSIGPACTextArea.setEditable(false);
      usoSIGPACTextArea.setSelectionStart(0);
      usoSIGPACTextArea.setText("");
      usoSIGPACTextArea.setBounds(new Rectangle(257, 185, 289, 19));
      recintoSIGPACTextArea.setEnabled(true);
      recintoSIGPACTextArea.setAlignmentY((float) 0.5);
      recintoSIGPACTextArea.setDisabledTextColor(Color.gray);
      recintoSIGPACTextArea.setEditable(false);
      recintoSIGPACTextArea.setSelectionStart(0);
      recintoSIGPACTextArea.setText("");
      recintoSIGPACTextArea.setBounds(new Rectangle(133, 133, 72, 19));
      provinciaSIGPACLabel.setDisplayedMnemonic('0');
      provinciaSIGPACLabel.setText("Provincia:");
      provinciaSIGPACLabel.setBounds(new Rectangle(23, 31, 102, 15));
      municipioSIGPACTextArea.setBounds(new Rectangle(133, 55, 72, 19));
      municipioSIGPACTextArea.setText("");
      municipioSIGPACTextArea.setSelectionStart(0);
      municipioSIGPACTextArea.setEditable(false);
      municipioSIGPACTextArea.setDisabledTextColor(Color.gray);
      municipioSIGPACTextArea.setAlignmentY((float) 0.5);
      municipioSIGPACTextArea.setEnabled(true);
      poligonoSIGPACTextArea.setEnabled(true);
      poligonoSIGPACTextArea.setAlignmentY((float) 0.5);
      poligonoSIGPACTextArea.setDisabledTextColor(Color.gray);
      poligonoSIGPACTextArea.setEditable(false);
      poligonoSIGPACTextArea.setSelectionStart(0);
      poligonoSIGPACTextArea.setText("");
      poligonoSIGPACTextArea.setBounds(new Rectangle(133, 81, 72, 19));
      recintoSIGPACLabel.setBounds(new Rectangle(23, 135, 102, 15));
      recintoSIGPACLabel.setText("Recinto:");
      recintoSIGPACLabel.setRequestFocusEnabled(true);
      recintoSIGPACLabel.setOpaque(false);
      provinciaSIGPACTextArea.setEnabled(true);
      provinciaSIGPACTextArea.setAlignmentY((float) 0.5);
      provinciaSIGPACTextArea.setDisabledTextColor(Color.gray);
      provinciaSIGPACTextArea.setEditable(false);
      provinciaSIGPACTextArea.setSelectionStart(0);
      provinciaSIGPACTextArea.setText("");
      provinciaSIGPACTextArea.setBounds(new Rectangle(133, 29, 72, 19));
      parcelaSIGPACTextArea.setBounds(new Rectangle(133, 107, 72, 19));
      parcelaSIGPACTextArea.setText("");
      parcelaSIGPACTextArea.setSelectionStart(0);
      parcelaSIGPACTextArea.setEditable(false);
      parcelaSIGPACTextArea.setDisabledTextColor(Color.gray);
      parcelaSIGPACTextArea.setAlignmentY((float) 0.5);
      parcelaSIGPACTextArea.setEnabled(true);
      cerrar.setBounds(new Rectangle(248, 218, 86, 25));
      cerrar.setText("Cerrar");
      // The button hides the dialog through the adapter class at the bottom, keeping the instance
      // for the next pick.
      cerrar
            .addActionListener(new InformacionRecintoDialog_cerrar_actionAdapter(
                  this));
      AreaSIGPACLabel.setText("Área (Has):");
      AreaSIGPACLabel.setBounds(new Rectangle(23, 161, 102, 15));
      jLabel4.setText("Perímetro (m):");
      jLabel4.setBounds(new Rectangle(23, 187, 102, 15));
      areaSIGPACTextArea.setEditable(false);
      areaSIGPACTextArea.setText("");
      areaSIGPACTextArea.setBounds(new Rectangle(133, 159, 72, 19));
      perimetroSIGPACTextArea.setEditable(false);
      perimetroSIGPACTextArea.setText("");
      perimetroSIGPACTextArea.setTabSize(8);
      perimetroSIGPACTextArea.setBounds(new Rectangle(133, 185, 72, 19));
      jScrollPane1.getViewport().setBackground(Color.white);
      jScrollPane1.setBounds(new Rectangle(214, 28, 332, 151));
      jLabelIncidencias.setBackground(Color.white);
      jLabelIncidencias.setHorizontalAlignment(SwingConstants.LEFT);
      jLabelIncidencias.setVerticalAlignment(SwingConstants.TOP);
      this.getContentPane().add(jScrollPane1, null);
      this.getContentPane().add(usoSIGPACTextArea, null);
      this.getContentPane().add(cerrar, null);
      this.getContentPane().add(provinciaSIGPACLabel, null);
      this.getContentPane().add(parcelaSIGPACLabel, null);
      this.getContentPane().add(municipioSIGPACLabel, null);
      this.getContentPane().add(AreaSIGPACLabel, null);
      this.getContentPane().add(recintoSIGPACLabel, null);
      this.getContentPane().add(poligonoSIGPACLabel, null);
      this.getContentPane().add(jLabel4, null);
      this.getContentPane().add(usoSIGPACLabel, null);
      this.getContentPane().add(provinciaSIGPACTextArea, null);
      this.getContentPane().add(municipioSIGPACTextArea, null);
      this.getContentPane().add(poligonoSIGPACTextArea, null);
      this.getContentPane().add(parcelaSIGPACTextArea, null);
      this.getContentPane().add(recintoSIGPACTextArea, null);
      this.getContentPane().add(areaSIGPACTextArea, null);
      this.getContentPane().add(perimetroSIGPACTextArea, null);
      jScrollPane1.getViewport().add(jLabelIncidencias, null);
      
      // The size is fixed before getBounds so the centring uses 578 by 296; on a 1280 by 1024
      // screen the dialog lands at (351, 364).
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setSize(new Dimension(578, 296));

      Rectangle frame = getBounds();
      this.setLocation((screenSize.width - frame.width) / 2,
            (screenSize.height - frame.height) / 2);
      // Without this the content pane's default layout manager would reposition the components and
      // ignore their setBounds values.
      this.getContentPane().setLayout(null);
   }

   /**
    * Turns a comma-separated code string into Long codes and asks the context for their
    * descriptions. For "3,12,7" the loop peels off 3 and 12, leaving "7" for the final parse,
    * giving [3, 12, 7]. Null or empty input sends an empty array to the context. Any piece that is
    * not a plain integer, including one with spaces such as " 12" or an empty piece from "3,,7",
    * makes Long.parseLong throw NumberFormatException.
    */
   private List obtenerIncidencias(String incidencias) {
      List listaIncidencias = new ArrayList();
      List listaCodIncidencias = new ArrayList();
      if (incidencias != null && !incidencias.equals("")) {
         String in = null;
         while (incidencias.indexOf(",") != -1) {
            in = incidencias.substring(0, incidencias.indexOf(","));
            listaCodIncidencias.add(new Long(Long.parseLong(in)));
            incidencias = incidencias.substring(incidencias.indexOf(",") + 1,
                  incidencias.length());
         }
         // The text after the last comma, or the whole string when there is none, is the final
         // code.
         listaCodIncidencias.add(new Long(Long.parseLong(incidencias)));
      }
      Object[] codIncidencias = new Object[listaCodIncidencias.size()];
      listaCodIncidencias.toArray(codIncidencias);
      listaIncidencias = appContext.obtenerIncidencias(codIncidencias);

      return listaIncidencias;
   }

   /**
    * Wraps the single use code in a one-element array for the context lookup; the code stays a
    * String, unlike incidence codes, which are parsed to Long.
    */
   private List obtenerUso(String codUso) {
      List listaUsos = new ArrayList();
      Object[] codUsos = new Object[1];
      codUsos[0] = codUso;
      listaUsos = appContext.obtenerUso(codUsos);
      return listaUsos;
   }

   /**
    * Copies the stored feature into the fields. The five code attributes are converted with
    * toString, so each must be present on the feature. Use and incidence lookups go through
    * appContext; their result rows are Object[] whose index 1 holds the description, and incidence
    * rows also carry the code at index 0.
    */
   public void inicializaDatosOriginal() {

      CatalogoSiiaApplicationContext.getInstance();
      if (featRecinto != null) {
         provinciaSIGPACTextArea.setText(featRecinto.getAttribute("C_PV")
               .toString());
         municipioSIGPACTextArea.setText(featRecinto.getAttribute("C_TM")
               .toString());
         poligonoSIGPACTextArea.setText(featRecinto.getAttribute("C_POL")
               .toString());
         parcelaSIGPACTextArea.setText(featRecinto.getAttribute("C_PAR")
               .toString());
         recintoSIGPACTextArea.setText(featRecinto.getAttribute("C_REC")
               .toString());

         //Obtenemos el código de Uso
         Iterator i = null;
         String textoIncidencias = null;

         if (featRecinto.getAttribute("C_USO") != null) {
            String codUso = featRecinto.getAttribute("C_USO").toString();
            List listUsos = obtenerUso(codUso);
            // Only the first row of the use lookup is shown; with no rows the use field stays
            // empty as resetea left it.
            if (listUsos !=null && !listUsos.isEmpty()){
                Object[] uso = (Object[]) listUsos.get(0);
			    usoSIGPACTextArea.setText((String)uso[1]);
            }
          }

         //Obtenemos el código de incidencias y la descripción
         //de las mismas
         textoIncidencias = "<html>&nbsp;<u><b>Incidencias</b></u><br>";
         // The incidence text is HTML so the JLabel renders underline, bold and italics and breaks
         // lines; with codes 3 and 12 it lists one indented line per code with its description in
         // italics.
         if (featRecinto.getAttribute("C_INCIDENCIAS") != null) {
            i = obtenerIncidencias(
                  featRecinto.getAttribute("C_INCIDENCIAS").toString())
                  .iterator();

            while (i.hasNext()) {
               Object[] incidencia = (Object[]) i.next();
               Object idInc = incidencia[0];
               Object descInc = (incidencia[1]);
               textoIncidencias += "&nbsp;&nbsp; " + idInc + " - <i>"
                     + descInc + "</i><br>";
            }

         } else {
            textoIncidencias += "&nbsp;&nbsp;<i>Sin incidencias asociadas</i><br>";
         }
         textoIncidencias += "</html>";
         jLabelIncidencias.setText(textoIncidencias);

         String areaSIGPAC = "";
         // AREA must be a Double in square metres; dividing by 10000 gives hectares for the
         // hectare field, so 12345.6 becomes 1.23456 and is shown as 1.2346 with four decimals,
         // the separator following the default locale.
         if (featRecinto.getAttribute("AREA") != null) {
           java.text.DecimalFormat formatArea = new java.text.DecimalFormat(
                 "##0.0000");
           areaSIGPAC = formatArea.format( ((Double)featRecinto.getAttribute("AREA")).doubleValue()/10000d);
         }

         areaSIGPACTextArea.setText(areaSIGPAC);

         String perimetroSIGPAC = "";
         if (featRecinto.getAttribute("PERIMETRO") != null) {
            java.text.DecimalFormat formatPerimetro = new java.text.DecimalFormat(
            "##0.00");
            // DecimalFormat.format accepts any Number, so PERIMETRO may be any numeric type;
            // 1234.567 is shown as 1234.57.
            perimetroSIGPAC = formatPerimetro.format(featRecinto.getAttribute("PERIMETRO"));
         }
         perimetroSIGPACTextArea.setText(perimetroSIGPAC);

      } else
         LOGGER.warn("No se ha seleccionado ningún recinto");
   }

   /**
    * Blanks the eight text fields and hides the dialog; the incidence label keeps its previous
    * text until inicializaDatosOriginal rewrites it.
    */
   public void resetea() {
      provinciaSIGPACTextArea.setText("");
      municipioSIGPACTextArea.setText("");
      poligonoSIGPACTextArea.setText("");
      parcelaSIGPACTextArea.setText("");
      recintoSIGPACTextArea.setText("");
      usoSIGPACTextArea.setText("");
      areaSIGPACTextArea.setText("");
      perimetroSIGPACTextArea.setText("");
      this.setVisible(false);
   }

   /**
    * Stores the feature and context, clears the previous contents and fills the fields when a
    * feature is given; with null the dialog still appears, empty apart from any old incidence
    * text. The context is stored before filling because the lookups need it.
    */
   public void initializeDialog(Feature recintoSIGPAC,
         ContextoInformacionRecintoIF contexto) {

      this.featRecinto = recintoSIGPAC;
      this.appContext = contexto;
      resetea();
      if (recintoSIGPAC != null) {

         inicializaDatosOriginal();
      }
      this.setVisible(true);
   }

   /**
    * Hides rather than disposes, so the owning tool can refill and show the same instance.
    */
   void cerrar_actionPerformed(ActionEvent e) {
      this.setVisible(false);
   }

   /**
    * Replaces the lookup context without refilling the fields; the next initializeDialog call
    * overwrites it anyway.
    */
   public void setAppContext(ContextoInformacionRecintoIF contexto) {
      appContext = contexto;
   }

}

/**
 * Forwards Cerrar button clicks to the dialog's package-private handler.
 */
class InformacionRecintoDialog_cerrar_actionAdapter implements
      java.awt.event.ActionListener {
   InformacionRecintoDialog adaptee;

   InformacionRecintoDialog_cerrar_actionAdapter(InformacionRecintoDialog
         adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.cerrar_actionPerformed(e);
   }
}
