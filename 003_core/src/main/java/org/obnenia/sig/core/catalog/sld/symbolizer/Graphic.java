/*
 * Holds the opacity, size and rotation shared by point and fill symbols and paints them with
 * Java2D. aplicaPointGraphic draws one symbol at a geometry's first coordinate, as a cached image
 * when the object is exactly an ExternalGraphic and as a vector shape otherwise. setTexture,
 * reached through aplicaFillGraphic, turns the same symbol into a repeating TexturePaint for area
 * fills. External images are resolved through ResourceLoader and the shared image cache in
 * Renderer, and mark shapes are drawn by fillDrawMark around a translated, rotated origin.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.obnenia.sig.core.renderer.GeometryRenderer;
import org.obnenia.sig.core.renderer.Renderer;

public class Graphic
{
  private Long id;
  private String name;

  /**
   * Alpha for the SRC_OVER composite in aplicaPointGraphic, so it must lie between 0 and 1.
   */
  private float opacity;
  private int size;
  /**
   * In degrees; aplicaPointGraphic converts it to radians before drawing.
   */
  private float rotation = 0;

  /**
   * Serves only as the component that MediaTracker requires in setTexture.
   */
  private static Canvas obs = new Canvas();

  public Graphic()
  {
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long aId )
  {
    id = aId;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String aName )
  {
    name = aName;
  }

  public float getOpacity()
  {
    return opacity;
  }

  public void setOpacity( float aOpacity )
  {
    opacity = aOpacity;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize( int aSize )
  {
    size = aSize;
  }

  public float getRotation()
  {
    return rotation;
  }

  public void setRotation( float aRotation )
  {
    rotation = aRotation;
  }

  public void aplicaFillGraphic( Graphics2D g )
  {
        setTexture(  g, this, 0, 0 );
  }


  public void aplicaPointGraphic( Graphics2D g, Geometry geometry,
                                    Envelope zoom, Geometry zoomGeom,
                                    double f, double origenx, double origeny, double altoImpresion, double anchoImpresion
                                  )
  {
    int radio = ( int ) ( this.getSize() / 2F );
    // The composite stays set on g after the call, so later drawing on g keeps this opacity.
    Composite comp = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, this.getOpacity() );
    g.setComposite( comp );
    // Only the first coordinate of the geometry is drawn, after being mapped into image space with
    // the zoom envelope and factor f.
    Coordinate p1 = GeometryRenderer.transformaCoordenadaAmpliando(zoom,f,geometry.getCoordinates()[ 0 ]);
    Class graphicClass = getClass();
    Class externalGraphicClass = externalGraphicClassCache;
    if( externalGraphicClass == null ) {
      try {
        externalGraphicClass = Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.ExternalGraphic");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      externalGraphicClassCache = externalGraphicClass;
    }
    // Uses class equality, not instanceof, so a subclass of ExternalGraphic falls through to the
    // mark branch; anything reaching that branch must be a Mark or the cast fails.
    if( graphicClass.equals( externalGraphicClass ) ) {
      ExternalGraphic externalGraphic = ( ExternalGraphic ) this;
      URL urlImag;
      Class resourceLoaderClass = resourceLoaderClassCache;
      if( resourceLoaderClass == null ) {
        try {
          resourceLoaderClass = Class.forName("org.obnenia.sig.core.catalog.sld.resources.ResourceLoader");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        resourceLoaderClassCache = resourceLoaderClass;
      }
      urlImag = resourceLoaderClass.getResource( externalGraphic.getUrl() );

      BufferedImage img = Renderer.cache.getPaint( urlImag );
      // A null image draws nothing. Otherwise the image is centred on the point, with y flipped by
      // subtracting from altoImpresion plus origeny. Example: origenx 10, p1.x 50 and image width
      // 20 give x 50.
      if ( img != null )
      g.drawImage( img, ( int ) ( origenx + p1.x - img.getWidth()/2), ( int ) ( altoImpresion + origeny - p1.y ) - (img.getHeight()/2), null );
    }
    else {
      // Example: a rotation of 90 becomes PI/2.
      double rotation = this.getRotation() * Math.PI / 180;
      fillDrawMark( g, origenx + p1.x, (altoImpresion + origeny - p1.y), ( Mark ) this, this.getSize(), rotation );
    }
  }


    /**
     * Sets on graphic a TexturePaint built from gr's external image or, for a Mark, from a freshly
     * drawn tile. For any other Graphic without an image the paint is left unchanged.
     */
    public void setTexture(Graphics2D graphic,  Graphic gr, double tx, double ty )
  {
    BufferedImage image = getExternalGraphic( gr );
    if ( image == null && !( gr instanceof Mark ) )
      return;
    if ( image == null )
    {
        Mark mark = ( Mark ) gr;
      int size = mark.getSize();
      image = new BufferedImage( size, size, BufferedImage.TYPE_INT_ARGB );
      Graphics2D imageGraphics = image.createGraphics();
      double rotation = mark.getRotation();
      // A bar mark becomes a diagonal stripe tile. The mark's stroke is applied first and its line
      // width is then replaced by 35 percent of size. Two extra lines shifted one tile width left
      // and right let the stripe continue across tile edges. Example: size 10 gives width 3 and
      // lines starting at x -10, 0 and 10.
      if ( mark.getType().equals( mark.TYPE_SHAPE_BAR ) )
      {
        mark.getStroke().aplicaStroke( imageGraphics );
        imageGraphics.setStroke( new BasicStroke( ( int ) ( size * 0.35 ) ) );
        //Hay que dibujar un patron de rayas partiendo de oXY
        imageGraphics.drawLine( 0, 0, image.getWidth(), image.getHeight() );
        imageGraphics.drawLine( 0 + image.getWidth(), 0, image.getWidth() + image.getWidth(), image.getHeight() );
        imageGraphics.drawLine( 0 - image.getWidth(), 0, image.getWidth() - image.getWidth(), image.getHeight() );
      }
      else
        fillDrawMark( imageGraphics, image.getHeight() / 2, image.getWidth() / 2, mark, ( int ) ( size * 0.3 ), rotation );
      // Waits until the tile is ready; an interrupt simply ends the wait.
      MediaTracker track = new MediaTracker( this.obs );
      track.addImage( image, 1 );
      try
      {
        track.waitForID( 1 );
      }
      catch(InterruptedException e){
          /*Ignoro la excepcion*/
      }
    }
    double width = image.getWidth();
    double height = image.getHeight();
    // The tile is scaled so its longer side spans gr's size in device units, dividing by the
    // current transform's scale to get user units. Negating getScaleY keeps the height positive
    // under a y-flipping transform. Example: a 20 by 20 image, size 10 and scales 2 and -2 give
    // drawSize 0.5 and a 5 by 5 anchor rectangle.
    double unitSize = Math.max( width, height );
    int size = 6;
      size = gr.getSize();
    double drawSize = size / unitSize;
    AffineTransform transform = graphic.getTransform();
    double scaleX = drawSize / transform.getScaleX();
    double scaleY = drawSize / -transform.getScaleY();
    width *= scaleX;
    height *= scaleY;
    Rectangle2D.Double rect = new Rectangle2D.Double( 0, 0, width, height);
    TexturePaint imagePaint = new TexturePaint( image, rect );
    graphic.setPaint( imagePaint );
  }



  /**
   * Dibuja una figura posicionada en la ubicación especificada.
   *
   * @param graphic Graphics destino
   * @param tx Location X.
   * @param ty Location Y.
   * @param mark Mark a dibujar
   * @param size Mark Size
   * @param rotation Rotation.
   */
  private void fillDrawMark( Graphics2D graphic, double tx, double ty,  Mark mark, int size, double rotation )
  {
    // Shapes are drawn around the origin after translating to tx, ty and rotating, and both steps
    // are undone in reverse order at the end to restore graphic's transform. Stroke and fill, when
    // present, stay applied to graphic afterwards, and an unknown type draws nothing.
    graphic.translate( tx, ty );
    graphic.rotate( rotation );
    if( mark.getStroke() != null )
      mark.getStroke().aplicaStroke( graphic );
    if( mark.getFill() != null)
      mark.getFill().aplicaFill( graphic );
    // Circle and square are size wide, centred by integer half size, while cross, star and X arms
    // reach size on each side of the centre.
    if ( mark.getType().equals( mark.TYPE_SHAPE_CIRCLE ) )
    {
      graphic.fillOval( -( size / 2 ), -( size / 2 ), size, size );
      graphic.drawOval( -( size / 2 ), -( size / 2 ), size, size );
    }
    else if ( mark.getType().equals( mark.TYPE_SHAPE_CROSS ) )
    {
      //Cruz +
      graphic.drawLine( -size, 0, size, 0 );
      graphic.drawLine( 0, -size, 0, size );
    }
    else if ( mark.getType().equals( mark.TYPE_SHAPE_SQUARE ) )
    {
      graphic.fillRect( -( size / 2 ), -( size / 2 ), size, size );
      graphic.drawRect( -( size / 2 ), -( size / 2 ), size, size );
    }
    else if ( mark.getType().equals( mark.TYPE_SHAPE_TRIANGLE ) )
    {
      // Triangle vertices lie on a circle of radius size. Example: size 10 gives (0,10), (8,-5)
      // and (-8,-5).
      graphic.fillPolygon( new int[]
                           {
                           0, ( int ) ( 0.86 * size ), ( int ) ( -0.86 * size )
      }
                           ,
                           new int[]
                           {
                           size, ( int ) ( -0.5 * size ), ( int ) ( -0.5 * size )
      }
                           , 3 );
      graphic.drawPolygon( new int[]
                           {
                           0, ( int ) ( 0.86 * size ), ( int ) ( -0.86 * size )
      }
                           ,
                           new int[]
                           {
                           size, ( int ) ( -0.5 * size ), ( int ) ( -0.5 * size )
      }
                           , 3 );
    }
    else if ( mark.getType().equals( mark.TYPE_SHAPE_STAR ) )
    {
      graphic.drawLine( -size, 0, size, 0 );
      graphic.drawLine( 0, -size, 0, size );
      // The star adds a second cross turned 45 degrees, then turns back so only the outer rotation
      // remains to undo.
      graphic.rotate( Math.PI / 4 );
      graphic.drawLine( -size, 0, size, 0 );
      graphic.drawLine( 0, -size, 0, size );
      graphic.rotate( -Math.PI / 4 );
    }
    else if ( mark.getType().equals( mark.TYPE_SHAPE_X ) )
    {
      graphic.rotate( Math.PI / 4 );
      graphic.drawLine( -size, 0, size, 0 );
      graphic.drawLine( 0, -size, 0, size );
      graphic.rotate( -Math.PI / 4 );
    }
    graphic.rotate( -rotation );
    graphic.translate( -tx, -ty );
  }

    /**
     * Class lookups are cached across calls and shared by aplicaPointGraphic and
     * getExternalGraphic.
     */
    static Class externalGraphicClassCache;

    static Class resourceLoaderClassCache;

  /**
   * Returns the cached image for an exact ExternalGraphic, resolving its url as a resource through
   * ResourceLoader, and null for any other Graphic.
   */
  private BufferedImage getExternalGraphic(Graphic graphic )
  {
    Class graphicClass = graphic.getClass();
    Class externalGraphicClass = externalGraphicClassCache;
    if( externalGraphicClass == null ) {
      try {
        externalGraphicClass = Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.ExternalGraphic");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      externalGraphicClassCache = externalGraphicClass;
    }
    if( graphicClass.equals( externalGraphicClass ) ) {
      ExternalGraphic extGraphic = ( ExternalGraphic ) graphic;
      URL url;
      Class resourceLoaderClass = resourceLoaderClassCache;
      if( resourceLoaderClass == null ) {
        try {
          resourceLoaderClass = Class.forName("org.obnenia.sig.core.catalog.sld.resources.ResourceLoader");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        resourceLoaderClassCache = resourceLoaderClass;
      }
      url = resourceLoaderClass.getResource( extGraphic.getUrl() );
      return Renderer.cache.getPaint( url );
    }
    else return null;
  }
}
