package org.obnenia.sig.core.catalog.sld.symbolizer;

/**
 * Halo de una etiqueta (SLD): un contorno de radio dado, relleno con un Fill,
 * que se dibuja alrededor del texto para que se lea sobre el mapa.
 */
public class Halo
{
  private Long id;
  /**
   * The radius is 1 pixel until setRadius is called. The fill stays null until setFill is called.
   */
  private float radius = 1.0F;
  private Fill fill;

  public Halo()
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

  /**
   * @return el radio del halo en pixeles
   */
  public float getRadius()
  {
    return radius;
  }

  public void setRadius( float aRadius )
  {
    radius = aRadius;
  }

  public Fill getFill()
  {
    return fill;
  }

  public void setFill( Fill aFill )
  {
    fill = aFill;
  }
}
