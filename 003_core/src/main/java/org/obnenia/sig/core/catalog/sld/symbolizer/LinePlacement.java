/*
 * A label placement for lines that adds a perpendicular offset, zero by default, kept as a plain
 * property.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

public class LinePlacement extends LabelPlacement
{
  private int perpendicularOffset = 0;

  public LinePlacement()
  {
  }

  public int getPerpendicularOffset()
  {
    return perpendicularOffset;
  }

  public void setPerpendicularOffset( int aPerpendicularOffset )
  {
    perpendicularOffset = aPerpendicularOffset;
  }


}
