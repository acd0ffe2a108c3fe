package org.obnenia.sig.core.mapServer.tester;

import org.obnenia.sig.core.mapServer.catalog.MapServerCatalog;

/**
 * Clase de test que puede ser utilizada para el testeo de capas raster en realidad de capas de servicios externos.
 * 
 */
public class MapServerTester 
{
	private MapServerCatalog catalog;
	
	/**
	 * Pensado para testear una capa cargandola y cerrandola multiples veces; sin implementar.
	 * 
	 * @param capa Identificador de la capa
	 * @param killTime Tiempo, en millisegundos, que tarda en cerrarse y volverse a abrir la capa.
	 * @param numberOfIterations Numero de iteraciones a llevar a cabo.
	 */
	public void layerTester(String capa, long killTime, long numberOfIterations)
	{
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
