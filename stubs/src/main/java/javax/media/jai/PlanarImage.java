/*
 * Stand-in for JAI's javax.media.jai.PlanarImage (jai_core.jar, not served by any registry): a
 * RenderedImage whose pixels come from a java.awt.image.BufferedImage (getAsBufferedImage), to which
 * every RenderedImage method hands on.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Always reports a single tile that covers the whole image with its origin at 0,0, whereas JAI's
 * PlanarImage can start at nonzero coordinates and be split across a grid of many tiles.
 */
public abstract class PlanarImage implements RenderedImage {

    /** The pixels of this image, computed on first use. */
    public abstract BufferedImage getAsBufferedImage();

    public int getWidth() {
        return getAsBufferedImage().getWidth();
    }

    public int getHeight() {
        return getAsBufferedImage().getHeight();
    }

    public Vector getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return getAsBufferedImage().getProperty(name);
    }

    public String[] getPropertyNames() {
        return getAsBufferedImage().getPropertyNames();
    }

    public ColorModel getColorModel() {
        return getAsBufferedImage().getColorModel();
    }

    public SampleModel getSampleModel() {
        return getAsBufferedImage().getSampleModel();
    }

    public int getMinX() {
        return 0;
    }

    public int getMinY() {
        return 0;
    }

    public int getNumXTiles() {
        return 1;
    }

    public int getNumYTiles() {
        return 1;
    }

    public int getMinTileX() {
        return 0;
    }

    public int getMinTileY() {
        return 0;
    }

    public int getTileWidth() {
        return getWidth();
    }

    public int getTileHeight() {
        return getHeight();
    }

    public int getTileGridXOffset() {
        return 0;
    }

    public int getTileGridYOffset() {
        return 0;
    }

    public Raster getTile(int tileX, int tileY) {
        return getAsBufferedImage().getTile(tileX, tileY);
    }

    public Raster getData() {
        return getAsBufferedImage().getData();
    }

    public Raster getData(Rectangle rect) {
        return getAsBufferedImage().getData(rect);
    }

    public WritableRaster copyData(WritableRaster raster) {
        return getAsBufferedImage().copyData(raster);
    }
}
