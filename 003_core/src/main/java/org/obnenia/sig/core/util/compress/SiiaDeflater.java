package org.obnenia.sig.core.util.compress;

import java.util.zip.Deflater;

/**
 * Deflater sin cabeceras ZLIB (nowrap) que recuerda el nivel de compresión
 * establecido.
 */
public class SiiaDeflater extends Deflater{

	private int levelDeflater = Deflater.NO_COMPRESSION;

	public SiiaDeflater(int level) {
		super(level, true);
		this.levelDeflater = level;
	}

	public SiiaDeflater() {
		super(Deflater.NO_COMPRESSION, true);
	}

	public void setLevel(int level) {
		super.setLevel(level);
		this.levelDeflater = level;
	}

	public int getLevel() {
		return this.levelDeflater;
	}
}
