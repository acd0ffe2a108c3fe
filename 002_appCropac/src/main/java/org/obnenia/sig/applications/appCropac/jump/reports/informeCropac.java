/*
 * Supplies the values of a report's numbered expressions while the report is filled, working from
 * the report's named parameters, fields and built-in variables. customizedInit must run first. It
 * binds those named objects to the private slots declared below, and every evaluation method reads
 * only those slots. evaluate, evaluateOld and evaluateEstimated each map an integer id from 167 to
 * 333 to a value through a switch over the same ids. They differ only in whether fields and
 * variables are read as current, previous or estimated values. The results are constants,
 * pass-through values, text with a leading space, and Boolean tests on empty, "null" or "0" text
 * or on a zero count.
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

/**
 * Extends JRCalculator and keeps no state beyond references to the report's fill objects. The maps
 * parsm, fldsm and varsm read in customizedInit are not declared here, so they are inherited from
 * JRCalculator and must already be filled when customizedInit runs. After that, the evaluation
 * methods can be called any number of times, and each call reads the bound objects again.
 */
public class informeCropac extends JRCalculator{

	/**
	 * Parameter slots stay null until customizedInit binds them. Each one holds the
	 * JRFillParameter object, not its value, so every evaluation calls getValue and sees whatever
	 * the parameter holds at that moment.
	 */
	private JRFillParameter parameter_nombreRazonSocial=null;
	private JRFillParameter parameter_fecha=null;
	private JRFillParameter parameter_numeroParcela=null;
	private JRFillParameter parameter_cifnif=null;
	private JRFillParameter parameter_REPORT_CONNECTION=null;
	private JRFillParameter parameter_REPORT_SCRIPTLET=null;
	private JRFillParameter parameter_REPORT_DATA_SOURCE=null;
	private JRFillParameter parameter_dirSub=null;
	private JRFillParameter parameter_subCropac=null;
	private JRFillParameter parameter_superficieDeclarada=null;
	private JRFillParameter parameter_REPORT_PARAMETERS_MAP=null;
	/**
	 * Field slots, one per field name in the data. The casts in the switches fix the type each
	 * must hold: imagen is an Image, numTotalOlivosRecinto and numTotalOliNoSIGPAC are Integer,
	 * and every other field read below is a String. A value of another type throws
	 * ClassCastException when its case runs.
	 */
	private JRFillField field_totalOlivosN=null;
	private JRFillField field_numOlivosRecinto=null;
	private JRFillField field_totAreaDecParcela=null;
	private JRFillField field_numAvellanos=null;
	private JRFillField field_numNogales=null;
	private JRFillField field_superficieSembrada=null;
	private JRFillField field_origSustitutivo=null;
	private JRFillField field_numOlivosNoSIGO=null;
	private JRFillField field_imagen=null;
	private JRFillField field_origAntes98=null;
	private JRFillField field_numTotalOliNoSIGPAC=null;
	private JRFillField field_totalOlivosA=null;
	private JRFillField field_numTotalOlAdiArrancado=null;
	private JRFillField field_numPistachos=null;
	private JRFillField field_olAdmArrancado=null;
	private JRFillField field_numTotalOlAdmArrancado=null;
	private JRFillField field_cultivo=null;
	private JRFillField field_olAdmReemp=null;
	private JRFillField field_olAdmNoReemp=null;
	private JRFillField field_numTotalOlAdmReemp=null;
	private JRFillField field_numTotalOlAdmNoReemp=null;
	private JRFillField field_numTotalOlivosRecinto=null;
	private JRFillField field_variedad=null;
	private JRFillField field_numAlgarrobos=null;
	private JRFillField field_par=null;
	private JRFillField field_olAdicArrancado=null;
	private JRFillField field_impreso=null;
	private JRFillField field_numAlmendros=null;
	private JRFillField field_cat=null;
	private JRFillField field_origAdicional=null;
	private JRFillField field_numOlivos=null;
	private JRFillField field_totAreaParcela=null;
	private JRFillField field_uso=null;
	private JRFillField field_numOtrasEspecies=null;
	private JRFillField field_rec=null;
	private JRFillField field_pol=null;
	private JRFillField field_numTotalOlAdiPlantado=null;
	private JRFillField field_olAdiPlantado=null;
	private JRFillField field_SupOleicolaAdmDec=null;
	private JRFillField field_totalOlivosParcela=null;
	private JRFillField field_mun=null;
	private JRFillField field_pv=null;
	private JRFillField field_dec=null;
	private JRFillField field_totalOlivosS=null;
	private JRFillField field_numTotalFrutalesCascara=null;
	/**
	 * Slots for built-in variables. PAGE_NUMBER is cast to Integer wherever it is read, through
	 * getValue, getOldValue or getEstimatedValue depending on the evaluation method.
	 */
	private JRFillVariable variable_PAGE_NUMBER=null;
	private JRFillVariable variable_COLUMN_NUMBER=null;
	private JRFillVariable variable_REPORT_COUNT=null;
	private JRFillVariable variable_PAGE_COUNT=null;
	private JRFillVariable variable_COLUMN_COUNT=null;
	/**
	 * Binds every slot by looking up a fixed name in the inherited maps parsm, fldsm and varsm,
	 * then casting the result. Map.get returns null for a missing key, so a name absent from its
	 * map leaves the slot null with no error here. The failure appears later as a
	 * NullPointerException when some case calls getValue on that slot. An entry of the wrong class
	 * fails here instead, with ClassCastException.
	 */
	public void customizedInit(
		Map pm,
		Map fm,
		Map vm
		) throws JRException
	{
		// Parameters are bound first, then fields, then variables. Each line is an independent
		// lookup, so the order carries no dependency, but each key must match the report's name
		// exactly, including case.
		parameter_nombreRazonSocial=(JRFillParameter)parsm.get("nombreRazonSocial");
		parameter_fecha=(JRFillParameter)parsm.get("fecha");
		parameter_numeroParcela=(JRFillParameter)parsm.get("numeroParcela");
		parameter_cifnif=(JRFillParameter)parsm.get("cifnif");
		parameter_REPORT_CONNECTION=(JRFillParameter)parsm.get("REPORT_CONNECTION");
		parameter_REPORT_SCRIPTLET=(JRFillParameter)parsm.get("REPORT_SCRIPTLET");
		parameter_REPORT_DATA_SOURCE=(JRFillParameter)parsm.get("REPORT_DATA_SOURCE");
		parameter_dirSub=(JRFillParameter)parsm.get("dirSub");
		parameter_subCropac=(JRFillParameter)parsm.get("subCropac");
		parameter_superficieDeclarada=(JRFillParameter)parsm.get("superficieDeclarada");
		parameter_REPORT_PARAMETERS_MAP=(JRFillParameter)parsm.get("REPORT_PARAMETERS_MAP");
		// Binding each field once is enough even though field values change from record to record,
		// because the switches call getValue or getOldValue on the bound object at every
		// evaluation rather than keeping a copied value.
		field_totalOlivosN=(JRFillField)fldsm.get("totalOlivosN");
		field_numOlivosRecinto=(JRFillField)fldsm.get("numOlivosRecinto");
		field_totAreaDecParcela=(JRFillField)fldsm.get("totAreaDecParcela");
		field_numAvellanos=(JRFillField)fldsm.get("numAvellanos");
		field_numNogales=(JRFillField)fldsm.get("numNogales");
		field_superficieSembrada=(JRFillField)fldsm.get("superficieSembrada");
		field_origSustitutivo=(JRFillField)fldsm.get("origSustitutivo");
		field_numOlivosNoSIGO=(JRFillField)fldsm.get("numOlivosNoSIGO");
		field_imagen=(JRFillField)fldsm.get("imagen");
		field_origAntes98=(JRFillField)fldsm.get("origAntes98");
		field_numTotalOliNoSIGPAC=(JRFillField)fldsm.get("numTotalOliNoSIGPAC");
		field_totalOlivosA=(JRFillField)fldsm.get("totalOlivosA");
		field_numTotalOlAdiArrancado=(JRFillField)fldsm.get("numTotalOlAdiArrancado");
		field_numPistachos=(JRFillField)fldsm.get("numPistachos");
		field_olAdmArrancado=(JRFillField)fldsm.get("olAdmArrancado");
		field_numTotalOlAdmArrancado=(JRFillField)fldsm.get("numTotalOlAdmArrancado");
		field_cultivo=(JRFillField)fldsm.get("cultivo");
		field_olAdmReemp=(JRFillField)fldsm.get("olAdmReemp");
		field_olAdmNoReemp=(JRFillField)fldsm.get("olAdmNoReemp");
		field_numTotalOlAdmReemp=(JRFillField)fldsm.get("numTotalOlAdmReemp");
		field_numTotalOlAdmNoReemp=(JRFillField)fldsm.get("numTotalOlAdmNoReemp");
		field_numTotalOlivosRecinto=(JRFillField)fldsm.get("numTotalOlivosRecinto");
		field_variedad=(JRFillField)fldsm.get("variedad");
		field_numAlgarrobos=(JRFillField)fldsm.get("numAlgarrobos");
		field_par=(JRFillField)fldsm.get("par");
		field_olAdicArrancado=(JRFillField)fldsm.get("olAdicArrancado");
		field_impreso=(JRFillField)fldsm.get("impreso");
		field_numAlmendros=(JRFillField)fldsm.get("numAlmendros");
		field_cat=(JRFillField)fldsm.get("cat");
		field_origAdicional=(JRFillField)fldsm.get("origAdicional");
		field_numOlivos=(JRFillField)fldsm.get("numOlivos");
		field_totAreaParcela=(JRFillField)fldsm.get("totAreaParcela");
		field_uso=(JRFillField)fldsm.get("uso");
		field_numOtrasEspecies=(JRFillField)fldsm.get("numOtrasEspecies");
		field_rec=(JRFillField)fldsm.get("rec");
		field_pol=(JRFillField)fldsm.get("pol");
		field_numTotalOlAdiPlantado=(JRFillField)fldsm.get("numTotalOlAdiPlantado");
		field_olAdiPlantado=(JRFillField)fldsm.get("olAdiPlantado");
		// The key starts with a capital S, unlike the other field names, and must be kept exactly
		// as written for the lookup to find the field.
		field_SupOleicolaAdmDec=(JRFillField)fldsm.get("SupOleicolaAdmDec");
		field_totalOlivosParcela=(JRFillField)fldsm.get("totalOlivosParcela");
		field_mun=(JRFillField)fldsm.get("mun");
		field_pv=(JRFillField)fldsm.get("pv");
		field_dec=(JRFillField)fldsm.get("dec");
		field_totalOlivosS=(JRFillField)fldsm.get("totalOlivosS");
		field_numTotalFrutalesCascara=(JRFillField)fldsm.get("numTotalFrutalesCascara");
		// Variable lookups use the built-in names. A map without PAGE_NUMBER would leave
		// variable_PAGE_NUMBER null, and ids 193, 233 and 235 would then throw
		// NullPointerException.
		variable_PAGE_NUMBER=(JRFillVariable)varsm.get("PAGE_NUMBER");
		variable_COLUMN_NUMBER=(JRFillVariable)varsm.get("COLUMN_NUMBER");
		variable_REPORT_COUNT=(JRFillVariable)varsm.get("REPORT_COUNT");
		variable_PAGE_COUNT=(JRFillVariable)varsm.get("PAGE_COUNT");
		variable_COLUMN_COUNT=(JRFillVariable)varsm.get("COLUMN_COUNT");
	}

	/**
	 * Prints a three-line banner to standard output. It is static, reads no slot, and does not
	 * depend on customizedInit having run.
	 */
	public static void helloJasper()
	{

		System.out.println("------------------------------");
		System.out.println(" Hello, Jasper!...");
		System.out.println("------------------------------");
	}
	/**
	 * Returns the value of expression id from current values: every field and variable here is
	 * read with getValue. An id with no case falls through the switch and returns null, so an
	 * unknown id produces null rather than an error. Declared to throw Throwable, so a
	 * ClassCastException or NullPointerException raised inside any case reaches the caller
	 * unchanged. Each call builds new wrapper and String objects and keeps nothing between calls.
	 */
	public Object evaluate(
		int id
		) throws Throwable 
	{
		// Starts as null, which is what an id outside the listed cases returns.
		Object value=null;
		switch (id) 
		{
			// Ids 167 to 174 return fixed Integer constants, either 1 or 0, that depend on no
			// input. They give the same results in all three evaluation methods and work even
			// before customizedInit has run.
			case 167: {value=new Integer(1);break;}
			case 168: {value=new Integer(1);break;}
			case 169: {value=new Integer(1);break;}
			case 170: {value=new Integer(0);break;}
			case 171: {value=new Integer(1);break;}
			case 172: {value=new Integer(0);break;}
			case 173: {value=new Integer(1);break;}
			case 174: {value=new Integer(0);break;}
			// Compares cifnif with the four-letter text "null", not with a null reference. The
			// value "null" gives false, while "" or "B1" give true. A real null value throws
			// NullPointerException at equals.
			case 175: {value=new Boolean(!((String)parameter_cifnif.getValue()).equals("null"));break;}
			// Adds one leading space: cifnif "B1" gives " B1". StringBuffer.append of a null
			// String appends the text "null", so a null parameter yields " null" here, even though
			// id 175 would throw on the same input.
			case 176: {value=new StringBuffer(" ").append((String)parameter_cifnif.getValue()).toString();break;}
			// True only when impreso holds the exact text "null". Id 183 tests for non-empty text
			// instead, so the value "null" makes both 177 and 183 true, and "" makes both false.
			case 177: {value=new Boolean((((String)field_impreso.getValue()).equals("null")));break;}
			// Passes the imagen field through as an Image. Casting null succeeds, so a missing
			// image returns null without error.
			case 178: {value=((Image)field_imagen.getValue());break;}
			// Ids 179 and 186 test variedad in opposite ways, and ids 181 and 187 do the same for
			// cultivo. "" gives false here and true at 186; any other text gives the reverse, and
			// null throws in both.
			case 179: {value=new Boolean(!((String)field_variedad.getValue()).equals(""));break;}
			// Space-prefixed text of variedad. Ids 182 and 189 build text the same way from
			// cultivo and nombreRazonSocial, for example cultivo "X" gives " X".
			case 180: {value=new StringBuffer(" ").append((String)field_variedad.getValue()).toString();break;}
			case 181: {value=new Boolean(!((String)field_cultivo.getValue()).equals(""));break;}
			case 182: {value=new StringBuffer(" ").append((String)field_cultivo.getValue()).toString();break;}
			case 183: {value=new Boolean(!((String)field_impreso.getValue()).equals(""));break;}
			// Builds text with a leading space and a trailing separator: impreso "A" gives " A  -
			// ", that is one space, A, two spaces, a hyphen and two spaces.
			case 184: {value=new StringBuffer(" ").append((String)field_impreso.getValue()).append("  -  ").toString();break;}
			// Passes superficieDeclarada through as a Double. Like every parameter, it is read
			// with getValue in all three evaluation methods, including evaluateOld.
			case 185: {value=((Double)parameter_superficieDeclarada.getValue());break;}
			case 186: {value=new Boolean((((String)field_variedad.getValue()).equals("")));break;}
			case 187: {value=new Boolean((((String)field_cultivo.getValue()).equals("")));break;}
			// The same "null"-text test as id 175, applied to nombreRazonSocial; id 190 applies it
			// to fecha, and ids 189 and 191 add the space prefix.
			case 188: {value=new Boolean(!((String)parameter_nombreRazonSocial.getValue()).equals("null"));break;}
			case 189: {value=new StringBuffer(" ").append((String)parameter_nombreRazonSocial.getValue()).toString();break;}
			case 190: {value=new Boolean(!((String)parameter_fecha.getValue()).equals("null"));break;}
			case 191: {value=new StringBuffer(" ").append((String)parameter_fecha.getValue()).toString();break;}
			// Returns numeroParcela unchanged as a String, with no prefix, unlike the other text
			// parameters above.
			case 192: {value=((String)parameter_numeroParcela.getValue());break;}
			// Compares the current PAGE_NUMBER with 1: page 1 gives false, page 2 or later gives
			// true.
			case 193: {value=new Boolean(((Integer)variable_PAGE_NUMBER.getValue()).intValue()>1);break;}
			// Many ids from 194 to 232 repeat this same test on numTotalOlivosRecinto, which is an
			// Integer: 0 gives false, and 5 or -1 give true. Each id keeps its own case, so
			// changing the expression behind one id means changing only that case, and doing so in
			// all three methods.
			case 194: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 195: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			// Ids 196 to 203 return the String fields pv, mun, pol, rec, cat, dec, uso and par
			// unchanged, null included, with no leading space.
			case 196: {value=((String)field_pv.getValue());break;}
			case 197: {value=((String)field_mun.getValue());break;}
			case 198: {value=((String)field_pol.getValue());break;}
			case 199: {value=((String)field_rec.getValue());break;}
			case 200: {value=((String)field_cat.getValue());break;}
			case 201: {value=((String)field_dec.getValue());break;}
			case 202: {value=((String)field_uso.getValue());break;}
			case 203: {value=((String)field_par.getValue());break;}
			case 204: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 205: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 206: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 207: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			// The String fields at ids 208, 210, 212, 215, 218, 223, 225, 227 and 230 are returned
			// as they are. The ids around them return the numTotalOlivosRecinto test.
			case 208: {value=((String)field_origAdicional.getValue());break;}
			case 209: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 210: {value=((String)field_origSustitutivo.getValue());break;}
			case 211: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 212: {value=((String)field_origAntes98.getValue());break;}
			case 213: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 214: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 215: {value=((String)field_olAdmNoReemp.getValue());break;}
			case 216: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 217: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 218: {value=((String)field_olAdiPlantado.getValue());break;}
			case 219: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 220: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 221: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 222: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 223: {value=((String)field_olAdicArrancado.getValue());break;}
			case 224: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 225: {value=((String)field_olAdmArrancado.getValue());break;}
			case 226: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 227: {value=((String)field_olAdmReemp.getValue());break;}
			case 228: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 229: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			// Returns SupOleicolaAdmDec as text. The field is typed String, so no number
			// formatting happens at this point.
			case 230: {value=((String)field_SupOleicolaAdmDec.getValue());break;}
			case 231: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 232: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			// Turns the Integer PAGE_NUMBER into decimal text: 7 gives "7". If the value were
			// null, StringBuffer.append(Object) would give the text "null" instead of throwing.
			case 233: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getValue())).toString();break;}
			// A constant with a space on each side, independent of input. The same literal object
			// is returned on every call.
			case 234: {value=" de ";break;}
			// Computes the same text as id 233 in this method; both read the current PAGE_NUMBER.
			case 235: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getValue())).toString();break;}
			// Tests totalOlivosParcela as text, not as a number. Only the exact text "0" gives
			// false, so "00", " 0", "0.0" and "" all give true, and null throws. Ids 236 to 243
			// and several later ids repeat this test.
			case 236: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 237: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 238: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 239: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 240: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 241: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 242: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 243: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			// The same exact-text test on numTotalFrutalesCascara: "0" gives false and "3" gives
			// true. Ids 244 to 296 repeat it, apart from the pass-through ids placed among them.
			case 244: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 245: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 246: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 247: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 248: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 249: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 250: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 251: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 252: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			// totAreaParcela and totAreaDecParcela are returned as String, so their format is set
			// by whoever supplies the field values.
			case 253: {value=((String)field_totAreaParcela.getValue());break;}
			case 254: {value=((String)field_totAreaDecParcela.getValue());break;}
			case 255: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 256: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 257: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 258: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 259: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 260: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 261: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 262: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 263: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			// totalOlivosN, totalOlivosA and totalOlivosS are returned as text at ids 264, 266 and
			// 268. The ids around them repeat the totalOlivosParcela test.
			case 264: {value=((String)field_totalOlivosN.getValue());break;}
			case 265: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 266: {value=((String)field_totalOlivosA.getValue());break;}
			case 267: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 268: {value=((String)field_totalOlivosS.getValue());break;}
			case 269: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 270: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 271: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 272: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 273: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 274: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			// From id 275 to 293, each String count field (numAlmendros, numAlgarrobos,
			// numPistachos, numOlivosNoSIGO, numNogales, numAvellanos, numOtrasEspecies) sits
			// between two ids that repeat the numTotalFrutalesCascara test.
			case 275: {value=((String)field_numAlmendros.getValue());break;}
			case 276: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 277: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 278: {value=((String)field_numAlgarrobos.getValue());break;}
			case 279: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 280: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 281: {value=((String)field_numPistachos.getValue());break;}
			case 282: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 283: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 284: {value=((String)field_numOlivosNoSIGO.getValue());break;}
			case 285: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 286: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 287: {value=((String)field_numNogales.getValue());break;}
			case 288: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 289: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 290: {value=((String)field_numAvellanos.getValue());break;}
			case 291: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 292: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 293: {value=((String)field_numOtrasEspecies.getValue());break;}
			case 294: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 295: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 296: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			// Returns the text of numTotalFrutalesCascara itself; id 299 does the same for
			// totalOlivosParcela.
			case 297: {value=((String)field_numTotalFrutalesCascara.getValue());break;}
			case 298: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 299: {value=((String)field_totalOlivosParcela.getValue());break;}
			// True when totalOlivosParcela is not the text "0" or numTotalOliNoSIGPAC is not zero.
			// With "0" and 3 the result is true, and with "0" and 0 it is false. The || stops at
			// the first true operand, so numTotalOliNoSIGPAC is read only when the text is "0",
			// and a null there throws only in that case.
			case 300: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0")||((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			// numTotalOliNoSIGPAC is an Integer, so this test is numeric: 0 gives false, and any
			// other value, negatives included, gives true. Ids 301 to 330 repeat it, apart from
			// the pass-through ids placed among them.
			case 301: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 302: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 303: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 304: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 305: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 306: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 307: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 308: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 309: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 310: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 311: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 312: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 313: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 314: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 315: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			// The String totals numTotalOlAdmArrancado, numTotalOlAdmReemp, numTotalOlAdiPlantado,
			// numTotalOlAdiArrancado and numTotalOlAdmNoReemp come out unchanged at ids 316, 319,
			// 322, 328 and 331.
			case 316: {value=((String)field_numTotalOlAdmArrancado.getValue());break;}
			case 317: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 318: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 319: {value=((String)field_numTotalOlAdmReemp.getValue());break;}
			case 320: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 321: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 322: {value=((String)field_numTotalOlAdiPlantado.getValue());break;}
			case 323: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 324: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			// Returns numTotalOliNoSIGPAC as an Integer. It is the one pass-through in this range
			// that yields a number rather than text.
			case 325: {value=((Integer)field_numTotalOliNoSIGPAC.getValue());break;}
			case 326: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 327: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 328: {value=((String)field_numTotalOlAdiArrancado.getValue());break;}
			case 329: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 330: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 331: {value=((String)field_numTotalOlAdmNoReemp.getValue());break;}
			// Returns the subCropac parameter as a JRDataSource, and id 333 returns dirSub as an
			// InputStream. Both come from parameters, so all three methods read them with
			// getValue.
			case 332: {value=((JRDataSource)parameter_subCropac.getValue());break;}
			case 333: {value=((InputStream)parameter_dirSub.getValue());break;}
		}
		// null for any id outside the cases above.
		return value;
	}
	
	/**
	 * Evaluates the same ids with the same expressions as evaluate, but reads every field and
	 * PAGE_NUMBER with getOldValue, the previous value each one holds, while parameters still use
	 * getValue. For example, id 300 here combines the old totalOlivosParcela with the old
	 * numTotalOliNoSIGPAC. A change to one case in evaluate needs the matching change here and in
	 * evaluateEstimated, or the three modes return different expressions for the same id.
	 */
	public Object evaluateOld(int id) throws Throwable
	{
		// Starts as null so that an id without a case returns null, as in evaluate.
		Object value=null;
		switch (id)
		{
			case 167: {value=new Integer(1);break;}
			case 168: {value=new Integer(1);break;}
			case 169: {value=new Integer(1);break;}
			case 170: {value=new Integer(0);break;}
			case 171: {value=new Integer(1);break;}
			case 172: {value=new Integer(0);break;}
			case 173: {value=new Integer(1);break;}
			case 174: {value=new Integer(0);break;}
			// Parameters keep getValue even in this method, so ids 175, 176, 185 and 188 to 192
			// return the same results as in evaluate.
			case 175: {value=new Boolean(!((String)parameter_cifnif.getValue()).equals("null"));break;}
			case 176: {value=new StringBuffer(" ").append((String)parameter_cifnif.getValue()).toString();break;}
			// Fields are read with getOldValue from this point on. The same rules apply to the
			// previous value: the exact text "null", an empty string, and NullPointerException
			// when the old value is null.
			case 177: {value=new Boolean((((String)field_impreso.getOldValue()).equals("null")));break;}
			case 178: {value=((Image)field_imagen.getOldValue());break;}
			case 179: {value=new Boolean(!((String)field_variedad.getOldValue()).equals(""));break;}
			case 180: {value=new StringBuffer(" ").append((String)field_variedad.getOldValue()).toString();break;}
			case 181: {value=new Boolean(!((String)field_cultivo.getOldValue()).equals(""));break;}
			case 182: {value=new StringBuffer(" ").append((String)field_cultivo.getOldValue()).toString();break;}
			case 183: {value=new Boolean(!((String)field_impreso.getOldValue()).equals(""));break;}
			case 184: {value=new StringBuffer(" ").append((String)field_impreso.getOldValue()).append("  -  ").toString();break;}
			case 185: {value=((Double)parameter_superficieDeclarada.getValue());break;}
			case 186: {value=new Boolean((((String)field_variedad.getOldValue()).equals("")));break;}
			case 187: {value=new Boolean((((String)field_cultivo.getOldValue()).equals("")));break;}
			case 188: {value=new Boolean(!((String)parameter_nombreRazonSocial.getValue()).equals("null"));break;}
			case 189: {value=new StringBuffer(" ").append((String)parameter_nombreRazonSocial.getValue()).toString();break;}
			case 190: {value=new Boolean(!((String)parameter_fecha.getValue()).equals("null"));break;}
			case 191: {value=new StringBuffer(" ").append((String)parameter_fecha.getValue()).toString();break;}
			case 192: {value=((String)parameter_numeroParcela.getValue());break;}
			// Tests the previous PAGE_NUMBER: an old value of 1 gives false, and 2 or more gives
			// true.
			case 193: {value=new Boolean(((Integer)variable_PAGE_NUMBER.getOldValue()).intValue()>1);break;}
			// The numTotalOlivosRecinto test applied to the old value. An old value of 0 gives
			// false even when the current value is not zero.
			case 194: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 195: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 196: {value=((String)field_pv.getOldValue());break;}
			case 197: {value=((String)field_mun.getOldValue());break;}
			case 198: {value=((String)field_pol.getOldValue());break;}
			case 199: {value=((String)field_rec.getOldValue());break;}
			case 200: {value=((String)field_cat.getOldValue());break;}
			case 201: {value=((String)field_dec.getOldValue());break;}
			case 202: {value=((String)field_uso.getOldValue());break;}
			case 203: {value=((String)field_par.getOldValue());break;}
			case 204: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 205: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 206: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 207: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 208: {value=((String)field_origAdicional.getOldValue());break;}
			case 209: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 210: {value=((String)field_origSustitutivo.getOldValue());break;}
			case 211: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 212: {value=((String)field_origAntes98.getOldValue());break;}
			case 213: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 214: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 215: {value=((String)field_olAdmNoReemp.getOldValue());break;}
			case 216: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 217: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 218: {value=((String)field_olAdiPlantado.getOldValue());break;}
			case 219: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 220: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 221: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 222: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 223: {value=((String)field_olAdicArrancado.getOldValue());break;}
			case 224: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 225: {value=((String)field_olAdmArrancado.getOldValue());break;}
			case 226: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 227: {value=((String)field_olAdmReemp.getOldValue());break;}
			case 228: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 229: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 230: {value=((String)field_SupOleicolaAdmDec.getOldValue());break;}
			case 231: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			case 232: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getOldValue()).intValue()!=0);break;}
			// Text of the old PAGE_NUMBER. Ids 403 and 405 both read it, so they produce the same
			// text within one call.
			case 233: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getOldValue())).toString();break;}
			case 234: {value=" de ";break;}
			case 235: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getOldValue())).toString();break;}
			// The exact-text "0" test on the old totalOlivosParcela; an old value of "00" still
			// counts as true.
			case 236: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 237: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 238: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 239: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 240: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 241: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 242: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 243: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			// The exact-text "0" test on the old numTotalFrutalesCascara, repeated through id 296
			// as in evaluate.
			case 244: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 245: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 246: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 247: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 248: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 249: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 250: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 251: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 252: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 253: {value=((String)field_totAreaParcela.getOldValue());break;}
			case 254: {value=((String)field_totAreaDecParcela.getOldValue());break;}
			case 255: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 256: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 257: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 258: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 259: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 260: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 261: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 262: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 263: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 264: {value=((String)field_totalOlivosN.getOldValue());break;}
			case 265: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 266: {value=((String)field_totalOlivosA.getOldValue());break;}
			case 267: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 268: {value=((String)field_totalOlivosS.getOldValue());break;}
			case 269: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 270: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 271: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 272: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 273: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 274: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 275: {value=((String)field_numAlmendros.getOldValue());break;}
			case 276: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 277: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 278: {value=((String)field_numAlgarrobos.getOldValue());break;}
			case 279: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 280: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 281: {value=((String)field_numPistachos.getOldValue());break;}
			case 282: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 283: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 284: {value=((String)field_numOlivosNoSIGO.getOldValue());break;}
			case 285: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 286: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 287: {value=((String)field_numNogales.getOldValue());break;}
			case 288: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 289: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 290: {value=((String)field_numAvellanos.getOldValue());break;}
			case 291: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 292: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 293: {value=((String)field_numOtrasEspecies.getOldValue());break;}
			case 294: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 295: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 296: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getOldValue()).equals("0"));break;}
			case 297: {value=((String)field_numTotalFrutalesCascara.getOldValue());break;}
			case 298: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0"));break;}
			case 299: {value=((String)field_totalOlivosParcela.getOldValue());break;}
			// The combined test on old values: old text "0" with an old count of 2 gives true; old
			// text "0" with 0 gives false.
			case 300: {value=new Boolean(!((String)field_totalOlivosParcela.getOldValue()).equals("0")||((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			// Numeric test on the old numTotalOliNoSIGPAC, which must be an Integer or null-free
			// for this cast and intValue to succeed.
			case 301: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 302: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 303: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 304: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 305: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 306: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 307: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 308: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 309: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 310: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 311: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 312: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 313: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 314: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 315: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 316: {value=((String)field_numTotalOlAdmArrancado.getOldValue());break;}
			case 317: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 318: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 319: {value=((String)field_numTotalOlAdmReemp.getOldValue());break;}
			case 320: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 321: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 322: {value=((String)field_numTotalOlAdiPlantado.getOldValue());break;}
			case 323: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 324: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			// Returns the old numTotalOliNoSIGPAC as an Integer; null passes through because only
			// the cast is applied.
			case 325: {value=((Integer)field_numTotalOliNoSIGPAC.getOldValue());break;}
			case 326: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 327: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 328: {value=((String)field_numTotalOlAdiArrancado.getOldValue());break;}
			case 329: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 330: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getOldValue()).intValue()!=0);break;}
			case 331: {value=((String)field_numTotalOlAdmNoReemp.getOldValue());break;}
			// Parameters again: subCropac and dirSub are read with getValue, exactly as in
			// evaluate.
			case 332: {value=((JRDataSource)parameter_subCropac.getValue());break;}
			case 333: {value=((InputStream)parameter_dirSub.getValue());break;}
		}
		// null when id has no case here.
		return value;
	}
	/**
	 * Evaluates with the same expressions as evaluate. It differs only at ids 193, 233 and 235,
	 * which read PAGE_NUMBER through getEstimatedValue. All fields and parameters use getValue, so
	 * every other id returns exactly what evaluate returns for the same state.
	 */
	public Object evaluateEstimated(int id) throws Throwable 
	{
		// null unless the id matches a case.
		Object value=null;
		switch (id) 
		{
			case 167: {value=new Integer(1);break;}
			case 168: {value=new Integer(1);break;}
			case 169: {value=new Integer(1);break;}
			case 170: {value=new Integer(0);break;}
			case 171: {value=new Integer(1);break;}
			case 172: {value=new Integer(0);break;}
			case 173: {value=new Integer(1);break;}
			case 174: {value=new Integer(0);break;}
			// Parameters and fields from here to id 192 are read with getValue, so these ids match
			// evaluate one for one.
			case 175: {value=new Boolean(!((String)parameter_cifnif.getValue()).equals("null"));break;}
			case 176: {value=new StringBuffer(" ").append((String)parameter_cifnif.getValue()).toString();break;}
			case 177: {value=new Boolean((((String)field_impreso.getValue()).equals("null")));break;}
			case 178: {value=((Image)field_imagen.getValue());break;}
			case 179: {value=new Boolean(!((String)field_variedad.getValue()).equals(""));break;}
			case 180: {value=new StringBuffer(" ").append((String)field_variedad.getValue()).toString();break;}
			case 181: {value=new Boolean(!((String)field_cultivo.getValue()).equals(""));break;}
			case 182: {value=new StringBuffer(" ").append((String)field_cultivo.getValue()).toString();break;}
			case 183: {value=new Boolean(!((String)field_impreso.getValue()).equals(""));break;}
			case 184: {value=new StringBuffer(" ").append((String)field_impreso.getValue()).append("  -  ").toString();break;}
			case 185: {value=((Double)parameter_superficieDeclarada.getValue());break;}
			case 186: {value=new Boolean((((String)field_variedad.getValue()).equals("")));break;}
			case 187: {value=new Boolean((((String)field_cultivo.getValue()).equals("")));break;}
			case 188: {value=new Boolean(!((String)parameter_nombreRazonSocial.getValue()).equals("null"));break;}
			case 189: {value=new StringBuffer(" ").append((String)parameter_nombreRazonSocial.getValue()).toString();break;}
			case 190: {value=new Boolean(!((String)parameter_fecha.getValue()).equals("null"));break;}
			case 191: {value=new StringBuffer(" ").append((String)parameter_fecha.getValue()).toString();break;}
			case 192: {value=((String)parameter_numeroParcela.getValue());break;}
			// Tests the estimated PAGE_NUMBER: an estimate of 1 gives false, and a larger one
			// gives true. A null estimate throws NullPointerException at intValue.
			case 193: {value=new Boolean(((Integer)variable_PAGE_NUMBER.getEstimatedValue()).intValue()>1);break;}
			// The current numTotalOlivosRecinto test, the same as in evaluate.
			case 194: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 195: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 196: {value=((String)field_pv.getValue());break;}
			case 197: {value=((String)field_mun.getValue());break;}
			case 198: {value=((String)field_pol.getValue());break;}
			case 199: {value=((String)field_rec.getValue());break;}
			case 200: {value=((String)field_cat.getValue());break;}
			case 201: {value=((String)field_dec.getValue());break;}
			case 202: {value=((String)field_uso.getValue());break;}
			case 203: {value=((String)field_par.getValue());break;}
			case 204: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 205: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 206: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 207: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 208: {value=((String)field_origAdicional.getValue());break;}
			case 209: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 210: {value=((String)field_origSustitutivo.getValue());break;}
			case 211: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 212: {value=((String)field_origAntes98.getValue());break;}
			case 213: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 214: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 215: {value=((String)field_olAdmNoReemp.getValue());break;}
			case 216: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 217: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 218: {value=((String)field_olAdiPlantado.getValue());break;}
			case 219: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 220: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 221: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 222: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 223: {value=((String)field_olAdicArrancado.getValue());break;}
			case 224: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 225: {value=((String)field_olAdmArrancado.getValue());break;}
			case 226: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 227: {value=((String)field_olAdmReemp.getValue());break;}
			case 228: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 229: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 230: {value=((String)field_SupOleicolaAdmDec.getValue());break;}
			case 231: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			case 232: {value=new Boolean(((Integer)field_numTotalOlivosRecinto.getValue()).intValue()!=0);break;}
			// Text of the estimated PAGE_NUMBER. Id 235 reads the same estimate, so both return
			// the same text for one state.
			case 233: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getEstimatedValue())).toString();break;}
			case 234: {value=" de ";break;}
			case 235: {value=new StringBuffer().append(((Integer)variable_PAGE_NUMBER.getEstimatedValue())).toString();break;}
			// The current totalOlivosParcela exact-text test, unchanged from evaluate.
			case 236: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 237: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 238: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 239: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 240: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 241: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 242: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 243: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 244: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 245: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 246: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 247: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 248: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 249: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 250: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 251: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 252: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 253: {value=((String)field_totAreaParcela.getValue());break;}
			case 254: {value=((String)field_totAreaDecParcela.getValue());break;}
			case 255: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 256: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 257: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 258: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 259: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 260: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 261: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 262: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 263: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			// The current totalOlivosN returned as text; ids 611 and 613 do the same for
			// totalOlivosA and totalOlivosS.
			case 264: {value=((String)field_totalOlivosN.getValue());break;}
			case 265: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 266: {value=((String)field_totalOlivosA.getValue());break;}
			case 267: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 268: {value=((String)field_totalOlivosS.getValue());break;}
			case 269: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 270: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 271: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 272: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 273: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 274: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 275: {value=((String)field_numAlmendros.getValue());break;}
			case 276: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 277: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 278: {value=((String)field_numAlgarrobos.getValue());break;}
			case 279: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 280: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 281: {value=((String)field_numPistachos.getValue());break;}
			case 282: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 283: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 284: {value=((String)field_numOlivosNoSIGO.getValue());break;}
			case 285: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 286: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 287: {value=((String)field_numNogales.getValue());break;}
			case 288: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 289: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 290: {value=((String)field_numAvellanos.getValue());break;}
			case 291: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 292: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 293: {value=((String)field_numOtrasEspecies.getValue());break;}
			case 294: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 295: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 296: {value=new Boolean(!((String)field_numTotalFrutalesCascara.getValue()).equals("0"));break;}
			case 297: {value=((String)field_numTotalFrutalesCascara.getValue());break;}
			case 298: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0"));break;}
			case 299: {value=((String)field_totalOlivosParcela.getValue());break;}
			// The combined current-value test, identical to id 300 in evaluate, including the
			// short-circuit that skips numTotalOliNoSIGPAC when the text is not "0".
			case 300: {value=new Boolean(!((String)field_totalOlivosParcela.getValue()).equals("0")||((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 301: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 302: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 303: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 304: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 305: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 306: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 307: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 308: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 309: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 310: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 311: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 312: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 313: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 314: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 315: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 316: {value=((String)field_numTotalOlAdmArrancado.getValue());break;}
			case 317: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 318: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 319: {value=((String)field_numTotalOlAdmReemp.getValue());break;}
			case 320: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 321: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 322: {value=((String)field_numTotalOlAdiPlantado.getValue());break;}
			case 323: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 324: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			// Current numTotalOliNoSIGPAC returned as an Integer.
			case 325: {value=((Integer)field_numTotalOliNoSIGPAC.getValue());break;}
			case 326: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 327: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 328: {value=((String)field_numTotalOlAdiArrancado.getValue());break;}
			case 329: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 330: {value=new Boolean(((Integer)field_numTotalOliNoSIGPAC.getValue()).intValue()!=0);break;}
			case 331: {value=((String)field_numTotalOlAdmNoReemp.getValue());break;}
			// subCropac and dirSub pass through from parameters, the same in all three methods.
			case 332: {value=((JRDataSource)parameter_subCropac.getValue());break;}
			case 333: {value=((InputStream)parameter_dirSub.getValue());break;}
		}
		// null for ids that have no case.
		return value;
	}
}
