// Stand-in for GeoTools 2.0's org.geotools.filter.FilterHandler (not served by any registry).
// A SAX content handler that is given each filter read from filter XML.
package org.geotools.filter;

import org.xml.sax.ContentHandler;

public interface FilterHandler extends ContentHandler
{
  void filter( Filter filter );
}
