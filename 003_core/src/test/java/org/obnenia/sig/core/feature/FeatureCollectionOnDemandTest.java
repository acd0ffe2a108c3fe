package org.obnenia.sig.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.io.dataaccesor.DataAccesorBusyMonitor;
import org.obnenia.sig.core.io.dataaccesor.EmptyDataAccesorBusyMonitor;

/**
 * FeatureCollectionOnDemand consultada como la consultan la vista de JUMP
 * (query(Envelope)) y el renderer (query(filtro, Envelope) y getByExpresion),
 * con el monitor de ocupado sincrono.
 */
public class FeatureCollectionOnDemandTest extends CapaOnDemandPrueba {
    @Test
    public void consultasDeLaVistaYDelRenderer() throws Exception {
        FeatureCollection capa = fc; // como la ve JUMP
        // x -5..35 and y -5..15 take in the first two squares but not the one at (80..90, 80..90).
        Envelope vista = new Envelope(-5, 35, -5, 15);
        assertEquals(3, capa.size());
        // The envelope set on the accessor, not the 0..90 extent of the three squares.
        assertEquals(new Envelope(0, 100, 0, 100), capa.getEnvelope());
        assertEquals("[OV, TA]", usos(capa.query(vista)).toString());

        // la segunda consulta de la misma vista sale de la cache: una fila anadida
        // por detras no se ve hasta que la coleccion se modifica
        sql("INSERT INTO " + TABLA + " VALUES (10, 'OV', GeomFromText('POLYGON((5 5, 5 6, 6 6, 6 5, 5 5))'))");
        assertEquals("[OV, TA]", usos(capa.query(vista)).toString());

        // renderer: regla SLD con filtro SQL (siempre un ArrayList) y getByExpresion
        ArrayList olivar = (ArrayList) capa.query("USO = 'OV'", vista);
        assertEquals(2, olivar.size());
        Feature[] tierras = capa.getByExpresion(null, "USO = 'TA'", vista);
        assertEquals(1, tierras.length);

        // impresion (PrinterRenderer): monitor sincrono mientras se consulta
        DataAccesorBusyMonitor anterior = fc.getDataAccesor().getBusyMonitor();
        // The previous monitor is kept so it can be put back after the query.
        fc.getDataAccesor().setBusyMonitor(new EmptyDataAccesorBusyMonitor(fc.getDataAccesor()));
        // -1..101 covers every square: 3 initial rows + 1 inserted = 4.
        ArrayList todas = (ArrayList) capa.query(null, new Envelope(-1, 101, -1, 101));
        fc.getDataAccesor().setBusyMonitor(anterior);
        assertEquals(4, todas.size());

        // una edicion vacia la cache
        capa.add(recinto("PS", 10, 10));
        // The inserted OV row now shows up as well, because the edit emptied the cache.
        assertEquals("[OV, OV, PS, TA]", usos(capa.query(vista)).toString());
        // 5 = 3 initial + 1 inserted by SQL + 1 added.
        assertEquals(5, fc.getFeatures().size());
    }
}
