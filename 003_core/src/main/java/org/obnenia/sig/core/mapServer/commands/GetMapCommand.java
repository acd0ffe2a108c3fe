package org.obnenia.sig.core.mapServer.commands;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.mapServer.commands.utils.MapServerUtil;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.obnenia.sig.core.renderer.Renderer;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Comando que devuelve una imagen JPEG o un PDF de la composición de las layers seleccionadas.</p>
 *
 */
public class GetMapCommand extends ServletCommand {
    
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(GetMapCommand.class);
	
	/**
	 * Método llamado para ejecutar el comando.</p>
	 *
	 * @param requestContext ContextDataIF
	 * @param sesionUsuario SessionDataIF
	 * @param response ResponseDataIF
	 * @param formulario SIIAForm
	 * @param ejecutar boolean
	 * @return Object[]
	 */
	public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario, 
			                ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		
		MapServerRequestWrapper mapRequest = new MapServerRequestWrapper();
		mapRequest.processRequest(requestContext,sesionUsuario);	
        		
		sendResponse(mapRequest,response);
		
		return null;
	}
    
		
	/**
	 * Envía una respuesta en formato imagen al cliente</p>
	 *
	 * @param mapRequest MapServerRequestWrapper
	 * @param response ResponseDataIF
	 */
	private void sendResponse(MapServerRequestWrapper mapRequest,ResponseDataIF response){
		ServletOutputStream out = null;
		float gradoCompresion = MapServerContext.getInstance().getGradoCompresion();
		
		try {
			String formato = mapRequest.getFormat();
			if(formato.equals("image/jpeg")){
				out = (ServletOutputStream) response.getOutputStream();
	            /* El content type dependera del formato pedido que tiene que coincidir con el aceptado */
				response.setContentType("image/jpeg");
				MapServerUtil.writeBufferedImageAsJPEG(out, gradoCompresion, getMap(mapRequest));		
			}else if(formato.equals("application/pdf")){
				out = (ServletOutputStream) response.getOutputStream();
				response.setContentType("application/pdf");
				MapServerUtil.dibujaPDF(out, mapRequest,null);
			}else{
				LOGGER.warn(new StringBuffer("Tipo de formato ").append(formato).append(" NO RECONOCIBLE").toString());
				out = (ServletOutputStream) response.getOutputStream();
				response.setContentType("image/jpeg");
				MapServerUtil.writeBufferedImageAsJPEG(out, gradoCompresion,getErrorImg(mapRequest.getWidth(),mapRequest.getHeight()));
			}
			

		}catch (Exception e) {
			LOGGER.error(new StringBuffer("ERROR al mandar la imagen:").append(e.getMessage()).toString(),e);
		}finally {
			if (out != null) {
				try {
					out.close();
				}catch (IOException e) {
					// Nothing to do
				}
			}
		}
	}
	
	
	/**
	 * Genera la imagen de respuesta</p>
	 *
	 * @param mapRequest MapServerRequestWrapper
	 * @return BufferedImage
	 */
	private BufferedImage getMap(MapServerRequestWrapper mapRequest){
		
		int width = mapRequest.getWidth();
        int height = mapRequest.getHeight(); 
		
		BufferedImage image = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		
		Renderer rend = new Renderer(mapRequest);
		rend.paint((Graphics2D)g,width,height);
		
		return image;
	}
	
	/**
	 * Genera la imagen de error</p>
	 *
	 * @param w int
	 * @param h int
	 * @return BufferedImage
	 */
	private BufferedImage getErrorImg(int w, int h){
		
		BufferedImage image = new BufferedImage(w, h,BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		Renderer.dibujaError(w, h, (Graphics2D)g);
		
		return image;
	}
}
