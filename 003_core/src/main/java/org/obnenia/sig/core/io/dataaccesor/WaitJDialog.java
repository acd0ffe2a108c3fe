package org.obnenia.sig.core.io.dataaccesor;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.WorkbenchContext;

import java.util.HashMap;

import javax.swing.JDialog;

class WaitJDialog extends JDialog {
	WorkbenchContext wContext;
	
	// El primer mapa, mapea la tabla (no la descripción de la capa), con el
	// WaitJPanel correspondiente. El segundo, también me de la tabla, con el
	// siguiente panel a cargar.
	HashMap panelMap = new HashMap();
	HashMap nextPanelMap = new HashMap();
	
	public WaitJDialog(WorkbenchContext wContext) {
		super(wContext.getWorkbench().getFrame(), "Cargando...");		
		
		this.wContext = wContext;
		getContentPane().setLayout(new VerticalFlowLayout());
		setUndecorated(true);
	}
	
	public synchronized WaitJPanel launchLoader(AbstractJumpDataAccesor da, Envelope env, String filter) {

		WaitJPanel wjp = new WaitJPanel(da, env, filter, wContext, this);		
		WaitJPanel oldWjp = (WaitJPanel) panelMap.get(da.getTableName());

		// Si encuentro uno en el mapa anterior, tengo que subir este a la cola.
		// Al cargar el anterior (loaderFinished(tabla)), averiguo si hay uno
		// encolado (mediante este segundo mapa), en cuyo caso, lo cargo. 
		if(oldWjp != null) {
			
			// Piso el anterior con este
			nextPanelMap.put(da.getTableName(), wjp);
			
		} else {
			panelMap.put(da.getTableName(), wjp);
			
			getContentPane().add(wjp);
			
			// Esto es un hilo
			wjp.loadData();	
			
			pack();
			setLocationRelativeTo(wContext.getWorkbench().getFrame());
		}
		
		if(panelMap.size() > 0) {
			
			setVisible(true);
		}
		return wjp;
	}

	// Terminó la carga de la tabla; si hay un panel encolado para ella, lo cargo.
	public synchronized void loaderFinished(String tableName) {
		WaitJPanel wjp = (WaitJPanel) panelMap.get(tableName);
		
		getContentPane().remove(wjp);
		
		panelMap.remove(tableName);
		
		// Ahora me fijo si tengo en cola algún otro panel
		wjp = (WaitJPanel) nextPanelMap.get(tableName);
		
		if(wjp != null) {
			nextPanelMap.remove(tableName);
			panelMap.put(wjp.getDataAccesor().getTableName(), wjp);
			
			getContentPane().add(wjp);
			 
			wjp.loadData();
		}

		pack();
		setLocationRelativeTo(wContext.getWorkbench().getFrame());
		
		if(panelMap.size() == 0) {
			setVisible(false);

		}				
	}
}
