// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillVariable (not served by any registry).
// A report variable: its current value, its value at the previous row, and the value
// estimated before the band it is printed in is complete.
package dori.jasper.engine.fill;

public class JRFillVariable
{
  private final String name;
  private Object value;
  private Object oldValue;
  private Object estimatedValue;

  public JRFillVariable( String name )
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public Object getOldValue()
  {
    return oldValue;
  }

  public Object getEstimatedValue()
  {
    return estimatedValue;
  }

  /** The current value becomes the old one. */
  public void setValue( Object value )
  {
    this.oldValue = this.value;
    this.value = value;
  }

  public void setEstimatedValue( Object estimatedValue )
  {
    this.estimatedValue = estimatedValue;
  }
}
