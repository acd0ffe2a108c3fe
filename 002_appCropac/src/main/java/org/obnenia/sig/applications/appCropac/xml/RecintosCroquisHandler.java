package org.obnenia.sig.applications.appCropac.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.applications.appCropac.beans.RecintoBean;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * NOTE: This class is part of the Applications<br>
 * over SIG platform and should not be used independently.<br>
 * This class handles all SAX parser events of the section.<br>
 * YOU MUST handle ALL xml section events in a component.<br>
 * passing SAX parsing control between components...<br>
 *
 */
public class RecintosCroquisHandler extends DefaultHandler{
    public static final Logger LOGGER =
        Logger.getLogger("org.obnenia.sig.applications.appCropac.xml.RecintosCroquisHandler");
    private XMLReader parser;
    private DefaultHandler croquisHandler;
    private Croquis croquis;
    private List recintos;
    private RecintoBean recinto;
    // XML TAG names reference
    private static final String OLIVOS = "OLIVOS";
    private static final String RECINTOS = "RECINTOS";
    private static final String RECINTO= "RECINTO";
    /**
     * Constructor
     * @param _parser
     * @param _croquisHandler
     */
    public RecintosCroquisHandler(XMLReader _parser, DefaultHandler _croquisHandler){
        this.parser = _parser;
        this.croquisHandler = _croquisHandler;
        this.croquis = ((CroquisHandler)croquisHandler).getCroquis();
        this.recintos = new ArrayList();
        this.croquis.setRecintosDeclarados(recintos);
    }
    /**
     * Method for XML parsing start element handling
     * @param namespaceURI
     * @param localName
     * @param qName
     * @param attributes
     */
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes attributes) throws SAXException {
        // we are seeking the RECINTO section elements
        if(localName.equalsIgnoreCase(RECINTO)) {
            String attrib = "";
            String value = "";
            recinto = new RecintoBean();
            for(int i = 0; i < attributes.getLength(); i++){
                attrib = attributes.getQName(i);
                value = attributes.getValue(i).trim();
                if(attrib.equalsIgnoreCase("provincia")){
                    try{
                        recinto.setCPv(Integer.parseInt(value));
                    }
                    catch(NumberFormatException e){
                        LOGGER.warn(" :( Provincia incorrecta");
                        recinto.setCPv(-1);
                    }
                }
                else if(attrib.equalsIgnoreCase("municipio")){
                    try{
                        recinto.setCTm(Integer.parseInt(value));
                    }
                    catch(NumberFormatException e){
                        LOGGER.warn(" :( Municipio incorrecto");
                        recinto.setCTm(-1);
                    }
                }
                else if(attrib.equalsIgnoreCase("poligono")){
                    try{
                        recinto.setCPol(Integer.parseInt(value));
                    }
                    catch(NumberFormatException e){
                        LOGGER.warn(" :( Pol\u00edgono incorrecto");
                        recinto.setCPol(-1);
                    }
                }
                else if(attrib.equalsIgnoreCase("parcela")){
                    try{
                        recinto.setCPar(Integer.parseInt(value));
                    }
                    catch(NumberFormatException e){
                        LOGGER.warn(" :( Parcela incorrecto");
                        recinto.setCPar(-1);
                    }
                }
                else if(attrib.equalsIgnoreCase("recinto")){
                    try{
                        recinto.setCRec(Integer.parseInt(value));
                    }
                    catch(NumberFormatException e){
                        LOGGER.warn(" :( Recinto incorrecto");
                        recinto.setCRec(-1);
                    }
                }
            }
            recintos.add(recinto);
            return;
        }
        // The following section, if present, should be ignored by
        // this component
        if (localName.equalsIgnoreCase(OLIVOS)) {
            OlivosCroquisHandler olivosHandler = new OlivosCroquisHandler(parser, this,recinto);
            parser.setContentHandler(olivosHandler);
        }
    }
    /**
     * Method for XML parsing end element handling
     * @param namespaceURI
     * @param localName
     * @param qName
     */
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException
    {
        // we are seeking the RECINTOS section end element
        if (localName.equalsIgnoreCase(RECINTOS)) {
            // set the parsed recintos bean
            this.croquis.setRecintosDeclarados(recintos);
            // we have reached the end of RECINTOS section in XML
            // doc, therefore I assume we have found all children
            // Passing parsing control to CroquisHandler...
            parser.setContentHandler(croquisHandler);
        }
    }
}
