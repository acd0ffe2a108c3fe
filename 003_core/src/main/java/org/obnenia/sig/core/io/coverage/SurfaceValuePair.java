/*
 * Declares a GeometryValuePair subtype that adds no members of its own.
 */
package org.obnenia.sig.core.io.coverage;

public class SurfaceValuePair extends GeometryValuePair {}
