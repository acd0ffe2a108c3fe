// Part of the stand-in for GeoTools 2.0's filter model (org.geotools.filter, not served by any registry).
// OGC And / Or / Not over other filters.
package org.geotools.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogicFilter implements Filter
{
  public static final String AND = "AND";
  public static final String OR = "OR";
  public static final String NOT = "NOT";

  private final String operator;
  private final List children = new ArrayList();

  public LogicFilter( String operator )
  {
    this.operator = operator;
  }

  public LogicFilter( String operator, Filter first, Filter second )
  {
    this( operator );
    addFilter( first );
    if ( second != null ) addFilter( second );
  }

  public void addFilter( Filter filter )
  {
    children.add( filter );
  }

  public String getOperator()
  {
    return operator;
  }

  /** @return the filters combined, in order (read only) */
  public List getFilters()
  {
    return Collections.unmodifiableList( children );
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer( "[" );
    if ( NOT.equals( operator ) ) sb.append( "NOT " );
    for ( int i = 0; i < children.size(); i++ )
    {
      if ( i > 0 ) sb.append( " " ).append( operator ).append( " " );
      sb.append( children.get( i ) );
    }
    return sb.append( "]" ).toString();
  }
}
