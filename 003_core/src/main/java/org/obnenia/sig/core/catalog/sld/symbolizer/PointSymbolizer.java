/*
 * Draws a point feature by handing all the drawing, with the same view and print parameters, to
 * its configured Graphic; the symbolizer keeps no other state.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.awt.Graphics2D;

public class PointSymbolizer extends Symbolizer {

    private Graphic graphic;

    /**
     * @return the graphic
     */
    public Graphic getGraphic() {
        return graphic;
    }

    /**
     * @param aGraphic the graphic to set
     */
    public void setGraphic(Graphic aGraphic) {
        graphic = aGraphic;
    }

    /**
     * The graphic must be set before this is called, and the feature argument is not passed on to
     * it.
     */
    public void aplicaSimbolo(Graphics2D g, Geometry geometry, Envelope zoom, Geometry zoomGeom, double f, double origenx, double origeny, double altoImpresion, double anchoImpresion, Feature feature) {
        this.getGraphic().aplicaPointGraphic(g, geometry, zoom, zoomGeom, f, origenx, origeny, altoImpresion, anchoImpresion);
    }
}
