/*
 * Adds catalog layers to a WorkbenchContext whose only working member is a LayerManager. Before
 * each test the recintos_sigpac table is refilled with two recintos, and it is emptied after each
 * test. The tests check four things. A layer with an accessor reads features on demand and takes
 * the catalog's style, label and scale. Features added to the editable layer are found when the
 * layer is added again. A layer with no accessor is an empty in-memory collection with a keyed
 * schema. An unknown name gives null.
 */
package org.obnenia.sig.core.jump.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.feature.FeatureUtil;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.renderer.style.TriangleVertexStyle;

/**
 * Una capa del catalogo en JUMP (JUMPFachadaCatalogo.addLayer): capa vectorial leida bajo demanda por su
 * accesor de datos, con los estilos del catalogo pasados a estilos de JUMP, o en memoria si no tiene accesor.
 */
public class JUMPFachadaCatalogoTest {

    /**
     * DatosPrueba.ejecuta runs the setup and cleanup statements against this connection.
     */
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia";

    private JUMPFachadaCatalogo catalogo;
    private WorkbenchContext contexto;

    @Before
    public void abre() throws Exception {
        // Recinto 1 is a 100 x 100 square with AREA 10000. Recinto 2 is the 50 x 100 strip to its
        // east with AREA 5000 and NULLs in C_INCIDENCIAS, COEF_REG and COEF_PAS. The DELETE comes
        // first so rows left by an interrupted run do not add up.
        DatosPrueba.ejecuta(DATOS, new String[] {
            "DELETE FROM recintos_sigpac",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (1, 23, 50, 3, 7, 1, 'OV', '1,12', 10000, 400, 5, NULL,"
                + " GeomFromText('POLYGON((430000 4180000, 430100 4180000, 430100 4180100, 430000 4180100, 430000 4180000))'))",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (2, 23, 50, 3, 7, 2, 'TA', NULL, 5000, 300, NULL, NULL,"
                + " GeomFromText('POLYGON((430100 4180000, 430150 4180000, 430150 4180100, 430100 4180100, 430100 4180000))'))" });
        catalogo = new JUMPFachadaCatalogo();
        final LayerManager manager = new LayerManager();
        // solo se usa el LayerManager de la ventana activa
        contexto = new WorkbenchContext(null) {
            public LayerManager getLayerManager() {
                return manager;
            }
        };
    }

    @After
    public void limpia() throws Exception {
        // This also removes the rows the second test writes through the editable layer.
        DatosPrueba.ejecuta(DATOS, new String[] { "DELETE FROM recintos_sigpac" });
    }

    @Test
    public void anyadeUnaCapaVectorialBajoDemanda() {
        Layer capa = catalogo.addLayer("Recintos SigPac", contexto, Boolean.FALSE, Boolean.TRUE);

        assertNotNull(capa);
        assertEquals("Recintos SigPac", capa.getName());
        assertEquals(2, capa.getGeometryType());
        assertTrue(capa.isVisible());
        // getUltimateWrappee goes past the layer's collection wrappers to the collection that
        // actually reads the features.
        assertTrue(capa.getFeatureCollectionWrapper().getUltimateWrappee() instanceof FeatureCollectionOnDemand);
        assertEquals("Recintos SigPac",
            ((org.obnenia.sig.core.catalog.geodatabase.Layer) capa.getOriginalLayer()).getNombre());

        // los recintos se leen de datos_siia con MySQL5DataAccesor
        assertEquals(2, capa.getFeatureCollectionWrapper().getFeatures().size());
        // get(0) is expected to be recinto 1, the first row inserted.
        Feature recinto = (Feature) capa.getFeatureCollectionWrapper().getFeatures().get(0);
        assertEquals("OV", recinto.getAttribute("C_USO"));
        assertEquals(10000.0, ((Double) recinto.getAttribute("AREA")).doubleValue(), 0.0);
        // The area 430010..430020 by 4180010..4180020 lies inside recinto 1 only, since recinto 2
        // starts at x 430100.
        assertEquals(1, capa.getFeatureCollectionWrapper()
            .query(new com.vividsolutions.jts.geom.Envelope(430010, 430020, 4180010, 4180020)).size());

        // estilo del catalogo: borde amarillo, etiqueta con el uso del recinto
        assertEquals(Color.decode("#ffff00"), capa.getBasicStyle().getLineColor());
        assertEquals("C_USO", capa.getLabelStyle().getAttribute());
        assertEquals(30000.0, capa.getMaxScale(), 0.0);
    }

    /** Lo que guardan en la capa que edita la demo dividir (mitades sin atributos) y unir (su etiqueta). */
    @Test
    public void guardaLasMitadesSinAtributosYLaUnionConSuEtiqueta() {
        Layer capa = catalogo.addLayer("Recintos SigPac", contexto, Boolean.TRUE, Boolean.TRUE);
        FeatureSchema esquema = capa.getFeatureCollectionWrapper().getFeatureSchema();
        Geometry cuadrado = ((Feature) capa.getFeatureCollectionWrapper().getFeatures().get(0)).getGeometry();
        // Both features copy recinto 1's geometry with every attribute unset, so their C_USO reads
        // back as null.
        capa.getFeatureCollectionWrapper().addAll(Arrays.asList(new Feature[] {
            FeatureUtil.toFeature(cuadrado, esquema), FeatureUtil.toFeature(cuadrado, esquema) }));
        BasicFeatureWithPK union = new BasicFeatureWithPK(esquema);
        union.setGeometry(cuadrado);
        // The label attribute, C_USO as checked in the first test, is the only attribute set on
        // the union feature.
        union.setAttribute(capa.getLabelStyle().getAttribute(), "Sin Valor");
        capa.getFeatureCollectionWrapper().add(union);

        List usos = new ArrayList();
        // The layer is added again to read the table afresh. Rows are expected in insert order:
        // the two recintos, the two unset copies, then the union.
        for (Iterator i = catalogo.addLayer("Recintos SigPac", contexto, Boolean.FALSE, Boolean.TRUE)
                .getFeatureCollectionWrapper().getFeatures().iterator(); i.hasNext();) {
            usos.add(((Feature) i.next()).getAttribute("C_USO"));
        }
        assertEquals("[OV, TA, null, null, Sin Valor]", usos.toString());
    }

    @Test
    public void anyadeUnaCapaSinAccesorEnMemoria() {
        Layer capa = catalogo.addLayer("Parcela Croquis", contexto, Boolean.TRUE, Boolean.TRUE);

        assertNotNull(capa);
        assertTrue(capa.isEditable());
        assertTrue(capa.getFeatureCollectionWrapper().getUltimateWrappee() instanceof FeatureCollectionOnMemory);
        assertTrue(capa.getFeatureCollectionWrapper().getFeatureSchema() instanceof FeatureSchemaWithPK);
        // A layer without an accessor starts with no features.
        assertEquals(0, capa.getFeatureCollectionWrapper().size());
    }

    @Test
    public void pasaLasMarcasDelCatalogoAEstilosDeVertice() {
        Layer capa = catalogo.addLayer("Olivos Adicionales", contexto, Boolean.FALSE, Boolean.FALSE);

        assertNotNull(capa);
        assertEquals(0, capa.getGeometryType());
        // The catalog's mark shows up as a TriangleVertexStyle attached to the layer.
        assertNotNull(capa.getStyle(TriangleVertexStyle.class));
        assertEquals(Color.decode("#ff00ff"), capa.getBasicStyle().getFillColor());
    }

    @Test
    public void noDaCapaParaUnNombreDesconocido() {
        assertNull(catalogo.addLayer("No existe", contexto, Boolean.FALSE, Boolean.TRUE));
    }
}
