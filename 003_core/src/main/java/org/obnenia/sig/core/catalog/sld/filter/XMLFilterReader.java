package org.obnenia.sig.core.catalog.sld.filter;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.geotools.filter.Filter;
import org.geotools.filter.FilterHandler;
import org.geotools.filter.LogicFilter;
import org.geotools.filter.PropertyFilter;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lee un filtro OGC (Filter Encoding 1.0) en XML y lo convierte en un filtro
 * GeoTools, que se entrega a un FilterHandlerImpl. Entiende los filtros de
 * atributos: And, Or, Not, PropertyIsEqualTo, PropertyIsNotEqualTo,
 * PropertyIsLessThan, PropertyIsGreaterThan, PropertyIsLessThanOrEqualTo,
 * PropertyIsGreaterThanOrEqualTo, PropertyIsLike, PropertyIsNull y
 * PropertyIsBetween, con PropertyName y Literal.
 * <pre>
 * &lt;Filter&gt;
 *   &lt;PropertyIsEqualTo&gt;
 *     &lt;PropertyName&gt;USO_SIGPAC&lt;/PropertyName&gt;
 *     &lt;Literal&gt;OV&lt;/Literal&gt;
 *   &lt;/PropertyIsEqualTo&gt;
 * &lt;/Filter&gt;
 * </pre>
 * La clase sirve tambien de ancla para cargar los archivos de filtro como
 * recursos (SLDRule.getFilter).
 */
public class XMLFilterReader
{
  private static Logger LOGGER = Logger.getLogger( XMLFilterReader.class );

  private static final Map COMPARACIONES = new HashMap();

  static
  {
    COMPARACIONES.put( "PropertyIsEqualTo", PropertyFilter.EQUAL );
    COMPARACIONES.put( "PropertyIsNotEqualTo", PropertyFilter.NOT_EQUAL );
    COMPARACIONES.put( "PropertyIsLessThan", PropertyFilter.LESS );
    COMPARACIONES.put( "PropertyIsGreaterThan", PropertyFilter.GREATER );
    COMPARACIONES.put( "PropertyIsLessThanOrEqualTo", PropertyFilter.LESS_OR_EQUAL );
    COMPARACIONES.put( "PropertyIsGreaterThanOrEqualTo", PropertyFilter.GREATER_OR_EQUAL );
    COMPARACIONES.put( "PropertyIsLike", PropertyFilter.LIKE );
    COMPARACIONES.put( "PropertyIsNull", PropertyFilter.IS_NULL );
  }

  public XMLFilterReader()
  {
  }

  /**
   * Lee el filtro.
   *
   * @param in XML del filtro
   * @return el filtro, o null si el documento no tiene ninguno
   * @throws IOException si no se puede leer
   * @throws SAXException si el XML no es un filtro que se entienda
   */
  public Filter readFilter( Reader in ) throws IOException, SAXException
  {
    FilterHandlerImpl filterHandler = new FilterHandlerImpl();
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware( true );
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler( new LectorFiltro( filterHandler ) );
      reader.parse( new InputSource( in ) );
    }
    catch ( ParserConfigurationException ex )
    {
      throw new SAXException( ex );
    }
    Filter filter = filterHandler.getFilter();
    LOGGER.debug( "Filtro leido: " + filter );
    return filter;
  }

  /**
   * Construye el filtro con los eventos SAX y se lo da al FilterHandler
   * al cerrar el elemento Filter (o el filtro raiz si no hay Filter).
   */
  private static class LectorFiltro extends DefaultHandler
  {
    private FilterHandler handler;
    /** filtros logicos abiertos */
    private Stack logicos = new Stack();
    /** comparacion abierta */
    private String operador;
    private String propiedad;
    private Object literal;
    private Object limiteInferior;
    private Object limiteSuperior;
    private boolean entre;
    private String comodin, caracter, escape;
    /** filtro completo de primer nivel */
    private Filter resultado;
    private StringBuffer texto;
    private boolean entregado;

    LectorFiltro( FilterHandler handler )
    {
      this.handler = handler;
    }

    private static String nombre( String localName, String qName )
    {
      if ( localName != null && localName.length() > 0 )
      {
        return localName;
      }
      int i = qName.indexOf( ':' );
      return i < 0 ? qName : qName.substring( i + 1 );
    }

    public void startElement( String uri, String localName, String qName, Attributes atts ) throws SAXException
    {
      String n = nombre( localName, qName );
      texto = null;
      if ( n.equals( "Filter" ) )
      {
        return;
      }
      if ( n.equals( "And" ) )
      {
        logicos.push( new LogicFilter( LogicFilter.AND ) );
      }
      else if ( n.equals( "Or" ) )
      {
        logicos.push( new LogicFilter( LogicFilter.OR ) );
      }
      else if ( n.equals( "Not" ) )
      {
        logicos.push( new LogicFilter( LogicFilter.NOT ) );
      }
      else if ( COMPARACIONES.containsKey( n ) || n.equals( "PropertyIsBetween" ) )
      {
        if ( operador != null || entre )
        {
          throw new SAXException( "Comparacion " + n + " dentro de otra comparacion" );
        }
        entre = n.equals( "PropertyIsBetween" );
        operador = (String) COMPARACIONES.get( n );
        propiedad = null;
        literal = null;
        limiteInferior = null;
        limiteSuperior = null;
        comodin = atts.getValue( "wildCard" );
        caracter = atts.getValue( "singleChar" );
        escape = atts.getValue( "escape" );
        if ( escape == null )
        {
          escape = atts.getValue( "escapeChar" );
        }
      }
      else if ( n.equals( "PropertyName" ) || n.equals( "Literal" ) )
      {
        texto = new StringBuffer();
      }
      else if ( n.equals( "LowerBoundary" ) || n.equals( "UpperBoundary" ) )
      {
        // el Literal de dentro da el valor
      }
      else
      {
        throw new SAXException( "Elemento de filtro no soportado: " + n );
      }
    }

    public void characters( char[] ch, int start, int length )
    {
      if ( texto != null )
      {
        texto.append( ch, start, length );
      }
    }

    public void endElement( String uri, String localName, String qName ) throws SAXException
    {
      String n = nombre( localName, qName );
      if ( n.equals( "PropertyName" ) )
      {
        propiedad = texto.toString().trim();
        texto = null;
      }
      else if ( n.equals( "Literal" ) )
      {
        literal = texto.toString().trim();
        texto = null;
      }
      else if ( n.equals( "LowerBoundary" ) )
      {
        limiteInferior = literal;
        literal = null;
      }
      else if ( n.equals( "UpperBoundary" ) )
      {
        limiteSuperior = literal;
        literal = null;
      }
      else if ( n.equals( "PropertyIsBetween" ) )
      {
        if ( propiedad == null || limiteInferior == null || limiteSuperior == null )
        {
          throw new SAXException( "PropertyIsBetween incompleto" );
        }
        Filter f = new LogicFilter( LogicFilter.AND,
            new PropertyFilter( propiedad, PropertyFilter.GREATER_OR_EQUAL, valor( (String) limiteInferior ) ),
            new PropertyFilter( propiedad, PropertyFilter.LESS_OR_EQUAL, valor( (String) limiteSuperior ) ) );
        entre = false;
        propiedad = null;
        anade( f );
      }
      else if ( COMPARACIONES.containsKey( n ) )
      {
        if ( propiedad == null )
        {
          throw new SAXException( n + " sin PropertyName" );
        }
        Object v = null;
        if ( PropertyFilter.LIKE.equals( operador ) )
        {
          if ( literal == null )
          {
            throw new SAXException( n + " sin Literal" );
          }
          v = patronSQL( (String) literal );
        }
        else if ( !PropertyFilter.IS_NULL.equals( operador ) )
        {
          if ( literal == null )
          {
            throw new SAXException( n + " sin Literal" );
          }
          v = valor( (String) literal );
        }
        Filter f = new PropertyFilter( propiedad, operador, v );
        operador = null;
        propiedad = null;
        literal = null;
        anade( f );
      }
      else if ( n.equals( "And" ) || n.equals( "Or" ) || n.equals( "Not" ) )
      {
        anade( (Filter) logicos.pop() );
      }
      else if ( n.equals( "Filter" ) )
      {
        entrega();
      }
    }

    public void endDocument()
    {
      // un filtro sin elemento Filter
      entrega();
    }

    private void anade( Filter f )
    {
      if ( logicos.isEmpty() )
      {
        resultado = f;
      }
      else
      {
        ( (LogicFilter) logicos.peek() ).addFilter( f );
      }
    }

    private void entrega()
    {
      if ( !entregado && resultado != null )
      {
        handler.filter( resultado );
        entregado = true;
      }
    }

    /**
     * Numero si el literal es un numero (sin ceros a la izquierda, que
     * indican un codigo), si no el texto.
     */
    private static Object valor( String s )
    {
      if ( s.matches( "-?(0|[1-9][0-9]{0,17})" ) )
      {
        return new Long( s );
      }
      if ( s.matches( "-?(0|[1-9][0-9]*)\\.[0-9]+" ) )
      {
        return new Double( s );
      }
      return s;
    }

    /**
     * Pasa el patron OGC (wildCard, singleChar, escape) a patron SQL LIKE.
     */
    private String patronSQL( String patron )
    {
      String w = comodin == null ? "*" : comodin;
      String c = caracter == null ? "?" : caracter;
      String e = escape == null ? "\\" : escape;
      StringBuffer sb = new StringBuffer();
      int i = 0;
      while ( i < patron.length() )
      {
        if ( patron.startsWith( e, i ) && i + e.length() < patron.length() )
        {
          sb.append( patron.charAt( i + e.length() ) );
          i += e.length() + 1;
        }
        else if ( patron.startsWith( w, i ) )
        {
          sb.append( '%' );
          i += w.length();
        }
        else if ( patron.startsWith( c, i ) )
        {
          sb.append( '_' );
          i += c.length();
        }
        else
        {
          sb.append( patron.charAt( i ) );
          i++;
        }
      }
      return sb.toString();
    }
  }
}
