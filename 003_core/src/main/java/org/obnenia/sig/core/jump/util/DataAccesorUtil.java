/*
 * Builds a data accessor from a connection string whose fields are separated by "|". The first
 * field picks the kind; the fields after it are read in a fixed order for that kind. The SQL kinds
 * read eight more fields and call initialize() before returning. The shapefile kinds take one or
 * two paths and are returned as soon as they are built.
 */
package org.obnenia.sig.core.jump.util;

import java.util.StringTokenizer;

import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor;
import org.obnenia.sig.core.io.dataaccesor.OracleLocator9iDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.PostGisDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.ShapeFileMemoryDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.ShapeFileOnDemandDataAccesor;
import org.obnenia.sig.core.jump.exceptions.UnknownDataAccesorTypeException;

/**
 * @stereotype Factory
 */
public class DataAccesorUtil {
	public static AbstractJumpDataAccesor createDataAccesor(
			String cadenaConexion) throws UnknownDataAccesorTypeException {
		// StringTokenizer skips empty fields, so "a||b" yields only two tokens and every later
		// field shifts left. A string with too few fields throws NoSuchElementException, and a
		// port that is not a number throws NumberFormatException.
		StringTokenizer lector = new StringTokenizer(cadenaConexion, "|");
		String tipo = null;
		String subtipoDataAccesor = null;

		/** Tipo de DataAccesor */
		tipo = lector.nextToken();

		// Every kind and subtype is matched without regard to case. An example of a full SQL
		// string is "sql|postgis|host|5432|schema|user|pass|table|geom|id".
		if (tipo.equalsIgnoreCase("sql")) {
			subtipoDataAccesor = lector.nextToken();

			if (subtipoDataAccesor.equalsIgnoreCase("postgis")) {
				String host = lector.nextToken();
				int puerto = Integer.parseInt(lector.nextToken());
				String schema = lector.nextToken();
				String user = lector.nextToken();
				String password = lector.nextToken();
				String tableName = lector.nextToken();
				String geometryColumName = lector.nextToken();
				String primaryKeyName = lector.nextToken();

				// The last argument is 100000 for PostGIS, while MySQL and Oracle receive 1000000.
				PostGisDataAccesor dataAccesor = new PostGisDataAccesor(host,
						puerto, schema, user, password, tableName,
						geometryColumName, primaryKeyName, 100000);
				dataAccesor.initialize();

				return dataAccesor;
			} else if (subtipoDataAccesor.equalsIgnoreCase("mysql")) {
				String host = lector.nextToken();
				int puerto = Integer.parseInt(lector.nextToken());
				String schema = lector.nextToken();
				String user = lector.nextToken();
				String password = lector.nextToken();
				String tableName = lector.nextToken();
				String geometryColumName = lector.nextToken();
				String primaryKeyName = lector.nextToken();

				MySQL5DataAccesor dataAccesor = new MySQL5DataAccesor(host,
						puerto, schema, user, password, tableName,
						geometryColumName, primaryKeyName, 1000000);
				dataAccesor.initialize();

				return dataAccesor;
			} else if (subtipoDataAccesor.equalsIgnoreCase("oracleLocator9i")) {
				String host = lector.nextToken();
				int puerto = Integer.parseInt(lector.nextToken());
				String schema = lector.nextToken();
				String user = lector.nextToken();
				String password = lector.nextToken();
				String tableName = lector.nextToken();
				String geometryColumName = lector.nextToken();
				String primaryKeyName = lector.nextToken();
				OracleLocator9iDataAccesor solucion = new OracleLocator9iDataAccesor(
						host, puerto, schema, user, password, tableName,
						geometryColumName, primaryKeyName, 1000000);
				solucion.initialize();

				return solucion;
			} else {
				// The unknown subtype is placed in the message, so a misspelt database name shows
				// up in the error text.
				throw new UnknownDataAccesorTypeException(new StringBuffer(
						String.valueOf(subtipoDataAccesor)).append(
						":DataAccesor de tipo desconocido").toString());
			}
		} else if (tipo.equalsIgnoreCase("shapefilememory")) {
			// The string gives the shape path before the index path, but the constructor takes
			// them the other way round. For "shapefilememory|a.shp|a.idx", shapePath is a.shp.
			String shapePath = lector.nextToken();
			String spatialIndexPath = lector.nextToken();
			ShapeFileMemoryDataAccesor dataAccesor = new ShapeFileMemoryDataAccesor(
					spatialIndexPath, shapePath);

			return dataAccesor;
		} else if (tipo.equalsIgnoreCase("shapefileondemand")) {
			String shapePath = lector.nextToken();
			String spatialIndexDirectory = lector.nextToken();
			ShapeFileOnDemandDataAccesor solucion = new ShapeFileOnDemandDataAccesor(
					spatialIndexDirectory, shapePath);

			return solucion;
		} else if (tipo.equalsIgnoreCase("shape")) {
			// Reads only one path and passes an empty index argument to the on-demand accessor.
			String shapePath = lector.nextToken();
			ShapeFileOnDemandDataAccesor solucion = new ShapeFileOnDemandDataAccesor(
					"", shapePath);

			return solucion;
		} else {
			// String.valueOf keeps the message building from failing even if no kind was read.
			throw new UnknownDataAccesorTypeException(new StringBuffer(
					String.valueOf(tipo)).append(":DataAccesor de tipo desconocido")
					.toString());
		}
	}
}
