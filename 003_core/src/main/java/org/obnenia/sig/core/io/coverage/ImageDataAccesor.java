package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.image.BufferedImage;

/**
 * Para cada imagen va a haber una fuente de la cual hay que obtenerla.
 */

public interface ImageDataAccesor {

  /**
   * Debe localizar la imagen y regresarla por medio del protocolo adecuado;
   * es decir, http, o shared memory si es que es local o lo que sea.
   * @param envx Envelope
   * @param width int
   * @param height int
   * @return BufferedImage
   */
  public BufferedImage getImagen(Envelope envx,int width, int height);

  public Envelope getEnvelope();
}
