package org.obnenia.sig.core.io.coverage;

public class ThiessenPolygon {
    /**
     * Esta clase consiste de:
     * Un pointValuePair, su satisface la fórmula de distancia
     * y se constuye de la siguiente manera:
     * Dados los datos poligonales {(x1,y1,z1),...,(xm,ym,zm)}
     * La ecuación de un polígono de Thiessen centrado en el punto(xi,yi,zi)
     * es:
     * Hi={(x,y)|dist((x,y)(xi,yi))<=dist((x,y),(xj,yj))} j=1,2,...,m.
     */

    public PointValuePair thePointValuePair;

}
