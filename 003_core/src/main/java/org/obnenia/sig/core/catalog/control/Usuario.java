package org.obnenia.sig.core.catalog.control;

import java.util.Set;

/**
 * Un usuario es cada una de las personas que pueden utilizar una aplicación.
 * Con un usuario, el explorador gráfico puede crear una sesión con una
 * aplicación previamente asociada al usuario.
 *
 */
public class Usuario implements Comparable {
    private long id;
    private String login;
    private String password;
    private String email;
    private boolean administrador;
    private String nombre;
    private String apellido_1;
    private String apellido_2;
    private Set modulos;
    private Set usuarioLayers;
    private Set gruposLogicos;
    private Set usuarioAplicaciones;

    /**
     * Devuelve el id del usuario.
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna el id del usuario.
     * @param aId long
     */
    public void setId(long aId) {
        id = aId;
    }

    /**
     * Devuelve el login del usuario.
     * @return String
     */
    public String getLogin() {
        return login;
    }

    /**
     * Asigna una login al usuario.
     * @param aLogin String
     */
    public void setLogin(String aLogin) {
        login = aLogin;
    }

    /**
     *  Devuelve la password del usuario.
     * @return String
     */
    public String getPassword() {
        return password;
    }

    /**
     * Asigna una password al usuario
     * @param aPassword String
     */
    public void setPassword(String aPassword) {
        password = aPassword;
    }

    /**
     * Devuelve el email del usuario
     * @return String
     */
    public String getEmail() {
        return email;
    }

    /**
     * Asigna un email al usuario.
     * @param aEmail String
     */
    public void setEmail(String aEmail) {
        email = aEmail;
    }

    /**
     * Determina si el usuario es o no administrador.
     * @return true o false según el nivel de privilegios del usuario.
     */
    public boolean getAdministrador() {
        return administrador;
    }

    /**
     * Establece si es o no administrador.
     * @param aAdministrador el nivel de privilegios.
     */
    public void setAdministrador(boolean aAdministrador) {
        administrador = aAdministrador;
    }

    /**
     * Devuelve el nombre del usuario.
     * @return String
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Asigna un nombre al usuario.
     * @param aNombre String
     */
    public void setNombre(String aNombre) {
        nombre = aNombre;
    }

    /**
     * Devuelve el primer apellido de un usuario.
     * @return String
     */
    public String getApellido_1() {
        return apellido_1;
    }

    /**
     * Asigna el primer apellido de un usuario.
     * @param aApellido_1 String
     */
    public void setApellido_1(String aApellido_1) {
        apellido_1 = aApellido_1;
    }

    /**
     * Devuelve el segundo apellido de un usuario.
     * @return String
     */
    public String getApellido_2() {
        return apellido_2;
    }

    /**
     * Asigna el segundo apellido de un usuario.
     * @param aApellido_2 String
     */
    public void setApellido_2(String aApellido_2) {
        apellido_2 = aApellido_2;
    }

    /**
     * Devuelve el conjunto de módulos del usuario.
     * @return Set
     */
    public Set getModulos() {
        return modulos;
    }

    /**
     * Asigna el conjunto de módulos.
     * @param aModulos Set
     */
    public void setModulos(Set aModulos) {
        modulos = aModulos;
    }

    /**
     * Devuelve el conjunto de capas del usuario.
     * @return Set
     */
    public Set getUsuarioLayers() {
        return usuarioLayers;
    }


    /**
     * Asigna el conjunto de capas del usuario.
     * @param aUsuarioLayers Set
     */
    public void setUsuarioLayers(Set aUsuarioLayers) {
        usuarioLayers = aUsuarioLayers;
    }


    /**
     * Devuelve el conjunto de instancias de GrupoLogico del usuario.
     * @return Set
     */
    public Set getGruposLogicos() {
        return gruposLogicos;
    }


    /**
     * Asigna el conjunto de instancias de GrupoLogico del usuario.
     * @param aGruposLogicos Set
     */
    public void setGruposLogicos(Set aGruposLogicos) {
        gruposLogicos = aGruposLogicos;
    }

    /**
     * Devuelve el conjunto de instancias de Usuario_Aplicacion.
     * @return Set
     */
    public Set getUsuarioAplicaciones() {
        return usuarioAplicaciones;
    }


    /**
     * Asigna el conjunto de instancias de Usuario_Aplicacion.
     * @param aUsuarioAplicaciones Set
     */
    public void setUsuarioAplicaciones(Set aUsuarioAplicaciones) {
        usuarioAplicaciones = aUsuarioAplicaciones;
    }


    /**
     * Establece la igualdad entre dos usuarios. La login tiene
     * que ser igual.
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
      if (! (o instanceof Usuario)) return false;
      Usuario l = (Usuario)o;
      return l.getLogin().equals(this.getLogin());
    }

   public int hashCode() {
     return 0;
    }

    /**
     * No implementado.
     * @param arg0 Object
     * @return 0
     */
        public int compareTo(Object arg0) {
            return 0;
    }

    /**
     * Define la representación de un Usuario como String y a partir del nombre.
     * @return String
     */
    public String toString(){
        return getNombre();
    }
}
