/*
 * Holds how a label is placed at a point: anchor point, displacement and rotation, all floats kept
 * as plain properties with no range checks.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

public class PointPlacement extends LabelPlacement
{
  /**
   * The anchor defaults to (0, 0.5): X at zero, Y at one half.
   */
  private float anchorPointX = 0F;
  private float anchorPointY = 0.5F;
  /**
   * Displacement and rotation start at zero, so an untouched placement neither shifts nor turns
   * the label.
   */
  private float displacementX = 0F;
  private float displacementY = 0F;
  private float rotation = 0F;


  public PointPlacement()
  {
  }

  public float getAnchorPointX()
  {
    return anchorPointX;
  }

  public void setAnchorPointX( float aAnchorPointX )
  {
    anchorPointX = aAnchorPointX;
  }

  public float getAnchorPointY()
  {
    return anchorPointY;
  }

  public void setAnchorPointY( float aAnchorPointY )
  {
    anchorPointY = aAnchorPointY;
  }

  public float getDisplacementX()
  {
    return displacementX;
  }

  public void setDisplacementX( float aDisplacementX )
  {
    displacementX = aDisplacementX;
  }

  public float getDisplacementY()
  {
    return displacementY;
  }

  public void setDisplacementY( float aDisplacementY )
  {
    displacementY = aDisplacementY;
  }

  public float getRotation()
  {
    return rotation;
  }

  public void setRotation( float aRotation )
  {
    rotation = aRotation;
  }


}
