/*
 * Stand-in for JAI's javax.media.jai.JAI (jai_core.jar, not served by any registry), with the
 * operations ImagePyramidGenerator calls, done by ImageIO and java.awt.image:
 *  - "fileload"  (filename): reads the image with ImageIO (TIFF included, first page), on first use;
 *  - "scale"     (source; xScale, yScale, xTrans, yTrans, Interpolation): resamples every band with the
 *                 given interpolation (bicubic), JAI's pixel-centre convention and edge samples
 *                 repeated at the borders; the result has the source's colour model;
 *  - "filestore" (source; filename, format, encode param): writes at once. "tiff" goes to the ImageIO
 *                 TIFF writer honouring com.sun.media.jai.codec.TIFFEncodeParam (tiling and tile size,
 *                 compression none/LZW/JPEG+quality/PackBits/Deflate, extra images as further pages);
 *                 other format names go to the ImageIO writer of that name.
 * Images are held whole in memory; the tile cache only keeps its capacity figure.
 */
package javax.media.jai;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.util.ImagingException;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

/**
 * Computes whole BufferedImages, not JAI's tiled, pull-driven chains. create only checks a
 * "fileload" or "scale" node and wraps it in a RenderedOp, whose pixels later come from render.
 * "scale" filters each source row horizontally, then blends cached rows vertically, while
 * "filestore" draws its source into memory and writes it before returning.
 */
public final class JAI {

    private static final JAI DEFAULT = new JAI();

    private final TileCache tileCache = new MemoryTileCache();

    private JAI() {
    }

    public static JAI getDefaultInstance() {
        return DEFAULT;
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    public static RenderedOp create(String opName, Object param1, Object param2) {
        ParameterBlock pb = new ParameterBlock();
        pb.add(param1);
        pb.add(param2);
        return create(opName, pb);
    }

    public static RenderedOp create(String opName, RenderedImage src, Object param1, Object param2,
            Object param3) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(src);
        pb.add(param1);
        pb.add(param2);
        pb.add(param3);
        return create(opName, pb);
    }

    public static RenderedOp create(String opName, ParameterBlock args) {
        String op = opName.toLowerCase();
        if (op.equals("fileload")) {
            String name = (String) param(args, 0, null);
            if (name == null || !new File(name).isFile())
                throw new IllegalArgumentException("FileLoad: cannot open file " + name);
            return new RenderedOp(op, args);
        }
        if (op.equals("scale")) {
            source(args);
            return new RenderedOp(op, args);
        }
        if (op.equals("filestore")) {
            // an "immediate" operation: the file is written now
            BufferedImage image = toBufferedImage(source(args));
            store(image, args);
            return new RenderedOp(op, args, image);
        }
        // Any other operation throws here, including ones JAI itself registers.
        throw new IllegalArgumentException("JAI operation not available in this stand-in: " + opName);
    }

    /** Computes the pixels of a node made by create (called by RenderedOp on first use). */
    static BufferedImage render(String op, ParameterBlock args) {
        if (op.equals("fileload")) {
            String name = (String) param(args, 0, null);
            try {
                BufferedImage image = ImageIO.read(new File(name));
                if (image == null)
                    throw new ImagingException("FileLoad: no ImageIO reader for " + name);
                return image;
            } catch (IOException e) {
                throw new ImagingException("FileLoad: cannot read " + name, e);
            }
        }
        if (op.equals("scale")) {
            BufferedImage src = toBufferedImage(source(args));
            double sx = ((Number) param(args, 0, Float.valueOf(1f))).doubleValue();
            double sy = ((Number) param(args, 1, Float.valueOf(1f))).doubleValue();
            double tx = ((Number) param(args, 2, Float.valueOf(0f))).doubleValue();
            double ty = ((Number) param(args, 3, Float.valueOf(0f))).doubleValue();
            // A missing interpolation throws here, whereas JAI's Scale falls back to
            // nearest-neighbour. Interpolation.getInstance in this stub only yields bicubic.
            Interpolation interp = (Interpolation) param(args, 4, null);
            if (interp == null)
                throw new IllegalArgumentException("Scale: no interpolation given");
            if (sx <= 0 || sy <= 0)
                throw new IllegalArgumentException("Scale: scale factors must be positive");
            return scale(src, sx, sy, tx, ty, interp);
        }
        throw new IllegalArgumentException("JAI operation not available in this stand-in: " + op);
    }

    private static Object param(ParameterBlock args, int i, Object defaultValue) {
        if (i >= args.getNumParameters() || args.getObjectParameter(i) == null)
            return defaultValue;
        return args.getObjectParameter(i);
    }

    private static RenderedImage source(ParameterBlock args) {
        if (args.getNumSources() < 1 || !(args.getSource(0) instanceof RenderedImage))
            throw new IllegalArgumentException("the operation needs a RenderedImage source");
        return (RenderedImage) args.getSource(0);
    }

    static BufferedImage toBufferedImage(RenderedImage image) {
        if (image instanceof BufferedImage)
            return (BufferedImage) image;
        if (image instanceof PlanarImage)
            return ((PlanarImage) image).getAsBufferedImage();
        ColorModel cm = image.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        raster = raster.createWritableTranslatedChild(image.getMinX(), image.getMinY());
        image.copyData(raster);
        raster = raster.createWritableTranslatedChild(0, 0);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable());
    }

    // ------------------------------------------------------------------ scale

    private static BufferedImage scale(BufferedImage src, double sx, double sy, double tx, double ty,
            Interpolation interp) {
        if (sx == 1.0 && sy == 1.0 && tx == 0.0 && ty == 0.0)
            return src;
        if (src.getColorModel() instanceof IndexColorModel) {
            // interpolating palette indices makes no sense: expand to the palette's colours first
            IndexColorModel icm = (IndexColorModel) src.getColorModel();
            src = icm.convertToIntDiscrete(src.getRaster(), false);
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        // destination bounds: the source rectangle mapped and rounded at pixel centres
        int dx0 = (int) Math.ceil(tx - 0.5);
        int dx1 = (int) Math.ceil(sx * sw + tx - 0.5);
        int dy0 = (int) Math.ceil(ty - 0.5);
        int dy1 = (int) Math.ceil(sy * sh + ty - 0.5);
        int dw = Math.max(1, dx1 - dx0);
        int dh = Math.max(1, dy1 - dy0);

        ColorModel cm = src.getColorModel();
        WritableRaster dr = cm.createCompatibleWritableRaster(dw, dh);
        BufferedImage dst = new BufferedImage(cm, dr, cm.isAlphaPremultiplied(), new Hashtable());

        int taps = interp.getWidth();
        int[] xIdx = new int[dw * taps];
        double[] xW = new double[dw * taps];
        for (int i = 0; i < dw; i++)
            taps(interp, (dx0 + i + 0.5 - tx) / sx - 0.5, sw, xIdx, xW, i * taps);
        int[] yIdx = new int[dh * taps];
        double[] yW = new double[dh * taps];
        for (int j = 0; j < dh; j++)
            taps(interp, (dy0 + j + 0.5 - ty) / sy - 0.5, sh, yIdx, yW, j * taps);

        Raster sr = src.getRaster();
        SampleModel sm = sr.getSampleModel();
        int nb = sr.getNumBands();
        int dataType = sm.getDataType();
        boolean integral = dataType != DataBuffer.TYPE_FLOAT && dataType != DataBuffer.TYPE_DOUBLE;
        double[] min = new double[nb];
        double[] max = new double[nb];
        for (int b = 0; b < nb; b++) {
            if (dataType == DataBuffer.TYPE_SHORT) {
                min[b] = Short.MIN_VALUE;
                max[b] = Short.MAX_VALUE;
            } else if (dataType == DataBuffer.TYPE_INT) {
                min[b] = Integer.MIN_VALUE;
                max[b] = Integer.MAX_VALUE;
            } else {
                min[b] = 0;
                max[b] = (1L << sm.getSampleSize(b)) - 1;
            }
        }

        // source rows filtered horizontally, the last few kept for the next destination rows
        int cacheSize = taps + 2;
        int[] cachedRow = new int[cacheSize];
        double[][] cached = new double[cacheSize][];
        for (int k = 0; k < cacheSize; k++)
            cachedRow[k] = -1;
        int nextSlot = 0;
        double[] srcRow = new double[sw * nb];
        double[] acc = new double[dw * nb];
        int[] iOut = integral ? new int[dw * nb] : null;

        for (int j = 0; j < dh; j++) {
            java.util.Arrays.fill(acc, 0.0);
            for (int k = 0; k < taps; k++) {
                double wy = yW[j * taps + k];
                if (wy == 0.0)
                    continue;
                int row = yIdx[j * taps + k];
                double[] h = null;
                for (int c = 0; c < cacheSize; c++)
                    if (cachedRow[c] == row)
                        h = cached[c];
                if (h == null) {
                    sr.getPixels(0, row, sw, 1, srcRow);
                    h = cached[nextSlot] != null ? cached[nextSlot] : new double[dw * nb];
                    for (int i = 0; i < dw; i++) {
                        for (int b = 0; b < nb; b++) {
                            double v = 0.0;
                            for (int t = 0; t < taps; t++) {
                                double wx = xW[i * taps + t];
                                if (wx != 0.0)
                                    v += wx * srcRow[xIdx[i * taps + t] * nb + b];
                            }
                            h[i * nb + b] = v;
                        }
                    }
                    cached[nextSlot] = h;
                    cachedRow[nextSlot] = row;
                    nextSlot = (nextSlot + 1) % cacheSize;
                }
                for (int m = 0; m < acc.length; m++)
                    acc[m] += wy * h[m];
            }
            if (integral) {
                for (int m = 0; m < acc.length; m++) {
                    int b = m % nb;
                    double v = Math.floor(acc[m] + 0.5);
                    if (v < min[b])
                        v = min[b];
                    if (v > max[b])
                        v = max[b];
                    iOut[m] = (int) v;
                }
                dr.setPixels(0, j, dw, 1, iOut);
            } else {
                dr.setPixels(0, j, dw, 1, acc);
            }
        }
        return dst;
    }

    /** Source sample indices (clamped to the image) and normalised weights for position pos. */
    private static void taps(Interpolation interp, double pos, int size, int[] idx, double[] w, int off) {
        int n = interp.getWidth();
        int base = (int) Math.floor(pos);
        double frac = pos - base;
        double sum = 0.0;
        for (int t = 0; t < n; t++) {
            int k = t - interp.getLeftPadding();
            idx[off + t] = clamp(base + k, size);
            w[off + t] = interp.weight(k - frac);
            sum += w[off + t];
        }
        if (sum != 0.0 && sum != 1.0)
            for (int t = 0; t < n; t++)
                w[off + t] /= sum;
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    // -------------------------------------------------------------- filestore

    private static void store(BufferedImage image, ParameterBlock args) {
        String fileName = (String) param(args, 0, null);
        String format = (String) param(args, 1, "tiff");
        Object encodeParam = param(args, 2, null);
        if (fileName == null)
            throw new IllegalArgumentException("FileStore: no file name");
        File file = new File(fileName);
        Iterator writers = ImageIO.getImageWritersByFormatName(format);
        if (!writers.hasNext())
            throw new ImagingException("FileStore: no ImageIO writer for format " + format);
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        List images = new ArrayList();
        images.add(image);

        boolean jpeg = false;
        if (encodeParam instanceof TIFFEncodeParam) {
            TIFFEncodeParam tep = (TIFFEncodeParam) encodeParam;
            if (tep.getWriteTiled()) {
                iwp.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                int tw = tep.getTileWidth() > 0 ? tep.getTileWidth() : 256;
                int th = tep.getTileHeight() > 0 ? tep.getTileHeight() : 256;
                iwp.setTiling(tw, th, 0, 0);
            } else {
                iwp.setTilingMode(ImageWriteParam.MODE_DISABLED);
            }
            String type = null;
            switch (tep.getCompression()) {
            case 5: type = "LZW"; break;
            case 7: type = "JPEG"; break;
            case 32773: type = "PackBits"; break;
            case 32946: type = "Deflate"; break;
            default: type = null;
            }
            if (type == null) {
                iwp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
            } else {
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwp.setCompressionType(type);
                if (type.equals("JPEG")) {
                    jpeg = true;
                    JPEGEncodeParam jp = tep.getJPEGEncodeParam();
                    iwp.setCompressionQuality(jp != null ? jp.getQuality() : 0.75f);
                }
            }
            Iterator extra = tep.getExtraImages();
            if (extra != null)
                while (extra.hasNext())
                    images.add(toBufferedImage((RenderedImage) extra.next()));
        }
        if (jpeg)
            for (int i = 0; i < images.size(); i++)
                images.set(i, jpegCompatible((BufferedImage) images.get(i)));

        if (file.exists() && !file.delete())
            throw new ImagingException("FileStore: cannot overwrite " + fileName);
        try {
            ImageOutputStream out = ImageIO.createImageOutputStream(file);
            if (out == null)
                throw new ImagingException("FileStore: cannot open " + fileName);
            try {
                writer.setOutput(out);
                if (images.size() == 1) {
                    writer.write(null, new IIOImage(image(images, 0), null, null), iwp);
                } else {
                    if (!writer.canWriteSequence())
                        throw new ImagingException("FileStore: format " + format + " holds one image only");
                    writer.prepareWriteSequence(null);
                    for (int i = 0; i < images.size(); i++)
                        writer.writeToSequence(new IIOImage(image(images, i), null, null), iwp);
                    writer.endWriteSequence();
                }
            } finally {
                writer.dispose();
                out.close();
            }
        } catch (IOException e) {
            throw new ImagingException("FileStore: cannot write " + fileName, e);
        }
    }

    private static RenderedImage image(List images, int i) {
        return (RenderedImage) images.get(i);
    }

    /** JPEG holds 8-bit grey or RGB: other images are drawn on an opaque white RGB one. */
    private static BufferedImage jpegCompatible(BufferedImage image) {
        ColorModel cm = image.getColorModel();
        boolean ok = !cm.hasAlpha() && !(cm instanceof IndexColorModel)
                && (cm.getNumComponents() == 1 || cm.getNumComponents() == 3)
                && image.getSampleModel().getSampleSize(0) == 8;
        if (ok)
            return image;
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }

    private static class MemoryTileCache implements TileCache {
        private long memoryCapacity = 64L * 1024 * 1024;

        public synchronized void setMemoryCapacity(long memoryCapacity) {
            if (memoryCapacity < 0)
                throw new IllegalArgumentException("negative memory capacity");
            this.memoryCapacity = memoryCapacity;
        }

        public synchronized long getMemoryCapacity() {
            return memoryCapacity;
        }
    }
}
