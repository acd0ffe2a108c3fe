/*
 * Loads incident codes and descriptions from the incidencias_sigpac MySQL table once and keeps
 * them in a static list, then answers lookups by code. getListaIncidencias calls initialize on
 * first use and resolves each requested code with a linear search in getIncidencia. initialize
 * takes its host, port, database and credentials from the data accessor behind the "Polígonos
 * SigPac" layer, so that layer must exist in the application context and wrap a
 * FeatureCollectionOnDemand.
 */
package org.obnenia.sig.applications.appCropac.model;

import com.vividsolutions.jump.workbench.model.Layer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;

public class IncidenciasSigpac {
	

	private static Logger LOGGER=Logger.getLogger(IncidenciasSigpac.class);
	
	private static MySQLConnectionFactory mysqlfactory;
	static ConnectionPool connectionPool;
	/**
	 * Null until initialize runs; after that each element is Object[]{Long code, String
	 * description}, in ascending code order.
	 */
	private static List listaIncidencias;
	
	public static List getListaIncidencias(AppCropacApplicationContext appContext, Object[] codIncidencias){
		
		ArrayList resultado= new ArrayList();
		
		if (listaIncidencias==null){
			LOGGER.info("Inicializamos la lista de incidencias");
			initialize(appContext);
		}
		
		// Null or empty input gives an empty list. Unknown codes are skipped, so the result can be
		// shorter than the input, and a repeated code appears once per repetition. Each element
		// must be a Long or the cast throws ClassCastException.
		if (codIncidencias!=null && codIncidencias.length>0){
			for (int i=0; i<codIncidencias.length; i++){			
				Object[] item=getIncidencia((Long)codIncidencias[i]);
				if (item!=null){
					resultado.add(item);
				}
			}
			return resultado;
		} else {
			return resultado;			
		}				
		
	}
	
	/**
	 * Stops at the first entry whose code equals the argument and returns it, or null if none
	 * matches.
	 */
	private static Object[] getIncidencia(Long codigo){
		Object[] resultado=(Object[]) null;
		boolean enc=false;
		
		Iterator iter=listaIncidencias.iterator();
		while (iter.hasNext() && !enc){
			Object[] item=(Object[])iter.next();
			Long codActual=(Long)item[0];
			
			if (codActual.equals(codigo)){
				enc=true;
				resultado=item;
			}
		}		
		return resultado;		
		
	}
	
	public static void initialize(AppCropacApplicationContext appContext){
		
		Connection con=null;
		// The list is replaced before querying, so a failed query leaves it empty but non-null and
		// getListaIncidencias will not call initialize again.
		listaIncidencias=new ArrayList();
		
		Layer recintos=appContext.getLayer("Pol\u00edgonos SigPac");
		AbstractJumpDataAccesor dataAccesor=((FeatureCollectionOnDemand)recintos.getFeatureCollectionWrapper().getUltimateWrappee()).getDataAccesor();
		String dataBase=dataAccesor.getDataBase();
		String host = dataAccesor.getHost();
		int puerto = dataAccesor.getPuerto();
		String username = dataAccesor.getUser();
		String password = dataAccesor.getPassword();
		
		mysqlfactory = new MySQLConnectionFactory(host,puerto,dataBase);

		try{
			connectionPool = mysqlfactory.getConnectionPool(username,password);
			con = connectionPool.getConnection();
			Statement st=con.createStatement();
			ResultSet res=st.executeQuery("SELECT ID_INCIDENCIA, DESCRIPCION FROM incidencias_sigpac ORDER BY ID_INCIDENCIA");	
			
			while (res.next()){
				Long idIncidencia=new Long(res.getLong("ID_INCIDENCIA"));
				String descripcion=res.getString("DESCRIPCION");
				
				// item[0]: codigo de incidencia, item[1]: descripcion
				Object[] item=new Object[2];
				item[0]=idIncidencia;
				item[1]=descripcion;
				
				listaIncidencias.add(item);
			}
			
			res.close();
			st.close();
			
		}catch(SQLException ex){
			LOGGER.error("",ex);
		} finally {
			// The connection is closed even when the query fails, and any error while closing it
			// is ignored.
			if (con!=null){
				try{
					con.close();
				} catch(SQLException ex){}
			}
		}
		
	}

}
