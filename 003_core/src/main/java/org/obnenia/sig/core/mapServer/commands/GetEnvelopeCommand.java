/*
 * Serves the extent of a named layer's features as plain text: it reads the "layer" request value,
 * finds the layer in the shared MapServerContext instance and writes minX, maxX, minY, maxY, one
 * per line. A null envelope or any exception writes "error" instead, and the method always returns
 * null.
 */
package org.obnenia.sig.core.mapServer.commands;

import com.vividsolutions.jts.geom.Envelope;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Comando que devuelve el envelope (minX, maxX, minY, maxY) de los datos para una layer dada.</p>
 *
 */
public class GetEnvelopeCommand extends ServletCommand {
	
	/**
	 * Logger por defecto
	 */
	private static final Logger LOGGER = Logger.getLogger(GetEnvelopeCommand.class);
	
	/**
	 * Ejecuta el comando.</p>
	 *
	 * @param requestContext ContextDataIF
	 * @param sesionUsuario SessionDataIF
	 * @param response ResponseDataIF
	 * @param formulario SIIAForm
	 * @param ejecutar boolean
	 * @return Object[]
	 * @throws ServletCommandException
	 */
	public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario,
			ResponseDataIF response, SIIAForm formulario,
			boolean ejecutar) throws ServletCommandException {
		Object[] resultados = (Object[]) null;
		
		String layerName = (String) requestContext.getValue("layer");
		
		MapServerContext contexto = MapServerContext.getInstance();
		
		// An unknown or missing layer name gives null, so nothing at all is written.
		Layer layer =  contexto.getLayer(layerName);
		
		if(layer != null){
			
			ServletOutputStream out = null;
			
			try{
				out = (ServletOutputStream) response.getOutputStream();
				
				Envelope envelope = layer.getFeatureCollection().getEnvelope();
				
				// The finally block still closes the stream on this early return, but the content
				// type is never set here.
				if(envelope == null){
					out.println("error");
					return null;
				}
				
				response.setContentType("text/plain");
				// Clients must read the values in this order; x 0..10 and y 5..8 print 0.0, 10.0,
				// 5.0, 8.0.
				out.println(envelope.getMinX());
				out.println(envelope.getMaxX());
				out.println(envelope.getMinY());
				out.println(envelope.getMaxY());
				
			}catch(Exception e){
				// If the stream was never obtained, out is null and no "error" text is sent.
				LOGGER.error(e);
				if (out != null) {
					try{
						out.println("error");
					}catch(IOException ex2){
					}
				}
			}finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex3) {
					}
				}
			}
		}
		return null;
	}	
}
