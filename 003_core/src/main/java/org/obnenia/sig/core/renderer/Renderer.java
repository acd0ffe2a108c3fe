/*
 * Renders map layers onto a Graphics2D, either from a map server request that names layers and
 * styles or from a given list of Layer objects, and can add a scale bar, title and legend for
 * print. Each drawing path first fits the zoom envelope to the pixel rectangle in
 * configuraParametrosCapas, which sets the scale f and the origin and size fields that
 * symbolizers, rasters and legend samples read. Each SLD rule's features are then drawn either as
 * one raster coverage or through the rule's symbolizers, optionally gated by a JEP classifier.
 * Labels go to a shared manager drawn after every layer, and the legend reuses the envelope and
 * scale the layers set.
 */
package org.obnenia.sig.core.renderer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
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
import org.obnenia.sig.core.io.coverage.Coverage;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.mapServer.request.MapServerRequestWrapper;
import org.geotools.filter.Filter;
import org.nfunk.jep.JEP;
import org.nfunk.jep.SymbolTable;

/**
 * Clase base para los renderers
 */
public class Renderer 
{
    /**
     * Composite in effect when layer drawing starts; drawImage and the legend restore it so
     * transparency set by one symbolizer does not carry into rasters or legend text.
     */
    protected Composite compNormal;
    /**
     * One static instance shared by every Renderer in the process.
     */
    public static ImageCache cache = new ImageCache();
    /**
     * Stays null when the Envelope constructor is used, so only the methods that take an explicit
     * layer list can run on such a renderer.
     */
    protected MapServerRequestWrapper request;
    /**
     * Requested map extent; configuraParametrosCapas replaces it with an envelope widened to the
     * pixel aspect ratio, so after any draw it no longer equals the requested view.
     */
    protected Envelope zoom;
    /**
     * Polygon form of zoom, rebuilt with it and handed to every symbolizer.
     */
    protected Geometry zoomGeom;
    /**
     * Set true at the start of the list-based paint and cleared by drawLayers when any rule finds
     * no features; the server reads it through isLastRenderingCacheable.
     */
    protected boolean lastRenderingCacheable = true;

    /**
     * Pixel origin and size of the drawing area plus f, the pixels per map unit; all are set by
     * configuraParametrosCapas and read by symbolizers and legend code.
     */
    protected double origenx = 0,origeny = 0,altoImpresion = 0,anchoImpresion = 0,f = 0;
    /**
     * Multiplier for raster resolution: coverages are requested at w*calidadRaster by
     * h*calidadRaster pixels and scaled back into w by h.
     */
    protected int calidadRaster = 1;
    
    /**
     * Collects labels from TextSymbolizers; drawLayers calls its draw after all layers, so labels
     * are painted over the geometry.
     */
    protected EtqManager etqManager = new EtqManager();
    
    static Logger LOGGER = Logger.getLogger(Renderer.class.getName());

    public Renderer(MapServerRequestWrapper pedido)
    {
        // The map extent comes from the request's view; the layer and style names are read from
        // the request later, in drawLayers.
        this.zoom = pedido.getVista();
        this.request = pedido;
        
    }
    

    public Renderer(Envelope zoom)
    {
        // No request is stored here, so drawLayers without a list would fail on request; use the
        // list-based paint or dibujaMapaImpresion.
        this.zoom = zoom;
    }

    public void setCalidadRaster(int calidad)
    {
        // Values above 1 ask coverages for larger images that drawImage then scales down into the
        // target rectangle.
        calidadRaster = calidad;
    }

    
    /**
     * Informa al servidor de si el último rendering es cacheable o no
     * @return true si el ultimo rendering es cacheable. El valor se establece en paint y en drawLayers
     */
    public boolean isLastRenderingCacheable() {
		// Only the list-based drawLayers ever clears this flag, and only the list-based paint
		// resets it to true.
		return lastRenderingCacheable;
	}


	public void setLastRenderingCacheable(boolean lastRenderingCacheable) {
		// Lets the caller reset the flag before a rendering path that does not reset it itself.
		this.lastRenderingCacheable = lastRenderingCacheable;
	}


	/**
     * Dibuja el mapa completo sobre la imagen suministrada En tamaño original
     * @param g Es el objeto para pintar
     */
    public void paint(Graphics2D g,int w,int h)
    {
        // Hints favour speed: antialiasing, dithering and text antialiasing are off and rendering,
        // alpha and colour quality are set to their speed options.
        long t1 = System.currentTimeMillis();   
        RenderingHints renderHints= new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
        //Optimiza para velocidad
        renderHints.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
        // desactivar dithering para aumentar velocidad
        renderHints.put(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_DISABLE);
        //Desactivar antialising en textos para aumentar velocidad
        renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        renderHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        renderHints.put(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
        
        // Hints must be set before drawLayers so every layer and symbol is drawn with them.
        g.setRenderingHints(renderHints);   
        // Uses the layers and styles named in the request, so this overload needs the request
        // constructor.
        drawLayers(g,0,0,w,h);        
        // The scale bar is drawn only when the server context enables it, placed 20 px from the
        // left and 30 px above the bottom edge.
        if (MapServerContext.getInstance().isViewScale())
        {
			dibujaEscala(g,20,h - 30);
		}
		// The Graphics2D is disposed here, so the caller must not draw on it after paint returns.
		g.dispose();

    }    
    
    /**
     * Dibuja el mapa completo sobre la imagen suministrada en tamaño original
     * Poniendo la escala
     *
     * @param g Es el objeto para pintar
     */
    public void paint(Graphics2D g,int w,int h, List layers)
    {
        
        // Always draws the scale bar and passes the given layers instead of the request's layer
        // names.
        paint(g,w,h, true, false, layers);
    }


	public void paint(Graphics2D g, int w, int h, boolean drawScale, boolean drawLegend, List layersToRender )
	{
		// Same speed-oriented hints as the request-based paint.
		RenderingHints renderHints = new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
		// Optimiza para velocidad
		renderHints.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED );
		// desactivar dithering para aumentar velocidad
		renderHints.put( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE );
		// Desactivar antialising en textos para aumentar velocidad
		renderHints.put( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
		renderHints.put( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED );
		renderHints.put( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED );

		g.setRenderingHints( renderHints );
		// Reset before drawing so only the outcome of this call decides cacheability; drawLayers
		// may clear it.
		lastRenderingCacheable = true;
		drawLayers( g,0,0,w,h,layersToRender );
		if ( drawScale )
		{
			// Bar sits 20 px from the left and 30 px above the bottom of the w by h area.
			dibujaEscala( g,20,h - 30 );
		}
		// Disposes the caller's Graphics2D; it cannot be reused after this call.
		g.dispose();
	}
    
    /**
     * Fits the zoom envelope to the pixel rectangle while keeping its centre, so one scale f
     * serves both axes. The axis whose map-to-pixel ratio is tighter keeps its extent and the
     * other is widened. Example: w=800, h=600 (ratio 1.33) and a 2000 by 1000 envelope (ratio 2):
     * ratioz is larger, so f=800/2000=0.4, h/f=1500, and the new y range spans 750 units either
     * side of the old centre.
     */
    protected void configuraParametrosCapas(Graphics g,int x,int y,int w,int h)
    {
        // The pixel origin is needed to translate map coordinates into an offset drawing area,
        // such as one inside print margins.
        origenx = x;origeny = y;
        double ratiop = (double)w/(double)h;
        double ratioz = zoom.getWidth() / zoom.getHeight();
        
        System.out.println("Envelope ="+((int)zoom.getWidth())+", "+(((int)zoom.getHeight())));
        System.out.println("ratioz= "+ratioz+" ,ratiop= "+ratiop);
        
        // A wider envelope than the image is limited by width; otherwise height limits and x is
        // widened instead.
        if (ratioz > ratiop)
        {
            f = (double)w/zoom.getWidth();
            double maxy = (zoom.getMaxY()+zoom.getMinY() + h/f)/2;
            double miny = (zoom.getMaxY()+zoom.getMinY() - h/f)/2;
            // JTS Envelope takes x1, x2, y1, y2 and orders them itself, so passing max before min
            // is accepted.
            zoom = new Envelope(zoom.getMaxX(),zoom.getMinX(),maxy,miny);
        }
        else
        {
            f = (double)h/zoom.getHeight();
            double maxx = (zoom.getMaxX()+zoom.getMinX() + w/f)/2;
            double minx = (zoom.getMaxX()+zoom.getMinX() - w/f)/2;
            zoom = new Envelope(maxx,minx,zoom.getMaxY(),zoom.getMinY());
        }
        System.out.println("Envelope ="+((int)zoom.getWidth())+", "+(((int)zoom.getHeight())));
        // Stored as doubles for the symbolizers and the legend's pixel-to-map inversion, which
        // measures y from altoImpresion.
        altoImpresion = h;
        anchoImpresion = w;
        
        GeometryFactory gf = new GeometryFactory();
        // Rebuilt on every call so it always matches the fitted zoom.
        zoomGeom = gf.toGeometry(zoom);
    }

    /**
     * Draws the layers named in the request. A layer style from the request, when present, takes
     * precedence over the layer's own named style; layers missing from the context are logged and
     * skipped. Any exception is caught and logged, which stops the remaining layers and the label
     * pass.
     */
    private void drawLayers(Graphics2D g,int x,int y,int w,int h)
    {
    	MapServerContext mapServerContext = MapServerContext.getInstance();
        try
        {        
            // Captured before any symbolizer changes the composite.
            compNormal = g.getComposite();
            // Must run before drawing so f, the origin and the fitted zoom are current.
            configuraParametrosCapas(g,x,y,w,h);
                
 
            // Clearing the clip first makes clipRect set exactly the drawing rectangle rather than
            // intersect it with an earlier clip.
            g.setClip(null);
            g.clipRect((int)origenx,(int)origeny,w,h);
            MapServerContext context = MapServerContext.getInstance();
            String [] capas = request.getLayers();       
            String [] estilos = request.getStyles();

            // Dibuja las capas del mapServer
            if (estilos != null)
            {    
                // Layer and style names are paired by index, so the style array must have an entry
                // for each layer name.
                for (int i = 0;i < capas.length;i++)
                {
                    Layer capa = context.getLayer(capas[i]);
                    if (capa != null)
                    {
                        FeatureTypeStyle estilo = (FeatureTypeStyle)request.getFeatureTypeStyle(estilos[i]);
                        // Estilo para la capa predefinido
                        if (estilo == null)
                        {
                        	estilo = capa.getFeatureTypeStyle(estilos[i]);
                        }
                        else
                        {
                            LOGGER.warn("FILTRADO: La capa "+capas[i]+" con estilo "+estilos[i]);
                        }
                            // estilo may still be null when the layer has no style of that name,
                            // in which case drawLayer takes its raster-only path.
                            drawLayer(g,capa,estilo,x,y,w,h);
                    }
                    else
                    {
                        LOGGER.warn("La capa "+capas[i]+" es nula!!");
                    }
                }
            }
            else
            {
                for (int i = 0;i < capas.length;i++)
                {
                    Layer capa = context.getLayer(capas[i]);
                    if (capa != null)
                    {
                        // Without styles every layer goes through drawLayer's raster-only path.
                        drawLayer(g,capa,null,x,y,w,h);
                    }
                    else
                    {
                        LOGGER.warn("La capa "+capas[i]+" es nula!!");
                    }
                }
            }

            //Dibuja las capas de usuario 
            Iterator iter = request.getUserLayers().iterator();
            while (iter.hasNext())
            {
                Layer item = (Layer)iter.next();
                // A user layer is drawn only when its name also appears among the requested layer
                // names.
                if (checkUserlayer(capas,item.getNombre()))
                {
                    // Only the first style of the user layer is used.
                    FeatureTypeStyle estilo = (FeatureTypeStyle)item.getStyles().iterator().next();
                    drawLayer(g,item,estilo,x,y,w,h);
                }
            }
            // Labels gathered by TextSymbolizers across all layers are drawn last so they sit
            // above every layer.
            etqManager.draw(g);            
        }
        catch (Exception ex)
        {
            LOGGER.error("",ex);
        }
    }


    /**
     * Exact, case-sensitive name comparison; an empty array gives false.
     */
    private boolean checkUserlayer(String[] layersPedidas,String userLayer)
    {
        for (int i = 0;i < layersPedidas.length;i++)
        {
             if(userLayer.equals(layersPedidas[i]))
             {
                 return true;
            }
        }
        return false;
    }

    /**
     * With no style, every feature inside zoom is drawn as a raster, and the first feature without
     * an IMAGE attribute ends the whole layer. With a style, each rule within its scale range
     * selects features through its filter, SQL filter and extent; one IMAGE feature is drawn as a
     * raster and the rule's symbolizers are skipped.
     */
    private void drawLayer(Graphics2D g,Layer capa,FeatureTypeStyle estilo,int x,int y,int w,int h)
    {
        FeatureCollection fc = capa.getFeatureCollection(); 
        if (estilo == null)
        {
            List features = fc.query(zoom);            
            for (int k = 0;k < features.size();k++)
            {
                Feature feature = (Feature)features.get(k);
                if (!feature.getSchema().hasAttribute("IMAGE"))
                {
                    // Returns from drawLayer, so no later feature of this layer is drawn either.
                    return;
                }
                drawImage(capa,g,feature, w,h,calidadRaster,zoom,x,y);
            }
        }
        else
        {
            Iterator itRules = estilo.getRules().iterator();
            while (itRules.hasNext())
            {
                SLDRule rule = (SLDRule)itRules.next();
                // Rules whose scale range excludes the current zoom draw nothing.
                if (rule.checkScale(zoom))
                {
                    Filter filter = rule.getFilter();
                    String sqlFilter = rule.getSqlFilter();
                    Feature features[] = fc.getByExpresion( filter, sqlFilter, zoom );
                    LOGGER.info("Número de features: "+features.length);
                    // A lone feature carrying IMAGE is treated as a coverage; continue moves to
                    // the next rule without applying its symbolizers.
                    if (features.length== 1 && features[0].getSchema().hasAttribute("IMAGE"))
                    {
                        drawImage(capa,g,features[0], w,h,calidadRaster,zoom,x,y);
                        continue;
                    }
                    Set simbolos = rule.getSymbols();
                    Iterator it = simbolos.iterator();
                    while (it.hasNext())
                    {
                        Symbolizer symbol = (Symbolizer)it.next();
                        String classifier = symbol.getClassifier();
                        JEP myParser = null;
                        // The classifier is parsed once per symbolizer and then evaluated per
                        // feature in drawFeature; undeclared names are allowed so attribute names
                        // become variables.
                        if (classifier != null)
                        {
                            myParser = new JEP();
                            myParser.setAllowUndeclared( true);
                            myParser.parseExpression( classifier );
                        }
                       // All selected features are drawn for one symbolizer before the next, so
                       // later symbolizers paint over earlier ones.
                       for (int k = 0;k < features.length;k++)
                        {
                            Feature feature = features[k];
                            drawFeature(feature,symbol,myParser,g);
                        }
                    }
                }
            }
        }
    }


    /**
     * Draws one feature with one symbolizer. With a classifier, each variable in the parser's
     * symbol table is bound from the feature's attribute of that name and the feature is drawn
     * only when the expression yields exactly 1. Example: classifier "TIPO==2" and TIPO=2 gives 1
     * and the feature is drawn; TIPO=3 gives 0 and it is not.
     */
    protected void drawFeature(Feature feature,Symbolizer symbol,JEP myParser,Graphics2D g)
    {
        Geometry geom = feature.getGeometry();
        double result = 0;
        if (myParser != null)
        {
            SymbolTable tab = myParser.getSymbolTable();
            Enumeration en = tab.keys();
            while (en.hasMoreElements())
            {
                String variable = (String)en.nextElement();
                // A missing or null attribute for any classifier variable skips the feature
                // entirely.
                if ( !feature.getSchema().hasAttribute( variable ) || feature.getAttribute( variable ) == null )
                {
                    return;
                }
                AttributeType type = feature.getSchema().getAttributeType( variable );
                // String attributes are bound as objects; any other type is converted through its
                // text to a double, so values that do not parse as numbers throw.
                if ( type.equals( AttributeType.STRING ) )
                {
                    myParser.addVariableAsObject( variable, feature.getAttribute( variable ).toString() );
                }
                else
                {
                    myParser.addVariable( variable,new Double( feature.getAttribute( variable ).toString() ).doubleValue() );
                }
            }
            // Evaluated only after every variable has been bound for this feature, since the
            // parser keeps the previous feature's values otherwise.
            result = myParser.getValue();
        }
        // El símbolo pasa el filtro
        if (myParser == null || result == 1)
        {
            // 1º Comprobar si es Punto
            if (symbol.getClass().equals( PointSymbolizer.class ))
            {
                ((PointSymbolizer)symbol).aplicaSimbolo( g,geom,zoom,zoomGeom,f,origenx,origeny,
                                                         altoImpresion,anchoImpresion, feature);
            }
            // 2º Comprobar si es polígono
            else if (symbol.getClass().equals( PolygonSymbolizer.class ))
            {
                ((PolygonSymbolizer)symbol).aplicaSimbolo( g,geom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,
                                                           anchoImpresion ,feature);
            }
            // 3º Comprobar si es línea
            else if (symbol.getClass().equals( LineSymbolizer.class ))
            {
                ((LineSymbolizer)symbol).aplicaSimbolo( g,geom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,
                                                        anchoImpresion,feature );
            }
            // 4º Comprobar si es texto
            else if (symbol.getClass().equals( TextSymbolizer.class ))
            {
                ((TextSymbolizer)symbol).setEtqManager( etqManager );
                ((TextSymbolizer)symbol).aplicaSimbolo( g,geom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,
                                                        anchoImpresion,feature );
            }
        }
    }
    
    /**
     * Resets the composite, then asks the feature's coverage for an image covering the given
     * envelope at w*calidad by h*calidad pixels and scales it into the w by h rectangle at x, y.
     * Example: 800 by 600 with calidad 2 requests 1600 by 1200. A null image is logged and nothing
     * is drawn.
     */
    protected void  drawImage(Layer capa,Graphics2D g,Feature feature, int w, int h, int calidad, Envelope zoom,int x,int y)
    {
        g.setComposite( compNormal );
        // The feature must hold a Coverage under IMAGE; callers check for the attribute before
        // calling.
        Coverage cover = (Coverage)feature.getAttribute( "IMAGE" );        
        {
		    Image img = cover.getBufferedImage( w*calidad,h*calidad,zoom );
		    if (img != null)
            {
                g.drawImage( img,x,y,w,h,null );
            }
		    else
		    {
		        LOGGER.warn( "La imagen es NULA" );
		    }
        }
    }


    /**
     * Draws an explicit list of layers using only the first style of each. Each rule in scale
     * range queries the layer by its SQL filter and the fitted zoom; a rule that finds nothing
     * marks the rendering as not cacheable. Null layers and layers without styles or rules are
     * logged and skipped; any exception is caught and logged and ends the loop.
     */
    private void drawLayers(Graphics2D g,int x,int y,int w,int h,List layers)
    {
        try
        {
    
            // Saved before symbolizers alter the composite, for drawImage and the legend.
            compNormal = g.getComposite();
            // Fixes f, the origin and the fitted zoom that the queries and symbolizers below use.
            configuraParametrosCapas(g,x,y,w,h);
             
            
            // Resetting the clip before clipRect confines drawing to exactly the target rectangle.
            g.setClip(null);
            g.clipRect((int)origenx,(int)origeny,w,h);
            
			for ( Iterator iter = layers.iterator(); iter.hasNext(); )
            {
                Layer capa = (Layer)iter.next();
                if (capa != null)
                {
                    if ((capa.getStyles()!= null) && (!capa.getStyles().isEmpty()) )
                    {
                        FeatureTypeStyle estilo = (FeatureTypeStyle)capa.getStyles().iterator().next();
                        FeatureCollection fc = capa.getFeatureCollection();
                        if (estilo.getRules() !=null)
                        {
                            Iterator itRules = estilo.getRules().iterator();
                            while (itRules.hasNext())
                            {
                                SLDRule rule = (SLDRule)itRules.next();
								// Rules outside their scale range neither draw nor affect
								// cacheability.
								if ( rule.checkScale( zoom ) )
								{
                                    Filter filter = rule.getFilter();
                                    String sqlFilter = rule.getSqlFilter();
                                    // Features are selected only by the SQL filter and extent
                                    // here.
                                    ArrayList l = (ArrayList) fc.query( sqlFilter, zoom );
                                    // An empty result for any rule makes the whole rendering
                                    // non-cacheable, even if other rules drew features.
                                    if (l.size() == 0) {
                                    	// Sin features el rendering no se cachea
                                    	this.lastRenderingCacheable = false;
									}
                                    Feature features[] = (Feature[])l.toArray(new Feature[]{});  
                                    if (features != null)
                                    {
                                        //Renderizado de ráster
                                        if (features.length== 1 && features[0].getSchema().hasAttribute("IMAGE"))
                                        {
                                            // continue moves to the next rule, so a raster rule's
                                            // symbolizers are not applied.
                                            drawImage(capa,g,features[0], w,h,calidadRaster,zoom,x,y);
                                            continue;
                                        }
                                        //Renderizado de capas vectoriales
                                        Set simbolos = rule.getSymbols();
                                        Iterator it = simbolos.iterator();
                                        while (it.hasNext())
                                        {
                                            Symbolizer symbol = (Symbolizer)it.next();
                                            String classifier = symbol.getClassifier();
                                            JEP myParser = null;
                                            // Parsed once per symbolizer and evaluated per feature
                                            // in drawFeature.
                                            if (classifier != null)
                                            {
                                                myParser = new JEP();
                                                myParser.setAllowUndeclared( true);
                                                myParser.parseExpression( classifier );
                                            }
                                                // Each symbolizer pass over the layer is timed and
                                                // the duration logged.
                                                long t1 = System.currentTimeMillis();
                                                for (int k = 0; k < features.length; k++)
                                                {
                                                    Feature feature = features[k];
                                                    drawFeature(feature,symbol,myParser,g);
                                                }
                                                LOGGER.warn(((System.currentTimeMillis()-t1))+"ms en dibujar la capa "
                                                             +capa.getNombre()+"-"+symbol.getName());                                           
                                        
                                        }                               
                                    }
                                    else 
                                    {
                                        LOGGER.warn("No existe ninguna feature para la regla "+rule.getName()+" y el estilo "
                                                 +estilo.getFeatureTypeName()+" de la capa "+capa.getNombre());
                                    }
                                }
                            }
                        }
                        else 
                        {
                            LOGGER.warn("No existe ninguna regla para el estilo "+estilo.getFeatureTypeName()+" de la capa "+capa.getNombre());
                        }
                    }
                    else 
                    {
                        LOGGER.warn("No existe ningun estilo para la capa "+capa.getNombre());
                    }
                }
                else
                {
                    LOGGER.warn("Capa nula!!");
                }
            }
            // Labels collected from all layers are drawn after them so they appear on top.
            etqManager.draw(g);            
        }
        catch (Exception ex)
        {
            LOGGER.error("",ex);
        }
    }
    
    /**
     * Draws a five-segment scale bar, alternately red and white, and a label for its total length.
     * The segment length is 10 raised to round(log10(zoom width / 30)) map units. Example: width
     * 1500 gives log10(50)=1.7, rounded to 2, so each segment is 100 units; with f=0.4 each is 40
     * px, the bar is 200 px and the label reads 500 m.
     */
    protected void dibujaEscala(Graphics2D g,int origenxEscala,int origenyEscala)
    {
        // Clearing the clip lets the bar and label be drawn outside the layer drawing rectangle.
        g.setClip(null);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.setFont(new Font(null,0,12));
        
        int anchoEscala = (int)((f*zoom.getWidth()/10));        
        int numCifras = (int)Math.round(java.lang.Math.log((zoom.getWidth()/30))/Math.log(10));
        int deltaReal = (int)java.lang.Math.pow(10,numCifras);
    
        // Converts the segment length from map units to pixels with the current scale, so this
        // must run after configuraParametrosCapas.
        double delta = f*deltaReal;

        double st = origenxEscala;

        for (int i= 0;i < 5;i++)
        {
            Rectangle2D rect = new Rectangle2D.Double();
            g.setColor((i%2==0)?java.awt.Color.RED:java.awt.Color.WHITE);
            rect.setRect(st,origenyEscala,delta,5);
            g.fill(rect);
            g.setColor(java.awt.Color.BLACK);
            g.draw(rect);
            st +=delta;
        }
        
        //Esto lo hacemos por problemas de legibilidad del texto
        g.setColor(Color.WHITE);
        // The white copies offset by one pixel in each direction form a halo around the black text
        // drawn last.
        g.drawString((deltaReal*5)+" m",(int)st+5+1,origenyEscala+5);
        g.drawString((deltaReal*5)+" m",(int)st+5-1,origenyEscala+5);
        g.drawString((deltaReal*5)+" m",(int)st+5,origenyEscala+5+1);
        g.drawString((deltaReal*5)+" m",(int)st+5,origenyEscala+5-1);
        
        g.setColor(Color.BLACK);
        // Label starts 5 px after the end of the bar.
        g.drawString((deltaReal*5)+" m",(int)st+5,origenyEscala+5);


    }

    /***********************************************************
    ************** Métodos para la impresion ******************
    ***********************************************************/
    
    public void dibujaImage(Graphics2D g,int w,int h)
    {
        // Draws the request's layers at the origin without setting hints, drawing a scale bar or
        // disposing the Graphics2D, which stays usable by the caller.
        long t1 = System.currentTimeMillis();   
        drawLayers(g,0,0,w,h);   
    }        
        
    /**
     * Draws the request's layers inside margins, then a scale bar and a boxed title centred at the
     * top. Margins are removed from both sides: w=1000 with margenLateral=50 gives a 900 px map
     * starting at x=50.
     */
    public void dibujaMapaImpresion(Graphics2D g,int w,int h,String titulo,int margenLateral,int margenSuperior)
    {        
        int x = margenLateral;
        int y = margenSuperior;
        w -= 2*margenLateral;
        h -= 2*margenSuperior;
        drawLayers(g,x,y,w,h);        
        // h here is already the inner height, so the bar sits 30 px above the bottom of the map
        // area.
        dibujaEscala(g,20+margenLateral,h - 30+margenSuperior);
        g.setFont(new Font(null,Font.PLAIN,16));
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(titulo);
        g.setColor(Color.WHITE);
        // The white box extends 10 px beyond the title on each side and from one font height above
        // the baseline to 10 px below it; the baseline is 30 px below the top margin.
        g.fillRect((w/2) - (width/2) - 10+margenLateral,30 - fm.getHeight()+ margenSuperior,width+20,fm.getHeight()+10);
        g.setColor(Color.BLACK);
        g.drawRect((w/2) - (width/2) - 10+margenLateral,30 - fm.getHeight()+ margenSuperior,width+20,fm.getHeight()+10);
        g.drawString(titulo,(w/2) - (width/2)+margenLateral,30+ margenSuperior);
    }

    public void dibujaMapaImpresion(Graphics2D g,int w,int h,String titulo,int margenLateral,int margenSuperior, List layers)
    {
        
        // Draws the scale bar only: no title and no legend.
        dibujaMapaImpresion(g, w, h, titulo, false, true, false, margenLateral, margenSuperior, layers);
    }
    
    /**
     * Draws the given layers inside the margins, then optionally a scale bar, a legend in the
     * bottom-right corner and a centred title. Margins are removed from both sides of w and h
     * before drawing.
     */
    public void dibujaMapaImpresion(Graphics2D g,int w,int h,String titulo,boolean drawTitle,boolean drawScale,boolean drawLegend,int margenLateral,int margenSuperior, List layers)
    {
        
        int x = margenLateral;
        int y = margenSuperior;
        w -= 2*margenLateral;
        h -= 2*margenSuperior;
        
        drawLayers(g,x,y,w,h, layers);        
        if ( drawScale )
        {
	        dibujaEscala(g,20+margenLateral,h - 30+margenSuperior);
        }
        // Legend entries are built from the first style of each layer: a title entry (type 2) per
        // layer, then a symbol entry (type 3) per non-text symbolizer of each rule, coloured from
        // the symbolizer's stroke.
        if ( drawLegend )
        {
        	// Vamos a preparar un list de capaleyenda
        	List lista = new ArrayList();
        	for (Iterator it = layers.iterator(); it.hasNext();) {
				// The title uses the public name when it is set, otherwise the layer name.
				Layer l = (Layer) it.next();
				// Titulo de la capa
				lista.add( new CapaLeyenda(( l.getPublicName()!=null ? l.getPublicName() : l.getNombre() ), null, null, null, null, 2 ) );
				// Para todos los estilos de la capa (ATENCION! solo tenemos en cuenta el primero) y
				if ( l.getStyles() == null || l.getStyles().isEmpty() ) {
					continue;
				}
				FeatureTypeStyle fts = (FeatureTypeStyle)l.getStyles().iterator().next();
				// Para todas sus reglas
				for ( Iterator ruleit = fts.getRules().iterator(); ruleit.hasNext(); ) {
					SLDRule rule = (SLDRule)ruleit.next();
					// Para todos los simbolos
					for ( Iterator symit = rule.getSymbols().iterator(); symit.hasNext(); ) {
						Symbolizer sym = (Symbolizer)symit.next();
						Stroke st = null;
						Fill fill = null;
						// Text symbolizers add no legend entry.
						if ( ( sym instanceof TextSymbolizer ) ) {
							// Las etiquetas no se sacan en la leyenda
						} else	if ( sym instanceof PolygonSymbolizer ) {
							// Obtenemos el stroke o el relleno para obtener su color principal
							st = ((PolygonSymbolizer)sym).getStroke();
							fill = ((PolygonSymbolizer)sym).getFill();					
							java.awt.Color c = java.awt.Color.BLACK;
							if ( st != null ) {
								// The polygon sample colour comes from the stroke when there is
								// one, otherwise from the fill; Color.decode accepts decimal, hex
								// or octal integer strings.
								c = java.awt.Color.decode( st.getStroke() );
							} else {
								c =  java.awt.Color.decode( fill.getFill() );
							}
							lista.add( new CapaLeyenda(sym.getName(), sym, c, new BasicStroke(2) , null, 3 ));
						} else	if ( sym instanceof LineSymbolizer ) {
							st = ((LineSymbolizer)sym).getStroke();
							java.awt.Color c = java.awt.Color.decode( st.getStroke() );
							lista.add( new CapaLeyenda(sym.getName(), sym, c, new BasicStroke(2) , null, 3 ));
						} else 	if ( sym instanceof PointSymbolizer ) {
						    // Point symbolizers must have a Mark graphic with a stroke for its
						    // colour to be read.
						    st = ((Mark)((PointSymbolizer)sym).getGraphic() ).getStroke();
							java.awt.Color c = java.awt.Color.decode( st.getStroke() );
							lista.add( new CapaLeyenda(sym.getName(), sym, c, new BasicStroke(2) , null, 3 ));
						}
					}
				}
			}
        	// Antes de pintar calculamos la dimension y situamos la leyenda del tamaño adecuado
			Dimension d = calculaDimensionesLeyenda( g, lista );
        	// Placed so the box ends 30 px inside the right and bottom edges of the map area.
        	dibujaLeyenda(g, lista,(w+margenLateral) - (int)d.width-30,(h+margenSuperior)-(int)d.height-30);
        }
        // Title box is centred on the map area with the same layout as the other print overload.
        if (drawTitle)
        {
	        g.setFont(new Font(null,Font.PLAIN,16));
	        FontMetrics fm = g.getFontMetrics();
	        int width = fm.stringWidth(titulo);
	        g.setColor(Color.WHITE);
	        g.fillRect((w/2) - (width/2) - 10+margenLateral,30 - fm.getHeight()+ margenSuperior,
	                   width+20,fm.getHeight()+10);
	        g.setColor(Color.BLACK);
	        g.drawRect((w/2) - (width/2) - 10+margenLateral,30 - fm.getHeight()+ margenSuperior,
	                   width+20,fm.getHeight()+10);
	        g.drawString(titulo,(w/2) - (width/2)+margenLateral,30+ margenSuperior);
        }
    }
    

    /**
     * Este metodo recorre el list por parametro y calcula la dimensión máxima en pixeles que suponen las dos columnas. 
     * Se utiliza para saber donde posiconar la leyenda. 
     */
    protected Dimension calculaDimensionesLeyenda(Graphics2D g,List capasLeyenda ) {
    	// Width is the widest label in the 8-point font plus 50 px, which covers the 10 px left
    	// padding, the 20 px sample, the gap to the text at x+30 and a margin. Height adds one
    	// font line per row plus 5 px.
    	int anchoCuadro=0, altoCuadro=0;
        String ultimoClasificador = ""; // Para saber si estamos dentro de un clasificador ( Rangos o caso de uno por uno )
        
    	
        g.setFont(new Font(null,Font.PLAIN,8));
        FontMetrics fm = g.getFontMetrics();
        for (Iterator it = capasLeyenda.iterator(); it.hasNext();) {
        	// Vamos calculando cual es la medida maxima de la leyenda
        	CapaLeyenda capaLeyenda = (CapaLeyenda) it.next();
        	// Measures the full label, although dibujaLeyenda shows at most 25 characters, so the
        	// box may be wider than the text drawn.
        	if (fm.stringWidth(capaLeyenda.leyenda) > anchoCuadro ) anchoCuadro = fm.stringWidth(capaLeyenda.leyenda);               	
        	// Incremento de altura.. si no estamos dentro de un clasificador o nos hemos salido.
        	if ( ultimoClasificador == null || ultimoClasificador.equals( "" ) || capaLeyenda.sym == null || capaLeyenda.sym.getClassifier() == null || !ultimoClasificador.equals( capaLeyenda.sym.getClassifier() )) {
        		altoCuadro += fm.getHeight();
        	}
    		if ( capaLeyenda.sym != null ) ultimoClasificador = capaLeyenda.sym.getClassifier(); else ultimoClasificador = null;
		}
    	// Must use the same row rule as dibujaLeyenda so the box matches the rows drawn.
    	return new Dimension(anchoCuadro+50, altoCuadro +5 ); 

    }

    
	/**
	 * Draws the legend box with its top-left corner at xleyenda, yleyenda. Rows follow the rule in
	 * calculaDimensionesLeyenda; an entry sharing its predecessor's classifier draws its sample on
	 * the same row without a label. Symbol samples are built in map coordinates from the current
	 * zoom, f and origin, so this must run after layer drawing has set them.
	 */
	public void dibujaLeyenda(Graphics2D g,List capasLeyenda,int xleyenda,int yleyenda ) {

		boolean repetido = false; // Variable aux para saber si el clasificador ya ha sido dibujado
		int anchoCuadro=0, altoCuadro=0;
        java.awt.Stroke strokeLeyenda = new BasicStroke(1);
        Iterator it = null; 
        String ultimoClasificador = ""; // Para saber si estamos dentro de un clasificador ( Rangos o caso de uno por uno )
        CapaLeyenda capaLeyenda;
        
        g.setClip(null);
        g.setFont(new Font(null,Font.PLAIN,8));
        g.setStroke(strokeLeyenda);
        int x =xleyenda+10; 
        int y =yleyenda+10; 
        g.setColor(Color.BLACK);
        
        FontMetrics fm = g.getFontMetrics();
        //Dibujamos un cuadro de tamaño variable.. para esto tenemos que saber cuales son las medidas de la tercera columna ( Los textos a la derecha )
        
        // Vamos a contar las capas para calcular la altura de la leyenda
        //TODO se podría hacer 1 sola vez antes de pintar la leyenda
        Dimension d = calculaDimensionesLeyenda(g, capasLeyenda);
        anchoCuadro = (int) d.getWidth();
        altoCuadro = (int) d.getHeight();
        
		// Dibujamos un cuadro de tamaño variable
        g.setColor(Color.WHITE);
        // White background is filled first; the border is drawn after all entries so it stays on
        // top.
        g.fillRect(xleyenda,yleyenda,anchoCuadro,altoCuadro);
        // Sacamos el list de capas  para poner las simbologías
        it = capasLeyenda.iterator();
        x =xleyenda+10; 
        // Starts one line above the first row because every new row adds a line height before
        // drawing.
        y =yleyenda+10-fm.getHeight(); 
        g.setColor(java.awt.Color.BLACK);

		
		while ( it.hasNext() ) {
            // Assumed to be a repeated row until the row rule below starts a new one.
            repetido = true;
			capaLeyenda = (CapaLeyenda)it.next();
			// Incremento de altura.. si no estamos dentro de un clasificador o nos hemos salido. ( flag = ultimoClasificador )
			if ( ultimoClasificador == null || ultimoClasificador.equals( "" ) || capaLeyenda.sym == null || capaLeyenda.sym.getClassifier() == null || !ultimoClasificador.equals( capaLeyenda.sym.getClassifier() )) {
				y += fm.getHeight();
				repetido = false;
			}


			switch ( capaLeyenda.tipo ) {
			case 0: // Esto es propio de una clase
				// Type 0 draws a 20 px horizontal line in the entry's colour and stroke, a quarter
				// line height above the baseline, with the label 30 px to the right.
				if ( capaLeyenda.color != null ) g.setColor( capaLeyenda.color );
				if ( capaLeyenda.stroke != null ) g.setStroke( capaLeyenda.stroke );
				g.drawLine(x,y-(fm.getHeight()/4),x+20,y-(fm.getHeight()/4));
				g.setStroke( strokeLeyenda );
				g.setColor( java.awt.Color.BLACK );
				// Labels longer than 25 characters are cut to their first 25.
				g.drawString( ((String)capaLeyenda.leyenda).substring(0,Math.min(25,((String)capaLeyenda.leyenda).length())) ,x+30,y  );
				break;
			case 1: // Esto es propio de CapaLeyenda
					// Type 1 draws the entry's image with its top one line height above the
					// baseline.
					g.drawImage(capaLeyenda.img,x,y-fm.getHeight(),null);
				g.setStroke( strokeLeyenda );
				g.setColor( java.awt.Color.BLACK );
				g.drawString( ((String)capaLeyenda.leyenda).substring(0, Math.min( 25, ((String)capaLeyenda.leyenda).length()) ) ,x+30,y  );
				break;
			case 2: // Esto es el titulo propio de CapaLeyenda
				g.setStroke( strokeLeyenda );
				g.setColor( java.awt.Color.BLACK );
				// Type 2 is a layer title, drawn flush at x with no sample.
				g.drawString( ((String)capaLeyenda.leyenda).substring(0, Math.min( 25, ((String)capaLeyenda.leyenda).length()) ) ,x,y  );
				break;
			case 3: // Esto es que es de un simbolo, por lo tanto, los atributos son stroke, etc..
				if ( capaLeyenda.color != null ) g.setColor( capaLeyenda.color );
				if ( capaLeyenda.stroke != null ) g.setStroke( capaLeyenda.stroke );
				// Sample geometries are given in map units by undoing the pixel mapping: map x is
				// zoom.getMinX()+(px-origenx)/f and map y counts up from altoImpresion. Example:
				// f=0.4, origenx=50, px=700 gives zoom.getMinX()+1625.
				GeometryFactory gf = new GeometryFactory();
				// Sacamos una geometria ficticia 
				Geometry exampleGeom= null;
				if ( capaLeyenda.sym instanceof PolygonSymbolizer ) {
					 // The sample polygon spans pixels x to x+20 horizontally and from 5 px above
					 // to 3 px below the baseline.
					 exampleGeom = gf.createPolygon( gf.createLinearRing(new Coordinate[]{
							 new Coordinate( zoom.getMinX()+(x-origenx)/f , zoom.getMinY() + ((double)altoImpresion-y-3+origeny)/f), 
							 new Coordinate( zoom.getMinX()+(x+20-origenx)/f , zoom.getMinY()+ ((double)altoImpresion-y-3+origeny)/f),
							 new Coordinate( zoom.getMinX()+(x+20-origenx)/f , zoom.getMinY()+ ((double)altoImpresion-y+5+origeny)/f),
							 new Coordinate( zoom.getMinX()+(x-origenx)/f , zoom.getMinY() + ((double)altoImpresion-y+5+origeny)/f), 
							 new Coordinate( zoom.getMinX()+(x-origenx)/f , zoom.getMinY() + ((double)altoImpresion-y-3+origeny)/f)	 
					 }) , null);
					((PolygonSymbolizer)capaLeyenda.sym).aplicaSimbolo( g,exampleGeom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,anchoImpresion,null);

				} else  if ( capaLeyenda.sym instanceof LineSymbolizer ) {
					exampleGeom = gf.createLineString(new Coordinate[]{
						 new Coordinate( zoom.getMinX()+(x-origenx)/f , zoom.getMinY() + ((double)altoImpresion-y+origeny)/f), 
						 new Coordinate( zoom.getMinX()+(x+20-origenx)/f , zoom.getMinY()+ ((double)altoImpresion-y+origeny)/f)
					});
					((LineSymbolizer)capaLeyenda.sym).aplicaSimbolo( g,exampleGeom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,anchoImpresion,null);
					
				} else 	if ( capaLeyenda.sym instanceof PointSymbolizer ) {
					// The point sample is centred 10 px right of x, in the middle of the 20 px
					// sample space.
					exampleGeom = gf.createPoint(new Coordinate( zoom.getMinX()+(x-origenx+10)/f , zoom.getMinY() + ((double)altoImpresion-y+origeny)/f));
					((PointSymbolizer)capaLeyenda.sym).aplicaSimbolo( g,exampleGeom,zoom,zoomGeom,f,origenx,origeny,altoImpresion,anchoImpresion,null);
				}
				
				// Ponemos los strokes de nuevo a los valores iniciales
				g.setStroke( strokeLeyenda );
				// Stroke and colour are reset so the symbolizer's settings do not reach the label
				// or later entries.
				g.setColor( java.awt.Color.BLACK );
				// Restoring the saved composite keeps symbol transparency off the label text.
				g.setComposite( compNormal ); // la transparencia del simbolo no pasa a los textos

				// Sacamos el texto solo si tenemos que.. para ello usamos la variable repetido.. OJO esta variable la tenemos que cambiar al entrar al bucle al estar dentro de un clasificativo
				if ( !repetido ) g.drawString( ((String)capaLeyenda.leyenda).substring(0, Math.min( 25, ((String)capaLeyenda.leyenda).length()) ) ,x+30,y  );
				// Variable para saber que estamos dentro de un clasificativo
				ultimoClasificador = capaLeyenda.sym.getClassifier();
				break;

			default:
				// Unknown types still advance the row if the row rule calls for it, but draw
				// nothing.
				break;
		}
        }

		// Ponemos el rectangulo por encima 
		g.drawRect(xleyenda,yleyenda,anchoCuadro,altoCuadro);
    }

    //
    // Esta función pinta una imagen de error indicando que el formato solicitado no esta disponible
    //
    public static void dibujaError(int w,int h,Graphics2D g)
    {
        // Text drawn large in the centre of the error image.
        String error = "\u00a1ERROR!";
        g.setColor(java.awt.Color.WHITE);
        // Static helper that fills the whole w by h area white, draws the warning icon at half
        // size in the centre, a message near the bottom and the error text centred at mid height.
        g.fillRect(0,0,w,h);
        Image img = org.obnenia.sig.core.renderer.IconLoader.icon("warning.gif").getImage();
        // Example: w=h=400 places the icon at 100,100 with size 200 by 200.
        g.drawImage(img,w / 4,h / 4,w / 2,h / 2,null);
        
        g.setColor(java.awt.Color.BLUE);
        g.setFont(new java.awt.Font(null,java.awt.Font.BOLD,14));
        // Message baseline is 20 px above the bottom edge.
        g.drawString("El formato solicitado no esta disponible. :)",10,h - 20);
        
        g.setFont(new java.awt.Font(null,java.awt.Font.BOLD,50));
        int we = g.getFontMetrics().stringWidth(error);
        // Centred horizontally by subtracting half its measured width in the 50-point bold font.
        g.drawString(error,(w / 2) - (we/2),h / 2);
    }
    

}
