package org.obnenia.sig.core.io.coverage;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Crea coberturas raster a partir de la descripcion que construyen los
 * catalogos (JUMPFachadaCatalogo, MapServerCatalog):
 * <pre>
 *   earth-image|local|&lt;formato&gt;|&lt;tipo&gt;|&lt;ubicacion&gt;
 *   earth-image|remote|servletimageserver|&lt;tipo&gt;|&lt;url&gt;|&lt;capa&gt;
 *   earth-image|remote|TCPIMAGESERVER|&lt;tipo&gt;|&lt;ip&gt;|&lt;puerto&gt;|&lt;capa&gt;
 * </pre>
 * Con el prefijo multi-earth-image y un origen local, la ubicacion es un
 * directorio y cada imagen del formato que contiene es una fuente de la
 * cobertura (las que no tienen archivo tfw se descartan). El formato ECW
 * se lee con ECWImageDataAccesor; cualquier otro (TIFF, JPEG, PNG...) como
 * imagen con su archivo tfw.
 * Si la cobertura no se puede crear se devuelve una sin envolvente
 * (getEnvelope() == null), que los catalogos descartan.
 */
public class GridCoverageExchange {

	private static Logger LOGGER = Logger.getLogger(GridCoverageExchange.class);

	public static final String UNICA = "earth-image";
	public static final String MULTIPLE = "multi-earth-image";
	public static final String LOCAL = "local";
	public static final String REMOTO = "remote";
	public static final String SERVLET = "servletimageserver";
	public static final String TCP = "TCPIMAGESERVER";
	public static final String ECW = "ECW";

	private static GridCoverageExchange instance;

	private GridCoverageExchange() {
	}

	public static synchronized GridCoverageExchange getInstance() {
		if (instance == null) {
			instance = new GridCoverageExchange();
		}
		return instance;
	}

	/**
	 * @param nombre descripcion de la cobertura
	 * @return la cobertura; sin envolvente si no se ha podido crear
	 * @throws TfwNoAvailableException si una imagen local (no ECW) no tiene archivo tfw
	 */
	public GridCoverage createFromName(String nombre) throws TfwNoAvailableException {
		LOGGER.info("Creando cobertura " + nombre);
		if (nombre == null) {
			return vacia(null, "sin descripcion");
		}
		String[] campos = nombre.split("\\|", -1);
		if (campos.length < 5) {
			return vacia(nombre, "descripcion incompleta");
		}
		boolean multiple = MULTIPLE.equalsIgnoreCase(campos[0]);
		if (!multiple && !UNICA.equalsIgnoreCase(campos[0])) {
			return vacia(nombre, "tipo de cobertura desconocido " + campos[0]);
		}
		GridCoverage cobertura;
		if (LOCAL.equalsIgnoreCase(campos[1])) {
			String formato = campos[2];
			String tipo = campos[3];
			String ubicacion = campos[4];
			if (multiple && new File(ubicacion).isDirectory()) {
				cobertura = creaMultipleLocal(formato, tipo, ubicacion);
			} else {
				cobertura = creaLocal(formato, tipo, ubicacion);
			}
			cobertura.setMetadato("formato", formato);
			cobertura.setMetadato("ubicacion", ubicacion);
		} else if (REMOTO.equalsIgnoreCase(campos[1]) && SERVLET.equalsIgnoreCase(campos[2])) {
			if (campos.length < 6) {
				return vacia(nombre, "falta la capa del servidor de imagenes");
			}
			String tipo = campos[3];
			String url = campos[4];
			String capa = campos[5];
			try {
				cobertura = new GridCoverage(new ServletImageDataAccesor(capa, url), tipo);
			} catch (MalformedURLException e) {
				LOGGER.error("URL erronea " + url, e);
				return vacia(nombre, "URL erronea");
			}
			cobertura.setMetadato("url", url);
			cobertura.setMetadato("capa", capa);
		} else if (REMOTO.equalsIgnoreCase(campos[1]) && TCP.equalsIgnoreCase(campos[2])) {
			return vacia(nombre, "no hay cliente para el servidor de imagenes TCP");
		} else {
			return vacia(nombre, "origen desconocido " + campos[1] + "|" + campos[2]);
		}
		cobertura.setMetadato("descriptor", nombre);
		return cobertura;
	}

	private GridCoverage creaLocal(String formato, String tipo, String ruta) throws TfwNoAvailableException {
		ImageDataAccesor accesor;
		if (ECW.equalsIgnoreCase(formato)) {
			accesor = new ECWImageDataAccesor(ruta, tipo);
		} else {
			accesor = new TfwImageDataAccesor(ruta, tipo);
		}
		return new GridCoverage(accesor, tipo);
	}

	private GridCoverage creaMultipleLocal(String formato, String tipo, String directorio) {
		String[] nombres = new File(directorio).list();
		Arrays.sort(nombres);
		List extensiones = extensiones(formato);
		List fuentes = new ArrayList();
		for (int i = 0; i < nombres.length; i++) {
			int punto = nombres[i].lastIndexOf('.');
			if (punto < 0 || !extensiones.contains(nombres[i].substring(punto + 1).toLowerCase())) {
				continue;
			}
			String ruta = new File(directorio, nombres[i]).getPath();
			try {
				fuentes.add(creaLocal(formato, tipo, ruta));
			} catch (TfwNoAvailableException e) {
				// una imagen sin georreferencia no forma parte del mosaico
				LOGGER.warn("Se descarta " + ruta + ": " + e.getMessage());
			}
		}
		LOGGER.info(fuentes.size() + " imagenes en " + directorio);
		return new GridCoverage(fuentes, tipo);
	}

	private List extensiones(String formato) {
		List ext = new ArrayList();
		String f = formato.toLowerCase();
		ext.add(f);
		if (f.equals("tiff") || f.equals("tif")) {
			ext.add("tif");
			ext.add("tiff");
		} else if (f.equals("jpeg") || f.equals("jpg")) {
			ext.add("jpg");
			ext.add("jpeg");
		}
		return ext;
	}

	private GridCoverage vacia(String nombre, String motivo) {
		LOGGER.error("No se puede crear la cobertura " + nombre + ": " + motivo);
		GridCoverage cobertura = new GridCoverage(new ArrayList(), null);
		cobertura.setMetadato("descriptor", nombre);
		return cobertura;
	}
}
