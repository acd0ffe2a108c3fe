/*
 * Exercises the print dialog opened by the PrintPlugIn along two paths. The PDF path presses
 * "Guardar PDF", finds the file chooser among the showing windows and approves a name. Once the
 * dialog hides, it checks the file's header and the size of its first page. The printer path
 * dismisses the warning shown instead of a print dialog, then hands the PrintDialog itself, as a
 * Printable, to a PrinterJob whose service writes PostScript into a temporary file. Both paths
 * read the first bytes of their output through cabecera.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.jump.EscritorioPrueba;
import org.obnenia.sig.core.jump.plugin.reports.PrintPlugIn;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;

/**
 * Impresion del mapa desde el boton "Imprimir mapa": a PDF y a impresora (en esta maquina no hay
 * impresoras: el dialogo de impresion de Java avisa y no imprime; la pagina que imprimiria el
 * PrinterJob se manda a un servicio de impresion PostScript sobre un fichero).
 */
public class ImpresionTest extends EscritorioPrueba {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Installs the plug-in, presses its toolbar button and returns the dialog found by its title,
     * cast to PrintDialog.
     */
    private PrintDialog abreDialogo() throws Exception {
        instala(new PrintPlugIn());
        pulsa(boton("Imprimir mapa"));
        return (PrintDialog) dialogo("Configuración de Impresión");
    }

    /**
     * Returns the first n bytes of the file as text; ISO-8859-1 maps each byte to exactly one
     * char, so a 4-byte magic marker compares as a 4-char string.
     */
    private static String cabecera(File fichero, int n) throws Exception {
        byte[] b = new byte[n];
        FileInputStream in = new FileInputStream(fichero);
        try {
            in.read(b);
        } finally {
            in.close();
        }
        return new String(b, "ISO-8859-1");
    }

    @Test
    public void guardaElMapaEnPDF() throws Exception {
        final PrintDialog dialogo = abreDialogo();
        pulsa(botonDe(dialogo.getContentPane(), "Guardar PDF"));
        final JFileChooser[] selector = new JFileChooser[1];
        // Returns TRUE once a showing JDialog contains a JFileChooser, leaving that chooser in
        // selector[0]; the one-element array carries the result out of the anonymous class.
        espera(new Callable() {
            public Object call() {
                Window[] ventanas = Window.getWindows();
                for (int i = 0; i < ventanas.length; i++) {
                    if (ventanas[i].isShowing() && ventanas[i] instanceof JDialog) {
                        List l = busca(((JDialog) ventanas[i]).getContentPane(), JFileChooser.class);
                        if (!l.isEmpty()) {
                            selector[0] = (JFileChooser) l.get(0);
                            return Boolean.TRUE;
                        }
                    }
                }
                return Boolean.FALSE;
            }
        });
        final File pdf = new File(carpeta.getRoot(), "mapa.pdf");
        // Selects and approves on the event thread, as Swing requires.
        enEDT(new Runnable() {
            public void run() {
                // sin extension: el dialogo le pone .pdf
                selector[0].setSelectedFile(new File(carpeta.getRoot(), "mapa"));
                selector[0].approveSelection();
            }
        });

        // The dialog hiding marks the save as done, so the file checks run only after this wait.
        espera(new Callable() {
            public Object call() {
                return Boolean.valueOf(!dialogo.isVisible());
            }
        });
        assertTrue(pdf.exists());
        assertEquals("%PDF", cabecera(pdf, 4));
        // A4 apaisado, el formato por defecto: 842 x 595 puntos
        com.lowagie.text.Rectangle pagina = new com.lowagie.text.pdf.PdfReader(pdf.getPath()).getPageSize(1);
        assertEquals(842, pagina.getWidth(), 0.5);
        assertEquals(595, pagina.getHeight(), 0.5);
    }

    @Test
    public void imprimeElMapaEnUnaImpresora() throws Exception {
        final PrintDialog dialogo = abreDialogo();

        // sin impresoras, el dialogo de impresion solo avisa
        pulsa(botonDe(dialogo.getContentPane(), "Imprimir"));
        // Pressing OK on this warning must leave the print dialog open, as asserted below.
        final JDialog aviso = dialogo("Message");
        enEDT(new Runnable() {
            public void run() {
                botonDe(aviso.getContentPane(), "OK").doClick();
            }
        });
        assertTrue(dialogo.isVisible());

        // la pagina del PrinterJob: las capas visibles pasadas al modelo del nucleo y la vista
        dialogo.modelLayers = ModelJump2CoreModel.transform(manager().getVisibleLayers(true));
        File postscript = new File(carpeta.getRoot(), "mapa.ps");
        OutputStream salida = new FileOutputStream(postscript);
        try {
            // Asks the JDK for stream services that turn a Printable into PostScript; fabricas[0]
            // assumes at least one exists, and its service writes into salida, so the job needs no
            // printer.
            StreamPrintServiceFactory[] fabricas = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
            PrinterJob trabajo = PrinterJob.getPrinterJob();
            trabajo.setPrintService(fabricas[0].getPrintService(salida));
            PageFormat pagina = trabajo.defaultPage();
            pagina.setOrientation(PageFormat.LANDSCAPE);
            // The dialog is the Printable: the job calls its print for page 0, then for each
            // following index until it answers NO_SUCH_PAGE.
            trabajo.setPrintable(dialogo, pagina);
            trabajo.print();
        } finally {
            salida.close();
        }
        assertEquals("%!PS", cabecera(postscript, 4));
        // More than 1000 bytes shows that more than the 4-byte header was written.
        assertTrue(postscript.length() > 1000);
        // Page index 1 is past the single map page, so the answer must be NO_SUCH_PAGE; the null
        // Graphics is passed because no drawing is expected for that index.
        assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, dialogo.print(null, new PageFormat(), 1));
        // The hide runs on the event thread, and the check after it confirms it took effect by the
        // time enEDT returned.
        enEDT(new Runnable() {
            public void run() {
                dialogo.setVisible(false);
            }
        });
        assertFalse(dialogo.isVisible());
    }
}
