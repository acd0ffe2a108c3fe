/*
 * Keeps BufferedImages in a single Hashtable so that each one is built only once.
 * getPaint(String,...) draws square tiles of hatched lines and stores them under a key chosen by
 * the caller. getPaint(URL) loads images from a URL, waiting until loading finishes, and stores
 * them under the URL itself. Both kinds share the same table, and a cached image is returned to
 * every later caller.
 */
package org.obnenia.sig.core.renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

public class ImageCache {
	
	Hashtable hs;
	
	public ImageCache() {
		hs=new Hashtable();
	}
	
	/**
	 * Only clave is used as the cache key: on a hit, pattern, color and anchoLinea are ignored, so
	 * the caller must build a key that reflects all three. The tile side is three times the line
	 * width, so anchoLinea 2 gives a 6x6 tile. pattern must be non-null. An unrecognised pattern
	 * still gives a plain white tile, which is cached.
	 */
	public BufferedImage getPaint(String pattern,Color color,int anchoLinea,String clave) {
		int anchoImagen;
		BufferedImage img;
		img=(BufferedImage)hs.get(clave);
		if (img==null) {
			anchoImagen=anchoLinea*3;
			img=new BufferedImage(anchoImagen,anchoImagen,BufferedImage.TYPE_INT_RGB);
			Graphics2D gImg=(Graphics2D)img.getGraphics();
			gImg.setColor(Color.WHITE);
			gImg.fillRect(0,0,anchoImagen,anchoImagen);
			if (pattern.equals("NE")) {
				gImg.setColor(color);
				gImg.setStroke(new BasicStroke(anchoLinea));
				gImg.drawLine(0,0,anchoImagen,anchoImagen);
				// The two extra diagonals are the main one shifted by half a tile, so the stripes
				// continue across tile edges when the tile repeats. With a 6 px tile they run from
				// (3,-3) to (9,3) and from (-3,3) to (3,9).
				gImg.drawLine(anchoImagen/2,-anchoImagen/2,anchoImagen+anchoImagen/2,anchoImagen-anchoImagen/2);
				gImg.drawLine(-anchoImagen/2,anchoImagen/2,anchoImagen-anchoImagen/2,anchoImagen+anchoImagen/2);
			} else if (pattern.equals("NO")) {
				gImg.setColor(color);
				gImg.setStroke(new BasicStroke(anchoLinea));
				gImg.drawLine(anchoImagen,0,0,anchoImagen);
				gImg.drawLine(anchoImagen/2,-anchoImagen/2,-anchoImagen/2,anchoImagen/2);
				gImg.drawLine(anchoImagen+anchoImagen/2,anchoImagen/2,anchoImagen/2,anchoImagen+anchoImagen/2);
			} else if (pattern.equals("E")) {
				gImg.setColor(color);
				gImg.setStroke(new BasicStroke(anchoLinea));
				// Lines at the top, middle and bottom rows give horizontal stripes; the "N" branch
				// below draws the same thing with vertical lines.
				gImg.drawLine(0,0,anchoImagen,0);
				gImg.drawLine(0,anchoImagen/2,anchoImagen,anchoImagen/2);
				gImg.drawLine(0,anchoImagen,anchoImagen,anchoImagen);
			} else if (pattern.equals("N")) {
				gImg.setColor(color);
				gImg.setStroke(new BasicStroke(anchoLinea));
				gImg.drawLine(0,0,0,anchoImagen);
				gImg.drawLine(anchoImagen/2,0,anchoImagen/2,anchoImagen);
				gImg.drawLine(anchoImagen,0,anchoImagen,anchoImagen);
			}
			hs.put(clave,img);
		}
		return img;
	}
	
	public BufferedImage getPaint(URL url) {
		Image imagen;
		BufferedImage img;
		// A null URL returns null before the table is checked.
		if (url==null) {
			return null;
		}
		img=(BufferedImage)hs.get(url);
		if (img==null) {
			Toolkit toolkit=Toolkit.getDefaultToolkit();
			imagen=toolkit.getImage(url);
		
			MediaTracker mediaTracker=new MediaTracker(new Container());
			
			mediaTracker.addImage(imagen,0);
			try {
				// This blocks until the image is fully loaded. If the wait is interrupted, the
				// stack trace is printed and the checks below still run.
				mediaTracker.waitForID(0);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			// A failed or empty load returns null without caching anything, so the next call with
			// the same URL tries again.
			if (mediaTracker.isErrorID(0) || imagen.getWidth(null)<=0 || imagen.getHeight(null)<=0) {
				return null;
			}
			// The copy is TYPE_INT_RGB, which has no alpha channel, so any transparency in the
			// source image is lost.
			img=(new BufferedImage(imagen.getWidth(null),imagen.getHeight(null),BufferedImage.TYPE_INT_RGB));
			img.getGraphics().drawImage(imagen,0,0,null);
			hs.put(url,img);
		}
		return img;
	}
}
