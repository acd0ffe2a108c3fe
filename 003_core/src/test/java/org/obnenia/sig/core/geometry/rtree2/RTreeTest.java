/*
 * Checks the disk R-tree against a brute-force scan. Entries are written with Long ids, some are
 * deleted or moved to another id, and the file is closed and reopened; each query result is then
 * compared with the same filter applied to a plain array. A second test opens two RTree objects on
 * the same name and checks that a reader sees the writer's entries without the writer closing, and
 * that create() empties the index.
 */
package org.obnenia.sig.core.geometry.rtree2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vividsolutions.jts.geom.Envelope;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reglas del R-tree en disco de las que dependen los indices de los shapefiles.
 */
public class RTreeTest {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Drains the iterator and sorts the ids, so the comparison does not depend on the order in
     * which the tree visits its nodes.
     */
    private static List ordena(Iterator it) {
        List l = new ArrayList();
        while (it.hasNext()) {
            l.add(it.next());
        }
        Collections.sort(l);
        return l;
    }

    /**
     * Reference answer: the indices of live rectangles that intersect the query, wrapped as Long.
     * Since i only rises, the list is already ascending and can be compared directly with ordena's
     * sorted output.
     */
    private static List recorrido(Envelope[] rects, boolean[] borrado, Envelope consulta) {
        List l = new ArrayList();
        for (int i = 0; i < rects.length; i++) {
            if (!borrado[i] && rects[i].intersects(consulta)) {
                l.add(new Long(i));
            }
        }
        return l;
    }

    /**
     * Con miles de entradas (varios niveles) el arbol da lo mismo que un
     * recorrido, tambien tras borrar, cambiar posiciones y reabrir el fichero.
     */
    @Test
    public void daLoMismoQueUnRecorridoTrasBorrarYReabrir() throws Exception {
        String dir = carpeta.getRoot().getPath();
        RTree arbol = new RTree(dir, "capa");
        arbol.open();
        assertFalse("abrir no crea el fichero", new File(dir, "rtree_capa.idx").exists());
        // A fixed seed makes any failure repeat with the same 3000 rectangles, each up to 200 wide
        // and high, inside 0..10200.
        Random azar = new Random(7);
        Envelope[] rects = new Envelope[3000];
        boolean[] borrado = new boolean[rects.length];
        for (int i = 0; i < rects.length; i++) {
            double x = azar.nextDouble() * 10000;
            double y = azar.nextDouble() * 10000;
            rects[i] = new Envelope(x, x + azar.nextDouble() * 200, y, y + azar.nextDouble() * 200);
            arbol.write(rects[i], new Long(i));
        }
        // Deletes ids 0, 3, 6 and so on, 1000 in all, and marks each one in borrado.
        for (int i = 0; i < rects.length; i += 3) {
            arbol.delete(rects[i], i);
            borrado[i] = true;
        }
        // la posicion 1 pasa a ser la 0 (que se borro)
        arbol.update(rects[1], new Long(1), new Long(0));
        // Mirrors the update in the model: id 0 is live again with rectangle 1's envelope, and id
        // 1 is gone.
        borrado[0] = false;
        rects[0] = rects[1];
        borrado[1] = true;
        arbol.close();

        // A fresh object can only know what the file holds, so the queries below check what was
        // persisted.
        arbol = new RTree(dir, "capa");
        arbol.open();
        for (int k = 0; k < 50; k++) {
            double x = azar.nextDouble() * 10000;
            double y = azar.nextDouble() * 10000;
            Envelope consulta = new Envelope(x, x + 800, y, y + 500);
            assertEquals(recorrido(rects, borrado, consulta), ordena(arbol.iterator(consulta)));
        }
        // A window larger than every rectangle must return every live id.
        assertEquals(recorrido(rects, borrado, new Envelope(-1, 20000, -1, 20000)),
                ordena(arbol.iterator(new Envelope(-1, 20000, -1, 20000))));
    }

    /** Lo escrito queda en el fichero sin cerrar el arbol; create() lo vacia. */
    @Test
    public void cadaEscrituraQuedaGuardadaYCreateVacia() throws Exception {
        String dir = carpeta.getRoot().getPath();
        RTree escritor = new RTree(dir, "gps");
        escritor.open();
        escritor.write(new Envelope(0, 1, 0, 1), new Long(5));
        escritor.write(new Envelope(10, 11, 10, 11), new Long(6));
        RTree lector = new RTree(dir, "gps");
        lector.open();
        // The small window touches only the first square, id 5, and not the one at 10..11.
        assertEquals(1, ordena(lector.iterator(new Envelope(0.5, 0.6, 0.5, 0.6))).size());
        assertEquals(new Long(6), lector.iterator(new Envelope(9, 12, 9, 12)).next());
        lector.create();
        assertEquals(0, ordena(lector.iterator(new Envelope(-100, 100, -100, 100))).size());
    }
}
