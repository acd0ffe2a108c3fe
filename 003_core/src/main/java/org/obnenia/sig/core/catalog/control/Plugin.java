package org.obnenia.sig.core.catalog.control;

public class Plugin extends Modulo {

    private String className;
    private Boolean isTool;

    /**
    * Devuelve el nombre de clase del plugin
    * @return String el nombre de la clase del plugin
    */
    public String getClassName() {
        return className;
    }

    /**
    * Define  el nombre de clase del plugin
    * @param aClassName String el nombre de clase del plugin
    */
    public void setClassName(String aClassName) {
        className = aClassName;
    }

    /**
     * Devuelve el valor de isTool.
     * @return Boolean
     */
    public Boolean getIsTool() {
        return isTool;
    }

    /**
     * Permite asignar null, true o false al valor de isTool
     * @param isTool Boolean
     */
    public void setIsTool(Boolean isTool) {
        this.isTool = isTool;
    }

    }
