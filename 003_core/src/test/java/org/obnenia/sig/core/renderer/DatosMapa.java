package org.obnenia.sig.core.renderer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;

/**
 * Filas pequenas en datos_siia para las pruebas del renderer (claves GID 880001..880009, en una zona
 * propia: X0..X0+400, Y0..Y0+300) y ayudas para leer colores de la imagen.
 *
 * Con la vista X0,Y0 - X0+400,Y0+300 en una imagen de 400x300 un pixel es un metro: el punto (x, y)
 * cae en el pixel (x - X0, 300 - (y - Y0)).
 */
public class DatosMapa {

    public static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia";
    public static final double X0 = 360000;
    public static final double Y0 = 4160000;

    /**
     * The deletes cover the whole 880001..880009 range, although the inserts only use 880001 and
     * 880002, so rows left by any earlier run in that range are removed as well.
     */
    private static final String BORRA_GID = " WHERE GID BETWEEN 880001 AND 880009";

    /**
     * Builds a square as a GeomFromText call, with offsets taken from X0,Y0. For example,
     * cuadrado(50, 50, 100) gives the ring 360050.0 4160050.0 to 360150.0 4160150.0, closed by
     * repeating the first vertex as WKT requires.
     */
    static String cuadrado(double x, double y, double lado) {
        double x1 = X0 + x, y1 = Y0 + y, x2 = x1 + lado, y2 = y1 + lado;
        return "GeomFromText('POLYGON((" + x1 + " " + y1 + ", " + x2 + " " + y1 + ", " + x2 + " " + y2 + ", "
            + x1 + " " + y2 + ", " + x1 + " " + y1 + "))')";
    }

    /**
     * Recinto 7 de uso OV con incidencia "1" (de 50,50 a 150,150), recinto 8 de uso TA sin incidencias
     * (de 250,50 a 350,150), un olivo en 200,250 y un municipio cuyo borde este pasa por x = 380.
     */
    public static void creaFilas() throws Exception {
        // Clearing first keeps rows left by a run that died before @After from stacking up with
        // the new ones.
        borraFilas();
        // The municipios insert has no column list, so it depends on the table's column order. Its
        // polygon runs from X0-1000 to X0+380, so only its east edge at x = 380 falls inside the
        // 400x300 view.
        DatosPrueba.ejecuta(DATOS, new String[] {
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (880001, 23, 50, 3, 7, 7, 'OV', '1', 10000, 400, 5, NULL, "
                + cuadrado(50, 50, 100) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (880002, 23, 50, 3, 7, 8, 'TA', NULL, 10000, 400, NULL, NULL, "
                + cuadrado(250, 50, 100) + ")",
            "INSERT INTO OLIVOS (GID, PROV, MUN, POL, PARC, TEXTO, GEOM) VALUES (880001, 23, 50, 3, 7, NULL, "
                + "GeomFromText('POINT(" + (X0 + 200) + " " + (Y0 + 250) + ")'))",
            "INSERT INTO municipios VALUES (880001, 23, 50, 'Prueba', 2006, 30, GeomFromText('POLYGON(("
                + (X0 - 1000) + " " + (Y0 - 1000) + ", " + (X0 + 380) + " " + (Y0 - 1000) + ", " + (X0 + 380) + " "
                + (Y0 + 1000) + ", " + (X0 - 1000) + " " + (Y0 + 1000) + ", " + (X0 - 1000) + " " + (Y0 - 1000)
                + "))'))" });
    }

    /** Capas de la ventana de JUMP: recintos y olivos del catalogo y una linea azul de 3 pixeles */
    public static List capasJump() {
        final LayerManager manager = new LayerManager();
        // solo se usa el LayerManager de la ventana activa
        WorkbenchContext contexto = new WorkbenchContext(null) {
            public LayerManager getLayerManager() {
                return manager;
            }
        };
        JUMPFachadaCatalogo catalogo = new JUMPFachadaCatalogo();
        Layer recintos = catalogo.addLayer("Recintos SigPac", contexto, Boolean.FALSE, Boolean.TRUE);
        Layer olivos = catalogo.addLayer("Olivar", contexto, Boolean.FALSE, Boolean.TRUE);
        // Fails here if the catalog returns no layer, instead of failing later inside the model
        // transform.
        if (recintos == null || olivos == null) {
            throw new IllegalStateException("capas del catalogo no cargadas");
        }

        FeatureSchema esquema = new FeatureSchema();
        esquema.addAttribute("GEOM", AttributeType.GEOMETRY);
        BasicFeature linea = new BasicFeature(esquema);
        // y = Y0 + 280 falls on pixel row 300 - 280 = 20, and x runs from column 20 to column 360.
        linea.setGeometry(new GeometryFactory().createLineString(new Coordinate[] {
            new Coordinate(X0 + 20, Y0 + 280), new Coordinate(X0 + 360, Y0 + 280) }));
        FeatureDataset lineas = new FeatureDataset(esquema);
        lineas.add(linea);
        Layer capaLinea = new Layer("Linea", Color.blue, lineas, manager);
        capaLinea.setGeometryType(1);
        capaLinea.getBasicStyle().setLineColor(Color.blue);
        capaLinea.getBasicStyle().setLineWidth(3);
        // Full alpha, so the line pixels equal pure blue in the exact colour checks.
        capaLinea.getBasicStyle().setAlpha(255);

        List capas = new ArrayList();
        capas.add(capaLinea);
        capas.add(olivos);
        capas.add(recintos);
        return capas;
    }

    public static void borraFilas() throws Exception {
        DatosPrueba.ejecuta(DATOS, new String[] {
            "DELETE FROM recintos_sigpac" + BORRA_GID,
            "DELETE FROM OLIVOS" + BORRA_GID,
            "DELETE FROM municipios" + BORRA_GID });
    }

    /** Color RGB (sin alfa) del pixel */
    public static int rgb(BufferedImage img, int x, int y) {
        // Drops the alpha byte so results compare equal to 0xRRGGBB constants. Every point must
        // lie inside the image or getRGB throws.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    /** Numero de pixeles del color dado en el rectangulo [x1,x2) x [y1,y2) */
    public static int cuenta(BufferedImage img, int color, int x1, int y1, int x2, int y2) {
        int n = 0;
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                if (rgb(img, x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    public static int cuenta(BufferedImage img, int color) {
        return cuenta(img, color, 0, 0, img.getWidth(), img.getHeight());
    }

    /** Imagen blanca como la de GetMapCommand */
    public static BufferedImage imagenBlanca(int w, int h) {
        // TYPE_INT_RGB has no alpha, so translucent fills drawn later blend with this white.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }
}
