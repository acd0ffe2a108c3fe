package org.obnenia.sig.core.feature;

/**
 * Clase que almacena el identificador unico de una postura concreta de la Feature
 */
public class FeatureUniqueKeyValue extends FeaturePrimaryKeyValue
{
	public FeatureUniqueKeyValue(FeatureUniqueKeyType uniqueKey)
	{
		super(uniqueKey);
	}
}
