/*
 * Holds one spatial reference entry: an id, four int false values for X, Y, Z and M, three int
 * unit values, a description, an authority name and code, and a text definition in srtext. Every
 * numeric field is a primitive, so an unset one reads as the type's default rather than null.
 * Nothing here converts, checks or parses any value; the setters store what they are given.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Spatial_Reference {
	private long id;
	
	private int falseX;
	
	private int falseY;
	
	private int falseZ;
	
	private int falseM;
	
	private int xyUnits;
	
	private int zUnits;
	
	private int mUnits;
	
	private String description;
	
	private String auth_name;
	
	private int auth_srid;
	
	private String srtext;


	public long getId() {
		return id;
	}

	public void setId(long aId) {
		id = aId;
	}

	public int getFalseX() {
		return falseX;
	}

	public void setFalseX(int aFalseX) {
		falseX = aFalseX;
	}

	public int getFalseY() {
		return falseY;
	}

	public void setFalseY(int aFalseY) {
		falseY = aFalseY;
	}

	public int getFalseZ() {
		return falseZ;
	}

	public void setFalseZ(int aFalseZ) {
		falseZ = aFalseZ;
	}

	public int getFalseM() {
		return falseM;
	}

	public void setFalseM(int aFalseM) {
		falseM = aFalseM;
	}


	public int getXyUnits() {
		return xyUnits;
	}

	public void setXyUnits(int aXyUnits) {
		xyUnits = aXyUnits;
	}

	public int getZUnits() {
		return zUnits;
	}

	public void setZUnits(int aZUnits) {
		zUnits = aZUnits;
	}

	public int getMUnits() {
		return mUnits;
	}

	public void setMUnits(int aMUnits) {
		mUnits = aMUnits;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String aDescription) {
		description = aDescription;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String aAuth_name) {
		auth_name = aAuth_name;
	}

	public int getAuth_srid() {
		return auth_srid;
	}

	public void setAuth_srid(int aAuth_srid) {
		auth_srid = aAuth_srid;
	}

	public String getSrtext() {
		return srtext;
	}

	public void setSrtext(String aSrtext) {
		srtext = aSrtext;
	} 
	
	/**
	 * Equality compares the primitive id only, with ==; two objects with id 5 are equal even if
	 * srtext or the units differ, and objects never given an id share the default and so are equal
	 * too.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Spatial_Reference)) return false;
		Spatial_Reference other = (Spatial_Reference)o;
		if(this.getId()==other.getId()) return true;
		return false;
	}
	
	public int hashCode(){
		return 0;
	}
}
