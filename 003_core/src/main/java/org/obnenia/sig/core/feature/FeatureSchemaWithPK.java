package org.obnenia.sig.core.feature;

import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.util.ArrayList;

/**
 * 
 * Extension del FeatureSchema para adaptarlo con la configuracion.
 * @see com.vividsolutions.jump.feature.FeatureSchema
 */
public class FeatureSchemaWithPK extends FeatureSchema
{
	private String name;
	private long idLayer;
	//Clave primaria
	private FeaturePrimaryKeyType primaryKeyType;
	
	private ArrayList fieldOrdered;

	
	/**
	 * Constructor sin parametros.
	 */
	public FeatureSchemaWithPK()
	{
		super();
	}

	public FeatureSchemaWithPK(FeaturePrimaryKeyType primaryKeyType)
	{
		super();
		setPrimaryKeyType(primaryKeyType);
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}


	/**
	 * @return Returns the idLayer.
	 */
	public long getIdLayer()
	{
		return idLayer;
	}

	/**
	 * @param idLayer The idLayer to set.
	 */
	public void setIdLayer(long idLayer)
	{
		this.idLayer = idLayer;
	}

	/**
	 * Obtener el tipo de la clave primaria
	 */
	public FeaturePrimaryKeyType getPrimaryKeyType()
	{
		return primaryKeyType;
	}

	/**
	 * Establecer el tipo de la clave primaria
	 */
	public void setPrimaryKeyType(FeaturePrimaryKeyType primaryKeyType)
	{
		this.primaryKeyType = primaryKeyType;
	}


	public int[] getPrimaryKeyIndexes()
	{
		int numAttributesPK=primaryKeyType.getNumAttributes();
		int[] solucion= new int[numAttributesPK];
		for (int i=0; i< solucion.length; i++)
		{
			String attributeName=primaryKeyType.getAttributeName(i);
			solucion[i]=this.getAttributeIndex(attributeName);
		}
		return solucion;
	}
	
	/**
	 * Devuelve el nombre de la columna espacial de la configuracion de la feature
	 */
	
	public String getSpatialColumnName()
	{
		for (int i=0; i < this.getAttributeCount(); i++)
		{
			if (this.getAttributeType(i).equals(AttributeType.GEOMETRY))
			{
				return getAttributeName(i);
			}
		}
		return null;
	}



    public ArrayList getFieldOrdered() {
        return fieldOrdered;
    }

    public void setFieldOrdered(ArrayList fieldOrdered) {
        this.fieldOrdered = fieldOrdered;
    }


}
