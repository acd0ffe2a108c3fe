/*
 * Wraps the JasperReports viewer window around a filled report so that closing it hides the frame
 * instead of disposing it, letting the same viewer be shown again.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.reports;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperPrint;
import dori.jasper.view.JasperViewer;

import java.awt.event.WindowEvent;

public class VisorJasper extends JasperViewer{
    boolean packFrame = false;

    public VisorJasper(JasperPrint paramJasperPrint) throws JRException {
        super(paramJasperPrint);
    }


    // Closing the window only hides the viewer
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          this.setVisible(false);
        }
    }


}
