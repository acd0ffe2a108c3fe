/*
 * Reads the logging settings from the workbench configuration during initialize and applies them
 * to the root log4j logger. LOG_LEVEL sets the root level and LOG_PATH redirects the appender
 * named "rollingFile"; each falls back to a default when the property is absent. execute does
 * nothing, so all the work happens when the plugin starts.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Se encarga de cargar la configuración de la aplicación y establecer los
 * valores necesarios. Valores como el nivel de log o el fichero donde se
 * almacenará.
 * 
 * 
 */
public class LoadConfigurationPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.core.jump.plugin.utils.LoadConfigurationPlugIn");

    private static final String DEFAULT_LOG_LEVEL = "WARN";

    private static final String DEFAULT_LOG_PATH = "C:/temp/errorCropac.log";

    public void initialize(PlugInContext context) throws Exception {
        LOGGER.info("Inicializando el plugin LoadConfigurationPlugIn");
        context.getWorkbenchContext().getWorkbench();

        Properties prop = JUMPWorkbench.getConfiguration();
        String logLevel = prop.getProperty("LOG_LEVEL", DEFAULT_LOG_LEVEL);
        setLogLevel(logLevel);

        String logPath = prop.getProperty("LOG_PATH", DEFAULT_LOG_PATH);
        setLogPath(logPath);
    }

    public boolean execute(PlugInContext context) throws Exception {
        return true;
    }

    /**
     * Matching ignores case, so "Debug" and "DEBUG" both select DEBUG. An empty or null value
     * selects WARN, and any other text leaves the root level unchanged and logs an error.
     */
    private void setLogLevel(String logLevel) {
        if (logLevel == null || logLevel.equals("")) {
            Logger.getRoot().setLevel(Level.WARN);
        } else if (logLevel.equalsIgnoreCase("debug")) {
            Logger.getRoot().setLevel(Level.DEBUG);
        } else if (logLevel.equalsIgnoreCase("info")) {
            Logger.getRoot().setLevel(Level.INFO);
        } else if (logLevel.equalsIgnoreCase("warn")) {
            Logger.getRoot().setLevel(Level.WARN);
        } else if (logLevel.equalsIgnoreCase("error")) {
            Logger.getRoot().setLevel(Level.ERROR);
        } else if (logLevel.equalsIgnoreCase("fatal")) {
            Logger.getRoot().setLevel(Level.FATAL);
        } else {
            LOGGER.error("Nivel de log no soportado");
        }
    }

    private void setLogPath(String path) {
        // If the root logger has no appender with this name, the path is ignored and nothing
        // changes.
        Appender app = Logger.getRoot().getAppender("rollingFile");

        if (app != null) {
            LOGGER.info("Recuperando appender de tipo file");

            // Expects the appender to be a DailyRollingFileAppender; any other type makes this
            // cast throw ClassCastException.
            DailyRollingFileAppender fileApp = (DailyRollingFileAppender) app;
            fileApp.setFile(path);
            // setFile only stores the new name; activateOptions reopens the appender so that
            // output goes to the new file.
            fileApp.activateOptions();
            LOGGER.info(new StringBuffer("Redirigiendo log a ").append(
                    fileApp.getFile()).toString());
        }
    }
}
