/*
 * Form property that holds every value of a repeated request parameter as an array, and validates
 * each value separately.
 */
package org.obnenia.sig.core.servlet;

import org.obnenia.sig.core.servlet.check.DataTypeCheck;
import org.obnenia.sig.core.servlet.check.NotNullCheck;
import org.obnenia.sig.core.servlet.check.PropertyCheck;

public class MultipleValuePropertySIIAForm extends PropertySIIAForm  
{
 // lista especial de valores para variables con mas de 1 valor asociado, tales como listas
    //y arrays
    private Object[] valores;
    
    public MultipleValuePropertySIIAForm()
    {
        super();
    } //end MultipleValuePropertySIIAForm
    
    public Object getValor() 
    {
        // Returns the whole array, so checks given this property see an Object[] rather than a
        // single value.
        return valores;
    }

    public void setValor(Object aValor) 
    {
        this.valores = (Object[])aValor;
    }

    public boolean validate(ContextDataIF context)
    {
        error = null;
        valores = context.getParameterValues(nombre);
        boolean resultado = true;
        
        for (int i = 0; i < listaChecks.size(); i++)
        {
        	PropertyCheck check = (PropertyCheck)listaChecks.get(i);
        	// NotNullCheck and DataTypeCheck judge the property as a whole; any other check runs
        	// once per value through a scratch property that holds just that value, with no name
        	// or type set.
        	if (!(check instanceof NotNullCheck || check instanceof DataTypeCheck))
	        {
	        	PropertySIIAForm propertyAux = new PropertySIIAForm();
	        	for (int j = 0; j < valores.length; j++)
	            {
	        	    propertyAux.setValor(valores[j]);
	                resultado = check.check(propertyAux);
	                // The first value that fails ends validation with false, so the remaining
	                // values and checks are not examined.
	                if (!resultado) return false;
	            } // end for
        	}
        	else
            {
                resultado = check.check(this) && resultado;
            	if (!resultado) return false;
                
            } // end else
        } // end for
        
        return true;
    } //end validate 
}
