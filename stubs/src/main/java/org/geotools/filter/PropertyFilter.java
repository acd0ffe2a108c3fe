// Part of the stand-in for GeoTools 2.0's filter model (org.geotools.filter, not served by any registry).
// A property compared with a literal: the OGC PropertyIsEqualTo / NotEqualTo / LessThan /
// GreaterThan / LessThanOrEqualTo / GreaterThanOrEqualTo / Like / Null comparisons.
package org.geotools.filter;

public class PropertyFilter implements Filter
{
  public static final String EQUAL = "=";
  public static final String NOT_EQUAL = "<>";
  public static final String LESS = "<";
  public static final String GREATER = ">";
  public static final String LESS_OR_EQUAL = "<=";
  public static final String GREATER_OR_EQUAL = ">=";
  /** literal is an SQL pattern ('%' any characters, '_' one character) */
  public static final String LIKE = "LIKE";
  /** no literal */
  public static final String IS_NULL = "IS NULL";

  private final String property;
  private final String operator;
  private final Object literal;

  public PropertyFilter( String property, String operator, Object literal )
  {
    this.property = property;
    this.operator = operator;
    this.literal = literal;
  }

  public String getProperty()
  {
    return property;
  }

  public String getOperator()
  {
    return operator;
  }

  public Object getLiteral()
  {
    return literal;
  }

  public String toString()
  {
    return "[" + property + " " + operator + ( IS_NULL.equals( operator ) ? "" : " " + literal ) + "]";
  }
}
