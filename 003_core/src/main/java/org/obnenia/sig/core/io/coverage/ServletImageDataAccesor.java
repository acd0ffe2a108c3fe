/*
 * Fetches coverage images and extents from a remote image servlet, identifying the coverage by its
 * id string. The constructor opens an ImageServletConnection from a URL. getImagen asks that
 * connection for an image of a given envelope and pixel size and logs the round-trip time, while
 * getEnvelope queries the extent once and keeps it.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.image.BufferedImage;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ImageServletConnection;

/**
 * Indica que la imagen esta en un servlet remoto.
 */

public class ServletImageDataAccesor implements ImageDataAccesor {

  private static Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.io.coverage.ServletImageDataAccesor");

  protected String idCoverage;
  private ImageServletConnection connection;
  protected Envelope envelope;

  /**
   * The connection is built eagerly, so a malformed URL makes construction fail with
   * MalformedURLException.
   */
  public ServletImageDataAccesor(String idCoverage,String url) throws MalformedURLException {
    this.idCoverage=idCoverage;
    connection=new ImageServletConnection(url);
  }

  /**
   * @param envx Envelope
   * @param width int
   * @param height int
   * @return BufferedImage
   */
  public BufferedImage getImagen(Envelope envx,int width, int height){
    long t1=System.currentTimeMillis();
    BufferedImage imagen=connection.getCoverageImage(idCoverage,envx,width,height);
	long t2=System.currentTimeMillis();
	LOGGER.info("Time of remote image query:"+(t2-t1)+" ms");
	return imagen;
  }

  public Envelope getEnvelope(){
    // The extent is fetched on first use and cached; a null reply leaves the field null, so the
    // next call queries again.
    if (envelope==null){
      envelope=connection.getCoverageEnvelope(idCoverage);
    }
    return envelope;
  }


}
