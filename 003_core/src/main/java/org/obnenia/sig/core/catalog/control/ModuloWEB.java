package org.obnenia.sig.core.catalog.control;

/**
 * Modulo de una aplicación WEB:
 * executeCode:  código java que se ejecutará en caso de pulsar el botón correspondiente de la aplicación.
 * imageCode:    nombre del icono asociado a la acción. No contiene '.gif' ni '.png' ni '.ico'
 * altCode:      código para recursos. Contiene el texto asociado al botón
 *
 */
public class ModuloWEB extends Modulo {

    private String executeCode;
    private String imageCode;
    private String altCode;

    /**
     * Devuelve el código java que se ejecutará en caso de pulsar el botón correspondiente de la aplicación
     * @return String
     */
    public String getExecuteCode() {
        return executeCode;
    }


    /**
     * Asigna el código java que se ejecutará en caso de pulsar el botón correspondiente de la aplicación
     * @param executeCode String
     */
    public void setExecuteCode(String executeCode) {
        this.executeCode = executeCode;
    }


    /**
     * Devuelve el nombre del icono asociado a la acción. No contiene
     * '.gif' ni '.png' ni '.ico'
     * @return String
     */
    public String getImageCode() {
        return imageCode;
    }

    /**
     * Asigna el nombre del icono asociado a la acción. No contiene
     * '.gif' ni '.png' ni '.ico'
     * @param imageCode String
     */
    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    /**
     * Devuelve el código para recursos. Contiene el texto asociado al botón
     * @return String
     */
    public String getAltCode() {
        return altCode;
    }

    /**
     * Asigna el código para recursos. Contiene el texto asociado al botón
     * @param altCode String
     */
    public void setAltCode(String altCode) {
        this.altCode = altCode;
    }
}
