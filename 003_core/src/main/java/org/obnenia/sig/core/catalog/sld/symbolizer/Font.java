/*
 * Describes a text font by family, style, weight and size and converts it to a java.awt.Font for
 * drawing. toAWTFont checks the family against the locally installed families, which are read once
 * into a static set. It keeps the first AWT font made for each family in a static map, so later
 * calls derive from it. Style and weight strings are mapped to AWT style bits through a static
 * lookup table.
 */
package org.obnenia.sig.core.catalog.sld.symbolizer;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Font
{
  private Long id;
  private String name;

  private String family = "arial";
  private String style = STYLE_NORMAL;
  private String weight = WEIGHT_NORMAL;
  private int size = 10;

  /**
   * Installed family names, filled on the first toAWTFont call and then reused by every instance.
   */
  private static Set fontFamilies = null;
  /**
   * Maps a family name to the first java.awt.Font built for it. That font's own style and size do
   * not matter, because later calls derive a new font from it.
   */
  private static Map loadedFonts = new HashMap();


  public static final String STYLE_NORMAL = "normal";
  public static final String STYLE_ITALIC = "italic";
  public static final String STYLE_OBLIQUE = "oblique";
  public static final String WEIGHT_NORMAL = "normal";
  public static final String WEIGHT_BOLD = "bold";
  /**
   * Maps style names to AWT codes; oblique has no AWT code of its own, so it shares the italic
   * one.
   */
  private static final Map fontStyleLookup = new HashMap();

  static
  {
    fontStyleLookup.put( STYLE_NORMAL, Integer.valueOf( java.awt.Font.PLAIN ) );
    fontStyleLookup.put( STYLE_ITALIC, Integer.valueOf( java.awt.Font.ITALIC ) );
    fontStyleLookup.put( STYLE_OBLIQUE, Integer.valueOf( java.awt.Font.ITALIC ) );
  }



  public Font()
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

  public String getFamily()
  {
    return family;
  }

  public void setFamily( String aFamily )
  {
    family = aFamily;
  }

  public String getStyle()
  {
    return style;
  }

  public void setStyle( String aStyle )
  {
    style = aStyle;
  }

  public String getWeight()
  {
    return weight;
  }

  public void setWeight( String aWeight )
  {
    weight = aWeight;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize( int aSize )
  {
    size = aSize;
  }




  /**
   * Takes one of three paths. A cached family derives a font with the requested style and size; an
   * installed but uncached family is built and cached; any other family falls back to plain Lucida
   * Sans at the requested size, ignoring style and weight. Example: style oblique, weight BOLD and
   * size 12 give ITALIC|BOLD, style code 3, at 12 points.
   */
  public java.awt.Font toAWTFont()
  {
    if ( fontFamilies == null )
    {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      fontFamilies = new HashSet();
      List f = Arrays.asList( ge.getAvailableFontFamilyNames() );
      fontFamilies.addAll( f );
    }
    java.awt.Font javaFont = null;
    int styleCode = java.awt.Font.PLAIN;
    int size = 6;
    String requestedFont = getFamily();
    if ( loadedFonts.containsKey( requestedFont ) )
    {
      javaFont = ( java.awt.Font ) loadedFonts.get( requestedFont );
      String reqStyle = getStyle();
      // A style missing from the table, including null, yields PLAIN.
      if ( fontStyleLookup.containsKey( reqStyle ) )
        styleCode = ( ( Integer ) fontStyleLookup.get( reqStyle ) ).intValue();
      else
        styleCode = java.awt.Font.PLAIN;
      String reqWeight = getWeight();
      // The weight comparison ignores case, and weight must be non-null here.
      if ( reqWeight.equalsIgnoreCase( "Bold" ) )
        styleCode |= java.awt.Font.BOLD;
      size = getSize();
      return javaFont.deriveFont( styleCode, size );
    }
    else if ( fontFamilies.contains( requestedFont ) )
    {
      String reqStyle = getStyle();
      if ( fontStyleLookup.containsKey( reqStyle ) )
        styleCode = ( ( Integer ) fontStyleLookup.get( reqStyle ) ).intValue();
      else
        styleCode = java.awt.Font.PLAIN;
      String reqWeight = getWeight();
      if ( reqWeight.equalsIgnoreCase( "Bold" ) )
        styleCode |= java.awt.Font.BOLD;
      size = getSize();
      javaFont = new java.awt.Font( requestedFont, styleCode, size );
      loadedFonts.put( requestedFont, javaFont );
      return javaFont;
    }
    else
      return new java.awt.Font( "Lucida Sans", java.awt.Font.PLAIN, getSize() );
  }
}
