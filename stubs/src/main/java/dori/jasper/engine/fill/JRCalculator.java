// Stand-in for JasperReports 0.5's dori.jasper.engine.fill.JRCalculator (not served by any registry).
// Base of the generated expression calculators: holds the report's parameters, fields and
// variables by name (JRFillParameter, JRFillField, JRFillVariable) and evaluates expressions
// by id. The net.sf.jasperreports engine that fills the project's reports does not use it;
// the project's generated calculators only compile against it.
package dori.jasper.engine.fill;

import java.util.HashMap;
import java.util.Map;

import dori.jasper.engine.JRException;

public abstract class JRCalculator
{
  /** JRFillParameter by name */
  protected Map parsm = new HashMap();
  /** JRFillField by name */
  protected Map fldsm = new HashMap();
  /** JRFillVariable by name */
  protected Map varsm = new HashMap();

  protected JRCalculator()
  {
  }

  protected abstract void customizedInit( Map parameters, Map fields, Map variables ) throws JRException;

  protected abstract Object evaluate( int id ) throws Throwable;

  protected abstract Object evaluateOld( int id ) throws Throwable;

  protected abstract Object evaluateEstimated( int id ) throws Throwable;
}
