/*
 * Serves map requests by looking up a command for the "request" parameter of each GET request and
 * running it with wrappers around the request, session and response. Initialization reads command
 * mappings from an XML resource and then sets up the shared MapServerContext from servlet init
 * parameters. The static isInitialize flag is shared by all instances, and doGet retries setup
 * while it is false. Private helpers convert world coordinates to pixels and intersect envelopes.
 */
package org.obnenia.sig.core.mapServer;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.FuntionalServlet;
import org.obnenia.sig.core.servlet.ResponseDataServlet;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataServlet;
import org.hibernate.HibernateException;

public class ServletMapServer extends FuntionalServlet {


    public static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.mapServer.ServletMapServer");
    /**
     * Set to true only after setup completes, and read by doGet to decide whether to run setup
     * again.
     */
    public static boolean isInitialize = false;

    @Override
    public void init(ServletConfig config) throws ServletException {
        try {

            // The resource name has no leading slash, so it is resolved in this class's package.
            InputStream mappings = ServletMapServer.class.getResourceAsStream("mappings.xml");
            super.initialize(mappings, config);

            initializeMapServer();
            isInitialize = true;
        } catch (Exception ex) {
            // An exception here skips setting the flag, so the next GET request tries the setup
            // again.
            LOGGER.error("", ex);
        }
    }

    public static boolean isInitialize() {
        return isInitialize;
    }

    /**
     * The method is synchronized on this instance, and the check below makes repeated calls return
     * without touching the context again.
     */
    private synchronized void initializeMapServer() throws org.hibernate.HibernateException {
        if (isInitialize == true) {
            LOGGER.warn("EL SERVIDOR YA SE HA INICIALIZADO");
            return;
        }
        // The scale is shown only when the parameter is exactly "1". A missing value or any other
        // value leaves it false.
        boolean visualizarEscala = false;
        if (getServletConfig().getInitParameter("visualizarEscala") != null) {
            visualizarEscala = getServletConfig().getInitParameter("visualizarEscala").equals("1");
        }


        // The default is 0.5. A non-numeric parameter makes Float.valueOf throw
        // NumberFormatException.
        float gradoCompresion = 0.5f;
        if (getServletConfig().getInitParameter("gradoCompresion") != null) {
            gradoCompresion =
                    Float.valueOf(getServletConfig().getInitParameter("gradoCompresion")).floatValue();
        }

        // The context must be initialized before getInstance returns the instance that is
        // configured below.
        MapServerContext.initialize(null, "Contexto del Servidor web");
        MapServerContext contexto = MapServerContext.getInstance();
        contexto.setGradoCompresion(gradoCompresion);
        contexto.setViewScale(visualizarEscala);
        LOGGER.info("Servidor inicializado " + gradoCompresion + "_" +
                    visualizarEscala);
        isInitialize = true;
    }

    public void destroy() {
        super.destroy();
    }



    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws IOException, ServletException {

        if (!isInitialize) {
            try {
                this.initializeMapServer();
            } catch (HibernateException ex1) {
            }
        }

        String action = request.getParameter("request");

        // The action name maps to a command class name, and the factory instantiates that class
        // for this one request.
        String claseComando = mappings.getNombreClaseComandoFromAction(action);
        ServletCommand comando = commandFactory.createCommand(claseComando);
        ContextDataServlet dataContext = new ContextDataServlet(request);
        SessionDataServlet sesionUsuario = new SessionDataServlet(request.getSession());
        ResponseDataServlet res = new ResponseDataServlet(response);
        try {
            comando.execute(dataContext, sesionUsuario, res, null, true);

        } catch (ServletCommandException ex) {
            LOGGER.error("", ex);
            // The command failure is logged and then rethrown as a ServletException for the
            // container.
            throw new ServletException(ex);
        }


    }

    private BufferedImage getLegend(String[] layers, String[] styles,
                                    int width, int height, boolean transparent, Color bgcolor, double scale) {

        return null;
    }



    private int xworld2xpix(double xWorld, Envelope rect, int widthPixel,
                            int offsetX) {

        // f is world units per pixel. For a 0 to 1000 envelope drawn 500 pixels wide, f is 2, so
        // xWorld 300 becomes 150 plus offsetX.
        double f = rect.getWidth() / widthPixel;
        return (int) ((xWorld - rect.getMinX()) / f) + offsetX;
    }

    private int yworld2ypix(double yworld, Envelope rect, int heightPixel,
                            int offsetY) {

        // Pixel rows grow downward, so y is measured from maxY. For maxY 1000, height 1000 and 500
        // pixels, yworld 800 gives 100 plus offsetY.
        double f = rect.getHeight() / heightPixel;
        return (int) ((rect.getMaxY() - yworld) / f) + offsetY;
    }

    // Intersection of both envelopes, or null when they do not overlap
    private Envelope clip(Envelope boundingBox, Envelope rect) {

        if (!boundingBox.intersects(rect))
            return null;

        // The result takes the larger of the two minimums and the smaller of the two maximums. For
        // x ranges 0 to 10 and 5 to 20, this gives 5 to 10.
        double x = (boundingBox.getMinX() > rect.getMinX()) ? boundingBox.getMinX() : rect.getMinX();
        double X = (boundingBox.getMaxX() > rect.getMaxX()) ? rect.getMaxX() : boundingBox.getMaxX();
        double y = (boundingBox.getMinY() > rect.getMinY()) ? boundingBox.getMinY() : rect.getMinY();
        double Y = (boundingBox.getMaxY() > rect.getMaxY()) ? rect.getMaxY() : boundingBox.getMaxY();

        return new Envelope(x, X, y, Y);
    }



}
