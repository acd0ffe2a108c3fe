/*
 * Holds what is known about one label (anchor, offset, glyphs, rotation, fill, halo) and computes,
 * at construction, the area the label covers.
 */
package org.obnenia.sig.core.renderer;

import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.Halo;

/**
 * Clase auxiliar que sirve para contener la informacion que se tiene de las
 * etiquetas.
 */
class Etiqueta
{
    public double x, y;
    public double dx, dy;
    public GlyphVector gv;
    public double rotation;
    public Fill fill;
    public Area bounds;
    public Halo halo;
    
    Etiqueta(double x, double y, double dx, double dy, GlyphVector gv, Fill fill, Halo halo, double rotation)
    {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.gv = gv;
        this.rotation = rotation;
        this.fill = fill;
        this.halo = halo;
        // Bounds are computed only here, so later changes to x, y, rotation or gv leave them
        // stale.
        calculaBounds();
    }
    
    private void calculaBounds()
    {
        AffineTransform tr = new AffineTransform();
        // Because of the concatenation order, each point is first rotated by rotation radians
        // about the glyph origin and then moved to (x, y).
        tr.translate(x,y);
        tr.rotate(rotation);
        bounds = (new Area(gv.getLogicalBounds()))
        .createTransformedArea(tr);
    }
}
