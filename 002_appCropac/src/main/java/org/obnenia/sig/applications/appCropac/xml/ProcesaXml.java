/*
 * Parses one XML document, given as a SAX system identifier, into a Croquis using a Xerces SAX
 * parser driven by a CroquisHandler; procesarAlegacionXML must run before getCroquis.
 */
package org.obnenia.sig.applications.appCropac.xml;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.xml.sax.XMLReader;

public class ProcesaXml {
	
	public static final Logger LOGGER=Logger.getLogger("org.obnenia.sig.applications.appCropac.xml.ParseaXML");
	
	private XMLReader parser;
	
	private String xmlFile;
	
	private CroquisHandler pacHandler;
	
	private Croquis croquis;
	
	public ProcesaXml(String xmlFile){
		
		this.xmlFile=xmlFile;
	}
	
	
	public void procesarAlegacionXML(){
		
		try{
			XMLReader parser=new SAXParser();
			// No resolver entidades externas ni cargar DTD externos
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			pacHandler = new CroquisHandler(parser);
            parser.setContentHandler(pacHandler);
            parser.setErrorHandler(pacHandler);
            parser.parse(xmlFile);
            LOGGER.info(":) Archivo XML parseado con \u00e9xito!");
		} catch (Exception e){
			LOGGER.warn(":( Error al procesar el fichero (" + xmlFile + "): " + e.getMessage());
			// Any exception, whether from parsing or I/O, clears the handler, so getCroquis then
			// returns null.
			croquis=null;
			pacHandler=null;
		}		
		
	}
	
	public Croquis getCroquis(){
		
		// Returns null if parsing has not run or has failed; otherwise it fetches the handler's
		// Croquis again on each call.
		if (pacHandler!=null && pacHandler.getCroquis()!=null){
			croquis=pacHandler.getCroquis();
		}
		
	    return croquis;		
	}

}
