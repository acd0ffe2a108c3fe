package org.obnenia.sig.core.io.dataaccesor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Iterador sobre las filas de una consulta a Oracle Locator 9i. Cada fila se convierte en
 * feature con el data accesor; al cerrarlo (o al llegar al final) se cierran el
 * ResultSet y su Statement y se devuelve la conexion al pool.
 */
public class Oracle9LocatorIterator implements FeatureIterator {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.Oracle9LocatorIterator");

    private ResultSet resultSet;
    private Statement statement;
    private Connection conexion;
    private OracleLocator9iDataAccesor dataAccesor;

    /** Hay una fila leida y todavia no entregada */
    private boolean filaPendiente;
    private boolean cerrado;

    public Oracle9LocatorIterator(ResultSet resultSet, OracleLocator9iDataAccesor dataAccesor, Connection conexion) {
        this.resultSet = resultSet;
        this.dataAccesor = dataAccesor;
        this.conexion = conexion;
        try {
            this.statement = resultSet.getStatement();
        } catch (SQLException ex) {
            LOGGER.error("", ex);
        }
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
            return dataAccesor.leeFeature(resultSet);
        } catch (SQLException ex) {
            LOGGER.error("", ex);
            return null;
        }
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
