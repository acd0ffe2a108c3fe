/*
 * Stand-in for ER Mapper's com.ermapper.ecw.JNCSFile (ermapper.jar of the ECW SDK, which decodes ECW
 * wavelet images through a native library; neither is served by any registry).
 *
 * A real .ecw file CANNOT be decoded here. This stand-in opens instead any image that javax.imageio
 * can read (TIFF, PNG, JPEG, GIF, BMP). When the name given ends in ".ecw" and is not readable, an
 * image of the same base name with one of those extensions beside it is opened in its place.
 * Georeferencing comes from the image's world file (base name + first and last letter of the
 * extension + "w", e.g. .tfw/.jgw/.pgw, or extension + "w", or .wld): originX/originY are the world
 * coordinates of the upper-left corner of the upper-left pixel, cellIncrementX/Y the world file's
 * pixel sizes (Y negative); rotation terms are ignored. Without a world file the image lies on
 * [0,width] x [0,height] with cells of 1 (originY = height, cellIncrementY = -1).
 * setView resamples the world window into the requested size (supersampling when zooming out, parts
 * outside the image white); readLineRGBA then hands out the view line by line as packed ARGB ints.
 */
package com.ermapper.ecw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JNCSFile {

    private static final String[] SUBSTITUTE_EXTENSIONS = { ".tif", ".tiff", ".png", ".jpg", ".jpeg", ".gif", ".bmp" };

    public int numBands;
    public int width;
    public int height;
    public double originX;
    public double originY;
    public double cellIncrementX;
    public double cellIncrementY;

    private BufferedImage image; // TYPE_BYTE_GRAY (1 band) or TYPE_INT_RGB (3 bands)
    private int[] view;
    private int viewWidth;
    private int viewHeight;
    private int nextLine;

    /**
     * Opens the image and reads its georeferencing.
     * @param fileName path of the image
     * @param progressive ignored (the real SDK refreshes progressive views through callbacks)
     */
    public JNCSFile(String fileName, boolean progressive) throws JNCSException {
        if (fileName == null)
            throw new JNCSException("no file name");
        File file = new File(fileName);
        if (fileName.toLowerCase().endsWith(".ecw") && readable(file) == null)
            file = substitute(file);
        BufferedImage read = readable(file);
        if (read == null)
            throw new JNCSException("cannot open " + fileName
                    + ": ECW cannot be decoded by this stand-in, and no image readable by ImageIO was found");
        image = canonical(read);
        numBands = image.getType() == BufferedImage.TYPE_BYTE_GRAY ? 1 : 3;
        width = image.getWidth();
        height = image.getHeight();
        readWorldFile(file);
    }

    private static BufferedImage readable(File file) {
        if (!file.isFile())
            return null;
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            return null;
        }
    }

    private static File substitute(File ecw) {
        String path = ecw.getPath();
        String base = path.substring(0, path.length() - 4);
        for (int i = 0; i < SUBSTITUTE_EXTENSIONS.length; i++) {
            File f = new File(base + SUBSTITUTE_EXTENSIONS[i]);
            if (f.isFile())
                return f;
            f = new File(base + SUBSTITUTE_EXTENSIONS[i].toUpperCase());
            if (f.isFile())
                return f;
        }
        return ecw;
    }

    /** Grey images stay 8-bit grey; all others become opaque RGB (on white where transparent). */
    private static BufferedImage canonical(BufferedImage src) {
        ColorModel cm = src.getColorModel();
        if (src.getType() == BufferedImage.TYPE_BYTE_GRAY)
            return src;
        int type = (cm.getNumColorComponents() == 1 && !(cm instanceof java.awt.image.IndexColorModel))
                ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
        if (type == BufferedImage.TYPE_INT_RGB && src.getType() == BufferedImage.TYPE_INT_RGB)
            return src;
        BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), type);
        Graphics2D g = dst.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, dst.getWidth(), dst.getHeight());
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return dst;
    }

    private void readWorldFile(File imageFile) throws JNCSException {
        originX = 0.0;
        originY = height;
        cellIncrementX = 1.0;
        cellIncrementY = -1.0;
        String path = imageFile.getPath();
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar))
            return;
        String base = path.substring(0, dot);
        String ext = path.substring(dot + 1);
        if (ext.length() == 0)
            return;
        String[] candidates = {
                base + "." + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w",
                base + "." + ext + "w",
                base + ".wld" };
        for (int i = 0; i < candidates.length; i++) {
            File wf = new File(candidates[i]);
            if (!wf.isFile()) {
                wf = new File(candidates[i].substring(0, dot) + candidates[i].substring(dot).toUpperCase());
                if (!wf.isFile())
                    continue;
            }
            double[] v = new double[6];
            int n = 0;
            try {
                BufferedReader in = new BufferedReader(new FileReader(wf));
                try {
                    String line;
                    while (n < 6 && (line = in.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0)
                            v[n++] = Double.parseDouble(line);
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new JNCSException("cannot read world file " + wf, e);
            } catch (NumberFormatException e) {
                throw new JNCSException("bad world file " + wf, e);
            }
            if (n < 6)
                throw new JNCSException("world file " + wf + " has fewer than 6 values");
            // A, D, B, E, C, F: C/F are the centre of the upper-left pixel
            cellIncrementX = v[0];
            cellIncrementY = v[3];
            originX = v[4] - v[0] / 2.0;
            originY = v[5] - v[3] / 2.0;
            return;
        }
    }

    /**
     * Sets the window to read: bands, world corners (top-left, bottom-right) and size in pixels.
     * @return 0 (NCS_SUCCESS)
     */
    public int setView(int nBands, int[] bandList, double worldTLX, double worldTLY, double worldBRX,
            double worldBRY, int datasetWidth, int datasetHeight) throws JNCSException {
        if (image == null)
            throw new JNCSException("the file is not open");
        if (nBands < 1 || bandList == null || bandList.length < nBands)
            throw new JNCSException("bad band list");
        for (int i = 0; i < nBands; i++)
            if (bandList[i] < 0 || bandList[i] >= numBands)
                throw new JNCSException("no band " + bandList[i]);
        if (datasetWidth <= 0 || datasetHeight <= 0)
            throw new JNCSException("bad view size " + datasetWidth + "x" + datasetHeight);
        // the window in image pixel coordinates (column to the right, row downwards)
        double c0 = (worldTLX - originX) / cellIncrementX;
        double c1 = (worldBRX - originX) / cellIncrementX;
        double r0 = (worldTLY - originY) / cellIncrementY;
        double r1 = (worldBRY - originY) / cellIncrementY;
        if (!(c1 > c0) || !(r1 > r0))
            throw new JNCSException("empty or inverted world window");
        if (c1 <= 0 || c0 >= width || r1 <= 0 || r0 >= height)
            throw new JNCSException("world window outside the image");

        double stepC = (c1 - c0) / datasetWidth;
        double stepR = (r1 - r0) / datasetHeight;
        int subC = Math.max(1, Math.min(4, (int) Math.ceil(stepC)));
        int subR = Math.max(1, Math.min(4, (int) Math.ceil(stepR)));
        Raster raster = image.getRaster();
        boolean grey = numBands == 1;
        int[] rgb = new int[3];
        view = new int[datasetWidth * datasetHeight];
        for (int j = 0; j < datasetHeight; j++) {
            for (int i = 0; i < datasetWidth; i++) {
                int n = 0;
                int sr = 0, sg = 0, sb = 0;
                for (int v = 0; v < subR; v++) {
                    int row = (int) Math.floor(r0 + (j + (v + 0.5) / subR) * stepR);
                    for (int u = 0; u < subC; u++) {
                        int col = (int) Math.floor(c0 + (i + (u + 0.5) / subC) * stepC);
                        if (row < 0 || row >= height || col < 0 || col >= width) {
                            sr += 255; sg += 255; sb += 255;
                        } else if (grey) {
                            int g = raster.getSample(col, row, 0);
                            sr += g; sg += g; sb += g;
                        } else {
                            int p = image.getRGB(col, row);
                            rgb[0] = (p >> 16) & 0xFF;
                            rgb[1] = (p >> 8) & 0xFF;
                            rgb[2] = p & 0xFF;
                            if (nBands >= 3) {
                                sr += rgb[bandList[0]];
                                sg += rgb[bandList[1]];
                                sb += rgb[bandList[2]];
                            } else {
                                int g = rgb[bandList[0]];
                                sr += g; sg += g; sb += g;
                            }
                        }
                        n++;
                    }
                }
                view[j * datasetWidth + i] = 0xFF000000 | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
        viewWidth = datasetWidth;
        viewHeight = datasetHeight;
        nextLine = 0;
        return 0;
    }

    /**
     * Copies the next line of the current view into the array, as ARGB ints (alpha 255).
     * @return 0 (NCS_READ_OK)
     */
    public int readLineRGBA(int[] pRGBArray) throws JNCSException {
        if (image == null)
            throw new JNCSException("the file is not open");
        if (view == null)
            throw new JNCSException("no view set");
        if (nextLine >= viewHeight)
            throw new JNCSException("no more lines in the view");
        System.arraycopy(view, nextLine * viewWidth, pRGBArray, 0, Math.min(viewWidth, pRGBArray.length));
        nextLine++;
        return 0;
    }

    /** Closes the file and frees the decoded image and view. */
    public void close(boolean freeCache) {
        image = null;
        view = null;
    }
}
