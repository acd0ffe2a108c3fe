/*
 * Tests two plug-ins that link JUMP to the core model. The renderer test builds its own workbench
 * window and gives the test layer a core-model original in a different colour from its JUMP style.
 * It then paints the view into an image, expecting the core colour inside a square and white
 * outside. The loading test creates a spatial table, wraps it in an on-demand collection behind a
 * data accessor, and checks that ThreadedLoadingPlugin sets the accessor's busy monitor and that a
 * query finds the stored square. The table is dropped before creation and again in a finally
 * block.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;
import org.obnenia.sig.core.io.dataaccesor.JumpDataAccesorBusyMonitor;
import org.obnenia.sig.core.jump.EscritorioPrueba;
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;

/**
 * El renderizador del nucleo en la vista de JUMP (OriginalModelRendererPlugin) y el monitor de ocupado
 * de las capas bajo demanda (ThreadedLoadingPlugin).
 */
public class RenderizadoYCargaPlugInsTest extends EscritorioPrueba {

    /**
     * JDBC connection used by the sql helper.
     */
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia";
    /**
     * Created and dropped only by the loading test.
     */
    static final String TABLA = "recintos_prueba_carga";

    @Test
    public void dibujaLaVistaConElRenderizadorDelNucleo() throws Exception {
        // una ventana propia: el oyente del renderizador se queda en su vista
        final JUMPWorkbench propio = (JUMPWorkbench) enEDT(new Callable() {
            public Object call() {
                // Built on the event thread and returned through enEDT; addTaskFrame gives the
                // window a layer view to draw.
                JUMPWorkbench w = new JUMPWorkbench("Renderizador");
                w.getFrame().setSize(600, 500);
                w.getFrame().setVisible(true);
                w.getFrame().addTaskFrame();
                w.getFrame().validate();
                return w;
            }
        });
        // capa del modelo del nucleo en rojo; la capa de JUMP se pinta en verde
        capa.getBasicStyle().setFillColor(Color.RED);
        // Full opacity keeps the square's pixels from blending with the white background.
        capa.getBasicStyle().setAlpha(255);
        List capas = new ArrayList();
        capas.add(capa);
        // The conversion runs while the fill is red, so the core layer takes the red style; the
        // green set next changes only JUMP's style, so red in the image means the core renderer
        // drew the square.
        capa.setOriginalLayer(ModelJump2CoreModel.transform(capas).get(0));
        capa.getBasicStyle().setFillColor(Color.GREEN);
        // Removed from the shared desktop's manager before being added to the new window's.
        manager().remove(capa);
        final LayerViewPanel vista = propio.getContext().getLayerViewPanel();
        propio.getContext().getLayerManager().addLayer("Trabajo", capa);
        final OriginalModelRendererPlugin plugIn = new OriginalModelRendererPlugin();
        // The plug-in gets the harness's application context, while initialize receives only the
        // new window's workbench context.
        plugIn.setApplicationContext(CONTEXTO);

        BufferedImage imagen = (BufferedImage) enEDT(new Callable() {
            public Object call() throws Exception {
                plugIn.initialize(new PlugInContext(propio.getContext(), null, null, null, null));
                // The envelope x -50..350, y -50..250 shows both squares and the point (300, 200),
                // which lies outside them.
                vista.getViewport().zoom(new Envelope(-50, 350, -50, 250));
                BufferedImage img = new BufferedImage(vista.getWidth(), vista.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                vista.paint(g);
                g.dispose();
                return img;
            }
        });
        Point2D dentro = vista.getViewport().toViewPoint(new Coordinate(50, 50));
        Color pixel = new Color(imagen.getRGB((int) dentro.getX(), (int) dentro.getY()));
        // Red above 200 with green below 100 rules out the JUMP green and any pale blend.
        assertTrue(pixel.toString(), pixel.getRed() > 200 && pixel.getGreen() < 100);
        Point2D fuera = vista.getViewport().toViewPoint(new Coordinate(300, 200));
        // (300, 200) lies outside both squares, so the background there stays white.
        assertEquals(Color.WHITE.getRGB(), imagen.getRGB((int) fuera.getX(), (int) fuera.getY()));
        enEDT(new Runnable() {
            public void run() {
                propio.getFrame().dispose();
            }
        });
    }

    /**
     * Runs a single statement against the test database.
     */
    private static void sql(String sentencia) throws Exception {
        DatosPrueba.ejecuta(DATOS, new String[] { sentencia });
    }

    @Test
    public void cargaLasCapasBajoDemandaEnSegundoPlano() throws Exception {
        // Loads the JDBC driver class before any connection is opened.
        Class.forName("com.mysql.jdbc.Driver");
        // Drops any table left from an earlier run before creating it; the spatial index on GEOM
        // serves envelope queries.
        sql("DROP TABLE IF EXISTS " + TABLA);
        sql("CREATE TABLE " + TABLA + " (GID BIGINT NOT NULL PRIMARY KEY, USO VARCHAR(4),"
                + " GEOM GEOMETRY NOT NULL, SPATIAL INDEX(GEOM))");
        try {
            FeatureSchemaWithPK schema = new FeatureSchemaWithPK();
            schema.setName("Recintos bajo demanda");
            schema.addAttribute("GID", AttributeType.LONG);
            schema.addAttribute("USO", AttributeType.STRING);
            schema.addAttribute("GEOM", AttributeType.GEOMETRY);
            FeaturePrimaryKeyType pk = new FeaturePrimaryKeyType();
            pk.addAttributeType("GID", AttributeType.LONG);
            schema.setPrimaryKeyType(pk);
            AbstractJumpDataAccesor accesor = DatosPrueba.accesorDelCatalogo(
                    "org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor", 3306, "datos_siia", TABLA, schema);
            // Limits the accessor to 0..1000 on both axes, which contains the square at 500.
            accesor.setEnvelope(new Envelope(0, 1000, 0, 1000));
            FeatureCollectionOnDemand recintos = new FeatureCollectionOnDemand(schema);
            recintos.setDataAccesor(accesor);
            BasicFeatureWithPK recinto = new BasicFeatureWithPK(schema);
            recinto.setAttribute("USO", "OV");
            recinto.setGeometry(cuadrado(500, 500, 10));
            List nuevos = new ArrayList();
            nuevos.add(recinto);
            // Adds one square with USO OV at (500, 500), which the query below expects to find.
            recintos.addAll(nuevos);

            Layer bajoDemanda = new Layer("Recintos bajo demanda", Color.YELLOW, recintos, manager());
            // Registered in the context, with a catalog layer of the same name in the application
            // model, before the plug-in is installed.
            contexto.addLayer(bajoDemanda, Boolean.FALSE, Boolean.FALSE);
            org.obnenia.sig.core.catalog.geodatabase.Layer modelo = new org.obnenia.sig.core.catalog.geodatabase.Layer();
            modelo.setNombre("Recintos bajo demanda");
            modelo.setPublicName("Recintos bajo demanda");
            contexto.getAppModelLayers().add(modelo);

            instala(new ThreadedLoadingPlugin());

            // Installing the plug-in must give the accessor a JumpDataAccesorBusyMonitor.
            assertTrue(accesor.getBusyMonitor() instanceof JumpDataAccesorBusyMonitor);
            final FeatureCollectionOnDemand coleccion = recintos;
            // Runs on the event thread; the envelope 400..600 holds the square from 500 to 510, so
            // exactly 1 feature must come back.
            assertEquals("la primera consulta trae el recinto cargado", Integer.valueOf(1), enEDT(new Callable() {
                public Object call() {
                    return Integer.valueOf(coleccion.query(new Envelope(400, 600, 400, 600)).size());
                }
            }));
        } finally {
            // Drops the table even when an assertion fails, so the next run starts from nothing.
            sql("DROP TABLE IF EXISTS " + TABLA);
        }
    }
}
