/*
 * Mutable bean describing one raster column: it links a Layer to a data accessor, a Raster_Format,
 * a Raster_Type and a multiple flag, all set through setters. Equality compares the layer's id,
 * the format, the type and the accessor, but never this object's own id or its multiple flag.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Column_Def {
	private Long id;
	
	private Layer layer;
	
	private Raster_Data_Accesor dataAccesor;
	
	private Boolean multiple;
	
	private Raster_Format formato;
	
	private Raster_Type tipo;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public Layer getLayer() {
		return layer;
	}
	
	public void setLayer(Layer aLayer) {
		layer = aLayer;
	}
	
	public Raster_Data_Accesor getDataAccesor() {
		return dataAccesor;
	}
	
	public void setDataAccesor(Raster_Data_Accesor aDataAccesor) {
		dataAccesor = aDataAccesor;
	}

	public Raster_Format getFormato() {
		return formato;
	}

	public void setFormato(Raster_Format formato) {
		this.formato = formato;
	}
	
	/**
	 * Layer, formato, tipo and dataAccesor must all be set on both objects, since each is
	 * dereferenced; formats then match by name and accessors by id.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Raster_Column_Def)) return false;
		Raster_Column_Def other = (Raster_Column_Def)o;
		if(other.getLayer().getId() == this.getLayer().getId() &&
		   other.getFormato().equals(this.getFormato()) &&
		   other.getTipo().equals(this.getTipo()) &&
		   other.getDataAccesor().equals(this.getDataAccesor()))
			return true;
		else
			return false;
	}
	
	/**
	 * A constant means objects that are equal always share a hash code, whatever fields equals
	 * reads.
	 */
	public int hashCode(){
		return 0;
	}

	public Boolean getMultiple() {
		return multiple;
	}

	public void setMultiple(Boolean multiple) {
		this.multiple = multiple;
	}

	public Raster_Type getTipo() {
		return tipo;
	}

	public void setTipo(Raster_Type tipo) {
		this.tipo = tipo;
	}

}
