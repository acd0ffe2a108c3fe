/*
 * Returns consecutive ints starting at 1, from one static counter shared by all callers.
 */
package org.obnenia.sig.core.jump.util;

/**
 * <b>&Iacute;ndices correlativos</b>
 */
class GeneradorIndices {
	private static int i = 0;

	public static int getIndice() {
		i++;

		return i;
	}
}
