/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGCodec (JDK 1.4-6 private JPEG codec, removed from
 * the JDK after Java 6; no registry serves it). Encoding and decoding hand on to the javax.imageio
 * JPEG writer and reader; the quality set with JPEGEncodeParam.setQuality becomes the ImageIO
 * compression quality. ImageIO cannot write JPEG with an alpha channel, so an image with alpha (or
 * with a palette) is first drawn on a white opaque RGB image.
 */
package com.sun.image.codec.jpeg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new Encoder(dest);
    }

    public static JPEGImageDecoder createJPEGDecoder(InputStream src) {
        return new Decoder(src);
    }

    private static class Param implements JPEGEncodeParam {
        private float quality = 0.75f;

        public void setQuality(float quality, boolean forceBaseline) {
            if (quality < 0f)
                quality = 0f;
            if (quality > 1f)
                quality = 1f;
            this.quality = quality;
            // forceBaseline: ImageIO's JPEG writer always writes baseline (8-bit) tables
        }
    }

    private static class Encoder implements JPEGImageEncoder {
        private final OutputStream out;

        Encoder(OutputStream out) {
            if (out == null)
                throw new IllegalArgumentException("null output stream");
            this.out = out;
        }

        public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) throws ImageFormatException {
            if (image == null)
                throw new ImageFormatException("null image");
            return new Param();
        }

        public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException, ImageFormatException {
            if (image == null)
                throw new ImageFormatException("null image");
            Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
            if (!writers.hasNext())
                throw new ImageFormatException("no ImageIO JPEG writer");
            ImageWriter writer = (ImageWriter) writers.next();
            ImageWriteParam iwp = writer.getDefaultWriteParam();
            // Any JPEGEncodeParam other than this stub's own Param is ignored here and the quality
            // falls back to 0.75, unlike Sun's encoder, which encodes with the settings of
            // whatever parameter object it is given.
            float quality = (param instanceof Param) ? ((Param) param).quality : 0.75f;
            iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            iwp.setCompressionQuality(quality);
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try {
                writer.setOutput(ios);
                writer.write(null, new IIOImage(toJpegCompatible(image), null, null), iwp);
            } finally {
                writer.dispose();
                ios.close(); // flushes into 'out', which stays open
            }
            out.flush();
        }

        private static BufferedImage toJpegCompatible(BufferedImage image) {
            // An image with alpha is flattened onto white here, unlike Sun's codec, which writes
            // the alpha as a fourth JPEG channel.
            if (!image.getColorModel().hasAlpha() && !(image.getColorModel() instanceof IndexColorModel))
                return image;
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return rgb;
        }
    }

    private static class Decoder implements JPEGImageDecoder {
        private final InputStream in;

        Decoder(InputStream in) {
            if (in == null)
                throw new IllegalArgumentException("null input stream");
            this.in = in;
        }

        public BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException {
            ImageInputStream iis = ImageIO.createImageInputStream(in);
            if (iis == null)
                throw new IOException("cannot read the input stream");
            try {
                // a JPEG stream starts with the SOI marker FF D8
                iis.mark();
                int b0 = iis.read();
                int b1 = iis.read();
                iis.reset();
                if (b0 != 0xFF || b1 != 0xD8)
                    throw new ImageFormatException("Not a JPEG file: starts with 0x"
                            + Integer.toHexString(b0 & 0xFF) + " 0x" + Integer.toHexString(b1 & 0xFF));
                Iterator readers = ImageIO.getImageReadersByFormatName("jpeg");
                if (!readers.hasNext())
                    throw new ImageFormatException("no ImageIO JPEG reader");
                ImageReader reader = (ImageReader) readers.next();
                try {
                    reader.setInput(iis, true, true);
                    return reader.read(0);
                } finally {
                    reader.dispose();
                }
            } finally {
                iis.close();
            }
        }
    }
}
