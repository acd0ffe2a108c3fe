/*
 * Grid coverage that exposes public evaluator and matrix-values fields and keeps an interpolation
 * type string. Its evaluate and getImage methods both return null.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public class Grid extends C_Function {

    public GridEvaluator theGridEvaluator;
    private String INTERPOLATION_TYPE;
    public GridMatrixValues theGridMatrixValues;

    public List  evaluate(Point punto) {
        return null;
    }

	public BufferedImage getImage(int width, int height, Envelope requestedBBox) {
	return null;
	}
}
