package org.obnenia.sig.core.servlet;

import java.util.ArrayList;

public class SIIAForm implements Cloneable
{
	private ArrayList properties;

	private String nombre;
	
    /*
     * definicion de formulario, partiendo de la definicion en
     * el xml correspondiente
     */
	public SIIAForm()
	{
		properties = new ArrayList();
	}

    /**
     * @param nombre The nombre to set.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * @return Returns the nombre.
     */
    public String getNombre() {
        return nombre;
    }

	public boolean validate(ContextDataIF context)
	{
        //TODO recoger los errores
    	boolean resultado = true;
    	for (int i = 0; i < properties.size(); i++)
    	{
    	    resultado = ((PropertySIIAForm)properties.get(i)).validate(context) && resultado;
    	}
        
    	return resultado;
	}

    /**
     * @return Returns the properties.
     */
    public ArrayList getProperties() {
        return properties;
    }

    /**
     * @param property The property to add.
     */
    public void addProperty(PropertySIIAForm property) {
        this.properties.add(property);
    }
    
    public PropertySIIAForm getProperty(String name)
    {
        for(int i = 0; i < properties.size(); i++)
        {
            PropertySIIAForm propiedad = (PropertySIIAForm) properties.get(i);
            if (propiedad.getNombre().equals(name)) return propiedad;
        }  // end for
        return null;
    } // end getProperty
    
    public Object clone()
    {
        Object copia = null;
        try {
            copia = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        ((SIIAForm)copia).properties = (ArrayList)properties.clone();
        for (int i = 0; i < properties.size(); i++)
        {
            PropertySIIAForm prop = (PropertySIIAForm)properties.get(i);
            ((SIIAForm)copia).properties.set(i, prop.clone());
        }
        return copia;
        
    }
    
    
}
