// Stand-in for JasperReports 0.5's dori.jasper.view.JasperViewer (not served by any registry).
// A JFrame showing a filled report: net.sf.jasperreports' JasperViewer (with its JRViewer
// panel) that does not end the program when closed.
package dori.jasper.view;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperPrint;

public class JasperViewer extends net.sf.jasperreports.view.JasperViewer
{
  public JasperViewer( JasperPrint jasperPrint ) throws JRException
  {
    super( print( jasperPrint ), false );
  }

  private static net.sf.jasperreports.engine.JasperPrint print( JasperPrint jasperPrint ) throws JRException
  {
    if ( jasperPrint == null || jasperPrint.getPrint() == null )
    {
      throw new JRException( "No report to show" );
    }
    return jasperPrint.getPrint();
  }
}
