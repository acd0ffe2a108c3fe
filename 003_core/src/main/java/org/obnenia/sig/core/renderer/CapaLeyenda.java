package org.obnenia.sig.core.renderer;

import java.awt.Color;
import java.awt.Image;
import java.awt.Stroke;

import org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer;

/**
 * Clase que se encarga de contener la informacion necesaria para la
 * construccion de la leyenda asociada a una capa.
 */
public class CapaLeyenda
{
    public static final int TIPO_SIMPLE = 0;
    public static final int TIPO_IMAGEN = 1;
    public static final int TIPO_TEXTO = 2;
    public static final int TIPO_REGLA = 3;
    public String leyenda;
    public Color color;
    public int tipo;
    public Stroke stroke;
    public Image img;
    public Symbolizer sym;
    
    public CapaLeyenda(String leyenda, Symbolizer sym, Color color,Stroke stroke, Image img, int tipo)
    {
        this.leyenda = leyenda;
        this.color = color;
        this.tipo = tipo;
        this.stroke = stroke;
        this.img = img;
        this.sym = sym;
    }
}
