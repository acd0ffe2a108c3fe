package org.obnenia.sig.applications.CatalogoSIIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.catalog.control.Aplicacion;

/** El contexto del SIIA segun el config.properties de la carpeta de trabajo. */
public class CatalogoSiiaApplicationContextTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Sin config.properties en la carpeta de trabajo se abre el catalogo de esta maquina
     * (location=SSCC) y se encuentra la aplicacion. Se prueba en otra JVM que arranca en una carpeta vacia.
     */
    @Test
    public void sinConfigPropertiesAbreElCatalogoSSCC() throws Exception {
        String[] entradas = System.getProperty("java.class.path").split(File.pathSeparator);
        StringBuffer cp = new StringBuffer();
        for (int i = 0; i < entradas.length; i++) {
            if (i > 0) {
                cp.append(File.pathSeparator);
            }
            cp.append(new File(entradas[i]).getAbsolutePath());
        }
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp", cp.toString(),
            CatalogoSiiaApplicationContextTest.class.getName() });
        pb.directory(carpeta.getRoot());
        pb.redirectErrorStream(true);
        Process proceso = pb.start();
        InputStream in = proceso.getInputStream();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            salida.write(buffer, 0, n);
        }
        int codigo = proceso.waitFor();
        assertEquals(salida.toString(), 0, codigo);
        assertTrue(salida.toString(), salida.toString().indexOf("APLICACION SIIA v1.0") >= 0);
    }

    /** Lo que corre la otra JVM: el contexto como lo crea CatalogoSiiaPlugIn, y la aplicacion del catalogo. */
    public static void main(String[] args) {
        CatalogoSiiaApplicationContext.initialize("SIIA v1.0");
        Aplicacion aplicacion = CatalogoSiiaApplicationContext.catalog.getAplicacion(
                CatalogoSiiaApplicationContext.getInstance().getContext());
        System.out.println("APLICACION " + aplicacion.getNombre());
        System.exit(0);
    }
}
