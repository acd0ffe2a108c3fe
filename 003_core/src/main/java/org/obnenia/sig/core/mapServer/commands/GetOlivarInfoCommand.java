/*
 * Answers a map click by turning a pixel position into a small box in map coordinates, finding the
 * features of each requested queryable layer that touch that box, and rendering their attributes
 * as HTML table rows. execute reads every parameter from request values, or from request
 * attributes when a "session" attribute is present. It converts the pixel with pix2world, widens
 * it with getBoxInModelCoordinates, and passes the box to layerToSpecifiedFeaturesMap, which calls
 * intersectingFeatures for each layer. Each found feature is rendered by generaAtributos, which
 * first fills the shared instance fields refSIGO, refSIGPAC, tipoOlivo, fechaPlantacion and the
 * coordinates, then writes them out. In session mode the HTML is returned in a one-element array;
 * otherwise it is written as plain text through sendResponse.
 */
package org.obnenia.sig.core.mapServer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.geom.EnvelopeIntersector;

import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;
import org.obnenia.sig.core.mapServer.catalog.MapServerCatalog;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Obtener información de elementos.
 * Este comando sirve al propósito de obtener información, mediante los atributos consultables
 * de las capas, de elementos existentes en un punto dado por las coordenadas pasadas
 * como parámetro.
 * 
 */
public class GetOlivarInfoCommand extends ServletCommand {
    
    private static final Logger LOGGER = Logger.getLogger(GetOlivarInfoCommand.class.getName());
    
    
    /**
     * Variables para la identificación de los atributos que se visualizarán
     */
    
    // Atributos por referencia SIGOLIVO
    private static final String PROV = "PROV";
    /**
     * Attribute names are matched with case-sensitive equals in generaAtributos; PROV, MUN, POL
     * and PARC fill slots 0 to 3 of refSIGO in that order, which is also the column order
     * Provincia, Municipio, Polígono, Parcela of the rendered table.
     */
    private static final String MUN = "MUN";
    private static final String POL = "POL";
    private static final String PARC = "PARC";
    
    // Atributos por referencia SIGPAC
    private static final String PROV_SP = "PROV_SP";
    /**
     * The SIGPAC names fill refSIGPAC slots 0 to 4 in declaration order; R_SP lands in slot 4,
     * shown under the Recinto column.
     */
    private static final String MUN_SP = "MUN_SP";
    private static final String POL_SP = "POL_SP";
    private static final String PARC_SP = "PARC_SP";
    private static final String REC_SP = "R_SP";
    
    // Tipo de olivo y fecha de plantación
    private static final String TIPO_OLIVO = "TEXTO";
    /**
     * TIPO_OLIVO names the attribute read for the olive type, whose value getTipoOlivo maps to one
     * of these three labels; TIPO_N also acts as the marker that makes generaAtributos replace the
     * planting date with FPLANTACION_TIPO_N.
     */
    private static final String TIPO_N = "Olivo Antes del 01-mayo-1998";
    private static final String TIPO_S = "Olivo Sustitutivo";
    private static final String TIPO_A = "Olivo Adicional";
    private static final String FPLANTACION = "FPLANTACION";
    /**
     * Fixed planting-date text used both when the FPLANTACION value is empty and whenever the type
     * resolves to TIPO_N.
     */
    private static final String FPLANTACION_TIPO_N = "Antes del 01-mayo-1998";
    
    // Coordenadas UTM
    private static final String COORD_X = "X";
    /**
     * Attribute names whose values are shown, through toString, in the UTM X and UTM Y rows.
     */
    private static final String COORD_Y = "Y";
    
    
    /**
     * Layer name given to the constructor; "OLIVAR" when the command is built through the
     * no-argument constructor.
     */
    private String LAYER_OLIVOS;
    
    // Estructuras para guardar los datos
    Object[] refSIGO = new Object[4];
    /**
     * Per-feature scratch state written by generaAtributos while reading attributes and read back
     * when it builds the HTML; it is reset at the start of each call so values from one feature do
     * not carry into the next. Slots with no matching attribute stay null, and Java string
     * concatenation prints them as the text "null".
     */
    Object[] refSIGPAC = new Object[5];
    String tipoOlivo = "";
    String fechaPlantacion = "";
    String coord_x = "";
    String coord_y = "";
    
    /**
     * Session of the current request, stored by execute so that generaAtributos can save the
     * rendered feature into it; generaAtributos therefore depends on execute having set it first.
     */
    SessionDataIF sesionUsuario = null;

    /**
     * Crea un nuevo comando GetOlivarInfoCommand para la capa OLIVAR
     * (la factoria de comandos usa este constructor).
     */
    public GetOlivarInfoCommand() {
        this("OLIVAR");
    }

    /**
     * Crea un nuevo comando GetOlivarInfoCommand.
     */
    public GetOlivarInfoCommand(String layerOlivos) {
        super();
        LAYER_OLIVOS = layerOlivos;
    }        
    
    
    /**
     * Reads the request parameters, finds the features under the clicked pixel in each requested
     * layer and builds an HTML fragment. It returns a one-element array holding the HTML when the
     * request carries a "session" attribute; otherwise it writes the HTML to the response and
     * returns null. Parsing of bbox, width, height, x and y happens before the try block, so a
     * missing or non-numeric value escapes as a runtime exception instead of producing the error
     * row.
     */
    public Object[] execute(ContextDataIF requestContext,
                            SessionDataIF sesionUsuario,
                            ResponseDataIF response,
                            SIIAForm formulario,
                            boolean ejecutar) throws ServletCommandException {
           
        Object[] resultados = (Object[]) null;
        
        this.sesionUsuario = sesionUsuario;
        
        // The presence of a "session" attribute, whatever its value, switches every parameter read
        // below from request values to request attributes, and switches the output from the
        // response stream to the returned array.
        boolean isSession = (requestContext.getAttributeValue("session")!=null);
        MapServerCatalog catalogo = MapServerContext.catalog;
        MapServerContext contexto = MapServerContext.getInstance();
        

        
        // Obtenemos el valor de la caja
        String bbox = "";
        if (!isSession) {
            bbox = (String)requestContext.getValue("bbox");
        } else {
            bbox = (String)requestContext.getAttributeValue("bbox");
        }
        LOGGER.info("El valor de la bounding box es "+bbox);
        // bbox must hold at least four comma-separated numbers in the order xmin,ymin,xmax,ymax; a
        // null bbox or fewer tokens throws here. For "0,0,1000,500" the view covers x 0..1000 and
        // y 0..500.
        StringTokenizer stBbox = new StringTokenizer(bbox, ",");
        LOGGER.info("Procesando la BBOX");
        double xmin = Double.parseDouble(stBbox.nextToken());
        double ymin = Double.parseDouble(stBbox.nextToken());
        double xmax = Double.parseDouble(stBbox.nextToken());
        double ymax = Double.parseDouble(stBbox.nextToken());
        // The JTS Envelope constructor takes (x1, x2, y1, y2), hence the reordering from the bbox
        // order.
        Envelope vista = new Envelope(xmin, xmax, ymin, ymax);
        
        // Obtenemos el valor de las capas pedidas
        String layers_ = "";
        if (!isSession) {
            layers_ = (String)requestContext.getValue("layers");
        } else {
            layers_ = (String)requestContext.getAttributeValue("layers");
        }
        LOGGER.info("Las capas solicitadas son:"+layers_);
        // Only layers known to the map context that have at least one queryable attribute are
        // kept; unknown names are logged and skipped, and a name listed twice is added twice.
        ArrayList layers = new ArrayList();
        StringTokenizer stLayer = new StringTokenizer(layers_, ",");
        Layer serverLayer = null;
        while (stLayer.hasMoreTokens()) {
            String layerName = stLayer.nextToken();
            serverLayer = contexto.getLayer(layerName);
            if (serverLayer != null) {
                if (serverLayer.getAtributosConsultables() != null &&
                        !serverLayer.getAtributosConsultables().isEmpty()) {
                    layers.add(serverLayer);
                }
            } else {
                LOGGER.warn("La layer "+layerName+" no ha sido encontrada");
            }
        }
        
        // Obtenemos el valor de las estilos pedidas
        String styles = "";
        if (!isSession) {
            styles = (String)requestContext.getValue("styles");
        } else {
            styles = (String)requestContext.getAttributeValue("styles");
        }
        LOGGER.info("El valor de los estilos es "+styles);
        
        // Obtenemos el formato de respuesta
        String format = "";
        if (!isSession) {
            format = (String)requestContext.getValue("Format");
        } else {
            format = (String)requestContext.getAttributeValue("Format");
        }
        LOGGER.info("El formato de respuesta debe ser "+format);
        
        
        // Obtenemos las dimensiones en píxeles del mapa
        String widthS = "";
        if (!isSession) {
            widthS = (String)requestContext.getValue("width");
        } else {
            widthS = (String)requestContext.getAttributeValue("width");
        }
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value; width and
        // height are the image size in pixels and later divide the envelope size in pix2world.
        int width = Integer.parseInt(widthS);
        LOGGER.info("El ancho en px es  "+ width);
        
        String heightS = "";
        if (!isSession) {
            heightS = (String)requestContext.getValue("height");
        } else {
            heightS = (String)requestContext.getAttributeValue("height");
        }
        int height = Integer.parseInt(heightS);
        LOGGER.info("El alto en px es  "+ height);
        
        // Obtenemos la coordenada de mapa que viene como parámetro
        String xS = "";
        if (!isSession) {
            xS = (String)requestContext.getValue("x");
        } else {
            xS = (String)requestContext.getAttributeValue("x");
        }
        // x and y are the clicked pixel, counted from the image's top-left corner, which is why
        // pix2world flips y.
        int x = Integer.parseInt(xS);
        String yS = "";
        if (!isSession) {
            yS = (String)requestContext.getValue("y");
        } else {
            yS = (String)requestContext.getAttributeValue("y");
        }
        int y = Integer.parseInt(yS);
        LOGGER.info("La coordenada de mapa pulsada es X="+x+", Y="+y);
        
        Coordinate worldCoord = null;
        Point selectedPoint = new Point(x, y);
        // With the 0..1000 by 0..500 view above, a 200 by 100 image and a click at pixel (50, 20),
        // this gives the map point (250, 400).
        worldCoord = this.pix2world(vista, width, height, x, y);
        
        // This opening table tag is replaced by an empty string below when no layer has features;
        // otherwise each layer appends a header row and one block per feature.
        String resultado = "<table width='100%' align='left'>";
        String parcela = "";
        String infoParcela = "";
        
        // The cast requires the servlet implementation of the context; the web application's
        // context path prefixes each symbol image URL, giving
        // contextPath/imagenes/simbolos/OLIVAR.gif for a layer named OLIVAR.
        HttpServletRequest req = ((ContextDataServlet)requestContext).getServletRequest();
        String contextoPet = req.getContextPath();
        
        try {
            if (layers != null && layers.size() != 0) {
                // The query box is 4 by 4 map units around the clicked point, so at (250, 400)
                // features touching x 248..252 and y 398..402 are found; the resulting map holds
                // only layers with at least one such feature.
                HashMap layersLooked = (HashMap) this.layerToSpecifiedFeaturesMap(
                        layers.iterator(), this.getBoxInModelCoordinates(worldCoord));
                LOGGER.info("Procesando la respuesta");
                if (layersLooked.size() > 0) {
                    double valorArea = 0;
                    // Iterating the filtered request list rather than the map keeps layers in the
                    // order they were requested; layers absent from the map produce no output.
                    for (Iterator itLayers = layers.iterator(); itLayers.hasNext();) {
                        Layer layer =  (Layer) itLayers.next();
                        LOGGER.info("Procesando la layer "+ layer.getNombre());
                        if(layersLooked.containsKey(layer)) {
                            LOGGER.info("Layer encontrada");
                            HashSet features = (HashSet) layersLooked.get(layer);                            
                            if (features != null) {
                                LOGGER.info("Layer con elementos encontrados");
                                resultado += "<tr><td align='left' colspan='2'>";
                                resultado += "<span class='menu'><font size='2' face='Verdana'><B>" + 
                                        "<img src='"+contextoPet+"/imagenes/simbolos/"+layer.getNombre()+".gif' valign='absmiddle'/>" +
                                        "&nbsp;" + layer.getPublicName() + "</B></font></span>";
                                resultado += "</td>";                                
                                Collection col = layer.getAtributosConsultables();
                                Iterator itFeatures = features.iterator();
                                // contador numbers the elements of this layer from 1; the set's
                                // iteration order decides which feature receives which number.
                                int contador = 1;                                    
                                while (itFeatures.hasNext()) {
                                    resultado += "<tr><td align='left' colspan='2'>"; 
                                    resultado += "<font size='2' face='Verdana'>&nbsp;&nbsp;&nbsp;&nbsp;Elemento <B>"+contador+":</B></font>";
                                    resultado += "</td></tr>";
                                    // Each generaAtributos call consumes exactly one element of
                                    // itFeatures, and that is what advances this loop; the hasNext
                                    // check above is what keeps it from throwing
                                    // NoSuchElementException.
                                    resultado += this.generaAtributos(itFeatures, col);                                            
                                    contador++;
                                }
                            } else {
                                LOGGER.info("Layer sin elementos encontrados");
                                resultado += "<tr><td colspan='2'>";
                                resultado += "<span class='menu' align='center'><font size='1' face='Verdana'>" + 
                                        "<img src='"+contextoPet+"/imagenes/simbolos/"+layer.getNombre()+".gif' valign='absmiddle'/>" +
                                        "&nbsp;" + "<B>" +
                                        "La capa " + layer.getPublicName() + " no contiene información<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;en el punto seleccionado. " +
                                        "</font></span>" + "</B></td>";
                            }
                        } else {
                            LOGGER.info("Layer NO encontrada");
                        }
                    }
                } else {
                    LOGGER.warn("No se ha encontrado informacion para ninguna capa");
                    // When no layer has features, the reply is an empty string rather than a
                    // message.
                    resultado = "";
                }
            } else {
                // Reached when no requested layer survived the queryable-attribute filter.
                String mensaje = "<tr><td  colspan='2'><span class='menu' align='center'><font size='1' face='Verdana'>" + 
                    "Ninguna capa es consultable para la escala actual. " +
                    "</font></span></td></tr>";
                if (isSession) {
                    resultados = new Object[1];
                    resultados[0] = mensaje;
                    return resultados;
                } else {
                    this.sendResponse(response, mensaje);
                }
            }
            LOGGER.debug("Enviamos el resultado "+resultado);
            if (isSession) {
                resultados = new Object[1];
                resultados[0] = resultado;
                return resultados;
            } else {
                this.sendResponse(response, resultado);
            }            
        } catch (NoninvertibleTransformException ex) {
            LOGGER.error("", ex);
            String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>" + 
                    "Se ha producido un error en la identificación de elementos. " +
                    "</font></span></td></tr>";
            if (isSession) {
                resultados = new Object[1];
                resultados[0] = mensaje;
                return resultados;
            } else {
                this.sendResponse(response, mensaje);
            }            
        } catch (Exception ex) {
            LOGGER.error("", ex);
            String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>" + 
                    "Se ha producido un error en la identificación de elementos. " +
                    "</font></span></td></tr>";
            if (isSession) {
                resultados = new Object[1];
                resultados[0] = mensaje;
                return resultados;
            } else {
                this.sendResponse(response, mensaje);
            }            
        }
        
        return resultados;
    }
    
    /**
     * Sets the content type to text/plain, prints the text and closes the stream in the finally
     * block; I/O failures are only logged and not rethrown, so the caller cannot tell whether the
     * reply was sent.
     */
    private void sendResponse(ResponseDataIF response, String respuesta) {
        ServletOutputStream out = null;
        try {
            out = (ServletOutputStream) response.getOutputStream();
            response.setContentType("text/plain");
            out.print(respuesta);
        } catch (IOException e) {
            LOGGER.error("", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    LOGGER.error("", e1);
                }
            }
        }

    }
    /**
     * Builds a map from each layer to the set of its features touching the box, omitting layers
     * with none. Any exception ends the loop, is logged, and the layers gathered so far are
     * returned, so a failure on one layer hides every later layer. intersectingFeatures catches
     * its own errors and returns an empty set, which simply leaves that layer out.
     */
    private Map layerToSpecifiedFeaturesMap(Iterator layerIterator,
            Envelope boxInModelCoordinates)
            throws NoninvertibleTransformException {
        HashMap resultados = new HashMap();

        try {
            for (Iterator i = layerIterator; i.hasNext();) {
                Layer layer = (Layer) i.next();
                Set intersectingFeatures = intersectingFeatures(layer,
                        boxInModelCoordinates);

                if (intersectingFeatures.isEmpty()) {
                    continue;
                }

                resultados.put(layer, intersectingFeatures);
            }
        } catch (Exception ex) {
            LOGGER.error("Error en layerToSpecifiedFeaturesMap", ex);
        }

        return resultados;
    }
    
    /**
     * Función para conseguir los elementos que intersectan con la envolvente dada.
     * @param layer La capa sobre la que se realiza la intersección.
     * @param envelope el área seleccionada por el usuario.
     * @return Un conjunto de los elementos que intersectan con la envolvente.
     */
    private Set intersectingFeatures(Layer layer, Envelope envelope) {
        HashSet intersectingFeatures = new HashSet();
        try {
                // The spatial query of the feature collection returns candidates by envelope, so
                // each one is checked again below; a null result is treated as no candidates.
                List candidateFeatures = layer.getFeatureCollection().query(
                        envelope);

                if (candidateFeatures == null) {
                    return intersectingFeatures;
                }

                for (Iterator i = candidateFeatures.iterator(); i.hasNext();) {
                    Feature feature = (Feature) i.next();

                    // A feature is kept when its envelope lies wholly inside the box or its
                    // geometry intersects the box; the containment test settles small features
                    // inside the 4 by 4 box without the geometry intersection check.
                    if (!envelope.contains(feature.getGeometry()
                            .getEnvelopeInternal())
                            && !EnvelopeIntersector.intersects(feature.getGeometry(),
                                envelope)) {
                        continue;
                    }

                    intersectingFeatures.add(feature);
                }
            
        } catch (Exception ex) {
            // Any failure, for example a null feature collection, yields an empty set, which the
            // caller treats as no features in this layer.
            LOGGER.error("", ex);
            return new HashSet();
        }

        return intersectingFeatures;
    }
    
     /**
     * Obtiene el bbox en coordenadas del modelo alrededor de una coordenada.
     *
     * @param coord la coordenada central
     * @return Un Envelope con un cuadrado de cuatro unidades de lado centrado en la coordenada
     */
    protected Envelope getBoxInModelCoordinates(Coordinate coord) throws NoninvertibleTransformException {
        double minX = coord.x;
        double maxX = coord.x;
        double minY = coord.y;
        double maxY = coord.y;

        // The half-width of 2 is in map units, not pixels, so the click tolerance covers fewer
        // pixels as the view is zoomed out; the point (250, 400) gives x 248..252 and y 398..402.
        minX = minX - 2;
        maxX = maxX + 2;
        minY = minY - 2;
        maxY = maxY + 2;
        return new Envelope(minX, maxX, minY, maxY);
    }
    
    /**
     * Maps a pixel linearly into the view envelope: x grows with the pixel column, and y is
     * measured from the bottom as h - y because pixel rows grow downwards while map y grows
     * upwards. With a 0..1000 by 0..500 view, w=200, h=100 and pixel (50, 20): x = 0 + 5*50 = 250
     * and y = 0 + 5*(100-20) = 400. A zero w or h gives infinite or NaN coordinates.
     */
    private Coordinate pix2world(Envelope env, int w, int h, int x, int y) {
        Coordinate c = new Coordinate();
        c.x = (double) ((env.getMinX())
                + ((env.getWidth() / (double) w) * x));
        c.y = (double) ((env.getMinY())
                + ((env.getHeight() / (double) h) * (h - y)));
        c.z = 0;
        return c;

    }
    
    /**
     * Compares the text form of the value case-insensitively: "s" or "S" gives the substitute
     * label, "a" or "A" the additional one, and any other value, including an empty string, gives
     * TIPO_N.
     */
    private String getTipoOlivo(Object attributeValue) {
        if (attributeValue.toString().equalsIgnoreCase("s")) {
            return TIPO_S;
        } else if (attributeValue.toString().equalsIgnoreCase("a")) {
            return TIPO_A;
        } else {
            return TIPO_N;
        }
    }
    
    /**
     * Renders one feature as three nested tables: the SIGO reference, the SIGPAC reference and
     * other attributes. It takes the next feature from the caller's iterator, so hasNext must be
     * checked first, and stores it in the session as "OLIVO_SELECCIONADO", which after a click on
     * several features holds the last one rendered. Only attributes listed in atributos are read,
     * and a failure on one attribute is logged while the rest are still processed.
     */
    private String generaAtributos (Iterator itFeatures, Collection atributos) {
        String resultado = "";
        Feature feature = (Feature) itFeatures.next();
        // The reset is needed because these are instance fields shared by every call.
        refSIGO = new Object[4]; refSIGPAC = new Object[5]; tipoOlivo = ""; fechaPlantacion = ""; coord_x = ""; coord_y = "";
        
        // Guardamos el feature en la sesión
        sesionUsuario.setValue("OLIVO_SELECCIONADO", feature);
        
        LayerAttribute atributo = null;
        for (Iterator itCollection = atributos.iterator(); itCollection.hasNext(); ) {                                              
            try {
                atributo = (LayerAttribute) itCollection.next();
                if (atributo != null) {
                    String nombAtrib = atributo.getNombre();
                    Object atributteValue = feature.getAttribute(nombAtrib);
                    // A null value leaves the slot at its reset value; names outside the
                    // recognised set are read but not shown.
                    if (atributteValue != null) {
                        if (nombAtrib.equals(PROV)) {
                            refSIGO[0] = atributteValue;
                        } else if (nombAtrib.equals(MUN)) {
                            refSIGO[1] = atributteValue;
                        } else if (nombAtrib.equals(POL)) {
                            refSIGO[2] = atributteValue;
                        } else if (nombAtrib.equals(PARC)) {
                            refSIGO[3] = atributteValue;
                        } else if (nombAtrib.equals(PROV_SP)) {
                            refSIGPAC[0] = atributteValue;
                        } else if (nombAtrib.equals(MUN_SP)) {
                            refSIGPAC[1] = atributteValue;
                        } else if (nombAtrib.equals(POL_SP)) {
                            refSIGPAC[2] = atributteValue;
                        } else if (nombAtrib.equals(PARC_SP)) {
                            refSIGPAC[3] = atributteValue;
                        } else if (nombAtrib.equals(REC_SP)) {
                            refSIGPAC[4] = atributteValue;
                        } else if (nombAtrib.equals(TIPO_OLIVO)) {
                            tipoOlivo = this.getTipoOlivo(atributteValue);
                        } else if (nombAtrib.equals(FPLANTACION)) {
                            // getFechaPlantacion throws for a value that is neither a Date nor a
                            // Number; the catch below logs it and fechaPlantacion stays "".
                            fechaPlantacion = this.getFechaPlantacion(atributteValue);
                        } else if (nombAtrib.equals(COORD_X)) {
                            coord_x = atributteValue.toString();
                        } else if (nombAtrib.equals(COORD_Y)) {
                            coord_y = atributteValue.toString();
                        }
                    }                                                        
                }
            } catch (Exception ex) {
                LOGGER.error("", ex);
            }
        }
        resultado += "\n<tr><td>";
        
        resultado += "<table width='100%' align='center'  border='0' cellspacing='0' cellpadding='0'>";
        resultado += "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;";
        resultado += "<SPAN class='menu'>Referencia SIGO</SPAN></td></tr>";
        resultado += "<tr><td><table width='100%' align='center' class='tbala'>";
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td class='contenido' align='center'><b>Provincia</b></td>";
        resultado += "<td class='contenido' align='center'><b>Municipio</b></td>";
        resultado += "<td class='contenido' align='center'><b>Pol&iacute;gono</b></td>";
        resultado += "<td class='contenido' align='center'><b>Parcela</b></td>";
        resultado += "</font></tr>";
        resultado += "<tr>";
        // All four slots are printed, so the SIGO row always has four cells even when some
        // attributes are missing.
        for (int i = 0; i < refSIGO.length; i++) {
            resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + 
                    refSIGO[i] + "</td>";
        }
        resultado += "</tr>";                                            
        resultado += "</table></tr></td></table>";    
        
        resultado += "</td></tr>";
        
        resultado += "<tr><td>&nbsp;</td></tr>" +
                "\n<tr><td>";
        
        resultado += "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>";
        resultado += "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;";
        resultado += "<SPAN class='menu'>Referencia SIGPAC</SPAN></td></tr>";
        resultado += "<tr><td><table width='100%' align='center' class='tbala'>";
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td class='contenido' align='center'><b>Provincia</b></td>";
        resultado += "<td class='contenido' align='center'><b>Municipio</b></td>";
        resultado += "<td class='contenido' align='center'><b>Pol&iacute;gono</b></td>";
        resultado += "<td class='contenido' align='center'><b>Parcela</b></td>";
        resultado += "<td class='contenido' align='center'><b>Recinto</b></td>";
        resultado += "</font></tr>";
        resultado += "<tr>";
        for (int i = 0; i < refSIGPAC.length; i++) {
            resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + 
                    refSIGPAC[i] + "</td>";
        }
        resultado += "</tr>";                                            
        resultado += "</table></tr></td></table>";    
        
        resultado += "</td></tr>";
        
        resultado += "<tr><td>&nbsp;</td></tr>" +
                "\n<tr><td>";
        
        resultado += "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>";
        resultado += "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;";
        resultado += "<SPAN class='menu'>Otros atributos</SPAN></td></tr>";
        resultado += "<tr><td><table width='100%' align='center' class='tbala'>";
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td width='50%'class='contenido' align='left'><b>Coordenada UTM X</b></td>";
        resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + coord_x + "</td>";
        resultado += "</tr>";
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td width='50%'class='contenido' align='left'><b>Coordenada UTM Y</b></td>";
        resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + coord_y + "</td>";
        resultado += "</tr>";
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td width='50%'class='contenido' align='left'><b>Tipo de olivo</b></td>";
        resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + tipoOlivo + "</td>";
        resultado += "</tr>";
        // Para olivos anteriores a mayo de 1998 se muestra una fecha de plantación fija
        if (tipoOlivo.equals(TIPO_N)) {
            fechaPlantacion = FPLANTACION_TIPO_N;
        }
        resultado += "<tr class='filapar'><font size='1' face='Verdana'>";
        resultado += "<td width='50%' class='contenido' align='left'><b>Fecha de plantaci&oacute;n</b></td>";
        resultado += "<td bgcolor='e5edc8' class='contenido' align='center'>" + fechaPlantacion + "</td>";
        resultado += "</tr>";                                            
        resultado += "</tr>";                                            
        resultado += "</table></tr></td></table>";
        
        resultado += "</td></tr>";
                                                       
        return resultado;
    }
    
    /**
     * An empty text value gives the fixed FPLANTACION_TIPO_N label. Otherwise DateFormat.format
     * accepts a Date, or a Number taken as milliseconds since the epoch, and writes a two-digit
     * day, two-digit month and four-digit year separated by slashes; any other type raises
     * IllegalArgumentException.
     */
    private String getFechaPlantacion(Object attributeValue) {        
        String fechaPlantacion = "";        
        if (attributeValue.toString().equals("")) {
            fechaPlantacion = FPLANTACION_TIPO_N;
        } else {
            SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
            fechaPlantacion = formateador.format(attributeValue);
        }
        return fechaPlantacion;
    }
    
}
