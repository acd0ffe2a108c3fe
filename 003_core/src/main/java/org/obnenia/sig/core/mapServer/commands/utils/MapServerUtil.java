package org.obnenia.sig.core.mapServer.commands.utils;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.obnenia.sig.core.renderer.Renderer;

public class MapServerUtil {
	/* Pixel por milimetros. */
	private static final int PPMM = 3;

	/**
	 * Método null seguro para procesar los elementos de una cadena.
	 * 
	 * @param cadena
	 *            Cadena con elementos separados por comas.
	 * @return Arreglo con los elementos de la cadena, o null si la cadena es
	 *         null.
	 */
	public static String[] procesaCadena(String cadena) {
		if (cadena == null) {
			return null;
		}

		ArrayList tokens = new ArrayList();

		StringTokenizer stCadena = new StringTokenizer(cadena, ",");

		while (stCadena.hasMoreTokens()) {
			String token = stCadena.nextToken();

			tokens.add(token);
		}

		String[] stTokens = new String[tokens.size()];
		tokens.toArray(stTokens);

		return stTokens;
	}

	/**
	 * Procesa el <code>BoundingBox</code> devolviendo un Envelope.
	 * 
	 * @param bbox
	 *            Cadena.
	 * @return <code>Envelope</code>.
	 */
	public static Envelope procesaBoundingBox(String bbox) {
		StringTokenizer stBbox = new StringTokenizer(bbox, ",");

		double xmin = Double.parseDouble(stBbox.nextToken());
		double ymin = Double.parseDouble(stBbox.nextToken());
		double xmax = Double.parseDouble(stBbox.nextToken());
		double ymax = Double.parseDouble(stBbox.nextToken());

		return new Envelope(xmin, xmax, ymin, ymax);

	}

	/**
	 * Procesa Los Layers agregandoles los Layers provistos por el usuario.
	 * 
	 * @param userLayers
	 *            Lista que contiene los layers del usuario
	 * @param layers
	 *            Arreglo de cadenas con los layers enviados como parámetros en
	 *            el mapRequest.
	 * @return Arreglo con todos los layer a dibujar, tanto los pedidos por
	 *         mapRequest como por el usuario.
	 */
	public static String[] processUserLayer(List userLayers, String[] layers) {
		String[] layerComodin = new String[layers.length + userLayers.size()];

		for (int i = 0; i < layers.length; i++) {
			layerComodin[i] = layers[i];
		}

		/* Itera por la lista de la sesión y guarda el nombre de la capa */
		int cont = 0;
		Iterator iter = userLayers.iterator();

		while (iter.hasNext()) {
			Layer item = (Layer) iter.next();

			/* al principio van a estar las capas por defecto */
			layerComodin[layers.length + cont] = item.getNombre();
			cont++;
		}

		return layerComodin;
	}

	/**
	 * Procesa los Estilos de los Layers agregandoles los Layers provistos por
	 * el usuario.
	 * 
	 * @param userLayers
	 *            Lista que contiene los layers del usuario
	 * @param styles
	 *            Arreglo de cadenas con los estilos enviados como parámetros en
	 *            el mapRequest.
	 * @return Arreglo con todos los estilos, tanto los pedidos como los del
	 *         usuario.
	 */
	public static String[] processStylesUserLayer(List userLayers,
			String[] styles) {
		String[] styleComodin = new String[styles.length + userLayers.size()];

		for (int i = 0; i < styles.length; i++) {
			styleComodin[i] = styles[i];
		}

		/* Itera por la lista de la sesión y guarda el nombre del estilo */
		int cont = 0;
		Iterator iter = userLayers.iterator();

		while (iter.hasNext()) {
			Layer item = (Layer) iter.next();
			FeatureTypeStyle estilo = (FeatureTypeStyle) item.getStyles()
					.iterator().next();
			styleComodin[styles.length + cont] = estilo.getFeatureTypeName();
			cont++;
		}

		return styleComodin;
	}

	/**
	 * Dibuja en un archivo Pdf
	 * 
	 * @param out
	 *            OutputStream destino.
	 * @param mapRequest
	 *            MapServerRequestWrapper.
	 * @param titulo
	 *            Título del mapa; si es null se dibuja sólo el mapa.
	 */
	public static void dibujaPDF(OutputStream out,
			MapServerRequestWrapper mapRequest, String titulo) {
		// step 1: creation of a document-object
		int w = mapRequest.getWidth() ;
		int h = mapRequest.getHeight() ;
		Document document = new Document(new Rectangle(w,h)) ;

		// step 2:
		// we create a writer that listens to the document
		PdfWriter writer = null;

		try {
			writer = PdfWriter.getInstance(document, out);
		} catch (DocumentException e) {

		}

		// step 3: we open the document
		document.open();

		// step 4:
		// get the content writing layer
		PdfContentByte cb = writer.getDirectContent();

		// se crea un template donde dibujar
		PdfTemplate tp = cb.createTemplate(w, h);
		Graphics2D g2 = tp.createGraphics(w,h);

		tp.setWidth(w);
		tp.setHeight(h);

		Renderer rend = new Renderer(mapRequest);

		if (titulo == null) {
			/* dibuja el mapa */
			rend.paint(g2, w, h);
		} else {
			/* dibuja el mapa, sin la escala gráfica */
			rend.dibujaMapaImpresion(g2, w, h, titulo, 60, 60);
		}

		// step 5: we dispose the graphics
		g2.dispose();

		cb.addTemplate(tp, 0, 0);

		// step 6: we close the document
		document.close();
	}

	/**
	 * Escribe un BufferedImage en un output al estilo JPEG.
	 * 
	 * @param out
	 *            OutputStream destino.
	 * @param quality
	 *            Calidad.
	 * @param image
	 *            BufferedImage.
	 * @throws IOException
	 *             ioExc.
	 */
	public static void writeBufferedImageAsJPEG(OutputStream out,
			float quality, BufferedImage image) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Null 'out' argument.");
		}
		if (image == null) {
			throw new IllegalArgumentException("Null 'image' argument.");
		}

		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);

		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
		param.setQuality(quality, true);
		encoder.encode(image, param);
	}
}
