/*
 * Shows a small window with a printer icon and an indeterminate progress bar while a PrinterJob
 * prints on a separate thread. The constructor builds and shows the window, then starts the
 * thread. When printing returns normally, the thread hides the parent dialog and disposes this
 * one; on a PrinterException it only logs, leaving both windows open.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.images.IconLoader;

class WaitDialog extends JDialog {
	static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.dialogs.WaitDialog");
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JLabel jLabel1 = new JLabel();
	JProgressBar jProgressBar1 = new JProgressBar();
	PrinterJob pj;
	JDialog padre;

	public WaitDialog(PrinterJob pj, JDialog d) {
		super (d,"Imprimiendo...");
		padre = d;
		this.pj = pj;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// jbInit has already made the window visible, so it is on screen before printing begins.
		do_task();
	}

	private void jbInit() throws Exception {
		jLabel1.setIcon(
			IconLoader.icon("printer.gif")
		);

		getContentPane().setLayout(verticalFlowLayout1);
		getContentPane().add(jLabel1, null);
		getContentPane().add(jProgressBar1, null);
		jProgressBar1.setIndeterminate(true);
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	public void do_task() {
		new Thread() {
			public void run() {
				try {
					// print blocks this background thread, not the Swing event thread.
					pj.print();
					padre.setVisible(false);
					dispose();
				}
				catch (PrinterException ex) {
					LOGGER.error("", ex);
				}
			}
		}.start();
	}

}
