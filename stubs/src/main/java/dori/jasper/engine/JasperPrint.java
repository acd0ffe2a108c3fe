// Stand-in for JasperReports 0.5's dori.jasper.engine.JasperPrint (not served by any registry).
// A filled report: wraps the net.sf.jasperreports JasperPrint that does the work.
package dori.jasper.engine;

import java.io.Serializable;

public class JasperPrint implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final net.sf.jasperreports.engine.JasperPrint print;

  public JasperPrint( net.sf.jasperreports.engine.JasperPrint print )
  {
    this.print = print;
  }

  /** @return the net.sf.jasperreports print this one stands for */
  public net.sf.jasperreports.engine.JasperPrint getPrint()
  {
    return print;
  }
}
