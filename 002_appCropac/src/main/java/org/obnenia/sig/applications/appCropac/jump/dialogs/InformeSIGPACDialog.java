/*
 * Builds and shows a printable report for the parcel currently selected in the SIGPAC locator.
 * generarInformeParcela reads the selected province, municipality, polygon and parcel codes. It
 * fetches that parcel's recinto features and builds one report row per recinto, including olive
 * counts from a SQL query. It also totals area per land use into supUsos through addSupUso, paints
 * a 620x650 map of the chosen layers, and collects municipality and orthophoto data. All of this
 * goes into a Jasper report shown full screen. The usos code table is filled by jbInit during
 * construction, and appContext must be set by the two-argument constructor before a report is
 * generated.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import dori.jasper.engine.JasperManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.jump.plugins.LocalizadorVisorSigpac;
import org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader;
import org.obnenia.sig.applications.appCropac.jump.reports.RecintoDataSource;
import org.obnenia.sig.applications.appCropac.jump.reports.SuperficieUsosDataSource;
import org.obnenia.sig.applications.appCropac.jump.reports.VisorJasper;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;
import org.obnenia.sig.core.renderer.Renderer;

/**
 *  Dialogo para generar informes de parcelas
 */
public class InformeSIGPACDialog extends JDialog
{
    /**
     * Application context that supplies the locator, features, layers and SQL access; it stays
     * null when only the three-argument constructor is used.
     */
    AppCropacApplicationContext appContext;
    WorkbenchContext workbenchContext;
    JButton botonParcela = new JButton();
    JButton botonPoligono = new JButton();
    JLabel textoInforme = new JLabel();
    private FeatureCollection seleccion;
    JFrame owner;

    //Visor jasper
    VisorJasper jv;
    String nombreInforme = null;
    Renderer renderizador;
    /**
     * Per-use area totals keyed by use description, recreated on each report run and filled by
     * addSupUso.
     */
    Hashtable supUsos = null;
    Hashtable provincias = new Hashtable();
    /**
     * Maps two-letter land-use codes to their printed descriptions; filled once by jbInit.
     */
    Hashtable usos = new Hashtable();
    private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.dialogs.InformeDialog");
    // clase de la que se cargan los recursos de los informes
    static Class cachedClass;

    /** Creates a new instance of InformeSIGPACDialog */
    public InformeSIGPACDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        this.owner = frame;

        try
        {
            // A failure while filling the table is only logged, so the dialog is still created,
            // possibly with an incomplete usos table.
            jbInit();
        } catch (Exception e)
        {
            LOGGER.error("InformeCropacDialog", e);
        }
    }

    /**
     * Constructor del objeto
     *
     * @param owner contenedor ra&iacute;z que llama a la aplicaci&oacute;n.
     * @param contexto contexto con el estado de la aplicaci&oacute;n
     */
    public InformeSIGPACDialog(JFrame owner, AppCropacApplicationContext contexto)
    {
        // Delegates to the three-argument constructor, which builds the usos table, and only then
        // stores the context that generarInformeParcela depends on.
        this(owner, "Generaci\u00f3n de Informe", false);

        this.appContext = contexto;

    }

    /**
     * Loads the use code table; runs from the constructor so every report sees the same
     * descriptions.
     */
    private void jbInit() throws Exception
    {
        // Rellenamos la tabla con los usos que hay definidos
        usos.put("AG", "CORRIENTES Y SUPERFICIES DE AGUA");
        usos.put("CA", "VIALES");
        usos.put("CI", "CITRICOS");
        usos.put("ED", "EDIFICACIONES");
        usos.put("FO", "FORESTAL");
        usos.put("FY", "FRUTAL");
        usos.put("IM", "IMPRODUCTIVOS");
        usos.put("IV", "INVERNADEROS Y CULTIVOS BAJO PLASTICO");
        usos.put("OF", "ASOCIACI\u00d3N OLIVAR - FRUTAL");
        usos.put("OV", "OLIVAR");
        usos.put("PA", "PASTO CON ARBOLADO");
        usos.put("PR", "PASTO ARBUSTIVO");
        usos.put("PS", "PASTIZAL");
        usos.put("TA", "TIERRA ARABLE");
        usos.put("TH", "HUERTA");
        usos.put("VF", "ASOCIACI\u00d3N FRUTAL - VI\u00d1EDO");
        usos.put("VI", "VI\u00d1EDO");
        usos.put("VO", "ASOCIACI\u00d3N OLIVAR - VI\u00d1EDO");
        usos.put("ZC", "ZONA CONCENTRADA NO REFLEJADA EN ORTOFOTO");
        usos.put("ZU", "ZONA URBANA");
        usos.put("ZV", "ZONA CENSURADA");
    }
        /**
     * Genera un informe para la parcela seleccionada en el localizador.
     */
    public void generarInformeParcela()
    {
        
        LOGGER.info("Generando informe de la parcela");

        LocalizadorVisorSigpac localizadorVisor = appContext.getLocalizador();
        double utm_x = 0;
        double utm_y = 0;

        // Each selected code is converted through its string form, so a selection that is null or
        // not a whole number throws here; this part lies outside the try block, so the exception
        // reaches the caller.
        Integer c_pv = new Integer(localizadorVisor.getIdProvinciaSeleccionada().toString());
        Integer c_tm = new Integer(localizadorVisor.getIdMunicipioSeleccionado().toString());
        Integer c_pol = new Integer(localizadorVisor.getIdPoligonoSeleccionado().toString());
        Integer c_par = new Integer(localizadorVisor.getIdParcelaSeleccionada().toString());
        String d_pv = localizadorVisor.getDescProvinciaSeleccionada();
        String d_tm = localizadorVisor.getDescMunicipioSeleccionado();


        // Key order is province, municipality, polygon, parcel, as passed to obtenerRecintos.
        Integer[] valores =
        {
            c_pv, c_tm, c_pol, c_par
        };

        // Reset per run so totals from an earlier report are not carried over.
        supUsos = new Hashtable();

        Feature[] featsRecintos = appContext.obtenerRecintos(valores);

        RecintoDataSource rds = new RecintoDataSource();

        double superficieParcelaSIGO = 0;
        String consultaTotales = "SELECT sum(N_OLIVOS), sum(N_OLIVOS_S), sum(N_OLIVOS_A) FROM INFO_OLIVOS WHERE ";
        consultaTotales = new StringBuffer(consultaTotales).append("prov_so = ").append(c_pv).append(" and ").append("mun_so = ").append(c_tm).append(" and ").append("Pol_so = ").append(c_pol).append(" and ").append("parc_so = ").append(c_par).toString();
        
        LOGGER.warn(consultaTotales);
        int totalRecintos = 0;
        for (int i = 0; i < featsRecintos.length; i++)
        {
            Feature f = featsRecintos[i];

            // Unknown codes keep the raw code as their label, e.g. "OV" becomes "OLIVAR" but an
            // unlisted "XX" stays "XX".
            String usoc = (String) usos.get(f.getAttribute("C_USO").toString());
            if (usoc == null)
            {
                usoc = f.getAttribute("C_USO").toString();
            }
            // AREA is parsed from its string form; a missing attribute throws here.
            Double superficieRecinto = new Double(f.getAttribute("AREA").toString());
            // sigo sumando superficies iguales
            addSupUso(usoc, superficieRecinto);
            superficieParcelaSIGO = superficieParcelaSIGO + superficieRecinto;

            // Recintos without a coefficient are reported as "0.0".
            String coef = "0.0";
            if (f.getAttribute("COEF_REG") != null)
            {
                coef = f.getAttribute("COEF_REG").toString();
            }

            // Recintos without incidences show "-----" in the report.
            String incs = "-----";
            if (f.getAttribute("C_INCIDENCIAS") != null)
            {
                incs = (String)f.getAttribute("C_INCIDENCIAS");
            }

            String uso = (String) usos.get(f.getAttribute("C_USO").toString());
            if (uso == null)
            {
                uso = f.getAttribute("C_USO").toString();
            }

            int numTipoNO = 0;
            int numTipoAO = 0;
            int numTipoSO = 0;
            int numTotalO = 0;
            List numOlivos = null;
            // Groups the recinto's olive points and classifies each by TEXTO: 'A' counts as
            // additional, 'S' as substitute, anything else as other, and count(1) gives the total.
            // For example, texts A, A, S, B give other 1, substitute 1, additional 2, total 4. The
            // five key columns come first, so the counts land at indexes 5 to 8.
            String consultaSQL = new StringBuffer(
                "SELECT OLIVOS.PROV_SP, OLIVOS.MUN_SP, OLIVOS.POL_SP, OLIVOS.PARC_SP, OLIVOS.R_SP, ").append(" SUM(IF(upper(OLIVOS.TEXTO) = 'A', 0 , IF(upper(OLIVOS.TEXTO) ='S', 0, 1))) \"OLIVOS_OTROS\", ").append(" SUM(IF(upper(OLIVOS.TEXTO) = 'A', 0 , IF(upper(OLIVOS.TEXTO) ='S', 1, 0))) \"OLIVOS_SUSTITUTIVOS\", ").append(" SUM(IF(upper(OLIVOS.TEXTO) = 'A', 1 , IF(upper(OLIVOS.TEXTO) ='S', 0, 0))) \"OLIVOS_ADICIONALES\", count(1) \"OLIVOS_TOTALES\" ").append(" FROM OLIVOS ").append(" WHERE OLIVOS.PROV_SP = ").append(c_pv).append(" AND OLIVOS.MUN_SP = ").append(c_tm).append(" AND OLIVOS.POL_SP = ").append(c_pol).append(" AND OLIVOS.PARC_SP = ").append(c_par).append(" AND OLIVOS.R_SP=").append(f.getAttribute("C_REC")).append(" ").append("GROUP BY OLIVOS.PROV_SP, OLIVOS.MUN_SP, OLIVOS.POL_SP, OLIVOS.PARC_SP, OLIVOS.R_SP").toString();

            // Nine is the number of selected columns; only the first row is read because the GROUP
            // BY yields at most one row per recinto.
            List totalOlivos = appContext.getBySQL(consultaSQL, 9, "Olivar");
            if (totalOlivos != null && totalOlivos.size() > 0)
            {
                Object[] resultado = (Object[]) totalOlivos.get(0);
                if (resultado[5] != null)
                {
                    // Counts go through Double before intValue so that values returned as decimal
                    // text such as "3.0" still parse.
                    numTipoNO = new Double(resultado[5].toString()).intValue();
                }
                if (resultado[6] != null)
                {
                    numTipoSO = new Double(resultado[6].toString()).intValue();
                }
                if (resultado[7] != null)
                {
                    numTipoAO = new Double(resultado[7].toString()).intValue();
                }
                if (resultado[8] != null)
                {
                    numTotalO = new Double(resultado[8].toString()).intValue();
                }
                // Accumulates the olive total of every recinto; the sum becomes
                // numTotalOlivosParcela.
                totalRecintos += numTotalO;
            }

            Double area = new Double(f.getAttribute("AREA").toString());
            // One row per recinto: recinto code, use, area divided by 10000, incidences,
            // coefficient, then the other, substitute, additional and total olive counts.
            rds.add(new Object[]
                    {
                        f.getAttribute("C_REC").toString(),
                        uso,
                        new Double(area.doubleValue() / 10000),
                        incs,
                        coef,
                        new Integer(numTipoNO),
                        new Integer(numTipoSO),
                        new Integer(numTipoAO),
                        new Integer(numTotalO)
                    });
        }

        // Same scaling as the rows, e.g. a summed AREA of 25000 becomes 2.5.
        superficieParcelaSIGO = superficieParcelaSIGO / 10000;

        Iterator it = supUsos.keySet().iterator();
        SuperficieUsosDataSource suds = new SuperficieUsosDataSource();

        while (it.hasNext())
        {
            String key = (String) it.next();
            // Each use total is scaled by 10000 like the recinto rows before going to the
            // sub-report.
            suds.add(key, new Double(((Double) supUsos.get(key)).doubleValue() / 10000));
        }

        // obtenemos la x e y del centroide de la parcela
        Point centroParcela = appContext.getCentroid(featsRecintos);
        // Without a centroid the coordinates stay 0, so the report shows "0.00" and the orthophoto
        // date is looked up at 0, 0.
        if (centroParcela != null)
        {
            utm_x = centroParcela.getX();
            utm_y = centroParcela.getY();
        }

        // The map canvas is cleared to white so areas that no layer covers print blank.
        BufferedImage mapa = new BufferedImage(620, 650, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) mapa.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 620, 650);

        // The renderer extent is the envelope of all recintos of the parcel.
        Envelope zoom = appContext.getEnvelopeIncludeAllFeatures(featsRecintos);

        java.util.ArrayList listaLayers = new java.util.ArrayList();

        // Layers are looked up by display name; any that are not loaded are simply left out of the
        // map.
        Layer locOlivar = appContext.getLayer("Olivos localizados");
        Layer olivosNCropac = appContext.getLayer("Olivos Antes del 01/05/1998");
        Layer olivosSCropac = appContext.getLayer("Olivos Sustitutivos");
        Layer olivosACropac = appContext.getLayer("Olivos Adicionales");
        Layer locRecintos = appContext.getLayer("Recintos localizados");
        Layer recintos = appContext.getLayer("Recintos SigPac");
        Layer orto = appContext.getLayer("Ortofoto 1:5.000  B/N 2001/03");
        
        if (locOlivar != null)
        {
            listaLayers.add(locOlivar);
        }
        if (olivosNCropac != null)
        {
            listaLayers.add(olivosNCropac);
        }
        if (olivosSCropac != null)
        {
            listaLayers.add(olivosSCropac);
        }
        if (olivosACropac != null)
        {
            listaLayers.add(olivosACropac);
        }
        if (locRecintos != null)
        {
            listaLayers.add(locRecintos);
        }
        if (recintos != null)
        {
            listaLayers.add(recintos);
        }
        if (orto != null)
        {
            listaLayers.add(orto);
        }

        // Busy monitors of the chosen layers are switched off while painting; the returned map is
        // what restauraBusyMonitors uses to put them back.
        HashMap hm = appContext.deshabilitaBusyMonitors(listaLayers);

        List modelLayers = ModelJump2CoreModel.transform(listaLayers);

        renderizador = new Renderer(zoom);

        BufferedImage imagen = new BufferedImage(620, 650, BufferedImage.TYPE_INT_RGB);

        AppCropacApplicationContext ctxReport = AppCropacApplicationContext.getInstance();

        // Paints onto mapa through g; imagen only supplies the 620x650 size, which matches mapa.
        renderizador.paint(g, imagen.getWidth(), imagen.getHeight(), modelLayers);

        ctxReport.restauraBusyMonitors(hm);

        Feature featMunicipio = ctxReport.obtenerMunicipio(c_pv, c_tm);

        String anyo_vuelo = ctxReport.getFechaVueloOrtofoto(utm_x,utm_y);

        String anyo_catastro = ctxReport.getAnyoRenovacionCatastral(featMunicipio);

        String huso_municipio = ctxReport.getHusoMunicipio(featMunicipio);

        // Two fixed decimals in the default locale, e.g. 512345.678 becomes "512345.68".
        DecimalFormat formateador = new DecimalFormat("##0.00");
        String coord_x = formateador.format(utm_x);
        String coord_y = formateador.format(utm_y);

        CropacIconLoader iconManager = new CropacIconLoader();
        ImageIcon logoIcon = iconManager.icon("logoSIGPAC.gif");
        Image logo = logoIcon.getImage();

        String escalaImpresion = "";

        Layer localizacionLayer = ctxReport.getLayer("Recintos localizados");
        Geometry geometriaRecinto = null;
        // Takes the geometry of the first feature of the located-recintos layer, if that layer
        // exists and holds features.
        if (localizacionLayer != null)
        {
            FeatureCollection localizacionLayerFC = localizacionLayer.getFeatureCollectionWrapper().getUltimateWrappee();
            if (!localizacionLayerFC.getFeatures().isEmpty())
            {
                geometriaRecinto = ((Feature) localizacionLayerFC.getFeatures().
                                     get(0)).
                                    getGeometry();
            }
        }

        try
        {
            HashMap parametros = new HashMap();

            // Without a logged user the holder fields print as single spaces.
            Usuario user = ctxReport.getUsuario();
            if (user != null)
            {
                parametros.put("cifNifUsuario", user.getCifnif());
                // The name is the three parts joined by spaces; a null part is appended as the
                // text "null".
                parametros.put("nombre", new StringBuffer(String.valueOf(user.getNombreRazonSocial())).append(" ").append(user.getPrimerApellido()).append(" ").append(user.getSegundoApellido()).toString());
            }
            else
            {
                parametros.put("cifNifUsuario", " ");
                parametros.put("nombre", " ");
            }

            // Code and description are joined, e.g. 23 and its name give "23 - name".
            parametros.put("provincia", new StringBuffer(String.valueOf(c_pv.toString())).append(" - ").append(d_pv).toString());
            parametros.put("municipio", new StringBuffer().append(c_tm).append(" - ").append(d_tm).toString());
            parametros.put("poligono", new StringBuffer().append(c_pol).toString());
            parametros.put("parcela", new StringBuffer().append(c_par).toString());
            parametros.put("rencat", new StringBuffer().append(anyo_catastro).toString());
            parametros.put("anyo", new StringBuffer().append(anyo_vuelo).toString());
            parametros.put("x", coord_x);
            parametros.put("y", coord_y);
            // The painted map image, not the unused imagen buffer, is what the report prints.
            parametros.put("imagenmapa", mapa);
            // sub-informe
            parametros.put("supusos", suds);

            parametros.put("fechaimp", ctxReport.getFechaImpresion());

            parametros.put("escala", escalaImpresion);
            parametros.put("imagenLogo", logo);
            
            parametros.put("huso", huso_municipio);
            // Passed as a Long, the olive total summed over all recintos.
            parametros.put("numTotalOlivosParcela", new Long(totalRecintos));

            // añadimos el subreport
            Class c = cachedClass;
            // The CropacIconLoader class is looked up once and cached in the static field;
            // relative resource names then resolve against its package.
            if (c == null) {
            	try	{
            		c = Class.forName("org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader");
            	}	catch (ClassNotFoundException e)	{
            		throw new NoClassDefFoundError(e.getMessage());
            	}
            	cachedClass = c;
            }            
            // The compiled sub-report is passed as a stream so the main report can embed the
            // per-use table.
            parametros.put("dirsub", c.getResourceAsStream("subinformeUsosSuperficie.jasper"));

			// By this point cachedClass is already set by the block above, so this lookup reuses
			// it.
			Class c1 = cachedClass;
            if (c1 == null) {
            	try	{
            		c1 = Class.forName("org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader");
            	}	catch (ClassNotFoundException e)	{
            		throw new NoClassDefFoundError(e.getMessage());
            	}
            	cachedClass = c1;
            }                        
            InputStream input = c1.getResourceAsStream("informeSigpac.jasper");

            // Fills the main template with the parameters and uses the recinto rows as its main
            // data source.
            jv = new VisorJasper(JasperManager.fillReport(input, parametros, rds));

            // la ventana del informe ocupa todo el escritorio
            Rectangle tamEscritorio = GraphicsEnvironment.getLocalGraphicsEnvironment().
                    getMaximumWindowBounds();
            // getMaximumWindowBounds leaves out areas such as taskbars, so the viewer fits the
            // usable desktop.
            jv.setSize(tamEscritorio.width, tamEscritorio.height);
            GUIUtil.centreOnScreen(jv);

            jv.setVisible(true);
        }
        catch (Exception ex)
        {
            // Any failure while building parameters or filling the report is only logged and no
            // viewer is shown.
            LOGGER.error("", ex);
        }
    }

    /**
     * Captura los eventos de acci&oacute;n de un bot&oacute;n de activaci&oacute;n y ejecuta el m&eacute;todo
     * generarInformeParcela
     *
     * @param e acci&oacute;n que ha producido el evento
     */
    void botonParcela_actionPerformed(ActionEvent e)
    {
        // The dialog is hidden first so it does not stay in front while the report is built and
        // shown.
        setVisible(false);
        this.generarInformeParcela();
    }

     /**
      * Adds sup to the running total for uso: the first occurrence stores the value, later ones
      * add to it, e.g. 12000 then 3000 for "OLIVAR" leaves 15000.
      */
     private void addSupUso(String uso, Double sup)
    {
        Double superficie = (Double) supUsos.get(uso);

        if (superficie == null)
        {
            supUsos.put(uso, sup);
        }
        else
        {
            supUsos.put(uso, new Double(superficie.doubleValue() + sup.doubleValue()));
        }
    }

     private List reverseList(List l)
    {
        List rl = new ArrayList();
        for (int i = l.size() - 1; i >= 0; i--)
        {
            rl.add(l.get(i));
        }

        return rl;
    }
}
