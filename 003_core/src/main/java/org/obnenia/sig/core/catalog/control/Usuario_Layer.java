/*
 * Holds one user's assignment to a layer, with active and visible flags; two assignments are equal
 * when they refer to equal users and equal layers, whatever their id or flags.
 */
package org.obnenia.sig.core.catalog.control;

import org.obnenia.sig.core.catalog.geodatabase.Layer;

/**
 * Esta clase representa la capa asignada a un Usuario
 */
public class Usuario_Layer {

    private long id;
    private boolean es_activa;
    private boolean es_visible;
    private Layer layer;
    private Usuario Usuario;

    public Usuario_Layer() {
    }

    public long getId () {
        return id;
    }

    public void setId (long aId) {
        id = aId;
    }

    public boolean getEs_activa () {
        return es_activa;
    }

    public void setEs_activa (boolean aEs_activa) {
        es_activa = aEs_activa;
    }

    public boolean getEs_visible () {
        return es_visible;
    }

    public void setEs_visible (boolean aEs_visible) {
        es_visible = aEs_visible;
    }

    public Layer getLayer () {
        return layer;
    }

    public void setLayer (Layer aLayer) {
        layer = aLayer;
    }

    public Usuario getUsuario () {
        return Usuario;
    }

    public void setUsuario (Usuario aUsuario) {
        Usuario = aUsuario;
    }

    /**
     * Both objects must have a non-null user and layer, because equals is called on them directly;
     * the id and the two flags play no part in the result.
     */
    public boolean equals(Object o){
	if(!(o instanceof Usuario_Layer))
	    return false;
	Usuario_Layer l=(Usuario_Layer)o;
	if(l.getUsuario().equals(this.getUsuario()) && l.getLayer().equals(this.getLayer()))
	    return true;
	else
	    return false;
    } 
  
    /**
     * Every instance hashes to 0, which stays consistent with equals because equal objects always
     * share that value.
     */
    public int hashCode(){
	return 0;
    }		

}
