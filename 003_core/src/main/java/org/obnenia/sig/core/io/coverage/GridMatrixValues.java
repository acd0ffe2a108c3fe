package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public class GridMatrixValues extends DiscreteC_Function{
    private int numRows;
    private int numColumns;
    private List[] values;
    private Point origin;

    public Geometry[] domain() {
        return null;
    }

    public int num() {
        return 0;
    }

    public List evaluate(Geometry geometry) {
        return null;
    }

    /**
     * @param punto Point que va a contener las coordenadas
     * @return List que contiene los elementos que se encontraron en el punto, puede
     * que sean varios, por eso es una lista y no un único.
     */
    public List evaluate(Point punto) {
        return null;
    }

    public Point[] points(){
        return null;
    }

    public List[] values() {
        return null;
    }

    /**
     * La idea es que me de una imagen que corresponda a ese espacio.
     * @return BufferedImage
     */
    public BufferedImage getImage(int width, int height, Envelope envelope) {
        return null;
    }
}
