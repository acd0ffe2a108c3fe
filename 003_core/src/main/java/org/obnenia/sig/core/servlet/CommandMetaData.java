/*
 * Groups the action metadata of one command class, keyed by action id. It answers per-action
 * questions by looking up the ActionMetaData and delegating to it: the view, error view, anchor,
 * form id and next phase on success or failure.
 */
package org.obnenia.sig.core.servlet;

import java.util.HashMap;
import java.util.Iterator;

public class CommandMetaData 
{

    private String nombreClaseComando;
    
    /*
     * tabla hash que contiene las acciones. 
     * la clave es el identificador de la accion y el valor es el action
     */
    private HashMap acciones_nombre;
    
    public CommandMetaData(String nombreClaseComando)
    {
    	this.nombreClaseComando = nombreClaseComando;
    	acciones_nombre = new HashMap();
    } //end CommandMetaData


    public String getNombreClaseComando()
    {
    	return this.nombreClaseComando;
    }

    /**
     * Adding an action whose id is already present replaces the earlier one.
     */
    public void addAction(ActionMetaData action)
    {
    	acciones_nombre.put(action.getIdAction(), action);
    }
    

    /**
     * Every per-action getter here expects the id to have been added through addAction before it
     * is called.
     */
    public String getVista(String accion)
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
    	return action.getVista();
    } //end getVista

    
    public String getAnchorVista(String accion)
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
    	return action.getAnchorVista();
    } //end getAnchorVista
    
    
    public String getVistaError(String accion)
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
        return action.getVistaFracaso();
    } //end getVistaError
    
    
    public String getIdFormulario(String accion) 
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
    	return action.getIdFormulario();
    }
    
    
    public String getNextFaseExito(String accion)
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
    	return action.getNextFaseExito();
    } //end getNextFaseExito

    
    
    public String getNextFaseFracaso(String accion)
    {
    	ActionMetaData action =(ActionMetaData) acciones_nombre.get(accion);
    	return action.getNextFaseFracaso();
    } //end getNextFaseFracaso
    
    
    /**
     * The iterator walks the live values of the table in no fixed order;
     * CommandFormMappings.addComando uses it to index each action id.
     */
    public Iterator getAcciones()
    {
    	return acciones_nombre.values().iterator();
    }
    
}
