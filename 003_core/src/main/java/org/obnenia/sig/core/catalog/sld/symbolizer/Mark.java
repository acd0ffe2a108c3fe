/*
 * A Graphic variant that describes a shape by name, with its own Fill and Stroke.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

public class Mark extends Graphic
{
  /**
   * The constants list seven shape names; setType stores any string without checking it against
   * them.
   */
  private String type;

  public static final String TYPE_SHAPE_SQUARE = "square";
  public static final String TYPE_SHAPE_CIRCLE = "circle";
  public static final String TYPE_SHAPE_TRIANGLE = "triangle";
  public static final String TYPE_SHAPE_STAR = "star";
  public static final String TYPE_SHAPE_CROSS = "cross";
  public static final String TYPE_SHAPE_X = "x";
  public static final String TYPE_SHAPE_BAR = "bar";

  /**
   * Fill and stroke stay null until set.
   */
  private Fill fill;
  private Stroke stroke;

  public Mark()
  {
  }

  public String getType()
  {
    return type;
  }

  public void setType( String aType )
  {
    type = aType;
  }

  public Fill getFill()
  {
    return fill;
  }

  public void setFill( Fill fill )
  {
    this.fill = fill;
  }

  public Stroke getStroke()
  {
    return stroke;
  }

  public void setStroke( Stroke stroke )
  {
    this.stroke = stroke;
  }
}
