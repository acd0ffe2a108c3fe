/*
 * Draws a horizontal line lying exactly on the top edge of a 0..100 view into a 100x100 image.
 * World y = 100 maps to pixel row 0, so pixel (50, 0) must be red: a line on the view's border
 * must not be lost to clipping.
 */
package org.obnenia.sig.core.renderer;

import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Dibujo de geometrias recortadas por la vista. */
public class GeometryRendererTest {

    @Test
    public void lineaSobreElBordeDeLaVista() {
        GeometryFactory gf = new GeometryFactory();
        Envelope zoom = new Envelope(0, 100, 0, 100);
        LineString borde = gf.createLineString(new Coordinate[] { new Coordinate(0, 100), new Coordinate(100, 100) });
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        // The view's own polygon, built by toGeometry, is passed along with the envelope.
        GeometryRenderer.dibujaGeometria(g, borde, zoom, gf.toGeometry(zoom), 1, 0, 0, 100, 100);
        g.dispose();
        assertEquals(0xFF0000, img.getRGB(50, 0) & 0xFFFFFF);
    }
}
