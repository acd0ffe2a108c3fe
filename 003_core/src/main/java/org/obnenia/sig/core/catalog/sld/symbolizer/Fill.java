/*
 * Describes a fill as either a solid color with an opacity or a nested Graphic, and applies it to
 * a Graphics2D. aplicaFill sets paint and composite before a shape is drawn; resetFill afterwards
 * restores full opacity but leaves the paint as it was.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

public class Fill
{
  private Long id;
  private String name;

  private String fill;
  /**
   * Defaults to 1.0, fully opaque; AlphaComposite rejects values outside 0 to 1.
   */
  private float fill_opacity = 1.0f;
  /**
   * An unset type is 0, so a new Fill counts as SOLID_FILL.
   */
  private short type;

  public static final short SOLID_FILL = 0;
  public static final short GRAPHIC_FILL = 1;

  private Graphic graphicFill;
  private static final Composite DEFAULT_COMPOSITE =
      AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f );

  public Fill()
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

  public String getFill()
  {
    return fill;
  }

  public void setFill( String aFill )
  {
    fill = aFill;
  }

  public float getFill_opacity()
  {
    return fill_opacity;
  }

  public void setFill_opacity( float aFill_opacity )
  {
    fill_opacity = aFill_opacity;
  }

  public short getType()
  {
    return type;
  }

  public void setType( short aType )
  {
    type = aType;
  }

  public Graphic getGraphicFill()
  {
    return graphicFill;
  }

  public void setGraphicFill( Graphic aGraphicFill )
  {
    graphicFill = aGraphicFill;
  }

  public void aplicaFill( Graphics2D g )
  {
    if ( this.getType() == SOLID_FILL )
    {
      // Color.decode turns strings such as "#FF0000" or "0xFF0000" into red and throws
      // NumberFormatException on other text.
      Color fillColor = Color.decode( this.getFill() );
      Composite comp = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, this.getFill_opacity() );
      g.setPaint( fillColor );
      g.setComposite( comp );
    }
    else
    {
      getGraphicFill().aplicaFillGraphic( g );
    }
  }
  public static void resetFill( Graphics2D graphic )
  {
    graphic.setComposite( DEFAULT_COMPOSITE );
  }

}
