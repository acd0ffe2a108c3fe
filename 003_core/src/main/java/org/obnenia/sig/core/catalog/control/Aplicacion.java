package org.obnenia.sig.core.catalog.control;

import java.util.Set;

/**
 * Una aplicación contiene información general acerca de una aplicación:
 * Nombre, descripción y orden.
 *
 */
public class Aplicacion implements Comparable {
    private Long id;
    private String nombre;
    private String descripcion;
    private Integer orden;
    private Set aplicacionModulos;
    private Set aplicacionUsuarios;
    private Set layers;
    private Set gruposLogicos;

    /**
        * Devuelve el id de Aplicación
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * Asigna el id de Aplicación
     * @param aId Long
     */
    public void setId(Long aId) {
        id = aId;
    }

    /**
     *  Devuelve el nombre de una Aplicación
     * @return String
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Asigna el nombre a una Aplicación
     * @param aNombre String
     */
    public void setNombre(String aNombre) {
        nombre = aNombre;
    }

    /**
     * Devuelve la descripción de una Aplicación
     * @return String
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Asigna la descripción a una Aplicación
     * @param aDescripcion String
     */
    public void setDescripcion(String aDescripcion) {
        descripcion = aDescripcion;
    }

    /**
     * Devuelve el orden de una Aplicación
     * @return Integer
     */
    public Integer getOrden() {
        return orden;
    }

    /**
     * Asigna el orden de una Aplicación
     * @param aOrden Integer
     */
    public void setOrden(Integer aOrden) {
        orden = aOrden;
    }

    /**
     * Devuelve el conjunto de Aplicación que mantiene con Modulo
     * @return Set
     */
    public Set getAplicacionModulos() {
        return aplicacionModulos;
    }

    /**
     * Asgina una conjunto de Aplicación-Modulo.
     * @param aAplicacionModulos Set
     */
    public void setAplicacionModulos(Set aAplicacionModulos) {
        aplicacionModulos = aAplicacionModulos;
    }

    /**
     * Devuelve el conjunto de Aplicacion-Usuario.
     * @return Aplicación-Usuario
     */
    public Set getAplicacionUsuarios() {
        return aplicacionUsuarios;
    }


    /**
     * Asigna el conjunto de Aplicación-Usuario.
     * @param aAplicacionUsuarios
     */
    public void setAplicacionUsuarios(Set aAplicacionUsuarios) {
        aplicacionUsuarios = aAplicacionUsuarios;
    }

    /**
     * Compara dos Aplicación.
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
      if (! (o instanceof Aplicacion)) return false;
      Aplicacion l = (Aplicacion)o;
      return l.getNombre().equals(this.getNombre());
    }


  public int hashCode() {
     return 0;
    }


    /**
     * No implementado.
     * @param arg0
     * @return 0
     */
    public int compareTo(Object arg0) {
        return 0;
    }

    /**
     * Devuelve el conjunto de capas.
     * @return Set
     */
    public Set getLayers() {
        return layers;
    }


    /**
     * Asigna el conjunto de capas.
     * @param layers Set
     */
    public void setLayers(Set layers) {
        this.layers = layers;
    }

    /**
     * Devuelve el conjunto de grupos lógicos de la aplicación
     * @return Set
     */
    public Set getGruposLogicos() {
        return gruposLogicos;
    }

    /**
     * Asigna el conjunto de grupos lógicos.
     * @param gruposLogicos Set
     */
    public void setGruposLogicos(Set gruposLogicos) {
        this.gruposLogicos = gruposLogicos;
    }

    /**
     * Define la representación de una Aplicación como String y a partir del nombre.
     * @return String
     */
    public String toString(){
        return getNombre();
    }


}
