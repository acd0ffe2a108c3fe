package org.obnenia.sig.core.feature;

/**
 *  Clase que crea la Clave Primaria de una Feature
 *
 */
public class FeaturePrimaryKeyValue {


    protected Object [] listaValores;
    protected FeaturePrimaryKeyType tipo;

    /**
     * Crea el objeto FeaturePrimaryKey que almacena la informacion de una clave primaria de una Feature
     * a partir de su tipo
     *
     * @param schemaPk
     */
    public FeaturePrimaryKeyValue(FeaturePrimaryKeyType schemaPk)
    {
        tipo=schemaPk;
        listaValores=new Object[schemaPk.getNumAttributes()];
    }
    /**
     * @return Returns the tipo.
     */
    public FeaturePrimaryKeyType getTipo() {
        return tipo;
    }
    /**
     * @param aTipo The tipo to set.
     */
    public void setTipo(FeaturePrimaryKeyType aTipo) {
        tipo = aTipo;
    }
    /**
     * Añade el contenido de un atributo a la feature.
     *
     * @param nombreAtributo
     *            El nombre del atributo al que hacemos referencia
     * @param valor
     *            El valor del atributo
     */
    public void addFeatureAttr(String nombreAtributo, Object valor) {
        int posicion = tipo.getAttributePosition(nombreAtributo);
        listaValores[posicion]=valor;
    }


    /**
     * Metodo que añade un atributo a la Caracteristica en una posicion determinada
     *
     * @param posicion
     *            La posicion que ocupa el atributo dentro de la Feature
     * @param valor
     *            El valor que queremos establecer en el atributo de la Feature
     */
    public void addFeatureAttr(int posicion, Object valor)
    {
        listaValores[posicion] = valor;
    }

    /**
     * Obtenemos el valor de un atributo en funcion de su posicion
     *
     * @param index
     *            El numero de los atributos empezando por el 0
     *
     * @return Object El valor del atributo en formato Object
     */
    public Object getValor(int index) {
        return listaValores[index];
    }

    /**
     * Obtenemos el valor de un atributo a partir de su nombre
     *
     * @param nombre
     *            El nombre del atributo
     * @return Object El valor del atributo en formato Object
     */
    public Object getValor(String nombre) {
        int posicion = tipo.getAttributePosition(nombre);
        return listaValores[posicion];
    }


    /**
     * Devuelve el numero de atributos de la caracteristica
     *
     * @return int El numero de atributos
     *
     */
    public int getNumAtributes()
    {
        return listaValores.length;
    }
    
    /**
     * Hash de clave primaria, combinando hash de los valores de
     * la clave
     */
    
    public int hashCode()
    {
    	int hash=17;
    	for (int i=0; i< listaValores.length; i++)
    	{
    		Object attr=getValor(i);
    		if (attr!=null)
    		{
    			hash=37*hash+attr.hashCode();
    		}    		
    	}
    	return hash;
    }
    
/**
 * equals para comparar claves primarias 
 */
public boolean equals(Object o)
{
	FeaturePrimaryKeyValue aComparar=(FeaturePrimaryKeyValue)o;
	for (int i=0; i< listaValores.length; i++)
	{
		
		Object attrA=getValor(i);
		if (attrA==null) return false;
		Object attrB=aComparar.getValor(i);
		if(!attrA.equals(attrB)) return false;			
	}
	return true;
}

/**
 * Conviertes a un formato de clausula de una sentencia PreparedStatement
 * para utilizar en consultas sql sobre PCs 
 */
public String toSqlPreparedStatement()
{
	StringBuffer solucion=new StringBuffer();
	int numAtributes=tipo.getNumAttributes();
	for (int i=0; i< numAtributes; i++)
	{
		if (i>0) solucion.append(" AND ");
		solucion.append(tipo.getAttributeName(i)).append(" = ?");
	}
	return solucion.toString();
}

public String toString()
{
	StringBuffer solucion=new StringBuffer();
	int numAttributes=tipo.getNumAttributes();
	for (int i=0; i< numAttributes; i++)
	{
		solucion.append(getValor(i).toString());
	}
	return solucion.toString();
}
}
