package org.obnenia.sig.core.catalog;

import java.sql.SQLException;

import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;

/**
 * Catalogo de las pruebas: el de catalogConfigFile.cfg.xml (base de datos catalogo_siia de esta
 * maquina, cargada con 003_core/src/main/sql/catalogo_siia.sql), abierto una vez por JVM, y SQL directo
 * para las filas propias de cada prueba.
 */
public class CatalogoPrueba {

    static final String URL =
        "jdbc:mysql://localhost:3306/catalogo_siia?useUnicode=true&characterEncoding=UTF-8";

    private static AbstractCatalog catalogo;

    /**
     * Lazily created on first use and then shared by every test in the JVM; synchronized so two
     * threads cannot open it twice.
     */
    public static synchronized AbstractCatalog getCatalogo() {
        if (catalogo == null) {
            catalogo = new AbstractCatalog();
        }
        return catalogo;
    }

    /** Vuelve a abrir el catalogo de catalogConfigFile.cfg.xml (la factoria de Hibernate es una por JVM) */
    public static synchronized AbstractCatalog reabre() {
        // Always replaces the shared catalog, even if one is already open.
        catalogo = new AbstractCatalog();
        return catalogo;
    }

    public static void ejecuta(String[] sentencias) throws SQLException {
        // Runs against the same catalogo_siia database the catalog reads, so rows added here are
        // visible to the catalog queries.
        DatosPrueba.ejecuta(URL, sentencias);
    }
}
