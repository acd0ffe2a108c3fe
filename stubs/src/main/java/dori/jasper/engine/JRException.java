// Stand-in for JasperReports 0.5's dori.jasper.engine.JRException (not served by any registry).
package dori.jasper.engine;

public class JRException extends Exception
{
  public JRException( String message )
  {
    super( message );
  }

  public JRException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
