package org.obnenia.sig.core.catalog.control;

/**
 * Esta clase se utiliza para cargar y seleccionar según el tipo de modulo seleccionado, los componentes que aparecen
 * en un explorador gráfico.
 *
 */
public class Aplicacion_Modulo implements Comparable {

    /**
     * La clave primaria
     */
    private long id;

    /**
     * Entero que especifica el orden del elemento
     */
    private int n_orden;

    /**
     * Clave foránea a la tabla módulos. Cada módulo describe una función de la aplicación
     */
    private Modulo modulo;

    /**
     * Clave foránea a la tabla aplicaciones
     */
    private Aplicacion aplicacion;

    /**
     * Si es true se añade un separador encima del componente de acción
     */
    private Boolean addSeparator;

    /**
     * Devuelve la clave primaria.
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna la clave primaria.
     * @param aId long
     */
    public void setId(long aId) {
        id = aId;
    }

    /**
     * Devuelve el entero que especifica el orden del elemento.
     * @return int
     */
    public int getN_orden() {
        return n_orden;
    }

    /**
     * Asigna el entero que especifica el orden del elemento.
     * @param aN_orden int
     */
    public void setN_orden(int aN_orden) {
        n_orden = aN_orden;
    }

    /**
     * Devuelve la clave foránea a la tabla módulos. Cada módulo describe una función de la aplicación
     * @return Modulo
     */
    public Modulo getModulo() {
        return modulo;
    }

    /**
     * Asigna la clave foránea a la tabla módulos. Cada módulo describe una función de a aplicación.
     * @param aModulo Modulo
     */
    public void setModulo(Modulo aModulo) {
        modulo = aModulo;
    }

    /**
     * Devuelve la clave foránea a tabla aplicaciones.
     * @return Aplicacion
     */
    public Aplicacion getAplicacion() {
        return aplicacion;
    }

    /**
     * Asigna la clave foránea a la tabla aplicaciones.
     * @param aAplicacion Aplicación
     */
    public void setAplicacion(Aplicacion aAplicacion) {
        aplicacion = aAplicacion;
    }


    /**
  * Compara las igualdades que se establecen entre Aplicación-Módulo.
     * @param o Object con los atributos de Aplicación-Módulo.
     * @return boolean, true o false.
     */
    public boolean equals(Object o) {
      if (! (o instanceof Aplicacion_Modulo)) return false;
      Aplicacion_Modulo l = (Aplicacion_Modulo)o;
      if(l.getModulo().equals(this.getModulo()) && l.getAplicacion().equals(this.getAplicacion()))
          return true;
      else return false;
    }

    /**
     *
     * @return 0
     */
    public int hashCode() {
        return 0;
    }


    /**
     * Método utilizado para ordenar
     * Permite ordenar los objetos Aplicación-Módulo según el atributo
     * n_orden (número de orden)
     * Retorna un 1 si el número de orden del objeto que invoca a este
     * método es mayor que el de object
     * Retorna un 0 si los números de orden son iguales
     * Retorna un -1 en otro caso
     *
     * @param object Objeto que será comparado con la instancia invocada.
     * @return int
     */
    public int compareTo(Object object) {
        if (object instanceof Aplicacion_Modulo) {
            Aplicacion_Modulo apl = (Aplicacion_Modulo)object;
            if (apl.getN_orden() == this.getN_orden()) {
                return 0;
            }
            else {
                if( this.getN_orden()  > apl.getN_orden()) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
        }
        else {
            return -1;
        }
    }


    /**
     * Devuelve el valor de addSeparator, si es true habrá un separador encima del componente de acción.
     * @return Boolean
     */
    public Boolean getAddSeparator() {
        return addSeparator;
    }


    /**
     * Asigna el valor true o false para indicar si habrá o no un separador encima del componente de acción.
     * @param addSeparator Boolean
     */
    public void setAddSeparator(Boolean addSeparator) {
        this.addSeparator = addSeparator;
    }
}
