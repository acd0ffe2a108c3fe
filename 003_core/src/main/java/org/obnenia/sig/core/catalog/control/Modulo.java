package org.obnenia.sig.core.catalog.control;

import java.util.Set;

/**
 * Funciones de una aplicación
 * Un módulo representa una función dentro de una aplicación
 *
 */
public class Modulo implements Comparable {

    private long id;
    private String nombre;
    private Set usuarios;
    private Set grupos;
    private Set moduloAplicaciones;

    /**
     * Devuelve el id de Módulo.
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna el id de Modulo
     * @param aId long
     */
    public void setId(long aId) {
        id = aId;
    }

    /**
     * Devuelve el nombre del Módulo
     * @return String
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Asigna el nombre del Módulo
     * @param aNombre String
     */
    public void setNombre(String aNombre) {
        nombre = aNombre;
    }

    /**
     * Devuelve los usuarios
     * @return Set
     */
    public Set getUsuarios() {
        return usuarios;
    }

    /**
     * Asigna el conjunto de usuarios
     * @param aUsuarios Set
     */
    public void setUsuarios(Set aUsuarios) {
        usuarios = aUsuarios;
    }

    /**
     * Devuelve un conjunto de grupos
     * @return Set
     */
    public Set getGrupos() {
        return grupos;
    }

    /**
     * Asigna un conjunto de grupos
     * @param aGrupos Set
     */
    public void setGrupos(Set aGrupos) {
        grupos = aGrupos;
    }

    /**
     * Devuelve un conjunto de AplicacionModulos
     * @return Set
     */
    public Set getModuloAplicaciones() {
        return moduloAplicaciones;
    }

    /**
     * Asigna un conjunto de AplicacionModulos
     * @param aModuloAplicaciones Set
     */
    public void setModuloAplicaciones(Set aModuloAplicaciones) {
        moduloAplicaciones = aModuloAplicaciones;
    }


    /**
     * Compara dos objetos módulos. Se considera iguales siempre y cuando
     * tengan el mismo nombre.
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
      if (! (o instanceof Modulo)) return false;
      Modulo l = (Modulo)o;
      return l.getNombre().equals(this.getNombre());
    }


  public int hashCode() {
     return 0;
    }

    /**
     * No implementado
     * @param arg0
     * @return 0
     */
        public int compareTo(Object arg0) {
            return 0;
        }

    /**
     * Define la representación de un Módulo como String y a partir del nombre.
     * @return String
     */
    public String toString(){
        return getNombre();
    }
}
