/*
 * Holds one styling rule: its identity, scale limits, legend graphic, symbol set and owning style,
 * plus two filter forms. One is a filter parsed lazily from an XML classpath resource; the other
 * is a plain SQL filter string. getFilter parses the resource named by urlFilter on first use and
 * keeps the result. checkScale tests a view envelope against the scale limits, and equals
 * identifies rules by id or, when ids are missing, by name plus style.
 */
package org.obnenia.sig.core.catalog.sld;

import com.vividsolutions.jts.geom.Envelope;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.sld.filter.XMLFilterReader;
import org.obnenia.sig.core.catalog.sld.symbolizer.Graphic;
import org.geotools.filter.Filter;

public class SLDRule
{
	/**
	 * Receives the error logged when getFilter cannot load the XML filter.
	 */
	public static Logger LOGGER = Logger.getLogger( "org.obnenia.sig.core.catalog.sld.Rule" );
  private Long id;
  private String name;
  private String title;
  private Double minScaleDenominator;
  private Double maxScaleDenominator;
  /**
   * Classpath resource path of the XML filter, resolved through the XMLFilterReader class, so a
   * path without a leading slash is looked up in that class's package.
   */
  private String urlFilter;
  private FeatureTypeStyle style;
  private Graphic legendGraphic;
  private Set symbols;
  /**
   * Parsed from urlFilter on demand; it stays null while loading fails, so every later getFilter
   * call tries again.
   */
  private Filter filter;
  private String sql_filter;

  public SLDRule()
  {
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long aId )
  {
    id = aId;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String aName )
  {
    name = aName;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle( String aTitle )
  {
    title = aTitle;
  }

  public Double getMinScaleDenominator()
  {
    return minScaleDenominator;
  }

  public void setMinScaleDenominator( Double aMinScaleDenominator )
  {
    minScaleDenominator = aMinScaleDenominator;
  }

  public Double getMaxScaleDenominator()
  {
    return maxScaleDenominator;
  }

  public void setMaxScaleDenominator( Double aMaxScaleDenominator )
  {
    maxScaleDenominator = aMaxScaleDenominator;
  }

  public String getUrlFilter()
  {
    return urlFilter;
  }

  public void setUrlFilter( String aUrlFilter )
  {
    urlFilter = aUrlFilter;
  }

  public FeatureTypeStyle getStyle()
  {
    return style;
  }

  public void setStyle( FeatureTypeStyle aStyle )
  {
    style = aStyle;
  }


  public Graphic getLegendGraphic()
  {
    return legendGraphic;
  }

  public void setLegendGraphic( Graphic aLegendGraphic )
  {
    legendGraphic = aLegendGraphic;
  }

  public Set getSymbols()
  {
    return symbols;
  }

  public void setSymbols( Set aSymbols )
  {
    symbols = aSymbols;
  }

  /**
   * Devuelve un filtro Geotool.
   *
   * @return Filtro Geotool
   */
  public Filter getFilter()
  {
    //Solo intenta cargar el filtro si no hay filtro cargado y hay una referencia (urlFilter != null)
    if ( ( filter == null ) && ( urlFilter != null ) )
    {
      /**
       * Obtengo el filtro desde el archivo XML filter.
       */
      try
      {
        // The Class object is looked up once and kept in the static field. A
        // ClassNotFoundException becomes NoClassDefFoundError, an Error, which the catch below
        // does not intercept.
        Class c = xmlFilterReaderClassCache;
        if( c == null ) {
          try {
            c = Class.forName("org.obnenia.sig.core.catalog.sld.filter.XMLFilterReader");
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          xmlFilterReaderClassCache = c;
        }
        InputStream in = c.getResourceAsStream(getUrlFilter());
        // Any exception while opening or parsing is logged and leaves filter null, so the caller
        // receives null.
        filter = new XMLFilterReader().readFilter( new InputStreamReader( in ) );
      }
      catch ( Exception ex )
      {
        LOGGER.error( "Fallo al cargar el filtro " + urlFilter, ex );
      }
    }
    return filter;
  }

  public String getSqlFilter()
  {
    return sql_filter;
  }

  public void setSqlFilter( String filter )
  {
	  sql_filter = filter;
  }

  /**
   * Compares the envelope width, not a computed scale, against the bounds; a null bound means no
   * limit and both ends are inclusive. Example: min 100, max 500 and width 300 give true, while
   * width 600 gives false.
   */
  public boolean checkScale( Envelope vista )
  {
    if (
         ( getMaxScaleDenominator() == null || vista.getWidth() <= getMaxScaleDenominator() ) &&
        ( getMinScaleDenominator() == null || vista.getWidth() >= getMinScaleDenominator() ) 
    )
        return true;
    else return false;
  }

  public boolean equals( Object o ) {
    if ( !( o instanceof  SLDRule ) ) return false;
    SLDRule l = ( SLDRule ) o;
    // When either id is missing, equality falls back to name and style, and both must be set on
    // both rules. A rule with an id compared with one without also takes this path.
    if ( ( getId() == null ) || ( l.getId() == null ) ) {
      if ( ( l.getName() == null ) || ( getName() == null ) || ( l.getStyle() == null ) || ( getStyle() == null ) ) return false;
      if ( ! l.getName().equals( getName() ) ) return false;
      else {
        return l.getStyle().equals( getStyle() );
      }
    } else return getId().equals( l.getId() );
  }

  /**
   * A constant hash puts every rule in the same bucket, so equal rules match whichever of the two
   * paths equals took.
   */
  public int hashCode()
  {
    return 0;
  }

  static Class xmlFilterReaderClassCache;

}
