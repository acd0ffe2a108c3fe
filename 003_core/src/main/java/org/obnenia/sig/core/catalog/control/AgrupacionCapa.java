package org.obnenia.sig.core.catalog.control;

import java.util.Set;

/**
 * Agrupación lógica de capas
 *
 */
public class AgrupacionCapa {
    private long id;
    private String nombre;
    private String descripcion;
    private Set layers;

    /**
     * Devuelve el id del tema o agrupación de capas.
     * @return El id del tema.
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna un id al tema.
     * @param aId El id del tema.
     */
    public void setId(long aId) {
        id = aId;
    }

    /**
     * Devuelve el nombre del tema.
     * @return El nombre del tema.
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Asigna el nombre del tema.
     * @param aNombre El nombre del tema.
     */
    public void setNombre(String aNombre) {
        nombre = aNombre;
    }

    /**
     * Devuelve la descripción del tema.
     * @return La descripción del tema.
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
    * Asigna la descripción del tema.
    * @param aDescripcion La descripción del tema.
    */
    public void setDescripcion(String aDescripcion) {
        descripcion = aDescripcion;
    }

    /**
     * Devuelve las capas que forman parte del tema.
     * @return Capas que forman parte del tema
     */
    public Set getLayers() {
        return layers;
    }


    /**
     * Asigna las capas que forman parte del tema
     * @param aLayers Capas que forman parte del tema
     */
    public void setLayers(Set aLayers) {
        layers = aLayers;
    }


    /**
     * Establece una igualdad lógica con otro tema. La igualdad se
     * comprueba por su nombre.
     * @param o
     * @return true o false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AgrupacionCapa))
            return false;
        AgrupacionCapa l = (AgrupacionCapa) o;
        return l.getNombre().equals(this.getNombre());
    }

    public int hashCode() {
        return 0;
    }


    /**
     * Define la representación de una AgrupacionCapa como String a partir del nombre.
     * @return String
     */
    public String toString() {
        return nombre;
    }
}
