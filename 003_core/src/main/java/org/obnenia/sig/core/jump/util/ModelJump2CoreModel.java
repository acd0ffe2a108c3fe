/*
 * Converts the layers loaded in the JUMP workbench into core-model layers, each holding one
 * FeatureTypeStyle with a single SLDRule. transform walks the input list and calls toCoreModel for
 * each layer, then reverses the result. toCoreModel builds the layer, style and rule and asks
 * getSymbolizers to fill the rule. getSymbolizers maps the JUMP basic, color-theming, vertex and
 * label styles to line, polygon, point and text symbolizers, with decodeColor turning AWT colors
 * into "#rrggbb" strings. The three static Class fields are shared lookup caches, filled by
 * reflection the first time getSymbolizers needs them.
 */
package org.obnenia.sig.core.jump.util;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.SquareVertexStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.TriangleVertexStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.VertexStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.LabelProperty;
import org.obnenia.sig.core.catalog.sld.symbolizer.LinePlacement;
import org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Mark;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointPlacement;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Stroke;
import org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer;

public class ModelJump2CoreModel {
	/**
	 * Codes compared with item.getGeometryType(); in the basic-style path, any other value yields
	 * no geometry symbolizer.
	 */
	private static final int POINT = 0;
	private static final int LINE = 1;
	private static final int POLYGON = 2;
	/**
	 * Null until the first Class.forName lookup in getSymbolizers, then reused on every later
	 * call.
	 */
	static Class colorThemingStyleClass;
	static Class ringVertexStyleClass;
	static Class triangleVertexStyleClass;
	
	/**
	 * Transforma la lista de las capas JUMP cargadas en el GUI a la estructura
	 * basada en el CORE.
	 * 
	 * @param jumpLayers
	 */

	public static List transform(List jumpLayers) {
		// A corrector of 1.0 leaves point mark sizes scaled only by the per-shape reductions in
		// getSymbolizers.
		return transform(jumpLayers, 1.0f);
	}

	/**
	 * transformCorrector only affects point mark sizes. A null entry in jumpLayers yields a null
	 * element in the result, because toCoreModel returns null for it.
	 */
	public static List transform(List jumpLayers, float transformCorrector) {
		List listaCore = new ArrayList();
		Iterator iter = jumpLayers.iterator();
		while (iter.hasNext()) {
			Layer item = (Layer) iter.next();
			listaCore.add(toCoreModel(item, transformCorrector));
		}
		Collections.reverse(listaCore); // dada la forma en q son renderizadas las layers (desde arriba hacia abajo),
										// se antoja invertir el orden para q siga el mismo orden que el renderEngine
		return listaCore;
	}

	/**
	 * Dado un Layer JUMP crea el equivalente en el CORE Model.
	 * 
	 * @param item
	 * @return la capa del CORE, o null si item es null
	 */
	private static org.obnenia.sig.core.catalog.geodatabase.Layer toCoreModel(Layer item, float tc) {
		// The core layer is created before the null check, so a null item discards it.
		org.obnenia.sig.core.catalog.geodatabase.Layer layer = new org.obnenia.sig.core.catalog.geodatabase.Layer();
		if (item == null) {
			return null;
		}
		// getUltimateWrappee strips every wrapper, so the core layer gets the innermost feature
		// collection.
		layer.setFeatureCollection(item.getFeatureCollectionWrapper().getUltimateWrappee());
		FeatureTypeStyle estilo = new FeatureTypeStyle();
		estilo.setFeatureTypeName(new StringBuffer("Style_").append(GeneradorIndices.getIndice()).toString());
		SLDRule rule = new SLDRule();
		rule.setStyle(estilo);
		// The rule name comes from the current millisecond, so two rules built in the same
		// millisecond get the same name.
		rule.setName(new StringBuffer("Rule_").append(System.currentTimeMillis()).toString());
		rule.setMinScaleDenominator(new Double(item.getMinScale()));
		rule.setMaxScaleDenominator(new Double(item.getMaxScale()));
		// The rule must exist first, because each symbolizer keeps a back-reference to it through
		// setRule.
		rule.setSymbols(getSymbolizers(item, rule, tc));
		Set rules = new HashSet();
		rules.add(rule);
		estilo.setRules(rules);
		Set estilos = new HashSet();
		estilos.add(estilo);
		layer.setStyles(estilos);
		layer.setNombre(item.getName());
		layer.setPublicName(item.getName());
		return layer;
	}

	/**
	 * Precedence: a basic style gives a symbolizer chosen by geometry type. Without one, a
	 * color-theming style gives a polygon symbolizer. Failing that, a vertex style gives a point
	 * symbolizer. A label style then adds a text symbolizer. The set can come back empty.
	 */
	private static Set getSymbolizers(Layer item, SLDRule rule, float tc) {
		Set simbolos = new HashSet();

		if (item.getBasicStyle() != null) {
			BasicStyle bs = item.getBasicStyle();
			Stroke stroke = new Stroke();
			String strokeColor = decodeColor(bs.getLineColor());
			stroke.setStroke(strokeColor);
			stroke.setStroke_width(bs.getLineWidth());
			// JUMP alpha runs 0 to 255 and is scaled to a 0 to 1 opacity; for example 128 / 255f
			// gives about 0.502.
			stroke.setStroke_opacity(bs.getAlpha() / 255f);
			// Simbolizador para línea, ya sea linea o polígono
			if (item.getGeometryType() == LINE) {
				LineSymbolizer lineSymbol = new LineSymbolizer();
				lineSymbol.setRule(rule);
				lineSymbol.setName(new StringBuffer("Symbolizer_l").append(GeneradorIndices.getIndice()).toString());
				lineSymbol.setStroke(stroke);
				simbolos.add(lineSymbol);
			} else if (item.getGeometryType() == POLYGON) {
				PolygonSymbolizer polygonSymbolizer = new PolygonSymbolizer();
				polygonSymbolizer
						.setName(new StringBuffer("Symbolyzer_pol").append(GeneradorIndices.getIndice()).toString());
				polygonSymbolizer.setRule(rule);
				polygonSymbolizer.setStroke(stroke);
				// Without fill rendering, the polygon symbolizer has only the outline stroke.
				if (bs.isRenderingFill()) {
					Fill fill = new Fill();
					fill.setType((short) 0);
					fill.setFill(decodeColor(bs.getFillColor()));
					fill.setFill_opacity(bs.getAlpha() / 255f);
					polygonSymbolizer.setFill(fill);
				}
				simbolos.add(polygonSymbolizer);
			} else if (item.getGeometryType() == POINT) {
				PointSymbolizer pointSymbolizer = new PointSymbolizer();
				pointSymbolizer
						.setName(new StringBuffer("Symbolyzer_p").append(GeneradorIndices.getIndice()).toString());
				pointSymbolizer.setRule(rule);
				Mark mark = new Mark();
				if (item.getVertexStyle() instanceof SquareVertexStyle) {
					mark.setType("square");
					// Square marks reduce the corrector by 15% and then the size by 10%. For
					// example, size 10 with tc 1 gives 0.85, then 8.5, then 7.65, which truncates
					// to 7.
					double tc2 = tc - (tc * 0.15);
					double size = item.getVertexStyle().getSize() * tc2;
					size -= (size * 0.1);
					mark.setSize ((int) size);
				} else if (item.getVertexStyle() instanceof TriangleVertexStyle) {
					mark.setType("triangle");
					// Triangle marks halve the corrector; size 10 with tc 1 gives 5. The 180
					// rotation is applied to the mark.
					double tc2 = tc - (tc * 0.5);
					double size = item.getVertexStyle().getSize() * tc2;
					mark.setSize((int) size);
					mark.setRotation(180f);
				} else {
					mark.setType("circle");
					// Every other vertex style becomes a circle of size times corrector,
					// truncated; size 10 with tc 1.5 gives 15.
					mark.setSize(new Double((item.getVertexStyle().getSize()) * tc).intValue());
				}
				Fill fill = new Fill();
				fill.setType((short) 0);
				fill.setFill(decodeColor(item.getBasicStyle().getFillColor()));
				fill.setFill_opacity(bs.getAlpha() / 255f);
				Stroke strokeLine = new Stroke();
				strokeLine.setStroke(decodeColor(item.getBasicStyle().getLineColor()));
				// The point outline width is fixed at 0.5, independent of the layer's line width.
				strokeLine.setStroke_width(0.5f);
				strokeLine.setStroke_opacity(bs.getAlpha() / 255f);
				mark.setFill(fill);
				mark.setStroke(strokeLine);
				pointSymbolizer.setGraphic(mark);
				simbolos.add(pointSymbolizer);
			}
		} else {
			// A missing class surfaces as NoClassDefFoundError rather than a checked exception;
			// the class is cached once found.
			Class colorThemingClass = colorThemingStyleClass;
			if (colorThemingClass == null) {
				try {
					colorThemingClass = Class
							.forName("com.vividsolutions.jump.workbench.ui.renderer.style.ColorThemingStyle");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				colorThemingStyleClass = colorThemingClass;
			}
			// A themed layer gets a polygon symbolizer with a fixed stroke color and no fill,
			// whatever its geometry type.
			if (item.getStyle(colorThemingClass) != null) {
				// Se aplica el estilo tematico sobre un POLIGONO.
				PolygonSymbolizer polygonSymbolizer = new PolygonSymbolizer();
				polygonSymbolizer
						.setName(new StringBuffer("Symbolyzer_pol").append(GeneradorIndices.getIndice()).toString());
				polygonSymbolizer.setRule(rule);
				Stroke stroke = new Stroke();
				stroke.setStroke("#FFFF66");
				polygonSymbolizer.setStroke(stroke);
				simbolos.add(polygonSymbolizer);
			} else if (item.getVertexStyle() != null) {
				VertexStyle vs = item.getVertexStyle();
				Color colorVertice = null;
				// This branch runs only after getBasicStyle() returned null, so the black
				// fallbacks are what normally apply.
				if (item.getBasicStyle() != null) {
					colorVertice = item.getBasicStyle().getLineColor();
				} else {
					colorVertice = Color.black;
				}
				Stroke stroke = new Stroke();
				// Fixed stroke values; the vertex outline does not come from any JUMP style
				// setting.
				stroke.setStroke_width(5f);
				stroke.setStroke_linecap(2);
				stroke.setStroke_linejoin(0);
				stroke.setDashOffset(0f);
				stroke.setStroke(decodeColor(colorVertice));
				Fill fill = new Fill();
				fill.setType((short) 0);
				if (item.getBasicStyle() != null) {
					fill.setFill(decodeColor(item.getBasicStyle().getFillColor()));
					fill.setFill_opacity(item.getBasicStyle().getAlpha() / 255f);
				} else {
					fill.setFill(decodeColor(Color.black));
					fill.setFill_opacity(1f);
				}
				PointSymbolizer pointSymbolizer = new PointSymbolizer();
				pointSymbolizer
						.setName(new StringBuffer("Symbolyzer_p").append(GeneradorIndices.getIndice()).toString());
				pointSymbolizer.setRule(rule);
				Mark mark = new Mark();
				Class vsClass = vs.getClass();
				Class ringClass = ringVertexStyleClass;
				if (ringClass == null) {
					try {
						ringClass = Class
								.forName("com.vividsolutions.jump.workbench.ui.renderer.style.RingVertexStyle");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					ringVertexStyleClass = ringClass;
				}
				// Matching uses exact class equality, so subclasses do not match. Ring gives
				// circle, triangle gives a triangle rotated 180, and anything else gives square.
				if (vsClass.equals(ringClass)) {
					mark.setType("circle");
				}
				Class vsClassTri = vs.getClass();
				Class triangleClass = triangleVertexStyleClass;
				if (triangleClass == null) {
					try {
						triangleClass = Class
								.forName("com.vividsolutions.jump.workbench.ui.renderer.style.TriangleVertexStyle");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					triangleVertexStyleClass = triangleClass;
				}
				if (vsClassTri.equals(triangleClass)) {
					mark.setType("triangle");
					mark.setRotation(180f);
				} else if (!vsClass.equals(ringClass)) {
					mark.setType("square");
				}
				mark.setFill(fill);
				mark.setStroke(stroke);
				pointSymbolizer.setGraphic(mark);
				simbolos.add(pointSymbolizer);
			} // Si el basicStyle y el vertexStyle son nulos se concluye que no se tiene un
				// style.
		}// Fin getBasicStyle() != null

		// Deteccion de si se aplico etiquetado rapido (label)
		if (item.getLabelStyle() != null) {
			LabelStyle labelSt = item.getLabelStyle();
			// A text symbolizer is added only when the attribute list is non-null. Each attribute
			// name becomes one LabelProperty.
			if (labelSt.getAttributeLabels() != null) { // Se cumple entonces se aplico un label
				TextSymbolizer textSym = new TextSymbolizer();
				textSym.setName(new StringBuffer("Symbolyzer_t").append(GeneradorIndices.getIndice()).toString());
				textSym.setRule(rule);
				textSym.setSeparator(labelSt.getSeparator());
				// A HashSet does not keep the attribute order of the label style.
				Set atributos = new HashSet();
				Iterator iter = labelSt.getAttributeLabels().iterator();
				while (iter.hasNext()) {
					String property = (String) iter.next();
					LabelProperty lp = new LabelProperty();
					lp.setLabelProperty(property);
					lp.setOrden(-1);// El atributo de ordenacion no se utiliza
					atributos.add(lp);
				}
				textSym.setProperties(atributos);

				// lbl
				Font fuente = labelSt.getFont();
				// Family and size are copied from the AWT font. Style and weight are fixed at
				// normal and bold, whatever the AWT font's style.
				org.obnenia.sig.core.catalog.sld.symbolizer.Font textFont = new org.obnenia.sig.core.catalog.sld.symbolizer.Font();
				textFont.setFamily(fuente.getFamily());
				textFont.setSize(fuente.getSize());
				textFont.setStyle("normal");
				textFont.setWeight("bold");
				textSym.setFont(textFont);
				Fill textFill = new Fill();
				textFill.setType((short) 0);
				textFill.setFill(decodeColor(labelSt.getColor()));
				// Label text is always fully opaque, unlike geometry fills, which use the layer
				// alpha.
				textFill.setFill_opacity(1f);
				textSym.setFill(textFill);

				// Line layers place labels along the line with zero offset. All other geometry
				// types get a point placement centred on the anchor (0.5, 0.5) with no
				// displacement.
				if (item.getGeometryType() == LINE) {
					LinePlacement linePl = new LinePlacement();
					linePl.setPerpendicularOffset(0);
					textSym.setPlacement(linePl);
				} else { // Se asume PointPlacement
					PointPlacement pointPl = new PointPlacement();
					pointPl.setAnchorPointX(0.5f);
					pointPl.setAnchorPointY(0.5f);
					pointPl.setDisplacementX(0f);
					pointPl.setDisplacementY(0f);
					textSym.setPlacement(pointPl);
				}
				// Terminar lbl
				simbolos.add(textSym);
				// This early return gives the same set as the final return.
				return simbolos;
			}
		}
		return simbolos;
	}

	/**
	 * Alpha is ignored. Each channel is printed as lowercase hex and padded to two digits;
	 * Color(255, 8, 0) gives "ff", "08" and "00", so "#ff0800".
	 */
	private static String decodeColor(Color color) {
		String redValue = Integer.toHexString(color.getRed());
		if (redValue.length() == 1)
			redValue = new StringBuffer("0").append(redValue).toString();
		String greenValue = Integer.toHexString(color.getGreen());
		if (greenValue.length() == 1)
			greenValue = new StringBuffer("0").append(greenValue).toString();
		String blueValue = Integer.toHexString(color.getBlue());
		if (blueValue.length() == 1)
			blueValue = new StringBuffer("0").append(blueValue).toString();

		return new StringBuffer("#").append(redValue).append(greenValue).append(blueValue).toString();
	}

}
