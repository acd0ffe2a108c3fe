/*
 * Command-line tool that turns each orthophoto in an input directory into tiled TIFF output in an
 * output directory, taking one image per .tfw world file found. main parses options into instance
 * fields, checks both directories, then calls leeTFW, which loads the matching .tif for each world
 * file. leeTFW computes how many halvings the image needs to fit one tile and caps that with
 * maxNivel. It then writes one JPEG-compressed multi-image .ptif, or one uncompressed TIFF per
 * level, or, when no levels are needed, a single tiled copy plus its world file. Each pyramid
 * level is a bicubic rescale of the original at 1, 1/2, 1/4 and so on.
 */
package org.obnenia.sig.core.io.coverage;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javax.media.jai.InterpolationBicubic;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.TileCache;
import javax.media.jai.util.ImagingException;

/**
 * Genera imagenes TIFF en mosaico (con o sin piramide) a partir de las
 * ortofotos de un directorio que tengan archivo tfw.
 */
public class ImagePyramidGenerator {

  String rasterID;
  String rasterDesc;


  File dirIn;
  File dirOut;
  /**
   * JPEG quality passed to JPEGEncodeParam.setQuality; it is 0.9 unless -factorJPEG overrides it,
   * and it is read only on the compressed pyramid path.
   */
  float factorJPEG = 0.9f;
  /**
   * When true, a pyramid is written as one JPEG-compressed .ptif; -noCompress switches to one
   * uncompressed file per level, and images needing no levels are written uncompressed either way.
   */
  boolean jpeg = true;
  boolean soloCatalogo = false;
  /**
   * Upper bound on pyramid levels for each image; leeTFW clamps the computed count to it.
   */
  int maxNivel = 10;
  /**
   * Level count for the image currently being processed, recomputed by leeTFW for each image
   * before it is used.
   */
  int npiramide = -1;
  /**
   * Tile size used both for the tiles written into the TIFFs and as the threshold that
   * calculaNivelMaximo halves image dimensions down to.
   */
  int tileWidth = 256;
  int tileHeight = 256;

  public ImagePyramidGenerator() {
    rasterID = "6666";
    rasterDesc = "Fotos Raster";
  }


  public static void main(String[] args) {
    ImagePyramidGenerator gc = new ImagePyramidGenerator();
    // This is the tile cache of the default JAI instance, so -cache affects every JAI operation in
    // the run.
    TileCache tileCache = (JAI.getDefaultInstance()).getTileCache();
    // Options match case-insensitively, and unknown arguments are ignored. An option that takes a
    // value consumes the next argument through args[++i], so such a flag given last throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-dirIn"))
        gc.dirIn = new File(args[++i]);
      if (args[i].equalsIgnoreCase("-dirOut"))
        gc.dirOut = new File(args[++i]);
      if (args[i].equalsIgnoreCase("-rasterID"))
        gc.rasterID = args[++i];
      if (args[i].equalsIgnoreCase("-rasterDesc"))
        gc.rasterDesc = args[++i];
      if (args[i].equalsIgnoreCase("-factorJPEG")) {
        gc.factorJPEG = Float.parseFloat(args[++i]);
        System.out.println("Factor JPEG=" + gc.factorJPEG);
      }
      if (args[i].equalsIgnoreCase("-noCompress")) {
        gc.jpeg = false;
        System.out.println("Sin Compresion");
      }
      if (args[i].equalsIgnoreCase("-tileWidth")) {
        gc.tileWidth = Integer.parseInt(args[++i]);
        System.out.println("Ancho de Tiles=" + gc.tileWidth);
      }
      if (args[i].equalsIgnoreCase("-tileHeight")) {
        gc.tileHeight = Integer.parseInt(args[++i]);
        System.out.println("Alto de Tiles=" + gc.tileHeight);
      }
      if (args[i].equalsIgnoreCase("-maxNivel")) {
        gc.maxNivel = Integer.parseInt(args[++i]);
        System.out.println("Nivel Maximo de pir\u00e1mide=" + gc.maxNivel);
      }
      if (args[i].equalsIgnoreCase("-cache")) {
        i++;
        int v = Integer.parseInt(args[i]);
        // The value is in megabytes, so 64 gives 64*1024*1024 = 67108864 bytes; the product is
        // computed in int and fits only for values up to 2047.
        tileCache.setMemoryCapacity(v * 1024 * 1024);
      }

    }
    // Both directories must already exist, since nothing is created here, and a missing one ends
    // the process with status 1.
    if (gc.dirIn == null || !gc.dirIn.isDirectory()) {
      System.err.println("Debes darme un directorio de entrada");
      System.exit(1);
    }
    if (gc.dirOut == null || !gc.dirOut.isDirectory()) {
      System.err.println("Debes darme un directorio de salida");
      System.exit(1);
    }
    System.out.println("TileCache MemoryCapacity=" +
                       tileCache.getMemoryCapacity() / (1024 * 1024) + " Mb");
    gc.npiramide = 5;
    gc.leeTFW();

  }

  /**
   * Holds only the image's pixel width and height, which is all calculaNivelMaximo reads; the
   * world-file parameters listed in its comment are not stored.
   */
  public class TfwProperties {

    /**
    Parece que la informacion importante es el tamaño de la imagen en pixeles.
         0.21544    Horizontal pixel size in map units (degrees)
         0.00000    Row rotation parameter
         0.00000    Column rotation parameter
        -0.20466    Vertical pixel size in map units (degrees)
        -106.9025000   coordenadas de la esquina superior izquierda
         32.281677
    
     */
    public TfwProperties() {

    }

    /**
     Tamaño en pixeles
     */
    public int tx, ty;

    public void setSize(int x, int y) {
      this.tx = x;
      this.ty = y;
    }
  }




  private void leeTFW() {
    // Saca una lista con los archivos tfw que encuentra en dirIn.
    // dirIn contiene una fotografia raster por cada uno de los archivos tfw que haya.
    String[] lista = dirIn.list(new FilenameFilter() {

      public boolean accept(File dir, String name) {
        return name.endsWith(".tfw");
      }
    });
    System.out.println("tenemos " + lista.length + " ortofotos");

    String tfwName, imageName;
    String tfwPath;
    String imagePath;

    for (int i = 0; i < lista.length; i++) {
      tfwName = lista[i];
      tfwPath = dirIn.getPath() + File.separator + tfwName;

      TfwFile tfw = null;
      try {
        // A missing world file is only printed as a stack trace, tfw stays null, and the image is
        // still processed.
        tfw = new TfwFile(tfwPath);
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
      }

      TfwProperties tfwProperties = new TfwProperties();


      // The image shares the world file's base name, cut at the first .tfw, so foto1.tfw leads to
      // dirIn/foto1.tif.
      imageName = tfwName.substring(0, tfwName.indexOf(".tfw"));
      imagePath = dirIn.getPath() + File.separator + imageName + ".tif";
      PlanarImage im = JAI.create("fileload", imagePath, null);
      // Dimensions come from the loaded image, not from the world file.
      tfwProperties.setSize(im.getWidth(), im.getHeight());
      npiramide = calculaNivelMaximo(tfwProperties);
      // Va a fijar el máximo nivel de pirámide
      if (npiramide > maxNivel) {
        npiramide = maxNivel;
      }
      System.out.println("Nivel Maximo =" + npiramide);
      try {
        // Zero levels means the image already fits in one tile, so it is written as a single tiled
        // TIFF with its world file beside it; the pyramid branches write no world file.
        if (npiramide > 0) {
          if (jpeg) {
            generaImagenTIFFJPEGP(npiramide, im, imageName);
          }
          else {
            generaImagenTIFF(npiramide, im, imageName);
          }
        }
        else {
          generaImagen(im, imageName);
          salvaTFW(tfw, dirOut.getPath() + File.separator + imageName);
        }
      }
      catch (ImagingException ex) {
        // A JAI failure is reported and the loop moves on to the next image.
        System.err.println("Error-JAI:" + ex);
      }
    }
    System.out.println(" Leida informacion de las ortofotos");
    return;
  }

  /**
   * Counts the integer halvings each dimension needs to fit within a tile and returns the larger
   * count. For 256x256 tiles and a 1000x600 image, 1000→500→250 gives 2 and 600→300→150 gives 2,
   * so 2 levels are written, at scales 1 and 0.5. A 200x200 image gives 0.
   */
  private int calculaNivelMaximo(TfwProperties tfwProperties) {
    int v, cx = 0, cy = 0;
    v = tfwProperties.tx;
    while (v > tileWidth) {
      v /= 2;
      cx++;
    }
    v = tfwProperties.ty;
    while (v > tileHeight) {
      v /= 2;
      cy++;
    }
    if (cx > cy)
      return cx;
    else
      return cy;
  }

  /**
   * Genera una imagen sin piramide
   * @param im PlanarImage
   * @param imageName String
   */
  private void generaImagen(PlanarImage im, String imageName) {
    System.out.println("Generando Foto:" + imageName);
    // The output keeps the input name under dirOut and is tiled at tileWidth x tileHeight.
    String salida = dirOut.getPath() + File.separator + imageName + ".tif";
    System.out.println("Salvando imagen " + imageName + " ....");

    TIFFEncodeParam tep = new TIFFEncodeParam();
    tep.setWriteTiled(true);
    tep.setTileSize(tileWidth, tileHeight);
    // noCompress
    tep.setCompression(1);

    JAI.create("filestore", im, salida, "tiff", tep);
  }

  /**
   * Version generando Piramide
   * @param nPiramide int
   * @param sourceImage PlanarImage
   * @param imageName String
   */
  private void generaImagenTIFF(int nPiramide, PlanarImage sourceImage,
                                String imageName) {
    System.out.println("Generando Foto:" + imageName);
    // Each level goes to its own file: imageName_0.tif holds full size, imageName_1.tif half size,
    // and so on.
    String salida = dirOut.getPath() + File.separator + imageName;
    long time = System.currentTimeMillis();
    System.out.println("Salvando imagen " + salida + " ....");
    TIFFEncodeParam tep = new TIFFEncodeParam();
    tep.setWriteTiled(true);
    tep.setTileSize(tileWidth, tileHeight);
    // NoCompress
    tep.setCompression(1);
    RenderedOp opScale;
    float escala = 1;
    // Every level is scaled from the original image, not from the previous level, with scales 1,
    // 0.5, 0.25 and so on. The parameter order is x scale, y scale, x translation, y translation,
    // then interpolation.
    for (int i = 0; i < nPiramide; i++) {
      ParameterBlock pb2 = new ParameterBlock();
      pb2.addSource(sourceImage);
      pb2.add(escala);
      pb2.add(escala);
      pb2.add(0.0f);
      pb2.add(0.0f);
      // Interpolation type 2 is the bicubic constant of JAI's Interpolation class.
      pb2.add(InterpolationBicubic.getInstance(2));
      opScale = JAI.create("scale", pb2);
      JAI.create("filestore", opScale, salida + "_" + i + ".tif", "tiff", tep);
      // The reported time is cumulative since the method started, not per level.
      System.out.println("imagen tiled guardada en " +
                         (System.currentTimeMillis() - time) / 1000 + " segs");
      escala /= 2;
    }
  }


  /**
   * Version generando Piramide
   * @param nPiramide int
   * @param sourceImage PlanarImage
   * @param imageName String
   */
  private void generaImagenTIFFJPEGP(int nPiramide, PlanarImage sourceImage,
                                     String imageName) {
    String salida = dirOut.getPath() + File.separator + imageName;
    long time = System.currentTimeMillis();
    System.out.println("Salvando imagen " + imageName + " ....");
    TIFFEncodeParam tep = new TIFFEncodeParam();
    tep.setWriteTiled(true);
    tep.setTileSize(tileWidth, tileHeight);
    // TIFF.COMP_JPEG
    tep.setCompression(7);
    JPEGEncodeParam jp = new JPEGEncodeParam();
    jp.setQuality(factorJPEG);
    tep.setJPEGEncodeParam(jp);

    // Level 0 becomes the main image and the smaller levels are queued as extra images, so the
    // writer stores them all in one .ptif file.
    ArrayList imags = new ArrayList();
    RenderedOp imag0 = null;
    RenderedOp imagen;

    float escala = 1;
    for (int i = 0; i < nPiramide; i++) {
      ParameterBlock pb2 = new ParameterBlock();
      pb2.addSource(sourceImage);
      pb2.add(escala);
      pb2.add(escala);
      pb2.add(0.0f);
      pb2.add(0.0f);
      pb2.add(InterpolationBicubic.getInstance(2));
      imagen = JAI.create("scale", pb2);
      if (i == 0) {
        imag0 = imagen;
      }
      else {
        imags.add(imagen);
      }
      escala /= 2;
    }

    // The iterator is taken only after every level is queued; with a single level it is empty and
    // the file holds just the full-size image.
    tep.setExtraImages(imags.iterator());

    JAI.create("filestore", imag0, salida + ".ptif", "tiff", tep);

    System.out.println("imagen tiled  guardada en " +
                       (System.currentTimeMillis() - time) / 1000 + " segs");

  }


  /**
   * Version generando Piramide
   * @param nPiramide int
   * @param tfwPath String
   */
  private void generaImagenTIFFJPEG(int nPiramide, String tfwPath) {
    System.out.println("Generando Foto:" + tfwPath);
    // tfwPath is cut at the first .tfw and the result is joined to both dirIn and dirOut, so it
    // must be a name relative to dirIn. For example, foto1.tfw yields JPEG-compressed files
    // dirOut/foto1_0.tif, foto1_1.tif and so on.
    String nombre = tfwPath.substring(0, tfwPath.indexOf(".tfw"));
    String imagePath = dirIn.getPath() + File.separator + nombre + ".tif";
    String salida = dirOut.getPath() + File.separator + nombre;
    PlanarImage im = JAI.create("fileload", imagePath, null);

    long time = System.currentTimeMillis();
    System.out.println("Salvando imagen " + nombre + " ....");
    TIFFEncodeParam tep = new TIFFEncodeParam();
    tep.setWriteTiled(true);
    tep.setTileSize(tileWidth, tileHeight);
    tep.setCompression(7);
    JPEGEncodeParam jp = new JPEGEncodeParam();
    jp.setQuality(factorJPEG);
    tep.setJPEGEncodeParam(jp);
    RenderedOp opScale;
    float escala = 1;
    for (int i = 0; i < nPiramide; i++) {
      ParameterBlock pb2 = new ParameterBlock();
      pb2.addSource(im);
      pb2.add(escala);
      pb2.add(escala);
      pb2.add(0.0f);
      pb2.add(0.0f);
      pb2.add(InterpolationBicubic.getInstance(2));
      opScale = JAI.create("scale", pb2);
      JAI.create("filestore", opScale, salida + "_" + i + ".tif", "tiff", tep);

      System.out.println("imagen tiled " + i + " guardada en " +
                         (System.currentTimeMillis() - time) / 1000 + " segs");
      escala /= 2;
    }

  }

  private void salvaTFW(TfwFile tfwFile,String newPath) {
    // newPath is the output base name without extension; writing the world file is left to
    // TfwFile.save.
    tfwFile.save(newPath);
  }

}
