/*
 * Client for a remote map servlet. The constructor builds its URL from a colon-separated string,
 * and each request sends named parameters through HttpMessage and parses the returned stream.
 * getCoverageEnvelope reads a layer's bounding box as four text lines. getCoverageImage requests a
 * JPEG map for a box and pixel size and decodes it. Both methods log errors and return null
 * instead of throwing.
 */
package org.obnenia.sig.core.servlet;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ImageServletConnection 
{
    private static final Logger LOGGER =
        Logger.getLogger(
        "org.obnenia.sig.core.servlet.ImageServletConnection");
    
    private URL urlServlet;
    
    /**
     * Expects protocol, host, port and path separated by colons, e.g.
     * "http:localhost:8080:/map/servlet" gives protocol http, host localhost, port 8080 and path
     * /map/servlet; the path cannot contain a colon, fewer than four parts makes nextToken throw
     * NoSuchElementException, and a non-numeric port throws NumberFormatException.
     */
    public ImageServletConnection(String url) throws MalformedURLException
    {
        StringTokenizer st = new StringTokenizer(url, ":");
        
        String protocol = st.nextToken();
        LOGGER.debug("El protocolo es " + protocol);
        
        String ip = st.nextToken();
        LOGGER.debug("La direccion IP es " + ip);
        
        int port = Integer.parseInt(st.nextToken());
        LOGGER.debug("El puerto es " + port);
        
        String servletPackage = st.nextToken();
        LOGGER.debug("El paquete del servlet es " + servletPackage);
        
        urlServlet = new URL(protocol, ip, port, servletPackage); 
        
    } //end ImageServletConnection
    
    
    
    public Envelope getCoverageEnvelope(String layerName)
    {
        InputStream bufferLectura = null;
        double xmin;
        double xmax;
        double ymin;
        double ymax;
        
        try {
            HttpMessage msg = new HttpMessage(urlServlet);
            Properties parametros = new Properties();
            parametros.put("request", "GetEnvelope");
            parametros.put("layer", layerName);
            
            bufferLectura = msg.sendGetMessage(parametros); 
                        
            DataInputStream lector = new DataInputStream(new BufferedInputStream(bufferLectura));
            // The reply must hold xmin, xmax, ymin and ymax on separate lines in that order,
            // matching the Envelope(x1, x2, y1, y2) constructor; a missing line gives null, which
            // parseDouble rejects, and the method then returns null.
            xmin = Double.parseDouble(lector.readLine());
            xmax = Double.parseDouble(lector.readLine());

            ymin = Double.parseDouble(lector.readLine());
            ymax = Double.parseDouble(lector.readLine());
         
            Envelope envelope = new Envelope(xmin, xmax, ymin, ymax);
            return envelope;
        
        } catch (IOException ex) {
            LOGGER.error(ex);
        } 
        catch (Exception ex)
        {
            LOGGER.error(ex);
        } finally {
           // The stream is closed here on both success and failure.
           if (bufferLectura != null) {
               try {
                    bufferLectura.close();
            	} catch(IOException ex) {
            	    LOGGER.error(ex);
                }
            }
        } //end finally
        return null;
    } //end getCoverageEnvelope
    
    
    
    
    
    public BufferedImage getCoverageImage(String coverageName, Envelope envelope, int width, int height)
    {
        BufferedImage solucion = null;
        
        try {
            
            HttpMessage msg = new HttpMessage(urlServlet);
            Properties parametros = new Properties();
            parametros.put("request", "GetMap");
            // Box order is minX,minY,maxX,maxY; for x from 0 to 100 and y from 50 to 80 the value
            // is "0.0,50.0,100.0,80.0".
            parametros.put("bbox", 
                    envelope.getMinX() + "," + 
                    envelope.getMinY() + "," +
                    envelope.getMaxX() + "," +
                    envelope.getMaxY());
            parametros.put("Format", "image/jpeg");
            parametros.put("width", Integer.toString(width));
            parametros.put("height", Integer.toString(height));
            parametros.put("srs", "EPSG:0");
            parametros.put("layers", coverageName);
            
            
            InputStream bufferLectura = msg.sendGetMessage(parametros);
     
            // Only IOException is caught here; a decoding failure is handled inside
            // readImageAsJPG, which returns null.
            solucion = readImageAsJPG(bufferLectura); 
        } 
        catch (IOException ex) {
            
            LOGGER.error(ex);
        } 
        return solucion;

    } //end getCoverageImage
    
    
    
    /**
     * Devuelve el buffered image con una imagen a partir de una cadena JPG
     * @param in flujo con la imagen en JPG
     * @return la imagen decodificada, o null si no se pudo leer
     */
    private BufferedImage readImageAsJPG(InputStream in)
    {
        // Decodes with the com.sun JPEG codec classes, matching the image/jpeg format requested in
        // getCoverageImage.
        JPEGImageDecoder decoder = 
            JPEGCodec.createJPEGDecoder(in); 
        
        try {
            return decoder.decodeAsBufferedImage();
            
        } catch (ImageFormatException ex) {
          
            LOGGER.error(ex);
            return null;
         
        } catch (IOException ex) {
        	
        	LOGGER.error(ex);
            return null;
          
        } 
        
    } //end readImageAsJPG
}
