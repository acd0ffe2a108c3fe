package org.obnenia.sig.core.jump.tools.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.GUIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Cuadro de diálogo que muestra la información de entidades
 */
public class FeatureInfoDialog extends JDialog {
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.tools.dialogs.FeatureInfoDialog");

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JScrollPane infoScrollPanel = new JScrollPane();
    JButton cerrarButton = new JButton();
    JPanel buttonPanel = new JPanel();
    Border border1;
    TitledBorder titledBorder1;
    JLabel infoLabel = new JLabel();

    public FeatureInfoDialog(Frame frame, boolean modal) throws HeadlessException
    {
        super(frame, modal);
        try
        {
            jbInit();
            pack();
            GUIUtil.centreOnScreen(this);
        }
        catch(Exception ex)
        {
        	LOGGER.error("", ex);
        }
    }

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1, "Información encontrada");
        verticalFlowLayout1.setAlignment(0);
        setTitle("Información sobre el punto seleccionado");
        getContentPane().setLayout(verticalFlowLayout1);
        infoScrollPanel.setVerticalScrollBarPolicy(22);
        infoScrollPanel.setBorder(titledBorder1);
        infoScrollPanel.setMaximumSize(new Dimension(490, 430));
        infoScrollPanel.setOpaque(true);
        infoScrollPanel.setPreferredSize(new Dimension(490, 420));
        cerrarButton.setToolTipText("Cerrar la ventana de información");
        cerrarButton.setText("Cerrar");
        cerrarButton.addActionListener(new FeatureInfoDialog_cerrarButton_actionAdapter(this));
        infoLabel.setFont(new Font("SansSerif", 0, 10));
        infoLabel.setToolTipText("Información");
        infoLabel.setText("");
        infoLabel.setVerticalAlignment(1);
        buttonPanel.setMaximumSize(new Dimension(490, 35));
        buttonPanel.setPreferredSize(new Dimension(490, 40));
        buttonPanel.add(cerrarButton);
        getContentPane().add(infoScrollPanel, null);
        infoScrollPanel.getViewport().add(infoLabel, null);
        getContentPane().add(buttonPanel, null);
    }

    /**
	 * Inicializa la información a mostrar, para que aparezca en el cuadro de diálogo en cada una de las capas
	 * con los atributos posibles de cada una de ellas
	 * 
	 * @param info mapa donde la clave son las capas que han sido buscadas y el valor la colección
	 * de entidades encontradas en ellas
	 */
	public void inicializaDatos(Map info) {
    	//Limpiamos el panel de información antes de pintar otra vez
    	reset();
    	String infoString = "<html><table width='100%' align='left'>";
    	if (info != null && !info.isEmpty()) {
    		//Hay datos que mostrar
    		for (Iterator i = info.keySet().iterator(); i.hasNext();) {
				Layer layer = (Layer) i.next();
				LOGGER.info(new StringBuffer("Encontrada capa ").append(layer.getName()).toString());
				infoString += new StringBuffer("<tr><td align='left' colspan='2'><B>Capa ").append(layer.getName()).append("</B></td>").toString();
				Collection features = (Collection) info.get(layer);
				LOGGER.info(new StringBuffer("Se ha/n encontrado ").append(features.size()).append(" elemento/s para la capa ").append(layer.getName()).toString());
				infoString += new StringBuffer("<tr><td align='left' colspan='2'><I>Se ha/n encontrado ").append(features.size())
					.append(" elemento/s para la capa <B>").append(layer.getName()).append("</B></I></td></tr>").toString();
				int numElem = 1;
				for (Iterator itFeat = features.iterator(); itFeat.hasNext();) {
					Feature feat = (Feature) itFeat.next();
					infoString += getFeatureInfo(feat, numElem++);
				}
				infoString += "<tr><td>&nbsp;</td></tr>";
			}
    	} else {
    		infoString += new StringBuffer("<tr><td colspan='2'><I>No se han encontrado elementos ")
    			.append("en el punto seleccionado</I></td></tr>").toString();
    	}
    	infoString += "</table></html>";
    	infoLabel.setText(infoString);
    }

	private void reset() {
		infoLabel.setText("");
	}

	/**
	 * Obtiene la información de la entidad que se ha encontrado en la capa
	 * 
	 * @param feat entidad que contiene toda la información
	 * @param numElem elemento seleccionado
	 * @return ristra con todos los atributos y valores de la entidad
	 */
	private String getFeatureInfo(Feature feat, int numElem) {
		String solucion = new StringBuffer("<tr><td align='left' colspan='2'>&nbsp;&nbsp;Elemento <B> ").append(numElem).append(":</B></td></tr>").toString();
		FeatureSchema schema = feat.getSchema();
		for (int i = 0; i < schema.getAttributeCount(); i++) {
			String attrName = schema.getAttributeName(i);
			if (attrName.equalsIgnoreCase("GID") || attrName.equalsIgnoreCase("GEOM") || attrName.equalsIgnoreCase("IMAGE")) {
				continue;
			}
			Object attrValue = feat.getAttribute(attrName);
			if (attrValue != null) {
				String publicName = "";
				if (i < schema.getAttributeCount() && schema.getAttributePublicName(i) != null) {
					publicName = schema.getAttributePublicName(i);
				}
				if (publicName.equals("")) {
					solucion += new StringBuffer("<tr><td align='left' colspan='2'>&nbsp;&nbsp;*&nbsp;&nbsp;<B> ").append(attrName).append("</B> = ").append(attrValue).append("</td></tr>").toString();
				} else {
					solucion += new StringBuffer("<tr><td align='left' colspan='2'>&nbsp;&nbsp;*&nbsp;&nbsp;<B> ").append(publicName).append("</B> = ").append(attrValue).append("</td></tr>").toString();
				}
			}
		}
		return solucion;
	}

	/**
	 * Cierra la ventana
	 * 
	 * @param e evento que provoca la llamada al método
	 */
	void cerrarButton_actionPerformed(ActionEvent e) {
        setVisible(false);
    }
}
