package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Archivo de georreferencia de ESRI (world file: .tfw, .jgw, .pgw, .wld ...).
 * Tiene seis lineas:
 * <pre>
 *   tamaño del pixel en X (unidades del mapa)
 *   rotacion de fila
 *   rotacion de columna
 *   tamaño del pixel en Y (negativo)
 *   X del centro del pixel superior izquierdo
 *   Y del centro del pixel superior izquierdo
 * </pre>
 */
public class TfwFile {

	private static Logger LOGGER = Logger.getLogger(TfwFile.class);

	private double tamPixelX;
	private double rotacionFila;
	private double rotacionColumna;
	private double tamPixelY;
	private double origenX;
	private double origenY;

	/**
	 * Lee el archivo de georreferencia.
	 * @param ruta ruta del archivo
	 * @throws FileNotFoundException si el archivo no existe o no se puede leer
	 */
	public TfwFile(String ruta) throws FileNotFoundException {
		BufferedReader lector = new BufferedReader(new FileReader(ruta));
		try {
			double[] valores = new double[6];
			int n = 0;
			String linea;
			while (n < 6 && (linea = lector.readLine()) != null) {
				linea = linea.trim();
				if (linea.length() == 0) {
					continue;
				}
				valores[n++] = Double.parseDouble(linea.replace(',', '.'));
			}
			if (n < 6) {
				throw new FileNotFoundException("El archivo " + ruta + " no tiene las 6 lineas de un world file");
			}
			tamPixelX = valores[0];
			rotacionFila = valores[1];
			rotacionColumna = valores[2];
			tamPixelY = valores[3];
			origenX = valores[4];
			origenY = valores[5];
			if (rotacionFila != 0 || rotacionColumna != 0) {
				LOGGER.warn("El archivo " + ruta + " tiene rotacion; se ignora");
			}
		} catch (IOException e) {
			throw new FileNotFoundException("No se puede leer " + ruta + ": " + e.getMessage());
		} catch (NumberFormatException e) {
			throw new FileNotFoundException("El archivo " + ruta + " no es un world file: " + e.getMessage());
		} finally {
			try {
				lector.close();
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}

	/**
	 * Busca el archivo de georreferencia de una imagen: X.tfw, X.jgw (primera y
	 * ultima letra de la extension + w), X.tifw (extension + w) o X.wld.
	 * @param rutaImagen ruta de la imagen
	 * @return el archivo leido
	 * @throws TfwNoAvailableException si la imagen no tiene archivo de georreferencia
	 */
	public static TfwFile buscaTfw(String rutaImagen) throws TfwNoAvailableException {
		File imagen = new File(rutaImagen);
		String nombre = imagen.getName();
		int punto = nombre.lastIndexOf('.');
		String base = punto < 0 ? rutaImagen : rutaImagen.substring(0, rutaImagen.length() - (nombre.length() - punto));
		String ext = punto < 0 ? "" : nombre.substring(punto + 1);

		java.util.ArrayList candidatos = new java.util.ArrayList();
		if (ext.length() > 0) {
			candidatos.add("" + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w");
			candidatos.add(ext + "w");
		}
		candidatos.add("tfw");
		candidatos.add("wld");
		for (int i = 0; i < candidatos.size(); i++) {
			String c = (String) candidatos.get(i);
			String[] variantes = { c.toLowerCase(), c.toUpperCase() };
			for (int j = 0; j < variantes.length; j++) {
				File tfw = new File(base + "." + variantes[j]);
				if (tfw.isFile()) {
					try {
						return new TfwFile(tfw.getPath());
					} catch (FileNotFoundException e) {
						throw new TfwNoAvailableException(e.getMessage());
					}
				}
			}
		}
		throw new TfwNoAvailableException("No se encuentra el archivo tfw de " + rutaImagen);
	}

	/**
	 * Envolvente de una imagen georreferenciada con este archivo (bordes de los
	 * pixeles, no sus centros).
	 * @param ancho ancho de la imagen en pixeles
	 * @param alto alto de la imagen en pixeles
	 */
	public Envelope getEnvelope(int ancho, int alto) {
		double x0 = origenX - tamPixelX / 2.0;
		double y0 = origenY - tamPixelY / 2.0;
		double x1 = x0 + tamPixelX * ancho;
		double y1 = y0 + tamPixelY * alto;
		return new Envelope(x0, x1, y0, y1);
	}

	/**
	 * Guarda el archivo con otro nombre.
	 * @param rutaSinExtension ruta nueva sin extension: se guarda como rutaSinExtension.tfw
	 */
	public void save(String rutaSinExtension) {
		String salida = rutaSinExtension + ".tfw";
		PrintWriter escritor = null;
		try {
			escritor = new PrintWriter(new FileWriter(salida));
			escritor.println(tamPixelX);
			escritor.println(rotacionFila);
			escritor.println(rotacionColumna);
			escritor.println(tamPixelY);
			escritor.println(origenX);
			escritor.println(origenY);
			escritor.flush();
			if (escritor.checkError()) {
				LOGGER.error("Error al escribir " + salida);
			}
		} catch (IOException e) {
			LOGGER.error("No se puede guardar " + salida, e);
		} finally {
			if (escritor != null) {
				escritor.close();
			}
		}
	}

}
