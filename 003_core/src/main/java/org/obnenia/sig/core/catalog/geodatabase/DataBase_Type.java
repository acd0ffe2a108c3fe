/*
 * Records a supported database management system by name and class name; equality needs both
 * strings to match, and the name doubles as its text form.
 */
package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase contiene los tipos de sistemas gestores de base de datos
 * soportados
 */
public class DataBase_Type {

    private Long id;
    private String nombre;
    private String className;

    public DataBase_Type() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public String getNombre () {
        return nombre;
    }

    public void setNombre (String aNombre) {
        nombre = aNombre;
    }

    public String getClassName () {
        return className;
    }

    public void setClassName (String aClassName) {
        className = aClassName;
    }

    /**
     * Neither the receiver's name nor its class name may be null, since equals is invoked on them;
     * the id is ignored.
     */
    public boolean equals(Object o){
	if(!(o instanceof DataBase_Type))
	    return false;
	DataBase_Type r=(DataBase_Type)o;
	if(this.getNombre().equals(r.getNombre()) &&
	   this.getClassName().equals(r.getClassName()))
	    return true;
	else
	    return false;
    } 
  
    public int hashCode(){
	return 0;
    }		

    /**
     * Returns null when no name has been set.
     */
    public String toString(){
	return this.getNombre();
    }
}
