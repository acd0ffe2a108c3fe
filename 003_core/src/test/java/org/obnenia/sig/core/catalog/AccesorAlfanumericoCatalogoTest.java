/*
 * Checks that the catalog builds an alphanumeric data accessor from a catalogued entry. The
 * database type's class name decides which accessor class is instantiated. The entry's two grid
 * cell counts end up in private fields of the accessor, which the test reads back by reflection.
 */
package org.obnenia.sig.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.obnenia.sig.core.catalog.geodatabase.AlphanumericDBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.DataBase_Type;
import org.obnenia.sig.core.catalog.geodatabase.DataSource;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.AlphaDBDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.OracleAlphaDataAccesor;

import com.vividsolutions.jump.feature.AttributeType;

/**
 * loadAlphaDataAccesorClass crea el accesor alfanumerico del catalogo con su rejilla:
 * nvcells columnas (NH) y nhcells filas (NV).
 */
public class AccesorAlfanumericoCatalogoTest {

    /**
     * Reads a private int field through getDeclaredField on AlphaDBDataAccesor. That call finds
     * only fields declared in that class itself, so a field moved to a superclass would make this
     * throw NoSuchFieldException and fail the test.
     */
    private int entero(Object objeto, String campo) throws Exception {
        Field field = AlphaDBDataAccesor.class.getDeclaredField(campo);
        field.setAccessible(true);
        return field.getInt(objeto);
    }

    @Test
    public void creaElAccesorConLaRejillaDelCatalogo() throws Exception {
        // The class name set on this type is what fixes the accessor's runtime class, which the
        // instanceof assertion below checks.
        DataBase_Type tipo = new DataBase_Type();
        tipo.setNombre("Oracle");
        tipo.setClassName(OracleAlphaDataAccesor.class.getName());
        DataSource fuente = new DataSource();
        fuente.setHost("localhost");
        fuente.setPuerto(1521);
        fuente.setDataBase("siia");
        fuente.setUser("siia");
        fuente.setPassword("siia");
        fuente.setDataBaseType(tipo);
        AlphanumericDBDataAccesor catalogado = new AlphanumericDBDataAccesor();
        catalogado.setDescription("Parcelas catastrales");
        catalogado.setDataSource(fuente);
        catalogado.setTable("PARCELAS");
        catalogado.setIndexTable("PARCELAS_IDX");
        // The two values are kept distinct so the mapping is visible: the assertions expect
        // nvcells (3) in field nh and nhcells (5) in field nv, so any other pairing fails both
        // checks.
        catalogado.setNvcells(3);
        catalogado.setNhcells(5);

        // A schema with GID as its single LONG primary key plus a geometry column, given to the
        // loader together with a null third argument.
        FeatureSchemaWithPK esquema = new FeatureSchemaWithPK();
        org.obnenia.sig.core.feature.FeaturePrimaryKeyType pk =
            new org.obnenia.sig.core.feature.FeaturePrimaryKeyType();
        pk.addAttributeType("GID", AttributeType.LONG);
        esquema.addAttribute("GID", "", AttributeType.LONG);
        esquema.addAttribute("GEOM", "", AttributeType.GEOMETRY);
        esquema.setPrimaryKeyType(pk);

        AbstractJumpDataAccesor accesor =
            CatalogoPrueba.getCatalogo().loadAlphaDataAccesorClass(catalogado, esquema, null);

        assertTrue(accesor instanceof OracleAlphaDataAccesor);
        assertEquals(3, entero(accesor, "nh"));
        assertEquals(5, entero(accesor, "nv"));
    }
}
