/*
 * Background thread that loads all features from a data accessor into an in-memory collection
 * built with the given schema.
 */
package org.obnenia.sig.core.jump.catalog;

import com.vividsolutions.jump.workbench.model.Layer;

import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;

class FeaturesLoaderThread extends Thread {

	Layer layer;

	AbstractJumpDataAccesor dataAcc;

	FeatureSchemaWithPK schema;

	public FeaturesLoaderThread(Layer layer, AbstractJumpDataAccesor dataAcc, FeatureSchemaWithPK schema) {
		super();
		this.layer = layer;
		this.dataAcc = dataAcc;
		this.schema = schema;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		FeatureCollectionOnMemory featureInmemory = new FeatureCollectionOnMemory(dataAcc.getFeatures(), schema);
		// The same collection goes to the workbench layer and its original geodatabase layer, so
		// both share one in-memory copy.
		layer.setFeatureCollection(featureInmemory);
		((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer()).setFeatureCollection(featureInmemory);
	}
}
