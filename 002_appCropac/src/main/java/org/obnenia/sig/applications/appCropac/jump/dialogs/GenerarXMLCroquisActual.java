/*
 * Lets the user pick a file and writes the current croquis, with its SIGPAC recintos and olive
 * trees, to it as ISO-8859-1 XML. The constructor does the whole job: it turns off busy monitors
 * on the layers involved, shows a save dialog, and writes what generaXML returns, which is header,
 * body and footer joined. The body walks the croquis' recintos in sorted order. For each one it
 * intersects the recinto with the croquis, sorts auxiliary olives into five typed buckets, counts
 * original olives, and asks the context for the admissible olive area. Per-recinto counters,
 * buckets and geometries live in fields, so generaParcela resets them and then calls
 * generaInfoTipoOlivos before calculaPorcArbolesAdm, which reads the counts the first one filled.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.util.CropacFileFilter;
import org.obnenia.sig.applications.appCropac.util.RecintosComparator;

/**
 * In the shown code the dialog is never made visible; it only acts as the parent component of the
 * save dialog.
 */
public class GenerarXMLCroquisActual extends JDialog  {

	JFileChooser fc; 
	CropacFileFilter fileFilter;
	PrintWriter cropacPrintText;
	ArrayList listaLayers;
	Layer olivosAux;
	Layer frutales;
	Layer locCroquis;
	Layer recintos;
	Layer olivosCropac;
	Layer olivosACropac;
	Layer olivosNCropac;
	Layer olivosSCropac;
	AppCropacApplicationContext appContext;
	/**
	 * gCroquis, gRecinto and gIntersects hold the geometries of the recinto being processed and
	 * are overwritten on each loop pass in generaParcela.
	 */
	Geometry gCroquis;
	Geometry gRecinto;
	Geometry gIntersects;
	/**
	 * Bounding box of the whole croquis, not of the recinto, used as the spatial query window for
	 * both olive layers.
	 */
	Envelope envelope;
	/**
	 * Five text buckets, one per auxiliary olive type code (A, P, + here, a, p below), filled by
	 * cruceOlivosNoIncluidosSIGPACXml and wrapped in tags by generaInfoTipoOlivos.
	 */
	String xmlA;
	String xmlP;
	String xmlMAS;
	String xmla;
	String xmlp; 
	String tipoString="";
	/**
	 * Auxiliary olives found to intersect the current recinto; a non-zero value switches the
	 * RECINTO element from self-closing to a full element with an OLIVOS child.
	 */
	int numOlivos = 0;
	/**
	 * numOrig* count original olives by TEXTO value, numOlivos* count auxiliary olives by C_TIPO;
	 * all of them feed the vector passed to calculaSuperficieOleicola.
	 */
	int numOrigAdicional;
	int numOrigSustitutivo;
	int numOrigAntes98;
	int numOlivosAdmArrancado;
	int numOlivosAdmReemplazado;
	int numOlivosAdmNoReemp;
	int numOlivosAdicArrancado;
	int numOlivosAdicPlantado;
	/**
	 * Used to swap a locale decimal comma for a dot in formatted areas.
	 */
	char coma = ',';
	char punto = '.'; 
	
	/** List of the FileFilter objects that can be used. */
	private List fileFilters = Arrays.asList(new Object[]{createFileFilter("Archivo XML", "xml")});

	/**
	 * Three spaces; five of them give the 15-space indent that matches the opening tags of the
	 * olive type groups.
	 */
	private final String TAB = "   ";
	
	/**
	 * Runs the whole export synchronously: choosing a file, building the XML and writing it happen
	 * before the constructor returns.
	 */
	public GenerarXMLCroquisActual(AppCropacApplicationContext appContext) {
		// Only layers that exist are collected, and only so that their busy monitors can be
		// switched off during the export.
		ArrayList listaLayers = new ArrayList();
		olivosAux = appContext.getLayer("Olivar Parcela Agricola");
		frutales = appContext.getLayer("Frutales de Cáscara");
		olivosCropac = appContext.getLayer("Olivar");
		olivosNCropac = appContext.getLayer("Olivos Antes del 01/05/1998");
		olivosSCropac = appContext.getLayer("Olivos Sustitutivos");
		olivosACropac = appContext.getLayer("Olivos Adicionales");
		locCroquis = appContext.getLayer("Parcela Croquis");
		recintos = appContext.getLayer("Recintos SigPac");
		
		if(olivosAux!=null)listaLayers.add(olivosAux);
		if(frutales!=null)listaLayers.add(frutales);
		if (locCroquis!=null)listaLayers.add(locCroquis);
		if (olivosNCropac!=null)listaLayers.add(olivosNCropac);
		if (olivosSCropac!=null)listaLayers.add(olivosSCropac);
		if (olivosACropac!=null)listaLayers.add(olivosACropac);
		if (recintos!=null)listaLayers.add(recintos);
		// hm keeps whatever deshabilitaBusyMonitors returns so that restauraBusyMonitors in the
		// finally block can put it back, even on an early return or an exception.
		HashMap hm = appContext.deshabilitaBusyMonitors(listaLayers);
		
		
		  // Create a file chooser
		  JFileChooser fc = new JFileChooser();
		  listaLayers = new ArrayList();
			fc.setDialogTitle("Guardar");
		  fileFilter = null;
		  // fileFilters holds a single XML filter, so after this loop fileFilter refers to it and
		  // it becomes the preselected filter.
		  Iterator filterIterator = fileFilters.iterator();
		  
		  // include the file filters
		  while (filterIterator.hasNext()) {
		      fileFilter = (CropacFileFilter) filterIterator.next();
		      fc.addChoosableFileFilter(fileFilter);
		  }
		  // añadir un filtro no lo deja elegido: se elige el de XML
		  fc.setFileFilter(fileFilter);
		   
		  // The try/finally covers the dialog, the file opening and the writing, so the monitors
		  // are restored on every exit path.
		  try{
		  int returnVal = fc.showSaveDialog(this);

		  if (returnVal == JFileChooser.APPROVE_OPTION) {
			int indice = 0;
			try{
				// If the user chose a filter that is not a CropacFileFilter, such as the chooser's
				// accept-all filter, the XML filter is used to decide the extension.
				CropacFileFilter selFilter = fc.getFileFilter() instanceof CropacFileFilter
						? (CropacFileFilter) fc.getFileFilter() : fileFilter;

				// A name ending in ".xml" is used as typed; otherwise the extension is appended,
				// so "croquis" becomes "croquis.xml".
				if( fc.getSelectedFile().getName().endsWith( 
						new StringBuffer(".").append(selFilter.getFormat()).toString() )) {

					// The writer encoding matches the encoding declared in the XML header written
					// by cabeceraXML.
					this.cropacPrintText = 
						new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fc.getSelectedFile()), "ISO-8859-1")));
				}
				else {
					this.cropacPrintText = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
							new StringBuffer().append(fc.getSelectedFile()).append(".").append(selFilter.getFormat()).toString()), "ISO-8859-1")));
				}
			}catch(IOException ioe){
				// When the file cannot be opened, nothing is generated or written, and the finally
				// block still restores the monitors.
				ioe.printStackTrace();
				return;
			}
			// The document is built in memory first and then written and closed in one go.
			StringBuffer xmlContent = this.generaXML();
			
			this.cropacPrintText.print(xmlContent.toString());		
			this.cropacPrintText.close();
		  }
		  } finally {
			appContext.restauraBusyMonitors(hm);
		  }
	}
	/**
	 * Construye en formato XML el croquis actual con sus recintos
	 * @return el contenido XML del croquis actual
	 */
	public StringBuffer generaXML(){
		// Sets the appContext field that cabeceraXML and calculaPorcArbolesAdm rely on, so
		// generaXML has to be the entry point of the generation.
		appContext = AppCropacApplicationContext.getInstance();
		StringBuffer xmlContent = new StringBuffer();
		
		
		xmlContent.append(this.cabeceraXML());
		
		Croquis croquisSeleccionado = appContext.getCroquis();
		
		// Without a croquis or without its geometry, the output is just the PAC header followed by
		// the closing tag.
		if(croquisSeleccionado != null && croquisSeleccionado.getGeometry()!=null){
			// Fills the croquis' recinto and area maps that generaParcela reads.
			croquisSeleccionado.generaMapaCroquisRecintos();

			xmlContent = xmlContent.append(generaXMLBody(croquisSeleccionado));
		}
		// Prints the document built so far, without the footer, to standard output.
		System.out.println(xmlContent);
		xmlContent.append(this.pieXML());
		return xmlContent;
	}
	/**
	 * Genera la cabecera del fichero xml del croquis actual
	 * @return la cabecera XML
	 */
	private StringBuffer cabeceraXML(){
		
		// The deprecated Date getters give local-time fields; month is 0-11 and weekday is 0 for
		// Sunday, matching calculaMes and calculaDiaSemana.
		Date fechaHoy = new Date();
		int diaMes = fechaHoy.getDate();
		int diaSemana = fechaHoy.getDay();
		int hora = fechaHoy.getHours();
		int minutos = fechaHoy.getMinutes();
		int mes = fechaHoy.getMonth();
		int segundos = fechaHoy.getSeconds();
		int año = fechaHoy.getYear() + 1900; 			// El método getYear devuelve los años transcurridos desde 1900.
		
		String diaSemanaString = calculaDiaSemana(diaSemana);
		String mesString = calculaMes(mes);

		// Only seconds get a leading zero: hour 9, minute 5, second 7 give "Hora: 9:5:07".
		String segundosString = new StringBuffer().append(segundos).toString();
		if (segundos < 10)segundosString = new StringBuffer("0").append(segundos).toString();
					
		appContext.getCroquis();
		
		String fecha = diaSemanaString;
		fecha = new StringBuffer(String.valueOf(fecha)).append(", ").append(diaMes).append(" de ").append(mesString).append(" de ").append(año).append(".").toString();
		fecha = new StringBuffer(String.valueOf(fecha)).append(" Hora: ").append(hora).append(":").append(minutos).append(":").append(segundosString).toString();
		
//Obtención de los datos del usuario que ha iniciado sesión.
		Usuario user = appContext.getUsuario();
		
//Creación de la cabecera del fichero XML, con los datos del productor.
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
		xml = new StringBuffer(xml).append("<PAC año=\"2006").toString();
		// With both surnames empty the name goes into razonSocial and nombre is left empty;
		// otherwise the name goes into nombre and razonSocial is left empty.
		if (user.getPrimerApellido().equals("") && user.getSegundoApellido().equals(""))
			xml = new StringBuffer(xml).append("\" nombre=\"\" apellido1=\"")
									.append(user.getPrimerApellido()).append("\" apellido2=\"")
									.append(user.getSegundoApellido()).append("\" razonSocial=\"")
									.append(user.getNombreRazonSocial()).toString();
		else
			xml = new StringBuffer(xml).append("\" nombre=\"")
									.append(user.getNombreRazonSocial()).append("\" apellido1=\"")
									.append(user.getPrimerApellido()).append("\" apellido2=\"")
									.append(user.getSegundoApellido()).append("\" razonSocial=\"").toString();		
		
		// Completes the PAC start tag; the element stays open until pieXML appends its closing
		// tag.
		xml = new StringBuffer(xml).append("\" cifNif=\"").append(user.getCifnif())
									.append("\" fecha=\"").append(fecha).append("\">\n").toString();
		return new StringBuffer(xml);
	}
	/**
	 * Maps a Date.getDay value (0 = Sunday) to a Spanish weekday name; any other value returns
	 * null.
	 */
	private String calculaDiaSemana(int diaSemana){
		String dia = null;
		switch(diaSemana){
			case 0:
				dia = "Domingo";
				break;
			case 1:
				dia = "Lunes";
				break;
			case 2:
				dia = "Martes";
				break;
			case 3:
				dia = "Miércoles";
				break;
			case 4:
				dia = "Jueves";
				break;
			case 5:
				dia = "Viernes";
				break;
			case 6:
				dia = "Sábado";
				break;				
		}		
		return dia;
	}
	/**
	 * Maps a 0-based Date.getMonth value to a Spanish month name; values outside 0-11 return null.
	 */
	private String calculaMes(int mes){
		String mesString = null;
		switch(mes){
			case 0:
				mesString = "Enero";
				break;
			case 1:
				mesString = "Febrero";
				break;
			case 2:
				mesString = "Marzo";
				break;
			case 3:
				mesString = "Abril";
				break;
			case 4:
				mesString = "Mayo";
				break;
			case 5:
				mesString = "Junio";
				break;
			case 6:
				mesString = "Julio";
				break;
			case 7:
				mesString = "Agosto";
				break;
			case 8:
				mesString = "Septiembre";
				break;
			case 9:
				mesString = "Octubre";
				break;
			case 10:
				mesString = "Noviembre";
				break;
			case 11:
				mesString = "Diciembre";
				break;	
			
						
		}		
		return mesString;
	}

	/**
	 * Builds the PARCELA element: id, impreso, cultivo, variedad and declared area as attributes,
	 * with geometry and recintos as content from generaParcela.
	 */
	private StringBuffer generaXMLBody(Croquis croquis) {
		
		// With "##0.00" and no grouping, 0.5 becomes "0,50" under a comma-decimal locale, and the
		// replace then gives "0.50".
		DecimalFormat formateador = new DecimalFormat ("##0.00");
		String gid = croquis.getIdParcela().toString();
		String cultivo = croquis.getCultivoBean().getDCultivo();
		String variedad = "";
		// Variedad is optional: any failure while reading it leaves the attribute empty.
		try{
			variedad = croquis.getVariedadBean().getDVariedad();
		}catch(Exception e){
		}
		String xml = new StringBuffer("   <PARCELA")
						.append(" id=\"").append(gid).append("\"")
						.append(" impreso=\"").append(croquis.getImpresoBean().getDImpreso()).append("\"")
						.append(" cultivo=\"").append(cultivo).append("\"")
						.append(" variedad=\"").append(variedad).append("\"")
						.append(" superficie=\"").append(formateador.format(croquis.getSuperficieDeclarada()).replace(',', '.')).append("\">\n").toString();

		xml = new StringBuffer(xml).append(this.generaParcela(croquis)).toString();
		xml = new StringBuffer(xml).append("   </PARCELA>\n").toString();

		return new StringBuffer(xml);
	}
	/**
	 * Genera la geometría de la parcela gráficamente trazada y sus atributos
	 * @param croquis
	 * @return Un String con la información de la parcela en xml
	 */
	private String generaParcela(Croquis croquis){
		
		// Same two-decimal format as generaXMLBody, with the comma turned into a dot through the
		// coma and punto fields.
		DecimalFormat formateador = new DecimalFormat ("##0.00");
		String parcela = "      <GEOMETRY>\n";
		// JTS Geometry.toString writes the geometry as WKT text.
		parcela = new StringBuffer(parcela).append("         ").append(croquis.getGeometry().toString()).toString();
		parcela = new StringBuffer(parcela).append("\n      </GEOMETRY>\n").toString();
		
		
		// sort the recinto ids of the hash map
	    Object[] idRecintos = croquis.getMapIdRecinto_Recinto().keySet().toArray();
	    // The recinto ids are sorted with RecintosComparator so that the output order does not
	    // depend on the hash map's iteration order.
	    Arrays.sort(idRecintos, new RecintosComparator());
		
	    parcela = new StringBuffer(parcela).append("      <RECINTOS>\n").toString();

	    String aux = "";
	    // iterate through the hash map according to the order calculated above
	    for(int i=0; i<idRecintos.length; i++) {
	    	// The key is turned into a String before the lookups in both maps.
	    	String idRecinto = new StringBuffer().append(idRecintos[i]).toString();
	    	Feature rec = (Feature) croquis.getMapIdRecinto_Recinto().get(idRecinto);
		
	    	// The recinto's area inside the croquis comes from the croquis' area map as a Double.
	    	double areaRecintoEnCroquis = ((Double)croquis.getMapIdRecinto_AreaEnCroquis().get(idRecinto)).doubleValue();
	    	
	    	// All per-recinto counters and buckets are reset here, because generaInfoTipoOlivos
	    	// and calculaPorcArbolesAdm only add to them.
	    	numOlivos =0;
	    	
	    	gCroquis = croquis.getGeometry();
	    	gRecinto = rec.getGeometry();
	    	gIntersects = null;
	    	try{
	    		// If the intersection throws, gIntersects stays null; the later geometry tests
	    		// then fail inside their own catch blocks and count nothing.
	    		gIntersects = gRecinto.intersection(gCroquis);
	    	}catch(Exception e){}
	    	// The query window is the croquis' bounding box, so candidate olives come from the
	    	// whole croquis and the intersection tests narrow them to this recinto.
	    	envelope = gCroquis.getEnvelopeInternal();
	    	numOrigAdicional = 0;
	    	numOrigSustitutivo = 0;
	    	numOrigAntes98 = 0;
	    	numOlivosAdmArrancado = 0;
	    	numOlivosAdmReemplazado = 0;
	    	numOlivosAdmNoReemp = 0;
	    	numOlivosAdicArrancado = 0;
	    	numOlivosAdicPlantado = 0;
	    	aux = "";
	    	
			// Auxiliary olives are processed only when the "Olivar Parcela Agricola" layer exists;
			// generaInfoTipoOlivos queries that layer again itself.
			List featuresOlivosAuxList = olivosAux == null ? null : olivosAux.getFeatureCollectionWrapper().
			getWrappee().query(envelope);
			if (featuresOlivosAuxList != null){
				xmlA = "";
				xmlP = "";
				xmlMAS = "";
				xmla = "";
				xmlp = ""; 
				// aux receives the rest of the RECINTO element, either " />" or a totalOlivos
				// attribute followed by the OLIVOS content and the closing tag.
				aux = new StringBuffer(aux).append(generaInfoTipoOlivos()).toString();
			}
			// Must run after generaInfoTipoOlivos, since the auxiliary counts it just filled go
			// into the area calculation.
			double areaOleicaPropuesta = calculaPorcArbolesAdm(areaRecintoEnCroquis);
			// The proposed area is capped at the recinto's area: 1.30 proposed against 1.25 in the
			// croquis gives 1.25.
			if (areaOleicaPropuesta > areaRecintoEnCroquis)areaOleicaPropuesta = areaRecintoEnCroquis;
			
			// The RECINTO start tag is deliberately left open here; the text in aux finishes it.
			parcela = new StringBuffer(parcela)
					.append("         <RECINTO ")
					.append(" provincia=\"").append(rec.getAttribute("C_PV").toString()).append("\"")
					.append(" municipio=\"").append(rec.getAttribute("C_TM").toString()).append("\"")
					.append(" poligono=\"").append(rec.getAttribute("C_POL").toString()).append("\"")
					.append(" parcela=\"").append(rec.getAttribute("C_PAR").toString()).append("\"")
					.append(" recinto=\"").append(rec.getAttribute("C_REC").toString()).append("\"")
					.append(" superficie=\"").append(formateador.format(areaRecintoEnCroquis).replace(coma, punto)).append("\"")
					.append(" superficieOleicolaAdmisible=\"").append(formateador.format(areaOleicaPropuesta).replace(coma, punto)).append("\"").toString();
			
			parcela = new StringBuffer(parcela).append(aux).toString();
	    }
	    parcela = new StringBuffer(parcela).append("      </RECINTOS>\n").toString();
		return parcela;
	}
	/**
	 * Sorts every auxiliary olive that touches the recinto-croquis intersection into the type
	 * buckets and returns the text that finishes the RECINTO element.
	 */
	private StringBuffer generaInfoTipoOlivos(){
		
		String xmlTipoOlivo = "";
		Geometry geometryAux;
		Feature olivoAuxiliar;
		List featuresOlivosAuxList = olivosAux.getFeatureCollectionWrapper().
		getWrappee().query(envelope);
		
        for (Iterator iterador = featuresOlivosAuxList.iterator(); iterador.hasNext();) {
            olivoAuxiliar = (Feature) iterador.next();
            // For a multi-part intersection, each part is tested separately against the olive.
            if (gIntersects instanceof GeometryCollection){
            	for (int j = 0; j < gIntersects.getNumGeometries(); j++){
            		geometryAux = gIntersects.getGeometryN(j);
            		cruceOlivosNoIncluidosSIGPACXml(geometryAux, olivoAuxiliar);
            	}
            }else
            	cruceOlivosNoIncluidosSIGPACXml(gIntersects, olivoAuxiliar);
        }

		
		// Each non-empty bucket is wrapped in a tag named by its type; empty buckets are left out
		// entirely.
		if (numOlivos != 0){
	        String tipo = "";
	        if (!xmla.equals("")){
	        	tipo = "ADICIONALES_ARRANCADOS";
	        	xmla = new StringBuffer("               <").append(tipo).append(">\n").append(xmla).toString();
	        	xmla = new StringBuffer(xmla).append(TAB).append(TAB).append(TAB).append(TAB).append(TAB)
				.append("</").append(tipo).append(">\n").toString();
		        
	        }
	        if (!xmlp.equals("")){
	        	tipo = "ADICIONALES_PLANTADOS";        
	        	xmlp = new StringBuffer("               <").append(tipo).append(">\n").append(xmlp).toString();
	        	xmlp = new StringBuffer(xmlp).append(TAB).append(TAB).append(TAB).append(TAB).append(TAB)
				.append("</").append(tipo).append(">\n").toString();
	        }
	        if (!xmlA.equals("")){
	        	tipo = "ADMISIBLES_ARRANCADOS";
	        	xmlA = new StringBuffer("               <").append(tipo).append(">\n").append(xmlA).toString();
	        	xmlA = new StringBuffer(xmlA).append(TAB).append(TAB).append(TAB).append(TAB).append(TAB)
				.append("</").append(tipo).append(">\n").toString();
	        }
	        
	        if (!xmlP.equals("")){
	        	tipo = "ADMISIBLES_REEMPLAZADOS";
	        	xmlP = new StringBuffer("               <").append(tipo).append(">\n").append(xmlP).toString();
	        	xmlP = new StringBuffer(xmlP).append(TAB).append(TAB).append(TAB).append(TAB).append(TAB)
				.append("</").append(tipo).append(">\n").toString();		        
	        }
	        if (!xmlMAS.equals("")){
	        	tipo = "ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS";
	        	xmlMAS = new StringBuffer("               <").append(tipo).append(">\n").append(xmlMAS).toString();
	        	xmlMAS = new StringBuffer(xmlMAS).append(TAB).append(TAB).append(TAB).append(TAB).append(TAB)
				.append("</").append(tipo).append(">\n").toString();
	        }
	        
		}
		if (numOlivos != 0){
			// Groups are written in the fixed order a, p, A, P, +, whatever order the olives were
			// found in.
			xmlTipoOlivo = new StringBuffer(xmlTipoOlivo).append(xmla).append(xmlp).append(xmlA).append(xmlP).append(xmlMAS).toString();
			xmlTipoOlivo = new StringBuffer("            <OLIVOS>\n").append(xmlTipoOlivo).toString();
			xmlTipoOlivo = new StringBuffer(xmlTipoOlivo).append(TAB).append(TAB).append(TAB).append(TAB).append("</OLIVOS>\n").toString();
			// The leading space and ">" close the RECINTO start tag that generaParcela left open,
			// adding the totalOlivos attribute.
			xmlTipoOlivo = new StringBuffer(" totalOlivos=\"").append(numOlivos).append("\">\n").append(xmlTipoOlivo).toString();
			xmlTipoOlivo = new StringBuffer(xmlTipoOlivo).append("         </RECINTO>\n").toString();
		}
		else{
			// With no intersecting olives the RECINTO element is self-closed.
			xmlTipoOlivo = new StringBuffer(xmlTipoOlivo).append(" />\n").toString();
		}
		return new StringBuffer(xmlTipoOlivo);
	}	
	/**
	 * Maps a type code to its group tag name after trimming; matching is case-sensitive, and an
	 * unknown code gives "".
	 */
	public String getTipoOlivo(String idTipo){
		String tipo = "";
		idTipo = idTipo.trim();
		if (idTipo.equals("a"))
			tipo = "ADICIONALES_ARRANCADOS";
		else if (idTipo.equals("p"))
			tipo = "ADICIONALES_PLANTADOS";
		else if (idTipo.equals("A"))
			tipo = "ADMISIBLES_ARRANCADOS";
		else if (idTipo.equals("P"))
			tipo = "ADMISIBLES_REEMPLAZADOS";
		else if (idTipo.equals("+"))
			tipo = "ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS";
		
        return tipo;
	}
	/**
	 * Closes the PAC element opened in cabeceraXML.
	 */
	private StringBuffer pieXML() {
		return new StringBuffer("</PAC>\n");
	}
	/**
	 * Añade al XML del tipo correspondiente el olivo auxiliar que corta la geometría dada
	 * @param gIntersects
	 * @param olivoAuxiliar
	 */
	private void cruceOlivosNoIncluidosSIGPACXml(Geometry gIntersects, Feature olivoAuxiliar) {
		
        // Builds one OLIVO block holding the olive's WKT geometry and appends it to the bucket
        // chosen by C_TIPO.
        String xmlAux = "";
		try{
			// intersects is enough here, so an olive that only touches the geometry is included
			// too.
			if (gIntersects.intersects(olivoAuxiliar.getGeometry())){
		    	String tipo = olivoAuxiliar.getAttribute("C_TIPO").toString();
		    	tipoString = getTipoOlivo(tipo);
				xmlAux = new StringBuffer(xmlAux).append("                  <OLIVO>\n").toString();
				xmlAux = new StringBuffer(xmlAux).append("                     <GEOMETRY>\n").toString();
				xmlAux = new StringBuffer(xmlAux).append("                        ").append(olivoAuxiliar.getGeometry()).append("\n").toString();
				xmlAux = new StringBuffer(xmlAux).append("                     </GEOMETRY>\n").toString();
		        xmlAux = new StringBuffer(xmlAux).append("                  </OLIVO>\n").toString();
		        // The bucket is chosen by the raw C_TIPO value, without the trimming that
		        // getTipoOlivo applies.
		        if (tipo.equals("a")){
		        	numOlivosAdicArrancado ++;
		        	String xmla = this.xmla;
		        	this.xmla = new StringBuffer(xmla).append(xmlAux).toString();
		        }	        	
		        else if (tipo.equals("p")){
		        	numOlivosAdicPlantado ++;
		        	String xmlp = this.xmlp;
		        	this.xmlp = new StringBuffer(xmlp).append(xmlAux).toString();
		        }
			    else if (tipo.equals("A")){
			    	numOlivosAdmArrancado ++;
			    	String xmlA = this.xmlA;
			    	this.xmlA = new StringBuffer(xmlA).append(xmlAux).toString();
			    }
			    else if (tipo.equals("P")){
			    	numOlivosAdmReemplazado ++;
			    	String xmlP = this.xmlP;
			    	this.xmlP = new StringBuffer(xmlP).append(xmlAux).toString();
			    }
			    else if (tipo.equals("+")){
			    	numOlivosAdmNoReemp ++;
			    	String xmlMAS = this.xmlMAS;
			    	this.xmlMAS = new StringBuffer(xmlMAS).append(xmlAux).toString();
			    }
				// Counted for every intersecting olive, so one whose type matches no bucket still
				// adds to totalOlivos.
				numOlivos ++;
			}
		}catch(Exception e){
		}
	}
	/**
	 * Counts original olives inside the recinto-croquis intersection and passes them, with the
	 * auxiliary counts and the area, to the context's olive area calculation.
	 */
	private double calculaPorcArbolesAdm(double areaRecintoEnCroquis){
	    
		// Original olives from the "Olivar" layer are queried with the same croquis envelope as
		// the auxiliary ones.
		List featuresOlivosList = olivosCropac.getFeatureCollectionWrapper().getWrappee().query(envelope);
        Feature olivoOriginal;
        Iterator iter = featuresOlivosList.iterator();
	    
	    while (iter.hasNext()) {
	    	 olivoOriginal = (Feature) iter.next();
		     // A failure on one olive is swallowed, so that olive is just left out of the counts.
		     try{
		     if (gIntersects instanceof GeometryCollection){
		    	 for (int j = 0; j < gIntersects.getNumGeometries(); j++){
		    		Geometry geometryAux = gIntersects.getGeometryN(j);
		    		cruceOlivosOriginales(geometryAux, olivoOriginal);
		    	 }
		     }else
		    	 cruceOlivosOriginales(gIntersects, olivoOriginal);
		     }catch(Exception e){
		     }
		}
	    // The position of each value matters to calculaSuperficieOleicola: indices 0-7 hold the
	    // integer counts in this order and index 8 holds the area as a Double.
	    Vector vectorOlivos = new Vector();
	    vectorOlivos.add(0,new Integer(numOrigAdicional));
		vectorOlivos.add(1,new Integer(numOrigSustitutivo));
		vectorOlivos.add(2,new Integer(numOrigAntes98));
		vectorOlivos.add(3,new Integer(numOlivosAdmReemplazado));
		vectorOlivos.add(4,new Integer(numOlivosAdicPlantado));
		vectorOlivos.add(5,new Integer(numOlivosAdmArrancado));
		vectorOlivos.add(6,new Integer(numOlivosAdmNoReemp));
		vectorOlivos.add(7,new Integer(numOlivosAdicArrancado));
		vectorOlivos.add(8,new Double(areaRecintoEnCroquis));
		return appContext.calculaSuperficieOleicola(vectorOlivos);
	}
	
	/**
	 * Cuenta por tipo los olivos originales contenidos en la geometría dada
	 * @param gIntersects
	 * @param olivoOriginal
	 */
	private void cruceOlivosOriginales(Geometry gIntersects, Feature olivoOriginal) {
		// contains, unlike the intersects test used for auxiliary olives, counts only olives lying
		// wholly inside the geometry part.
		if(gIntersects.contains(olivoOriginal.getGeometry())){
			// TEXTO is upper-cased, so "a" counts as additional and "s" as substitute; any other
			// text counts as an olive from before 1998.
			String tipoOlOriginal =  olivoOriginal.getAttribute("TEXTO").toString().toUpperCase();
			if (tipoOlOriginal.equals("A"))numOrigAdicional++;
			else if (tipoOlOriginal.equals("S"))numOrigSustitutivo++;
			else if (tipoOlOriginal !=null)numOrigAntes98++;
		}		
	}
	

	
	/** Method to create new FileFilter objects. */
	public CropacFileFilter createFileFilter(String description,
		String format) {
		// Called from the fileFilters field initializer, so it runs before the constructor body
		// and uses no instance state.
		CropacFileFilter filter =
			new CropacFileFilter(description, format);
		return filter;
	}
	
}
