package org.obnenia.sig.core.io.coverage;

/**
 * Triangulo de un TIN con un valor en cada vertice: P(x,y) -> L(v1,v2,v3).
 */
public class ValueTriangle {
}
