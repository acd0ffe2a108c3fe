// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillField (not served by any registry).
// A report field: its value in the current row and in the previous row.
package dori.jasper.engine.fill;

public class JRFillField
{
  private final String name;
  private Object value;
  private Object oldValue;

  public JRFillField( String name )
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

  /** Moves to the next row: the current value becomes the old one. */
  public void setValue( Object value )
  {
    this.oldValue = this.value;
    this.value = value;
  }
}
