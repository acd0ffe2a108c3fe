package org.obnenia.sig.core.context;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Gestión de Contextos.
 * Clase principal de servicio para gestionar:
 *  - El acceso a las capas (warehouse)
 */
public class ContextManager
{

  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.context.ContextManager");
  /**Instancia singleton */
  private static ContextManager instance = new ContextManager();
  /**Tabla indexada por:contexto*/
  private static Hashtable appContexts = new Hashtable();

  /**
   * Constructor privado
   */
  private ContextManager()
  {}

  /**
   * Devuelve instancia de ContextManager.
   *  Todas hacen referencia al mismo objeto
   *
   * @return Devuelve valor de instance
   */
  public static ContextManager getInstance()
  {
    return instance;
  }

  /**
   * Registra un contexto a partir de su nombre y el objeto asociado
   *
   * Si ya existe un contexto con ese nombre se mantiene el anterior y se avisa en el log.
   *
   * @param contexto,  el nombre del contexto.
   * @param ctx,  objeto asociado al contexto.
   *
   */
  public void setApplicationContext(String contexto,AbstractApplicationContext ctx)
  {

    if (!appContexts.containsKey(contexto))
    {
      appContexts.put(contexto, ctx);
    }
    else
    {
      LOGGER.warn(new StringBuffer("El contexto ")
                  .append(contexto).append(" ya esta inicializado").toString());
    }

  }

  /**
   * Devuelve el objeto asociado al contexto a partir de su nombre
   *
   * @param contexto,  nombre del contexto.
   * @return ,  el objeto asociado al contexto o null, si el contexto no existe.
   *
   */
  public AbstractApplicationContext getApplicationContext(String contexto)
  {
    if ((contexto != null)&&(appContexts.containsKey(contexto)))
    {
      return (AbstractApplicationContext)appContexts.get(contexto);
    }
    else
    {
      LOGGER.warn(new StringBuffer("El contexto ")
                  .append(contexto).append(" no existe").toString());
      return null;
    }

  }

}
