/*
 * Queries layer data from the shared catalog: one layer by name with its schema, geometry column
 * and data accessor, and the styles and rules of a layer. It also covers a layer's metadata and
 * the catalog-wide lists of layers and image layers, plus their combined envelope. Every expected
 * value comes from the loaded SQL fixture. Lookups by a name that does not exist return null
 * rather than throwing.
 */
package org.obnenia.sig.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.catalog.geodatabase.DBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Column;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;
import org.obnenia.sig.core.catalog.geodatabase.Metadato;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.catalog.sld.symbolizer.LabelProperty;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointPlacement;
import org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer;

/**
 * Consultas de capas del catalogo: la capa por su nombre, sus estilos y sus metadatos.
 */
public class EstilosYMetadatosCatalogoTest {

    @Test
    public void buscaUnaCapaConSuEsquemaYSuAccesor() {
        Layer capa = CatalogoPrueba.getCatalogo().getCatalogLayer("Polígonos SigPac");

        assertNotNull(capa);
        assertEquals("Polígonos SigPac", capa.getPublicName());
        // Attributes come back in the schema's defined order, so index i must match esperados[i].
        // The first one, GID, is a LONG flagged as primary key.
        List atributos = capa.getSchema().getListAttributesOrderBy();
        String[] esperados = { "GID", "C_PV", "C_TM", "C_POL", "GEOM" };
        for (int i = 0; i < esperados.length; i++) {
            assertEquals(esperados[i], ((LayerAttribute) atributos.get(i)).getNombre());
        }
        assertEquals("LONG", ((LayerAttribute) atributos.get(0)).getTipo().getNombre());
        assertTrue(((LayerAttribute) atributos.get(0)).getEsPrimaryK().booleanValue());

        // Only the first geometry column of the layer is examined. The set must not be empty, or
        // next() throws.
        Geometry_Column columna = (Geometry_Column) capa.getCapasVectoriales().iterator().next();
        assertEquals("MULTIPOLYGON", columna.getGeometry_type().getNombre());
        assertEquals(Boolean.FALSE, columna.getAllInMemory());
        // sin proxies: la clase del accesor es exactamente DBDataAccesor
        assertEquals(DBDataAccesor.class, columna.getDataAccesor().getClass());
        // The accessor's data source holds the host, port and database where the layer's features
        // live, a database other than the catalog's own. The type's class name is the accessor
        // class that will be loaded for it.
        DBDataAccesor accesor = (DBDataAccesor) columna.getDataAccesor();
        assertEquals("poligonos_sigpac", accesor.getTable());
        assertEquals("localhost", accesor.getDataSource().getHost());
        assertEquals(3306, accesor.getDataSource().getPuerto());
        assertEquals("datos_siia", accesor.getDataSource().getDataBase());
        assertEquals("org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor",
            accesor.getDataSource().getDataBaseType().getClassName());

        assertNull(CatalogoPrueba.getCatalogo().getCatalogLayer("No existe"));
    }

    @Test
    public void daLosEstilosDeUnaCapa() {
        // This layer has one style with one rule. The rule has a maximum scale denominator of
        // 30000 and two symbolizers, one polygon and one text.
        List estilos = CatalogoPrueba.getCatalogo().getLayerStyles("Recintos SigPac");

        assertEquals(1, estilos.size());
        FeatureTypeStyle estilo = (FeatureTypeStyle) estilos.get(0);
        assertEquals(1, estilo.getRules().size());
        SLDRule regla = (SLDRule) estilo.getRules().iterator().next();
        assertEquals(30000.0, regla.getMaxScaleDenominator().doubleValue(), 0.0);
        assertEquals(2, regla.getSymbols().size());

        PolygonSymbolizer poligono = null;
        TextSymbolizer texto = null;
        // Each symbolizer is picked by its type rather than by its position. If either type is
        // absent, its variable stays null and the first dereference below fails.
        Iterator it = regla.getSymbols().iterator();
        while (it.hasNext()) {
            Symbolizer simbolo = (Symbolizer) it.next();
            if (simbolo instanceof PolygonSymbolizer) {
                poligono = (PolygonSymbolizer) simbolo;
            } else if (simbolo instanceof TextSymbolizer) {
                texto = (TextSymbolizer) simbolo;
            }
        }
        assertEquals("#ffff00", poligono.getStroke().getStroke());
        // Fill opacity is a float, so it is compared with a small tolerance; the anchor point X
        // further down is compared exactly.
        assertEquals(0.1f, poligono.getFill().getFill_opacity(), 0.0001f);
        assertEquals("C_USO", ((LabelProperty) texto.getProperties().iterator().next()).getLabelProperty());
        assertEquals("SansSerif", texto.getFont().getFamily());
        assertEquals("#ffffff", texto.getHalo().getFill().getFill());
        assertEquals(0.5f, ((PointPlacement) texto.getPlacement()).getAnchorPointX(), 0.0f);
    }

    @Test
    public void buscaUnEstiloDeUnaCapaPorSuNombre() {
        // getLayerStyle looks a style up by name within the given layer, and returns null for a
        // name the layer does not have.
        Layer capa = CatalogoPrueba.getCatalogo().getCatalogLayer("Olivos Adicionales");

        FeatureTypeStyle estilo =
            CatalogoPrueba.getCatalogo().getLayerStyle("Olivos Adicionales", capa);
        assertNotNull(estilo);
        assertEquals("Olivos adicionales", estilo.getName());
        assertNull(CatalogoPrueba.getCatalogo().getLayerStyle("Otro", capa));
    }

    @Test
    public void daLosMetadatosDeUnaCapa() {
        Layer capa = CatalogoPrueba.getCatalogo().getCatalogLayer("Recintos SigPac");

        // The layer's id is boxed into a Long for the query. Two metadata rows exist for it, and
        // the first points back to the same layer by name.
        List metadatos = CatalogoPrueba.getCatalogo().getLayersMetadatos(new Long(capa.getId()));
        assertEquals(2, metadatos.size());
        Metadato metadato = (Metadato) metadatos.get(0);
        assertEquals("Recintos SigPac", metadato.getLayer().getNombre());
    }

    @Test
    public void listaLasCapasYSusImagenes() {
        // All 19 catalog layers, ordered with the ortho photo first. getLayersImageName then
        // narrows them to image layers, which here is only that one.
        List capas = CatalogoPrueba.getCatalogo().getListLayerOrdered();
        assertEquals(19, capas.size());
        assertEquals("Ortofoto 1:5.000  B/N 2001/03", ((Layer) capas.get(0)).getNombre());

        List imagenes = CatalogoPrueba.getCatalogo().getLayersImageName();
        assertEquals(1, imagenes.size());
        assertEquals("Ortofoto 1:5.000  B/N 2001/03", ((Layer) imagenes.get(0)).getNombre());

        // The maximum X of the envelope covering all layers, compared within 0.001.
        assertEquals(631717.7, CatalogoPrueba.getCatalogo().getLayersEnvelopes().getMaxX(), 0.001);
    }
}
