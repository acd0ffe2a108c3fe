/*
 * SAX handler that builds one Croquis from a PAC XML document. Attributes of PAC fill a new
 * Usuario, and attributes of PARCELA fill the parcel id, printed form, crop, variety and declared
 * surface. Text inside GEOMETRY is buffered and read as WKT when that element ends. When RECINTOS
 * starts, the parser's content handler is replaced by a RecintosCroquisHandler that is given this
 * handler, so events inside that element go there. The built Croquis is read through getCroquis.
 */
package org.obnenia.sig.applications.appCropac.xml;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.CultivoBean;
import org.obnenia.sig.applications.appCropac.beans.ImpresoBean;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.beans.VariedadBean;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CroquisHandler extends DefaultHandler {

	public static final Logger LOGGER=Logger.getLogger(CroquisHandler.class);
	
	private static final String NO_VARIEDAD="No existe Variedad";
	private static final String GEOMETRY="GEOMETRY";
	private static final String RECINTOS="RECINTOS";
	private static final String PARCELA="PARCELA";
	private static final String PAC="PAC";
	
	private XMLReader parser;
	
	private Croquis croquis;
	
	/**
	 * Set to GEOMETRY when that element starts, so characters knows to buffer text.
	 */
	private String localNameActual="";
	
	private String valor;
	
	/**
	 * Accumulates GEOMETRY text across characters calls, since SAX may deliver one text node in
	 * several chunks.
	 */
	private String geometryAux="";

	
	
	public CroquisHandler(XMLReader parser){
		
		this.parser=parser;
		croquis=new Croquis();
	}
	
	public void startDocument(){
		
		LOGGER.info("Start document");
		
	}	
	
	public void endDocument(){
		
		LOGGER.info("End document");
		
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException{
		
		String attrib = "";
		String value = "";
		
		if (localName.equalsIgnoreCase(PAC)){
			
			Usuario usuario=new Usuario();
			croquis.setUsuario(usuario);
			for (int i= 0; i < attributes.getLength(); i++){
				attrib = attributes.getQName(i);
				value = attributes.getValue(i).trim();
				// Nombre and razonSocial are set only when non-blank after trimming, while the two
				// surnames and cifNif are set even when empty.
				if (attrib.equalsIgnoreCase("nombre") && !value.equals("")){
					usuario.setNombre(value);
				} else if (attrib.equalsIgnoreCase("razonSocial") && !value.equals("")){
					usuario.setRazonSocial(value);
				} else if (attrib.equalsIgnoreCase("apellido1")){
					usuario.setPrimerApellido(value);
				} else if (attrib.equalsIgnoreCase("apellido2")) {
					usuario.setSegundoApellido(value);
				} else if (attrib.equalsIgnoreCase("cifNif")) {
					usuario.setCifnif(value);
				}
			}
		} else if (localName.equalsIgnoreCase(PARCELA)){
			for (int j= 0; j < attributes.getLength(); j++){
				attrib = attributes.getQName(j);
				value = attributes.getValue(j).trim();
				if (attrib.equalsIgnoreCase("id")){
					croquis.setIdParcela(value);
				} else if (attrib.equalsIgnoreCase("impreso")){
					ImpresoBean impreso=new ImpresoBean();
					impreso.setDImpreso(value);
					croquis.setImpresoBean(impreso);					
				} else if (attrib.equalsIgnoreCase("cultivo")){
					CultivoBean cultivo=new CultivoBean();
					cultivo.setDCultivo(value);
					croquis.setCultivoBean(cultivo);
				} else if (attrib.equalsIgnoreCase("variedad")){
					// A variety equal to "No existe Variedad" in any letter case leaves the
					// croquis without a VariedadBean.
					if (!value.equalsIgnoreCase(NO_VARIEDAD)){
						VariedadBean variedad=new VariedadBean();
						variedad.setDVariedad(value);
						croquis.setVariedadBean(variedad);						
					} 
				} else if (attrib.equalsIgnoreCase("superficie")){
					// A value such as "12.5" is stored as 12.5. One that Double cannot parse, such
					// as "12,5", is logged and stored as -1.
					try{
						croquis.setSuperficieDeclarada(new Double(value));
					} catch (NumberFormatException ex){
						LOGGER.warn(" :( Superficie declarada incorrecta");
						croquis.setSuperficieDeclarada(new Double(-1));
					}
				}
			}			
		} else if (localName.equalsIgnoreCase(GEOMETRY)){
			localNameActual=localName;	
		} else if (localName.equalsIgnoreCase(RECINTOS)){
             // Los recintos se procesan con su propio manejador
             RecintosCroquisHandler recintosHandler= new RecintosCroquisHandler(parser,this);
             // This handler receives no further events until the parser's content handler is set
             // back to it.
             parser.setContentHandler(recintosHandler);	
		} 
	}

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException{
    
    	Geometry geom=null;
    	if (localName.equalsIgnoreCase(GEOMETRY)){
    		WKTReader wktReader=new WKTReader();
    		try{		
				// The whole buffer is parsed at once. The total surface is the geometry's area in
				// its coordinate units, so a 10 by 20 square gives 200.
				geom=wktReader.read(geometryAux.trim());
				LOGGER.info(":) Geometr\u00eda RECINTO parseada con \u00e9xito!");
				croquis.setGeometry(geom);
				croquis.setSuperficieTotal(new Double(geom.getArea()));
    		} catch (ParseException e){	    		  			    					    			    			    		
    			// Malformed or empty WKT leaves the geometry null and the total surface unchanged.
    			croquis.setGeometry(null);
    			LOGGER.warn(":( No existe geometr\u00eda o se ha producido un error al parsearla!");
    		}	
    	} 
    }
		
    public void characters(char[] ch, int start, int end) throws SAXException{
	            
	   if (localNameActual.equalsIgnoreCase(GEOMETRY)){
		   valor =new String( ch, start, end );	           
		   geometryAux+=valor;
	   }
	           
    }
    
    public Croquis getCroquis(){
    	
    	return croquis;}
}
