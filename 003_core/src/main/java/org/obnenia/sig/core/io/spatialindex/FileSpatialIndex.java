/*
 * Contract for an index stored on disk: open or create it, insert items by envelope, query by
 * envelope, then close.
 */
package org.obnenia.sig.core.io.spatialindex;

import com.vividsolutions.jts.geom.Envelope;

import java.io.IOException;
import java.util.List;

public interface FileSpatialIndex {

    public void open() throws IOException;

    public void createSpatialIndex() throws IOException;

    public void close() throws IOException;

    public void insert(Envelope itemEnv, Object item) throws IOException;

    public List query(Envelope searchEnv) throws IOException;
}
