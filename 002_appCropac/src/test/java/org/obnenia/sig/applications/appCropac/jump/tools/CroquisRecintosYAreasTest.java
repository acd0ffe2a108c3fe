package org.obnenia.sig.applications.appCropac.jump.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;

/**
 * El dibujo del croquis con las herramientas de la caja: añadir y eliminar recintos SIGPAC,
 * añadir y eliminar un área dibujada, borrar el dibujo. Los recintos de prueba son
 * cuadrados de 100 m (1 ha): 1, 2 y 3 seguidos, y uno lejano de otra parcela.
 */
public class CroquisRecintosYAreasTest {

    private static AppCropacApplicationContext contexto;

    /** Los vértices dibujados caen en píxeles: las áreas dibujadas valen con un 1 % de margen. */
    private static final double PIXEL = 0.01;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        contexto = arranca();
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
        // Every test starts from a restarted application and a new croquis with no drawing.
        creaCroquis();
    }

    /** Clic en el centro del recinto n (1 a 3 de la parcela 12; 5, el lejano). */
    private static void clicRecinto(int n, boolean mayusculas) throws Exception {
        // Recinto n is centred at X0 + 100·(n-1) + 50. For example, n=2 gives X0+150, and n=5
        // gives X0+450, the distant recinto.
        clic(X0 + 100 * (n - 1) + 50, Y0 + 50, mayusculas);
    }

    /** Añade al croquis los recintos con la herramienta del botón 3. */
    private static void anyadeRecintos(int[] recintos) throws Exception {
        pulsaCaja(3);
        espera();
        for (int i = 0; i < recintos.length; i++) {
            clicRecinto(recintos[i], false);
            // Each click waits for the tool to finish, so each recinto is added before the next
            // click.
            espera();
        }
    }

    private static Feature olivoAuxiliar(double x, double y) throws Exception {
        final Feature f = new BasicFeature(olivosCroquisFC().getFeatureSchema());
        f.setGeometry(new GeometryFactory().createPoint(new Coordinate(x, y)));
        f.setAttribute("C_TIPO", "P");
        // The feature is added to the olivos collection on the event thread.
        enEDT(new Runnable() {
            public void run() {
                olivosCroquisFC().add(f);
            }
        });
        return f;
    }

    @Test
    public void anyadirRecintosContiguosUneSusGeometrias() throws Exception {
        anyadeRecintos(new int[] {1, 2});
        assertEquals(1, croquisFC().size());
        // Two 100 m squares of 10000 m² each give 20000 m². The layer and the croquis geometry
        // must agree on it.
        assertEquals(20000, areaDibujo(), 1e-6);
        assertEquals(20000, contexto.getCroquis().getGeometry().getArea(), 1e-6);

        // un recinto que no toca el croquis no se añade
        clicRecinto(5, false);
        assertEquals("Los recintos seleccionados han de ser contiguos al croquis dibujado", contesta("Atención"));
        assertEquals(20000, areaDibujo(), 1e-6);
    }

    @Test
    public void anyadirRecintosContiguosEnCualquierOrden() throws Exception {
        pulsaCaja(3);
        espera();
        // con mayúsculas el 1 y el 3, que no se tocan; el 2 los une
        clicRecinto(1, true);
        clicRecinto(3, true);
        clicRecinto(2, false);
        espera();
        assertEquals(30000, areaDibujo(), 1e-6);
    }

    @Test
    public void eliminarUnRecintoQuitaSuParteYSusOlivos() throws Exception {
        anyadeRecintos(new int[] {1, 2, 3});
        assertEquals(30000, areaDibujo(), 1e-6);
        // This olivo lies at X0+250, inside recinto 3. The other olivo lies in recinto 1, so after
        // recinto 3 is removed only the other one must remain.
        Feature dentro = olivoAuxiliar(X0 + 250, Y0 + 50);
        olivoAuxiliar(X0 + 50, Y0 + 50);

        pulsaCaja(4);
        espera();
        // quitar el recinto del medio partiría el croquis
        clicRecinto(2, false);
        assertEquals("El croquis resultante tendría partes no contiguas, por lo que no es posible realizar esta operación",
            contesta("Atención"));
        assertEquals(30000, areaDibujo(), 1e-6);

        clicRecinto(3, false);
        espera();
        assertEquals(20000, areaDibujo(), 1e-6);
        assertEquals(20000, contexto.getCroquis().getGeometry().getArea(), 1e-6);
        assertEquals(1, olivosCroquisFC().size());
        assertTrue(!olivosCroquisFC().getFeatures().contains(dentro));
    }

    @Test
    public void unAreaDibujadaEsElCroquisOSeUneAEl() throws Exception {
        pulsaCaja(5);
        espera();
        // sin dibujo, el área es el croquis
        poligono(new double[][] {{X0, Y0}, {X0 + 100, Y0}, {X0 + 100, Y0 + 50}, {X0, Y0 + 50}});
        espera();
        // The area is 100 × 50 = 5000 m². Vertices snap to pixels, hence the 1 % tolerance.
        assertEquals(5000, areaDibujo(), 5000 * PIXEL);
        // un área que lo toca se le une
        poligono(new double[][] {{X0 + 100, Y0}, {X0 + 150, Y0}, {X0 + 150, Y0 + 50}, {X0 + 100, Y0 + 50}});
        espera();
        // The touching 50 × 50 square adds 2500 m², giving 7500.
        assertEquals(7500, areaDibujo(), 7500 * PIXEL);
        assertEquals(7500, contexto.getCroquis().getGeometry().getArea(), 7500 * PIXEL);
        // un área suelta no
        poligono(new double[][] {{X0 + 300, Y0}, {X0 + 350, Y0}, {X0 + 350, Y0 + 50}, {X0 + 300, Y0 + 50}});
        assertEquals("El área no es contigua al croquis dibujado", contesta("Atención"));
        espera();
        assertEquals(7500, areaDibujo(), 7500 * PIXEL);
        // la capa "Área" queda vacía al terminar cada área
        assertEquals(0, contexto.getWorkbenchContext().getLayerManager().getLayer("Área")
            .getFeatureCollectionWrapper().size());
    }

    @Test
    public void quitarUnAreaRecortaElCroquisYSusOlivos() throws Exception {
        anyadeRecintos(new int[] {1, 2});
        olivoAuxiliar(X0 + 180, Y0 + 50);
        pulsaCaja(6);
        espera();
        // un área que parte el croquis en dos no se quita
        poligono(new double[][] {{X0 + 90, Y0 - 10}, {X0 + 110, Y0 - 10}, {X0 + 110, Y0 + 110}, {X0 + 90, Y0 + 110}});
        assertEquals("El polígono resultante tendría partes no contiguas, por lo que no es posible realizar esta operación.",
            contesta("Atención"));
        assertEquals(20000, areaDibujo(), 1e-6);

        // This strip overlaps recinto 2 from X0+150 to X0+200, removing 50 × 100 = 5000 m² and
        // leaving 15000. The olivo at X0+180 falls inside it and is removed too.
        poligono(new double[][] {{X0 + 150, Y0 - 10}, {X0 + 210, Y0 - 10}, {X0 + 210, Y0 + 110}, {X0 + 150, Y0 + 110}});
        espera();
        assertEquals(15000, areaDibujo(), 15000 * PIXEL);
        assertEquals(15000, contexto.getCroquis().getGeometry().getArea(), 15000 * PIXEL);
        assertEquals(0, olivosCroquisFC().size());
    }

    @Test
    public void borrarElDibujoDejaElCroquisSinGeometria() throws Exception {
        anyadeRecintos(new int[] {1});
        olivoAuxiliar(X0 + 50, Y0 + 50);
        pulsaCaja(10);
        // This answers the confirmation dialog titled "CROPAC" before the drawing is erased.
        contesta("CROPAC");
        espera();
        assertEquals(0, croquisFC().size());
        assertEquals(0, olivosCroquisFC().size());
        assertNull(contexto.getCroquis().getGeometry());
    }
}
