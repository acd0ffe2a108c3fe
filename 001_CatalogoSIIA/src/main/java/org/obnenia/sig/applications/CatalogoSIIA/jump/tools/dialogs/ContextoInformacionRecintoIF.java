package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import java.util.List;

/**
 * Lo que InformacionRecintoDialog pide al contexto de la aplicación (SIIA o Cropac):
 * la descripción de los usos y de las incidencias SIGPAC de un recinto.
 */
public interface ContextoInformacionRecintoIF {

	/** Lista de {codigo, descripcion} de los usos SIGPAC indicados. */
	List obtenerUso(Object[] codUsos);

	/** Lista de {id, descripcion} de las incidencias SIGPAC indicadas. */
	List obtenerIncidencias(Object[] codIncidencias);
}
