/*
 * Prints a map onto a Graphics2D: the layers first, then an optional scale bar, legend and title,
 * all placed inside the page margins. drawLayers takes the first style of each layer and checks
 * each rule against the current zoom. For each rule that passes, it queries the features that
 * match the rule's SQL filter within the zoom and draws every feature with every symbolizer of the
 * rule. Labels gathered during drawing are drawn once at the end. The legend is built from the
 * same first style of each layer, with one heading per layer and one entry per non-text
 * symbolizer.
 */
package org.obnenia.sig.core.renderer;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Mark;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Stroke;
import org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.io.dataaccesor.DataAccesorBusyMonitor;
import org.obnenia.sig.core.io.dataaccesor.EmptyDataAccesorBusyMonitor;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.nfunk.jep.JEP;

public class PrinterRenderer extends Renderer {

	public PrinterRenderer(MapServerRequestWrapper request) {
		super(request);
	}
	
	public PrinterRenderer(Envelope zoom) {
		super(zoom);
	}
	
	/**
	 * Any exception is logged and swallowed, which ends drawing of the remaining layers and labels
	 * without the caller being told.
	 */
	private void drawLayers(Graphics2D g,int x,int y,int w,int h,List layers) {
		try {
			compNormal=g.getComposite();
			
			configuraParametrosCapas(g,x,y,w,h);
			
			// The clip is cleared first because clipRect intersects with whatever clip is already
			// set; the new clip uses origenx and origeny as they stand after
			// configuraParametrosCapas.
			g.setClip(null);
			g.clipRect((int)origenx,(int)origeny,w,h);
			Iterator iter=layers.iterator();
			while (iter.hasNext()) {
				Layer capa=(Layer)iter.next();
				// Null layers, layers without styles, and styles without rules are each skipped
				// with a warning rather than stopping the print.
				if (capa==null) {
					LOGGER.warn("Capa nula!!");
					continue;
				}
				
				if (capa.getStyles() == null || capa.getStyles().isEmpty()) {
					LOGGER.warn(new StringBuffer("No existe ningun estilo para la capa ").append(capa.getNombre()).toString());
					continue;
				}
					
				// Only the first style of the layer is used, both here and in the legend.
				FeatureTypeStyle estilo = (FeatureTypeStyle)capa.getStyles().iterator().next();
				FeatureCollection fc = capa.getFeatureCollection();
				
				if (estilo.getRules() == null) {
					LOGGER.warn(new StringBuffer("No existe ninguna regla para el estilo ").append(estilo.getFeatureTypeName()).append(" de la capa ").append(capa.getNombre()).toString());
					continue;
				}	
				
				Iterator itRules=estilo.getRules().iterator();
				while (itRules.hasNext()) {
					SLDRule rule=(SLDRule)itRules.next();
					if (rule.checkScale(zoom)) {
						rule.getFilter();
						String sqlFilter = rule.getSqlFilter();
						ArrayList l=null;
						if (fc instanceof FeatureCollectionOnDemand) {
							FeatureCollectionOnDemand fcod=(FeatureCollectionOnDemand)fc;
							//desactivamos el monitor de ocupado durante la consulta
							DataAccesorBusyMonitor oldBm=fcod.getDataAccesor().getBusyMonitor();
							fcod.getDataAccesor().setBusyMonitor(new EmptyDataAccesorBusyMonitor(fcod.getDataAccesor()));
							// The query result must be an ArrayList, or this cast fails.
							l = (ArrayList)fc.query(sqlFilter,zoom);
							fcod.getDataAccesor().setBusyMonitor(oldBm);
						} else {
							l = (ArrayList)fc.query(sqlFilter,zoom);
						}
					
						Feature[]features=(Feature[])l.toArray(new Feature[l.size()]);
						
						if (features!=null){
							Set simbolos=rule.getSymbols();
							Iterator it=simbolos.iterator();
							while (it.hasNext()) {
								Symbolizer symbol=(Symbolizer)it.next();
								String classifier=symbol.getClassifier();
								JEP myParser=null;
								// The classifier expression is parsed once per symbolizer, with
								// undeclared variables allowed, and the parser is reused for every
								// feature.
								if (classifier!=null) {
									myParser=new JEP();
									myParser.setAllowUndeclared(true);
									myParser.parseExpression(classifier);
								}
								long t1=System.currentTimeMillis();
								for (int k=0;k<features.length;k++) {
									Feature feature=features[k];
									// A feature whose schema has an IMAGE attribute is drawn as a
									// raster instead of through the symbolizer; because this sits
									// inside the symbolizer loop, it is drawn once for each
									// symbolizer of the rule.
									if (!feature.getSchema().hasAttribute("IMAGE"))
										drawFeature(feature,symbol,myParser,g);
									else
										drawImage(capa,g,feature,w,h,calidadRaster,zoom,x,y);
								}
								LOGGER.warn(new StringBuffer(String.valueOf(System.currentTimeMillis()-t1)).append("ms en dibujar la capa ").append(capa.getNombre()).append("-").append(symbol.getName()).toString());
							}
						} else {
							LOGGER.warn(new StringBuffer("No existe ninguna feature para la regla ").append(rule.getName()).append(" y el estilo ").append(estilo.getFeatureTypeName()).append(" de la capa ").append(capa.getNombre()).toString());
						}
						
					}
				}
				
			} 
		
			// Labels are drawn after all layers so that they sit on top of the features.
			etqManager.draw(g);
		} catch (Exception ex) {
			LOGGER.error("",ex);
		}
	}
	
	/**
	 * The margins are taken off both sides of the page. With w 800 and margenLateral 20, for
	 * example, the map area is 760 px wide and starts at x 20.
	 */
	public void dibujaMapaImpresion(Graphics2D g,int w,int h,String titulo,boolean drawTitle,boolean drawScale,boolean drawLegend,int margenLateral,int margenSuperior,List layers) {
		int x = margenLateral;
		int y = margenSuperior;
		w-=2*margenLateral;
		h-=2*margenSuperior;
		
		drawLayers(g,x,y,w,h,layers);
		
		if (drawScale)
			dibujaEscala(g,20+margenLateral,h-30+margenSuperior);
	    
	    if (drawLegend) {
	    	//dibuja la leyenda
		    List lista = new ArrayList();
			Iterator it=layers.iterator();
	    	
	    	while (it.hasNext()){
		    	//añadimos el nombre de la capa a la leyenda
				Layer l = (Layer)it.next();
				// These are the same skip rules as in drawLayers, so the legend lists only layers
				// that could actually be drawn.
				if (l==null || l.getStyles()==null || l.getStyles().isEmpty() || ((FeatureTypeStyle)l.getStyles().iterator().next()).getRules()==null)
					continue;
				// The heading uses the public name when one is set and falls back to the internal
				// name; it carries no symbol, colour or stroke.
				lista.add(new CapaLeyenda(l.getPublicName()!=null?l.getPublicName():l.getNombre(),null,null,null,null,2));
				FeatureTypeStyle fts = (FeatureTypeStyle)l.getStyles().iterator().next();
				Iterator ruleit=fts.getRules().iterator();
			    while (ruleit.hasNext()) {
			    	SLDRule rule=(SLDRule)ruleit.next();
			    	Iterator symit=rule.getSymbols().iterator();
			    	while (symit.hasNext()) {
				        Symbolizer sym=(Symbolizer)symit.next();
				        Stroke st=null;
				        Fill fill=null;
				        // Text symbolizers add no legend entry.
				        if (sym instanceof TextSymbolizer) {
				        	//no hacer nada
				        } else if (sym instanceof PolygonSymbolizer) {
					        	st = ((PolygonSymbolizer)sym).getStroke();
					        	fill=((PolygonSymbolizer)sym).getFill();
					        	Color c = Color.BLACK;
					        	// The polygon swatch takes its colour from the stroke when there
					        	// is one and otherwise from the fill, decoded from a colour string
					        	// such as "#FF0000".
					        	if (st != null) {
					        		c = Color.decode(st.getStroke());
					        	} else {
					        		c = Color.decode(fill.getFill());
					        	}
					        	lista.add(new CapaLeyenda("",sym, c, new BasicStroke((float)2), null,3));
				        } else if (sym instanceof LineSymbolizer) {
					        st = ((LineSymbolizer)sym).getStroke();
					        Color c = Color.decode(st.getStroke());
					        lista.add(new CapaLeyenda("",sym, c, new BasicStroke((float)2), null,3));
				        } else if (sym instanceof PointSymbolizer) {
					        // The point graphic must be a Mark, because its stroke colour is taken
					        // from it.
					        st = ((Mark)((PointSymbolizer)sym).getGraphic()).getStroke();
					        Color c = Color.decode(st.getStroke());
					        lista.add(new CapaLeyenda("",sym, c, new BasicStroke((float)2), null,3));
				        }
			    	}
			    }
	    	}
		    Dimension d = calculaDimensionesLeyenda(g,lista);
		    // The legend box is placed in the bottom-right corner, 30 px inside the map area on
		    // both axes.
		    dibujaLeyenda(g, lista, w+margenLateral-d.width-30, h+margenSuperior-d.height-30);
	    }
		if (drawTitle) {
			g.setFont(new Font(null,Font.PLAIN,16));
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth(titulo);
			
			g.setColor(Color.WHITE);
			// The title box is centred over the map area with 10 px of padding on each side, and
			// its baseline is 30 px below the top margin. With w 760, a text width of 100 and
			// margenLateral 20, the box starts at x 340 and is 120 px wide, and the text starts at
			// x 350.
			g.fillRect(w/2-width/2-10+margenLateral,30-fm.getHeight()+margenSuperior,width+20,fm.getHeight()+10);
			
			g.setColor(Color.BLACK);
			g.drawRect(w/2-width/2-10+margenLateral,30-fm.getHeight()+margenSuperior,width+20,fm.getHeight()+10);
			g.drawString(titulo,w/2-width/2+margenLateral,30+margenSuperior);
		}
	}
}
