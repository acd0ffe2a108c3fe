package org.obnenia.sig.core.catalog.control;

/**
 * Especialización de un aplicación para representar aplicaciones pesadas.
 *
 */
public class AplicacionPesada extends Aplicacion {

    private String contextClassName;

    /**
     * Devuelve el nombre de la clase contexto que debe usarse para generar el
     * contexto a partir del objeto Aplicación.
     * @return String
     */
    public String getContextClassName() {
        return contextClassName;
    }

    /**
     * Asigna el nombre de clase contexto que debe usarse.
     * @param contextClassName String
     */
    public void setContextClassName(String contextClassName) {
        this.contextClassName = contextClassName;
    }
}
