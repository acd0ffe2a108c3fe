package org.obnenia.sig.core.context;

public interface AccessContextIF {

	/**
	 * Registra un contexto a partir de su nombre y el objeto asociado
	 * 
	 * @param contexto
	 *            , el nombre del contexto.
	 * @param appContext
	 *            , objeto asociado al contexto.
	 */
	public void setApplicationContext(String contexto, AbstractApplicationContext appContext);

	/**
	 * Devuelve el objeto asociado al contexto a partir de su nombre
	 * 
	 * @param contexto
	 *            , nombre del contexto.
	 * @return , el objeto asociado al contexto o null, si el contexto no existe.
	 */
	public AbstractApplicationContext getApplicationContext(String contexto);
}
