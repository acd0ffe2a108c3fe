/*
 * Coverage function backed by an ImageDataAccesor. getImage forwards the request to the accessor
 * and logs the elapsed time, and setting the accessor also sets the domain to the accessor's
 * envelope. Point evaluation returns null.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

import org.apache.log4j.Logger;

public class EarthImage extends C_Function {
	private static Logger LOGGER = Logger.getLogger(EarthImage.class);
	private ImageDataAccesor dataAccesor;

	
	public List  evaluate(Point punto) {
		return null;
	}
	public BufferedImage getImage(int width, int height, Envelope requestedBBox) {
		   long t1=System.currentTimeMillis();
		   LOGGER.info("Image query:"+width+","+height+","+requestedBBox);
		   
		   // The accessor takes the box first and the pixel sizes after it.
		   BufferedImage imagen=dataAccesor.getImagen(requestedBBox,width,height);
		   
		   long t2=System.currentTimeMillis();
		   
		   LOGGER.info("Time of local image query:"+(t2-t1)+" ms");  

		   return imagen;
		  
	}
	
	public ImageDataAccesor getDataAccesor() {
		return dataAccesor;
	}

	public void setDataAccesor(ImageDataAccesor dataAccesor) {
		this.dataAccesor = dataAccesor;
		// The accessor must be non-null here because its envelope is read at once.
		setDomain(this.dataAccesor.getEnvelope());
	}
}
