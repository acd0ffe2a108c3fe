package org.obnenia.sig.core.util.compress;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/*
 * Forzar la compresion utilizando nowrap.
 */
public class SiiaDeflaterOutputStream extends DeflaterOutputStream{
	private final static byte[] EMPTYBYTEARRAY = new byte[]{};

	
	public SiiaDeflaterOutputStream(OutputStream out, SiiaDeflater def, int size) {
		super(out, def, size);
	}

	public SiiaDeflaterOutputStream(OutputStream out, SiiaDeflater def) {
		super(out, def);
	}

	public SiiaDeflaterOutputStream(OutputStream out) {
		super(out, new SiiaDeflater());
	}
	
	public void flush() throws IOException {
		// Empty input, so the deflate calls below only push out data the deflater already holds.
		def.setInput(EMPTYBYTEARRAY, 0, 0);
		// This cast always holds because every constructor accepts only a SiiaDeflater.
		int levelCompress = ((SiiaDeflater) def).getLevel();

		// Cambiar el nivel obliga al deflater a volcar los datos pendientes
		def.setLevel(levelCompress == Deflater.NO_COMPRESSION ? Deflater.BEST_SPEED : Deflater.NO_COMPRESSION);
		deflate();

		//Aplicar la compresión solicitada
		def.setLevel(levelCompress);
		deflate();

		out.flush();
	}
}
