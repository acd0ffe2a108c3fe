package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * Triangulo de un TIN con un valor en cada vertice: P(x,y) -> L(v1,v2,v3).
 */
public class ValueTriangle {

	private Coordinate[] vertices;
	private double[] valores;

	public ValueTriangle(Coordinate v1, Coordinate v2, Coordinate v3,
			double valor1, double valor2, double valor3) {
		vertices = new Coordinate[] { v1, v2, v3 };
		valores = new double[] { valor1, valor2, valor3 };
	}

	/**
	 * Valor en un punto del triangulo, interpolado linealmente entre los
	 * valores de los vertices (coordenadas baricentricas).
	 */
	public double getValor(Coordinate p) {
		Coordinate a = vertices[0], b = vertices[1], c = vertices[2];
		double det = (b.y - c.y) * (a.x - c.x) + (c.x - b.x) * (a.y - c.y);
		double l1 = ((b.y - c.y) * (p.x - c.x) + (c.x - b.x) * (p.y - c.y)) / det;
		double l2 = ((c.y - a.y) * (p.x - c.x) + (a.x - c.x) * (p.y - c.y)) / det;
		double l3 = 1.0 - l1 - l2;
		return l1 * valores[0] + l2 * valores[1] + l3 * valores[2];
	}
}
