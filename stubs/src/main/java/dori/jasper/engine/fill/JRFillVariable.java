// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRFillVariable (not served by any registry).
// A report variable: like a field, its current value and its value at the previous row, plus the
// value estimated before the band it is printed in is complete.
package dori.jasper.engine.fill;

public class JRFillVariable extends JRFillField
{
  private Object estimatedValue;

  public Object getEstimatedValue()
  {
    return estimatedValue;
  }
}
