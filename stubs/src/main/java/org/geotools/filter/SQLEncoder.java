// Stand-in for GeoTools 2.0's org.geotools.filter.SQLEncoder (not served by any registry).
// Turns a filter of the stand-in model (PropertyFilter, LogicFilter) into SQL WHERE text:
//   WHERE "C_USO" = 'OV' AND ("AREA" > 100 OR "C_INCIDENCIAS" IS NULL)
// Column names are double-quoted (the callers strip "WHERE" and, for MySQL, the quotes).
// Spatial filters and other filter kinds are not modelled: encode throws SQLEncoderException.
package org.geotools.filter;

import java.util.List;

public class SQLEncoder
{
  public SQLEncoder()
  {
  }

  public String encode( Filter filter ) throws SQLEncoderException
  {
    if ( filter == null )
    {
      throw new SQLEncoderException( "No filter to encode" );
    }
    StringBuffer sb = new StringBuffer( "WHERE " );
    encodeFilter( filter, sb );
    return sb.toString();
  }

  protected void encodeFilter( Filter filter, StringBuffer sb ) throws SQLEncoderException
  {
    if ( filter instanceof PropertyFilter )
    {
      encodeProperty( (PropertyFilter) filter, sb );
    }
    else if ( filter instanceof LogicFilter )
    {
      encodeLogic( (LogicFilter) filter, sb );
    }
    else
    {
      throw new SQLEncoderException( "Filter not supported by the SQL encoder: " + filter );
    }
  }

  private void encodeProperty( PropertyFilter f, StringBuffer sb ) throws SQLEncoderException
  {
    String op = f.getOperator();
    if ( f.getProperty() == null || f.getProperty().length() == 0 )
    {
      throw new SQLEncoderException( "Filter without a property: " + f );
    }
    sb.append( quoteName( f.getProperty() ) );
    if ( PropertyFilter.IS_NULL.equals( op ) )
    {
      sb.append( " IS NULL" );
      return;
    }
    if ( !( PropertyFilter.EQUAL.equals( op ) || PropertyFilter.NOT_EQUAL.equals( op )
        || PropertyFilter.LESS.equals( op ) || PropertyFilter.GREATER.equals( op )
        || PropertyFilter.LESS_OR_EQUAL.equals( op ) || PropertyFilter.GREATER_OR_EQUAL.equals( op )
        || PropertyFilter.LIKE.equals( op ) ) )
    {
      throw new SQLEncoderException( "Comparison not supported by the SQL encoder: " + op );
    }
    if ( f.getLiteral() == null )
    {
      throw new SQLEncoderException( "Comparison without a literal: " + f );
    }
    sb.append( ' ' ).append( op ).append( ' ' );
    Object literal = f.getLiteral();
    if ( PropertyFilter.LIKE.equals( op ) ) literal = literal.toString();
    sb.append( encodeLiteral( literal ) );
  }

  private void encodeLogic( LogicFilter f, StringBuffer sb ) throws SQLEncoderException
  {
    List children = f.getFilters();
    String op = f.getOperator();
    if ( LogicFilter.NOT.equals( op ) )
    {
      if ( children.size() != 1 )
      {
        throw new SQLEncoderException( "NOT needs exactly one filter: " + f );
      }
      sb.append( "NOT (" );
      encodeFilter( (Filter) children.get( 0 ), sb );
      sb.append( ')' );
      return;
    }
    if ( !( LogicFilter.AND.equals( op ) || LogicFilter.OR.equals( op ) ) )
    {
      throw new SQLEncoderException( "Logic operator not supported: " + op );
    }
    if ( children.isEmpty() )
    {
      throw new SQLEncoderException( op + " without filters" );
    }
    for ( int i = 0; i < children.size(); i++ )
    {
      if ( i > 0 ) sb.append( ' ' ).append( op ).append( ' ' );
      sb.append( '(' );
      encodeFilter( (Filter) children.get( i ), sb );
      sb.append( ')' );
    }
  }

  protected String quoteName( String name )
  {
    return "\"" + name + "\"";
  }

  protected String encodeLiteral( Object literal )
  {
    if ( literal instanceof Number )
    {
      return literal.toString();
    }
    return "'" + escapeString( literal.toString() ) + "'";
  }

  protected String escapeString( String s )
  {
    return s.replace( "'", "''" );
  }
}
