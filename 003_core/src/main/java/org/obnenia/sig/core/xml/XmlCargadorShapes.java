/*
 * Turns an XML mapping description into two sets of mappings as a SAX handler: shape-to-database
 * mappings and migrations from one feature collection to another. Each shape element creates a
 * MapeoShapeConvertir, which is registered in mappings and remembered in mapeoShape; each later
 * field element adds an attribute pair to that remembered mapping. The sql and fieldsql elements
 * work the same way for migrations, through fcMappings and mapeoFC. Element and attribute names
 * are matched case-insensitively against qualified names, and other elements are ignored. Read the
 * results through getMappings and getFcMappings once parsing has finished.
 */
package org.obnenia.sig.core.xml;

import org.obnenia.sig.core.io.dataaccesor.cargadormappings.CargadorShapeMappings;
import org.obnenia.sig.core.io.dataaccesor.cargadormappings.FeatureCollectionMigrationMappings;
import org.obnenia.sig.core.io.dataaccesor.cargadormappings.MapeoFeatureCollectionMigration;
import org.obnenia.sig.core.io.dataaccesor.cargadormappings.MapeoShapeConvertir;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlCargadorShapes extends DefaultHandler{

	private CargadorShapeMappings mappings;
	
	private FeatureCollectionMigrationMappings fcMappings;
	
	/**
	 * Shape mapping opened by the most recent shape element; field elements attach to it until the
	 * next shape element replaces it.
	 */
	private MapeoShapeConvertir mapeoShape;
	
	/**
	 * Migration mapping opened by the most recent sql element; fieldsql elements attach to it
	 * until the next sql element replaces it.
	 */
	private MapeoFeatureCollectionMigration mapeoFC;
	
	public XmlCargadorShapes(){
		mappings = new CargadorShapeMappings();
		fcMappings = new FeatureCollectionMigrationMappings();
	}
	
	public CargadorShapeMappings getMappings() {
		return this.mappings;
	}
	
	public FeatureCollectionMigrationMappings getFcMappings(){
		return this.fcMappings;
	}

	public void startElement(String namespaceURI, String localName, String name, Attributes attrs){
	
		if(name.equalsIgnoreCase("shape")){
			this.leeShape(attrs);
		}else if(name.equalsIgnoreCase("field")){
			this.leeField(attrs);
		}else if(name.equalsIgnoreCase("sql")){
			this.leeSql(attrs);
		}else if(name.equalsIgnoreCase("fieldsql")){
			this.leeFieldSql(attrs);
		}
	}

	/**
	 * Reads src as the shape path and definition as the XML path; a missing attribute reaches the
	 * constructor as null, and a repeated attribute keeps its last value.
	 */
	private void leeShape(Attributes attrs){
		String shapePath = null;
		String xmlPath = null;
		
		for (int i = 0; i < attrs.getLength(); i++) {
			
			String nattr = attrs.getQName(i);
			String val = attrs.getValue(i);
			
			if (nattr.equalsIgnoreCase("src")) {
				shapePath = val;
			}else if (nattr.equalsIgnoreCase("definition")) {
				xmlPath = val;
			}
	    }
		
		// The mapping is registered at the start tag, so any field elements that follow are added
		// to it through mapeoShape.
		mapeoShape = new MapeoShapeConvertir(shapePath, xmlPath);
		
		mappings.addMapeoShape(mapeoShape);
	}

	/**
	 * Reads definitionSource, definitionTarget and sqlCondition; any that are absent are passed on
	 * as null.
	 */
	private void leeSql(Attributes attrs){
		String featureCollectionSource = null;
		String featureCollectionTarget = null;
		String condition = null;
		
		for (int i = 0; i < attrs.getLength(); i++) {
			
			String nattr = attrs.getQName(i);
			String val = attrs.getValue(i);
			
			if (nattr.equalsIgnoreCase("definitionSource")) {
				featureCollectionSource = val;
			}else if (nattr.equalsIgnoreCase("definitionTarget")) {
				featureCollectionTarget = val;
			}else if (nattr.equalsIgnoreCase("sqlCondition")) {
				condition = val;
			}
	    }
		mapeoFC = new MapeoFeatureCollectionMigration(featureCollectionSource, featureCollectionTarget, condition);
		
		fcMappings.addMapeoFeatureCollection(mapeoFC);
	}

	private void leeFieldSql(Attributes attrs){
		
		String sourceName = null;
		String targetName = null;
		
		for (int i = 0; i < attrs.getLength(); i++) {

			String nattr = attrs.getQName(i);
			String val = attrs.getValue(i);
			
			if (nattr.equalsIgnoreCase("sourceName")) {
				sourceName = val;
			}else if (nattr.equalsIgnoreCase("targetName")) {
				targetName = val;
			}
		}

		// Requires an earlier sql element, because the pair goes to whichever migration mapeoFC
		// last pointed at.
		mapeoFC.addMapeoAtributos(sourceName, targetName);
	}

	/**
	 * Pairs the shape attribute named by "shape" with the database attribute named by "db"; either
	 * one is null when its attribute is missing.
	 */
	private void leeField(Attributes attrs){
		
		String shapeAttr = null;
		String fcAttr = null;
		
		for (int i = 0; i < attrs.getLength(); i++) {
		
			String nattr = attrs.getQName(i);
			String val = attrs.getValue(i);
			
			if (nattr.equalsIgnoreCase("shape")) {
				shapeAttr = val;
			}else if (nattr.equalsIgnoreCase("db")) {
				fcAttr = val;
			}
		}
		
		// Requires an earlier shape element, because the pair goes to whichever mapping mapeoShape
		// last pointed at.
		mapeoShape.addMapeoAtributos(shapeAttr, fcAttr);
	}

}
