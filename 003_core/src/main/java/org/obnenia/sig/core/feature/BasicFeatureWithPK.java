/*
 * Extends a feature so it carries a primary key value and a list of unique key values, both built
 * from the feature's own attributes. Identity in getID, equals and hashCode comes from the primary
 * key once one is set, and from the base feature id otherwise. compareTo sorts features by the
 * schema's ordered fields. The key builders read attribute values when they are called, so call
 * them after the attributes are filled in.
 */
package org.obnenia.sig.core.feature;

import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;

/**
 * Feature que gestiona atributos que pueden ser clave primaria o clave única.
 */
public class BasicFeatureWithPK extends BasicFeature implements Comparable {

  /**
   * Stays null until crearPrimaryKeyValue or setPkType runs with a non-null type; while null,
   * identity falls back to the base id.
   */
  private FeaturePrimaryKeyValue valoresPrimaryKey;

  private ArrayList featureUniqueKeyValues = new ArrayList();

  public BasicFeatureWithPK(FeatureSchema featureSchema) {
	  super(featureSchema);
  }

  /**
   * Only a Long or Integer first key value becomes the id, narrowed with intValue, so a Long of
   * 5000000000 gives 705032704. Other key types, or no key at all, use the base id.
   */
  public int getID() {

    FeaturePrimaryKeyValue pk = getPrimaryKey();

    if (pk != null) {
      Object firstKey = getPrimaryKey().getValor(0);
      if (firstKey instanceof Long) {
        Long val = (Long)firstKey;
        return val.intValue();
      }
      else if (firstKey instanceof Integer) {
        Integer val = (Integer)firstKey;
        return val.intValue();
      }
      else {
        return super.getID();
      }
    }
    else {
      return getSuperId();
    }
  }

  /**
   * Returns a new array sized to the list, so callers can change it without touching the stored
   * list.
   */
  public FeatureUniqueKeyValue[] getUniqueKeyValues() {
    FeatureUniqueKeyValue[] solucion = new FeatureUniqueKeyValue[
        featureUniqueKeyValues.size()];
    return (FeatureUniqueKeyValue[]) featureUniqueKeyValues.toArray(solucion);
  }

  /**
   * A null type is ignored. Each call appends a new entry, so calling twice with the same type
   * stores two entries.
   */
  public void addUniqueKeyValue(FeatureUniqueKeyType uniqueKeyType) {
    if (uniqueKeyType == null) {
      return;
    }
    FeatureUniqueKeyValue uniqueKey = new FeatureUniqueKeyValue(uniqueKeyType);
    int numAttrs = uniqueKey.getNumAtributes();
    for (int i = 0; i < numAttrs; i++) {
      String atributeName = uniqueKeyType.getAttributeName(i);
      Object valor = getAttribute(atributeName);
      uniqueKey.addFeatureAttr(i, valor);
      //con esto cogemos los atributos del feature correspondientes a la clave unica
    }
    featureUniqueKeyValues.add(uniqueKey);
  }

  public void setPkType(FeaturePrimaryKeyType schema) {
    // delega
    crearPrimaryKeyValue(schema);
  }

  public FeaturePrimaryKeyValue getPrimaryKeyValues() {
    return valoresPrimaryKey;

  }

  /**
   * Replaces any earlier key value. A null type leaves the current key in place.
   */
  public void crearPrimaryKeyValue(FeaturePrimaryKeyType schemaPrimaryKey) {
    if (schemaPrimaryKey == null) {
      return;
    }
    valoresPrimaryKey = new FeaturePrimaryKeyValue(schemaPrimaryKey);
    int numAttrs = schemaPrimaryKey.getNumAttributes();
    for (int i = 0; i < numAttrs; i++) {
      String atributeName = schemaPrimaryKey.getAttributeName(i);
      Object valor = getAttribute(atributeName);
      valoresPrimaryKey.addFeatureAttr(i, valor);
      //con esto cogemos los atributos del feature correspondientes a la primaryKey
    }
  }

  public FeaturePrimaryKeyValue getPrimaryKey() {
    return valoresPrimaryKey;
  }

  /**
   * Writes one line per attribute, in schema order.
   */
  public String toString() {
    StringBuffer solucion = new StringBuffer();
    Object[] attributes = getAttributes();
    for (int i = 0; i < attributes.length; i++) {
      solucion.append(getAttribute(i).toString()).append("\n");
    }
    return solucion.toString();
  }

  public int getSuperId() {
    return super.getID();
  }

  /**
   * When the other feature has no key, base ids decide. Otherwise the decision goes to this
   * feature's key.
   */
  public boolean equals(Object o) {
    if (o instanceof BasicFeatureWithPK) {
      BasicFeatureWithPK feature = (BasicFeatureWithPK) o;
      FeaturePrimaryKeyValue pk = feature.getPrimaryKey();
      if (pk == null) {
        if (feature.getSuperId() == this.getSuperId()) {
          return true;
        }
        else {
          return false;
        }
      }
      else {
        return getPrimaryKey().equals(pk);
      }
    }
    else {
      return false;
    }
  }

  /**
   * Follows the same split as equals, so features that are equal also share a hash code.
   */
  public int hashCode() {
    FeaturePrimaryKeyValue pk = getPrimaryKey();
    if (pk == null) {
      return getSuperId();
    }
    else {
      return getPrimaryKey().hashCode();
    }
  }
  
  /**
   * The schema must be a FeatureSchemaWithPK. Features are compared field by field in
   * getFieldOrdered order, and the first field that differs decides. For example, with fields
   * nombre then fecha, two features with equal nombre are ordered by fecha.
   */
  public int compareTo(Object obj) {
	  	ArrayList fieldOrdered = ((FeatureSchemaWithPK)this.getSchema()).getFieldOrdered();

	    if (obj instanceof BasicFeatureWithPK) {
	      BasicFeatureWithPK bfo = (BasicFeatureWithPK) obj;
	      Iterator iter = fieldOrdered.iterator();
	      while(iter.hasNext())
	      {
	    	  LayerAttribute item = (LayerAttribute)iter.next();
	    	  
	    	  Object valor1 = this.getAttribute(item.getNombre());
	    	  // If both values are null, the field is skipped. If only one is null, that feature
	    	  // sorts first.
	    	  if (valor1 == null && bfo.getAttribute(item.getNombre()) == null)
	    		  continue;
	    	  if (valor1 == null) 
	    		  return -1;
	    	  Object valor2 = bfo.getAttribute(item.getNombre());
	    	  if (valor2 == null)
	    		  return 1;
	    	  
	    	  AttributeType tipo = getSchema().getAttributeType(item.getNombre());
	    	  
	    	  // Only Double, String, Integer, Date and Long fields are compared. Fields of any
	    	  // other type never affect the order.
	    	  Class clase = tipo.toJavaClass();
	    	 
	    	  if (clase == Double.class)
	    	  {
	    		  Double dvalor1 = (Double) valor1;
	    		  Double dvalor2 = (Double) valor2;
	    		  int comp = dvalor1.compareTo(dvalor2);
	    		  if (comp != 0 )
	    			  return comp;
	    	  }
	    	  else if (clase == String.class)
	    	  {
	    		  if (valor1 == null || valor2 == null)
	    			  System.out.println("hola");
	    		  String svalor1 = (String) valor1;
	    		  String svalor2 = (String) valor2;
	    		  int comp = svalor1.compareTo(svalor2);
	    		  if (comp != 0 )
	    			  return comp;
	    	  }
	    	  else if (clase == Integer.class)
	    	  {
	    		  Integer lvalor1 = (Integer) valor1;
	    		  Integer lvalor2 = (Integer) valor2;
	    		  int comp = lvalor1.compareTo(lvalor2);
	    		  if (comp != 0)
	    			  return comp;
	    		  
	    	  }
	    	  else if (clase == Date.class)
	    	  {
	    		  Date lvalor1 = (Date) valor1;
	    		  Date lvalor2 = (Date) valor2;
	    		  int comp = lvalor1.compareTo(lvalor2);
	    		  if (comp != 0)
	    			  return comp;
	    	  }
	    	  else if (clase == Long.class)
	    	  {
	    		  Long lvalor1 = (Long) valor1;
	    		  Long lvalor2 = (Long) valor2;
	    		  int comp = lvalor1.compareTo(lvalor2);
	    		  if (comp != 0)
	    			  return comp;
	    		  
	    	  }
	      }
		  // If no field differs, or the argument is not a BasicFeatureWithPK, the result is 0.
		  return 0;  

	    }else

	    return 0;
	  }
}
