/*
 * Answers a map click on tree layers with an HTML fragment describing the features found under the
 * clicked pixel. execute reads the view box, layer list, image size and pixel position either from
 * request parameters or from request attributes, converts the pixel to world coordinates with
 * pix2world and widens it into a small box with getBoxInModelCoordinates.
 * layerToSpecifiedFeaturesMap, through intersectingFeatures, then collects each layer's features
 * touching that box. For the OLIVAR and FRUTALES_CON_CASCARA layers, each feature is rendered by
 * generaAtributosOlivar or generaAtributosFrutalesConCascara, which share per-feature instance
 * fields. The HTML is either returned in a one-element array (session mode) or written to the
 * servlet output by sendResponse.
 */
package org.obnenia.sig.core.mapServer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.geom.EnvelopeIntersector;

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
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * A single instance keeps the values of the feature being rendered in instance fields, so execute
 * must run first (it stores sesionUsuario), and each generator call resets those fields before
 * reading the next feature.
 */
public class GetArbolInfoCommand
    extends ServletCommand
{

    /** Nombre del Log */
    private static final Logger LOGGER = Logger.getLogger(GetArbolInfoCommand.class.getName());

    /** SigPac Frutales */
    private static final String C_PV = "C_PV";
    /**
     * Together with C_PV, these attribute names fill slots 0 to 4 of refSIGPACFrutalesConCascara
     * in generaAtributosFrutalesConCascara, which is the column order Provincia, Municipio,
     * Polígono, Parcela, Recinto in the rendered table.
     */
    private static final String C_TM = "C_TM";
    private static final String C_POL = "C_POL";
    private static final String C_PAR = "C_PAR";
    private static final String C_REC = "C_REC";
    /**
     * The ESPECIE value is an integer code that getTipoArbol turns into a species name; X and Y
     * are copied as text without any conversion.
     */
    private static final String ESPECIE = "ESPECIE";
    private static final String X = "X";
    private static final String Y = "Y";
    /**
     * Holds the five SIGPAC values of the current fruit-tree feature; slots whose attribute is
     * missing or null stay null and are printed as the text "null", because
     * StringBuffer.append(Object) renders null that way.
     */
    Object[] refSIGPACFrutalesConCascara = new Object[5];
    /**
     * Per-feature display values for the fruit-tree table; each starts empty so a missing
     * attribute shows an empty cell rather than a value left over from the previous feature.
     */
    String x = "";
    String y = "";
    String especie = "";

    /** Olivar */

    private static final String PROV = "PROV";
    /**
     * With PROV, these names fill slots 0 to 3 of refSIGO in generaAtributosOlivar, matching the
     * four SIGO columns.
     */
    private static final String MUN = "MUN";
    private static final String POL = "POL";
    private static final String PARC = "PARC";
    /**
     * These names fill refSIGPAC slots 0 to 3, and R_SP fills slot 4, in the same order as the
     * five SIGPAC columns.
     */
    private static final String PROV_SP = "PROV_SP";
    private static final String MUN_SP = "MUN_SP";
    private static final String POL_SP = "POL_SP";
    private static final String PARC_SP = "PARC_SP";
    private static final String REC_SP = "R_SP";
    /**
     * Attribute holding the olive type code, which getTipoOlivo maps onto one of the three TIPO_
     * texts below.
     */
    private static final String TIPO_OLIVO = "TEXTO";
    /**
     * TIPO_N is also the value compared in generaAtributosOlivar to decide whether the planting
     * date is replaced by FPLANTACION_TIPO_N.
     */
    private static final String TIPO_N = "Olivo Antes del 01-mayo-1998";
    private static final String TIPO_S = "Olivo Sustitutivo";
    private static final String TIPO_A = "Olivo Adicional";
    /**
     * FPLANTACION_TIPO_N is shown instead of a date both for an empty FPLANTACION value and for
     * every olive typed TIPO_N.
     */
    private static final String FPLANTACION = "FPLANTACION";
    private static final String FPLANTACION_TIPO_N = "Antes del 01-mayo-1998";
    /**
     * COORD_X and COORD_Y use the same attribute names as X and Y, so both generators read the
     * same columns for coordinates.
     */
    private static final String COORD_X = "X";
    private static final String COORD_Y = "Y";

    /* Referencia SIGO */
    Object[] refSIGO = new Object[4]; // PROV, MUN, POL, PARC

    /* Referencia SIGPAC */
    Object[] refSIGPAC = new Object[5]; // PROV, MUN, POL, PARC, REC

    /* Otros atributos */
    String tipoOlivo = "";
    /**
     * Per-feature display values for the olive table, reset to empty strings at the start of each
     * generaAtributosOlivar call.
     */
    String fechaPlantacion = "";
    String coord_x = "";
    String coord_y = "";

    /**
     * Assigned on each execute call and used by generaAtributosOlivar to store the selected olive
     * feature, so that method works only after execute has set it.
     */
    SessionDataIF sesionUsuario = null;

    /**
     * Reads every parameter through the same session/non-session switch, locates queryable layers,
     * finds features near the clicked pixel and builds one HTML fragment. In session mode the
     * fragment comes back as element 0 of the returned array; otherwise it is written to the
     * response and the method returns null. The bbox, width, height, x and y values are parsed
     * before the try block, so a missing or non-numeric value throws out of execute instead of
     * producing the error row built in the catch blocks.
     */
    public Object[] execute( ContextDataIF requestContext, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario,
                             boolean ejecutar )
        throws ServletCommandException
    {
        // Stays null on the non-session paths, which is what the final return passes back once the
        // response has been written.
        Object[] resultados = (Object[])null;
        this.sesionUsuario = sesionUsuario;
        //Si nos llega una session la respuesta ha de ser en session.
        boolean isSession = requestContext.getAttributeValue( "session" ) != null;
        // The shared MapServerContext supplies the Layer objects looked up by name below.
        MapServerContext contexto = MapServerContext.getInstance();
        //Iniciamos la configuracion de la peticion
        String bbox = "";
        // When a "session" attribute is present every parameter is read with getAttributeValue;
        // otherwise getValue is used, and this pattern repeats for each parameter.
        if ( !isSession )
        {
            bbox = (String) requestContext.getValue( "bbox" );
        }
        else
        {
            bbox = (String) requestContext.getAttributeValue( "bbox" );
        }
        //Valor del bbox que nos define el area de visibilidad
        StringTokenizer stBbox = new StringTokenizer( bbox, "," );
        // The bbox is expected as four comma-separated numbers in the order xmin,ymin,xmax,ymax;
        // fewer than four tokens makes nextToken throw.
        double xmin = Double.parseDouble( stBbox.nextToken() );
        double ymin = Double.parseDouble( stBbox.nextToken() );
        double xmax = Double.parseDouble( stBbox.nextToken() );
        double ymax = Double.parseDouble( stBbox.nextToken() );
        // Envelope takes its arguments as (x1, x2, y1, y2), which is why the parsed order is
        // rearranged here, e.g. bbox "0,0,1000,500" gives x 0..1000 and y 0..500.
        Envelope vista = new Envelope( xmin, xmax, ymin, ymax );
        String layers_ = "";
        if ( !isSession )
        {
            layers_ = (String) requestContext.getValue( "layers" );
        }
        else
        {
            layers_ = (String) requestContext.getAttributeValue( "layers" );
        }
        LOGGER.info( new StringBuffer( "Las capas solicitadas son:" ).append( layers_ ).toString() );
        // Collects only the requested layers that can be identified; its iteration order, the
        // order of the names in the request, is the order in which layers appear in the output.
        ArrayList layers = new ArrayList();
        StringTokenizer stLayer = new StringTokenizer( layers_, "," );
        //Iniciamos una iteracion para cada una de las capas recibidas como parametro en la peticion
        while ( stLayer.hasMoreTokens() )
        {
            String layerName = stLayer.nextToken();
            // Names are looked up exactly as given between the commas, so surrounding spaces would
            // make the lookup fail.
            Layer serverLayer = contexto.getLayer( layerName );
            if ( serverLayer != null )
            {
                // A layer without queryable attributes is skipped without a warning, while an
                // unknown name is logged below.
                if ( ( serverLayer.getAtributosConsultables() != null )
                    && ( !serverLayer.getAtributosConsultables().isEmpty() ) )
                {
                    layers.add( serverLayer );
                }
            }
            else
            {
                // Unknown layer names are logged and ignored, so a request naming only unknown
                // layers ends in the "no queryable layer" message.
                LOGGER.warn( new StringBuffer( "La layer " ).append( layerName ).append( " no ha sido encontrada" )
                                                            .toString() );
            }
        }
        //Valor de los estilos que nos define la simbolizacion de las capas.
        String styles = "";
        if ( !isSession )
        {
            // The styles and format values are only logged; they do not influence the lookup or
            // the HTML produced.
            styles = (String) requestContext.getValue( "styles" );
        }
        else
        {
            styles = (String) requestContext.getAttributeValue( "styles" );
        }
        LOGGER.info( new StringBuffer( "El valor de los estilos es " ).append( styles ).toString() );
        //Formato de respuesta
        String format = "";
        if ( !isSession )
        {
            // Parameter name "Format" is read with an upper-case F, unlike the other parameters.
            format = (String) requestContext.getValue( "Format" );
        }
        else
        {
            format = (String) requestContext.getAttributeValue( "Format" );
        }
        LOGGER.info( new StringBuffer( "El formato de respuesta debe ser " ).append( format ).toString() );
        //Ancho del mapa en px
        String widthS = "";
        if ( !isSession )
        {
            widthS = (String) requestContext.getValue( "width" );
        }
        else
        {
            widthS = (String) requestContext.getAttributeValue( "width" );
        }
        // Width and height are the image size in pixels that pix2world divides the box by; a value
        // of 0 makes that division produce infinite or NaN coordinates.
        int width = Integer.parseInt( widthS );
        LOGGER.info( new StringBuffer( "El ancho en px es  " ).append( width ).toString() );
        //Alto del mapa en px
        String heightS = "";
        if ( !isSession )
        {
            heightS = (String) requestContext.getValue( "height" );
        }
        else
        {
            heightS = (String) requestContext.getAttributeValue( "height" );
        }
        int height = Integer.parseInt( heightS );
        LOGGER.info( new StringBuffer( "El alto en px es  " ).append( height ).toString() );
        //La coordenada que se ha pulsado
        String xS = "";
        if ( !isSession )
        {
            xS = (String) requestContext.getValue( "x" );
        }
        else
        {
            xS = (String) requestContext.getAttributeValue( "x" );
        }
        //Coordenada X en coordenadas de mapa.
        int x = Integer.parseInt( xS );
        // The pixel position counts from the top-left corner of the image; pix2world flips y to
        // match map coordinates that grow upwards.
        String yS = "";
        if ( !isSession )
        {
            yS = (String) requestContext.getValue( "y" );
        }
        else
        {
            yS = (String) requestContext.getAttributeValue( "y" );
        }
        //Coordenada Y en coordenadas de mapa.
        int y = Integer.parseInt( yS );

        // Logs the pixel position, not the world coordinate computed below.
        LOGGER.info( new StringBuffer( "La coordenada de mapa pulsada es " ).append( "X=" ).append( x ).append( ", Y=" )
                                                                            .append( y ).toString() );

        //Coordenadas de mapa pasadas a coordenadas del mundo real
        Coordinate worldCoord = null;
        // Converts the clicked pixel to a map position inside the bbox, e.g. bbox x 0..1000 drawn
        // 500 px wide puts pixel x 100 at map x 200.
        worldCoord = pix2world( vista, width, height, x, y );

        // Every fragment built below is appended to this opening table tag.
        String resultado = "<table width='100%' align='left'>";
        // The request context must be a ContextDataServlet; the servlet request is needed only for
        // its context path.
        HttpServletRequest req = ( (ContextDataServlet) requestContext ).getServletRequest();
        // The context path prefixes the symbol image URLs so they resolve under the web
        // application's root.
        String contextoPet = req.getContextPath();
        try
        {
            // The list is created above and never null, so in practice this branch is taken when
            // no requested layer was found or had queryable attributes.
            if ( ( layers == null ) || ( layers.size() == 0 ) )
            {
                //Si no hay ninguna capa consultable para la escala devolvemos un mensaje al navegador.
                String mensaje =
                    "<tr><td  colspan='2'><span class='menu' align='center'><font size='1' face='Verdana'>Ninguna capa es consultable para la escala actual. </font></span></td></tr>";
                // In session mode the message replaces the whole result and the method returns at
                // once.
                if ( isSession )
                {
                    resultados = new Object[1];
                    resultados[0] = mensaje;
                    return resultados;
                }
                // Outside session mode the message is written to the servlet output here.
                sendResponse( response, mensaje );
            }
            else
            {
                //Hay capas consultables.
                //Obtenemos la información necesaria localizada sobre el mapa.
                HashMap layersLooked = (HashMap) layerToSpecifiedFeaturesMap( layers.iterator(),
                                                                              getBoxInModelCoordinates( worldCoord ) );
                //Procesamos la respuesta.
                LOGGER.info( "Procesando la respuesta" );
                //En caso de haber alguna informacion sobre algun elemento del visor.
                if ( layersLooked.size() > 0 )
                {
                    // Iterates the requested layer list rather than the map's keys, so the output
                    // follows the request order and layers without hits are skipped.
                    Iterator itLayers = layers.iterator();
                    //Iniciamos un bucle para cada una de las layers consultables del visor.
                    while ( itLayers.hasNext() )
                    {
                        Layer layer = (Layer) itLayers.next();
                        LOGGER.info( new StringBuffer( "Procesando la layer " ).append( layer.getNombre() ).toString() );
                        //En caso de existir informacion sobre la layer en la lista.
                        if ( layersLooked.containsKey( layer ) )
                        {
                            LOGGER.info( "Layer encontrada" );
                            //Capturamos el nombre de la layer
                            String nombreLayer = layer.getNombre();
                            // Values in the map are the non-empty sets built by
                            // intersectingFeatures.
                            HashSet features = (HashSet) layersLooked.get( layer );
                            //Si hay Features
                            if ( features != null )
                            {
                                LOGGER.info( "Layer con elementos encontrados" );
                                //Presentamos el nombre de la capa resaltada
                                resultado = new StringBuffer( String.valueOf( resultado ) )
                                                   .append( "<tr><td align='left' colspan='2'>" ).toString();
                                // Layer heading: an icon named after the layer under
                                // /imagenes/simbolos/ followed by the layer's public name in bold.
                                resultado = new StringBuffer( String.valueOf( resultado ) )
                                                   .append(
                                                       "<span class='menu'><font size='2' face='Verdana'><B><img src='" )
                                                   .append( contextoPet ).append( "/imagenes/simbolos/" )
                                                   .append( layer.getNombre() ).append( ".gif' valign='absmiddle'/>&nbsp;" )
                                                   .append( layer.getPublicName() ).append( "</B></font></span>" ).toString();
                                resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td>" ).toString();
                                //Obtenemos la colección de atributos consultables.
                                Collection col = layer.getAtributosConsultables();
                                // The loop body renders only OLIVAR and FRUTALES_CON_CASCARA
                                // features, and for any other layer the loop does not run, so only
                                // the heading is shown. Each generator call advances itFeatures
                                // with next(), which is what moves the loop forward; the features
                                // come from a HashSet, so numbering follows that set's iteration
                                // order.
                                Iterator itFeatures = features.iterator();
                                //Contador
                                int contador = 1;
                                //Iteramos por todas las features y consultamos los atributos de cada una (solo capas de arboles).
                                while ( itFeatures.hasNext() && ( nombreLayer.equals( "OLIVAR" ) || nombreLayer.equals( "FRUTALES_CON_CASCARA" ) ) )
                                {
                                    //Presentamos el número de feature
                                    resultado = new StringBuffer( String.valueOf( resultado ) )
                                                       .append( "<tr><td align='left' colspan='2'>" ).toString();
                                    // contador numbers the features of the current layer starting
                                    // at 1 and is incremented once per generated block.
                                    resultado = new StringBuffer( String.valueOf( resultado ) )
                                                       .append(
                                                           "<font size='2' face='Verdana'>&nbsp;&nbsp;&nbsp;&nbsp;Elemento <B>" )
                                                       .append( contador ).append( ":</B></font>" ).toString();
                                    resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" )
                                                                                               .toString();
                                    //Capa olivar.
                                    if ( nombreLayer.equals( "OLIVAR" ) )
                                    {
                                        // Renders the SIGO, SIGPAC and other-attribute tables for
                                        // one olive feature and also stores that feature in the
                                        // user's session.
                                        resultado = new StringBuffer( String.valueOf( resultado ) )
                                                           .append( generaAtributosOlivar( itFeatures, col ) ).toString();
                                        contador++;
                                    }
                                    //Capa frutales con cascara
                                    else if ( nombreLayer.equals( "FRUTALES_CON_CASCARA" ) )
                                    {
                                        // Renders the SIGPAC table and the coordinates/species
                                        // table for one fruit-tree feature.
                                        resultado = new StringBuffer( String.valueOf( resultado ) )
                                                           .append( generaAtributosFrutalesConCascara( itFeatures, col ) )
                                                           .toString();
                                        contador++;
                                    }
                                }

                            }//Hay Features
                            else
                            {
                                // Shows an icon and a "no information at the selected point" note
                                // for a layer present in the map with a null feature set.
                                LOGGER.info( "Layer sin elementos encontrados" );
                                resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr><td colspan='2'>" )
                                                                                           .toString();
                                resultado = new StringBuffer( String.valueOf( resultado ) )
                                                   .append(
                                                       "<span class='menu' align='center'><font size='1' face='Verdana'><img src='" )
                                                   .append( contextoPet ).append( "/imagenes/simbolos/" )
                                                   .append( layer.getNombre() ).append( ".gif' valign='absmiddle'/>&nbsp;" )
                                                   .append( "<B>La capa " ).append( layer.getPublicName() )
                                                   .append(
                                                       " no contiene informaci\u00f3n<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;en el punto seleccionado. </font></span>" )
                                                   .append( "</B></td>" ).toString();
                            }
                        }//Existe la layer
                        else
                        { //No existe la layer 
                            // A layer with no intersecting features produces no output at all.
                            LOGGER.info( "Layer NO encontrada" );
                        }
                    }// Iteracion por las capas
                }//Hay informacion sobre alguna layer
                else
                {
                    LOGGER.warn( "No se ha encontrado informacion para ninguna capa" );
                    // With no hits on any layer the result becomes an empty string, dropping the
                    // opening table tag as well.
                    resultado = "";
                }
            } //Hay capas consultables
            // The full HTML is logged only at debug level.
            LOGGER.debug( new StringBuffer( "Enviamos el resultado " ).append( resultado ).toString() );
            //enviamos la respuesta en session o por la salida del servlet.
            if ( isSession )
            {
                // Session callers receive the fragment as the single element of the returned
                // array.
                resultados = new Object[1];
                resultados[0] = resultado;
                return resultados;
            }
            else
            {
                // Non-session callers get the fragment on the servlet output; execute then returns
                // null.
                sendResponse( response, resultado );
            }
        }
        catch ( NoninvertibleTransformException ex1 )
        {
            // Declared by layerToSpecifiedFeaturesMap and getBoxInModelCoordinates; the user sees
            // a generic identification error row and the exception is logged.
            LOGGER.error( "", ex1 );
            String mensaje =
                "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>Se ha producido un error en la identificaci\u00f3n de elementos. </font></span></td></tr>";
            if ( isSession )
            {
                resultados = new Object[1];
                resultados[0] = mensaje;
                return resultados;
            }
            sendResponse( response, mensaje );
        }
        catch ( Exception ex )
        {
            // Any other failure inside the try produces the same error row, in session mode as the
            // returned array, otherwise on the response.
            LOGGER.error( "", ex );
            String mensaje =
                "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>Se ha producido un error en la identificaci\u00f3n de elementos. </font></span></td></tr>";
            if ( isSession )
            {
                resultados = new Object[1];
                resultados[0] = mensaje;
                return resultados;
            }
            sendResponse( response, mensaje );
        }
        // Reached after a non-session response has been sent, so the value returned here is still
        // null.
        return resultados;
    }

    /**
     * Raliza la iteracion por la coleccion de atributos consultables obteniendo el valor de cada uno de ellos para genera la informacion
     * que aparecera al usuario.
     * 
     * @param itFeatures
     * @param atributos
     * @return resultado
     */
    private String generaAtributosFrutalesConCascara( Iterator itFeatures, Collection atributos )
    {
        // Builds a fresh string for this feature; the caller appends it to the overall result.
        String resultado = "";
        // Takes the next feature from the caller's iterator; the caller checks hasNext first,
        // which is the precondition for this call.
        Feature feature = (Feature) itFeatures.next();
        // Clears the values of any previous feature so each table shows only this feature's
        // attributes.
        this.refSIGPACFrutalesConCascara = new Object[5]; this.x = ""; this.y = ""; this.especie = "";
        // Only the layer's queryable attributes are looked up on the feature.
        Iterator itCollection = atributos.iterator();
        //Iteramos por cada atributo consultable.
        while ( itCollection.hasNext() )
        {
            try
            {
                // Each attribute is handled in its own try, so a failure on one is logged and the
                // rest are still read.
                LayerAttribute atributo = (LayerAttribute) itCollection.next();
                if ( atributo != null )
                {
                    String nombAtrib = atributo.getNombre();
                    //Capturamos el valor del atributo que se corresponde con la iteracion actual.
                    Object atributteValue = feature.getAttribute( nombAtrib );
                    //Añadimos el valor al conjunto de valores de referencias sigpac
                    if ( atributteValue != null )
                    {
                        // The attribute name decides the slot: C_PV to C_REC go to positions 0 to
                        // 4 of the SIGPAC array, ESPECIE is decoded, X and Y are stored as text.
                        if ( nombAtrib.equals( GetArbolInfoCommand.C_PV ) )
                        {
                            this.refSIGPACFrutalesConCascara[0] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.C_TM ) )
                        {
                            this.refSIGPACFrutalesConCascara[1] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.C_POL ) )
                        {
                            this.refSIGPACFrutalesConCascara[2] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.C_PAR ) )
                        {
                            this.refSIGPACFrutalesConCascara[3] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.C_REC ) )
                        {
                            this.refSIGPACFrutalesConCascara[4] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.ESPECIE ) )
                        {
                            // getTipoArbol returns null for codes it does not know, which is then
                            // displayed as "null".
                            this.especie = getTipoArbol( atributteValue );
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.X ) )
                        {
                            // Coordinates are shown exactly as the feature's attribute value
                            // prints, with no formatting or rounding.
                            this.x = atributteValue.toString();
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.Y ) )
                        {
                            this.y = atributteValue.toString();
                        }
                    }//El valor no es nulo

                }//El atributo no es nulo

            }//Fin try capturando atributos
            catch ( Exception ex2 )
            {
                // Logged and skipped, so an attribute that fails keeps its reset value in the
                // table.
                LOGGER.error( "", ex2 );
            }
        }
        // First block: a tab-styled header row "Referencia SIGPAC" over an inner table with the
        // five column titles.
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "\n<tr><td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<SPAN class='menu'>Referencia SIGPAC</SPAN></td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td><table width='100%' align='center' class='tbala'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Provincia</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Municipio</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Pol&iacute;gono</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Parcela</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Recinto</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</font></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr>" ).toString();
        // Writes one cell per array slot, so the five cells always match the five column titles
        // above.
        for ( int i = 0; i < this.refSIGPACFrutalesConCascara.length; i++ )
        {
            resultado = new StringBuffer( String.valueOf( resultado ) )
                               .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" )
                               .append( this.refSIGPACFrutalesConCascara[i] ).append( "</td>" ).toString();
        }
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        // Closes the inner table and its wrapper before the blank spacer row that separates the
        // two blocks.
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</table></tr></td></table>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" ).toString();
        // Second block starts here: a header "Otros atributos" followed by one label/value row
        // each for UTM X, UTM Y and species.
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr><td>&nbsp;</td></tr>\n<tr><td>" )
                                                                   .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<SPAN class='menu'>Otros atributos</SPAN></td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td><table width='100%' align='center' class='tbala'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Coordenada UTM X</b></td>" )
                           .toString();
        // The value cell shares the green background used for the SIGPAC values.
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.x )
                           .append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Coordenada UTM Y</b></td>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.y )
                           .append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Especie</b></td>" ).toString();
        // Species text comes from getTipoArbol via the especie field.
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.especie )
                           .append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</table></tr></td></table>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" ).toString();

        // The string ends with a closing row so the caller can append the next feature block
        // directly.
        return resultado;
    }

    /**
     * Envia la respuesta al cliente como text/plain.
     */
    private void sendResponse( ResponseDataIF response, String respuesta )
    {
        // Writes the whole string as text/plain and closes the stream; write and close failures
        // are logged only, so the caller never learns of them.
        ServletOutputStream out = null;
        try
        {
            // The response must provide a ServletOutputStream; the cast fails with a
            // ClassCastException otherwise.
            out = (ServletOutputStream) response.getOutputStream();
            // The content type is set after the stream is obtained and before anything is printed.
            response.setContentType( "text/plain" );
            out.print( respuesta );
        }
        catch ( IOException ex2 )
        {
            LOGGER.error( "", ex2 );
        }
        finally
        {
            if ( out != null )
            {
                try
                {
                    // Closing here means a second call on the same response writes to an already
                    // closed stream.
                    out.close();
                }
                catch ( IOException ex3 )
                {
                    LOGGER.error( "", ex3 );
                }
            }
        }
    }

    /**
     * This method extracts all the features of the given layers whose geometries intersect the given bounding box
     * 
     * @param layerIterator - an Iterator over the Layers 
     * @param boxInModelCoordinates - bounding box (in model coordinates)
     * @return an object that maps each layer with a non empty Set of intersecting Features
     */
    private Map layerToSpecifiedFeaturesMap( Iterator layerIterator, Envelope boxInModelCoordinates )
        throws NoninvertibleTransformException
    {

        // Only layers with at least one hit become keys, so an empty map means nothing was found
        // anywhere.
        HashMap resultados = new HashMap();
        Set intersectingFeatures;

        try
        {
            // The iterator passed in is consumed; execute passes a fresh iterator over its layer
            // list.
            Iterator i = layerIterator;
            while ( i.hasNext() )
            {
                Layer layer = (Layer) i.next();
                intersectingFeatures = intersectingFeatures( layer, boxInModelCoordinates );
                // Layers with no intersecting features are left out of the map rather than stored
                // with an empty set.
                if ( intersectingFeatures.isEmpty() )
                    continue;

                // The Layer object itself is the key, which execute later looks up with
                // containsKey.
                resultados.put( layer, intersectingFeatures );
            }
            // Normal completion returns the map with one entry per layer that had hits.
            return resultados;
        }
        catch ( Exception ex )
        {
            // On failure the map built so far is returned, so layers processed before the error
            // still appear.
            LOGGER.error( "Error en layerToSpecifiedFeaturesMap", ex );
        }

        return resultados;
    }

    /**
     * Extract the features of the layer that intersect with the envelope
     * 
     * @param layer the layer which contains the features
     * @param envelope an envelope
     * @return the features which intersect with the given envelope
     */
    private Set intersectingFeatures( Layer layer, Envelope envelope )
    {
        // A new set per call; using a HashSet also drops duplicate candidates.
        HashSet intersectingFeatures = new HashSet();
        try
        {
            // The collection's query yields candidate features for the box, which are filtered
            // below against the box itself.
            List candidateFeatures = layer.getFeatureCollection().query( envelope );
            // A null candidate list is treated the same as no hits.
            if ( candidateFeatures == null )
                return intersectingFeatures; //empty

            Iterator i = candidateFeatures.iterator();
            Feature feature;

            while ( i.hasNext() )
            {
                feature = (Feature) i.next();
                // A feature is kept when its envelope lies wholly inside the box or when
                // EnvelopeIntersector reports that its geometry intersects the box; otherwise it
                // is skipped.
                if ( !envelope.contains( feature.getGeometry().getEnvelopeInternal() )
                    && !EnvelopeIntersector.intersects( feature.getGeometry(), envelope ) )
                    continue;

                intersectingFeatures.add( feature );
            }

            return intersectingFeatures;
        }
        catch ( Exception ex )
        {
            LOGGER.error( "", ex );
            // Any error while querying or testing a layer yields an empty set, so that layer is
            // then left out of the result map.
            return new HashSet();
        }
    }

    /**
     * Calcula el rectangulo correspondiente a pulsar en una localizacion
     *
     */
    protected Envelope getBoxInModelCoordinates( Coordinate coord )
        throws NoninvertibleTransformException
    {
        // Builds a square of 4 map units around the point; e.g. a world point (200, 400) gives x
        // 198..202 and y 398..402, so features within 2 units of the click are found.
        double minX, maxX, minY, maxY;

        //Tratamiento de las coordenadas
        minX = coord.x;
        maxX = coord.x;
        minY = coord.y;
        maxY = coord.y;

        //Ampliamos el punto con un margen de 2 unidades
        minX -= 2;
        maxX += 2;
        minY -= 2;
        maxY += 2;

        // Envelope arguments are in (minX, maxX, minY, maxY) order.
        return new Envelope( minX, maxX, minY, maxY );
    }

    /**
     * Pasa coordenadas mapa a Cordenadas del mundo real.
     * 
     * @param env extension del mapa
     * @param w ancho del mapa en px
     * @param h alto del mapa en px
     * @param x
     * @param y
     * 
     * @return Coordinate coord
     */
    private Coordinate pix2world( Envelope env, int w, int h, int x, int y )
    {
        // Maps a pixel linearly into the envelope: one pixel equals env width/w map units
        // horizontally and env height/h vertically.
        Coordinate c = new Coordinate();
        // e.g. minX 0, width 1000, w 500, x 100 gives 0 + (1000/500)*100 = 200.
        c.x = env.getMinX() + ( env.getWidth() / w ) * x;
        // Pixel rows grow downwards, so y is measured from the bottom as h - y; e.g. minY 0,
        // height 500, h 250, y 50 gives 0 + 2*(250-50) = 400.
        c.y = env.getMinY() + ( env.getHeight() / h ) * ( h - y );
        c.z = 0.0;
        return c;
    }

    /**
     * Maps the olive type code to its display text: "s" or "S" to TIPO_S, "a" or "A" to TIPO_A,
     * and anything else, including an empty value, to TIPO_N. The caller passes only non-null
     * values.
     */
    private String getTipoOlivo( Object attributeValue )
    {
        if ( attributeValue.toString().equalsIgnoreCase( "s" ) )
        {
            return TIPO_S;
        }
        else if ( attributeValue.toString().equalsIgnoreCase( "a" ) )
        {
            return TIPO_A;
        }
        else
        {
            return TIPO_N;
        }
    }

    /**
     * Maps species codes 1 to 7 to species names and returns null for any other value. The code
     * must be an Integer, because Integer.equals is false for other number types with the same
     * value, such as Long or Short. Each call also prints the result to standard output.
     */
    private String getTipoArbol( Object attributeValue )
    {
        String resultado = null;
        // Codes 1 to 3 are matched by this first chain.
        if ( attributeValue.equals( new Integer( 1 ) ) )
        {
            resultado = "ALMENDRO";
        }
        else if ( attributeValue.equals( new Integer( 2 ) ) )
        {
            resultado = "ALGARROBO";
        }
        else if ( attributeValue.equals( new Integer( 3 ) ) )
        {
            resultado = "AVELLANO";
        }
        // Codes 4 to 7 are tested by a second chain; for codes 1 to 3 none of its tests match, so
        // the name chosen above is kept.
        if ( attributeValue.equals( new Integer( 4 ) ) )
        {
            resultado = "NOGAL";
        }
        else if ( attributeValue.equals( new Integer( 5 ) ) )
        {
            resultado = "PISTACHO";
        }
        else if ( attributeValue.equals( new Integer( 6 ) ) )
        {
            resultado = "OLIVO NO SIGO";
        }
        else if ( attributeValue.equals( new Integer( 7 ) ) )
        {
            resultado = "OTRA ESPECIE";
        }
        System.out.println( new StringBuffer( "er porras" ).append( resultado ).toString() );
        return resultado;
    }

    /**
     * Raliza la iteracion por la coleccion de atributos consultables obteniendo el valor de cada uno de ellos para genera la informacion
     * que aparecera al usuario.
     * 
     * @param itFeatures
     * @param atributos
     * @return resultado
     */
    private String generaAtributosOlivar( Iterator itFeatures, Collection atributos )
    {
        // Same reading scheme as the fruit-tree generator but with SIGO and SIGPAC references plus
        // type, planting date and coordinates.
        String resultado = "";
        // Consumes exactly one feature from the caller's iterator, which the caller has checked
        // with hasNext.
        Feature feature = (Feature) itFeatures.next();
        // Resets all per-feature fields so nothing from a previous olive feature leaks into this
        // table.
        this.refSIGO = new Object[4]; this.refSIGPAC = new Object[5]; this.tipoOlivo = ""; this.fechaPlantacion = ""; this.coord_x = ""; this.coord_y = "";
        // Stores the feature under OLIVO_SELECCIONADO in the session set by execute; with several
        // hits, the last feature rendered remains stored.
        sesionUsuario.setValue( "OLIVO_SELECCIONADO", feature );
        Iterator itCollection = atributos.iterator();
        //Iteramos por cada atributo consultable.
        while ( itCollection.hasNext() )
        {
            try
            {
                LayerAttribute atributo = (LayerAttribute) itCollection.next();
                if ( atributo != null )
                {
                    String nombAtrib = atributo.getNombre();
                    //Capturamos el valor del atributo que se corresponde con la iteracion actual.
                    Object atributteValue = feature.getAttribute( nombAtrib );
                    //Añadimos el valor al conjunto de valores de referencias
                    if ( atributteValue != null )
                    {
                        // PROV to PARC fill the SIGO array, the _SP names and R_SP fill the SIGPAC
                        // array, and the remaining names go to the single-value fields.
                        if ( nombAtrib.equals( GetArbolInfoCommand.PROV ) )
                        {
                            this.refSIGO[0] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.MUN ) )
                        {
                            this.refSIGO[1] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.POL ) )
                        {
                            this.refSIGO[2] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.PARC ) )
                        {
                            this.refSIGO[3] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.PROV_SP ) )
                        {
                            this.refSIGPAC[0] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.MUN_SP ) )
                        {
                            this.refSIGPAC[1] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.POL_SP ) )
                        {
                            this.refSIGPAC[2] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.PARC_SP ) )
                        {
                            this.refSIGPAC[3] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.REC_SP ) )
                        {
                            this.refSIGPAC[4] = atributteValue;
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.TIPO_OLIVO ) )
                        {
                            // A null type attribute never reaches this point, so tipoOlivo stays
                            // empty and the planting date is not overridden later.
                            this.tipoOlivo = getTipoOlivo( atributteValue );
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.FPLANTACION ) )
                        {
                            // If formatting throws, the per-attribute catch logs it and
                            // fechaPlantacion keeps its empty reset value.
                            this.fechaPlantacion = getFechaPlantacion( atributteValue );
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.COORD_X ) )
                        {
                            this.coord_x = atributteValue.toString();
                        }
                        else if ( nombAtrib.equals( GetArbolInfoCommand.COORD_Y ) )
                        {
                            this.coord_y = atributteValue.toString();
                        }
                    }//El valor no es nulo

                }//El atributo no es nulo

            }//Fin try capturando atributos
            catch ( Exception ex2 )
            {
                LOGGER.error( "", ex2 );
            }
        }
        // First block: header "Referencia SIGO" with four columns, filled from refSIGO.
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "\n<tr><td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<table width='100%' align='center'  border='0' cellspacing='0' cellpadding='0'>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<SPAN class='menu'>Referencia SIGO</SPAN></td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td><table width='100%' align='center' class='tbala'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Provincia</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Municipio</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Pol&iacute;gono</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Parcela</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</font></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr>" ).toString();
        // Four cells for the four SIGO slots; unfilled slots print as "null".
        for ( int i = 0; i < this.refSIGO.length; i++ )
        {
            resultado = new StringBuffer( String.valueOf( resultado ) )
                               .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" )
                               .append( this.refSIGO[i] ).append( "</td>" ).toString();
        }
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</table></tr></td></table>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr><td>&nbsp;</td></tr>\n<tr><td>" )
                                                                   .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<SPAN class='menu'>Referencia SIGPAC</SPAN></td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td><table width='100%' align='center' class='tbala'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Provincia</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Municipio</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Pol&iacute;gono</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Parcela</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td class='contenido' align='center'><b>Recinto</b></td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</font></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr>" ).toString();
        // Five cells for the SIGPAC slots, in the same order as the five column titles.
        for ( int i = 0; i < this.refSIGPAC.length; i++ )
        {
            resultado = new StringBuffer( String.valueOf( resultado ) )
                               .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" )
                               .append( this.refSIGPAC[i] ).append( "</td>" ).toString();
        }
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</table></tr></td></table>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "<tr><td>&nbsp;</td></tr>\n<tr><td>" )
                                                                   .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<table width='100%' align='center' border='0' cellspacing='0' cellpadding='0'>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td class='pestana' width='100%'>&nbsp;&nbsp;&nbsp;" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<SPAN class='menu'>Otros atributos</SPAN></td></tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr><td><table width='100%' align='center' class='tbala'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Coordenada UTM X</b></td>" )
                           .toString();
        // Third block: UTM X, UTM Y, olive type and planting date as label/value rows.
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.coord_x )
                           .append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Coordenada UTM Y</b></td>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.coord_y )
                           .append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%'class='contenido' align='left'><b>Tipo de olivo</b></td>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" ).append( this.tipoOlivo )
                           .append( "</td>" ).toString();
        // For a TIPO_N olive the planting date is replaced by FPLANTACION_TIPO_N whatever the
        // FPLANTACION attribute held.
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        //Obtenemos la fecha de plantacion
        if ( this.tipoOlivo.equals( TIPO_N ) )
        {
            //Fecha no corresponde
            this.fechaPlantacion = FPLANTACION_TIPO_N;
        }
        // The date row is written after that override so it shows the replaced value.
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<tr class='filapar'><font size='1' face='Verdana'>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td width='50%' class='contenido' align='left'><b>Fecha de plantaci&oacute;n</b></td>" )
                           .toString();
        resultado = new StringBuffer( String.valueOf( resultado ) )
                           .append( "<td bgcolor='e5edc8' class='contenido' align='center'>" )
                           .append( this.fechaPlantacion ).append( "</td>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</tr>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</table></tr></td></table>" ).toString();
        resultado = new StringBuffer( String.valueOf( resultado ) ).append( "</td></tr>" ).toString();

        // Returned string ends with a closing row, ready for the next feature block.
        return resultado;
    }

    /**
     * Turns the planting attribute into dd/MM/yyyy text; an empty string yields
     * FPLANTACION_TIPO_N.
     */
    private String getFechaPlantacion( Object attributeValue )
    {
        String fechaPlantacion = "";
        // Compares the value's text form, so a value that prints as "" is treated as having no
        // date.
        if ( attributeValue.toString().equals( "" ) )
        {
            fechaPlantacion = GetArbolInfoCommand.FPLANTACION_TIPO_N;
        }
        else
        {
            // A new formatter per call; SimpleDateFormat.format(Object) accepts a Date or a Number
            // of milliseconds and throws IllegalArgumentException for other types.
            SimpleDateFormat formateador = new SimpleDateFormat( "dd/MM/yyyy" );
            fechaPlantacion = formateador.format( attributeValue );
        }

        // Returns either the fixed text or the formatted date, never null.
        return fechaPlantacion;

    }

}
