/*
 * Lets a plugin receive an application context by name and return it.
 */
package org.obnenia.sig.core.jump.context;

import org.obnenia.sig.core.context.AbstractApplicationContext;

public interface PluginWithApplicationContextIF {
	
	
	public void setApplicationContext(String contextName);
	
	public AbstractApplicationContext getApplicationContext(); 

}
