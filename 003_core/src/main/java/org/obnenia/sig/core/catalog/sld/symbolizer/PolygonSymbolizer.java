/*
 * Paints a polygon geometry in two passes on one Graphics2D: an optional fill, then the outline.
 * Fill and Stroke each set up the graphics context before the matching renderer draws, so each
 * renderer uses whatever paint and stroke g holds at that moment.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.awt.Graphics2D;

import org.obnenia.sig.core.renderer.GeometryFillRenderer;
import org.obnenia.sig.core.renderer.GeometryRenderer;

public class PolygonSymbolizer extends Symbolizer {

    private Stroke stroke;
    private Fill fill;

    /**
     * @return the stroke
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * @param aStroke the stroke to set
     */
    public void setStroke(Stroke aStroke) {
        stroke = aStroke;
    }

    /**
     * @return the fill
     */
    public Fill getFill() {
        return fill;
    }

    /**
     * @param aFill the fill to set
     */
    public void setFill(Fill aFill) {
        fill = aFill;
    }

    public void aplicaSimbolo(Graphics2D g, Geometry geometry, Envelope zoom, Geometry zoomGeom, double f, double origenx, double origeny, double altoImpresion, double anchoImpresion, Feature feature) {
        // Pinto relleno
        if (fill != null) {
            fill.aplicaFill(g);
            GeometryFillRenderer.dibujaGeometriaFill(g, geometry, zoom, zoomGeom, origenx, origeny, altoImpresion, anchoImpresion, f);
        }
        // Pinto borde
        if (stroke != null) {
            stroke.aplicaStroke(g);
        }
        // This runs even when stroke is null, and then the outline is drawn with the settings left
        // on g, such as those set by the fill.
        GeometryRenderer.dibujaGeometria(g, geometry, zoom, zoomGeom, f, origenx, origeny, altoImpresion, anchoImpresion);
    }
}
