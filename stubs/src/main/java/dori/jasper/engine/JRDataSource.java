// Stand-in for JasperReports 0.5's dori.jasper.engine.JRDataSource (not served by any registry).
// The rows a report is filled with; the project's data sources implement it.
package dori.jasper.engine;

public interface JRDataSource
{
  boolean next() throws JRException;

  Object getFieldValue( JRField field ) throws JRException;
}
