package org.obnenia.sig.core.renderer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.Halo;

/**
 * Clase que administra las etiquetas, evitando solapamientos entre ellas.  Si una etiqueta
 * se solapa con las ya añadidas, se descarta
 */
public class EtqManager 
{
	private LinkedList l = new LinkedList();
	private Area area = new Area();
	
	/**
	 * Constructor de la clase
	 */
	public EtqManager() 
	{
		this.l = new LinkedList();
	}

	/**
	 * Resetea el estado de las etiquetas
	 */
	public void reset() 
	{
		this.l = new LinkedList();
	}

   /**
    * Añade una etiqueta a la lista de etiquetas si no se solapa con las que tiene
    */
    public void add(double x, 
		 	double y, 
		 	double dx, 
		 	double dy, 
		 	GlyphVector gv, 
		 	Fill fill,
		 	Halo halo,
		 	double rotation) 
	{
		Etiqueta et = new Etiqueta(x, y, dx, dy, gv, fill, halo, rotation);
		// Accepted labels are kept in order, so among overlapping labels the first one added wins.
		if (!etqSuperpuesta(et)) 
		{
			area.add(new Area(et.bounds));
			l.add(et);
		}
	}

    /**
     * Determina si la etiqueta se solapa
     */
    public boolean etqSuperpuesta(Etiqueta ne) 
    {
        boolean intersecta = false;
	    // The new label's bounding rectangle is tested against the union of all accepted labels,
	    // so a label is dropped even if only its rectangle, not its glyphs, touches an earlier
	    // one.
	    intersecta = area.intersects(ne.bounds.getBounds2D());	   
        return intersecta;
    }

    /**
     * Dibuja las etiquetas
     */
    public void draw(Graphics2D g) 
    {
		// The occupied area and the list are both emptied after drawing, so labels from one draw
		// never block labels of the next.
		area = new Area();
		for(Iterator it=l.iterator(); it.hasNext(); ) 
		{
			Etiqueta etq = (Etiqueta) it.next();
			
			if (etq.halo != null){
				drawHalo(etq.halo, etq.x, etq.y, etq.dx, etq.dy, etq.gv, etq.rotation, g);
			}
       		renderStringPrinter(g, etq.x, etq.y, etq.dx, etq.dy, etq.gv, etq.fill, etq.rotation);	
		}
		reset();
    }
    
    
    /**
     * Dibuja los textos con la rotacion causada por los parametros
	 * @param graphic - el contexto grafico en el que se pinta
	 * @param x - la posicion del punto en el que se quiere pintar la etiqueta
	 * @param y - la posicion del punto en el que se quiere pintar la etiqueta
	 * @param dx - desplazamiento x del texto respecto al punto
	 * @param dy - desplazamiento y del texto respecto al punto
	 * @param gv - los glifos del texto de la etiqueta
	 * @param fill - el relleno a aplicar, puede ser null
	 * @param rotation - angulo de rotacion que se determina en los parametros del textSymbolizer
     */	
    static void renderStringPrinter(Graphics2D graphic, double x,double y,double dx,double dy, GlyphVector gv, Fill fill, double rotation)
    {
	    AffineTransform temp = graphic.getTransform();    
	    
	    graphic.translate(x, y);
	    graphic.rotate(rotation);
	    
	    if (fill!=null){
			fill.aplicaFill(graphic);
	    }
	    graphic.drawGlyphVector(gv, (float)dx, (float)dy);
	    
		if (fill!=null){
			Fill.resetFill(graphic);
	    }
	
	    // The rotation is undone before the translation, the reverse of the order applied, to
	    // bring the context back to its incoming transform.
	    graphic.rotate(-rotation);
	    graphic.translate(-x, -y);
    }


    /**
     * Dibuja un halo solo
     */
    private void drawHalo(Halo halo, double x,double y, double dx, double dy, GlyphVector gv, double rotation, Graphics2D graphics)
    {
        AffineTransform temp = graphics.getTransform();
        AffineTransform labelAT = new AffineTransform(temp);
        
        float radius = halo.getRadius();
        
        
    	//La transf para el shield
        Point2D graphicCentre = new Point2D.Double(x,y);
        // Translating before rotating makes the label turn about its anchor point rather than the
        // origin.
        labelAT.translate(graphicCentre.getX(), graphicCentre.getY());
        labelAT.rotate(rotation);
        graphics.setTransform(labelAT);

        //La transf para el texto
        AffineTransform at = new AffineTransform();  
        at.translate(dx, dy);
              
        
        halo.getFill().aplicaFill(graphics);
        
		// The stroke is centred on the glyph outline, so a width of twice the radius reaches
		// radius units outside it; radius 2 gives width 4.
		Shape haloShape = new BasicStroke(2 * radius,
						           		 BasicStroke.CAP_ROUND,
						           		 BasicStroke.JOIN_ROUND)
								          .createStrokedShape(gv.getOutline((float)dx, (float)dy));
								          
		graphics.fill(haloShape);
		
		Fill.resetFill(graphics);
		
		// This restores the caller's transform, which the halo replaced.
		graphics.setTransform(temp);
		
	}    
   }
