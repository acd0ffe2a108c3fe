/*
 * Reads windows of an ECW raster file into BufferedImages through the JNCSFile codec. The
 * constructor opens the file and caches its georeferencing. getImagen widens the requested
 * envelope to avoid subsampling, trims it by one pixel at the image edges, and decodes it line by
 * line; it then redraws the result relative to the original request. Each getImagen call restarts
 * a one-minute timer whose CloseTask closes the codec, and the next call reopens it when needed.
 * getImagen, close and abrirFicheroECW are synchronized on the instance, so a pending close waits
 * for a read that is still running.
 */
package org.obnenia.sig.core.io.coverage;

import com.ermapper.ecw.JNCSFile;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class ECWImageDataAccesor  implements ImageDataAccesor {
	/**
	 * Replaced on every getImagen call after the previous timer is cancelled, so only the most
	 * recent pending close remains.
	 */
	Timer timer;
	
    /**
     * Image type codes chosen from the constructor's type string.
     */
    public static final int RGB= 1;
    public static final int GS= 2;
    
    private String rutaImagen;
    /**
     * Left at 0, which matches neither constant, when the type string is neither RGB nor GS in any
     * letter case.
     */
    private int tipoImagen;
    
    /**
     * Absolute ground size of one pixel along X, taken from the codec's cell increment and used
     * both for the subsampling limit and for edge trimming.
     */
    private double sizePixelXworld;
	private double sizePixelYworld;
	
	/**
	 * Holds the open codec, or null after close; getImagen reopens it on demand.
	 */
	private JNCSFile ecwCodec;

	/**
	 * Copies of the codec's georeferencing, kept after close so that getEnvelope works without an
	 * open file.
	 */
	private double originX;
	private double originY;
	private double cellIncrementX;
	private double width;
	private double cellIncrementY;
	private double height;
    
    public static Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.io.coverage.ECWImageDataAccesor");

    /**
     * A failure to open the file is only logged, so the accessor can exist with no codec and
     * zeroed metadata until a later getImagen reopens it.
     */
    public ECWImageDataAccesor(String rutaImag,String sTipoImagen){
    	LOGGER.info("Abriendo imagen "+rutaImag);
    	this.rutaImagen=rutaImag;
    	if(sTipoImagen.equalsIgnoreCase("RGB"))
    		this.tipoImagen=RGB;
    	else if(sTipoImagen.equalsIgnoreCase("GS"))
    		this.tipoImagen=GS;
    	try {
        	abrirFicheroECW(false);
		} catch (Exception e) {
			LOGGER.error(e);
		}

    }
    
	/**
	 * Returns the envelope unchanged when it spans at least one source pixel per output pixel on
	 * both axes. Otherwise it scales the envelope about its centre by the larger shortfall ratio.
	 * Example: with a pixel size of 1, a 100x100 output and a 50x80 request, fx is 2 and fy is
	 * 1.25, so f is 2 and the result is 100x160 around the same centre.
	 */
	private Envelope avoidSubsampling(int pixelWidth, int pixelHeight,Envelope envelope) {
		double minimumWidthReal = sizePixelXworld * (double) pixelWidth;

		double minimumHeightReal = sizePixelYworld * (double) pixelHeight;

		if (envelope.getWidth() >= minimumWidthReal && envelope.getHeight() >= minimumHeightReal) {
			return envelope;
		} else {
			LOGGER.info("Problemas de subsampling "+rutaImagen+";"+pixelWidth+";"+pixelHeight+";"+envelope.toString());
			double f = 0.0;
			double fx = minimumWidthReal / envelope.getWidth();
			double fy = minimumHeightReal / envelope.getHeight();
			// Taking the larger factor keeps the aspect ratio and makes both dimensions reach
			// their minimum.
			if( fx > fy)
				f = fx;
			else 
				f = fy;
			double x = (envelope.getMinX() + envelope.getMaxX()) / 2.0;
			double y = (envelope.getMinY() + envelope.getMaxY()) / 2.0;
			double newWidth = f * envelope.getWidth();
			double newHeith = f * envelope.getHeight();
			return new Envelope(x - newWidth / 2.0, x + newWidth / 2.0,
							    y - newHeith / 2.0, y + newHeith / 2.0);
		}
	}
    /**
     * Returns null for non-positive sizes or for any exception, which is only logged.
     */
    public   synchronized BufferedImage getImagen(Envelope envelope, int pWidth, int pHeight) {
    	try {
			
			// The close timer is restarted before anything else, even before the early return for
			// bad sizes, so every call postpones the codec close by a minute.
			if(timer!=null)
				timer.cancel();
			timer= new Timer();
			timer.schedule(new CloseTask(this), 60000);//espera un minuto a cerrar la caché ecw
			
			if (pWidth <= 0 || pHeight <= 0)
				return null;
			
			// From here on the decoded window may be larger than the request;
			// extractImageOfInterest maps it back onto the requested area.
			Envelope newEnvelope = avoidSubsampling(pWidth, pHeight,envelope);
			
			if (ecwCodec == null) 
				abrirFicheroECW(false);
			
			 BufferedImage ecwImage = null;
			 // Holds one row of packed pixels and is reused for every line read from the codec.
			 int[] pRGBArray = new int[pWidth];
			 if (tipoImagen == GS) 
		            ecwImage = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_BYTE_GRAY);
			 else if (tipoImagen == RGB) 
				 	ecwImage = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_RGB);
			 
			 Graphics2D graphics= (Graphics2D) ecwImage.getGraphics();
			 graphics.setColor(Color.WHITE);
			 graphics.fillRect(0, 0, pWidth, pHeight);
			 // Requests every band of the file, in file order.
			 int[] bandlist= new int[(int) ecwCodec.numBands];
			 for (int i = 0; i < ecwCodec.numBands; i++)
		            bandlist[i] = i;
			 
			 
			 
			 Envelope envelopeConRecortes=dameEnvelopeConRecortes(newEnvelope);
			 Logger.getRootLogger().info(envelopeConRecortes.toString());
			 // The view takes the top-left and then the bottom-right world corner, which is why
			 // maxY comes before minY, and resamples the window to pWidth by pHeight.
			 ecwCodec.setView((int) ecwCodec.numBands, bandlist, envelopeConRecortes.getMinX(), envelopeConRecortes
		                .getMaxY(), envelopeConRecortes.getMaxX(), envelopeConRecortes.getMinY(), pWidth, pHeight);
			// The trimmed envelope is what the decoded pixels actually cover, so it is the one
			// used for placement.
			newEnvelope=envelopeConRecortes;
			
			 for (int line = 0; line < pHeight; line++) {
		            // Reads one row per call from top to bottom, matching the pHeight lines set in
		            // the view.
		            ecwCodec.readLineRGBA(pRGBArray);
		            ecwImage.setRGB(0, line, pWidth, 1, pRGBArray, 0, pWidth);
			 }
			 ecwImage.flush();
		     // Places the decoded window inside a canvas aligned with the caller's original
		     // envelope.
		     return	extractImageOfInterest(ecwImage,newEnvelope,envelope);
			 
		} catch (Exception e) {
			LOGGER.error(e);
			return null;
		}
		
		
    }
    
    /**
     * Closes the codec and clears the reference so that getImagen knows to reopen it; a call when
     * it is already closed does nothing.
     */
    private synchronized void close() {
    	if(ecwCodec!=null){
			this.ecwCodec.close(true);
			ecwCodec=null;
		}
	}
	/**
	 * Draws ecwImage, which covers areaAobtener, into a white canvas of the same size that stands
	 * for areaOrigen, scaled in canvas pixels per world unit. Example: a 100-pixel-wide canvas for
	 * an origin of 0..200 gives a factorX of 0.5. A source spanning 20..220 then starts at x0 = 10
	 * with ancho = 100, and its right part is clipped off the canvas.
	 */
	private BufferedImage extractImageOfInterest(BufferedImage ecwImage,
			Envelope areaAobtener, Envelope areaOrigen) {
		BufferedImage solucion= new BufferedImage(
				ecwImage.getWidth(), 
				ecwImage.getHeight(), 
				ecwImage.getType());
		Graphics2D graphics=(Graphics2D)solucion.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0,ecwImage.getWidth(),  ecwImage.getHeight());
		
		double factorX= solucion.getWidth()/areaOrigen.getWidth();
		double factorY=solucion.getHeight()/areaOrigen.getHeight();
		
	       double x0d=(areaAobtener.getMinX()-areaOrigen.getMinX())*factorX;			       
	       // Y offsets are measured down from the origin's top edge because image rows grow
	       // downward.
	       double y0d=(areaOrigen.getMaxY()-areaAobtener.getMaxY())*factorY;
	       double x1d= (areaAobtener.getMaxX()-areaOrigen.getMinX())*factorX;
	       double y1d= (areaOrigen.getMaxY()-areaAobtener.getMinY())*factorY;
	       
	       double anchod=x1d-x0d;
	       double altod=y1d-y0d;
	       
	       int x0 = (int)Math.round(x0d);
	       int y0 = (int)Math.round(y0d);
	       // x1 and y1 are truncated rather than rounded, and they feed only the first log line.
	       int x1 = (int)x1d;
	       int y1 = (int)y1d;
	       int ancho= (int)Math.round(anchod);
	       int alto= (int)Math.round(altod);
	       
	        				        
	       graphics.drawImage(ecwImage, x0, y0,ancho, alto, null);
	       

	       LOGGER.info("PETICION SIN MODIFICAR:"+
	    		   ecwImage.getWidth()+","+
           	      ecwImage.getHeight()+","+
           	      x0+","+y0+","+(x1-x0)+","+(y1-y0));
			LOGGER.info("PETICION ORIGINAL:"+
			      ecwImage.getWidth()+","+
			      ecwImage.getHeight()+","+
				                             (x0d)+","+(y0d)+","+(anchod)+","+(altod));
			LOGGER.info("PETICION FINAL:"+
			ecwImage.getWidth()+","+
			ecwImage.getHeight()+","+
								  (x0)+","+(y0)+","+(ancho)+","+(alto));          
		return solucion;
	}
    
    /**
     * Opens the codec and refreshes the cached metadata on every open. With cerrar true it closes
     * again straight away, keeping only the metadata.
     */
    private synchronized void abrirFicheroECW(boolean cerrar) throws Exception{
    	ecwCodec = new JNCSFile(this.rutaImagen, false);
		
    	//CADA VEZ QUE SE ABRE LA IMAGEN CARGAMOS LOS METADATOS
    	sizePixelXworld= java.lang.Math.abs((ecwCodec.cellIncrementX));
		sizePixelYworld= java.lang.Math.abs((ecwCodec.cellIncrementY));
		
		originX=ecwCodec.originX;
		originY=ecwCodec.originY;
		cellIncrementX=ecwCodec.cellIncrementX;
		width=ecwCodec.width;
		cellIncrementY=ecwCodec.cellIncrementY;
		height=ecwCodec.height;
	
		//si se pide, se cierra la imagen tras leer los metadatos
		if(cerrar)
			close();
    	
    	
		
    }
	
	
	/**
	 * Recorta en un píxel cada borde del envelope que alcanza o sobrepasa
	 * el borde correspondiente de la imagen.
	 * @param vista: el envelope de vista que queremos trabajar.
	 * @return un nuevo envelope con la vista recortada.
	 */
	private Envelope dameEnvelopeConRecortes(Envelope vista) {
		Envelope imagen= this.getEnvelope();
		
		double xmin,ymin,xmax,ymax;
		xmin=vista.getMinX();
    	ymin=vista.getMinY();
    	xmax=vista.getMaxX();
    	ymax=vista.getMaxY();
		//CASOS ESPECIALES, PEDIMOS EL TOTAL DE LA IMAGEN
    	if(xmin==imagen.getMinX() && xmax==imagen.getMaxX() && ymin==imagen.getMinY() && ymax==imagen.getMaxY()){
    		xmin=xmin+this.sizePixelXworld;
    		xmax=xmax-this.sizePixelXworld;
    		ymin=ymin+this.sizePixelYworld;
    		ymax=ymax-this.sizePixelYworld;
    	}
    		// El ancho es igual
		else if( xmin==imagen.getMinX() && xmax==imagen.getMaxX()){
			
			// Touching a Y edge moves that edge one pixel inside the image and also pulls the
			// opposite edge in one pixel if it has not moved yet. Example with image Y 0..100 and
			// a pixel of 1: the view 0..50 becomes 1..49, and the view -10..120 becomes 1..99.
			if(vista.getMinY()<=imagen.getMinY()) {
				ymin=imagen.getMinY() + this.sizePixelYworld;
				ymax= (ymax==vista.getMaxY())?ymax-this.sizePixelYworld:ymax;
			}
			
			if(vista.getMaxY()>=imagen.getMaxY()) {
				ymax=imagen.getMaxY() - this.sizePixelYworld;
				ymin= (ymin==vista.getMinY())?(ymin+this.sizePixelYworld):ymin;
			}
			
			xmax=xmax - this.sizePixelXworld;
			xmin=xmin + this.sizePixelXworld;
		
		}else if(ymin==imagen.getMinY() && ymax==imagen.getMaxY()){
			ymax=ymax- this.sizePixelYworld;
			ymin=ymin + this.sizePixelYworld;
			
			if(vista.getMinX()<=imagen.getMinX()) {
				xmin=imagen.getMinX() + this.sizePixelXworld;
				xmax= (xmax==vista.getMaxX())?xmax-this.sizePixelXworld:xmax;
			}
			
			
			
			if(vista.getMaxX()>=imagen.getMaxX()) {
				xmax=imagen.getMaxX() - this.sizePixelXworld;
				xmin= (xmin==vista.getMinX())?(xmin+this.sizePixelXworld):xmin;
			}
			
				
		}else{
			
			if(vista.getMinY()<=imagen.getMinY()) {
				ymin=imagen.getMinY() + this.sizePixelYworld;
				ymax= (ymax==vista.getMaxY())?ymax-this.sizePixelYworld:ymax;
			}
			
			if(vista.getMaxY()>=imagen.getMaxY()) {
				ymax=imagen.getMaxY() - this.sizePixelYworld;
				ymin= (ymin==vista.getMinY())?(ymin+this.sizePixelYworld):ymin;
			}
			
			
			if(vista.getMinX()<=imagen.getMinX()) {
				xmin=imagen.getMinX() + this.sizePixelXworld;
				xmax= (xmax==vista.getMaxX())?xmax-this.sizePixelXworld:xmax;
			}
			
			if(vista.getMaxX()>=imagen.getMaxX()) {
				xmax=imagen.getMaxX() - this.sizePixelXworld;
				xmin= (xmin==vista.getMinX())?(xmin+this.sizePixelXworld):xmin;
			}
				
			
		}
		
		return new Envelope(xmin,xmax,ymin,ymax);
	}
	/**
	 * Builds the full image extent from the cached origin, cell increments and cell counts. The
	 * JTS Envelope constructor orders its coordinates, so a negative Y increment still gives a
	 * valid minimum and maximum.
	 */
	public Envelope getEnvelope() {
		double xmin=this.originX;
		double ymin=this.originY;
		double xmax= xmin+(cellIncrementX*width);
		double ymax= ymin+(cellIncrementY*height);
		return new Envelope(xmin,xmax,ymax,ymin);
	}

	/**
	 * Raster width in cells as reported by the codec, the same count getEnvelope multiplies by the
	 * cell increment.
	 */
	public double getWidth() {
		return this.width;
	}

	/**
	 * Timer task that closes the codec when no further getImagen call arrives within a minute.
	 */
	static class CloseTask extends TimerTask {
		final ECWImageDataAccesor accesor;
		CloseTask(  ECWImageDataAccesor accesor){
			this.accesor=accesor;
		}
		public void run() {
			LOGGER.info(accesor.rutaImagen+" Time's up!");
			// Cancelling the accessor's current timer lets its background thread end once this
			// task finishes.
			accesor.timer.cancel(); //Terminate the timer thread
			accesor.close();
		}
	}
	
	
	
	
	
}
