/*
 * Pairs a validation message with the form property it concerns; toString yields only the message,
 * which is null when built with the no-argument constructor.
 */
package org.obnenia.sig.core.servlet;

public class PropertyError {

	private String descripcionError;
    private PropertySIIAForm property;
    
	
	public PropertyError()
	{
		
	} //end PropertyError
    
    public PropertyError(PropertySIIAForm aProperty, String descripcionError)
    {
    	property = aProperty;
    	this.descripcionError = descripcionError;
    } //end PropertyError
    
    
    public String toString()
    {
    	return descripcionError;
    } //end toString
    
    
}
