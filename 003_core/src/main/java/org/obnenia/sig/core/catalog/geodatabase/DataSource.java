package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica una fuente de datos: el servidor, el puerto, la base
 * de datos y el usuario con el que se conecta un data accesor, junto con el
 * tipo de gestor de base de datos.
 */
public class DataSource {

    private Long id;
    private String host;
    private int puerto;
    private String dataBase;
    private String user;
    private String password;
    private DataBase_Type dataBaseType;

    public DataSource() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public String getHost () {
        return host;
    }

    public void setHost (String aHost) {
        host = aHost;
    }

    public int getPuerto () {
        return puerto;
    }

    public void setPuerto (int aPuerto) {
        puerto = aPuerto;
    }

    public String getDataBase () {
        return dataBase;
    }

    public void setDataBase (String aDataBase) {
        dataBase = aDataBase;
    }

    public String getUser () {
        return user;
    }

    public void setUser (String aUser) {
        user = aUser;
    }

    public String getPassword () {
        return password;
    }

    public void setPassword (String aPassword) {
        password = aPassword;
    }

    public DataBase_Type getDataBaseType () {
        return dataBaseType;
    }

    public void setDataBaseType (DataBase_Type aDataBaseType) {
        dataBaseType = aDataBaseType;
    }

    public boolean equals(Object o){
	if(!(o instanceof DataSource))
	    return false;
	DataSource r=(DataSource)o;
	if(this.getHost().equals(r.getHost()) &&
	   this.getDataBase().equals(r.getDataBase()) &&
	   this.getPuerto() == r.getPuerto())
	    return true;
	else
	    return false;
    } 
  
    public int hashCode(){
	return 0;
    }		

    public String toString(){
	return this.getDataBase();
    }
}
