/*
 * Builds a WMS GetFeatureInfo query from the user's current map extent and pixel size, sends it to
 * the "wms" endpoint beside the servlet that handled the current request, and turns the plain-text
 * reply into HTML. The constructor stores the request context, which must be a ContextDataServlet
 * because parsingFeatureInfo casts it to reach the servlet request. Reply lines starting with GEOM
 * are dropped, and the rest are escaped and joined with <BR>.
 */
package org.obnenia.sig.core.wms.parsers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class InfoFeatureTypeTXTParser {
			
	private WMSRequest wms;
	private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.parsers.InfoFeatureTypeTXTParser");
	
	ContextDataIF requestContext;
		
	public InfoFeatureTypeTXTParser(ContextDataIF contextoPeticion){
		requestContext = contextoPeticion;
	}
	
	public String parsingFeatureInfo(String capas, double x, double y, GISUserContext contexto){
		
		String res="";
		
		try{
			
			// Pixel coordinates are truncated toward zero, so 120.9 becomes 120.
			int xInt=new Double(x).intValue();
			int yInt=new Double(y).intValue();

			
			String request=new StringBuffer("?bbox=").append(contexto.getSesionGis().getXmin())
							.append(",").append(contexto.getSesionGis().getYmin())
							.append(",").append(contexto.getSesionGis().getXmax())
							.append(",").append(contexto.getSesionGis().getYmax())
							.append("&styles=null&Format=text/plain&request=GetFeatureInfo")
							.append("&layers=").append(capas)
							.append("&width=").append(contexto.getAnchopx())
							.append("&height=").append(contexto.getAltopx())
							.append("&x=").append(xInt).append("&y=").append(yInt).toString();

			
			
			
			HttpServletRequest req = ((ContextDataServlet)requestContext).getServletRequest();
			// The URL uses the server's local address and port, not the host name the client used.
			String path = new URL(req.getScheme(), req.getLocalAddr(), req.getLocalPort(), req.getRequestURI()).toString();
			// Replaces the last path segment with "wms", so .../app/info becomes .../app/wms.
			path = new StringBuffer(path.substring(0, path.lastIndexOf("/"))).append("/wms").toString();
			LOGGER.info(new StringBuffer("Peticion realizada a la URL ").append(path).toString());
			wms= new WMSRequest(new URL(path),req);

			
			try{
				InputStream is=wms.sendRequest(request);
				
				
				
				DataInputStream dataInput =new DataInputStream (is);
				
							
				String aux=dataInput.readLine();
				while(aux!=null){
					if (!aux.startsWith("GEOM")) 
						res+=escapeHtml(aux)+"<BR>";
					aux=dataInput.readLine();
				}
				
				dataInput.close();
				return (res);
			}catch(IOException ex1){
				ex1.printStackTrace();
			}
		}catch(MalformedURLException ex){
			ex.printStackTrace();
		}
		
		// On a URL or I/O failure the stack trace is printed and the text built so far, possibly
		// empty, is returned.
		return (res);
	}

	/**
	 * Escapes the five HTML special characters, so a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String text){
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
