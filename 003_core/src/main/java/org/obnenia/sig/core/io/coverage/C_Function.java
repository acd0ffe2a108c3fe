/*
 * Abstract base for coverage functions that evaluate values at a point and render an image for a
 * requested box, with a domain envelope that stays null until setDomain is called.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public abstract class C_Function implements C_FunctionIF  {

	private Envelope domain;
	
    public C_Function() {
       
    }

    public abstract List evaluate(Point punto);
   
    
    public Envelope domain() {
        return domain;
    }
    public abstract BufferedImage getImage(int width, int height, Envelope requestedBBox) ;
  
	public void setDomain(Envelope domain) {
		this.domain = domain;
	}

  
}
