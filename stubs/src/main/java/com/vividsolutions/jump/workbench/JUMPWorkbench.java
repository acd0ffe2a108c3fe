// Stand-in for JUMP's com.vividsolutions.jump.workbench.JUMPWorkbench (customised JUMP 1.x, not served by any
// registry). The host program: main opens the workbench frame with one task window, loads the plug-ins and
// extensions named in a workbench-properties.xml and serves the configuration file named on the command line.
package com.vividsolutions.jump.workbench;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.vividsolutions.jump.util.Blackboard;
import com.vividsolutions.jump.workbench.plugin.Configuration;
import com.vividsolutions.jump.workbench.plugin.PlugIn;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

public class JUMPWorkbench {

    private static final Logger LOGGER = Logger.getLogger(JUMPWorkbench.class);

    private static Properties configuration;

    private WorkbenchContext context;
    private WorkbenchFrame frame;
    private Blackboard blackboard = new Blackboard();

    public JUMPWorkbench(String title) {
        context = new WorkbenchContext(this);
        frame = new WorkbenchFrame(title, context);
    }

    /** The properties of the file given with -config, or null when none was given. */
    public static Properties getConfiguration() {
        return configuration;
    }

    public WorkbenchFrame getFrame() {
        return frame;
    }

    public WorkbenchContext getContext() {
        return context;
    }

    public Blackboard getBlackboard() {
        return blackboard;
    }

    /** Usage: JUMPWorkbench [-properties workbench-properties.xml] [-config config.properties] */
    public static void main(String[] args) throws Exception {
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        String propertiesFile = null;
        String configFile = null;
        for (int i = 0; i < args.length; i++) {
            if ("-properties".equals(args[i]) && i + 1 < args.length) {
                propertiesFile = args[++i];
            } else if ("-config".equals(args[i]) && i + 1 < args.length) {
                configFile = args[++i];
            } else {
                LOGGER.warn("Ignored argument " + args[i]);
            }
        }
        if (configFile != null) {
            Properties properties = new Properties();
            InputStream in = new FileInputStream(configFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            configuration = properties;
        }
        final String plugInsFile = propertiesFile;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JUMPWorkbench workbench = new JUMPWorkbench("JUMP Workbench");
                workbench.getFrame().addTaskFrame();
                if (plugInsFile != null) {
                    workbench.loadPlugIns(new File(plugInsFile));
                }
                workbench.getFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
                workbench.getFrame().setVisible(true);
                workbench.getFrame().activateFrame(workbench.getFrame().getActiveTaskFrame());
                try {
                    workbench.getFrame().getActiveTaskFrame().setMaximum(true);
                } catch (java.beans.PropertyVetoException e) {
                    // stays at its size
                }
            }
        });
    }

    /** Creates each <plug-in>/<extension> class of the file, in order, and initialises/configures it. */
    private void loadPlugIns(File file) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            LOGGER.error("Cannot read " + file, e);
            return;
        }
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            String tag = element.getTagName();
            if (!"plug-in".equals(tag) && !"extension".equals(tag)) {
                continue;
            }
            String className = element.getTextContent().trim();
            try {
                // Classes are found only on the class path, through Class.forName; this stub loads
                // nothing else, while JUMP also loads extension classes from the jar files in its
                // plug-in directory.
                Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                if ("extension".equals(tag)) {
                    ((Configuration) instance).configure(context.createPlugInContext());
                } else {
                    ((PlugIn) instance).initialize(context.createPlugInContext());
                }
                LOGGER.info("Loaded " + tag + " " + className);
            } catch (Throwable t) {
                LOGGER.error("Cannot load " + tag + " " + className, t);
            }
        }
    }
}
