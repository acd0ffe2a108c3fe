/*
 * Reads a local raster image located on the map by its world file and returns requested parts of
 * it as images. The constructor reads the image size once, without decoding pixels, and combines
 * it with the world file to fix the envelope. getImagen turns a requested map area into a window
 * of source pixels. It reads only that window, skipping pixels when the output is coarser, and
 * draws it onto a white canvas of the requested size. Each call reopens the file and closes it
 * again before returning.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * Imagen local (TIFF, JPEG, PNG, GIF...) georreferenciada con su archivo tfw.
 * Solo se lee de disco la parte de la imagen que se pide, submuestreada
 * cuando se pide a menos resolucion.
 */
public class TfwImageDataAccesor implements ImageDataAccesor {

	private static Logger LOGGER = Logger.getLogger(TfwImageDataAccesor.class);

	private String rutaImagen;
	private boolean grises;
	private TfwFile tfw;
	private int anchoImagen;
	private int altoImagen;
	private Envelope envelope;

	/**
	 * @param rutaImagen ruta de la imagen
	 * @param sTipoImagen "GS" para escala de grises, cualquier otro para color
	 * @throws TfwNoAvailableException si la imagen no tiene archivo de georreferencia
	 */
	public TfwImageDataAccesor(String rutaImagen, String sTipoImagen) throws TfwNoAvailableException {
		LOGGER.info("Abriendo imagen " + rutaImagen);
		this.rutaImagen = rutaImagen;
		this.grises = "GS".equalsIgnoreCase(sTipoImagen);
		// A missing or unreadable world file throws here, before the image is opened;
		// creaMultipleLocal catches this to drop the image from a mosaic.
		this.tfw = TfwFile.buscaTfw(rutaImagen);
		ImageReader lector = null;
		ImageInputStream entrada = null;
		try {
			entrada = ImageIO.createImageInputStream(new File(rutaImagen));
			lector = dameLector(entrada);
			anchoImagen = lector.getWidth(0);
			altoImagen = lector.getHeight(0);
			// If the image cannot be read, envelope stays null and every later getImagen call
			// returns null.
			envelope = tfw.getEnvelope(anchoImagen, altoImagen);
		} catch (IOException e) {
			// sin envolvente la capa no se puede dibujar
			LOGGER.error("No se puede leer la imagen " + rutaImagen, e);
		} finally {
			cierra(lector, entrada);
		}
	}

	private ImageReader dameLector(ImageInputStream entrada) throws IOException {
		if (entrada == null) {
			throw new IOException("No existe la imagen " + rutaImagen);
		}
		Iterator lectores = ImageIO.getImageReaders(entrada);
		if (!lectores.hasNext()) {
			throw new IOException("Formato de imagen desconocido: " + rutaImagen);
		}
		ImageReader lector = (ImageReader) lectores.next();
		// The reader is set to move forward only and to skip metadata, which is enough for size
		// queries and single reads.
		lector.setInput(entrada, true, true);
		return lector;
	}

	private void cierra(ImageReader lector, ImageInputStream entrada) {
		if (lector != null) {
			lector.dispose();
		}
		if (entrada != null) {
			try {
				entrada.close();
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}

	public Envelope getEnvelope() {
		return envelope;
	}

	/**
	 * Imagen de la zona pedida al tamaño pedido; lo que cae fuera de la imagen
	 * queda en blanco.
	 */
	public synchronized BufferedImage getImagen(Envelope zona, int ancho, int alto) {
		// Empty or degenerate requests give null instead of a blank image.
		if (ancho <= 0 || alto <= 0 || envelope == null || zona == null || zona.isNull()
				|| zona.getWidth() <= 0 || zona.getHeight() <= 0) {
			return null;
		}
		BufferedImage solucion = new BufferedImage(ancho, alto,
				grises ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = solucion.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, ancho, alto);

		Envelope interseccion = zona.intersection(envelope);
		// An area that misses the image gives the all-white canvas, not null.
		if (interseccion.isNull() || interseccion.getWidth() <= 0 || interseccion.getHeight() <= 0) {
			g.dispose();
			return solucion;
		}
		// Map units per source pixel, taken from the envelope: width 1000 over 500 pixels gives 2.
		double pixelX = envelope.getWidth() / anchoImagen;
		double pixelY = envelope.getHeight() / altoImagen;

		// pixeles de la imagen que cubren la zona
		int col0 = (int) Math.floor((interseccion.getMinX() - envelope.getMinX()) / pixelX);
		// Columns count from the left edge. With minX 0, pixelX 2 and an overlap from 5 to 11,
		// col0 is floor(2.5)=2 and col1 is ceil(5.5)=6, so any partly covered pixel is read.
		int col1 = (int) Math.ceil((interseccion.getMaxX() - envelope.getMinX()) / pixelX);
		// Rows count down from the top edge, because image rows grow downward while Y grows
		// upward.
		int fil0 = (int) Math.floor((envelope.getMaxY() - interseccion.getMaxY()) / pixelY);
		int fil1 = (int) Math.ceil((envelope.getMaxY() - interseccion.getMinY()) / pixelY);
		col0 = Math.max(0, col0);
		fil0 = Math.max(0, fil0);
		// The clamps keep the window inside the image and at least one pixel wide and tall, as
		// setSourceRegion requires.
		col1 = Math.min(anchoImagen, Math.max(col1, col0 + 1));
		fil1 = Math.min(altoImagen, Math.max(fil1, fil0 + 1));

		// metros por pixel de salida
		double salidaX = zona.getWidth() / ancho;
		double salidaY = zona.getHeight() / alto;
		// Source pixels per output pixel, rounded down: 5 units per output pixel over 2 per source
		// pixel reads every second column. The minimum of 1 means zooming in reads full resolution
		// and the transform enlarges it.
		int subX = Math.max(1, (int) Math.floor(salidaX / pixelX));
		int subY = Math.max(1, (int) Math.floor(salidaY / pixelY));

		ImageReader lector = null;
		ImageInputStream entrada = null;
		try {
			entrada = ImageIO.createImageInputStream(new File(rutaImagen));
			lector = dameLector(entrada);
			ImageReadParam param = lector.getDefaultReadParam();
			param.setSourceRegion(new Rectangle(col0, fil0, col1 - col0, fil1 - fil0));
			param.setSourceSubsampling(subX, subY, 0, 0);
			BufferedImage trozo = lector.read(0, param);

			AffineTransform at = new AffineTransform();
			// The translation puts the top-left corner of the window at its output pixel position.
			// The scale turns a subsampled source pixel, subX*pixelX map units wide, into output
			// pixels.
			at.translate((envelope.getMinX() + col0 * pixelX - zona.getMinX()) / salidaX,
					(zona.getMaxY() - (envelope.getMaxY() - fil0 * pixelY)) / salidaY);
			at.scale(subX * pixelX / salidaX, subY * pixelY / salidaY);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(trozo, at, null);
		} catch (IOException e) {
			LOGGER.error("Error al leer la imagen " + rutaImagen, e);
			// A read error returns null, not the partly filled canvas; the finally block still
			// releases the graphics, the reader and the stream.
			return null;
		} finally {
			g.dispose();
			cierra(lector, entrada);
		}
		return solucion;
	}
}
