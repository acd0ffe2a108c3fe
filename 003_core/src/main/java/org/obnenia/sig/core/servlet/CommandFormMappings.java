/*
 * Holds the routing metadata read from an XML mappings stream: commands indexed by class name and
 * by action id, and form templates indexed by name. The stream is parsed with SAX, and the
 * XmlCommandFormMappings handler is handed this instance so that it can register what it reads.
 * Lookups go from a command class name and an action id to a CommandMetaData. From there they
 * reach a view, error view, anchor, next phase or form name, and forms are returned as clones of
 * the stored ones.
 */
package org.obnenia.sig.core.servlet;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.obnenia.sig.core.xml.XmlCommandFormMappings;
import org.xml.sax.SAXParseException;

public class CommandFormMappings 
{

    /**
     * Commands keyed by their class name; addComando fills it and every command-based lookup
     * starts here.
     */
    private HashMap comandos_nombre = new HashMap();
    /**
     * Commands keyed by each action id they declare, so an action id alone can be resolved back to
     * its command class.
     */
    private HashMap  comandos_accion = new HashMap();
    
    /*
     * Tabla hash con los formularios. Las claves son los nombres de formulario
     * y el valor, el formulario.
     */
    private HashMap formularios_nombre = new HashMap();
    
	public CommandFormMappings()
	{
		
	}//end CommandFormMappings
    
	
    /**
     * Parses the given stream at once; a parse failure is only printed, leaving the object with
     * whatever had been registered before the error.
     */
    public CommandFormMappings(InputStream path)
    {
    	parsearFichero(path);
    } //end CommandFormMappings
    
    
    /**
     * Rellena los commandos y los formularios correspondientes
     * @param path fichero a parsear
     */
    private void parsearFichero(InputStream path)
    {
	    try {
    	    XmlCommandFormMappings parseador = new XmlCommandFormMappings(this);
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        // Turning off external general and parameter entities stops the parser from loading
	        // outside content referenced by the mappings document.
	        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser saxParser = spf.newSAXParser();

	        saxParser.parse(path, parseador);	

	    } catch (SAXParseException spe) {
		    System.out.println( "Error leyendo el fichero de elementos");
	
		    System.out.println ("\n** Parsing error"
				+ ", line " + spe.getLineNumber ()
				+ ", uri " + spe.getSystemId ());
	
		    System.out.println("   " + spe.getMessage () );
		
		    spe.printStackTrace();
	        
	    } catch (Exception e) {
		    System.out.println("Error leyendo el fichero de elementos" );
	        e.printStackTrace();
	      } 
    	
    } //end parsearFichero

    
    public SIIAForm getFormularioFromNombre(String nombreFormulario)
    {
    	// The name must have been registered through addFormulario; each call returns a new clone
    	// of the stored form.
    	SIIAForm formulario = 	(SIIAForm)formularios_nombre.get(nombreFormulario);
    	return (SIIAForm)formulario.clone();
    }
    
    
    public void addFormulario(SIIAForm formulario)
    {
    	// A form with the same name as an earlier one replaces it.
    	formularios_nombre.put(formulario.getNombre(), formulario);
    }
    

    public SIIAForm getFormularioFromComando(String nombreClaseComando, String accion)
    {
    	// Resolves in steps: the command by class name, then the form name its action declares,
    	// then the cloned form by that name.
    	CommandMetaData comando = getComando(nombreClaseComando);
    	String nombreFormulario = comando.getIdFormulario(accion);
    	
    	return getFormularioFromNombre(nombreFormulario);
    	
    } //end getFormularioFromComando
    

	public String getVistaForComando(String nombreClaseComando, String accion)
    {
		CommandMetaData comando = getComando(nombreClaseComando);
		return comando.getVista(accion);
    } //end getVistaForComando

	public String getAnchorVistaForComando(String nombreClaseComando, String accion)
    {
		CommandMetaData comando = getComando(nombreClaseComando);
		return comando.getAnchorVista(accion);
    } //end getAnchorVistaForComando
	
	
	public String getVistaErrorForComando(String nombreClaseComando, String accion)
	{
		CommandMetaData comando = getComando(nombreClaseComando);
		return comando.getVistaError(accion);
		
	} //end getVistaErrorForComando


	/**
	 * Indexes the command under its class name and under every action id it holds at this moment,
	 * so its actions must be added before this call; an action id already used by another command
	 * is reassigned to this one.
	 */
	public void addComando(CommandMetaData comando)
	{
		comandos_nombre.put(comando.getNombreClaseComando(), comando);
		
		Iterator acciones = comando.getAcciones();
		while (acciones.hasNext())
		{
			ActionMetaData actionMetaData = (ActionMetaData) acciones.next();
			comandos_accion.put(actionMetaData.getIdAction(), comando);
		}
		
	} //end addComando
	
	
	public CommandMetaData getComando(String nombreClaseComando)
	{
		return (CommandMetaData)comandos_nombre.get(nombreClaseComando);
	} // end getComando
	

	public String getNombreClaseComandoFromAction(String action)
	{
		
		// The action must belong to a registered command, since this reads the index built by
		// addComando.
		return ((CommandMetaData)comandos_accion.get(action)).getNombreClaseComando();
	}  // end getNombreClaseComandoFromAction


	
	public String getNextFaseExito(String nombreClaseComando, String action)
	{
		CommandMetaData comando = getComando(nombreClaseComando);
		return comando.getNextFaseExito(action);
	}  // end getNextFaseExito


	public String getNextFaseFracaso(String nombreClaseComando, String action)
	{
		CommandMetaData comando = getComando(nombreClaseComando);
		return comando.getNextFaseFracaso(action);
	} //end getNextFaseFracaso

	
	public static void main(String args[])
	{
		try {
			FileInputStream flujo = new FileInputStream("C:/proyectos/siiav1/siia_1/src/org/siia/aplicaciones/regadios/concesiones/mappings.xml");
			CommandFormMappings mapeos;
			mapeos = new CommandFormMappings(flujo);
			
			Iterator comandos = mapeos.comandos_nombre.values().iterator();
			while (comandos.hasNext())
			{
				comandos.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	} //end main
	
}//end CommandFormMappings
