/*
 * Modal Swing dialog that shows a drawn parcel sketch (croquis), its descriptive data and a
 * read-only table of the land units it overlaps. The constructor builds every component once,
 * through lazy getters, on a panel with absolute positions. rellenarTableCruce then takes the
 * current croquis from the application-context singleton, fills one row per overlapped unit and
 * writes the sketch's total area. rellenarOtrosDatos reads the descriptive fields from the same
 * croquis field, so it must run after rellenarTableCruce. limpiaTableModel empties the rows before
 * the dialog is filled again.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.util.CentrarRenderer;
import org.obnenia.sig.applications.appCropac.util.RecintosComparator;

/**
 * Read-only dialog for one croquis; callers fill it through the public methods before showing it.
 */
public class InformacionCroquisDialog extends JDialog {

  /***************************************************************************
   * ATRIBUTOS
   **************************************************************************/
  AppCropacApplicationContext appContext = null;
  /**
   * Both fields stay null until rellenarTableCruce assigns them; rellenarOtrosDatos relies on
   * croquis being set by then.
   */
  Croquis croquis = null;

  private JPanel jContentPane = null;
  private JTable jTableCruceCroquisConRecintos = null;
  private JScrollPane jScrollPaneCruceCroquisCOnRecintos = null;
  private JLabel jLabel = null;
  private JLabel jLabel1 = null;
  private JTextField jTextFieldSuperficieTotal = null;
  /**
   * Model behind the crossing table; created on first use and shared by the table and by the fill
   * and clear methods.
   */
  private DefaultTableModel cruceCroquisConRecintosTableModel = null;
  /**
   * Six column headers for the model, filled by getVectorColumnIdentifiers.
   */
  private Vector vectorColumnIdentifiers = null;
  private JLabel jLabel2 = null;
  private JLabel jLabel3 = null;
  private JLabel jLabel4 = null;
  private JLabel jLabel6 = null;
  private JLabel jLabel7 = null;
  private JLabel jLabel8 = null;
  private JTextField jTextImpreso = null;
  private JTextField jTextSuperficieDeclarada = null;
  private JTextField jTextVariedad = null;
  private JTextField jTextNumeroParcela = null;
  private JTextField jTextCultivo = null;

  /***************************************************************************
   * CONSTRUCTORES
   **************************************************************************/
  public InformacionCroquisDialog() {
    super();
    initialize();
  }

  /***************************************************************************
   * METODOS PRIVADOS
   **************************************************************************/
  private void initialize() {
    // The dialog has a fixed size because the content pane uses absolute bounds instead of a
    // layout manager.
    this.setSize(593, 424);
    this.setTitle("Información de croquis de parcela agrícola");
    this.setContentPane(getJContentPane());

    // Local variable, so the appContext field is not set here; it stays null until
    // rellenarTableCruce runs.
    AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
    appContext.centraVentana(this);

    // Being modal, setVisible(true) blocks the caller until the dialog is closed, so the fill
    // methods must be called before showing it.
    this.setModal(true);
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Builds all labels and text fields once; later calls return the same panel. This runs from
    // the constructor, so every text field exists before the public fill methods write to them.
    if (jContentPane == null) {
      jLabel8 = new JLabel();
      jLabel8.setBounds(new Rectangle(29, 118, 140, 22));
      jLabel8.setText("Superficie declarada (Ha)");
      jLabel7 = new JLabel();
      jLabel7.setBounds(new Rectangle(355, 88, 59, 22));
      jLabel7.setText("Variedad");
      jLabel6 = new JLabel();
      jLabel6.setBounds(new Rectangle(29, 58, 83, 22));
      jLabel6.setText("Impreso");
      jLabel4 = new JLabel();
      jLabel4.setBounds(new Rectangle(29, 88, 74, 22));
      jLabel4.setText("Cultivo");
      jLabel3 = new JLabel();
      jLabel3.setBounds(new Rectangle(355, 58, 59, 22));
      jLabel3.setText("Nº parcela");
      jLabel2 = new JLabel();
      jLabel2.setBounds(new Rectangle(27, 162, 296, 22));
      jLabel2.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
      jLabel2.setText("Cruce del croquis con la capa de Recintos SIGPAC");
      jLabel1 = new JLabel();
      jLabel1.setBounds(new Rectangle(179, 360, 267, 22));
      jLabel1.setText("Superficie total parcela agrícola dibujada (Ha)");
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(13, 16, 500, 20));
      jLabel.setBackground(new Color(175, 223, 223));
      jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel.setText("INFORMACIÓN DE CROQUIS DE PARCELA AGRÍCOLA");
      jContentPane = new JPanel();
      // A null layout means each child is placed only by the setBounds rectangle it was given.
      jContentPane.setLayout(null);
      jContentPane.add(getJScrollPaneCruceCroquisCOnRecintos(), null);
      jContentPane.add(jLabel, null);
      jContentPane.add(jLabel1, null);
      jContentPane.add(getJTextFieldSuperficieTotal(), null);
      jContentPane.add(jLabel2, null);
      jContentPane.add(jLabel3, null);
      jContentPane.add(jLabel4, null);
      jContentPane.add(jLabel6, null);
      jContentPane.add(jLabel7, null);
      jContentPane.add(jLabel8, null);
      jContentPane.add(getJTextImpreso(), null);
      jContentPane.add(getJTextSuperficieDeclarada(), null);
      jContentPane.add(getJTextVariedad(), null);
      jContentPane.add(getJTextNumeroParcela(), null);
      jContentPane.add(getJTextCultivo(), null);
    }
    return jContentPane;
  }

  /**
   * This method initializes jTableCruceCroquisConRecintos
   * 
   * @return javax.swing.JTable
   */
  private JTable getJTableCruceCroquisConRecintos() {
    // Table for the crossing rows; disabled and without row selection, so it only displays data.
    if (jTableCruceCroquisConRecintos == null) {
      jTableCruceCroquisConRecintos = new JTable();
      jTableCruceCroquisConRecintos.setAutoCreateColumnsFromModel(true);
      jTableCruceCroquisConRecintos.setShowHorizontalLines(true);
      jTableCruceCroquisConRecintos.setRowSelectionAllowed(false);
      jTableCruceCroquisConRecintos.setEnabled(false);
      // The model already has its six columns at this point, so the width loop below sees all of
      // them.
      jTableCruceCroquisConRecintos.setModel(getCruceCroquisConRecintosTableModel());
      jTableCruceCroquisConRecintos.setShowVerticalLines(false);

      // Ancho preferido de las columnas.
      for (int i = 0; i < getCruceCroquisConRecintosTableModel().getColumnCount(); i++) {
        TableColumn column = jTableCruceCroquisConRecintos.getColumnModel().getColumn(i);
        // Every column gets the same preferred width of 30, which the table widens or narrows to
        // fit the 554-pixel scroll pane.
        column.setPreferredWidth(30);
      }
      // El JTable no se puede reordenar las columnas o cambiar
      // el tamaño desde la propia cabecera del JTable.
      JTableHeader tableHeader = jTableCruceCroquisConRecintos.getTableHeader();
      tableHeader.setReorderingAllowed(false);
      tableHeader.setResizingAllowed(false);

      // Poner centrados los valores de la tabla de cruce
      CentrarRenderer centrarRenderer = new CentrarRenderer();      
      // DefaultTableModel reports Object as the class of every column, so the Object renderer is
      // the one that centres all cells; the Double and Integer entries matter only if the model is
      // changed to report those classes.
      jTableCruceCroquisConRecintos.setDefaultRenderer(Object.class, centrarRenderer);    
      jTableCruceCroquisConRecintos.setDefaultRenderer(Double.class, centrarRenderer);
      jTableCruceCroquisConRecintos.setDefaultRenderer(Integer.class, centrarRenderer);
    }
    return jTableCruceCroquisConRecintos;
  }

  /**
   * This method initializes jScrollPaneCruceCroquisCOnRecintos
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPaneCruceCroquisCOnRecintos() {
    if (jScrollPaneCruceCroquisCOnRecintos == null) {
      jScrollPaneCruceCroquisCOnRecintos = new JScrollPane();
      // Its y range (191 to 346) sits between the caption label above and the total-area row
      // below.
      jScrollPaneCruceCroquisCOnRecintos.setBounds(new Rectangle(15, 191, 554, 155));
      jScrollPaneCruceCroquisCOnRecintos.setViewportView(getJTableCruceCroquisConRecintos());
    }
    return jScrollPaneCruceCroquisCOnRecintos;
  }

  /**
   * This method initializes jTextFieldSuperficieTotal
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldSuperficieTotal() {
    if (jTextFieldSuperficieTotal == null) {
      jTextFieldSuperficieTotal = new JTextField();
      jTextFieldSuperficieTotal.setBounds(new Rectangle(456, 362, 109, 22));
      // Not editable but still enabled, so the value is shown in normal colours and can be
      // selected, while the user cannot change it.
      jTextFieldSuperficieTotal.setEditable(false);
      jTextFieldSuperficieTotal.setHorizontalAlignment(JTextField.CENTER);
      jTextFieldSuperficieTotal.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextFieldSuperficieTotal.setEnabled(true);
    }
    return jTextFieldSuperficieTotal;
  }

  /**
   * This method initializes cruceCroquisConRecintosTableModel
   * @return DefaultTableModel
   */
  private DefaultTableModel getCruceCroquisConRecintosTableModel() {
    // Lazily creates the model and sets its headers. Only this lazy branch calls
    // getVectorColumnIdentifiers, so the headers are added once per dialog.
    if (cruceCroquisConRecintosTableModel == null) {
      cruceCroquisConRecintosTableModel = new DefaultTableModel();
      cruceCroquisConRecintosTableModel.setColumnIdentifiers(getVectorColumnIdentifiers());
    }

    return cruceCroquisConRecintosTableModel;
  }

  /**
   * Appends the six header names to the vector each time it is called, creating the vector first
   * if needed; the order must match the order of the values in each row built by
   * rellenarTableCruce.
   */
  private Vector getVectorColumnIdentifiers() {
    if (vectorColumnIdentifiers == null) {
      vectorColumnIdentifiers = new Vector();

    }
    vectorColumnIdentifiers.add("Polígono");
    vectorColumnIdentifiers.add("Parcela");
    vectorColumnIdentifiers.add("Recinto");
    vectorColumnIdentifiers.add("Sup.Recinto");
    vectorColumnIdentifiers.add("Sup.en parcela");
    vectorColumnIdentifiers.add("Uso");
    return vectorColumnIdentifiers;
  }

  /***************************************************************************
   * METODOS PUBLICOS
   **************************************************************************/

  public void rellenarTableCruce() {
    // Re-reads the croquis on every call, so the dialog always reflects the sketch currently held
    // by the application context.
    appContext = AppCropacApplicationContext.getInstance();
    croquis = appContext.getCroquis();
    // With no croquis or no geometry, no rows are added and the total field shows zero.
    if (croquis != null && croquis.getGeometry() != null) {
        ArrayList listaLayers = new ArrayList();
        Layer olivosAux = appContext.getLayer("Olivar Parcela Agricola");

        Layer frutales = appContext.getLayer("Frutales de Cáscara");

        appContext.getLayer("Olivar");

        Layer olivosNCropac = appContext.getLayer("Olivos Antes del 01/05/1998");

        Layer olivosSCropac = appContext.getLayer("Olivos Sustitutivos");

        Layer olivosACropac = appContext.getLayer("Olivos Adicionales");

        Layer locCroquis = appContext.getLayer("Parcela Croquis");

        Layer recintos = appContext.getLayer("Recintos SigPac");

        Layer orto = appContext.getLayer("Ortofoto 1:5.000  B/N 2001/03");

        // Only layers that exist are put in the list, so deshabilitaBusyMonitors never receives a
        // null entry.
        if (olivosAux != null) {
          listaLayers.add(olivosAux);
        }
        if (frutales != null) {
          listaLayers.add(frutales);
        }
        if (locCroquis != null) {
          listaLayers.add(locCroquis);
        }
        if (olivosNCropac != null) {
          listaLayers.add(olivosNCropac);
        }
        if (olivosSCropac != null) {
          listaLayers.add(olivosSCropac);
        }
        if (olivosACropac != null) {
          listaLayers.add(olivosACropac);
        }
        if (recintos != null) {
          listaLayers.add(recintos);
        }

        if (orto != null) {
          listaLayers.add(orto);
        }

        // The monitors of the listed layers are switched off while the crossing is computed; the
        // returned map holds what restauraBusyMonitors needs to put them back.
        HashMap busyMonitors = appContext.deshabilitaBusyMonitors(listaLayers);

        // Must run before the two map getters below, which read the recinto and area maps this
        // call builds.
        croquis.generaMapaCroquisRecintos();
        Map mapaRecintos = croquis.getMapIdRecinto_Recinto();
        // Keys are copied to an array so they can be sorted without changing the map.
        Object[] idRecintos = mapaRecintos.keySet().toArray();

        // Ordena los recintos por polígono, parcela, recinto
        Arrays.sort(idRecintos, new RecintosComparator());

        // Rows are inserted at increasing indexes from 0, so the sorted order is kept: sorted keys
        // A, B, C end up in rows 0, 1 and 2.
        int numeroFila = 0;
        for (int i = 0; i < idRecintos.length; i++) {
          // The key is turned into its string form before being used to look the feature up again.
          String idRecinto = idRecintos[i] + "";

          // Each entry is a feature whose attributes give the polygon, parcel, unit and use
          // values.
          Feature recinto = (Feature) croquis.getMapIdRecinto_Recinto().get(idRecinto);

          // Polígono
          Integer c_poligono = (Integer) recinto.getAttribute("C_POL");

          // Recinto.
          Integer c_recinto = (Integer) recinto.getAttribute("C_REC");

          // Parcela
          Integer c_parcela = (Integer) recinto.getAttribute("C_PAR");

          // Uso.
          String c_uso = (String) recinto.getAttribute("C_USO");

          // Sup. Recinto.
          double areaTotalRecintoMetros = recinto.getGeometry().getArea();
          // Full area of the land unit, not only the part inside the sketch, formatted to two
          // decimals for display.
          double areaTotalEnHectareasRecinto = appContext.metros2hectareas(areaTotalRecintoMetros);
          String areaTotalEnHectareasRecintoDecimales = appContext
                  .a2Decimales(areaTotalEnHectareasRecinto);

          // Sup. en parcela agricola
          Map mapaAreasRecintos = croquis.getMapIdRecinto_AreaEnCroquis();

          // The in-sketch area map has its own key, computed from the feature by calculaID rather
          // than taken from the sorted key.
          String idRec = appContext.calculaID(recinto);
          Double areaRecintoEnCroquis = (Double) mapaAreasRecintos.get(idRec);
          String areaRecintoEnCroquisDecimales = appContext.a2Decimales(areaRecintoEnCroquis);

          // Value order must follow the column headers: polygon, parcel, unit, unit area, area in
          // parcel, use.
          Vector row = new Vector();
          // Información de la fila
          row.add(c_poligono);
          row.add(c_parcela);
          row.add(c_recinto);
          row.add(areaTotalEnHectareasRecintoDecimales);
          row.add(areaRecintoEnCroquisDecimales);
          row.add(c_uso);
          getCruceCroquisConRecintosTableModel().insertRow(numeroFila, row);
          numeroFila++;
        }

        // Superficie total de la parcela.
        double areaEnMetros = croquis.getGeometry().getArea();
        double areaEnHectareas = appContext.metros2hectareas(areaEnMetros);
        String areaEnHectareas2Decimales = appContext.a2Decimales(areaEnHectareas);
        jTextFieldSuperficieTotal.setText(areaEnHectareas2Decimales);

        // Reached only after every row is inserted and the total is written.
        appContext.restauraBusyMonitors(busyMonitors);
    } else {
        // Same text used when there is no sketch, so the field is never left empty.
        jTextFieldSuperficieTotal.setText("0,00");
    }
  }

  /**
   * Clears the model's rows in place; rellenarTableCruce only inserts, so without this a second
   * fill would add its rows above the old ones.
   */
  public void limpiaTableModel() {
    getCruceCroquisConRecintosTableModel().getDataVector().removeAllElements();
  }

  /**
   * This method initializes jTextImpreso
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextImpreso() {
    if (jTextImpreso == null) {
      jTextImpreso = new JTextField();
      jTextImpreso.setBounds(new Rectangle(175, 59, 147, 22));
      jTextImpreso.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextImpreso.setEditable(false);
      jTextImpreso.setHorizontalAlignment(JTextField.CENTER);
      jTextImpreso.setEnabled(true);
    }
    return jTextImpreso;
  }

  /**
   * This method initializes jTextSuperficieDeclarada
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextSuperficieDeclarada() {
    if (jTextSuperficieDeclarada == null) {
      jTextSuperficieDeclarada = new JTextField();
      jTextSuperficieDeclarada.setBounds(new Rectangle(175, 119, 147, 22));
      jTextSuperficieDeclarada.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextSuperficieDeclarada.setEditable(false);
      jTextSuperficieDeclarada.setHorizontalAlignment(JTextField.CENTER);
      jTextSuperficieDeclarada.setEnabled(true);
    }
    return jTextSuperficieDeclarada;
  }

  /**
   * This method initializes jTextVariedad
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextVariedad() {
    if (jTextVariedad == null) {
      jTextVariedad = new JTextField();
      jTextVariedad.setBounds(new Rectangle(416, 88, 147, 22));
      jTextVariedad.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextVariedad.setEditable(false);
      jTextVariedad.setHorizontalAlignment(JTextField.CENTER);
      jTextVariedad.setEnabled(true);
    }
    return jTextVariedad;
  }

  /**
   * This method initializes jTextNumeroParcela
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextNumeroParcela() {
    if (jTextNumeroParcela == null) {
      jTextNumeroParcela = new JTextField();
      jTextNumeroParcela.setBounds(new Rectangle(416, 58, 147, 22));
      jTextNumeroParcela.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextNumeroParcela.setEditable(false);
      jTextNumeroParcela.setHorizontalAlignment(JTextField.CENTER);
      jTextNumeroParcela.setEnabled(true);
    }
    return jTextNumeroParcela;
  }

  /**
   * This method initializes jTextCultivo
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextCultivo() {
    if (jTextCultivo == null) {
      jTextCultivo = new JTextField();
      jTextCultivo.setBounds(new Rectangle(175, 89, 147, 22));
      jTextCultivo.setFont(new Font("Dialog", Font.PLAIN, 12));
      jTextCultivo.setEditable(false);
      jTextCultivo.setHorizontalAlignment(JTextField.CENTER);
      jTextCultivo.setEnabled(true);
    }
    return jTextCultivo;
  }

  /**
   * Fills the descriptive fields from the croquis field set by rellenarTableCruce, so that method
   * must run first. A missing variety shows an explanatory text, while any other missing value
   * leaves its field empty.
   */
  public void rellenarOtrosDatos() {
    if (croquis.getVariedadBean() != null) {
      String variedad = croquis.getVariedadBean().getDVariedad();
      jTextVariedad.setText(variedad);
    } else {
      jTextVariedad.setText("No existe variedad");
    }

    if (croquis.getCultivoBean() != null) {
      String cultivo = croquis.getCultivoBean().getDCultivo();
      jTextCultivo.setText(cultivo);
    } else {
      jTextCultivo.setText("");
    }

    if (croquis.getSuperficieDeclarada() != null) {
      Double superficieDeclarada = croquis.getSuperficieDeclarada();
      // Shown with Double.toString, not through a2Decimales, so this value is not rounded to two
      // decimals like the areas in the table.
      jTextSuperficieDeclarada.setText(superficieDeclarada.toString());
    } else {
      jTextSuperficieDeclarada.setText("");
    }

    if (croquis.getImpresoBean() != null) {
      String impreso = croquis.getImpresoBean().getDImpreso();
      jTextImpreso.setText(impreso);
    } else {
      jTextImpreso.setText("");
    }

    if (croquis.getIdParcela() != null) {
      String numParcela = croquis.getIdParcela();
      jTextNumeroParcela.setText(numParcela);
    } else {
      jTextNumeroParcela.setText("");
    }

  }

}
