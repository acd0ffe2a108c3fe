/*
 * Declares storage that accepts grid coverages and returns one by numeric id.
 */
package org.obnenia.sig.core.io.coverage;

public interface GridCoverageRepositoryIF {
	public void addCoverage(GridCoverage aCoverage);
	public GridCoverage getCoverage(long id);
}
