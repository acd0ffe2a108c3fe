package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class EliminarRecintoDeCroquisCommand extends ServletCommand {

	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.applications.forestacion.commands.EliminarRecintoDeCroquisCommand");

	GISUserContext contexto = null;
	AbstractCatalog WmsCroquis = null;
	ContextDataIF contextDataIF = null;
	String idRecinto = null;
	Feature feature = null;
	MapServerContext mapServerContext = null;
	Layer parcelaCroquis = null;
	Layer parcelaCroquisClonada = null;
	WebApplicationContext webAppContext = null;

	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
			ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {

		Object[] parametros = (Object[]) (sesionUsuario.getValue("parametros"));

		contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
		this.contextDataIF = contextDataIF;
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");

		mapServerContext = MapServerContext.getInstance();
		webAppContext = WebApplicationContext.getInstance();
		parcelaCroquis = mapServerContext.getLayer("PARCELA_CROQUIS_AUX");
		Hashtable userLayers = contexto.getListaUserLayer();
		userLayers = contexto.getListaUserLayer();
		parcelaCroquisClonada = (Layer) userLayers.get(parcelaCroquis
				.getNombre());

		// Obtenemos el idRecinto del formulario
		idRecinto = (String) formulario.getProperty("idRecinto").getValor();
		Map mapRecintos = (Map) sesionUsuario.getValue("MAP_RECINTOS");
		feature = (Feature) mapRecintos.get(idRecinto);

		// Eliminar el recinto de la capa de croquis.
		// Si quedan partes no contiguas no se elimina y se avisa.
		boolean partesNoContiguas = eliminaRecintoCroquisLayer(feature
				.getGeometry());

		// RECARGAMOS EL MAPA
		if (partesNoContiguas) {
			contextDataIF.setAttributeValue("NO_CONTIGUO_ELIMINAR_RECINTO", "true");						
		} else {
			webAppContext.cruzarCroquisConRecintosSIGPAC(mapServerContext,
					contexto);
			contextDataIF.setAttributeValue("RECARGAR_MAPA", "true");
			sesionUsuario.setValue("MAP_RECINTOS", contexto
					.getMapRecintosCapaCroquis());
			sesionUsuario.setValue("MAP_AREAS", contexto
					.getMapAreasCapaCroquis());
			sesionUsuario.setValue("PARCELA_CROQUIS_CLONADA",parcelaCroquisClonada);
			
			// Añadimos al contexto la superficie total del croquis						
			List featureDeParcelaCroquisClonada = parcelaCroquisClonada
					.getFeatureCollection().getFeatures();
			
			Double superficieTotalCroquis = null;
			
			if (featureDeParcelaCroquisClonada !=  null && featureDeParcelaCroquisClonada.size() >0){
				Feature f = (Feature) featureDeParcelaCroquisClonada.get(0);
				superficieTotalCroquis = new Double(
						f.getGeometry().getArea() / 100);
			} else {
				superficieTotalCroquis = new Double(0.00);
			}
			
			sesionUsuario.setValue("superficieTotalCroquis",superficieTotalCroquis);					
		}

		return parametros;

	}

	/**
	 * Hay que devolver un boolean. Si tiene partes no contiguas return true.
	 * 
	 * @param geometria
	 */
	private boolean eliminaRecintoCroquisLayer(Geometry geometria) {

		// Fijamos la capa de la que se quitan los recintos:
		// la capa de croquis de forestación
		mapServerContext = MapServerContext.getInstance();
		boolean partesNoContiguas = false;

		Layer parcelaCroquis = mapServerContext.getLayer("PARCELA_CROQUIS_AUX");
		Hashtable userLayers = null;
		if (!contexto.islayerInUserLayers(parcelaCroquis.getNombre())) {
			parcelaCroquisClonada = (Layer) parcelaCroquis.clone(); 
			contexto.addUserLayer(parcelaCroquisClonada);
		} else {
			userLayers = contexto.getListaUserLayer();
			parcelaCroquisClonada = (Layer) userLayers.get(parcelaCroquis
					.getNombre());
		}

		// Habilitamos la capa de la parcela de actuación
		webAppContext.estableceTemaActivoYVisible(contexto, parcelaCroquisClonada);

		Geometry geomParcelaActuacion = null;

		try {			

			// Obtenemos la geometría seleccionada
			List features = parcelaCroquisClonada.getFeatureCollection()
					.getFeatures();

			if (features == null || features.isEmpty()) {
				return partesNoContiguas;
			}
			 Feature f = (Feature) features.get(0);
			 geomParcelaActuacion = (Geometry) f.getGeometry();

			// OBTENEMOS LA LISTA DE GEOMETRIAS QUE VALE LA PENA CONSIDERAR
			// 1º. Obtenemos el envolvente mínimo de la parcela seleccionada
			Envelope envelope = geomParcelaActuacion.getEnvelopeInternal();

			// 2º. Creamos la Lista de geometrias
			List geometrias = new ArrayList();
			Layer capaRecintosSigPac = mapServerContext
					.getLayer("RECINTOS_SIGPAC");
			List featuresList = capaRecintosSigPac.getFeatureCollection().query(
					envelope);

			Iterator featuresListIt = featuresList.iterator();
			Geometry geomParaEliminarRealmente = geometria;

			while (featuresListIt.hasNext()) {
				Feature feature = (Feature) featuresListIt.next();
				Geometry geometriaDeRecintosSIGPAC = feature.getGeometry();
				
	            Geometry interseccionParcelaRecinto = 
	            	geomParcelaActuacion.intersection(geometriaDeRecintosSIGPAC);
				double areaInterseccionParcelaRecinto = interseccionParcelaRecinto.getArea();

				// Los recintos SIGPAC que tocan la geometría a eliminar y
				// forman parte de la parcela se excluyen de lo que se elimina.
				if (geometriaDeRecintosSIGPAC.touches(geometria)
						&& (areaInterseccionParcelaRecinto > 0)                        
				) {
					geomParaEliminarRealmente = 
						geomParaEliminarRealmente.difference(geometriaDeRecintosSIGPAC);
				}
			}

			// 3º. Creamos la nueva geometría para la parcela de actuación
            Geometry geomParcelaActuacionNueva = geomParcelaActuacion;
			geomParcelaActuacionNueva = geomParcelaActuacionNueva
					.difference(geomParaEliminarRealmente);

			// 4º. En función de la geometría hallada
			int numeroDeGeometrias = 0;
			if ((numeroDeGeometrias = geomParcelaActuacionNueva
					.getNumGeometries()) > 1) {
				// Gestión del caso en que haya más de una geometría 
				partesNoContiguas = true;
			} else {
				// Gestion del caso en que haya 0 o 1 geometrías: si la parcela
				// tenía área se actualiza su geometría; si no, se quita la
				// feature de la capa de croquis
				if (geomParcelaActuacion.getArea() != 0.0 ){
					f.setGeometry(geomParcelaActuacionNueva);
				}
					else {
						parcelaCroquisClonada.getFeatureCollection().remove(f);
				}
			}

		} catch (Exception ex) {

			LOGGER.error(ex);
		}

		return partesNoContiguas;
	}

	// Devuelve la posición de la única geometría no residual, -2 si hay varias
	// y -3 si no hay ninguna
	private int hallarGeometriaNoResidual(Geometry diferencia) {
		int posicion = -1;
		int i = 0;
		int numeroDeGeometriasNoResiduales = 0;

		int numGeometriesDiff = diferencia.getNumGeometries();

		if (numGeometriesDiff > 1) {
			while (i < numGeometriesDiff
					&& numeroDeGeometriasNoResiduales < 2) {

				Geometry geom = diferencia.getGeometryN(i);

				if (geom.getArea() > 0.0001) {
					numeroDeGeometriasNoResiduales++;
					posicion = i;
				}
				i++;
			}

			if (numeroDeGeometriasNoResiduales >= 2)
				posicion = -2;
			else if (numeroDeGeometriasNoResiduales == 0)
				posicion = -3;

		}

		return posicion;
	}
}
