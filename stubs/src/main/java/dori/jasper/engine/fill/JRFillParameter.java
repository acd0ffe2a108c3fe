// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillParameter (not served by any registry).
// A report parameter and its value while filling (only read by the generated calculators).
package dori.jasper.engine.fill;

public class JRFillParameter
{
  private Object value;

  public Object getValue()
  {
    return value;
  }
}
