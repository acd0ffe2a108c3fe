package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica la conexión a una tabla alfanumérica de una base de
 * datos cuya posición se obtiene de una tabla índice organizada en una
 * rejilla de celdas (nvcells columnas por nhcells filas).
 */
public class AlphanumericDBDataAccesor extends FeatureDataAccesor {

    private DataSource dataSource;
    private String table;
    private String indexTable;
    private int nvcells;
    private int nhcells;

    public DataSource getDataSource () {
        return dataSource;
    }

    public void setDataSource (DataSource aDataSource) {
        dataSource = aDataSource;
    }

    public String getTable () {
        return table;
    }

    public void setTable (String aTable) {
        table = aTable;
    }

    public String getIndexTable () {
        return indexTable;
    }

    public void setIndexTable (String aIndexTable) {
        indexTable = aIndexTable;
    }

    public int getNvcells () {
        return nvcells;
    }

    public void setNvcells (int aNvcells) {
        nvcells = aNvcells;
    }

    public int getNhcells () {
        return nhcells;
    }

    public void setNhcells (int aNhcells) {
        nhcells = aNhcells;
    }

}
