/*
 * Keeps an R-tree on disk that maps rectangles to long positions and finds the positions whose
 * rectangle meets a query envelope. open or create set up the RandomAccessFile. write inserts by
 * descending through inserta, splitting overflowing nodes with divide and growing a new root when
 * the old one splits. iterator, delete and update all walk down from raiz. Every node read and
 * write goes through lee and escribe, which share a page cache and keep numPaginas and the header
 * in page 0 current. Public methods are synchronized, and the private helpers assume the caller
 * already holds that lock.
 */
package org.obnenia.sig.core.geometry.rtree2;

import com.vividsolutions.jts.geom.Envelope;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * R-tree (Guttman, division cuadratica) guardado en disco en el fichero
 * <code>&lt;dir&gt;/rtree_&lt;nombre&gt;.idx</code>. Cada entrada de las hojas
 * es un rectangulo y un numero (la posicion de la feature en su almacen).
 * <p>
 * El fichero se divide en paginas de tamano fijo: la pagina 0 es la cabecera
 * (raiz y numero de paginas) y cada una de las demas es un nodo. Cada cambio se
 * escribe en el fichero en el momento, de forma que no hace falta cerrar el
 * arbol para que quede guardado. Si el fichero no existe o esta vacio el arbol
 * esta vacio y el fichero se crea con la primera insercion.
 */
public class RTree {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.geometry.rtree2.RTree");

    private static final int MAGIC = 0x52545232; // "RTR2"
    /** Numero maximo de entradas por nodo */
    private static final int MAX_ENTRADAS = 50;
    /** Numero minimo de entradas de cada nodo al dividir */
    private static final int MIN_ENTRADAS = 20;
    /** Bytes por entrada: 4 double + 1 long */
    private static final int BYTES_ENTRADA = 40;
    /**
     * A page holds two ints (leaf flag and entry count) followed by up to 50 entries: 8 + 50 * 40
     * = 2008 bytes, so page p starts at byte p * 2008.
     */
    private static final int TAM_PAGINA = 8 + MAX_ENTRADAS * BYTES_ENTRADA;
    /** Nodos que se guardan en memoria como maximo */
    private static final int MAX_CACHE = 4096;

    /**
     * Built once in the constructor and never changed, so open and create always work on the same
     * path.
     */
    private File fichero;
    /**
     * Null while no index file is open. write creates the file in that state, while iterator,
     * delete and update do nothing.
     */
    private RandomAccessFile raf;
    /**
     * Page number of the root node; 0 means no tree is loaded, since page 0 is always the header.
     */
    private int raiz;
    /**
     * Count of pages including the header page, which is also the number given to the next new
     * node.
     */
    private int numPaginas;
    /**
     * Maps Integer page numbers to Nodo objects so repeated reads of a page skip the disk.
     * Modified nodes are always written to disk as well.
     */
    private Map cache = new HashMap();

    /** Nodo del arbol; puede tener una entrada de mas mientras se divide. */
    private static class Nodo {
        int pagina;
        boolean hoja;
        int n;
        /**
         * Arrays have one slot more than MAX_ENTRADAS so a node can hold 51 entries between
         * inserta adding the overflow entry and divide splitting it.
         */
        double[] minx = new double[MAX_ENTRADAS + 1];
        double[] miny = new double[MAX_ENTRADAS + 1];
        double[] maxx = new double[MAX_ENTRADAS + 1];
        double[] maxy = new double[MAX_ENTRADAS + 1];
        /**
         * In a leaf this is the stored position; in an inner node it is the page number of the
         * child, cast back to int when read.
         */
        long[] ref = new long[MAX_ENTRADAS + 1];

        Nodo(int pagina, boolean hoja) {
            this.pagina = pagina;
            this.hoja = hoja;
        }

        void anade(double x0, double y0, double x1, double y1, long r) {
            minx[n] = x0;
            miny[n] = y0;
            maxx[n] = x1;
            maxy[n] = y1;
            ref[n] = r;
            n++;
        }

        void anade(Nodo otro, int i) {
            anade(otro.minx[i], otro.miny[i], otro.maxx[i], otro.maxy[i], otro.ref[i]);
        }

        /**
         * Moves the last entry into slot i, so entry order is not kept. Callers stop iterating
         * right after removing.
         */
        void quita(int i) {
            n--;
            minx[i] = minx[n];
            miny[i] = miny[n];
            maxx[i] = maxx[n];
            maxy[i] = maxy[n];
            ref[i] = ref[n];
        }

        void ponRectangulo(int i, double[] r) {
            minx[i] = r[0];
            miny[i] = r[1];
            maxx[i] = r[2];
            maxy[i] = r[3];
        }

        /** Rectangulo que cubre todas las entradas: {minx, miny, maxx, maxy}. */
        double[] rectangulo() {
            // Starts from inverted infinities so the first entry sets every bound. A node with no
            // entries returns the inverted box unchanged.
            double[] r = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    Double.NEGATIVE_INFINITY };
            for (int i = 0; i < n; i++) {
                r[0] = Math.min(r[0], minx[i]);
                r[1] = Math.min(r[1], miny[i]);
                r[2] = Math.max(r[2], maxx[i]);
                r[3] = Math.max(r[3], maxy[i]);
            }
            return r;
        }

        boolean intersecta(int i, Envelope e) {
            // Edges are inclusive: a box ending at x = 5 meets a query starting at x = 5.
            return !(minx[i] > e.getMaxX() || maxx[i] < e.getMinX() || miny[i] > e.getMaxY() || maxy[i] < e.getMinY());
        }
    }

    /**
     * @param dir directorio del indice
     * @param nombre nombre del indice (el fichero es dir/rtree_nombre.idx)
     */
    public RTree(String dir, String nombre) {
        // Example: dir "/d" and nombre "x" give "/d/rtree_x.idx" where the separator is "/". A
        // null dir becomes the text "null".
        fichero = new File(new StringBuffer(String.valueOf(dir)).append(File.separator).append("rtree_").append(nombre)
                .append(".idx").toString());
    }

    /**
     * Abre el indice. Si el fichero no existe o esta vacio, el arbol queda vacio
     * (el fichero se crea al insertar).
     */
    public synchronized void open() throws IOException {
        // Reopening discards the previous handle and all cached nodes, so nothing from an earlier
        // file can leak into this one.
        cierraFichero();
        cache.clear();
        raiz = 0;
        numPaginas = 0;
        if (!fichero.exists() || fichero.length() == 0) {
            return;
        }
        raf = new RandomAccessFile(fichero, "rw");
        ByteBuffer cabecera = ByteBuffer.allocate(16);
        raf.seek(0);
        raf.readFully(cabecera.array());
        // The header holds four ints: marker, page size, root and page count. The page size check
        // rejects files written with a different MAX_ENTRADAS layout.
        if (cabecera.getInt(0) != MAGIC || cabecera.getInt(4) != TAM_PAGINA) {
            cierraFichero();
            throw new IOException(fichero + " no es un indice R-tree");
        }
        raiz = cabecera.getInt(8);
        numPaginas = cabecera.getInt(12);
        // Records that the header on disk already matches, so escribe rewrites it only after the
        // page count changes.
        paginasEnCabecera = numPaginas;
    }

    /** Crea el indice vacio, borrando el que hubiera. */
    public synchronized void create() throws IOException {
        cierraFichero();
        cache.clear();
        File padre = fichero.getAbsoluteFile().getParentFile();
        if (padre != null && !padre.exists()) {
            padre.mkdirs();
        }
        raf = new RandomAccessFile(fichero, "rw");
        // Truncates any earlier index. numPaginas = 1 reserves page 0 for the header, so the first
        // leaf becomes page 1 and the root.
        raf.setLength(0);
        numPaginas = 1;
        Nodo hoja = nuevoNodo(true);
        raiz = hoja.pagina;
        escribe(hoja);
        escribeCabecera();
    }

    public synchronized void close() throws IOException {
        cierraFichero();
        cache.clear();
    }

    /** Inserta una entrada. */
    public synchronized void write(Envelope envelope, Long posicion) throws IOException {
        if (raf == null) {
            create();
        }
        Nodo nodoRaiz = lee(raiz);
        // After delete has removed every child of an inner root, the root would be an empty inner
        // node with nowhere to descend, so it is turned back into a leaf.
        if (!nodoRaiz.hoja && nodoRaiz.n == 0) {
            // se borraron todas las entradas: la raiz vuelve a ser una hoja
            nodoRaiz.hoja = true;
        }
        Nodo hermano = inserta(nodoRaiz, envelope.getMinX(), envelope.getMinY(), envelope.getMaxX(),
                envelope.getMaxY(), posicion.longValue());
        // A non-null sibling means the root itself split. The tree then grows by one level: a new
        // inner root points to the old root page and the sibling page.
        if (hermano != null) {
            Nodo nuevaRaiz = nuevoNodo(false);
            double[] r = nodoRaiz.rectangulo();
            nuevaRaiz.anade(r[0], r[1], r[2], r[3], nodoRaiz.pagina);
            r = hermano.rectangulo();
            nuevaRaiz.anade(r[0], r[1], r[2], r[3], hermano.pagina);
            escribe(nuevaRaiz);
            raiz = nuevaRaiz.pagina;
            escribeCabecera();
        }
    }

    /**
     * Posiciones (Long) de las entradas cuyo rectangulo intersecta el dado.
     */
    public synchronized Iterator iterator(Envelope envelope) throws IOException {
        List solucion = new ArrayList();
        // An unopened index or an empty envelope gives an empty iterator instead of an error.
        if (raf == null || envelope == null || envelope.isNull()) {
            return solucion.iterator();
        }
        List pendientes = new ArrayList();
        pendientes.add(new Integer(raiz));
        while (!pendientes.isEmpty()) {
            // Depth-first walk with an explicit stack of page numbers, visiting only children
            // whose box meets the envelope. All matches are collected before returning, so later
            // changes do not affect the iterator.
            Nodo nodo = lee(((Integer) pendientes.remove(pendientes.size() - 1)).intValue());
            for (int i = 0; i < nodo.n; i++) {
                if (nodo.intersecta(i, envelope)) {
                    if (nodo.hoja) {
                        solucion.add(new Long(nodo.ref[i]));
                    } else {
                        pendientes.add(new Integer((int) nodo.ref[i]));
                    }
                }
            }
        }
        return solucion.iterator();
    }

    /** Borra la entrada con la posicion dada que intersecta el rectangulo. */
    public synchronized void delete(Envelope envelope, long posicion) {
        // IOException is logged, not thrown, so a failed removal leaves the index unchanged as far
        // as the caller can tell.
        try {
            if (raf != null) {
                borra(lee(raiz), envelope, posicion);
            }
        } catch (IOException ex) {
            LOGGER.error("No se pudo borrar del indice " + fichero, ex);
        }
    }

    /** Cambia la posicion de la entrada que intersecta el rectangulo. */
    public synchronized void update(Envelope envelope, Long posicionAnterior, Long posicionNueva) {
        try {
            if (raf != null) {
                // Only the stored position changes; the rectangles stay as they were, so the
                // envelope must still meet the entry's box for it to be found.
                cambia(lee(raiz), envelope, posicionAnterior.longValue(), posicionNueva.longValue());
            }
        } catch (IOException ex) {
            LOGGER.error("No se pudo actualizar el indice " + fichero, ex);
        }
    }

    // ------------------------------------------------------------------

    private Nodo inserta(Nodo nodo, double x0, double y0, double x1, double y1, long posicion) throws IOException {
        // Leaves take the entry directly. Inner nodes recurse into one child and then refresh that
        // child's box, because the insertion may have enlarged it.
        if (nodo.hoja) {
            nodo.anade(x0, y0, x1, y1, posicion);
        } else {
            int i = eligeHijo(nodo, x0, y0, x1, y1);
            Nodo hijo = lee((int) nodo.ref[i]);
            Nodo hermano = inserta(hijo, x0, y0, x1, y1, posicion);
            nodo.ponRectangulo(i, hijo.rectangulo());
            if (hermano != null) {
                double[] r = hermano.rectangulo();
                nodo.anade(r[0], r[1], r[2], r[3], hermano.pagina);
            }
        }
        Nodo hermano = null;
        // Sibling is written before nodo, and nodo is always written, so the parent's new entry
        // points to a page already on disk.
        if (nodo.n > MAX_ENTRADAS) {
            hermano = divide(nodo);
            escribe(hermano);
        }
        escribe(nodo);
        return hermano;
    }

    /** El hijo que menos crece al incluir el rectangulo (a igualdad, el de menor area). */
    private int eligeHijo(Nodo nodo, double x0, double y0, double x1, double y1) {
        int mejor = 0;
        double menorCrecimiento = Double.POSITIVE_INFINITY;
        double menorArea = Double.POSITIVE_INFINITY;
        for (int i = 0; i < nodo.n; i++) {
            double area = area(nodo.minx[i], nodo.miny[i], nodo.maxx[i], nodo.maxy[i]);
            double crecimiento = area(Math.min(nodo.minx[i], x0), Math.min(nodo.miny[i], y0),
                    Math.max(nodo.maxx[i], x1), Math.max(nodo.maxy[i], y1)) - area;
            if (crecimiento < menorCrecimiento || (crecimiento == menorCrecimiento && area < menorArea)) {
                mejor = i;
                menorCrecimiento = crecimiento;
                menorArea = area;
            }
        }
        return mejor;
    }

    /** Division cuadratica: deja en nodo un grupo y devuelve un nodo nuevo con el otro. */
    private Nodo divide(Nodo nodo) throws IOException {
        // Works from a copy because nodo is emptied and refilled in place, keeping its page
        // number, while the sibling gets a new page.
        Nodo copia = new Nodo(nodo.pagina, nodo.hoja);
        for (int i = 0; i < nodo.n; i++) {
            copia.anade(nodo, i);
        }
        // semillas: el par que mas area desperdicia juntos
        int s1 = 0;
        int s2 = 1;
        double peor = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < copia.n; i++) {
            for (int j = i + 1; j < copia.n; j++) {
                // Waste is the area of the pair's joint box minus both their own areas. The pair
                // with the most waste starts the two groups, so entries that fit badly together
                // are split apart.
                double d = area(Math.min(copia.minx[i], copia.minx[j]), Math.min(copia.miny[i], copia.miny[j]),
                        Math.max(copia.maxx[i], copia.maxx[j]), Math.max(copia.maxy[i], copia.maxy[j]))
                        - area(copia.minx[i], copia.miny[i], copia.maxx[i], copia.maxy[i])
                        - area(copia.minx[j], copia.miny[j], copia.maxx[j], copia.maxy[j]);
                if (d > peor) {
                    peor = d;
                    s1 = i;
                    s2 = j;
                }
            }
        }
        Nodo hermano = nuevoNodo(nodo.hoja);
        nodo.n = 0;
        nodo.anade(copia, s1);
        hermano.anade(copia, s2);
        boolean[] asignada = new boolean[copia.n];
        asignada[s1] = true;
        asignada[s2] = true;
        int quedan = copia.n - 2;
        while (quedan > 0) {
            // Once one group plus the remaining entries reaches MIN_ENTRADAS, the rest all go to
            // that group. Starting from 51 entries, a group filled this way ends with exactly 20
            // and the other with 31; otherwise both end with more than 20.
            if (nodo.n + quedan <= MIN_ENTRADAS || hermano.n + quedan <= MIN_ENTRADAS) {
                Nodo destino = (nodo.n + quedan <= MIN_ENTRADAS) ? nodo : hermano;
                for (int i = 0; i < copia.n; i++) {
                    if (!asignada[i]) {
                        destino.anade(copia, i);
                        asignada[i] = true;
                    }
                }
                break;
            }
            double[] r1 = nodo.rectangulo();
            double[] r2 = hermano.rectangulo();
            double a1 = area(r1[0], r1[1], r1[2], r1[3]);
            double a2 = area(r2[0], r2[1], r2[2], r2[3]);
            int elegida = -1;
            double mayorDiferencia = Double.NEGATIVE_INFINITY;
            double c1Elegida = 0;
            double c2Elegida = 0;
            for (int i = 0; i < copia.n; i++) {
                if (asignada[i]) {
                    continue;
                }
                double c1 = area(Math.min(r1[0], copia.minx[i]), Math.min(r1[1], copia.miny[i]),
                        Math.max(r1[2], copia.maxx[i]), Math.max(r1[3], copia.maxy[i])) - a1;
                double c2 = area(Math.min(r2[0], copia.minx[i]), Math.min(r2[1], copia.miny[i]),
                        Math.max(r2[2], copia.maxx[i]), Math.max(r2[3], copia.maxy[i])) - a2;
                // Picks the entry with the strongest preference for one group, meaning the largest
                // difference in growth between the two.
                double diferencia = Math.abs(c1 - c2);
                if (diferencia > mayorDiferencia) {
                    mayorDiferencia = diferencia;
                    elegida = i;
                    c1Elegida = c1;
                    c2Elegida = c2;
                }
            }
            Nodo destino;
            // Ties go to the group whose box grows less, then to the one with the smaller area,
            // then to the one with fewer entries.
            if (c1Elegida < c2Elegida) {
                destino = nodo;
            } else if (c2Elegida < c1Elegida) {
                destino = hermano;
            } else if (a1 != a2) {
                destino = (a1 < a2) ? nodo : hermano;
            } else {
                destino = (nodo.n <= hermano.n) ? nodo : hermano;
            }
            destino.anade(copia, elegida);
            asignada[elegida] = true;
            quedan--;
        }
        return hermano;
    }

    /**
     * Searches every child whose box meets the envelope, since sibling boxes may overlap. Returns
     * true once the entry has been removed, and each parent on the way back then shrinks its box
     * or drops an emptied child.
     */
    private boolean borra(Nodo nodo, Envelope envelope, long posicion) throws IOException {
        for (int i = 0; i < nodo.n; i++) {
            if (!nodo.intersecta(i, envelope)) {
                continue;
            }
            if (nodo.hoja) {
                if (nodo.ref[i] == posicion) {
                    nodo.quita(i);
                    escribe(nodo);
                    return true;
                }
            } else {
                Nodo hijo = lee((int) nodo.ref[i]);
                if (borra(hijo, envelope, posicion)) {
                    if (hijo.n > 0) {
                        nodo.ponRectangulo(i, hijo.rectangulo());
                    } else {
                        // el hijo vacio se deja de referenciar
                        nodo.quita(i);
                    }
                    escribe(nodo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first leaf entry with the old position. Parents are not rewritten,
     * because no boxes change.
     */
    private boolean cambia(Nodo nodo, Envelope envelope, long anterior, long nueva) throws IOException {
        for (int i = 0; i < nodo.n; i++) {
            if (!nodo.intersecta(i, envelope)) {
                continue;
            }
            if (nodo.hoja) {
                if (nodo.ref[i] == anterior) {
                    nodo.ref[i] = nueva;
                    escribe(nodo);
                    return true;
                }
            } else if (cambia(lee((int) nodo.ref[i]), envelope, anterior, nueva)) {
                return true;
            }
        }
        return false;
    }

    private static double area(double x0, double y0, double x1, double y1) {
        // Degenerate boxes such as points give 0, so growth figures in eligeHijo and divide can be
        // 0 and then fall through to the tie rules.
        return (x1 - x0) * (y1 - y0);
    }

    // ------------------------------------------------------------------
    // Paginas
    // ------------------------------------------------------------------

    private Nodo nuevoNodo(boolean hoja) {
        // Only assigns the next page number; the page reaches the file when escribe is called for
        // it.
        Nodo nodo = new Nodo(numPaginas, hoja);
        numPaginas++;
        return nodo;
    }

    private Nodo lee(int pagina) throws IOException {
        Nodo nodo = (Nodo) cache.get(new Integer(pagina));
        if (nodo != null) {
            return nodo;
        }
        ByteBuffer buffer = ByteBuffer.allocate(TAM_PAGINA);
        raf.seek(((long) pagina) * TAM_PAGINA);
        raf.readFully(buffer.array());
        // A leaf flag of 1 means leaf. Any other value reads as an inner node.
        nodo = new Nodo(pagina, buffer.getInt() == 1);
        int n = buffer.getInt();
        for (int i = 0; i < n; i++) {
            nodo.anade(buffer.getDouble(), buffer.getDouble(), buffer.getDouble(), buffer.getDouble(), buffer.getLong());
        }
        guardaEnCache(nodo);
        return nodo;
    }

    private void escribe(Nodo nodo) throws IOException {
        // Each write fills a whole page with zero padding, so a page always has TAM_PAGINA bytes
        // and offsets stay aligned.
        ByteBuffer buffer = ByteBuffer.allocate(TAM_PAGINA);
        buffer.putInt(nodo.hoja ? 1 : 0);
        buffer.putInt(nodo.n);
        for (int i = 0; i < nodo.n; i++) {
            buffer.putDouble(nodo.minx[i]);
            buffer.putDouble(nodo.miny[i]);
            buffer.putDouble(nodo.maxx[i]);
            buffer.putDouble(nodo.maxy[i]);
            buffer.putLong(nodo.ref[i]);
        }
        raf.seek(((long) nodo.pagina) * TAM_PAGINA);
        raf.write(buffer.array());
        guardaEnCache(nodo);
        // Keeps numPaginas at least one past the highest page written.
        if (nodo.pagina >= numPaginas) {
            numPaginas = nodo.pagina + 1;
        }
        escribeCabeceraSiCrece();
    }

    /**
     * -1 never equals a page count, so the first escribe after opening a new handle always
     * rewrites the header.
     */
    private int paginasEnCabecera = -1;

    private void escribeCabeceraSiCrece() throws IOException {
        if (numPaginas != paginasEnCabecera) {
            escribeCabecera();
        }
    }

    private void escribeCabecera() throws IOException {
        // The header takes a full page, which is why node pages start at page 1.
        ByteBuffer buffer = ByteBuffer.allocate(TAM_PAGINA);
        buffer.putInt(MAGIC);
        buffer.putInt(TAM_PAGINA);
        buffer.putInt(raiz);
        buffer.putInt(numPaginas);
        raf.seek(0);
        raf.write(buffer.array());
        paginasEnCabecera = numPaginas;
    }

    private void guardaEnCache(Nodo nodo) {
        // There is no eviction order: when the cache is full and a new page arrives, everything is
        // dropped. Node objects already held by callers stay usable, because each change is also
        // written to disk.
        if (cache.size() >= MAX_CACHE && !cache.containsKey(new Integer(nodo.pagina))) {
            cache.clear();
        }
        cache.put(new Integer(nodo.pagina), nodo);
    }

    private void cierraFichero() throws IOException {
        if (raf != null) {
            raf.close();
            raf = null;
        }
        // Resetting the header counter makes the next open or create rewrite or reread the header.
        paginasEnCabecera = -1;
    }
}
