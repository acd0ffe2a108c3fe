package org.obnenia.sig.core.catalog.control;

import java.util.Set;

/**
 * Cada usuario debe utilizar una aplicación. Cada sesión se crea a partir de una aplicación.
 * Un usuario puede utilizar varias aplicaciones. Un usuario puede definir el orden o modificar
 * las preferencias dentro de una aplicación.
 *
 */
public class Usuario_Aplicacion {
    private long id;
    private boolean l_usuario_por_defecto;
    private Usuario usuario;
    private Aplicacion aplicacion;
    private Set sesiones;

    /**
     * Devuelve el id de Usuario_Aplicacion.
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna el id de Usuario_Aplicación.
     * @param aId long
     */
    public void setId(long aId) {
        id = aId;
    }

    /**
     * Indica si una aplicación es o no la aplicación por defecto de un
     * usuario.
     * @return boolean La propiedad "la aplicación es la aplicación por defecto de un usuario".
     */
    public boolean getL_usuario_por_defecto() {
        return l_usuario_por_defecto;
    }

    /**
     *  Asigna una aplicación por defecto al usuario.
     * @param aL_usuario_por_defecto boolean
     */
    public void setL_usuario_por_defecto(boolean aL_usuario_por_defecto) {
        l_usuario_por_defecto = aL_usuario_por_defecto;
    }

    /**
     * Devuelve un usuario.
     * @return Usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Asigna un usuario.
     * @param aUsuario Usuario
     */
    public void setUsuario(Usuario aUsuario) {
        usuario = aUsuario;
    }

    /**
     * Devuelve una aplicación.
     * @return Aplicacion
     */
    public Aplicacion getAplicacion() {
        return aplicacion;
    }

    /**
     * Asigna una aplicación
     * @param aAplicacion Aplicacion
     */
    public void setAplicacion(Aplicacion aAplicacion) {
        aplicacion = aAplicacion;
    }

    /**
     * Devuelve el conjunto de sesiones
     * @return Set
     */
    public Set getSesiones() {
        return sesiones;
    }

    /**
     * Asigna un conjunto de sesiones.
     * @param aSesiones Set
     */
    public void setSesiones(Set aSesiones) {
        sesiones = aSesiones;
    }

     /**
     * Establece la igualdad de dos objetos Usuario_Aplicacion a partir del
     * usuario y la aplicación.
     * @param o Usuario_Aplicacion
     * @return boolean
     */
    public boolean equals(Object o) {
      if (! (o instanceof Usuario_Aplicacion)) return false;
      Usuario_Aplicacion l = (Usuario_Aplicacion)o;
      if(l.getUsuario().equals(this.getUsuario()) &&l.getAplicacion().equals(this.getAplicacion()))
          return true;
      else return false;
    }

    public int hashCode() {
     return 0;
    }
}
