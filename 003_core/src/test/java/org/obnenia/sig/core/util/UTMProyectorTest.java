/*
 * Checks UTMProyector on fixed points given in seconds of arc (degrees × 3600). It covers a round
 * trip from geographic to UTM and back in each hemisphere, and a move between zones 29 and 30. The
 * boolean is true for the northern points and false for the southern one. The two-element results
 * hold easting first and northing second.
 */
package org.obnenia.sig.core.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Conversiones geográficas (segundos sexagesimales) y UTM del elipsoide de Hayford. */
public class UTMProyectorTest {

    @Test
    public void geograficasAUtmYVuelta() {
        // A point at 3.7° W, 40.4° N in zone 30 must land within 1 m of the expected easting and
        // northing, and return within 0.01 seconds.
        double[] utm = UTMProyector.geograficasToUTM(-3.7 * 3600, 40.4 * 3600, true, 30);
        assertEquals(440595.4, utm[0], 1.0);
        assertEquals(4472467.2, utm[1], 1.0);
        double[] geo = UTMProyector.getGeograficas(utm[0], utm[1], true, 30);
        assertEquals(-3.7 * 3600, geo[0], 0.01);
        assertEquals(40.4 * 3600, geo[1], 0.01);
    }

    @Test
    public void hemisferioSur() {
        double[] utm = UTMProyector.geograficasToUTM(-3.7 * 3600, -10.0 * 3600, false, 30);
        // At 10° S the northing is counted down from a false northing of 10 000 000 m, so it falls
        // near 8.9 million, well inside the asserted range.
        assertTrue(utm[1] < 10000000.0 && utm[1] > 8000000.0);
        double[] geo = UTMProyector.getGeograficas(utm[0], utm[1], false, 30);
        assertEquals(-10.0 * 3600, geo[1], 0.01);
    }

    @Test
    public void cambioDeHuso() {
        // 6° W is the meridian shared by zones 29 and 30, so the point is valid in both.
        // Re-projecting it into zone 29 and back must match the zone 30 easting within 0.1 m.
        double[] utm30 = UTMProyector.geograficasToUTM(-6.0 * 3600, 37.9 * 3600, true, 30);
        double[] utm29 = UTMProyector.getHusoAnterior(utm30[0], utm30[1], true, 30);
        double[] geo = UTMProyector.getGeograficas(utm29[0], utm29[1], true, 29);
        assertEquals(-6.0 * 3600, geo[0], 0.01);
        assertEquals(37.9 * 3600, geo[1], 0.01);
        double[] vuelta = UTMProyector.getHusoSiguiente(utm29[0], utm29[1], true, 29);
        assertEquals(utm30[0], vuelta[0], 0.1);
    }
}
