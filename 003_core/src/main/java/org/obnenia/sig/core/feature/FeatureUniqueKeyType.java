package org.obnenia.sig.core.feature;

/**
 * Class identifing the feature unique key. This key have not necessary in the features
 * but is usefull in very specific cases as workflow
 *
 */
public class FeatureUniqueKeyType extends FeaturePrimaryKeyType
{
}
