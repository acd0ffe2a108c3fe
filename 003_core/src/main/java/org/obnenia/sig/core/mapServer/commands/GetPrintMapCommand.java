package org.obnenia.sig.core.mapServer.commands;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.mapServer.commands.utils.MapServerUtil;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.obnenia.sig.core.renderer.Renderer;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.ResponseDataServlet;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

public class GetPrintMapCommand extends ServletCommand {
	/**
	 * Instancia de Logger.
	 */
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.mapServer.commands.GetMapCommand");

	/**
	 * Pixel por milimetros.
	 */
	private static final int PPMM = 3;

	public GetPrintMapCommand() {
	}

	/**
	 * Procesa el pedido de impresión del mapa y envía el resultado en la
	 * respuesta.
	 * 
	 * @param requestContext
	 *            ContextDataIF
	 * @param sesionUsuario
	 *            SessionDataIF
	 * @param response
	 *            ResponseDataIF
	 * @param formulario
	 *            SIIAForm
	 * @param ejecutar
	 *            boolean
	 * @return siempre null.
	 */
	public Object[] execute(ContextDataIF requestContext,
			SessionDataIF sesionUsuario, ResponseDataIF response,
			SIIAForm formulario, boolean ejecutar) {
		Object[] resultados = (Object[]) null;

		MapServerRequestWrapper mapRequest = new MapServerRequestWrapper();
		mapRequest.processRequest(requestContext, sesionUsuario);
		mapRequest.processPrintRequest(requestContext, sesionUsuario);

		String titulo = (String) requestContext.getValue("titulo");
		sendRequest(mapRequest, response, titulo);

		return null;

	}

	/**
	 * Obtiene un mapa.
	 * 
	 * @param mapRequest
	 *            MapServerRequestWrapper.
	 * @param titulo
	 *            Título del mapa.
	 * @return <code>BufferedImage</code> representando la imagen del mapa.
	 */
	private BufferedImage getMap(MapServerRequestWrapper mapRequest,
			String titulo) {
		int width = mapRequest.getWidth();
		int height = mapRequest.getHeight();

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);

		/* dibuja el mapa, sin la escala gráfica */
		Renderer rend = new Renderer(mapRequest);
		rend.dibujaMapaImpresion((Graphics2D) g, width, height, titulo, 60, 60);

		return image;
	}

	/**
	 * Escribe el mapa en la respuesta, como imagen JPEG o como PDF.
	 * 
	 * @param mapRequest
	 *            <code>MapServerRequestWrapper</code>.
	 * @param response
	 *            <code>ResponseDataIF</code>.
	 * @param titulo
	 *            Título del mapa.
	 */
	private void sendRequest(MapServerRequestWrapper mapRequest,
			ResponseDataIF response, String titulo) {
		ServletOutputStream out = null;

		try {
			String formato = mapRequest.getFormat();
			/* si el formato es imagen, se envía como JPEG */
			if (formato.equals("image/png")) {
				out = (ServletOutputStream) response.getOutputStream();
				HttpServletResponse r = ((ResponseDataServlet) response)
						.getServletResponse();
				r.addHeader("content-disposition",
						"attachment; filename=mapa.jpg");
				response.setContentType("image/jpeg");

				MapServerUtil.writeBufferedImageAsJPEG(out, 0.5f,
						getMap(mapRequest, titulo));
			} /* de lo contrario, PDF */
			else {
				out = (ServletOutputStream) response.getOutputStream();
				response.setContentType("application/pdf");

				MapServerUtil.dibujaPDF(out, mapRequest, titulo);
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}

	}

}
