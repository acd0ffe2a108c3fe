/*
 * Adapts a file-based RTree to the FileSpatialIndex contract, indexing Long positions by their
 * envelopes. The constructor opens the tree at once, so a new instance can insert and query
 * straight away; close releases it. Every item and position passed in is cast to Long.
 */
package org.obnenia.sig.core.io.spatialindex;

import com.vividsolutions.jts.geom.Envelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obnenia.sig.core.geometry.rtree2.RTree;

public class FileRtreeSpatialIndex implements FileSpatialIndex {

    private String pathSpatialIndex;
    private String featureCollectionName;
    private RTree fileRTree;

    /**
     * The tree is opened during construction, so an IOException from opening stops the object from
     * being created.
     */
    public FileRtreeSpatialIndex(String pathSpatialIndex, String featureCollectionName) throws IOException {
        this.pathSpatialIndex = pathSpatialIndex;
        this.featureCollectionName = featureCollectionName;

        fileRTree = new RTree(pathSpatialIndex, featureCollectionName);
        fileRTree.open();
    }

    public void createSpatialIndex() throws IOException {
        if (fileRTree != null) {
            fileRTree.create();
        }
    }

    public void open() throws IOException {
        if (fileRTree != null) {
            fileRTree.open();
        }
    }

    public void close() throws IOException {
        if (fileRTree != null) {
            fileRTree.close();
        }
    }

    public void insert(Envelope itemEnv, Object item) throws IOException {
        // The item must be a Long position; any other type throws ClassCastException before the
        // tree is touched.
        Long posicion = (Long) item;
        fileRTree.write(itemEnv, posicion);

    }

    public List query(Envelope searchEnv) throws IOException {
        ArrayList solucion = new ArrayList();
        // Copies every match into a list; queryIterator instead returns the tree's iterator so
        // callers can consume results lazily.
        Iterator iterator = fileRTree.iterator(searchEnv);
        while (iterator.hasNext()) {
            Long posicion = (Long) iterator.next();
            solucion.add(posicion);
        }
        return solucion;
    }

    public Iterator queryIterator(Envelope searchEnv) throws IOException {
        return fileRTree.iterator(searchEnv);
    }

    public void delete(Envelope envelope, Object item) {
        fileRTree.delete(envelope, ((Long) item).longValue());
    }

    public void update(Envelope envelope, Object oldPos, Object newPos) {
        Long oldPosL = (Long) oldPos;
        Long newPosL = (Long) newPos;

        fileRTree.update(envelope, oldPosL, newPosL);
    }

}
