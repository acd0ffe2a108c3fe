package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Cobertura raster (ortofoto). Una cobertura unica toma sus imagenes de un
 * ImageDataAccesor (a traves de un EarthImage); una cobertura multiple esta
 * formada por varias coberturas (fuentes) que se dibujan juntas.
 * La creacion se hace con GridCoverageExchange.
 */
public class GridCoverage extends Coverage {

	private static Logger LOGGER = Logger.getLogger(GridCoverage.class);

	private List fuentes = new ArrayList();
	private Properties metadatos = new Properties();
	private String[] dimensiones;

	/**
	 * Cobertura unica.
	 * @param accesor de donde se obtienen las imagenes
	 * @param tipo "GS" (grises) o "RGB"
	 */
	public GridCoverage(ImageDataAccesor accesor, String tipo) {
		EarthImage imagen = new EarthImage();
		imagen.setDataAccesor(accesor);
		setFunction(imagen);
		setUnica(true);
		setTipo(tipo);
	}

	/**
	 * Cobertura multiple.
	 * @param fuentes lista de GridCoverage
	 * @param tipo "GS" (grises) o "RGB"
	 */
	public GridCoverage(List fuentes, String tipo) {
		// The list is copied, so later changes to the caller's list do not alter the sources.
		this.fuentes = new ArrayList(fuentes);
		setUnica(false);
		setTipo(tipo);
	}

	private void setTipo(String tipo) {
		// The match is case-insensitive. Any other value, null included, gives the three RGB
		// dimensions.
		if ("GS".equalsIgnoreCase(tipo)) {
			dimensiones = new String[] { "gris" };
		} else {
			dimensiones = new String[] { "rojo", "verde", "azul" };
		}
		// Properties rejects null values, so a null type is not stored as metadata.
		if (tipo != null) {
			metadatos.setProperty("tipo", tipo);
		}
	}

	void setMetadato(String nombre, String valor) {
		// A null value is skipped, because Properties would throw on it.
		if (valor != null) {
			metadatos.setProperty(nombre, valor);
		}
	}

	/**
	 * @return la envolvente de la cobertura, o null si no se puede dibujar
	 */
	public Envelope getEnvelope() {
		Envelope env = null;
		if (isUnica()) {
			if (function != null) {
				env = function.domain();
			}
		} else {
			// Sources without an envelope are skipped. The first envelope found is copied, so
			// expanding it never changes a source's envelope.
			for (int i = 0; i < fuentes.size(); i++) {
				Envelope e = ((Coverage) fuentes.get(i)).getEnvelope();
				if (e == null) {
					continue;
				}
				if (env == null) {
					env = new Envelope(e);
				} else {
					env.expandToInclude(e);
				}
			}
		}
		// An empty, zero-width or zero-height envelope cannot be drawn and is reported as null.
		if (env == null || env.isNull() || env.getWidth() <= 0 || env.getHeight() <= 0) {
			return null;
		}
		return env;
	}

	/**
	 * Imagen de la zona pedida al tamaño pedido. Se guarda la ultima imagen.
	 */
	public synchronized BufferedImage getBufferedImage(int width, int heigth, Envelope bbox) {
		// A missing area or a non-positive size gives null without touching the cache.
		if (bbox == null || width <= 0 || heigth <= 0) {
			return null;
		}
		// The cache is keyed by width, height and area, so each size and area pair is built only
		// once.
		Image guardada = imgCache.getImage(width, heigth, bbox);
		if (guardada != null) {
			return (BufferedImage) guardada;
		}
		BufferedImage imagen;
		if (isUnica()) {
			if (function == null) {
				return null;
			}
			imagen = function.getImage(width, heigth, bbox);
		} else {
			imagen = componeFuentes(width, heigth, bbox);
		}
		if (imagen != null) {
			// The area is copied into the key so that later changes to the caller's envelope
			// cannot alter it. A null image is not cached, so the next call tries again.
			imgCache.put(width, heigth, new Envelope(bbox), imagen);
		}
		return imagen;
	}

	/**
	 * Dibuja cada fuente en la parte de la imagen que le corresponde.
	 */
	private BufferedImage componeFuentes(int width, int heigth, Envelope bbox) {
		// Parts of the area that no source covers stay white.
		BufferedImage imagen = new BufferedImage(width, heigth, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagen.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, heigth);
		// These are pixels per map unit. For example, 500 px over 1000 m gives 0.5.
		double fx = width / bbox.getWidth();
		double fy = heigth / bbox.getHeight();
		for (int i = 0; i < fuentes.size(); i++) {
			Coverage fuente = (Coverage) fuentes.get(i);
			Envelope envFuente = fuente.getEnvelope();
			if (envFuente == null || !envFuente.intersects(bbox)) {
				continue;
			}
			Envelope inter = envFuente.intersection(bbox);
			// Floor and ceil widen the overlap to whole pixels. For example, with fx=1 and bbox
			// minX=0, an overlap from 100.3 to 200.7 becomes pixels 100 to 201.
			int x0 = (int) Math.floor((inter.getMinX() - bbox.getMinX()) * fx);
			int x1 = (int) Math.ceil((inter.getMaxX() - bbox.getMinX()) * fx);
			// Image rows run downward while map Y runs upward, so rows are measured from bbox
			// maxY.
			int y0 = (int) Math.floor((bbox.getMaxY() - inter.getMaxY()) * fy);
			int y1 = (int) Math.ceil((bbox.getMaxY() - inter.getMinY()) * fy);
			// Each piece is at least 1 pixel and never runs past the image edge.
			x1 = Math.min(width, Math.max(x1, x0 + 1));
			y1 = Math.min(heigth, Math.max(y1, y0 + 1));
			// zona exacta de los pixeles enteros que se piden a la fuente
			Envelope zona = new Envelope(bbox.getMinX() + x0 / fx, bbox.getMinX() + x1 / fx,
					bbox.getMaxY() - y1 / fy, bbox.getMaxY() - y0 / fy);
			BufferedImage trozo = fuente.getBufferedImage(x1 - x0, y1 - y0, zona);
			if (trozo == null) {
				LOGGER.warn("La fuente " + i + " no devuelve imagen");
				continue;
			}
			// Sources are drawn in list order, so a later source covers an earlier one where they
			// overlap.
			g.drawImage(trozo, x0, y0, null);
		}
		g.dispose();
		return imagen;
	}

	public int getNumSampleDimensions() {
		return dimensiones.length;
	}

	public int getNumSources() {
		return fuentes.size();
	}

	public Coverage getSource(int scene) {
		return (Coverage) fuentes.get(scene);
	}

	public List evaluate(Point punto) {
		if (function == null) {
			return null;
		}
		return function.evaluate(punto);
	}

	public boolean[] evaluateAsBoolean(Point punto) {
		double[] v = evaluateAsDouble(punto);
		if (v == null) {
			return null;
		}
		boolean[] r = new boolean[v.length];
		for (int i = 0; i < v.length; i++) {
			// Any nonzero value counts as true.
			r[i] = v[i] != 0;
		}
		return r;
	}

	public byte[] evaluateAsByte(Point punto) {
		double[] v = evaluateAsDouble(punto);
		if (v == null) {
			return null;
		}
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// The cast truncates and then keeps the low 8 bits. For example, 200.0 becomes -56.
			r[i] = (byte) v[i];
		}
		return r;
	}

	public int[] evaluateAsInteger(Point punto) {
		double[] v = evaluateAsDouble(punto);
		if (v == null) {
			return null;
		}
		int[] r = new int[v.length];
		for (int i = 0; i < v.length; i++) {
			// The cast truncates toward zero. For example, 2.7 becomes 2 and -2.7 becomes -2.
			r[i] = (int) v[i];
		}
		return r;
	}

	public double[] evaluateAsDouble(Point punto) {
		List valores = evaluate(punto);
		if (valores == null) {
			return null;
		}
		double[] r = new double[valores.size()];
		for (int i = 0; i < r.length; i++) {
			// Every value returned by evaluate must be a Number, or this cast throws.
			r[i] = ((Number) valores.get(i)).doubleValue();
		}
		return r;
	}

	public String[] getDimensionNames() {
		return dimensiones;
	}

	public String[] getMetadataNames() {
		return metadatos.keySet().toArray(new String[metadatos.size()]);
	}

	public String getMetadataValue(String metadataName) {
		return metadatos.getProperty(metadataName);
	}
}
