/*
 * Collects the Filter that a GeoTools filter parser reports through the filter callback, keeping
 * only the latest one for getFilter.
 */
package org.obnenia.sig.core.catalog.sld.filter;

import java.util.logging.Logger;

import org.geotools.filter.Filter;
import org.geotools.filter.FilterHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.XMLFilterImpl;

public class FilterHandlerImpl extends XMLFilterImpl implements ContentHandler, FilterHandler
{
  private static Logger LOGGER = Logger.getLogger( "org.vfny.geoserver.requests" );
  private Filter currentFilter = null;

  public void filter( Filter filter )
  {
    LOGGER.finest( "found filter: " + filter.toString() );
    // Each callback overwrites the previous filter, and getFilter returns null until one arrives.
    this.currentFilter = filter;
  }

  public Filter getFilter()
  {
    return this.currentFilter;
  }
}
