/*
 * Holds one feature type style of a layer as plain properties: id, name, title, target feature
 * type, a raw set of rules and the owning layer. Equality uses the id when both sides have one,
 * otherwise the feature type name.
 */
package org.obnenia.sig.core.catalog.sld;

import java.util.Set;

import org.obnenia.sig.core.catalog.geodatabase.Layer;

public class FeatureTypeStyle
{
  private Long id;
  private String name;
  private String title;

  private String featureTypeName;
  private Set rules;
  private Layer layer;

  public FeatureTypeStyle()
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

  public String getTitle()
  {
    return title;
  }

  public void setTitle( String aTitle )
  {
    title = aTitle;
  }

  public String getFeatureTypeName()
  {
    return featureTypeName;
  }

  public void setFeatureTypeName( String aFeatureTypeName )
  {
    featureTypeName = aFeatureTypeName;
  }

  public Set getRules()
  {
    return rules;
  }

  public void setRules( Set aRules )
  {
    rules = aRules;
  }

  public Layer getLayer()
  {
    return layer;
  }

  public void setLayer( Layer aLayer )
  {
    layer = aLayer;
  }


  public boolean equals( Object o ) {
    if ( !( o instanceof  FeatureTypeStyle ) ) return false;
    FeatureTypeStyle l = ( FeatureTypeStyle ) o;
    // Example: ids 4 and 4 are equal whatever their names; a null id against id 9, both named
    // "roads", is equal; a null name on either side gives false.
    if( ( getId() == null ) || ( l.getId() == null ) )
    {
      if( (l.getFeatureTypeName() != null ) && ( getFeatureTypeName() != null ) ) return l.getFeatureTypeName().equals( getFeatureTypeName() );
      else return false;
    }
    else return getId().equals( l.getId() );
  }

  /**
   * A constant 0 keeps hashCode consistent with equals, whose basis switches between id and name.
   */
  public int hashCode()
  {
    return 0;
  }

}
