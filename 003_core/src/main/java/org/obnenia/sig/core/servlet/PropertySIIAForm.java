/*
 * A named, typed form field that validates itself. validate reads its single value from a
 * ContextDataIF under its name and runs the attached PropertyCheck objects in the order they were
 * added.
 */
package org.obnenia.sig.core.servlet;

import java.util.ArrayList;

import org.obnenia.sig.core.servlet.check.PropertyCheck;
import org.obnenia.sig.core.type.TipoDato;

public class PropertySIIAForm implements Cloneable{

    protected String nombre;
    protected String description;
    private Object valor;
    protected PropertyError error;
    protected TipoDato tipo;
    
    //lista de PropertyCheck asociada
    protected ArrayList listaChecks;
    
	
	public PropertySIIAForm()
	{
		listaChecks = new ArrayList();
	} //end PropertySIIAForm
	
	
	public PropertySIIAForm(TipoDato aTipo, String aNombre)
    {
        this.tipo = aTipo;
        this.nombre = aNombre;
        listaChecks = new ArrayList();
    } //end PropertySIIAForm

	public String getNombre() 
    {
        return nombre;
    }

    public void setNombre(String aNombre) 
    {
        this.nombre = aNombre;
    }

    public Object getValor() 
    {
        return valor;
    }

    public void setValor(Object aValor) 
    {
        this.valor = aValor;
    }


    public PropertyError getError() 
    {
        return error;
    }


    public void setError(PropertyError error) 
    {
        this.error = error;
    }
    
    public void addCheck(PropertyCheck check)
    {
    	listaChecks.add(check);
    }
    
    public boolean validate(ContextDataIF context)
    {
        // Clearing the previous error first keeps a message from an earlier validation from
        // surviving this one.
        error = null;
        boolean resultado = true;
        valor = context.getValue(nombre);
                
        for (int i = 0; i < listaChecks.size(); i++)
        {
            PropertyCheck check = (PropertyCheck)listaChecks.get(i);
            // The check is evaluated before the && so it always runs; the first failure returns
            // false at once and later checks are skipped.
            resultado = check.check(this) && resultado; 
            if (!resultado) return false;
        }
        
    	return true;
    }


    public TipoDato getTipo() 
    {
        return tipo;
    }


    public void setTipo(TipoDato aTipo) 
    {
        this.tipo = aTipo;
    }
    
    /**
     * The copy is shallow: it shares the check list, type and value objects with the original.
     * Since the class implements Cloneable, super.clone does not throw here.
     */
    public Object clone()
    {
        Object copia = null;
        try {
            copia = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return copia;
    } 


    public void setDescription(String val) 
    {
        this.description = val;
    }

    public String getDescription() 
    {
        return description;
    }
    
}
