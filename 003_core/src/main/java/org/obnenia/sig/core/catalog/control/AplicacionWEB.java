package org.obnenia.sig.core.catalog.control;

/**
 * Especialización de un Aplicación para representar aplicaciones web.
 *
 */
public class AplicacionWEB extends Aplicacion {

    private Integer ambito;
    public static Integer AMBITO_INTRANET  = new Integer(0);
    public static Integer AMBITO_INTERNET  = new Integer(1);
    public static Integer AMBITO_MULTIPLE  = new Integer(2);
    private String url;
    private String urlImagen;

    /**
     * Método para asignar el tipo de ámbito. Para Intranet, Internet o
     * múltiple.
     * @param aAmbito Integer
     */
    public void setAmbito(Integer aAmbito) {
            ambito = aAmbito;
    }

    /**
     * Devuelve el tipo de ámbito. Para Intranet, Internet o múltiple.
     * @return Integer
     */
    public Integer getAmbito() {
            return ambito;
    }


    /**
     * Asigna una URL.
     * @param aUrl String
     */
    public void setUrl(String aUrl) {
            url = aUrl;
    }

    /**
     * Devuelve la URL.
     * @return String
     */
    public String getUrl() {
            return url;
    }

    /**
     * Devuelve el url de una imagen.
     * @return String
     */
    public String getUrlImagen() {
            return urlImagen;
    }

    /**
     * Asigna el url de una imagen.
     * @param aUrlImagen String
     */
    public void setUrlImagen(String aUrlImagen) {
            urlImagen = aUrlImagen;
    }

    /**
     * Devuelve el ámbito con el nombre de Intranet.
     * @return Integer
     */
    public static Integer getAMBITO_INTRANET() {
            return AMBITO_INTRANET;
    }

    /**
     * Asigna el ámbito con el nombre de Intranet.
     * @param aAMBITO_INTRANET Integer
     */
    public static void setAMBITO_INTRANET(Integer aAMBITO_INTRANET) {
            AMBITO_INTRANET = aAMBITO_INTRANET;
    }

    /**
     * Devuelve el ámbito con el nombre de Internet.
     * @return Integer
     */
    public static Integer getAMBITO_INTERNET() {
            return AMBITO_INTERNET;
    }

    /**
     * Asigna el ámbito con el nombre de Internet.
     * @param aAMBITO_INTERNET Integer
     */
    public static void setAMBITO_INTERNET(Integer aAMBITO_INTERNET) {
            AMBITO_INTERNET = aAMBITO_INTERNET;
    }

    /**
     * Devuelve el ámbito múltiple de AplicacionWEB
     * @return Integer
     */
    public static Integer getAMBITO_MULTIPLE() {
            return AMBITO_MULTIPLE;
    }

    /**
     * Asigna el ámbito múltiple de AplicacionWEB.
     * @param aAMBITO_MULTIPLE Integer
     */
    public static void setAMBITO_MULTIPLE(Integer aAMBITO_MULTIPLE) {
            AMBITO_MULTIPLE = aAMBITO_MULTIPLE;
    }

}
