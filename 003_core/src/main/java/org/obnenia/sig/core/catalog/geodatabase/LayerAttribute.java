/*
 * Describes one attribute of a layer schema: its name, type, public name, whether it is a primary
 * key or queryable, and two ordering integers. Equality goes by name, while natural ordering goes
 * by orderBy, so sorting and equality use different fields.
 */
package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase debe de contener los atributos de una Layer o capa
 */
public class LayerAttribute implements Comparable{

    private Long id;
    private String nombre;
    /**
     * Boxed flags, like esConsultable, stay null until set.
     */
    private Boolean esPrimaryK;
    private LayerSchema schema;
    private AttributeType tipo;
    private String nombrePublico;
    private Boolean esConsultable;
    /**
     * Takes no part in compareTo; only orderBy does.
     */
    private Integer orderSequence;    
    private Integer orderBy;

    public LayerAttribute() {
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

    public Boolean getEsPrimaryK () {
        return esPrimaryK;
    }

    public void setEsPrimaryK (Boolean aEsPrimaryK) {
        esPrimaryK = aEsPrimaryK;
    }

    public LayerSchema getSchema () {
        return schema;
    }

    public void setSchema (LayerSchema aSchema) {
        schema = aSchema;
    }

    public AttributeType getTipo () {
        return tipo;
    }

    public void setTipo (AttributeType aTipo) {
        tipo = aTipo;
    }

    /**
     * The receiver's name must be non-null; ids, type and schema are ignored.
     */
    public boolean equals(Object o){
	if(!(o instanceof LayerAttribute))
	    return false;
	LayerAttribute r=(LayerAttribute)o;
	return this.getNombre().equals(r.getNombre());
    } 
  
    public int hashCode(){
	return 0;
    }		

    public String getNombrePublico() {
        return nombrePublico;
    }

    public void setNombrePublico(String nombrePublico) {
        this.nombrePublico = nombrePublico;
    }

    public Boolean getEsConsultable() {
        return esConsultable;
    }

    public void setEsConsultable(Boolean esConsultable) {
        this.esConsultable = esConsultable;
    }

    public Integer getOrderSequence() {
        return orderSequence;
    }

    public void setOrderSequence(Integer orderSequence) {
        this.orderSequence = orderSequence;
    }

    /**
     * Casts the argument, so a non-LayerAttribute throws ClassCastException, and both orderBy
     * values must be non-null. For example, orderBy 2 against 5 gives a negative result, so the
     * receiver sorts first.
     */
    public int compareTo(Object object) {
        return getOrderBy().compareTo(((LayerAttribute)object).getOrderBy());
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }
}
