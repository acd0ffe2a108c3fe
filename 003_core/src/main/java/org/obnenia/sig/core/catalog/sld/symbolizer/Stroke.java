package org.obnenia.sig.core.catalog.sld.symbolizer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Stroke {

    private Long id;
    private String name;
    private String stroke;
    private float stroke_opacity;
    private float stroke_width;
    private int stroke_linejoin;
    private int stroke_linecap;
    /**
     * Representa un array de float con numero de pixeles de la linea continua.
     * Ej. 1,2,3,4,5
     */
    private String stroke_dasharray;
    private short type;
    public static final int TYPE_LINEJOIN_MITER = 0;
    public static final int TYPE_LINEJOIN_ROUND = 1;
    public static final int TYPE_LINEJOIN_BEVEL = 2;
    /**
     * There is no stroke on the cap (the default).
     */
    public static final int TYPE_LINECAP_BUTT = 0;
    /**
     * A circular arc with the stroking diameter is drawn around the cap.
     */
    public static final int TYPE_LINECAP_ROUND = 1;
    /**
     * Butt end caps are trimmed off with a projecting square (equivalent to a
     * round end cap with a slightly larger diameter).
     */
    public static final int TYPE_LINECAP_SQUARE = 2;
    public static final short STROKE_SOLID_COLOR = 0;
    public static final short STROKE_GRAPHIC_FILL = 1;
    public static final short STROKE_GRAPHIC_STROKE = 2;
    private static final java.awt.Stroke DEFAULT_STROKE = new java.awt.BasicStroke();
    private Graphic graphic;
    private float dashOffset;

    public Stroke() {
        stroke = "#000000";
        stroke_opacity = 1;
        stroke_width = 1;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param aId the id to set
     */
    public void setId(Long aId) {
        id = aId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param aName the name to set
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * @return the stroke
     */
    public String getStroke() {
        return stroke;
    }

    /**
     * @param aStroke the stroke to set
     */
    public void setStroke(String aStroke) {
        stroke = aStroke;
    }

    /**
     * @return the stroke_opacity
     */
    public float getStroke_opacity() {
        return stroke_opacity;
    }

    /**
     * @param aStroke_opacity the stroke_opacity to set
     */
    public void setStroke_opacity(float aStroke_opacity) {
        stroke_opacity = aStroke_opacity;
    }

    /**
     * @return the stroke_width
     */
    public float getStroke_width() {
        return stroke_width;
    }

    /**
     * @param aStroke_width the stroke_width to set
     */
    public void setStroke_width(float aStroke_width) {
        stroke_width = aStroke_width;
    }

    /**
     * @return the stroke_linejoin
     */
    public int getStroke_linejoin() {
        return stroke_linejoin;
    }

    /**
     * @param aStroke_linejoin the stroke_linejoin to set
     */
    public void setStroke_linejoin(int aStroke_linejoin) {
        stroke_linejoin = aStroke_linejoin;
    }

    /**
     * @return the stroke_linecap
     */
    public int getStroke_linecap() {
        return stroke_linecap;
    }

    /**
     * @param aStroke_linecap the stroke_linecap to set
     */
    public void setStroke_linecap(int aStroke_linecap) {
        stroke_linecap = aStroke_linecap;
    }

    /**
     * @return the stroke_dasharray
     */
    public String getStroke_dasharray() {
        return stroke_dasharray;
    }

    /**
     * @param aStroke_dasharray the stroke_dasharray to set
     */
    public void setStroke_dasharray(String aStroke_dasharray) {
        stroke_dasharray = aStroke_dasharray;
    }

    /**
     * @return the type
     */
    public short getType() {
        return type;
    }

    /**
     * @param aType the type to set
     */
    public void setType(short aType) {
        type = aType;
    }

    /**
     * @return the graphic
     */
    public Graphic getGraphic() {
        return graphic;
    }

    /**
     * @param aGraphic the graphic to set
     */
    public void setGraphic(Graphic aGraphic) {
        graphic = aGraphic;
    }

    public float[] getDashArrayStroke() {
        ArrayList dashArray = new ArrayList();
        StringTokenizer st = new StringTokenizer(this.getStroke_dasharray(), ",");
        while (st.hasMoreElements()) {
            dashArray.add(new Float(st.nextToken()));
        }
        float[] resultado = new float[dashArray.size()];
        for (int i = 0; i < dashArray.size(); i++){
            resultado[i] = ((Float)dashArray.get(i)).floatValue();
        }
        return resultado;
    }

    public void aplicaStroke(Graphics2D g) {
        Composite compSt = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getStroke_opacity());
        g.setColor(Color.decode(this.getStroke()));
        java.awt.Stroke st = null;
        if (this.getStroke_dasharray() == null) {
            st = new BasicStroke(this.getStroke_width(), this.getStroke_linecap(), this.getStroke_linejoin());
        } else {
            st = new BasicStroke(this.getStroke_width(), this.getStroke_linecap(), this.getStroke_linejoin(), 10.0f, this.getDashArrayStroke(), 0f);
        }
        g.setStroke(st);
        g.setComposite(compSt);
        if (this.getGraphic() != null){
            this.getGraphic().aplicaFillGraphic(g);
        }
    }

    /**
     * @return the dashOffset
     */
    public float getDashOffset() {
        return dashOffset;
    }

    /**
     * @param dashOffset the dashOffset to set
     */
    public void setDashOffset(float dashOffset) {
        this.dashOffset = dashOffset;
    }

    /**
     * Resets stroke to its default
     * @param graphic Graphic to change
     */
    public static void resetStroke(Graphics2D graphic) {
        graphic.setStroke(DEFAULT_STROKE);
    }
}
