package org.obnenia.sig.core.io.dataaccesor;

import java.util.ArrayList;

/**
 * Lista vacia que un monitor de ocupado devuelve mientras la consulta real se
 * resuelve en segundo plano. La cache no deja que sustituya a un resultado real
 * ya guardado para la misma consulta.
 */
class ConsultaPendiente extends ArrayList {
}
