package org.obnenia.sig.core.catalog.control;

import org.obnenia.sig.core.catalog.geodatabase.Layer;

/**
 * Información acerca de las capas de una aplicación. Indica si las capas
 * son o no editables o seleccionables.
 *
 */
public class AplicacionLayer {
    private Aplicacion aplicacion;
    private Layer layer;
    private Boolean editable;
    private Long id;
    private Boolean seleccionable;

    /**
     * Devuelve la aplicación del par (Aplicación-Capa)
     * @return Aplicacion
     */
    public Aplicacion getAplicacion() {
        return aplicacion;
    }

    /**
     * Asigna la aplicación del par (Aplicación-Capa)
     * @param aplicacion Aplicacion
     */
    public void setAplicacion(Aplicacion aplicacion) {
        this.aplicacion = aplicacion;
    }

    /**
     * Devuelve la capa del par (Aplicación-Capa)
     * @return Layer
     */
    public Layer getLayer() {
        return layer;
    }

    /**
     * Asigna la capa del par (Aplicación-Capa)
     * @param layer Layer
     */
    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    /**
     * Devuelve true o false si una capa es o no editable
     * @return Boolean
     */
    public Boolean getEditable() {
        return editable;
    }

    /**
     * Asigna true o false si una capa es o no editable
     * @param editable Boolean
     */
    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    /**
     * Devuelve el id de Aplicación-Capa
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * Asigna el id de Aplicación-Capa
     * @param id Long
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Devuelve true o false si es seleccionable una capa de una Aplicación
     * @return Boolean
     */
    public Boolean getSeleccionable() {
        return seleccionable;
    }

    /**
     * Asigna el valor true o false para indicar si es seleccionable una
     * capa de una Aplicación
     * @param seleccionable Boolean
     */
    public void setSeleccionable(Boolean seleccionable) {
        this.seleccionable = seleccionable;
    }
    /**
     * Compara dos objetos AplicacionLayer por su capa y su aplicación
     *
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
      // Equality depends only on the layer and the application; id, editable and seleccionable are
      // ignored, so a HashSet keeps just one entry per pair whatever its flags. instanceof is
      // false for null, so equals(null) returns false.
      if (! (o instanceof AplicacionLayer)) return false;
      AplicacionLayer l = (AplicacionLayer)o;
      if(l.getLayer().equals(this.getLayer()) && l.getAplicacion().equals(this.getAplicacion()))
        return true;
      else return false;
    }

    /**
     * Calcula el hash a partir de la capa y la aplicación, coherente con equals
     *
     * @return int
     */
    public int hashCode() {
      // Uses the same two fields as equals, so equal objects get equal hashes; a null field counts
      // as 0. For example, a layer hash of 2 and an application hash of 5 give 31*2+5 = 67.
      int h = (layer == null) ? 0 : layer.hashCode();
      return 31 * h + ((aplicacion == null) ? 0 : aplicacion.hashCode());
    }
}
