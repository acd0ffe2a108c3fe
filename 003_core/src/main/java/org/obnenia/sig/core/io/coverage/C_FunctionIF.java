/*
 * Contract for coverage functions: evaluate returns the values at a point, and getImage renders a
 * width-by-height image of a bounding box.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public interface C_FunctionIF {

    public List evaluate(Point punto);
    
    public BufferedImage getImage(int width, int height,Envelope requestedBBox);
    


}
