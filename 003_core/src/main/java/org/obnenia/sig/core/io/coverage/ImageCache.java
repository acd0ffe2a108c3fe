package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.Image;

/**
 * Guarda una sola imagen junto con su envolvente, su ancho y su alto.
 */
class ImageCache {

	int w,h;
	
    Image img=null;
	
	Envelope env=null;

    public ImageCache() {

    }
    Image getImage(int w,int h,Envelope env){
		if (w==this.w && h==this.h && env.equals(this.env)){
			return img;
		}
		return null;
	}

	void put(int w,int h,Envelope env,Image img){
		this.w=w;
		this.h=h;
		this.env=env;
		this.img=img;
	}
}
