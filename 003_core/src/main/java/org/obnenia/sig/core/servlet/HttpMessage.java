package org.obnenia.sig.core.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Envia peticiones HTTP GET a un servlet con los parametros dados y
 * devuelve el flujo de la respuesta.
 */
public class HttpMessage {

	private static Logger LOGGER = Logger.getLogger(HttpMessage.class);

	private URL servlet;

	public HttpMessage(URL servlet) {
		this.servlet = servlet;
	}

	/**
	 * Envia una peticion GET con los parametros como query string
	 * (codificados en UTF-8).
	 * @param parametros nombre=valor, puede ser null
	 * @return el flujo con la respuesta del servlet
	 * @throws IOException si falla la conexion o el servlet responde con error
	 */
	public InputStream sendGetMessage(Properties parametros) throws IOException {
		String url = servlet.toExternalForm();
		String consulta = toQueryString(parametros);
		if (consulta.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + consulta;
		}
		LOGGER.debug("GET " + url);
		URLConnection con = new URL(url).openConnection();
		con.setUseCaches(false);
		con.setDoInput(true);
		return con.getInputStream();
	}

	private String toQueryString(Properties parametros) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		if (parametros == null) {
			return "";
		}
		Enumeration nombres = parametros.propertyNames();
		while (nombres.hasMoreElements()) {
			String nombre = (String) nombres.nextElement();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(nombre, "UTF-8")).append('=')
					.append(URLEncoder.encode(parametros.getProperty(nombre), "UTF-8"));
		}
		return sb.toString();
	}
}
