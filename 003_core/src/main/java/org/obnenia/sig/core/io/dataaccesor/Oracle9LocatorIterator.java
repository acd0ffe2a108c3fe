package org.obnenia.sig.core.io.dataaccesor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.vividsolutions.jump.feature.Feature;

/**
 * Iterador sobre las filas de una consulta a Oracle Locator 9i: el mismo recorrido
 * que el de MySQL 5, convirtiendo cada fila con el data accesor de Oracle.
 */
public class Oracle9LocatorIterator extends MySQL5FeatureIterator {

    private OracleLocator9iDataAccesor oracleDataAccesor;

    public Oracle9LocatorIterator(ResultSet resultSet, OracleLocator9iDataAccesor dataAccesor, Connection conexion) {
        super(resultSet, statementDe(resultSet), conexion, null);
        this.oracleDataAccesor = dataAccesor;
    }

    protected Feature leeFeature(ResultSet fila) throws SQLException {
        return oracleDataAccesor.leeFeature(fila);
    }

    private static Statement statementDe(ResultSet resultSet) {
        try {
            return resultSet.getStatement();
        } catch (SQLException ex) {
            return null;
        }
    }
}
