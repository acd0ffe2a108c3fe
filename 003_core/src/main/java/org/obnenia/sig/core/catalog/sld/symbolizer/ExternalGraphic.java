/*
 * A Graphic variant that points to an external image through a url string and a format string,
 * both plain properties with no validation.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

public class ExternalGraphic extends Graphic
{

  private String url;
  private String format;

  public ExternalGraphic()
  {
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl( String aUrl )
  {
    url = aUrl;
  }

  public String getFormat()
  {
    return format;
  }

  public void setFormat( String aFormat )
  {
    format = aFormat;
  }


}
