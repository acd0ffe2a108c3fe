// Stand-in for JasperReports 0.5's dori.jasper.engine.JRField (not served by any registry).
// A report field as a data source sees it.
package dori.jasper.engine;

public interface JRField
{
  String getName();
}
