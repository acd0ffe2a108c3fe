// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillField (not served by any registry).
// A report field: its value in the current row and in the previous row (only read by the
// generated calculators).
package dori.jasper.engine.fill;

public class JRFillField
{
  private Object value;
  private Object oldValue;

  public Object getValue()
  {
    return value;
  }

  public Object getOldValue()
  {
    return oldValue;
  }
}
