/*
 * Builds and shows a Jasper parcel report for the current sketch. generarInformeParcela looks up
 * named map layers and walks each enclosure of the sketch in sorted order. For each one it
 * intersects the enclosure with the sketch polygon and counts the olive and nut-tree points
 * inside. The three private cruce methods test the points and update counters held in instance
 * fields, so generarInformeParcela must reset those fields and set the current enclosure codes
 * before calling them. Each enclosure becomes a 45-slot row, and a second pass writes the parcel
 * totals and a rendered map image into every row once all enclosures are counted.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.jump.reports.CroquisDataSource;
import org.obnenia.sig.applications.appCropac.jump.reports.VisorJasper;
import org.obnenia.sig.applications.appCropac.jump.reports.subinformeCropacDS;
import org.obnenia.sig.applications.appCropac.util.RecintosComparator;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;
import org.obnenia.sig.core.renderer.Renderer;

/**
 * Diálogo que, a partir del croquis actual y de los layers de olivos,
 * frutales y recintos, construye y muestra el informe Jasper de la parcela.
 */
public class InformeCropacDialog extends JDialog {

    /**
     * Application context used for layer lookup and area helpers; generarInformeParcela replaces
     * it with the singleton instance before using it, whatever the constructor stored.
     */
    AppCropacApplicationContext appContext;

    JFrame owner;

    /**
     * Report viewer; each call to generarInformeParcela creates a new one and replaces this
     * reference.
     */
    VisorJasper jv;

    String nombreInforme = null;

    /**
     * Per-enclosure counters, reset at the start of each enclosure: auxiliary olives found inside
     * it, then one counter per auxiliary type code (P, p, A, +, a) as handled in
     * cruceOlivosNoIncluidosSIGPAC.
     */
    int numOlivosPorRecinto;

    int numOlivosAdmReemplazado;

    int numOlivosAdicPlantado;

    int numOlivosAdmArrancado;

    int numOlivosAdmNoReemp;

    int numOlivosAdicArrancado;

    /**
     * Parcel-wide totals for the same auxiliary type codes; reset once per report, raised together
     * with the per-enclosure counters, then copied into every row.
     */
    int numTotalOlAdmReemp;

    int numTotalOlAdiPlantado;

    int numTotalOlAdmArrancado;

    int numTotalOlAdmNoReemp;

    int numTotalOlAdiArrancado;

    /**
     * Sum of the five auxiliary-type totals, assigned after the enclosure loop.
     */
    int numTotalOliNoSIGPAC;

    /**
     * Per-enclosure counts of original olives by their TEXTO value: A, S, and every other value.
     */
    int numOrigAdicional;

    int numOrigSustitutivo;

    int numOrigAntes98;

    /**
     * Parcel-wide counterparts of the three original-olive counts; totalOlivosParcela is their
     * sum.
     */
    int totalOlivosN;

    int totalOlivosA;

    int totalOlivosS;

    int totalOlivosParcela;

    // esp tipo frutal tipo=1
    int numAlmendros;

    // tipo=2
    int numAlgarrobos;

    // tipo=3
    int numAvellanos;

    // tipo=4
    int numNogales;

    // tipo=5
    int numPistachos;

    // tipo=6
    int numOlivosNoSIGO;

    // tipo=7
    int numOtrasEspecies;

    /**
     * Number of nut-tree points found inside any enclosure, whatever their species code, including
     * codes outside 1 to 7 that have no counter of their own.
     */
    int numTotalFrutalesCascara;

    /**
     * Auxiliary plus original olives for the current enclosure, computed after all of its points
     * have been tested.
     */
    int numTotalOlivosOrRecinto;

    /**
     * Sequence number given to each auxiliary olive row; set to 1 per report and carried across
     * enclosures. The loop variable i in generarInformeParcela is a local that hides this field,
     * so the cruce method sees only this counter.
     */
    int i;

    /**
     * Codes of the enclosure being processed; cruceOlivosNoIncluidosSIGPAC copies them into each
     * olive row, so they must be set before that method runs for the enclosure.
     */
    String c_poligono;

    String c_parcela;

    String c_recinto;

    String c_provincia;

    String c_municipio;

    Layer olivosAuxiliarParaImagen;

    /**
     * Auxiliary olive features found inside the sketch; entries are only appended and no method
     * here clears the list, so it grows across reports made with the same dialog.
     */
    List olivosCroquis = new ArrayList();

    /**
     * Row being built for a single auxiliary olive; set to null once it is handed to vectorOlivos.
     */
    Vector vectorOlivosAux;

    /**
     * One 9-slot row per auxiliary olive (province, municipality, polygon, parcel, enclosure, x,
     * y, type, sequence), recreated per report and read to build the olive subreport.
     */
    Vector vectorOlivos;

    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.dialogs.InformeCropacDialog");

    /**
     * Used only as an anchor for loading compiled report resources by relative name; loaded lazily
     * and kept in a static field shared by every dialog instance.
     */
    static Class cargadorIconos;;

    /**
     * jbInit has nothing to initialise; any exception from it is logged and construction still
     * completes.
     */
    public InformeCropacDialog(JFrame frame, String title, boolean modal) {

        super(frame, title, modal);
        this.owner = frame;

        try {
            jbInit();
        } catch (Exception ex) {
            LOGGER.error("InformeCropacDialog", ex);
        }
    }

    /**
     * Constructor.
     * 
     * @param owner
     *                Es el frame desde el cual se crea.
     * @param contexto
     *                Tiene el apliaicionContext.
     */
    public InformeCropacDialog(JFrame owner, AppCropacApplicationContext contexto) {

        // Opens non-modal with a fixed title.
        this(owner, "Generación de Informe", false);
        this.appContext = contexto;
    }

    /**
     * Método de inicialización del diálogo.
     * 
     * @throws Exception
     *                 Excepción que se lanza al inicializar los distintos
     *                 componentes del diálogo.
     */
    private void jbInit() throws Exception {

    }

    /**
     * Generates and displays the report. Control runs from layer lookup, through per-enclosure
     * counting, to a second pass that fills in parcel totals and the map image. It then fills the
     * Jasper report from the parameter map and the row data source. Only JRException is caught
     * here; other runtime exceptions raised outside the per-feature catches propagate to the
     * caller.
     */
    public void generarInformeParcela() {

        LOGGER.info("Generando informe de la parcela");
        this.appContext = AppCropacApplicationContext.getInstance();

        // listaLayersImagen holds the layers drawn into the map image; listaLayers holds the
        // layers whose busy monitors are disabled. The "Olivar" layer goes only into the second
        // list, so its points are counted but not drawn.
        ArrayList listaLayersImagen = new ArrayList();
        ArrayList listaLayers = new ArrayList();

        // Se obtienen los layers que intervienen en la generación de croquis y
        // los que deben servir de imagen.
        Layer olivosAux = this.appContext.getLayer("Olivar Parcela Agricola");
        Layer frutales = this.appContext.getLayer("Frutales de Cáscara");
        Layer olivosCropac = this.appContext.getLayer("Olivar");
        Layer olivosNCropac = this.appContext
                .getLayer("Olivos Antes del 01/05/1998");
        Layer olivosSCropac = this.appContext.getLayer("Olivos Sustitutivos");
        Layer olivosACropac = this.appContext.getLayer("Olivos Adicionales");
        Layer locCroquis = this.appContext.getLayer("Parcela Croquis");
        Layer recintos = this.appContext.getLayer("Recintos SigPac");
        Layer orto = this.appContext
                .getLayer("Ortofoto 1:5.000  B/N 2001/03");

        // A layer that the context does not return is left out of both rendering and busy-monitor
        // handling.
        if (olivosAux != null) {
            listaLayersImagen.add(olivosAux);
            listaLayers.add(olivosAux);
        }
        if (frutales != null) {
            listaLayersImagen.add(frutales);
            listaLayers.add(frutales);
        }
        if (locCroquis != null) {
            listaLayersImagen.add(locCroquis);
            listaLayers.add(locCroquis);
        }
        if (olivosCropac != null) {
            listaLayers.add(olivosCropac);
        }
        if (olivosNCropac != null) {
            listaLayersImagen.add(olivosNCropac);
            listaLayers.add(olivosNCropac);
        }
        if (olivosSCropac != null) {
            listaLayersImagen.add(olivosSCropac);
            listaLayers.add(olivosSCropac);
        }
        if (olivosACropac != null) {
            listaLayersImagen.add(olivosACropac);
            listaLayers.add(olivosACropac);
        }
        if (recintos != null) {
            listaLayersImagen.add(recintos);
            listaLayers.add(recintos);
        }
        if (orto != null) {
            listaLayersImagen.add(orto);
            listaLayers.add(orto);
        }
        // Turns off the busy monitors of the listed layers while the report is built; the returned
        // map holds their previous state and goes back to restauraBusyMonitors after the report is
        // filled.
        HashMap hm = this.appContext.deshabilitaBusyMonitors(listaLayers);

        CroquisDataSource croquisds = new CroquisDataSource();
        // Pattern "##0.00" gives at least one integer digit and two decimals. Some locales use a
        // comma as the decimal separator, so results are passed through replace(',', '.'), turning
        // 1,50 into 1.50.
        DecimalFormat formateador = new DecimalFormat("##0.00");

        try {

            // Préparación de los valores a imprimir.
            Date fecha = new Date();
            // Date.getMonth is zero-based, hence the +1, and getYear is offset from 1900. Only the
            // month is zero-padded: day 5 of month 3 prints as "5/03/" followed by the year.
            int mes = (fecha.getMonth() + 1);
            String mesString = (new Integer(mes)).toString();
            if (mes < 10) {
                mesString = new StringBuffer("0").append(mesString).toString();
            }

            String fechaString = new StringBuffer(String.valueOf(fecha
                    .getDate())).append("/").append(mesString).append("/")
                    .append(fecha.getYear() + 1900).toString();

            // Data set del Informe de Parcela.

            Usuario userCroquis = this.appContext.getUsuario();

            vectorOlivos = new Vector();

            Map hs = new HashMap();
            hs.put("cifnif", userCroquis.getCifnif());//$NON-NLS-1$

            // When both surnames are empty the name is used alone; otherwise the name and both
            // surnames are joined with single spaces.
            if (userCroquis.getPrimerApellido().equals("")
                    && userCroquis.getSegundoApellido().equals(""))
                hs.put("nombreRazonSocial", userCroquis.getNombreRazonSocial());
            else
                hs.put("nombreRazonSocial", new StringBuffer(String
                        .valueOf(userCroquis.getNombreRazonSocial())).append(
                        " ").append(userCroquis.getPrimerApellido()).append(
                        " ").append(userCroquis.getSegundoApellido()).toString());//$NON-NLS-1$

            hs.put("fecha", fechaString);

            Croquis croquisActual = this.appContext.getCroquis();

            hs.put("numeroParcela", croquisActual.getIdParcela());//$NON-NLS-1$
            hs.put("superficieDeclarada", croquisActual
                    .getSuperficieDeclarada());

            subinformeCropacDS subCropac = new subinformeCropacDS();

            // The compiled subreport is passed as an open stream in the dirSub parameter;
            // getResourceAsStream resolves the name relative to the loaded class's package. A
            // failed class lookup becomes a NoClassDefFoundError, which this method does not
            // catch.
            if (cargadorIconos == null) {
                try {
                    cargadorIconos = Class
                            .forName("org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            hs.put("dirSub", cargadorIconos
                    .getResourceAsStream("subinformeCropac.jasper"));

            // Añadiendo los datos del cultivo / variedad / impreso

            String dCultivo = croquisActual.getCultivoBean().getDCultivo();
            String dVariedad = "";

            // Any NullPointerException while reading the variety, such as a missing variety bean,
            // leaves dVariedad as an empty string.
            try {
                dVariedad = croquisActual.getVariedadBean().getDVariedad();
            } catch (NullPointerException npe) {
            }

            String cImpreso = croquisActual.getImpresoBean().getDImpreso();

            Vector vectorCroquis = new Vector();

            double totAreaAux = 0;
            double totAreaDeclAux = 0;

            String idRecinto;
            Feature recinto;
            String idRec;
            Geometry gRecinto;
            Geometry gCroquis;
            Geometry gIntersects = null;
            Envelope envelope;
            double areaRecintoMetros;
            double areaEnHectareasRecinto;
            String areaEnHectareasRecintoDecimales;
            String areaRecintoEnCroquisDecimales;
            Double areaRecintoEnCroquis;
            double areaRecintoCroquis;
            String c_uso;

            c_poligono = "";
            c_parcela = "";
            c_recinto = "";
            c_provincia = "";
            c_municipio = "";

            c_uso = "";
            areaEnHectareasRecintoDecimales = "";
            areaRecintoEnCroquisDecimales = "";

            // Runs before getMapIdRecinto_Recinto so that the enclosure map reflects the current
            // sketch.
            croquisActual.generaMapaCroquisRecintos();

            Object[] idRecintos = croquisActual.getMapIdRecinto_Recinto()
                    .keySet().toArray();

            // Sorting with RecintosComparator fixes the order of the rows in the report.
            Arrays.sort(idRecintos, new RecintosComparator());

            // Starts the auxiliary olive sequence at 1 for this report.
            i = 1;

            // BLUCLE SOBRE RECINTOS
            totalOlivosN = 0;
            totalOlivosA = 0;
            totalOlivosS = 0;
            totalOlivosParcela = 0;

            // Parcel-wide totals are reset once here; the per-enclosure counters are reset inside
            // the loop.
            numTotalOlAdiArrancado = 0;
            numTotalOlAdiPlantado = 0;
            numTotalOlAdmArrancado = 0;
            numTotalOlAdmNoReemp = 0;
            numTotalOlAdmReemp = 0;

            // The species counters are reset only here, not per enclosure. Slots 29 to 35 of each
            // row therefore hold running totals up to and including that enclosure: 2 almonds in
            // the first enclosure and 1 in the second give 2, then 3.
            numAlmendros = 0;
            numAlgarrobos = 0;
            numAvellanos = 0;
            numNogales = 0;
            numPistachos = 0;
            numOlivosNoSIGO = 0;
            numOtrasEspecies = 0;
            numTotalFrutalesCascara = 0;

            List featuresList;
            Iterator iter;

            Iterator featuresListIt;
            // This loop's i is a local and hides the field i used as the olive sequence number.
            for (int i = 0; i < idRecintos.length; i++) {

                // The sorted key object is converted to a String before it is used to look up the
                // enclosure feature.
                idRecinto = (new StringBuffer("")).append(idRecintos[i])
                        .toString();

                recinto = (Feature) croquisActual.getMapIdRecinto_Recinto()
                        .get(idRecinto);

                // Each attribute is turned into text with toString, so every one of these
                // attributes must be present on the enclosure feature.
                c_provincia = recinto.getAttribute("C_PV").toString();
                c_municipio = recinto.getAttribute("C_TM").toString();
                c_poligono = recinto.getAttribute("C_POL").toString();
                c_recinto = recinto.getAttribute("C_REC").toString();
                c_parcela = recinto.getAttribute("C_PAR").toString();
                c_uso = recinto.getAttribute("C_USO").toString();

                // recogiendo la geometria del recinto
                gRecinto = recinto.getGeometry();
                // The geometry's area is converted by metros2hectareas, then formatted with two
                // decimals and a dot separator.
                areaRecintoMetros = recinto.getGeometry().getArea();

                areaEnHectareasRecinto = this.appContext
                        .metros2hectareas(areaRecintoMetros);

                areaEnHectareasRecintoDecimales = this.appContext
                        .a2Decimales(areaEnHectareasRecinto).replace(',', '.');

                // averiguando el area del recinto en el croquis
                Map mapaAreasRecintos = croquisActual
                        .getMapIdRecinto_AreaEnCroquis();
                // The area map is keyed by calculaID of the feature, not by the sorted key used to
                // find it.
                idRec = this.appContext.calculaID(recinto);
                System.out.println(idRec);

                // recogiendo el poligono del croquis
                gCroquis = ((Feature) (this.appContext.getFeatureCollection(
                        "Parcela Croquis").getFeatures().get(0)))
                        .getGeometry();

                // interseccion del poligono croquis frente a la geometria de
                // recinto

                gIntersects = null;
                // If the intersection fails, gIntersects stays null. Each cruce call then throws
                // on contains, the per-feature catch logs it, and the enclosure ends up with zero
                // counts.
                try {
                    gIntersects = gRecinto.intersection(gCroquis);
                } catch (Exception ex) {
                    LOGGER.error(ex.toString());

                }

                // Recuperación del envelope del croquis para
                // limitar el número de olivos tratados durante el cruce
                // con cada recinto.

                envelope = gCroquis.getEnvelopeInternal();
                // Para cada olivo y frutal se comprueba si se encuentra
                // incluido en la intersección del recinto con el croquis
                // y en caso afirmativo se incrementan los contadores.
                numOlivosPorRecinto = 0;
                numTotalOlivosOrRecinto = 0;
                numOlivosAdmReemplazado = 0;
                numOlivosAdicPlantado = 0;
                numOlivosAdmArrancado = 0;
                numOlivosAdmNoReemp = 0;
                numOlivosAdicArrancado = 0;
                numOrigAdicional = 0;
                numOrigSustitutivo = 0;
                numOrigAntes98 = 0;

                // The query by the sketch envelope only narrows the candidates; the exact test is
                // the contains check against the intersection. The Olivar layer is queried on its
                // innermost wrapped collection, the other layers on their direct wrappee.
                featuresList = (olivosCropac.getFeatureCollectionWrapper()
                        .getUltimateWrappee()).query(envelope);
                System.out.println(featuresList.size());
                Iterator iterador;
                iter = featuresList.iterator();
                Feature olivoOriginal;
                while (iter.hasNext()) {
                    olivoOriginal = (Feature) (iter.next());
                    try {

                        // When the intersection has several parts, each part is tested against the
                        // point on its own.
                        if (gIntersects instanceof GeometryCollection) {
                            Geometry geometryAux;
                            for (int j = 0; j < gIntersects.getNumGeometries(); j++) {
                                geometryAux = gIntersects.getGeometryN(j);
                                cruceOlivosOriginales(geometryAux, olivoOriginal);
                            }
                        } else {
                            cruceOlivosOriginales(gIntersects, olivoOriginal);
                        }
                    } catch (Exception ex) {
                        // A failure on one feature is logged and skipped, so the rest of the
                        // enclosure's features are still counted.
                        LOGGER.error(ex.toString());
                    }

                }

                List featuresOlivosAuxList = (olivosAux
                        .getFeatureCollectionWrapper()).getWrappee().query(
                        envelope);
                iterador = featuresOlivosAuxList.iterator();

                Feature olivoAuxiliar;
                while (iterador.hasNext()) {
                    olivoAuxiliar = (Feature) (iterador.next());
                    try {

                        if (gIntersects instanceof GeometryCollection) {
                            Geometry geometryAux;
                            for (int j = 0; j < gIntersects.getNumGeometries(); j++) {
                                geometryAux = gIntersects.getGeometryN(j);
                                cruceOlivosNoIncluidosSIGPAC(geometryAux,
                                        olivoAuxiliar);
                            }
                        } else {
                            cruceOlivosNoIncluidosSIGPAC(gIntersects,
                                    olivoAuxiliar);
                        }
                    } catch (Exception ex) {
                        LOGGER.error(ex.toString());
                    }
                }

                // A missing nut-tree layer gives an empty list, so no nut trees are counted.
                featuresList = frutales == null ? new ArrayList()
                        : (frutales.getFeatureCollectionWrapper())
                                .getWrappee().query(envelope);
                featuresListIt = featuresList.iterator();
                Feature frutal;
                while (featuresListIt.hasNext()) {
                    frutal = (Feature) (featuresListIt.next());
                    try {

                        if (gIntersects instanceof GeometryCollection) {
                            Geometry geometryAux;
                            for (int j = 0; j < gIntersects.getNumGeometries(); j++) {
                                geometryAux = gIntersects.getGeometryN(j);
                                cruceFrutales(geometryAux, frutal);
                            }
                        } else {
                            cruceFrutales(gIntersects, frutal);
                        }
                    } catch (Exception ex) {
                        LOGGER.error(ex.toString());
                    }
                }

                // Area of this enclosure inside the sketch, as stored by the sketch; the map must
                // hold a Double under idRec.
                areaRecintoEnCroquis = (Double) (mapaAreasRecintos.get(idRec));
                areaRecintoCroquis = Double.parseDouble(areaRecintoEnCroquis
                        .toString());
                areaRecintoEnCroquisDecimales = this.appContext.a2Decimales(
                        areaRecintoEnCroquis).replace(',', '.');

                // This local hides the field vectorOlivos for the rest of the loop body; the field
                // is read again after the loop.
                Vector vectorOlivos;
                String superfOleicaDec = "0.0";
                vectorOlivos = new Vector();

                // Slots 0 to 7 hold this enclosure's original and auxiliary counts and slot 8 its
                // area in the sketch; this is the layout passed to calculaSuperficieOleicola.
                vectorOlivos.add(0, new Integer(numOrigAdicional)); // A
                vectorOlivos.add(1, new Integer(numOrigSustitutivo)); // S
                vectorOlivos.add(2, new Integer(numOrigAntes98)); // N
                vectorOlivos.add(3, new Integer(numOlivosAdmReemplazado)); // P
                vectorOlivos.add(4, new Integer(numOlivosAdicPlantado)); // p
                vectorOlivos.add(5, new Integer(numOlivosAdmArrancado)); // A
                vectorOlivos.add(6, new Integer(numOlivosAdmNoReemp)); // +
                vectorOlivos.add(7, new Integer(numOlivosAdicArrancado)); // a
                vectorOlivos.add(8, new Double(areaRecintoCroquis));

                double superfOlDec = this.appContext
                        .calculaSuperficieOleicola(vectorOlivos);
                superfOleicaDec = formateador.format(superfOlDec).replace(
                        ',', '.');

                // totAreaAux sums the enclosure areas in hectares; totAreaDeclAux sums their areas
                // inside the sketch.
                totAreaAux = areaEnHectareasRecinto + totAreaAux;
                totAreaDeclAux = areaRecintoCroquis + totAreaDeclAux;

                // Rellenando los datos para el INFORME GENERAL (principal)

                Vector vectorRecinto = new Vector();

                // For example, 4 auxiliary olives plus 2 A, 1 S and 3 other originals give 10.
                numTotalOlivosOrRecinto = numOlivosPorRecinto
                        + numOrigAdicional + numOrigSustitutivo + numOrigAntes98;
                // Null slots hold values known only after every enclosure has been counted; the
                // pass after the loop sets them. Slot numbers must stay in step with that pass and
                // with the 45-field array given to croquisds.
                vectorRecinto.add(0, null);// imagen (a rellenar mas tarde)
                vectorRecinto.add(1, cImpreso);
                vectorRecinto.add(2, dCultivo);
                vectorRecinto.add(3, dVariedad);
                vectorRecinto.add(4, null);// sup. ret.Ayudas
                vectorRecinto.add(5, c_provincia);
                vectorRecinto.add(6, c_municipio);
                vectorRecinto.add(7, c_poligono);
                vectorRecinto.add(8, c_parcela);
                vectorRecinto.add(9, c_recinto);
                vectorRecinto.add(10, areaEnHectareasRecintoDecimales);
                vectorRecinto.add(11, areaRecintoEnCroquisDecimales);
                vectorRecinto.add(12, c_uso);
                vectorRecinto.add(13, null);// sup. total croquis (a rellenar
                                            // mas tarde)
                vectorRecinto.add(14, null);// sup. decl. (a rellenar mas tarde)
                vectorRecinto.add(15, null);// sup. a cobrar
                vectorRecinto.add(16, String.valueOf(numOlivosPorRecinto));// numero
                                                                           // de
                                                                           // olivos
                                                                           // del
                                                                           // layer
                                                                           // auxiliar
                vectorRecinto.add(17, String.valueOf(numOrigAdicional));// A
                vectorRecinto.add(18, String.valueOf(numOrigSustitutivo));// S
                vectorRecinto.add(19, String.valueOf(numOrigAntes98));// N
                vectorRecinto.add(20, String.valueOf(numOlivosAdmReemplazado));// P
                vectorRecinto.add(21, String.valueOf(numOlivosAdicPlantado));// p
                vectorRecinto.add(22, String.valueOf(numOlivosAdmArrancado));// A
                vectorRecinto.add(23, String.valueOf(numOlivosAdmNoReemp));// +
                vectorRecinto.add(24, String.valueOf(numOlivosAdicArrancado));// a
                vectorRecinto.add(25, null);// total olivos N parcela
                vectorRecinto.add(26, null);// total olivos A parcela
                vectorRecinto.add(27, null);// total olivos S parcela
                vectorRecinto.add(28, null);// total olivos parcela
                vectorRecinto.add(29, String.valueOf(numAlmendros));
                vectorRecinto.add(30, String.valueOf(numAlgarrobos));
                vectorRecinto.add(31, String.valueOf(numAvellanos));
                vectorRecinto.add(32, String.valueOf(numNogales));
                vectorRecinto.add(33, String.valueOf(numPistachos));
                vectorRecinto.add(34, String.valueOf(numOlivosNoSIGO));
                vectorRecinto.add(35, String.valueOf(numOtrasEspecies));
                vectorRecinto.add(36, null);// suma numTotalFrutalesCascara
                vectorRecinto.add(37, superfOleicaDec);
                vectorRecinto.add(38, new Integer(numTotalOlivosOrRecinto));
                vectorRecinto.add(39, null);// total OlAdmReemplazado
                vectorRecinto.add(40, null);// total olivos Adic Plantados
                vectorRecinto.add(41, null);// total olivos Adm Arrancados
                vectorRecinto.add(42, null);// total olivos Adm No Reemplazado
                vectorRecinto.add(43, null);// total olivos Adic Arrancados
                vectorRecinto.add(44, null);// total olivos no SIGPAC

                vectorCroquis.add(vectorRecinto);

            } // fin del bucle de recintos

            // The summed areas are formatted with two decimals and a dot separator.
            String sTotAreaAuxHect = this.appContext.a2Decimales(totAreaAux)
                    .replace(',', '.');
            String sTotAreaDeclAuxHect = this.appContext.a2Decimales(
                    totAreaDeclAux).replace(',', '.');
            // The parcel olive total counts original olives only.
            totalOlivosParcela = totalOlivosN + totalOlivosA + totalOlivosS;

            // For example, totals of 1, 2, 0, 3 and 1 give 7; auxiliary olives with any other type
            // code are not part of this sum.
            numTotalOliNoSIGPAC = numTotalOlAdmReemp + numTotalOlAdiPlantado
                    + numTotalOlAdmArrancado + numTotalOlAdmNoReemp
                    + numTotalOlAdiArrancado;

            // IMAGEN DE FONDO DEL MAPA DEL INFORME DE PARCELA
            BufferedImage mapa = new BufferedImage(620, 650,
                    BufferedImage.TYPE_INT_RGB);
            // A white 620 by 650 background is painted first, so areas that no layer covers come
            // out white.
            Graphics2D g = (Graphics2D) mapa.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 620, 650);

            // Definición del envelope para el zoom en el
            // renderizado de las entidades geográficas a imprimir.
            List l = this.appContext.getFeatureCollection("Parcela Croquis")
                    .getFeatures();
            // zoom is the envelope of all sketch features, so the rendered map is framed on the
            // sketch.
            Feature[] features = (Feature[]) (l.toArray(new Feature[l.size()]));
            Envelope zoom = this.appContext
                    .getEnvelopeIncludeAllFeatures(features);

            List modelLayers;
            modelLayers = ModelJump2CoreModel.transform(listaLayersImagen);

            Renderer renderizador = new Renderer(zoom);
            renderizador.paint(g, mapa.getWidth(), mapa.getHeight(),
                    modelLayers);

            // Se completan los datos de cada recinto con la imagen y los
            // totales de la parcela.
            iter = vectorCroquis.iterator();
            while (iter.hasNext()) {
                Vector v = (Vector) iter.next();
                // Every row receives the same image object and the same parcel totals; slots 4 and
                // 14 both take the declared area.
                v.set(0, mapa);
                v.set(4, String.valueOf(croquisActual
                        .getSuperficieDeclarada()));
                v.set(13, sTotAreaAuxHect);
                v.set(14, String.valueOf(croquisActual
                        .getSuperficieDeclarada()));
                v.set(25, String.valueOf(totalOlivosN));
                v.set(26, String.valueOf(totalOlivosA));
                v.set(27, String.valueOf(totalOlivosS));
                v.set(28, String.valueOf(totalOlivosParcela));
                v.set(36, String.valueOf(numTotalFrutalesCascara));
                v.set(39, String.valueOf(numTotalOlAdmReemp));
                v.set(40, String.valueOf(numTotalOlAdiPlantado));
                v.set(41, String.valueOf(numTotalOlAdmArrancado));
                v.set(42, String.valueOf(numTotalOlAdmNoReemp));
                v.set(43, String.valueOf(numTotalOlAdiArrancado));
                v.set(44, new Integer(numTotalOliNoSIGPAC));

                // The 45 values are passed in slot order, which must match the column order of the
                // data source.
                croquisds
                        .add(new Object[] { v.get(0), v.get(1), v.get(2),
                                v.get(3), v.get(4), v.get(5), v.get(6),
                                v.get(7), v.get(8), v.get(9), v.get(10),
                                v.get(11), v.get(12), v.get(13), v.get(14),
                                v.get(15), v.get(16), v.get(17), v.get(18),
                                v.get(19), v.get(20), v.get(21), v.get(22),
                                v.get(23), v.get(24), v.get(25), v.get(26),
                                v.get(27), v.get(28), v.get(29), v.get(30),
                                v.get(31), v.get(32), v.get(33), v.get(34),
                                v.get(35), v.get(36), v.get(37), v.get(38),
                                v.get(39), v.get(40), v.get(41), v.get(42),
                                v.get(43), v.get(44) });
            }

            // Generación del dataset del subinforme Olivos

            Iterator iterOlivos = vectorOlivos.iterator();
            // Iterates the field vectorOlivos filled by cruceOlivosNoIncluidosSIGPAC, not the
            // per-enclosure local of the same name; rows without an x or y coordinate are left out
            // of the subreport.
            while (iterOlivos.hasNext()) {
                Vector element = (Vector) iterOlivos.next();
                if (element.get(5) != null && element.get(6) != null)
                    subCropac
                            .add(new Object[] { element.get(0),
                                    element.get(1), element.get(2),
                                    element.get(3), element.get(4),
                                    element.get(5), element.get(6),
                                    element.get(7), element.get(8) });
            }

            hs.put("subCropac", subCropac);
            if (cargadorIconos == null) {
                try {
                    cargadorIconos = Class
                            .forName("org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            InputStream input = cargadorIconos
                    .getResourceAsStream("informeCropac.jasper");
            // Fills the main report with the parameters, which include the subreport stream and
            // the subreport data source, and with the row data source, then wraps the result in
            // the viewer.
            jv = new VisorJasper(JasperManager.fillReport(input, hs, croquisds));
            this.appContext.restauraBusyMonitors(hm);
            // The viewer is sized to the usable desktop area and centred before it is shown.
            Rectangle tamEscritorio = GraphicsEnvironment
                    .getLocalGraphicsEnvironment().getMaximumWindowBounds();
            jv.setSize(tamEscritorio.width, tamEscritorio.height);

            GUIUtil.centreOnScreen(jv);
            jv.setVisible(true);

        } catch (JRException ex) {
            LOGGER.error("Error al generar el informe", ex);
        }
    }

    /**
     * Counts an auxiliary olive when the given geometry contains it, reading its type from C_TIPO.
     * The feature geometry is cast to Point, so a non-point feature raises ClassCastException,
     * which the caller logs. Each match appends one row to vectorOlivos with the current enclosure
     * codes and the next sequence number, and raises numOlivosPorRecinto. Only the codes +, p, a,
     * A and P also raise their per-enclosure and parcel counters; the comparison is
     * case-sensitive, so p and P are distinct.
     */
    private void cruceOlivosNoIncluidosSIGPAC(Geometry gIntersects,
            Feature olivoAuxiliar) {
        if (gIntersects.contains(olivoAuxiliar.getGeometry())) {

            String tipo = olivoAuxiliar.getAttribute("C_TIPO").toString();

            Point p = (Point) olivoAuxiliar.getGeometry();

            Coordinate[] coords = p.getCoordinates();

            // Rellenando vector con:
            // Recinto del olivo, coordenadas, tipo
            // y secuencial (contador creado)
            vectorOlivosAux = new Vector();

            vectorOlivosAux.add(0, c_provincia);
            vectorOlivosAux.add(1, c_municipio);
            vectorOlivosAux.add(2, c_poligono);
            vectorOlivosAux.add(3, c_parcela);
            vectorOlivosAux.add(4, c_recinto);
            vectorOlivosAux.add(5, new Double(coords[0].x).toString());
            vectorOlivosAux.add(6, new Double(coords[0].y).toString());
            vectorOlivosAux.add(7, tipo);
            // With i at 3, this row gets "3" and the next match gets "4".
            vectorOlivosAux.add(8, new String(
                    (new StringBuffer("")).append(i).toString()));

            this.i++;

            vectorOlivos.add(vectorOlivosAux);
            vectorOlivosAux = null;// ya se lo he pasado como hijo
                                   // del principal
            if (tipo.equals("+")) {
                numOlivosAdmNoReemp++;
                numTotalOlAdmNoReemp++;
            } else if (tipo.equals("p")) {
                numOlivosAdicPlantado++;
                numTotalOlAdiPlantado++;
            } else if (tipo.equals("a")) {
                numOlivosAdicArrancado++;
                numTotalOlAdiArrancado++;
            } else if (tipo.equals("A")) {
                numOlivosAdmArrancado++;
                numTotalOlAdmArrancado++;
            } else if (tipo.equals("P")) {
                numOlivosAdmReemplazado++;
                numTotalOlAdmReemp++;
            }
            olivosCroquis.add(olivoAuxiliar);
            numOlivosPorRecinto++;
        }
    }

    /**
     * Counts an original olive by its TEXTO attribute, upper-cased first so that "a" and "A" both
     * count as A. S counts as substitute; any other value, including an empty one, goes to
     * numOrigAntes98 and totalOlivosN. Each match raises one per-enclosure counter and the
     * matching parcel total.
     */
    private void cruceOlivosOriginales(Geometry gIntersects,
            Feature olivoOriginal) {
        if (gIntersects.contains(olivoOriginal.getGeometry())) {// esta
                                                                // dentro
                                                                // del
                                                                // recinto
            String tipoOlOriginal = olivoOriginal.getAttribute("TEXTO")
                    .toString().toUpperCase();
            if (tipoOlOriginal.equals("A")) {
                numOrigAdicional++;// POR RECINTO
                totalOlivosA++;
            } else if (tipoOlOriginal.equals("S")) {
                numOrigSustitutivo++;// POR RECINTO
                totalOlivosS++;
            } else if (tipoOlOriginal != null) {
                numOrigAntes98++;// POR RECINTO
                totalOlivosN++;
            }
        }
    }

    /**
     * Counts a nut-tree point by its ESPECIE attribute, which must be a Double; intValue truncates
     * it, so 3.0 selects case 3. Codes 1 to 7 each raise one species counter and other codes raise
     * none, yet every contained point raises numTotalFrutalesCascara. A non-Double attribute
     * throws ClassCastException, which the caller catches and logs.
     */
    private void cruceFrutales(Geometry gIntersects, Feature frutal) {
        if (gIntersects.contains(frutal.getGeometry())) {// esta
                                                         // dentro
                                                         // del
                                                         // recinto
            switch (((Double) frutal.getAttribute("ESPECIE")).intValue()) {
            case 1:
                numAlmendros++;
                break;
            case 2:
                numAlgarrobos++;
                break;
            case 3:
                numAvellanos++;
                break;
            case 4:
                numNogales++;
                break;
            case 5:
                numPistachos++;
                break;
            case 6:
                numOlivosNoSIGO++;
                break;
            case 7:
                numOtrasEspecies++;
                break;

            }
            numTotalFrutalesCascara++;

        }
    }
}
