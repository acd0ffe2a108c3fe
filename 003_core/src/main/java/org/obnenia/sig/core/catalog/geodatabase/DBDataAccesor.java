package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica la conexión a una tabla de una base de datos
 * espacial a través de una fuente de datos.
 */
public class DBDataAccesor extends FeatureDataAccesor {

    private DataSource dataSource;
    private String table;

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

}
