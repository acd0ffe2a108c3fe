/*
 * Draws a line geometry: it sets the Graphics2D stroke from its Stroke, then hands the geometry
 * with zoom envelope, scale factor, origin and print size to GeometryRenderer.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.awt.Graphics2D;

import org.obnenia.sig.core.renderer.GeometryRenderer;

public class LineSymbolizer extends Symbolizer
{
  private Stroke stroke;

  public LineSymbolizer()
  {
  }

  public Stroke getStroke()
  {
    return stroke;
  }

  public void setStroke( Stroke aStroke )
  {
    stroke = aStroke;
  }

  public void aplicaSimbolo( Graphics2D g, Geometry geometry,
                              Envelope zoom, Geometry zoomGeom,
                              double f,
                              double origenx, double origeny, double altoImpresion, double anchoImpresion, Feature feature
                            )
  {
      // This must run before drawing so the geometry is rendered with this stroke; a null stroke
      // fails here.
      getStroke().aplicaStroke( g );
    GeometryRenderer.dibujaGeometria( g, geometry, zoom, zoomGeom, f, origenx, origeny, altoImpresion, anchoImpresion );
  }
}
