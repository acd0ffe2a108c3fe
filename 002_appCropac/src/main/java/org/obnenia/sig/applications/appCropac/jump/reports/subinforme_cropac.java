/*
 * Evaluates report expressions by numeric id on top of JRCalculator. customizedInit first caches
 * field, parameter and variable handles from the inherited maps, and the three evaluate methods
 * then switch on the id: ids 167 to 174 return constant Integers and ids 175 to 183 return a field
 * value cast to String. evaluate and evaluateEstimated read current field values, while
 * evaluateOld reads old ones. The nine field names match those served by subinformeCropacDS.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRException;
import dori.jasper.engine.fill.JRCalculator;
import dori.jasper.engine.fill.JRFillField;
import dori.jasper.engine.fill.JRFillParameter;
import dori.jasper.engine.fill.JRFillVariable;

import java.util.Map;

public class subinforme_cropac extends JRCalculator {
	/**
	 * Parameter handles set by customizedInit; they stay null until it runs.
	 */
	private JRFillParameter parameter_REPORT_CONNECTION = null;
	private JRFillParameter parameter_REPORT_SCRIPTLET = null;
	private JRFillParameter parameter_REPORT_DATA_SOURCE = null;
	private JRFillParameter parameter_REPORT_PARAMETERS_MAP = null;
	/**
	 * Field handles that the evaluate methods read; until customizedInit runs they are null, so
	 * evaluating ids 175 to 183 earlier throws a NullPointerException.
	 */
	private JRFillField field_pol = null;
	private JRFillField field_nOrden = null;
	private JRFillField field_mun = null;
	private JRFillField field_pv = null;
	private JRFillField field_tipo = null;
	private JRFillField field_coordY = null;
	private JRFillField field_coordX = null;
	private JRFillField field_par = null;
	private JRFillField field_rec = null;
	/**
	 * Built-in variable handles, also set by customizedInit from the variable map.
	 */
	private JRFillVariable variable_PAGE_NUMBER = null;
	private JRFillVariable variable_COLUMN_NUMBER = null;
	private JRFillVariable variable_REPORT_COUNT = null;
	private JRFillVariable variable_PAGE_COUNT = null;
	private JRFillVariable variable_COLUMN_COUNT = null;
	

	/**
	 * Looks each handle up by its fixed name in the inherited parsm, fldsm and varsm maps, not in
	 * the pm, fm and vm arguments; a name missing from a map leaves its handle null.
	 */
	public void customizedInit(
		Map pm,
		Map fm,
		Map vm
	) throws JRException {
		this.parameter_REPORT_CONNECTION = (JRFillParameter)this.parsm.get("REPORT_CONNECTION");
		this.parameter_REPORT_SCRIPTLET = (JRFillParameter)this.parsm.get("REPORT_SCRIPTLET");
		this.parameter_REPORT_DATA_SOURCE = (JRFillParameter)this.parsm.get("REPORT_DATA_SOURCE");
		this.parameter_REPORT_PARAMETERS_MAP = (JRFillParameter)this.parsm.get("REPORT_PARAMETERS_MAP");
		this.field_pol = (JRFillField)this.fldsm.get("pol");
		this.field_nOrden = (JRFillField)this.fldsm.get("nOrden");
		this.field_mun = (JRFillField)this.fldsm.get("mun");
		this.field_pv = (JRFillField)this.fldsm.get("pv");
		this.field_tipo = (JRFillField)this.fldsm.get("tipo");
		this.field_coordY = (JRFillField)this.fldsm.get("coordY");
		this.field_coordX = (JRFillField)this.fldsm.get("coordX");
		this.field_par = (JRFillField)this.fldsm.get("par");
		this.field_rec = (JRFillField)this.fldsm.get("rec");
		this.variable_PAGE_NUMBER = (JRFillVariable)this.varsm.get("PAGE_NUMBER");
		this.variable_COLUMN_NUMBER = (JRFillVariable)this.varsm.get("COLUMN_NUMBER");
		this.variable_REPORT_COUNT = (JRFillVariable)this.varsm.get("REPORT_COUNT");
		this.variable_PAGE_COUNT = (JRFillVariable)this.varsm.get("PAGE_COUNT");
		this.variable_COLUMN_COUNT = (JRFillVariable)this.varsm.get("COLUMN_COUNT");
	}

	/**
	 * Prints a three-line banner to standard output and touches no state.
	 */
	public static void helloJasper(){
		System.out.println("------------------------------");
		System.out.println(" Hello, Jasper!...");
		System.out.println("------------------------------");
	}
	
	
	/**
	 * Returns the expression result for id, or null for any id outside 167 to 183.
	 */
	public Object evaluate(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			// Ids 167 to 174 yield fixed Integers whatever the current row holds: 1 for 167, 168,
			// 169, 171 and 173, and 0 for 170, 172 and 174.
			case 167 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 168 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 169 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 170 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 171 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 172 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 173 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 174 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			// Each field case casts to String, so a row value of another type, such as an Integer
			// added to the data source, fails here with a ClassCastException; a null value passes
			// through as null.
			case 175 : //$F{pv}
			{
				value = (java.lang.String)this.field_pv.getValue();
				break;
			}
			case 176 : //$F{mun}
			{
				value = (java.lang.String)this.field_mun.getValue();
				break;
			}
			// Ids do not follow the data source's slot order: 177 is rec and 178 is coordX, while
			// subinformeCropacDS stores par before rec.
			case 177 : //$F{rec}
			{
				value = (java.lang.String)this.field_rec.getValue();
				break;
			}
			case 178 : //$F{coordX}
			{
				value = (java.lang.String)this.field_coordX.getValue();
				break;
			}
			case 179 : //$F{par}
			{
				value = (java.lang.String)this.field_par.getValue();
				break;
			}
			case 180 : //$F{pol}
			{
				value = (java.lang.String)this.field_pol.getValue();
				break;
			}
			case 181 : //$F{coordY}
			{
				value = (java.lang.String)this.field_coordY.getValue();
				break;
			}
			case 182 : //$F{tipo}
			{
				value = (java.lang.String)this.field_tipo.getValue();
				break;
			}
			case 183 : //$F{nOrden}
			{
				value = (java.lang.String)this.field_nOrden.getValue();
				break;
			}
		}

		return value;
	}

	/**
	 * Uses the same id table as evaluate, but each field case reads getOldValue, the field's old
	 * value, instead of its current one.
	 */
	public Object evaluateOld(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			case 167 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 168 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 169 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 170 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 171 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 172 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 173 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 174 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			// The constant ids 167 to 174 give the same Integers here as in evaluate.
			case 175 : //$F{pv}
			{
				value = (java.lang.String)this.field_pv.getOldValue();
				break;
			}
			case 176 : //$F{mun}
			{
				value = (java.lang.String)this.field_mun.getOldValue();
				break;
			}
			case 177 : //$F{rec}
			{
				value = (java.lang.String)this.field_rec.getOldValue();
				break;
			}
			case 178 : //$F{coordX}
			{
				value = (java.lang.String)this.field_coordX.getOldValue();
				break;
			}
			case 179 : //$F{par}
			{
				value = (java.lang.String)this.field_par.getOldValue();
				break;
			}
			case 180 : //$F{pol}
			{
				value = (java.lang.String)this.field_pol.getOldValue();
				break;
			}
			case 181 : //$F{coordY}
			{
				value = (java.lang.String)this.field_coordY.getOldValue();
				break;
			}
			case 182 : //$F{tipo}
			{
				value = (java.lang.String)this.field_tipo.getOldValue();
				break;
			}
			case 183 : //$F{nOrden}
			{
				value = (java.lang.String)this.field_nOrden.getOldValue();
				break;
			}
		}

		return value;
	}

	/**
	 * Matches evaluate case for case: field ids read getValue, not getOldValue, so estimated and
	 * current results agree.
	 */
	public Object evaluateEstimated(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			case 167 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 168 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 169 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 170 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 171 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 172 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			case 173 :
			{
				value = (java.lang.Integer)new Integer(1);
				break;
			}
			case 174 :
			{
				value = (java.lang.Integer)new Integer(0);
				break;
			}
			// As in the other two methods, a non-String field value makes this cast throw.
			case 175 : //$F{pv}
			{
				value = (java.lang.String)this.field_pv.getValue();
				break;
			}
			case 176 : //$F{mun}
			{
				value = (java.lang.String)this.field_mun.getValue();
				break;
			}
			case 177 : //$F{rec}
			{
				value = (java.lang.String)this.field_rec.getValue();
				break;
			}
			case 178 : //$F{coordX}
			{
				value = (java.lang.String)this.field_coordX.getValue();
				break;
			}
			case 179 : //$F{par}
			{
				value = (java.lang.String)this.field_par.getValue();
				break;
			}
			case 180 : //$F{pol}
			{
				value = (java.lang.String)this.field_pol.getValue();
				break;
			}
			case 181 : //$F{coordY}
			{
				value = (java.lang.String)this.field_coordY.getValue();
				break;
			}
			case 182 : //$F{tipo}
			{
				value = (java.lang.String)this.field_tipo.getValue();
				break;
			}
			case 183 : //$F{nOrden}
			{
				value = (java.lang.String)this.field_nOrden.getValue();
				break;
			}
		}

		return value;
	}



}
