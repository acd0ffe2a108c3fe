/*
 * Models a triangulated irregular network as a C_Function. It holds a triangle value structure and
 * a point-to-value-list function, with a getter and setter for the function. locate, evaluate and
 * getImage currently return null.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

import java.awt.image.BufferedImage;
import java.util.List;

public class TIN  extends C_Function{

     /**
      * Public triangle value structure, neither read nor written by the other members shown.
      */
     public ValueTriangle teselas;

    //En la forma P(x,y)-> L(v1,v2,v3)==valor
    public DiscretePointC_Function function;

    public DiscretePointC_Function getFunction(){
      return this.function;
    }

    public void setFunction(DiscretePointC_Function aFunction){
      this.function=aFunction;
    }

    public ValueTriangle locate(Point point){
      return null;
    }

    public TIN() {
    }

    public List evaluate(Point punto){
      return null;
    }

    /**
     *
     * @param width int
     * @param height int
     * @param envelope Envelope
     * @return BufferedImage
     */
    public BufferedImage getImage(int width, int height, Envelope envelope) {
      return null;
    }



}
