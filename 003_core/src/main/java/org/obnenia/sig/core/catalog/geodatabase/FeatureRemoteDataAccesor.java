package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica la conexión a un servidor que
 * almacena información coordinada espacialmente y se
 * trata de conectar a través de una conexión a puertos.
 */
public class FeatureRemoteDataAccesor extends FeatureDataAccesor {

    private String ipServer;
    private Long portNumber;

    public String getIpServer () {
        return ipServer;
    }

    public void setIpServer (String aIpServer) {
        ipServer = aIpServer;
    }

    public Long getPortNumber () {
        return portNumber;
    }

    public void setPortNumber (Long aPortNumber) {
        portNumber = aPortNumber;
    }

}
