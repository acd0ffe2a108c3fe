/*
 * Parses OGC filter XML into GeoTools filter objects, either from a string or through an SLD rule
 * that names a filter file. Results are checked by their structure and by the SQL that the MySQL
 * encoder produces from them.
 */
package org.obnenia.sig.core.catalog.sld.filter;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.geotools.filter.Filter;
import org.geotools.filter.LogicFilter;
import org.geotools.filter.PropertyFilter;
import org.geotools.filter.SQLEncoderMySQL;
import org.junit.Test;
import org.obnenia.sig.core.catalog.sld.SLDRule;

/** Filtros OGC en XML de las reglas SLD. */
public class XMLFilterReaderTest {

    @Test
    public void filtroCompuesto() throws Exception {
        // A nested And/Or combining equal, like, between and negated is-null. The like uses * as
        // its wildcard, which the encoded SQL shows as %.
        String xml = "<Filter><And>"
                + "<PropertyIsEqualTo><PropertyName>PROVINCIA</PropertyName><Literal>06</Literal></PropertyIsEqualTo>"
                + "<Or>"
                + "<PropertyIsLike wildCard=\"*\" singleChar=\"?\" escape=\"!\">"
                + "<PropertyName>USO_SIGPAC</PropertyName><Literal>O*</Literal></PropertyIsLike>"
                + "<PropertyIsBetween><PropertyName>SUPERFICIE</PropertyName>"
                + "<LowerBoundary><Literal>100</Literal></LowerBoundary>"
                + "<UpperBoundary><Literal>2.5</Literal></UpperBoundary></PropertyIsBetween>"
                + "<Not><PropertyIsNull><PropertyName>INCIDENCIAS</PropertyName></PropertyIsNull></Not>"
                + "</Or></And></Filter>";
        // The root And has two children: the equality and the Or. The between bounds 100 and 2.5
        // keep their given order and become >= and <= in the SQL. The literal 06 stays text, with
        // its leading zero.
        Filter f = new XMLFilterReader().readFilter(new StringReader(xml));

        assertTrue(f instanceof LogicFilter);
        LogicFilter and = (LogicFilter) f;
        assertEquals(LogicFilter.AND, and.getOperator());
        assertEquals(2, and.getFilters().size());
        PropertyFilter prov = (PropertyFilter) and.getFilters().get(0);
        assertEquals("06", prov.getLiteral());
        assertEquals("WHERE (\"PROVINCIA\" = '06') AND ((\"USO_SIGPAC\" LIKE 'O%') OR "
                + "((\"SUPERFICIE\" >= 100) AND (\"SUPERFICIE\" <= 2.5)) OR (NOT (\"INCIDENCIAS\" IS NULL)))",
                new SQLEncoderMySQL().encode(f));
    }

    @Test
    public void filtroDeUnaRegla() throws Exception {
        SLDRule regla = new SLDRule();
        // getFilter builds the filter from the file named here. The test expects a single equality
        // on USO_SIGPAC with the literal OV.
        regla.setUrlFilter("filtro_olivar.xml");
        Filter f = regla.getFilter();
        assertNotNull(f);
        PropertyFilter p = (PropertyFilter) f;
        assertEquals("USO_SIGPAC", p.getProperty());
        assertEquals(PropertyFilter.EQUAL, p.getOperator());
        assertEquals("OV", p.getLiteral());
    }
}
