package org.obnenia.sig.core.catalog.control;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * Contexto del mapa según la configuración establecida por el usuario. Por ejemplo,
 * si el usuario crea un tema, el contexto del mapa cambia.
 *
 */
public class SesionGis {
    private Long id;
    private Date  startDate;
    private Date  lastDate;
    private Usuario_Aplicacion usuarioAplicacion;
    private Set temas;
    private ThemeGIS[] temasOrdenados;
    private Double xmin;
    private Double ymin;
    private Double xmax;
    private Double ymax;
    private Double xMinFullExtent;
    private Double yMinFullExtent;
    private Double xMaxFullExtent;
    private Double yMaxFullExtent;
    private ArrayList modulos;
    private Double xMaxAnt;
    private Double yMaxAnt;
    private Double xMinAnt;
    private Double yMinAnt;
    private String nameSession;
    private String descSession;
    private String applicationName;


    /**
     * Devuelve el nombre de la aplicación.
     * @return String
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Asigna el nombre de la aplicación.
     * @param applicationName String
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Devuelve la clave primaria de SesionGis
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * Establece la clave primaria de SesionGis
     * @param aId Long
     */
    public void setId(Long aId) {
        id = aId;
    }

    /**
     * Devuelve la fecha de comienzo de la sesión.
     * @return Date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Asigna la fecha de comienzo de una sesión.
     * @param aStartDate Date
     */
    public void setStartDate(Date aStartDate) {
        startDate = aStartDate;
    }

    /**
     * Devuelve la última fecha de una sesión.
     * @return Date
     */
    public Date getLastDate() {
        return lastDate;
    }

    /**
     * Asigna la última fecha de la sesión.
     * @param aLastDate Date
     */
    public void setLastDate(Date aLastDate) {
        lastDate = aLastDate;
    }

    /**
     * Devuelve la tabla intermedia Aplicacion-Usuario
     * @return Usuario_Aplicacion
     */
    public Usuario_Aplicacion getUsuarioAplicacion() {
        return usuarioAplicacion;
    }

    /**
     * Asigna la tabla intermedia Aplicacion-Usuario
     * @param aUsuarioAplicacion Usuario_Aplicacion
     */
    public void setUsuarioAplicacion(Usuario_Aplicacion aUsuarioAplicacion) {
        usuarioAplicacion = aUsuarioAplicacion;
    }

    /**
     * Devuelve el conjunto de temas de la sesión.
     * @return Set
     */
    public Set getTemas() {
        return temas;
    }


    /**
     * Asigna un conjunto de elementos Theme.
     * @param aTemas Set
     */
    public void setTemas(Set aTemas) {
        temas = aTemas;
    }


    /**
     * Establece la igualdad de dos objetos SesionGis a partir de fechas,
     * coordenadas del extent y relaciones con otras tablas.
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
      if (! (o instanceof SesionGis)) return false;
      SesionGis l = (SesionGis)o;
      if(l.getId() != null && this.getId() != null) {
        if(l.getStartDate().equals(this.getStartDate()) &&
            l.getUsuarioAplicacion().equals(this.getUsuarioAplicacion()) &&
            l.getLastDate().equals(this.getLastDate()) &&
            l.getXmax().equals(this.getXmax()) &&
            l.getXmin().equals(this.getXmin()) &&
            l.getYmin().equals(this.getYmin()) &&
            l.getYmax().equals(this.getYmax())) return true;
        else return false;
      }
      else return false;
    }

    public int hashCode() {
     return 0;
    }

    /**
     * Devuelve la coordenada x mínima del extent de una sesión.
     * @return Double
     */
    public Double getXmin() {
        return xmin;
    }

    /**
     * Asigna la coordenada X mínima del extent actual de una sesión.
     * @param xmin Double
     */
    public void setXmin(Double xmin) {
        if(this.xmin ==null)
            xMinAnt = xmin;
        else
            xMinAnt = this.xmin;
        this.xmin = xmin;
    }

    /**
     * Devuelve la coordenada Y mínima del extent de una sesión.
     * @return Double
     */
    public Double getYmin() {
        return ymin;
    }

    /**
     * Asigna la coordenada Y mínima del extent actual de una sesión.
     * @param ymin Double
     */
    public void setYmin(Double ymin) {
        if(this.ymin ==null)
            yMinAnt = ymin;
        else
            yMinAnt = this.ymin;
        this.ymin = ymin;

    }

    /**
     * Devuelve la coordenada X máxima del extent de una sesión.
     * @return Double
     */
    public Double getXmax() {
        return xmax;
    }

    /**
     * Asigna la coordenada X máxima del extent de una sesión.
     * @param xmax Double
     */
    public void setXmax(Double xmax) {
        if(this.xmax ==null)
            xMaxAnt = xmax;
        else
            xMaxAnt = this.xmax;
        this.xmax = xmax;

    }

    /**
     * Devuelve la coordenada Y máxima del extent de una sesión.
     * @return Double
     */
    public Double getYmax() {
        return ymax;
    }

    /**
     * Asigna la coordenada Y máxima del extent de una sesión.
     * @param ymax Double
     */
    public void setYmax(Double ymax) {
        if(this.ymax ==null)
            yMaxAnt = ymax;
        else
            yMaxAnt = this.ymax;
        this.ymax = ymax;
    }

    /**
     * Devuelve el conjunto de temas ordenados. Se especifica el orden de elementos.
     * @return ThemeGIS[]
     */
    public ThemeGIS[] getTemasOrdenados() {
        return temasOrdenados;
    }


    /**
     * Asigna los temas que muestra una sesión ordenados.
     * @param temasOrdenados ThemeGIS[]
     */
    public void setTemasOrdenados(ThemeGIS[] temasOrdenados) {
        this.temasOrdenados = temasOrdenados;
    }


    /**
     * Devuelve un ArrayList de módulos de la sesión.
     * @return ArrayList
     */
    public ArrayList getModulos() {
        return modulos;
    }


    /**
     * Asigna un conjunto de módulos.
     * @param modulos ArrayList
     */
    public void setModulos(ArrayList modulos) {
        this.modulos = modulos;
    }

    /**
     * Devuelve la máxima coordendada en X del extent antes del último cambio en éste.
     * @return Double
     */
    public Double getXMaxAnt() {
        return xMaxAnt;
    }

    /**
     * Devuelve la máxima coordendada en Y del extent antes del último cambio en éste.
     * @return Double
     */
    public Double getYMaxAnt() {
        return yMaxAnt;
    }

    /**
     * Devuelve la mínima coordendada en X del extent antes del último cambio en éste.
     * @return Double
     */
    public Double getXMinAnt() {
        return xMinAnt;
    }

    /**
     * Devuelve la mínima coordendada en Y del extent antes del último cambio en éste.
     * @return Double
     */
    public Double getYMinAnt() {
        return yMinAnt;
    }

    /**
     * Devuelve la máxima coordendada en X del extent completo.
     * @return Double
     */
    public Double getXMaxFullExtent() {
        return xMaxFullExtent;
    }

    /**
     * Devuelve la mínima coordendada en X del extent completo.
     * @return Double
     */
    public Double getXMinFullExtent() {
        return xMinFullExtent;
    }

    /**
     * Devuelve la máxima coordendada en Y del extent completo.
     * @return Double
     */
    public Double getYMaxFullExtent() {
        return yMaxFullExtent;
    }

    /**
     * Devuelve la mínima coordendada en Y del extent completo.
     * @return Double
     */
    public Double getYMinFullExtent() {
        return yMinFullExtent;
    }

    /**
     * Asigna la máxima coordendada en X del extent completo.
     * @param xMaxFullExtent Double
     */
    public void setXMaxFullExtent(Double xMaxFullExtent) {
        this.xMaxFullExtent = xMaxFullExtent;
    }

    /**
     * Asigna la mínima coordendada en X del extent completo.
     * @param xMinFullExtent Double
     */
    public void setXMinFullExtent(Double xMinFullExtent) {
        this.xMinFullExtent = xMinFullExtent;
    }

    /**
     * Asigna la máxima coordendada en Y del extent completo.
     * @param yMaxFullExtent Double
      */
    public void setYMaxFullExtent(Double yMaxFullExtent) {
        this.yMaxFullExtent = yMaxFullExtent;
    }

    /**
     * Asigna la mínima coordendada en Y del extent completo.
     * @param yMinFullExtent Double
     */
    public void setYMinFullExtent(Double yMinFullExtent) {
        this.yMinFullExtent = yMinFullExtent;
    }

    /**
     * Devuelve el nombre de sesión.
     * @return String
     */
    public String getNameSession() {
        return nameSession;
    }

    /**
     * Asigna el nombre de sesión.
     * @param nameSession String
     */
    public void setNameSession(String nameSession) {
        this.nameSession = nameSession;
    }

    /**
     * Devuelve la descripción de la sesión.
     * @return String
     */
    public String getDescSession() {
        return descSession;
    }

    /**
     * Asigna la descripción de la sesión.
     * @param descSession String
     */
    public void setDescSession(String descSession) {
        this.descSession = descSession;
    }

    /**
     * Asigna la mínima coordendada en Y del extent antes del último cambio en éste.
     * @param yMinAnt Double
     */
    public void setYMinAnt(Double yMinAnt) {
        this.yMinAnt = yMinAnt;
    }

    /**
     * Asigna la mínima coordendada en X del extent antes del último cambio en éste.
     * @param xMinAnt Double
     */
    public void setXMinAnt(Double xMinAnt) {
        this.xMinAnt = xMinAnt;
    }

    /**
     * Asigna la máxima coordendada en Y del extent antes del último cambio en éste.
     * @param yMaxAnt Double
     */
    public void setYMaxAnt(Double yMaxAnt) {
        this.yMaxAnt = yMaxAnt;
    }


    /**
     * Asigna la máxima coordendada en X del extent antes del último cambio en éste.
     * @param xMaxAnt Double
     */
    public void setXMaxAnt(Double xMaxAnt) {
        this.xMaxAnt = xMaxAnt;
    }
}
