package org.obnenia.sig.core.mapServer.tester;

import com.vividsolutions.jts.geom.Envelope;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.mapServer.catalog.MapServerCatalog;

/**
 * Clase de test que puede ser utilizada para el testeo de capas raster en realidad de capas de servicios externos.
 * 
 */
public class MapServerTester 
{
	private static final Logger LOGGER = Logger.getLogger(MapServerTester.class);

	private MapServerCatalog catalog;
	
	/**
	 * Pensado para testear una capa cargandola y cerrandola multiples veces.
	 * Cada iteracion carga la capa desde el catalogo del servidor de mapas,
	 * informa del tiempo de carga y de su extension, y la cierra (suelta sus datos).
	 * 
	 * @param capa Identificador de la capa
	 * @param killTime Tiempo, en millisegundos, que tarda en cerrarse y volverse a abrir la capa.
	 * @param numberOfIterations Numero de iteraciones a llevar a cabo.
	 */
	public void layerTester(String capa, long killTime, long numberOfIterations)
	{
		if (catalog == null)
		{
			catalog = new MapServerCatalog();
		}
		long cargas = 0;
		for (long i = 1; i <= numberOfIterations; i++)
		{
			long inicio = System.currentTimeMillis();
			Layer layer = catalog.getLayer(capa);
			long tiempo = System.currentTimeMillis() - inicio;
			if (layer == null || layer.getFeatureCollection() == null)
			{
				LOGGER.error("La capa " + capa + " no se ha podido cargar");
				System.out.println("Iteracion " + i + ": la capa " + capa + " no se ha podido cargar");
			}
			else
			{
				Envelope extension = layer.getFeatureCollection().getEnvelope();
				System.out.println("Iteracion " + i + ": capa " + capa + " cargada en " + tiempo
						+ " ms, extension " + extension);
				cargas++;
				// se cierra la capa: se sueltan sus datos
				layer.setFeatureCollection(null);
			}
			if (i < numberOfIterations)
			{
				try
				{
					Thread.sleep(killTime);
				}
				catch (InterruptedException ex)
				{
					LOGGER.warn("Test de la capa " + capa + " interrumpido");
					break;
				}
			}
		}
		System.out.println("Capa " + capa + ": " + cargas + " de " + numberOfIterations + " cargas correctas");
	}
	
	/**
	 * Lanza layerTester con los argumentos de la linea de comandos.
	 * 
	 * @param args 0:capa 1:killTime 2:numberOfIterations
	 */
	public static void main(String[] args) 
	{
		MapServerTester tester = new MapServerTester();
		tester.layerTester(args[0], Long.parseLong(args[1]), Long.parseLong(args[2]));
	}

}
