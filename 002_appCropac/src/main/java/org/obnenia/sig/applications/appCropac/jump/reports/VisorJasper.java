package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperPrint;
import dori.jasper.view.JasperViewer;

import java.awt.event.WindowEvent;

/**
 * Clase para redefinir el JasperViewer
 */
public class VisorJasper extends JasperViewer


{

    boolean packFrame = false;
    public VisorJasper(JasperPrint JPrint) throws JRException

       {
       super(JPrint);
    }


    /**
     * Overridden so closing the window only hides it
     */
    protected void processWindowEvent(WindowEvent e) {


    		if(e.getID() == WindowEvent.WINDOW_CLOSING){
				this.setVisible(false);
			}





    }

}
