package org.obnenia.sig.core.catalog.sld.symbolizer;

/**
 * Atributo de la feature que forma parte de la etiqueta de un TextSymbolizer.
 */
public class LabelProperty
{
  /**
   * The id stays null until setId is called. Until setOrden gives the attribute a position, its
   * order stays at -1.
   */
  private Long id;
  /** nombre del atributo */
  private String labelProperty;
  /** orden del atributo en la etiqueta; -1 si no se usa */
  private int orden = -1;

  public LabelProperty()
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

  public String getLabelProperty()
  {
    return labelProperty;
  }

  public void setLabelProperty( String aLabelProperty )
  {
    labelProperty = aLabelProperty;
  }

  public int getOrden()
  {
    return orden;
  }

  public void setOrden( int aOrden )
  {
    orden = aOrden;
  }
}
