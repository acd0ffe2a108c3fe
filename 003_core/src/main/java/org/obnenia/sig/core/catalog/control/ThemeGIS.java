package org.obnenia.sig.core.catalog.control;

import com.vividsolutions.jts.geom.Envelope;

import java.util.Set;

import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.mapServer.context.MapServerContext;

/**
 * Una capa incluida en el visor. Una capa existe a nivel general. El tema es la capa en el contexto del visor.
 *
 */
public class ThemeGIS implements Comparable {
    private Long id;
    private Integer orden;
    private Integer ordenPick;
    private Boolean esEditable;
    private Boolean visible;
    private Boolean activo;
    private Layer layer;
    private Set simbolos;
    private SesionGis sesion;
    private Boolean esSeleccionable;

    /**
     * Devuelve el id del tema.
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * Asigna el id del tema.
     * @param aId Long
     */
    public void setId(Long aId) {
        id = aId;
    }

    /**
     * Devuelve el orden del tema dentro de una sesión.
     * @return El orden del tema dentro de una sesión.
     */
    public Integer getOrden() {
        return orden;
    }

    /**
     * Asigna un orden al tema. Se define el orden de elementos en una sesión.
     * @param aOrden El orden del tema dentro de una sesión.
     */
    public void setOrden(Integer aOrden) {
        orden = aOrden;
    }

    /**
     * Devuelve el orden para el proceso de selección espacial.
     * @return El orden para seleccionar entidades.
     */
    public Integer getOrdenPick() {
        return ordenPick;
    }

    /**
     * Asigna el orden para el proceso de selección espacial.
     *
     * @param aOrdenPick El orden para seleccionar entidades.
     */
    public void setOrdenPick(Integer aOrdenPick) {
        ordenPick = aOrdenPick;
    }

    /**
     * Indica si el tema es visible o no.
     * @return ¿el tema es visible o no?
     */
    public Boolean getVisible() {
        return visible;
    }

    /**
     * Establece la visibilidad del tema.
     * @param aVisible La visibilidad del tema.
     */
    public void setVisible(Boolean aVisible) {
        visible = aVisible;
    }

    /**
     * Indica si un tema es activo o no.
     * @return Boolean
     */
    public Boolean getActivo() {
        return activo;
    }


    /**
     * Establece si el tema es activo o no
     * @param aActivo Boolean
     */
    public void setActivo(Boolean aActivo) {
        activo = aActivo;
    }


    /**
     * Información asociada a la capa.
     * @return Información de capa.
     */
    public Layer getLayer() {
        return layer;
    }


    /**
     * Establece la información de la capa.
     * @param aLayer La información de la capa.
     */
    public void setLayer(Layer aLayer) {
        layer = aLayer;
    }


    /**
     * Devuelve los símbolos del tema.
     * @return Los símbolos del tema.
     */
    public Set getSimbolos() {
        return simbolos;
    }


    /**
     * Establece los símbolos del tema
     * @param aSimbolos Los símbolos del tema.
     */
    public void setSimbolos(Set aSimbolos) {
        simbolos = aSimbolos;
    }


    /**
     * Devuelve la sesión gis en que se muestra el tema.
     * @return La sesión GIS.
     */
    public SesionGis getSesion() {
        return sesion;
    }


    /**
     *  Establece la sesión gis en que se muestra el tema.
     * @param aSesion La sesión GIS.
     */
    public void setSesion(SesionGis aSesion) {
        sesion = aSesion;
    }


    /**
     * Establece una igualdad entre otro ThemeGis utilizando la
     * sesión, símbolos y capa
     * @param o The other object.
     * @return true o false según la igualdad.
     */
    public boolean equals(Object o) {
      if (! (o instanceof ThemeGIS)) return false;
      ThemeGIS l = (ThemeGIS)o;
      if(l.getSesion().equals(this.getSesion()) &&
         (l.getSimbolos() == null ? this.getSimbolos() == null : l.getSimbolos().equals(this.getSimbolos())) && l.getLayer().equals(this.getLayer()))
             return true;
      else return false;
    }

    public int hashCode() {
     return 0;
    }


    /**
     * Permite ordenar los temas según el orden de selección.
     * @param object Objeto ThemeGIS que será comparado.
     * @return int
     */
    public int compareTo(Object object) {
        if (object instanceof ThemeGIS) {
            ThemeGIS tema = (ThemeGIS)object;
            if (tema.getOrdenPick().equals(this.getOrdenPick())) {
                return 0;
            }
            else {
                if(getOrdenPick().intValue() > tema.getOrdenPick().intValue() ){
                    return 1;
                }
                else{
                    return -1;
                }
            }
        }
        else {
            return -1;
        }
    }


    /**
     * Indica si es o no editable
     * @return Boolean
     */
    public Boolean getEsEditable() {
        return esEditable;
    }


    /**
     * Asigna si el tema es o no editable.
     * @param esEditable Boolean
     */
    public void setEsEditable(Boolean esEditable) {
        this.esEditable = esEditable;
    }


    /**
     * Método que comprueba si el tema es seleccionable o no.
     * @return Boolean
     */
    public Boolean getEsSeleccionable() {
        return esSeleccionable;
    }


    /**
     * Método que permite asignar el valor seleccionable.
     * @param esSeleccionable Boolean
     */
    public void setEsSeleccionable(Boolean esSeleccionable) {
        this.esSeleccionable = esSeleccionable;
    }

    /**
     * Método que permite comprobar si el tema es visible dentro de una escala.
     * @param scale double
     * @return boolean
     */
    public boolean isVisibleInScale(double scale) {
        return getLayer().isVisibleInScale(scale);
    }

    /**
     * No implementado.
     * @param envelope Envelope
     * @return boolean
     */
    public boolean isVisible(Envelope envelope){
        MapServerContext contexto = MapServerContext.getInstance();
        contexto.getLayer(this.getLayer().getNombre() );
        return false;
    }

    /**
     * Método que indica si el tema es consultable. (delegado)
     * @param scale
     * @return boolean
     */
    public boolean isConsultable(double scale) {
        return getLayer().isConsultable(scale);
    }
}
