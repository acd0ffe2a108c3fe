package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;

/**
 * Data accesor de tablas sin indice espacial propio: el area de la capa se
 * divide en una rejilla de nh columnas por nv filas y una tabla indice guarda
 * las celdas que toca cada feature.
 */
public abstract class AlphaDBDataAccesor extends AbstractJumpDataAccesor {

    /** Tabla indice con las celdas de cada feature */
    protected String indexTableName;
    /** Numero de filas de la rejilla */
    protected int nv;
    /** Numero de columnas de la rejilla */
    protected int nh;

    public AlphaDBDataAccesor() {
        super();
    }

    public AlphaDBDataAccesor(String host, int puerto, String dataBase, String user, String password,
            String tableName, String indexTableName, Envelope envelope, int nv, int nh,
            String geometryColumnName, String primaryKeyColumnName, int numMaxFeatures) {
        super(host, puerto, dataBase, user, password, tableName, geometryColumnName, primaryKeyColumnName,
                numMaxFeatures);
        this.indexTableName = indexTableName;
        this.envelope = envelope;
        this.nv = nv;
        this.nh = nh;
    }

    public void setIndexTableName(String indexTableName) {
        this.indexTableName = indexTableName;
    }

    public void setNH(int nh) {
        this.nh = nh;
    }

    public void setNV(int nv) {
        this.nv = nv;
    }
}
