package org.obnenia.sig.core.catalog.sld.symbolizer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.geom.Angle;
import com.vividsolutions.jump.geom.CoordUtil;
import com.vividsolutions.jump.geom.InteriorPointFinder;
import com.vividsolutions.jump.util.CoordinateArrays;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.obnenia.sig.core.renderer.EtqManager;
import org.obnenia.sig.core.renderer.GeometryRenderer;

public class TextSymbolizer extends Symbolizer {

    private Set properties;
    private Font font;
    private Halo halo;
    private LabelPlacement placement;
    private EtqManager etqManager;
    private String separator;
    private static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform();
    private Fill fill;

    public void setEtqManager(EtqManager manager) {
        this.etqManager = manager;
    }

    /**
     * @return the properties
     */
    public Set getProperties() {
        return properties;
    }

    /**
     * @param aProperties the properties to set
     */
    public void setProperties(Set aProperties) {
        properties = aProperties;
    }

    /**
     * @return the halo
     */
    public Halo getHalo() {
        return halo;
    }

    /**
     * @param aHalo the halo to set
     */
    public void setHalo(Halo aHalo) {
        halo = aHalo;
    }

    /**
     * @return the placement
     */
    public LabelPlacement getPlacement() {
        return placement;
    }

    /**
     * @param aPlacement the placement to set
     */
    public void setPlacement(LabelPlacement aPlacement) {
        placement = aPlacement;
    }

    /**
     * @return the font
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param aFont the font to set
     */
    public void setFont(Font aFont) {
        font = aFont;
    }

    /**
     * @return the fill
     */
    public Fill getFill() {
        return fill;
    }

    /**
     * @param aFill the fill to set
     */
    public void setFill(Fill aFill) {
        fill = aFill;
    }

    public String getLabelSymbol(Feature feature) {
        // Properties must be set, and their order in the label follows the Set's iteration order.
        Iterator itProperties = this.getProperties().iterator();
        String label = "";
        String separator = "";
        if (this.getSeparator() != null) {
            separator = this.getSeparator();
        }
        while (itProperties.hasNext()) {
            LabelProperty property = (LabelProperty) itProperties.next();
            Object obj = feature.getAttribute(property.getLabelProperty());
            // Attributes that are absent or null are skipped entirely, so they leave no doubled
            // separator.
            if (obj == null) {//No esta en FeatureSchema
                continue;
            }
            // Every value is followed by the separator, and the trailing one is cut off below.
            // With values "A" and "B" and separator "-", this builds "A-B-", which becomes "A-B".
            label = new StringBuffer(label).append(obj.toString()).append(separator).toString();
        }
        // The cut only happens when something was appended. An empty label with a non-null
        // separator stays empty rather than failing in substring.
        if (!("".equals(label)) && this.getSeparator() != null) {
            label = label.substring(0, label.length() - this.getSeparator().length());
        }
        return label;
    }

    public void aplicaSimbolo(Graphics2D graphics, Geometry geom, Envelope zoom, Geometry zoomGeom, double f, double origenx, double origeny, double altoImpresion, double anchoImpresion, Feature feature) {
        String label = getLabelSymbol(feature);
        java.awt.Font javaFont = this.getFont().toAWTFont();
        // A font whose AWT conversion yields null falls back to the current graphics font.
        // getFont() itself must not be null.
        if (javaFont == null) {
            javaFont = graphics.getFont();
        }
        LabelPlacement placement = getPlacement();
        
        GlyphVector gv = javaFont.createGlyphVector(graphics.getFontRenderContext(), label);
        Rectangle2D textBounds = gv.getVisualBounds();
        double x = 0, y = 0, rotation = 0, tx = 0, ty = 0;
        if (placement instanceof PointPlacement) {
            if (geom instanceof Point) {
                tx = ((Point) geom).getX();
                ty = ((Point) geom).getY();
            } else if (geom instanceof LineString) {
                LineString ln = (LineString) geom;
                // Uses the middle vertex, not the geometric midpoint. With 5 points that is index
                // 2; with 2 points it is index 1, the end vertex.
                Coordinate c = ln.getCoordinateN(ln.getNumPoints() / 2);
                tx = c.x;
                ty = c.y;
            } else if (geom instanceof MultiLineString) {
                MultiLineString ln = (MultiLineString) geom;
                // Only the first part of a MultiLineString is considered.
                LineString lin = (LineString) ln.getGeometryN(0);
                Coordinate c = lin.getCoordinateN(lin.getNumPoints() / 2);
                tx = c.x;
                ty = c.y;
            } else {
                Point centroid = geom.getCentroid();
                tx = centroid.getX();
                ty = centroid.getY();
            }
            PointPlacement p = (PointPlacement) placement;
            // Anchor is a fraction of the text box. Anchor x 0.5 with a width of 40 gives x = -20,
            // which centres the text horizontally on the point.
            x = p.getAnchorPointX() * -textBounds.getWidth();
            y = p.getAnchorPointY() * textBounds.getHeight();
            x += p.getDisplacementX();
            y += p.getDisplacementY();
            rotation = p.getRotation(); // transform degrees to radians
            rotation = rotation * 2 * java.lang.Math.PI / 360.0;
            
        } else if (placement instanceof LinePlacement) {
                if (geom instanceof LineString) {
                    LinePlacement lp = (LinePlacement)placement;
                    double offset = lp.getPerpendicularOffset();
                    LineString ln = (LineString) geom;
                    Coordinate c = ln.getCoordinateN(ln.getNumPoints() / 2);
                    tx = c.x;
                    ty = c.y;
                    y = 0;
                    // A positive offset lifts the text above the line. A negative one pushes it
                    // below by the offset plus the text height, so -5 with a height of 12 gives y
                    // = 17. Zero centres the text vertically on the line.
                    if (offset > 0){
                        y = -offset;
                    }else if (offset < 0) {
                        y = -offset + textBounds.getHeight();
                    }else {
                        y = textBounds.getHeight() / 2;
                    }
                } else if (geom instanceof MultiLineString) {
                    LineString lin = (LineString) ((MultiLineString) geom).getGeometryN(0);
                    Coordinate c = lin.getCoordinateN(lin.getNumPoints() / 2);
                    tx = c.x;
                    ty = c.y;
                } else {
                    Point centroid = geom.getCentroid();
                    tx = centroid.getX();
                    ty = centroid.getY();
                }
        }
        Coordinate cord = new Coordinate(tx, ty);
        Coordinate coordTransf = GeometryRenderer.transformaCoordenadaAmpliando(zoom, f, cord);
        Halo halo = this.getHalo();
        // Screen y grows downward, so the model y is flipped against the print height. The label
        // is not drawn here; it is queued in etqManager, which must be set beforehand.
        this.etqManager.add(coordTransf.x + origenx, altoImpresion + origeny - coordTransf.y, x, y, gv, getFill(), halo, rotation);
        
    }

    private void drawHalo(Halo halo, double x, double y, double dx, double dy, GlyphVector gv, double rotation, Graphics2D graphics) {

        // create the transform
        AffineTransform temp = graphics.getTransform();
        AffineTransform labelAT = new AffineTransform();
        float radius = halo.getRadius();

        Point2D graphicCentre = new Point2D.Double(x, y);
        // introduce the translation as a transform
        labelAT.translate(graphicCentre.getX(), graphicCentre.getY());

        // pick up the base transform so the transformations applied are not cumulative;
        // the original values of the transformations are included to maintain the rotation

        double shearY = temp.getShearY();
        double scaleY = temp.getScaleY();
        double scaleX = temp.getScaleX();

        // work out the current clockwise rotation of the transformation
        double originalRotation = Math.atan(shearY / scaleY);

        // the rotation required from the originalRotation position is as follows:
        labelAT.rotate(rotation - originalRotation);

        // compensate the x/y scaling ratio of the base transform
        double xToyRatio = Math.abs((scaleX) / scaleY);
        labelAT.scale(xToyRatio , 1 / xToyRatio);

        // The label transform replaces the base transform rather than concatenating it. Only the
        // base rotation and its x/y scale ratio are carried over, and the original is restored at
        // the end.
        graphics.setTransform(labelAT);

        AffineTransform at = new AffineTransform();

        at.translate(dx, dy);
        halo.getFill().aplicaFill(graphics);
        // The stroke is twice the radius wide, so the halo reaches radius pixels beyond the glyph
        // outline on each side. A radius of 1.5 gives a 3 pixel stroke.
        Shape haloShape = new BasicStroke(2 * radius, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(gv.getOutline((float)dx, (float)dy));
        graphics.fill(haloShape);
        // The fill is reset while the label transform is still active, before the original
        // transform is restored.
        Fill.resetFill(graphics);

        // Reset The Transform
        graphics.setTransform(temp);
    }

    /**
     * Method to paint a string label on a graphics object. All label properties
     * are passed in the individual parameters
     *
     * @param graphic Graphics object to paint the label on
     * @param x label position eastings
     * @param y label position northings
     */
    void renderString(Graphics2D graphic, double x, double y, double dx, double dy, GlyphVector gv, Fill fill, double rotation) {

        // create the transform
        AffineTransform temp = graphic.getTransform();
        AffineTransform labelAT = new AffineTransform();

        Point2D graphicCentre = new Point2D.Double(x, y);
        // introduce the translation as a transform
        labelAT.translate(graphicCentre.getX(), graphicCentre.getY());

        // pick up the base transform so the transformations applied are not cumulative;
        // the original values of the transformations are included to maintain the rotation

        double shearY = temp.getShearY();
        double scaleY = temp.getScaleY();
        double scaleX = temp.getScaleX();

        // work out the current clockwise rotation of the transformation
        double originalRotation = Math.atan(shearY / scaleY);

        // the rotation required from the originalRotation position is as follows:
        labelAT.rotate(rotation - originalRotation);

        // compensate the x/y scaling ratio of the base transform
        double xToyRatio = Math.abs((scaleX) / scaleY);
        // With scaleX 2 and scaleY -2 the ratio is 1, so no distortion is introduced.
        labelAT.scale(xToyRatio , 1 / xToyRatio);

        graphic.setTransform(labelAT);
        
        // With no fill, glyphs are drawn with whatever paint the graphics already holds.
        if (fill != null) {
            fill.aplicaFill(graphic);
        }
        graphic.drawGlyphVector(gv, (float) dx, (float) dy);
        if (fill != null) {
            Fill.resetFill(graphic);
        }

        // Reset The Transform
        graphic.setTransform(temp);

    }

    private ModelSpaceLabelSpec getGoodCoordinate(Feature f, Geometry viewport) {
        GeometryFactory factory = new GeometryFactory();
        // Labels are placed on the part of the feature inside the viewport.
        Geometry viewportIntersection = f.getGeometry().intersection(viewport);
        if (viewportIntersection == null) {
            return null;
        }
        return modelSpaceLabelSpec(viewportIntersection);
    }

    private ModelSpaceLabelSpec modelSpaceLabelSpec(Geometry geometry) {
        InteriorPointFinder interiorPointFinder = new InteriorPointFinder();

        // Lines are labelled along their longest segment. Points and areas get an interior point,
        // angle 0, and horizontal text.
        if (geometry.getDimension() == 1) {
            return modelSpaceLabelSpec1D(geometry);
        }

        return new ModelSpaceLabelSpec(interiorPointFinder.findPoint(geometry),
                               0, false);

    }

    private ModelSpaceLabelSpec modelSpaceLabelSpec1D(Geometry geometry) {
        LineSegment longestSegment = longestSegment(geometry);

        return new ModelSpaceLabelSpec(CoordUtil.average(longestSegment.p0, longestSegment.p1),
                               angle(longestSegment), true);
    }

    private double angle(LineSegment segment) {
        double angle = Angle.angle(segment.p0, segment.p1);

        // Keep the angle within [-PI/2, PI/2] so the text is never upside down
        if (angle < (-Math.PI / 2)) {
            angle = angle + Math.PI;
        }

        // For example, 3*PI/4 becomes -PI/4.
        if (angle > (Math.PI / 2)) {
            angle = angle - Math.PI;
        }

        return angle;
    }

    private LineSegment longestSegment(Geometry geometry) {
        // Starting at -1 lets even a zero-length segment be chosen. If no part has two
        // coordinates, both ends stay null. With a strict comparison, the first of several equally
        // long segments wins.
        double maxSegmentLength = -1d;
        Coordinate c0 = null;
        Coordinate c1 = null;

        for (Iterator i = CoordinateArrays.toCoordinateArrays(geometry, false).iterator();
                i.hasNext();) {
            Coordinate[] coordinates = (Coordinate[]) i.next();

            for (int j = 1; j < coordinates.length; j++) {
                if (coordinates[j - 1].distance(coordinates[j]) > maxSegmentLength) {
                    maxSegmentLength = coordinates[j - 1].distance(coordinates[j]);
                    c0 = coordinates[j - 1];
                    c1 = coordinates[j];
                }
            }
        }

        return new LineSegment(c0, c1);
    }

    /**
     * The attribute holds degrees and may have surrounding spaces. A null name, a missing value or
     * unparsable text all give defaultAngle.
     */
    private static double angle(Feature feature, String angleAttributeName, double defaultAngle) {
        if (angleAttributeName == null) {
            return defaultAngle;
        }

        Object angleAttribute = feature.getAttribute(angleAttributeName);
        if (angleAttribute == null) {
            return defaultAngle;
        }

        try {
            return Angle.toRadians(Double.parseDouble(angleAttribute.toString().trim()));
        } catch (NumberFormatException e) {
            return defaultAngle;
        }
    }

    /**
     * @return the separator
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * @param separator the separator to set
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Label anchor in model coordinates, with its angle in radians and whether the text follows a
     * line.
     */
    private class ModelSpaceLabelSpec {

        public double angle;
        public Coordinate location;

        public boolean linear = false;

        /**
         * Constructs a LabelSpec with the specified location and angle and set
         * the linear flag.
         *
         * @param location The x, y co-ords for the label placemark.
         * @param angle The angle in radians for all parts of the label.
         * @param linear If true the label will be rendered as a line. If false
         * the label will be rendered horizontally.
         */
        public ModelSpaceLabelSpec(Coordinate location, double angle, boolean linear) {
            this.location = location;
            this.angle = angle;
            this.linear = linear;
        }
    }
}
