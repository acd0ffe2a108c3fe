/*
 * Workbench extension whose configure step creates a new CatalogPlugin and initialises it with the
 * given context, which starts the catalog login.
 */
package org.obnenia.sig.core.jump.plugin;

import com.vividsolutions.jump.workbench.plugin.Extension;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

public class CatalogExtension extends Extension{
    
    public CatalogExtension() {
    }
    
    public void configure(PlugInContext context) throws Exception {
        new CatalogPlugin().initialize(context);
    }
}
