package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica la conexión a un archivo que
 * almacena información coordinada espacialmente
 */
public class FeatureFileDataAccesor extends FeatureDataAccesor{

    private String ubicacion;

    public String getUbicacion () {
        return ubicacion;
    }

    public void setUbicacion (String aUbicacion) {
        ubicacion = aUbicacion;
    }

}
