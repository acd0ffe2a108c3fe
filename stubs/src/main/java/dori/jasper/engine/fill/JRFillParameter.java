// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillParameter (not served by any registry).
// A report parameter and its value while filling.
package dori.jasper.engine.fill;

public class JRFillParameter
{
  private final String name;
  private Object value;

  public JRFillParameter( String name, Object value )
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue( Object value )
  {
    this.value = value;
  }
}
