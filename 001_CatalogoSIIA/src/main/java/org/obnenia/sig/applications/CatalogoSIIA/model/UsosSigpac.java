/*
 * Loads the SIGPAC land-use codes and descriptions from a MySQL table into a static in-memory
 * list, and answers lookups by code against that list. The first call to getListaUsos triggers
 * initialize. initialize reads the host, port, database and credentials from the data accessor
 * behind the "Polígonos SigPac" layer, builds a connection pool and copies every row into
 * two-element arrays. Later calls reuse the cached list, while calling initialize again rebuilds
 * it.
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
 * Lista de usos del Sigpac, cargada desde la base de datos de la capa de recintos
 * a través de un pool de conexiones.
 *
 */
public class UsosSigpac {
    private static Logger LOGGER = Logger.getLogger(UsosSigpac.class.getName());
    private static MySQLConnectionFactory mysqlfactory;
    static ConnectionPool connectionPool;
    
    /**
     * Each element is an Object[] of {CODIGO, DESCRIPCION}, ordered by code, and the field stays
     * null until initialize runs.
     */
    private static List listaUsos;        
    
    /**
     * Returns the matching entries in the order the codes are given, skipping codes with no match.
     * Example: {"PS", "XX"} where only PS exists yields one entry. A null or empty array yields an
     * empty list, repeated codes yield repeated entries, and each element must be a String for the
     * cast to succeed.
     */
    public static List getListaUsos(CatalogoSiiaApplicationContext appContext, Object[] codUsos) {
    	List resultado = new ArrayList();
    	
    	// initialize assigns the list before querying, so a failed query leaves it empty but
    	// non-null and later calls do not reload.
    	if (listaUsos == null) {
    		initialize(appContext);
    	}
    	
    	if (codUsos != null && codUsos.length > 0) {
    		for (int i = 0; i < codUsos.length; i++) {
    			Object[] item = getUso((String)codUsos[i]);
    			if (item != null) resultado.add(item);
    		}
    		
    	return resultado;
    	} else return resultado;
    }
    
    /**
     * Scans linearly and stops at the first entry whose code equals the argument, returning null
     * when none matches.
     */
    private static Object[] getUso(String codigo) {
    	Object[] resultado = null;
    	boolean enc = false;
    	
    	// Se recorre la lista de usos para saber cual es el seleccionado
    	Iterator iter = listaUsos.iterator();
        while(iter.hasNext() && (!enc)) {
            Object[] item = (Object[])iter.next();
            String codActual = (String)item[0];
            if (codActual.equals(codigo)) {
            	enc = true;
            	resultado = item;
            }
        }
        
        return resultado;
    }

    public static void initialize(CatalogoSiiaApplicationContext appContext) {
        Connection con = null;
        
        listaUsos = new ArrayList();
        
        // Se obtiene la capa de recintos para sacar de ella los datos de conexión
        Layer recintos = appContext.getLayer("Polígonos SigPac");
                
        
        // The cast requires the layer's innermost collection to be a FeatureCollectionOnDemand,
        // otherwise a ClassCastException is thrown.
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
            ResultSet res =  st.executeQuery("SELECT CODIGO, DESCRIPCION FROM usos_sigpac ORDER BY CODIGO");
            
            while (res.next()) {
                String codigo = res.getString("CODIGO");
                String descripcion = res.getString("DESCRIPCION");
                
                Object[] item = new Object[2];
                item[0] = codigo;
                item[1] = descripcion;
                listaUsos.add(item);
            }
            
            res.close();
            st.close();
        }catch (SQLException ex){
            // Rows added before the failure stay in the list.
            LOGGER.error("", ex);
        }finally{
            // The finally block closes the connection after both success and failure, and any
            // error from close is ignored.
            if (con != null)
            	try {
            		con.close();
            	}catch (SQLException ex) {
            		// Nothing to do
            	}
        }
    }
    
}
