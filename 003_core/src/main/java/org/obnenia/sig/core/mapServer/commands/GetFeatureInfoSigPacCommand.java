/*
 * Answers a map click by listing the features found near the clicked point, as an HTML table.
 * execute reads the bbox, layer list, image size and click pixel either from request values or
 * from attributes, turns the pixel into a map coordinate with pix2world, and widens it into a
 * small box with getBoxInModelCoordinates. layerToSpecifiedFeaturesMap and intersectingFeatures
 * then collect, per layer, the features touching that box. For each hit feature, execute writes
 * the layer's queryable attributes. When province, municipality, polygon and parcel codes were all
 * seen, getInfoParcela appends a per-enclosure summary of that parcel. The HTML is either returned
 * in a one-element array or written to the response by sendResponse.
 */
package org.obnenia.sig.core.mapServer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.geom.EnvelopeIntersector;

import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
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
 * A servlet command whose only field is the static logger, so each execute call works on its own
 * locals.
 */
public class GetFeatureInfoSigPacCommand extends ServletCommand {
    /**
     * Shared logger for every step, including the per-attribute and per-layer errors that are
     * swallowed rather than rethrown.
     */
    private static final Logger LOGGER = Logger
	    .getLogger("org.obnenia.sig.core.mapServer.commands.GetFeatureInfoSigPacCommand");

    /**
     * Attribute names that getInfoParcela joins into its SQL filter and ORDER BY; execute compares
     * against the same literal strings when it picks up the parcel codes.
     */
    private static final String COD_PROV = "C_PV";

    private static final String COD_TM = "C_TM";

    private static final String COD_POL = "C_POL";

    private static final String COD_PAR = "C_PAR";

    private static final String COD_REC = "C_REC";

    /**
     * Columns read from each enclosure feature to fill the summary table cells.
     */
    private static final String COEF_REG = "COEF_REG";

    private static final String COEF_PAS = "COEF_PAS";

    private static final String C_INCIDENCIAS = "C_INCIDENCIAS";

    private static final String C_USO = "C_USO";

    private static final String PDTE_MEDIA = "PDTE_MEDIA";

    /**
     * Name of the layer that getInfoParcela queries for the enclosures of a parcel.
     */
    private static final String RECINTOS = "RECINTOS_SIGPAC";

    private static final String AREA = "AREA";

    /**
     * Slope-class attributes; execute reads each as a percentage of the feature's area.
     */
    private static final String CAT1 = "CAT1";

    private static final String CAT2 = "CAT2";

    private static final String CAT3 = "CAT3";

    private static final String CAT4 = "CAT4";

    private static final String CAT5 = "CAT5";

    private static final String CAT6 = "CAT6";

    public Object[] execute(final ContextDataIF requestContext, final SessionDataIF sesionUsuario,
	    final ResponseDataIF response, final SIIAForm formulario, final boolean ejecutar)
	    throws ServletCommandException {

	Object[] resultados = (Object[]) null;

	// The presence of a "session" attribute decides two things. Every parameter is read from
	// attributes instead of request values, and the HTML is returned to the caller instead of
	// written to the response.
	boolean isSession = requestContext.getAttributeValue("session") != null;

	MapServerCatalog catalogo = MapServerContext.catalog;
	MapServerContext contexto = MapServerContext.getInstance();

	String bbox = "";
	if (!isSession) {
	    bbox = (String) requestContext.getValue("bbox");
	} else {
	    bbox = (String) requestContext.getAttributeValue("bbox");
	}

	LOGGER.info(new StringBuffer("El valor de la bounding box es ").append(bbox).toString());

	// The bbox must be "xmin,ymin,xmax,ymax". Fewer than four tokens, or a non-number, throws
	// here, before the try block, so the exception leaves execute unhandled.
	StringTokenizer stBbox = new StringTokenizer(bbox, ",");
	LOGGER.info("Procesando la BBOX");
	double xmin = Double.parseDouble(stBbox.nextToken());
	double ymin = Double.parseDouble(stBbox.nextToken());
	double xmax = Double.parseDouble(stBbox.nextToken());
	double ymax = Double.parseDouble(stBbox.nextToken());
	// JTS Envelope takes (x1, x2, y1, y2), hence the reordering of the parsed values.
	Envelope vista = new Envelope(xmin, xmax, ymin, ymax);

	String layers_ = "";
	if (!isSession) {
	    layers_ = (String) requestContext.getValue("layers");
	} else {
	    layers_ = (String) requestContext.getAttributeValue("layers");
	}

	LOGGER.info(new StringBuffer("Las capas solicitadas son:").append(layers_).toString());

	// Only layers known to the context and having at least one queryable attribute are searched.
	// Unknown names are logged and dropped; known layers without queryable attributes are dropped
	// silently.
	ArrayList layers = new ArrayList();
	StringTokenizer stLayer = new StringTokenizer(layers_, ",");
	while (stLayer.hasMoreTokens()) {
	    String layerName = stLayer.nextToken();
	    Layer serverLayer = contexto.getLayer(layerName);
	    if (serverLayer != null) {
		if ((serverLayer.getAtributosConsultables() != null)
			&& (!serverLayer.getAtributosConsultables().isEmpty())) {
		    layers.add(serverLayer);
		}
	    } else {
		LOGGER.warn(new StringBuffer("La layer ").append(layerName).append(" no ha sido encontrada").toString());
	    }

	}

	// Styles and format are only logged; the output is always the HTML built below.
	String styles = "";
	if (!isSession) {
	    styles = (String) requestContext.getValue("styles");
	} else {
	    styles = (String) requestContext.getAttributeValue("styles");
	}

	LOGGER.info(new StringBuffer("El valor de los estilos es ").append(styles).toString());

	String format = "";
	if (!isSession) {
	    format = (String) requestContext.getValue("Format");
	} else {
	    format = (String) requestContext.getAttributeValue("Format");
	}

	LOGGER.info(new StringBuffer("El formato de respuesta debe ser ").append(format).toString());

	String widthS = "";
	if (!isSession) {
	    widthS = (String) requestContext.getValue("width");
	} else {
	    widthS = (String) requestContext.getAttributeValue("width");
	}

	// Width, height, x and y must parse as integers; a null or non-numeric value throws
	// NumberFormatException out of execute.
	int width = Integer.parseInt(widthS);

	LOGGER.info(new StringBuffer("El ancho en px es  ").append(width).toString());

	String heightS = "";
	if (!isSession) {
	    heightS = (String) requestContext.getValue("height");
	} else {
	    heightS = (String) requestContext.getAttributeValue("height");
	}

	int height = Integer.parseInt(heightS);

	LOGGER.info(new StringBuffer("El alto en px es  ").append(height).toString());

	String xS = "";
	if (!isSession) {
	    xS = (String) requestContext.getValue("x");
	} else {
	    xS = (String) requestContext.getAttributeValue("x");
	}

	int x = Integer.parseInt(xS);

	String yS = "";
	if (!isSession) {
	    yS = (String) requestContext.getValue("y");
	} else {
	    yS = (String) requestContext.getAttributeValue("y");
	}

	int y = Integer.parseInt(yS);

	LOGGER.info(new StringBuffer("La coordenada de mapa pulsada es X=").append(x).append(", Y=").append(y)
		.toString());

	Coordinate worldCoord = null;
	Point clickPoint = new Point(x, y);
	// Maps the clicked pixel into the bbox's coordinates (see pix2world for a worked example).
	// clickPoint is not used afterwards.
	worldCoord = pix2world(vista, width, height, x, y);

	// The table opened here is closed only on the normal path; the error messages are sent as bare
	// rows.
	String resultado = "<table width='100%' align='left'>";
	String parcela = "";
	String infoParcela = "";
	// Assumes the request context is a ContextDataServlet. Its context path prefixes every image
	// and link URL in the HTML.
	HttpServletRequest req = ((ContextDataServlet) requestContext).getServletRequest();
	String contextoPet = req.getContextPath();

	try {
	    if (layers != null) {
		// Searches every kept layer within a box of ±2 map units around the clicked coordinate.
		// The map holds only layers that had at least one hit.
		HashMap layersLooked = (HashMap) layerToSpecifiedFeaturesMap(layers.iterator(),
			getBoxInModelCoordinates(worldCoord));

		LOGGER.info("Procesando la respuesta");
		if (layersLooked.size() > 0) {
		    // These values live across all features and all layers. The codes keep the last value
		    // seen, and valorArea carries over from the previous AREA read.
		    double valorArea = 0;
		    String codParcela = null;
		    String codProvincia = null;
		    String codMunicipio = null;
		    String codPoligono = null;

		    Iterator itLayers = layers.iterator();

		    while (itLayers.hasNext()) {
			Layer layer = (Layer) itLayers.next();
			LOGGER.info(new StringBuffer("Procesando la layer ").append(layer.getNombre()).toString());
			// Walks the requested layers in request order rather than the map's order, so the
			// output keeps the order of the "layers" parameter.
			if (layersLooked.containsKey(layer)) {
			    LOGGER.info("Layer encontrada");
			    HashSet features = (HashSet) layersLooked.get(layer);
			    if (features != null) {
				LOGGER.info("Layer con elementos encontrados");

				// Header row with the layer's symbol image, named after the layer, and its public
				// name.
				resultado = new StringBuffer(String.valueOf(resultado))
					.append("<tr><td align='left' colspan='2'>").toString();
				resultado = new StringBuffer(String.valueOf(resultado))
					.append("<span class='menu'><font size='2' face='Verdana'><B><img src='")
					.append(contextoPet).append("/imagenes/simbolos/").append(layer.getNombre())
					.append(".gif' valign='absmiddle'/>&nbsp;").append(layer.getPublicName())
					.append("</B></font></span>").toString();
				resultado = new StringBuffer(String.valueOf(resultado)).append("</td>").toString();

				// Obtenemos la info a consultar
				Collection col = layer.getAtributosConsultables();
				Iterator itFeatures = features.iterator();

				// Features are numbered 1, 2, … within each layer, in HashSet iteration order,
				// which is not stable between calls.
				int contador = 1;
				while (itFeatures.hasNext()) {
				    resultado = new StringBuffer(String.valueOf(resultado))
					    .append("<tr><td align='left' colspan='2'>").toString();
				    resultado = new StringBuffer(String.valueOf(resultado))
					    .append("<font size='2' face='Verdana'>&nbsp;&nbsp;&nbsp;&nbsp;Elemento <B>")
					    .append(contador).append(":</B></font>").toString();
				    resultado = new StringBuffer(String.valueOf(resultado)).append("</td></tr>")
					    .toString();
				    Feature feature = (Feature) itFeatures.next();
				    Iterator itCollection = col.iterator();

				    resultado = new StringBuffer(String.valueOf(resultado))
					    .append("<tr><td width='6%'>&nbsp;</td><td align='left'>").toString();

				    // Attributes are written in the order of the layer's queryable attribute
				    // collection. That order matters for the CAT entries, which use valorArea.
				    while (itCollection.hasNext()) {
					try {
					    LayerAttribute atributo = (LayerAttribute) itCollection.next();
					    if (atributo != null) {
						String nombAtrib = atributo.getNombre();
						// A feature without a value for an attribute simply gets no line for it.
						Object atributteValue = feature.getAttribute(nombAtrib);

						if (atributteValue != null) {
						    String nombAux = null;
						    String imgAux = null;
						    String valorAux = null;
						    double valor = 0;
						    // AREA is divided by 10000 and rounded to two decimals, shown as
						    // hectares. For example, 25340.0 gives 2.534 and then rint(253.4)/100
						    // = 2.53. The unrounded 2.534 stays in valorArea.
						    if (nombAtrib.equals("AREA")) {
							nombAux = "Área";
							imgAux = "flecha.gif";
							valorArea = ((Double) atributteValue).doubleValue() / 10000;
							valor = ((Math.rint(valorArea * 100.0d)) / 100.0d);
							valorAux = new StringBuffer(String.valueOf(valor))
								.append("&nbsp;ha.</b>").toString();
						    } else if (nombAtrib.equals("C_PV")) {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valorAux = atributteValue.toString();
							codProvincia = valorAux;
						    } else if (nombAtrib.equals("C_TM")) {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valorAux = atributteValue.toString();
							codMunicipio = valorAux;
						    } else if (nombAtrib.equals("C_POL")) {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valorAux = atributteValue.toString();
							codPoligono = valorAux;
						    } else if (nombAtrib.equals("C_PAR")) {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valorAux = atributteValue.toString();
							codParcela = valorAux;
						    } else if (nombAtrib.equals("CAT1")) {
							resultado = new StringBuffer(String.valueOf(resultado))
								.append("<br>").toString();
							nombAux = "Cat1 [0%,8%)";
							imgAux = "simbolos/categorias/CAT1.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("CAT2")) {
							nombAux = "Cat2 [8%,10%]";
							imgAux = "simbolos/categorias/CAT2.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("CAT3")) {
							nombAux = "Cat3 (10%,15%]";
							imgAux = "simbolos/categorias/CAT3.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("CAT4")) {
							nombAux = "Cat4 (15%,20%]";
							imgAux = "simbolos/categorias/CAT4.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("CAT5")) {
							nombAux = "Cat5 (20%,25%]";
							imgAux = "simbolos/categorias/CAT5.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("CAT6")) {
							nombAux = "Cat6 (25%,+25%)";
							imgAux = "simbolos/categorias/CAT6.gif";
							valor = ((Math.rint(valorArea * ((Double) atributteValue).doubleValue())) / 100.0d);
							valorAux = new StringBuffer().append(valor).append("&nbsp;ha.</b>")
								.toString();
						    } else if (nombAtrib.equals("PDTE_MEDIA")) {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valor = (Math.rint(((Double) atributteValue).doubleValue() * 100.0d)) / 100.0d;
							valorAux = new StringBuffer(String.valueOf(valor)).append("&nbsp;%</b>")
								.toString();
						    } else {
							nombAux = atributo.getNombrePublico();
							imgAux = "flecha.gif";
							valorAux = atributteValue.toString();
						    }
						    // One line per attribute: icon, bold label, value. Some value strings
						    // carry a closing </b> that has no opening tag in this line.
						    resultado = new StringBuffer(String.valueOf(resultado))
							    .append("<img src='").append(contextoPet).append("/imagenes/")
							    .append(imgAux).append("' valign='absmiddle'/>&nbsp;")
							    .append("<font size='1' face='Verdana'><B>").append(nombAux)
							    .append("</B>: ").append(valorAux).append("</font><br>").toString();
						}
					    }
					} catch (Exception attrEx) {
					    // A failing attribute, for example a cast of an unexpected type, is logged
					    // and skipped, so the rest of the feature is still written.
					    LOGGER.error("", attrEx);
					}
				    }

				    contador++;
				    resultado = new StringBuffer(String.valueOf(resultado)).append("</td></tr>")
					    .toString();
				}
			    } else {
				LOGGER.info("Layer sin elementos encontrados");
				resultado = new StringBuffer(String.valueOf(resultado)).append("<tr><td colspan='2'>")
					.toString();
				resultado = new StringBuffer(String.valueOf(resultado))
					.append("<span class='menu' align='center'><font size='1' face='Verdana'><img src='")
					.append(contextoPet).append("/imagenes/simbolos/").append(layer.getNombre())
					.append(".gif' valign='absmiddle'/>&nbsp;").append("<B>La capa ")
					.append(layer.getPublicName())
					.append(" no contiene información<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;en el punto seleccionado. </font></span>")
					.append("</B></td>").toString();
			    }
			} else {
			    LOGGER.info("Layer NO encontrada");
			}
		    }

		    // The summary needs all four codes. They may come from different features or layers,
		    // since each keeps its last value.
		    if ((codParcela != null) && (codProvincia != null) && (codMunicipio != null)
			    && (codPoligono != null)) {
			infoParcela = getInfoParcela(contextoPet, codProvincia, codMunicipio, codPoligono, codParcela);

			if (!infoParcela.equals("")) {
			    resultado = new StringBuffer(String.valueOf(resultado))
				    .append("<tr><td colspan='2'>&nbsp;</td></tr>").toString();
			    resultado = new StringBuffer(String.valueOf(resultado))
				    .append("<tr><td colspan='2'>&nbsp;</td></tr>").toString();
			    resultado = new StringBuffer(String.valueOf(resultado)).append("<tr><td colspan='2'>")
				    .toString();
			    resultado = new StringBuffer(String.valueOf(resultado)).append(infoParcela).toString();
			    resultado = new StringBuffer(String.valueOf(resultado)).append("</td></tr>").toString();
			}
		    }

		} else {
		    // Reached when no searched layer had any feature inside the box.
		    LOGGER.warn("No se ha encontrado informacion para ninguna capa");
		    resultado = new StringBuffer(String.valueOf(resultado))
			    .append("<tr><td colspan='2' align='center'>").toString();
		    resultado = new StringBuffer(String.valueOf(resultado))
			    .append("<span class='menu' align='left'><font size='1' face='Verdana'><B>El punto seleccionado no contiene información. </font></span></B></td>")
			    .toString();
		}
	    } else {
		// Here the message is sent without the table wrapper; in session mode it is returned at
		// once.
		String mensaje = "<tr><td  colspan='2'><span class='menu' align='center'><font size='1' face='Verdana'>Ninguna capa es consultable para la escala actual. </font></span></td></tr>";

		if (isSession) {
		    resultados = new Object[1];
		    resultados[0] = mensaje;

		    return resultados;
		} else {
		    sendResponse(response, mensaje);
		}

	    }

	    // Closes the table opened at the start, after all layer blocks and the optional summary.
	    resultado = new StringBuffer(String.valueOf(resultado)).append("</table>").toString();
	    LOGGER.debug(new StringBuffer("Enviamos el resultado ").append(resultado).toString());

	    // Session mode returns the HTML in a one-element array. Otherwise it is written to the
	    // response and execute returns null.
	    if (isSession) {
		resultados = new Object[1];
		resultados[0] = resultado;
		return resultados;
	    } else {
		sendResponse(response, resultado);
	    }
	} catch (NoninvertibleTransformException transformEx) {
	    // Both catch branches send the same generic error row, replacing any HTML built so far.
	    LOGGER.error(transformEx);
	    String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>Se ha producido un error en la identificación de elementos. </font></span></td></tr>";

	    if (isSession) {
		resultados = new Object[1];
		resultados[0] = mensaje;

		return resultados;
	    } else {
		sendResponse(response, mensaje);
	    }
	} catch (Exception ex) {
	    LOGGER.error(ex);
	    String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>Se ha producido un error en la identificación de elementos. </font></span></td></tr>";

	    if (isSession) {
		resultados = new Object[1];
		resultados[0] = mensaje;

		return resultados;
	    } else {
		sendResponse(response, mensaje);
	    }
	}

	// Null whenever the result went to the response instead of being returned.
	return resultados;
    }

    /**
     * Obtiene el resumen de una parcela.
     * 
     * @param contexto
     * @param codProvincia
     * @param codMunicipio
     * @param codPoligono
     * @param codParcela
     * @return String
     */
    private String getInfoParcela(String contexto, String codProvincia, String codMunicipio, String codPoligono,
	    String codParcela) {

	// Builds a heading and a table with one row per enclosure of the given parcel, ordered by
	// enclosure code. If the query returns null, only the heading and an empty table are returned.
	String resultado = new StringBuffer(
		"<p align='center'class='menu'><font size='2' face='Verdana'><b>Resumen de la parcela ").append(
		codParcela).append("</b></font></p>").toString();

	resultado = new StringBuffer(String.valueOf(resultado)).append("<table align='center' class='tbala'>")
		.toString();

	MapServerContext msc = MapServerContext.getInstance();
	// The codes are pasted unquoted into the expression. For example, 28, 79, 5 and 120 give
	// "C_PV=28 AND C_TM=79 AND C_POL=5 AND C_PAR=120 ORDER BY C_REC".
	Feature[] feats = msc.findBySQLExpression(new StringBuffer(COD_PROV).append("=").append(codProvincia).append(
		" AND ").append(COD_TM).append("=").append(codMunicipio).append(" AND ").append(COD_POL).append("=")
		.append(codPoligono).append(" AND ").append(COD_PAR).append("=").append(codParcela).append(" ")
		.append("ORDER BY ").append(COD_REC).toString(), RECINTOS);

	if (feats != null) {

	    // Header row with seven columns, which must match the seven cells written per enclosure
	    // below.
	    resultado = new StringBuffer(String.valueOf(resultado)).append("<tr class='filapar'><font size='1' face='Verdana'>")
		    .toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>Recinto</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>Superficie(ha)</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>Incidencia</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>Coef.Pastoreo(%)</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>Coef.Regad&iacute;o(%)</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append(
		    "<td class='contenido' nowrap align='justify'><b>PENDIENTE(%)</b></td>").toString();
	    resultado = new StringBuffer(String.valueOf(resultado)).append("</font><td class='contenido' nowrap align='justify'><b>Uso</b></td>").toString();

	    resultado = new StringBuffer(String.valueOf(resultado)).append("</tr>").toString();

	    // Each cell starts as "" so a missing attribute leaves an empty cell. The casts require
	    // Integer for C_REC, Double for the numeric columns and String for use and incidences; any
	    // other type throws out to execute's catch.
	    for (int i = 0; i < feats.length; i++) {
		Feature recinto = feats[i];
		String valorArea = "";
		String valorUso = "";
		String valorCoefPastoreo = "";
		String valorCoefRegadio = "";
		String valorIncidencias = "";
		String valorRecinto = "";
		String valorPendiente = "";
		Object valorAtributo = null;
		double valorAux = 0;

		valorAtributo = recinto.getAttribute(COD_REC);
		if (valorAtributo != null) {
		    valorRecinto = new StringBuffer().append(((Integer) valorAtributo).intValue()).toString();
		}

		valorAtributo = recinto.getAttribute(AREA);
		if (valorAtributo != null) {
		    // Same hectare conversion as in execute: for example, 12345.0 gives rint(123.45)/100 =
		    // 1.23.
		    valorAux = ((Double) valorAtributo).doubleValue() / 10000;
		    valorArea = new StringBuffer().append((Math.rint(valorAux * 100.0d)) / 100.0d).toString();
		}

		valorAtributo = recinto.getAttribute(COEF_PAS);
		if (valorAtributo != null) {
		    valorCoefPastoreo = new StringBuffer().append(((Double) valorAtributo).doubleValue()).toString();
		}

		valorAtributo = recinto.getAttribute(COEF_REG);
		if (valorAtributo != null) {
		    valorCoefRegadio = new StringBuffer().append(((Double) valorAtributo).doubleValue()).toString();
		}

		valorAtributo = recinto.getAttribute(C_USO);
		if (valorAtributo != null) {
		    valorUso = new StringBuffer().append((String) valorAtributo).toString();
		}

		// C_INCIDENCIAS is a comma-separated list of codes. Each code becomes one link.
		List incidencias = new ArrayList();
		valorAtributo = recinto.getAttribute(C_INCIDENCIAS);
		if (valorAtributo != null) {
		    valorIncidencias = new StringBuffer().append((String) valorAtributo).toString();

		    StringTokenizer st = new StringTokenizer(valorIncidencias, ",");
		    String incidenciaAux = "";
		    while (st.hasMoreTokens()) {
			incidenciaAux = st.nextToken();
			incidencias.add(incidenciaAux);
		    }
		}

		valorAtributo = recinto.getAttribute(PDTE_MEDIA);
		if (valorAtributo != null) {
		    valorAux = ((Double) valorAtributo).doubleValue();
		    valorPendiente = new StringBuffer().append((Math.rint(valorAux * 100.0d)) / 100.0d).toString();
		}

		resultado = new StringBuffer(String.valueOf(resultado)).append("<tr>").toString();

		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center'>").append(valorRecinto).append("</td>")
			.toString();
		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center'>").append(valorArea).append("</td>")
			.toString();

		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center'>").toString();

		// Each link is followed by a comma, and the last comma is then cut. For example, "3,7"
		// gives two links separated by a single comma.
		if (incidencias.size() > 0) {
		    Iterator iter = incidencias.iterator();
		    while (iter.hasNext()) {
			String incidencia = (String) iter.next();
			resultado = new StringBuffer(String.valueOf(resultado)).append("<a href=\"").append(contexto)
				.append("/pages/visorWMS/infIncidencia.vm?CODIGO=").append(incidencia).append(
					"\" target='blank'>").toString();
			resultado = new StringBuffer(String.valueOf(resultado)).append(incidencia).append("</a>,")
				.toString();
		    }
		    resultado = resultado.substring(0, resultado.length() - 1);
		}

		resultado = new StringBuffer(String.valueOf(resultado)).append("</td>").toString();

		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center''>").append(valorCoefPastoreo).append(
			"</td>").toString();
		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center''>").append(valorCoefRegadio).append(
			"</td>").toString();
		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center'>").append(valorPendiente).append("</td>")
			.toString();
		resultado = new StringBuffer(String.valueOf(resultado)).append(
			"<td bgcolor='e5edc8' class='contenido' align='center'>").append(valorUso).append("</td>")
			.toString();
		resultado = new StringBuffer(String.valueOf(resultado)).append("</tr>").toString();
	    }
	}

	// Always closes the table, so the result is never empty.
	resultado = new StringBuffer(String.valueOf(resultado)).append("</table>").toString();

	return resultado;
    }

    /**
     * Envia la respuesta del getFeatureInfo Sigpac.
     * 
     * @param response
     * @param respuesta
     */
    private void sendResponse(ResponseDataIF response, String respuesta) {
	// Writes the text with content type text/plain and always closes the stream. Write errors are
	// only logged, so the caller cannot tell that sending failed.
	ServletOutputStream out = null;

	try {
	    out = (ServletOutputStream) response.getOutputStream();
	    response.setContentType("text/plain");
	    out.print(respuesta);
	} catch (IOException ioEx) {
	    LOGGER.error(ioEx);
	} finally {
	    if (out != null) {
		try {
		    out.close();
		} catch (IOException closeEx) {
		    LOGGER.error(closeEx);
		}
	    }
	}

    }

    /**
     * Busca información de <code>Feature</code>s dentro el <code>Envelope</code> para las <code>Layer</code>s especificadas.
     * 
     * @param layerIterator
     * @param boxInModelCoordinates
     * @return Map
     * @throws NoninvertibleTransformException
     */

    private Map layerToSpecifiedFeaturesMap(Iterator layerIterator, Envelope boxInModelCoordinates)
	    throws NoninvertibleTransformException {

	// Maps each Layer to the Set of its hit features, omitting layers with no hits.
	HashMap resultados = new HashMap();

	try {
	    for (Iterator i = layerIterator; i.hasNext();) {
		Layer layer = (Layer) i.next();
		Set intersectingFeatures = intersectingFeatures(layer, boxInModelCoordinates);

		if (intersectingFeatures.isEmpty()) {
		    continue;
		} else {
		    resultados.put(layer, intersectingFeatures);
		}
	    }
	} catch (Exception ex) {
	    // An exception here stops the remaining layers, but the layers gathered so far are still
	    // returned.
	    LOGGER.error("Error en layerToSpecifiedFeaturesMap", ex);
	}

	return resultados;
    }

    // Devuelve las features de la capa contenidas en el envelope o que intersectan con él
    private Set intersectingFeatures(Layer layer, Envelope envelope) {

	// Filters the candidates from the layer's spatial query, keeping only features whose envelope
	// lies inside the box or whose geometry intersects it.
	HashSet intersectingFeatures = new HashSet();

	try {
	    // The query gives candidates by envelope, which may include features that do not touch the
	    // box, hence the check below.
	    List candidateFeatures = layer.getFeatureCollection().query(envelope);
	    if (candidateFeatures == null) {
		return intersectingFeatures;
	    }
	    for (Iterator i = candidateFeatures.iterator(); i.hasNext();) {
		Feature feature = (Feature) i.next();
		if (envelope.contains(feature.getGeometry().getEnvelopeInternal())
			|| EnvelopeIntersector.intersects(feature.getGeometry(), envelope)) {
		    intersectingFeatures.add(feature);
		}
	    }
	} catch (Exception ex) {
	    LOGGER.error(ex);
	    // Any failure yields an empty set, which makes the caller treat the layer as having no
	    // hits.
	    return new HashSet();
	}

	return intersectingFeatures;
    }

    // Caja de búsqueda de 2 unidades de mapa alrededor de la coordenada
    protected Envelope getBoxInModelCoordinates(Coordinate coord) throws NoninvertibleTransformException {

	// Builds a 4×4 map-unit square centred on the coordinate. For example, (250, 400) gives x
	// 248–252 and y 398–402.
	double minX = coord.x;
	double maxX = coord.x;
	double minY = coord.y;
	double maxY = coord.y;

	minX = minX - 2;
	maxX = maxX + 2;
	minY = minY - 2;
	maxY = maxY + 2;

	return new Envelope(minX, maxX, minY, maxY);
    }

    // Convierte una posición en píxeles de la imagen en coordenadas de mapa
    private Coordinate pix2world(Envelope env, int w, int h, int x, int y) {
	// Scales the pixel linearly into the envelope. With bbox 0,0,1000,500, w=200, h=100 and pixel
	// (50,20): x = 0 + 5·50 = 250, y = 0 + 5·(100−20) = 400.
	Coordinate c = new Coordinate();

	c.x = env.getMinX() + (env.getWidth() / w) * x;
	// Pixel y grows downward while map y grows upward, hence h − y. A zero width or height gives
	// infinite or NaN coordinates.
	c.y = env.getMinY() + (env.getHeight() / h) * (h - y);
	c.z = 0;

	return c;
    }

}
