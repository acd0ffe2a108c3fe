/*
 * Computes the values of a Jasper report's numbered expressions for a parcel report.
 * customizedInit must run first: it binds the report's named parameters, fields and variables to
 * the handles below, which stay null until then and which the evaluate methods dereference.
 * evaluate, evaluateOld and evaluateEstimated share one table of ids 54 to 107. They differ only
 * in how fields and variables are read (current, old or estimated value), and all three read
 * parameters with getValue. The table holds constants, dash placeholders, labelled strings built
 * from parameters and null-to-default substitutions, and any other id yields null.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.fill.JRCalculator;
import dori.jasper.engine.fill.JRFillField;
import dori.jasper.engine.fill.JRFillParameter;
import dori.jasper.engine.fill.JRFillVariable;

import java.awt.Image;
import java.io.InputStream;
import java.util.Map;

public class InformeSigPac extends JRCalculator {

	/**
	 * Parameter handles, one per report parameter name looked up in customizedInit; all three
	 * evaluate methods read them through getValue.
	 */
	private JRFillParameter imagenLogoParam = null;
	private JRFillParameter rencatParam = null;
	private JRFillParameter yParam = null;
	private JRFillParameter xParam = null;
	private JRFillParameter parcelaParam = null;
	private JRFillParameter imagenmapaParam = null;
	private JRFillParameter dirsubParam = null;
	private JRFillParameter reportParametersMapParam = null;
	private JRFillParameter supusosParam = null;
	private JRFillParameter fechaimpParam = null;
	private JRFillParameter provinciaParam = null;
	private JRFillParameter municipioParam = null;
	private JRFillParameter nombreParam = null;
	private JRFillParameter husoParam = null;
	private JRFillParameter reportConnectionParam = null;
	private JRFillParameter reportDataSourceParam = null;
	private JRFillParameter reportScriptletParam = null;
	private JRFillParameter poligonoParam = null;
	private JRFillParameter cifNifUsuarioParam = null;
	private JRFillParameter anyoParam = null;
	private JRFillParameter ortofotoParam = null;
	private JRFillParameter escalaParam = null;

	/**
	 * Field handles for the nine per-row columns; their names match the nine names
	 * RecintoDataSource answers in getFieldValue, and the cases that read them cast the values to
	 * Double, Integer or String.
	 */
	private JRFillField numTotalField = null;
	private JRFillField incidenciasField = null;
	private JRFillField numTipoSField = null;
	private JRFillField codRecField = null;
	private JRFillField numTipoAField = null;
	private JRFillField coefregField = null;
	private JRFillField numTipoNField = null;
	private JRFillField superficieField = null;
	private JRFillField usoField = null;

	/**
	 * Variable handles: the first five bind the engine's built-in counters such as PAGE_NUMBER,
	 * the rest the report's own totals; evaluate reads them with getValue, evaluateOld with
	 * getOldValue and evaluateEstimated with getEstimatedValue.
	 */
	private JRFillVariable pageNumberVariable = null;
	private JRFillVariable columnNumberVariable = null;
	private JRFillVariable reportCountVariable = null;
	private JRFillVariable pageCountVariable = null;
	private JRFillVariable columnCountVariable = null;
	private JRFillVariable superficieSumVariable = null;
	private JRFillVariable totalOlivosNVariable = null;
	private JRFillVariable totalOlivosSVariable = null;
	private JRFillVariable totalOlivosAVariable = null;
	private JRFillVariable totalOlivosParcelaVariable = null;




	/**
	 * Initializes the fields for this report
	 */
	public void customizedInit(Map parameters, Map fields, Map variables) throws JRException

	{
		// Each handle is found by its exact report name in parsm, and the cast requires the stored
		// object to be a JRFillParameter or a ClassCastException stops initialisation. A lookup
		// that returns null leaves the handle null, and any case that reads it would then throw
		// NullPointerException.
		this.imagenLogoParam = (JRFillParameter)parsm.get("imagenLogo");
		this.rencatParam = (JRFillParameter)parsm.get("rencat");
		this.yParam = (JRFillParameter)parsm.get("y");
		this.xParam = (JRFillParameter)parsm.get("x");
		this.parcelaParam = (JRFillParameter)parsm.get("parcela");
		this.imagenmapaParam = (JRFillParameter)parsm.get("imagenmapa");
		this.dirsubParam = (JRFillParameter)parsm.get("dirsub");
		this.reportParametersMapParam = (JRFillParameter)parsm.get("REPORT_PARAMETERS_MAP");
		this.supusosParam = (JRFillParameter)parsm.get("supusos");
		this.fechaimpParam = (JRFillParameter)parsm.get("fechaimp");
		this.provinciaParam = (JRFillParameter)parsm.get("provincia");
		this.municipioParam = (JRFillParameter)parsm.get("municipio");
		this.nombreParam = (JRFillParameter)parsm.get("nombre");
		this.husoParam = (JRFillParameter)parsm.get("huso");
		this.reportConnectionParam = (JRFillParameter)parsm.get("REPORT_CONNECTION");
		this.reportDataSourceParam = (JRFillParameter)parsm.get("REPORT_DATA_SOURCE");
		this.reportScriptletParam = (JRFillParameter)parsm.get("REPORT_SCRIPTLET");
		this.poligonoParam = (JRFillParameter)parsm.get("poligono");
		this.cifNifUsuarioParam =  (JRFillParameter)parsm.get("cifNifUsuario");
		this.anyoParam = (JRFillParameter)parsm.get("anyo");
		this.ortofotoParam = (JRFillParameter)parsm.get("ortofoto");
		this.escalaParam = (JRFillParameter)parsm.get("escala");
		// Field handles come from fldsm, keyed by the same column names that RecintoDataSource
		// serves.
		this.numTotalField = (JRFillField)fldsm.get("numTotal");
		this.incidenciasField = (JRFillField)fldsm.get("incidencias");
		this.numTipoSField = (JRFillField)fldsm.get("numTipoS");
		this.codRecField = (JRFillField)fldsm.get("codRec");
		this.numTipoAField = (JRFillField)fldsm.get("numTipoA");
		this.coefregField = (JRFillField)fldsm.get("coefreg");
		this.numTipoNField = (JRFillField)fldsm.get("numTipoN");
		this.superficieField = (JRFillField)fldsm.get("superficie");
		this.usoField = (JRFillField)fldsm.get("uso");


		// Variable handles come from varsm; the upper-case names are the engine's built-in
		// counters and the last five are report-defined totals.
		this.pageNumberVariable = (JRFillVariable)varsm.get("PAGE_NUMBER");
		this.columnNumberVariable = (JRFillVariable)varsm.get("COLUMN_NUMBER");
		this.reportCountVariable = (JRFillVariable)varsm.get("REPORT_COUNT");
		this.pageCountVariable = (JRFillVariable)varsm.get("PAGE_COUNT");
		this.columnCountVariable = (JRFillVariable)varsm.get("COLUMN_COUNT");
		this.superficieSumVariable = (JRFillVariable)varsm.get("superficieSum");
		this.totalOlivosNVariable = (JRFillVariable)varsm.get("totalOlivosN");
		this.totalOlivosSVariable = (JRFillVariable)varsm.get("totalOlivosS");
		this.totalOlivosAVariable = (JRFillVariable)varsm.get("totalOlivosA");
		this.totalOlivosParcelaVariable = (JRFillVariable)varsm.get("totalOlivosParcela");



	}

	/**
	 * Prints a three-line banner to standard output; it touches no report state and needs no prior
	 * customizedInit.
	 */
	public static void helloJasper(){
		System.out.println("------------------------------");
		System.out.println(" Hello, Jasper!...");
		System.out.println("------------------------------");
	}

	/**
	 * Returns the value of expression id using each field's and variable's current value. Ids
	 * below 54 or above 107 fall through the switch and return null. A value of an unexpected type
	 * makes its cast throw ClassCastException, which the throws Throwable clause passes on to the
	 * caller.
	 */
	public Object evaluate(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			// Ids 54 to 61 are fixed Integer constants, 1 or 0, independent of any row.
			case 54:{ value = new Integer(1) ; break;}
			case 55:{ value = new Integer(1) ; break;}
			case 56:{ value = new Integer(1) ; break;}
			case 57:{ value = new Integer(0) ; break;}
			case 58:{ value = new Integer(1) ; break;}
			case 59:{ value = new Integer(0) ; break;}
			case 60:{ value = new Integer(1) ; break;}
			case 61:{ value = new Integer(0) ; break;}
			// Ids 62 to 70 are fixed placeholder strings of dashes, such as "-/-/----" for id 68.
			case 62:{ value = "-" ; break;}
			case 63:{ value = "-" ; break;}
			case 64:{ value = "-" ; break;}
			case 65:{ value = "-" ; break;}
			case 66:{ value = "-" ; break;}
			case 67:{ value = "----" ; break;}
			case 68:{ value = "-/-/----" ; break;}
			case 69:{ value = "----" ; break;}
			case 70:{ value = "----" ; break;}
			// Ids 71 to 75 return raw field values unchanged, so a null field gives null here.
			case 71:{ value = (Double)superficieField.getValue() ; break;}
			case 72:{ value = (Integer)numTipoNField.getValue() ; break;}
			case 73:{ value = (Integer)numTipoSField.getValue() ; break;}
			case 74:{ value = (Integer)numTipoAField.getValue() ; break;}
			case 75:{ value = (Integer)numTotalField.getValue() ; break;}
			// StringBuffer.append of a null String writes "null", so a provincia of "A" gives
			// "Provincia: A" and a missing one gives "Provincia: null"; the other labelled cases
			// behave the same way.
			case 76:{ value = new StringBuffer("Provincia: ").append((String)provinciaParam.getValue()).toString() ; break;}
			case 77:{ value = new StringBuffer("Municipio: ").append((String)municipioParam.getValue()).toString() ; break;}
			// Two parameters share one line: poligono "5" and parcela "12" give "Polígono: 5
			// Parcela: 12", with three spaces before the second label.
			case 78:{ value = new StringBuffer("Polígono: ").append((String)poligonoParam.getValue()).append("   Parcela: ").append((String)parcelaParam.getValue()).toString() ; break;}
			// Images are passed through as java.awt.Image with no conversion.
			case 79:{ value = (Image)imagenLogoParam.getValue() ; break;}
			case 80:{ value = new StringBuffer("X: ").append((String)xParam.getValue()).toString() ; break;}
			case 81:{ value = new StringBuffer("Y: ").append((String)yParam.getValue()).toString() ; break;}
			case 82:{ value = (String)fechaimpParam.getValue() ; break;}
			case 83:{ value = (String)rencatParam.getValue() ; break;}
			case 84:{ value = new StringBuffer("Fecha de vuelo de la foto del centroide de la parcela: ").append((String)anyoParam.getValue()).toString() ; break;}
			case 85:{ value = (Image)imagenmapaParam.getValue() ; break;}
			case 86:{ value = new StringBuffer("HUSO: ").append((String)husoParam.getValue()).toString() ; break;}
			case 87:{ value = new StringBuffer("Informacion Alfanumérica SIGPAC asociada a la parcela ").append((String)parcelaParam.getValue()).toString() ; break;}
			case 88:{ value = (String)codRecField.getValue() ; break;}
			case 89:{ value = (String)usoField.getValue() ; break;}
			case 90:{ value = (Double)superficieField.getValue() ; break;}
			// Ids 91 and 92 substitute a default when the field is null: incidencias becomes "-"
			// and coefreg becomes the string "0.0", while a non-null value is returned as is. The
			// field is read twice, once for the test and once for the result.
			case 91:{ value = ((String) incidenciasField.getValue() != null ? (String) incidenciasField.getValue() : "-"); break;}
			case 92:{ value = ((String) coefregField.getValue() != null ? (String) coefregField.getValue() : "0.0");break;}
			// Ids 93 to 96 turn an Integer count into text through StringBuffer.append(Object), so
			// 7 becomes "7" and a null count becomes "null", not an empty string.
			case 93:{ value = new StringBuffer().append((Integer)numTipoNField.getValue()).toString() ; break;}
			case 94:{ value = new StringBuffer().append((Integer)numTipoAField.getValue()).toString() ; break;}
			case 95:{ value = new StringBuffer().append((Integer)numTipoSField.getValue()).toString() ; break;}
			case 96:{ value = new StringBuffer().append((Integer)numTotalField.getValue()).toString() ; break;}
			// Ids 97 and 98 both give the current page number.
			case 97:{ value = (Integer)pageNumberVariable.getValue() ; break;}
			case 98:{ value = (Integer)pageNumberVariable.getValue() ; break;}
			// Id 99 hands the supusos parameter on as a JRDataSource, such as a
			// SuperficieUsosDataSource, and id 100 hands dirsub on as an InputStream; each is only
			// cast, not copied or opened.
			case 99:{ value = (JRDataSource)supusosParam.getValue() ; break;}
			case 100:{ value = (InputStream)dirsubParam.getValue() ; break;}
			// Ids 101 to 104 render the totalOlivos variables as text in the same way as ids 93 to
			// 96, and id 105 returns the superficie sum as a Double.
			case 101:{ value = new StringBuffer().append((Integer)totalOlivosNVariable.getValue()).toString() ; break;}
			case 102:{ value = new StringBuffer().append((Integer)totalOlivosAVariable.getValue()).toString() ; break;}
			case 103:{ value = new StringBuffer().append((Integer)totalOlivosSVariable.getValue()).toString() ; break;}
			case 104:{ value = new StringBuffer().append((Integer)totalOlivosParcelaVariable.getValue()).toString() ; break;}
			case 105:{ value = (Double)superficieSumVariable.getValue() ; break;}
			// String.valueOf receives a String-typed argument and so takes its Object overload,
			// turning a null cifNifUsuario into "null"; the StringBuffer wrapper leaves the text
			// unchanged.
			case 106:{ value = new StringBuffer(String.valueOf((String)cifNifUsuarioParam.getValue())).toString() ; break;}
			case 107:{ value = (String)nombreParam.getValue() ; break;}


		}

		// Unmatched ids reach here with value still null.
		return value;

	}

	/**
	 * Same id table as evaluate, but fields and variables are read with getOldValue, the value
	 * each held before its latest update, while parameters keep getValue. A change to one id must
	 * be repeated in all three methods, or the same expression yields different text depending on
	 * which method is called.
	 */
	public Object evaluateOld(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			case 54:{ value = new Integer(1) ; break;}
			case 55:{ value = new Integer(1) ; break;}
			case 56:{ value = new Integer(1) ; break;}
			case 57:{ value = new Integer(0) ; break;}
			case 58:{ value = new Integer(1) ; break;}
			case 59:{ value = new Integer(0) ; break;}
			case 60:{ value = new Integer(1) ; break;}
			case 61:{ value = new Integer(0) ; break;}
			case 62:{ value = "-" ; break;}
			case 63:{ value = "-" ; break;}
			case 64:{ value = "-" ; break;}
			case 65:{ value = "-" ; break;}
			case 66:{ value = "-" ; break;}
			case 67:{ value = "----" ; break;}
			case 68:{ value = "-/-/----" ; break;}
			case 69:{ value = "----" ; break;}
			case 70:{ value = "----" ; break;}
			// Every field read in this method goes through getOldValue, and the defaults in ids 91
			// and 92 are tested against the old value too.
			case 71:{ value = (Double)superficieField.getOldValue() ; break;}
			case 72:{ value = (Integer)numTipoNField.getOldValue() ; break;}
			case 73:{ value = (Integer)numTipoSField.getOldValue() ; break;}
			case 74:{ value = (Integer)numTipoAField.getOldValue() ; break;}
			case 75:{ value = (Integer)numTotalField.getOldValue() ; break;}
			case 76:{ value = new StringBuffer("Provincia: ").append((String)provinciaParam.getValue()).toString() ; break;}
			case 77:{ value = new StringBuffer("Municipio: ").append((String)municipioParam.getValue()).toString() ; break;}
			case 78:{ value = new StringBuffer("Polígono: ").append((String)poligonoParam.getValue()).append("   Parcela: ").append((String)parcelaParam.getValue()).toString() ; break;}
			case 79:{ value = (Image)imagenLogoParam.getValue() ; break;}
			case 80:{ value = new StringBuffer("X: ").append((String)xParam.getValue()).toString() ; break;}
			case 81:{ value = new StringBuffer("Y: ").append((String)yParam.getValue()).toString() ; break;}
			case 82:{ value = (String)fechaimpParam.getValue() ; break;}
			case 83:{ value = (String)rencatParam.getValue() ; break;}
			case 84:{ value = new StringBuffer("Fecha de vuelo de la foto del centroide de la parcela: ").append((String)anyoParam.getValue()).toString() ; break;}
			case 85:{ value = (Image)imagenmapaParam.getValue() ; break;}
			case 86:{ value = new StringBuffer("HUSO: ").append((String)husoParam.getValue()).toString() ; break;}
			case 87:{ value = new StringBuffer("Informacion Alfanumérica SIGPAC asociada a la parcela ").append((String)parcelaParam.getValue()).toString() ; break;}
			case 88:{ value = (String)codRecField.getOldValue() ; break;}
			case 89:{ value = (String)usoField.getOldValue() ; break;}
			case 90:{ value = (Double)superficieField.getOldValue() ; break;}
			case 91:{ value = ((String) incidenciasField.getOldValue() != null ? (String) incidenciasField.getOldValue() : "-"); break;}
			case 92:{ value = ((String) coefregField.getOldValue() != null ? (String) coefregField.getOldValue() : "0.0");break;}
			case 93:{ value = new StringBuffer().append((Integer)numTipoNField.getOldValue()).toString() ; break;}
			case 94:{ value = new StringBuffer().append((Integer)numTipoAField.getOldValue()).toString() ; break;}
			case 95:{ value = new StringBuffer().append((Integer)numTipoSField.getOldValue()).toString() ; break;}
			case 96:{ value = new StringBuffer().append((Integer)numTotalField.getOldValue()).toString() ; break;}
			// The page number and the totals in ids 101 to 105 also come from getOldValue.
			case 97:{ value = (Integer)pageNumberVariable.getOldValue() ; break;}
			case 98:{ value = (Integer)pageNumberVariable.getOldValue() ; break;}
			// Ids 99 and 100 read parameters, so they return the same objects as in evaluate.
			case 99:{ value = (JRDataSource)supusosParam.getValue() ; break;}
			case 100:{ value = (InputStream)dirsubParam.getValue() ; break;}
			case 101:{ value = new StringBuffer().append((Integer)totalOlivosNVariable.getOldValue()).toString() ; break;}
			case 102:{ value = new StringBuffer().append((Integer)totalOlivosAVariable.getOldValue()).toString() ; break;}
			case 103:{ value = new StringBuffer().append((Integer)totalOlivosSVariable.getOldValue()).toString() ; break;}
			case 104:{ value = new StringBuffer().append((Integer)totalOlivosParcelaVariable.getOldValue()).toString() ; break;}
			case 105:{ value = (Double)superficieSumVariable.getOldValue() ; break;}
			case 106:{ value = new StringBuffer(String.valueOf((String)cifNifUsuarioParam.getValue())).toString() ; break;}
			case 107:{ value = (String)nombreParam.getValue() ; break;}

		}

		return value;


	}

	/**
	 * Same id table again: fields still come from getValue, but every variable is read with
	 * getEstimatedValue, which is the only difference from evaluate.
	 */
	public Object evaluateEstimated(int id) throws Throwable
	{
		Object value = null;

		switch (id)
		{
			case 54:{ value = new Integer(1) ; break;}
			case 55:{ value = new Integer(1) ; break;}
			case 56:{ value = new Integer(1) ; break;}
			case 57:{ value = new Integer(0) ; break;}
			case 58:{ value = new Integer(1) ; break;}
			case 59:{ value = new Integer(0) ; break;}
			case 60:{ value = new Integer(1) ; break;}
			case 61:{ value = new Integer(0) ; break;}
			case 62:{ value = "-" ; break;}
			case 63:{ value = "-" ; break;}
			case 64:{ value = "-" ; break;}
			case 65:{ value = "-" ; break;}
			case 66:{ value = "-" ; break;}
			case 67:{ value = "----" ; break;}
			case 68:{ value = "-/-/----" ; break;}
			case 69:{ value = "----" ; break;}
			case 70:{ value = "----" ; break;}
			case 71:{ value = (Double)superficieField.getValue() ; break;}
			case 72:{ value = (Integer)numTipoNField.getValue() ; break;}
			case 73:{ value = (Integer)numTipoSField.getValue() ; break;}
			case 74:{ value = (Integer)numTipoAField.getValue() ; break;}
			case 75:{ value = (Integer)numTotalField.getValue() ; break;}
			case 76:{ value = new StringBuffer("Provincia: ").append((String)provinciaParam.getValue()).toString() ; break;}
			case 77:{ value = new StringBuffer("Municipio: ").append((String)municipioParam.getValue()).toString() ; break;}
			case 78:{ value = new StringBuffer("Polígono: ").append((String)poligonoParam.getValue()).append("   Parcela: ").append((String)parcelaParam.getValue()).toString() ; break;}
			case 79:{ value = (Image)imagenLogoParam.getValue() ; break;}
			case 80:{ value = new StringBuffer("X: ").append((String)xParam.getValue()).toString() ; break;}
			case 81:{ value = new StringBuffer("Y: ").append((String)yParam.getValue()).toString() ; break;}
			case 82:{ value = (String)fechaimpParam.getValue() ; break;}
			case 83:{ value = (String)rencatParam.getValue() ; break;}
			case 84:{ value = new StringBuffer("Fecha de vuelo de la foto del centroide de la parcela: ").append((String)anyoParam.getValue()).toString() ; break;}
			case 85:{ value = (Image)imagenmapaParam.getValue() ; break;}
			case 86:{ value = new StringBuffer("HUSO: ").append((String)husoParam.getValue()).toString() ; break;}
			case 87:{ value = new StringBuffer("Informacion Alfanumérica SIGPAC asociada a la parcela ").append((String)parcelaParam.getValue()).toString() ; break;}
			case 88:{ value = (String)codRecField.getValue() ; break;}
			case 89:{ value = (String)usoField.getValue() ; break;}
			case 90:{ value = (Double)superficieField.getValue() ; break;}
			case 91:{ value = ((String) incidenciasField.getValue() != null ? (String) incidenciasField.getValue() : "-"); break;}
			case 92:{ value = ((String) coefregField.getValue() != null ? (String) coefregField.getValue() : "0.0");break;}
			case 93:{ value = new StringBuffer().append((Integer)numTipoNField.getValue()).toString() ; break;}
			case 94:{ value = new StringBuffer().append((Integer)numTipoAField.getValue()).toString() ; break;}
			case 95:{ value = new StringBuffer().append((Integer)numTipoSField.getValue()).toString() ; break;}
			case 96:{ value = new StringBuffer().append((Integer)numTotalField.getValue()).toString() ; break;}
			// Ids 97, 98 and 101 to 105 are the only cases here that read variables.
			case 97:{ value = (Integer)pageNumberVariable.getEstimatedValue() ; break;}
			case 98:{ value = (Integer)pageNumberVariable.getEstimatedValue() ; break;}
			case 99:{ value = (JRDataSource)supusosParam.getValue() ; break;}
			case 100:{ value = (InputStream)dirsubParam.getValue() ; break;}
			case 101:{ value = new StringBuffer().append((Integer)totalOlivosNVariable.getEstimatedValue()).toString() ; break;}
			case 102:{ value = new StringBuffer().append((Integer)totalOlivosAVariable.getEstimatedValue()).toString() ; break;}
			case 103:{ value = new StringBuffer().append((Integer)totalOlivosSVariable.getEstimatedValue()).toString() ; break;}
			case 104:{ value = new StringBuffer().append((Integer)totalOlivosParcelaVariable.getEstimatedValue()).toString() ; break;}
			case 105:{ value = (Double)superficieSumVariable.getEstimatedValue() ; break;}
			case 106:{ value = new StringBuffer(String.valueOf((String)cifNifUsuarioParam.getValue())).toString() ; break;}
			case 107:{ value = (String)nombreParam.getValue() ; break;}



		}

		// As in the other two methods, an id outside 54 to 107 returns null.
		return value;
	}
}
