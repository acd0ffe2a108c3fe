/*
 * SAX handler that collects olive tree geometries inside one group of olives and then hands
 * control back. Each start tag records its name, text is buffered only while that name is
 * GEOMETRY, and the buffer is cleared whenever an OLIVO starts. When a GEOMETRY ends, its WKT is
 * parsed and added to the list passed to the constructor, which the caller also holds. Ending any
 * of the five group elements restores olivosHandler as the parser's content handler.
 */
package org.obnenia.sig.applications.appCropac.xml;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class OlivoRecintoHandler extends DefaultHandler{

    public static final Logger LOGGER=Logger.getLogger(OlivoRecintoHandler.class);
	
	private static final String OLIVO="OLIVO";
	
	private XMLReader parser;
	
	private DefaultHandler olivosHandler;
	
	private String geometryAux="";
	
	private String valor;
	
	private String localNameActual="";
	
	/**
	 * Owned by the caller; this handler only appends parsed Geometry objects to it.
	 */
	private List olivos;
	
	private static final String ADICIONALES_ARRANCADOS="ADICIONALES_ARRANCADOS"; 
	private static final String ADICIONALES_PLANTADOS="ADICIONALES_PLANTADOS"; 
	private static final String ADMISIBLES_ARRANCADOS="ADMISIBLES_ARRANCADOS"; 
	private static final String ADMISIBLES_REEMPLAZADOS="ADMISIBLES_REEMPLAZADOS";
	private static final String ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS="ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS";
	
	private static final String GEOMETRY="GEOMETRY";
	
	public OlivoRecintoHandler(XMLReader parser, DefaultHandler olivosHandler,List olivos){
		
		this.parser=parser;
		this.olivosHandler=olivosHandler;
		this.olivos=olivos;
		
	}
	
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException{
        
    	localNameActual=localName;
    	
    	if (localName.equalsIgnoreCase(OLIVO)){
    		// Clearing here keeps one olive's WKT from being joined to the text of the previous
    		// olive.
    		geometryAux="";
    	}
    	
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException{
    
    	Geometry geom=null;
		
    	if (localName.equalsIgnoreCase(GEOMETRY)){
			WKTReader wktReader=new WKTReader();
			try{		
				geom=wktReader.read(geometryAux.trim());		
				LOGGER.warn(":) Geometr\u00eda OLIVO parseada con \u00e9xito! ");
				// Trees whose WKT fails to parse are only logged, so the list can hold fewer
				// geometries than there are OLIVO elements.
				olivos.add(geom);
			} catch (ParseException e){	    		  			    					    			    			    		
				LOGGER.warn(":( Error al parsear la geometr\u00eda de un olivo!");
			}		
			
        } else if (localName.equalsIgnoreCase(ADICIONALES_ARRANCADOS) || localName.equalsIgnoreCase(ADICIONALES_PLANTADOS) ||
				localName.equalsIgnoreCase(ADMISIBLES_ARRANCADOS) || localName.equalsIgnoreCase(ADMISIBLES_ARRANCADOS_Y_NO_REEMPLAZADOS)||
				localName.equalsIgnoreCase(ADMISIBLES_REEMPLAZADOS)){
			// Fin del grupo de olivos: se devuelve el control al manejador padre
			parser.setContentHandler(olivosHandler);						
		}
    	
    }

    public void characters(char[] ch, int start, int end) throws SAXException{

 	   if (localNameActual.equalsIgnoreCase(GEOMETRY)){
 		   valor =new String( ch, start, end );	           
 		   geometryAux+=valor;
 	   }
    	
    }
}
