package org.obnenia.sig.core.catalog.sld.symbolizer;

/**
 * Colocacion de una etiqueta (SLD): respecto a un punto (PointPlacement) o a
 * una linea (LinePlacement).
 */
public abstract class LabelPlacement
{
  /**
   * The id stays null until setId is called.
   */
  private Long id;

  public LabelPlacement()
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
}
