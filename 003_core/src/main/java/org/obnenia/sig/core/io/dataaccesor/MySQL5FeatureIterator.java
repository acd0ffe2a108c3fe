package org.obnenia.sig.core.io.dataaccesor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

import com.vividsolutions.jump.feature.Feature;

/**
 * Iterador sobre las filas de una consulta a MySQL 5. Cada fila se convierte en
 * feature con el data accesor; al cerrarlo (o al llegar al final) se cierran el
 * ResultSet y el Statement y se devuelve la conexion al pool.
 */
public class MySQL5FeatureIterator implements FeatureIterator {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.MySQL5FeatureIterator");

    private ResultSet resultSet;
    private Statement statement;
    private Connection conexion;
    private MySQL5DataAccesor dataAccesor;

    /** Hay una fila leida y todavia no entregada */
    private boolean filaPendiente;
    private boolean cerrado;

    public MySQL5FeatureIterator(ResultSet resultSet, Statement statement, Connection conexion,
            MySQL5DataAccesor dataAccesor) {
        this.resultSet = resultSet;
        this.statement = statement;
        this.conexion = conexion;
        this.dataAccesor = dataAccesor;
    }

    public boolean hasNext() {
        if (filaPendiente) {
            return true;
        }
        if (cerrado) {
            return false;
        }
        try {
            filaPendiente = resultSet.next();
        } catch (SQLException ex) {
            LOGGER.error("", ex);
            filaPendiente = false;
        }
        if (!filaPendiente) {
            close();
        }
        return filaPendiente;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        filaPendiente = false;
        try {
            return leeFeature(resultSet);
        } catch (SQLException ex) {
            LOGGER.error("", ex);
            return null;
        }
    }

    /** Convierte la fila actual en feature */
    protected Feature leeFeature(ResultSet fila) throws SQLException {
        return dataAccesor.leeFeature(fila);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void close() {
        if (cerrado) {
            return;
        }
        cerrado = true;
        filaPendiente = false;
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException ex) {
            LOGGER.error("", ex);
        }
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException ex) {
            LOGGER.error("", ex);
        }
        try {
            if (conexion != null) {
                conexion.close();
            }
        } catch (SQLException ex) {
            LOGGER.error("", ex);
        }
    }
}
