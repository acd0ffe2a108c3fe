/*
 * Walks a JDBC result set one row at a time, turning each row into a feature through the data
 * accessor's leeFeature. hasNext advances the cursor and remembers whether a row exists until next
 * consumes it, so repeated hasNext calls never skip rows. close releases the result set, any open
 * cursor, the statement and the connection.
 */
package org.obnenia.sig.core.io.dataaccesor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.obnenia.sig.core.feature.BasicFeatureWithPK;

public class PostGisFeatureIterator  implements FeatureIterator {
	private ResultSet resultset;
	private Connection conexion;
	private Statement statement;
	private PostGisDataAccesor dataAccesor;
	private boolean filaPendiente;
	private boolean hayFila;
	
	public PostGisFeatureIterator(ResultSet myResultSet,Connection con,PostGisDataAccesor dataAccesor,Statement statement){
		resultset=myResultSet;
		conexion=con;
		this.dataAccesor=dataAccesor;
		this.statement=statement;
	}
	
	public void close() {
		try {
			resultset.close();
			try {
				// When no cursor was opened these fail, and the catch lets the statement and
				// connection still close.
				statement.execute("CLOSE my_cursor");
				statement.execute("END");
			} catch (SQLException sinCursor) {
				// getFeaturesIterator y getIteratorBySQL no abren cursor
			}
			statement.close();
			conexion.close();
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		
	}

	public void remove() {
		
	}
	
	public boolean hasNext() {
		try {
			if (!filaPendiente) {
				hayFila = resultset.next();
				filaPendiente = true;
			}
			return hayFila;
		}
		catch (SQLException ex) {
			return false;
		}
	}

	public Object next() {
		// next never advances the result set itself, so it reads the row most recently reached by
		// hasNext.
		filaPendiente = false;
		try {
			return (BasicFeatureWithPK) dataAccesor.leeFeature(resultset);	
		} catch (SQLException ex) {
			return null;
		}
	}
}
