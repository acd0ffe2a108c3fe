package org.obnenia.sig.core.io.dataaccesor;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shown while a data accessor query runs on a background thread. getData() blocks until that
 * thread marks the query finished.
 */
class WaitJPanel extends JPanel {
	AbstractJumpDataAccesor da;
	List features;
	Envelope env;
	WorkbenchContext wContext;
	/**
	 * Volatile so the busy wait in getData() sees the worker thread's write.
	 */
	volatile boolean queryFinished;
	Thread th = null;
	WaitJDialog parent;
	String filter;
	
	public WaitJPanel(AbstractJumpDataAccesor da, Envelope env, String filter, WorkbenchContext wContext, WaitJDialog parent) {
		setLayout(new VerticalFlowLayout());
		add(new JLabel("Cargando " + da.getTableName() + "..."));
		
		JProgressBar pb = new JProgressBar();
		pb.setIndeterminate(true);
		
		add(pb);
		
		this.da = da;
		this.env = env;
		this.wContext = wContext;
		this.parent = parent;
		this.filter = filter;
	}
	
	public void loadData() {
		Thread th = new Thread() {
			public void run() {
				
				try {
					features = da.uncachedQuery(filter, env);
				} catch (RuntimeException e) {
					// The flag is set and the parent notified before rethrowing, so getData()
					// stops waiting. It then returns whatever features held before, which is null
					// if no query ever finished.
					queryFinished = true;
					parent.loaderFinished(da.getTableName());
					throw e;
				}
				// The flag is set before the cache and viewport updates, so getData() can return
				// while those are still running.
				queryFinished = true;
				
				// Seteo la cache
				if (!da.errorUltimaConsulta)
					da.getCache().set(env, filter, features);
		
				// Repinto... si me clickeó mientras tanto y me movió, me puede reemplazar la
				// Feature.. eso esta bien... pero me cambia el viewport y se desubica mi rectangulo!
				// La solución sería verificar si me cambió o no el viewport
				try {
					wContext.getLayerViewPanel().getViewport().update();
				} catch (NoninvertibleTransformException e) {
				}				
				
				// Le aviso a mi contenedor que termine.
				parent.loaderFinished(da.getTableName());
			}
		};
		// getThread() returns null until loadData() has been called.
		this.th = th;
		th.start();
	}
	
	public AbstractJumpDataAccesor getDataAccesor() {
		return da;
	}
	
	public List getData() {
		// Espera activa hasta que termine la consulta
		while(!queryFinished) {
		}
		
		return features;
	}
	
	public Thread getThread() {
		return th;
	}
}
