package org.obnenia.sig.core.feature;

import com.vividsolutions.jump.feature.AttributeType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase que define el tipo de clave primaria de la Feature siempre es compuesta por uno
 * o mas campos de ella
 */
public class FeaturePrimaryKeyType
{
	protected ArrayList attributes = new ArrayList();

	protected HashMap nameIndex = new HashMap();
	
	public FeaturePrimaryKeyType()
	{
		
	}
	
	/**
	 * Metodo que añade el tipo de un atributo dentro de la estructura de la 
	 * caracteristica.
	 * @param attributeName nombre del atributo que vamos a añadir
	 * @param attribute Tipo de atributo. Ej: AttributeType.STRING
	 */
	public void addAttributeType(String attributeName, AttributeType attribute)
	{



		if (nameIndex.containsKey(attributeName))
			return;
		

		attributes.add(attributeName);

		nameIndex.put(attributeName, attribute);


	}

	/**
	 * Devuelve el numero de atributos de la clave prínicipal
	 * @return int El numero de los atributos
	 */
	 public int getNumAttributes() {
		 return attributes.size();
	}

	 /**
	  * Devuelve el tipo del atributo que se identifica con el nombre
	  * @param attributeName Nombre del atributo
	  * @return AttributeType El tipo del atributo
	  */
	 public AttributeType getAttributeType(String attributeName) {
		 return (AttributeType) nameIndex.get(attributeName);
	}

	/**
	 * Devuelve la posicion del atributo empezando por el 0
	 * @param attributeName Nombre del atributo
	 * @return int Su posicion en el tipo
	 */
	public int getAttributePosition(String attributeName) {
		for (int i = 0; i < attributes.size(); i++) {
			String nameCandidate = (String) attributes.get(i);
			if (nameCandidate.equals(attributeName)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Obtiene el nombre del atributo a partir de su posición
	 * @param posicion La posicion del atributo empezando por cero hasta n-1
	 * @return String El nombre del atributo
	 */
	public String getAttributeName(int posicion)
	{
		return  (String)attributes.get(posicion);
	}
	

	/**
	 * Devuelve e tipo del atributo a partir de su posición
	 * @param posicion La posicion del atributo empezando por cero hasta n-1
	 * @return AttributeType El tipo del atributo
	 */
	public AttributeType getAttributeType(int posicion)
	{
		String attributeName=getAttributeName(posicion);
		return getAttributeType(attributeName);
	}

}
