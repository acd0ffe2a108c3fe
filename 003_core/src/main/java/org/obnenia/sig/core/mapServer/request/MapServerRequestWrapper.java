package org.obnenia.sig.core.mapServer.request;

import com.vividsolutions.jts.geom.Envelope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;

import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.mapServer.commands.utils.MapServerUtil;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Esta clase se encarga de guardar los datos de la request y de la sesion facilitandolos.
 *
 */
public class MapServerRequestWrapper 
{
	// Pixels Por Milímetro al usar los entornos de impresión
	private static final int PPMM = 3;
	
	/** Array con los nombres de las capas del mapa pedido*/
	private String[] layers;
	
	/** Array de con los nombres de los estilos del mapa pedido */
	private String[] styles;
	
	/** Ancho del Mapa pedido */
	private int width;
	
	/** Alto del Mapa Pedido */
	private int height;
	
	/** Vista pedida del Mapa */
	private Envelope vista;
	
	/** Formato del mapa pedido */
	private String format;
	
	/** Sistema de referencia del mapa pedido */
	private int srs;
	
	/** Conjunto de GISLayer, que son las capas del usuario */
	private Collection userLayers;
	
	/** Conjunto de FeatureTypeStyle, que son los estilos del usuario */
	private Hashtable featureTypeStyles;
	
	public MapServerRequestWrapper()
	{		
	}
	
	/**
	 * @return the layers
	 */
	public String[] getLayers() 
	{
		return layers;
	}

	/**
	 * @return the styles
	 */
	public String[] getStyles() 
	{
		return styles;
	}

	/**
	 * @return the width
	 */
	public int getWidth() 
	{
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() 
	{
		return height;
	}

	/**
	 * @return the vista
	 */
	public Envelope getVista() 
	{
		return vista;
	}

	/**
	 * @return the format
	 */
	public String getFormat() 
	{
		return format;
	}

	/**
	 * @return the srs
	 */
	public int getSrs() 
	{
		return srs;
	}
	
	/**
     * Este metodo se encarga de procesar la request y obtener sus datos los
     * cuales coloca dentro de variables miembro de la clase.
     *
     * @param  requestContext Request con todos los parametros de entrada
     * @param  sesionUsuario Objeto <code>SessionDataIF</code> que representa
     *         los datos de la sesion del usuario
     */
    public void processRequest(ContextDataIF requestContext, SessionDataIF sesionUsuario) 
    {
        GISUserContext userContext = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
        if (userContext !=null)
        {
        	userLayers = userContext.getUserLayers();
        	featureTypeStyles = userContext.getFeatureTypeStyles();
        } else{
			userLayers = new HashSet();
			featureTypeStyles = new Hashtable();
        }

        /* parse layer parameter */
        layers = MapServerUtil.procesaCadena((String)requestContext
                                             .getValue("layers"));

        /* parse style parameter */
        styles = MapServerUtil.procesaCadena((String)requestContext
                                             .getValue("styles"));

        /* parse bounding box parameter */
        vista = MapServerUtil.procesaBoundingBox((String)requestContext
                                                 .getValue("bbox"));

        /* parse format parameter */
        format = (String)requestContext.getValue("Format");

        /* parse and set width parameter */
        width = Integer.parseInt((String)requestContext.getValue("width"));

        /* parse and set height parameter */
        height = Integer.parseInt((String)requestContext.getValue("height"));
    }
    
    /**
     * Procesa la request de printing
     * 
     * @param requestContext  Request con todos los datos de entrada
     * @param sesionUsuario   Datos de sesion del usuario
     */
    public void processPrintRequest(ContextDataIF requestContext, SessionDataIF sesionUsuario)
    {
        /* parse orientation parameter */
        String orientation = (String)requestContext.getValue("orientation");

        /* adaptamos la vista a la orientacion */
        double centrox = (vista.getMinX() + vista.getMaxX()) / 2;
        double centroy = (vista.getMinY() + vista.getMaxY()) / 2;
        double ancho = (vista.getMaxX() - vista.getMinX()) / 2;
        double alto = 0;

        /* si la orientacion es landscape -> vista.y  = vista.x * 0.707 */
        if (orientation.equals("landscape")) {
            alto = Math.sqrt(2) / 2 * ancho;
        }

        /* si la orientacion es portrait -> vista.y  = vista.x * 1.414 */
        else if (orientation.equals("portrait")) {
            alto = 2 / Math.sqrt(2) * ancho;
        }

        /* establecemos la nueva vista */
        vista = new Envelope(vista.getMinX(), vista.getMaxX(),
                                   centroy - alto, centroy + alto);

        /* parse pageformat parameter */
        String pformat = (String)requestContext.getValue("pformat");

        /* si el tamaño de papel es A4 -> width = 21 cm = 630 px, height = 29.7 cm = 891px */
        if (pformat.equals("A4")) {
            if (orientation.equals("landscape")) {
                width = (29700 * PPMM) / 100;
                height = (21000 * PPMM) / 100;
            } else {
                width = (21000 * PPMM) / 100;
                height = (29700 * PPMM) / 100;
            }
        }

        /* si el tamaño de papel es A3 -> 42 cm = 1260 px, 29.7 cm = 891 px */
        else if (pformat.equals("A3")) {
            /* si la orientacion es landscape -> width = 42 cm = 1260 px, height = 29.7 cm = 891 px */
            if (orientation.equals("landscape")) {
                width = (42000 * PPMM) / 100;
                height = (29700 * PPMM) / 100;
            }

            /* en otro caso -> width = 29.7 cm = 891 px, height = 42 cm = 1260 px */
            else {
                width = (29700 * PPMM) / 100;
                height = (42000 * PPMM) / 100;
            }
        }
    }
    
    /**
	 * @param format the format to set
	 */
	public void setFormat(String format) 
	{
		this.format = format;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) 
	{
		this.height = height;
	}

	/**
	 * @param layers the layers to set
	 */
	public void setLayers(String[] layers) 
	{
		this.layers = layers;
	}

	/**
	 * @param srs the srs to set
	 */
	public void setSrs(int srs) 
	{
		this.srs = srs;
	}

	/**
	 * @param styles the styles to set
	 */
	public void setStyles(String[] styles) 
	{
		this.styles = styles;
	}

	/**
	 * @param vista the vista to set
	 */
	public void setVista(Envelope vista) 
	{
		this.vista = vista;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) 
	{
		this.width = width;
	}

	/**
	 * @return the userLayers
	 */
	public Collection getUserLayers() 
	{
		return userLayers;
	}
	
	public void addFeatureTypeStyle(String nombreEstilo, FeatureTypeStyle estilo)
	{
		featureTypeStyles.put(nombreEstilo, estilo);
		
		//TODO: Deberiamos comprobar si se ha insertado y devolver un exception
		//indicando lo del fallo
	}
	
	public FeatureTypeStyle getFeatureTypeStyle(String nombreEstilo)
	{
		return (FeatureTypeStyle)featureTypeStyles.get(nombreEstilo);
	}
}
