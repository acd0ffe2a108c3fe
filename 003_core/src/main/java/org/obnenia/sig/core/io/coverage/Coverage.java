package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public abstract class Coverage   {
	protected C_Function function;
	private boolean unica;
    protected   ImageCache imgCache=new ImageCache();
    
    
    //--------------------------------------------------------
    // Business Functions
    //--------------------------------------------------------
    /**
     * @return the number of dimensions of the coverage
     */
    public abstract int getNumSampleDimensions();

    /**
     * return the number of sources (if any)
     */
    public abstract int getNumSources();


    /**
     * @return the geographic bounding box of the coverage
     */
    public abstract Envelope getEnvelope();


    /**
     * @return the value of the attributes associated with the coverage.
     */
    public abstract  List evaluate(Point punto) ;


    public abstract    boolean[] evaluateAsBoolean(Point punto);

    public abstract    byte[] evaluateAsByte(Point punto);

    public abstract    int[] evaluateAsInteger(Point punto);

    public abstract    double[] evaluateAsDouble(Point punto);


    public abstract   String[] getDimensionNames();

    public abstract   String[] getMetadataNames();


    public abstract Coverage getSource(int scene) ;


    public abstract String getMetadataValue(String metadataName) ;

    
    public abstract BufferedImage getBufferedImage(int width,int heigth,Envelope bbox);

    public C_Function getFunction() {
        return function;
    }

    public void setFunction(C_Function function) {
        this.function = function;
    }
    /**
	 * @return the unica
	 */
	public boolean isUnica() {
		return unica;
	}

	/**
	 * @param unica the unica to set
	 */
	public void setUnica(boolean unica) {
		this.unica = unica;
	}


}
