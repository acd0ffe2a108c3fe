/*
 * SAX handler for the olive section of a croquis. It hands parsing to child handlers by swapping
 * the content handler on the shared XMLReader. When one of five category elements starts, it
 * creates an OlivoRecintoHandler bound to the matching list of the RecintoBean and makes it the
 * reader's handler, passing itself along. When the OLIVOS element ends, control goes back to the
 * recintosHandler given in the constructor.
 */
package org.obnenia.sig.applications.appCropac.xml;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.RecintoBean;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class OlivosCroquisHandler extends DefaultHandler {

	public static final Logger LOGGER=Logger.getLogger(OlivosCroquisHandler.class);
	
	private static final String ADICIONALES_ARRANCADOS="ADICIONALES_ARRANCADOS"; 
	private static final String ADICIONALES_PLANTADOS="ADICIONALES_PLANTADOS"; 
	private static final String ADMISIBLES_ARRANCADOS="ADMISIBLES_ARRANCADOS"; 
	private static final String ADMISIBLES_REEMPLAZADOS="ADMISIBLES_REEMPLAZADOS";
	private static final String ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS="ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS";
	private static final String OLIVOS="OLIVOS"; 
	
	private XMLReader parser;
	
	private DefaultHandler recintosHandler;
	
	private Croquis croquis;
	
	private List recintos;
	
	private RecintoBean recinto;
	
	/**
	 * The reader must be the one driving the parse, since handler switches take effect on it for
	 * the following events.
	 */
	public OlivosCroquisHandler(XMLReader parser, DefaultHandler recintosHandler, RecintoBean recinto){
		
		this.parser=parser;
		this.recintosHandler=recintosHandler;
		this.recinto=recinto;
				
	}
	
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException{
    	
    	OlivoRecintoHandler olivoHandler=null;    	
		// Element names are matched ignoring case. Each category fills a different list of the
		// same RecintoBean.
		if (localName.equalsIgnoreCase(ADICIONALES_ARRANCADOS)){		
			olivoHandler=new OlivoRecintoHandler(parser,this,recinto.getAdicionalesArrancados());														
		}else if (localName.equalsIgnoreCase(ADICIONALES_PLANTADOS)) {
			olivoHandler=new OlivoRecintoHandler(parser,this,recinto.getAdicionalesPlantados());
		}else if(localName.equalsIgnoreCase(ADMISIBLES_ARRANCADOS)){ 
            olivoHandler=new OlivoRecintoHandler(parser,this,recinto.getAdmisiblesArrancados());
		}else if(localName.equalsIgnoreCase(ADMISIBLES_REEMPLAZADOS)){ 
            olivoHandler=new OlivoRecintoHandler(parser,this,recinto.getAdmisiblesReemplazados());
		}else if(localName.equalsIgnoreCase(ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS)){ 
            olivoHandler=new OlivoRecintoHandler(parser,this,recinto.getAdmisiblesArrancadosNoReemplazados());
		}
		// From here on, later events go to the new handler instead of this one.
		parser.setContentHandler(olivoHandler);
    }
	
    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException{
    
    	// Only the end of OLIVOS restores the outer handler. Other end tags reaching this handler
    	// leave the reader unchanged.
    	if (localName.equalsIgnoreCase(OLIVOS)){		
			parser.setContentHandler(recintosHandler);									
		}
    	
    }
}
