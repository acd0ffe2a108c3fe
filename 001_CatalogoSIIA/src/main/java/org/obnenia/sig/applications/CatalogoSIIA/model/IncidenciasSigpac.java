/*
 * Caches SIGPAC incident codes and descriptions that are read from a MySQL table, and looks
 * entries up by code. When the cache is unset, getListaIncidencias calls initialize first.
 * initialize takes the connection settings from the data accessor of the SIGPAC polygon layer,
 * builds a connection pool and fills the list. All state is static and shared by every caller.
 */
package org.obnenia.sig.applications.CatalogoSIIA.model;

import com.vividsolutions.jump.workbench.model.Layer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;

/**
 * Lista de incidencias del Sigpac, cargada desde la base de datos de la capa de recintos
 * a través de un pool de conexiones.
 *
 */
public class IncidenciasSigpac {
    private static Logger LOGGER = Logger.getLogger(IncidenciasSigpac.class.getName());
    private static MySQLConnectionFactory mysqlfactory;
    /**
     * The pool is created by initialize and kept afterwards, and each new initialize call replaces
     * it.
     */
    static ConnectionPool connectionPool;
    
    /**
     * Each element is an Object[2] of {Long id, String description}, in ascending id order.
     */
    private static List listaIncidencias;        
    
    /**
     * Returns the matching entries in the order of codIncidencias, skipping codes with no match.
     * For example, codes {3L, 99L} with 99 absent give one entry. Null or empty input gives an
     * empty list, and any code that is not a Long throws ClassCastException.
     */
    public static List getListaIncidencias(CatalogoSiiaApplicationContext appContext, Object[] codIncidencias) {
    	List resultado = new ArrayList();
    	
    	if (listaIncidencias == null) {
    		LOGGER.info("Inicializamos la lista de incidencias");
    		initialize(appContext);
    	}
    	
    	if (codIncidencias != null && codIncidencias.length > 0) {
    		for (int i = 0; i < codIncidencias.length; i++) {
    			Object[] item = getIncidencia((Long)codIncidencias[i]);
    			if (item != null) resultado.add(item);
    		}
    		
    	return resultado;
    	} else return resultado;
    }
    
    /**
     * Scans the list linearly and stops at the first entry whose id equals codigo, returning null
     * if none does.
     */
    private static Object[] getIncidencia(Long codigo) {
    	Object[] resultado = null;
    	boolean enc = false;
    	
    	// Se recorre la lista de incidencias para saber cual es la seleccionada
    	Iterator iter = listaIncidencias.iterator();
        while(iter.hasNext() && (!enc)) {
            Object[] item = (Object[])iter.next();
            Long codActual = (Long)item[0];
            if (codActual.equals(codigo)) {
            	enc = true;
            	resultado = item;
            }
        }
        
        return resultado;
    }
    

    public static void initialize(CatalogoSiiaApplicationContext appContext) {
        Connection con = null;
        
        // The list is reset before connecting, so a failed query leaves it empty rather than null.
        listaIncidencias = new ArrayList();
        
        // Se obtiene la capa de recintos para sacar de ella los datos de conexión
        Layer recintos = appContext.getLayer("Polígonos SigPac");
                
        
        // If the layer is missing or does not unwrap to a FeatureCollectionOnDemand, an exception
        // is thrown before any SQL runs.
        AbstractJumpDataAccesor dataAccesor = ((FeatureCollectionOnDemand) recintos.getFeatureCollectionWrapper().getUltimateWrappee()).getDataAccesor();
       
        // La conexión se hará a la misma base de datos que la capa de recintos
        String dataBase = dataAccesor.getDataBase();
         
        String host = dataAccesor.getHost();
        
        int puerto = dataAccesor.getPuerto();
        
        String username = dataAccesor.getUser();
        
        String password = dataAccesor.getPassword();
        
        mysqlfactory = new MySQLConnectionFactory(host, puerto, dataBase);
        
        // Preparación del pool de conexiones
        try{
        	connectionPool = mysqlfactory.getConnectionPool(username, password);
            con = connectionPool.getConnection();
            Statement st = con.createStatement();
            ResultSet res =  st.executeQuery("SELECT ID_INCIDENCIA, DESCRIPCION FROM incidencias_sigpac ORDER BY ID_INCIDENCIA");
            
            while (res.next()) {
                Long idIncidencia = new Long(res.getLong("ID_INCIDENCIA"));
                String descripcion = res.getString("DESCRIPCION");
                
                Object[] item = new Object[2];
                item[0] = idIncidencia;
                item[1] = descripcion;
                listaIncidencias.add(item);
            }
            
            res.close();
            st.close();
        }catch (SQLException ex){
            // SQL errors are only logged, and the list keeps the rows read so far.
            LOGGER.error("", ex);
        }finally{
            if (con != null)
            	try {
            		con.close();
            	}catch (SQLException ex) {
            		// Nothing to do
            	}
        }
    }
    
}
