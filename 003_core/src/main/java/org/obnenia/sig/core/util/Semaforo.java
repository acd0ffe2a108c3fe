package org.obnenia.sig.core.util;

/**
 * Implementaci&oacute;n de sem&aacute;foro, para el control de acceso a los
 * recursos compartidos de una aplicaci&oacute;n concurrente.
 * 
 */
public class Semaforo {

	/**
	 * Indicador de sem&aacute;foro libre.
	 */
	private boolean libre = true;

	/**
	 * Constructor por defecto.
	 */
	public Semaforo() {
	}

	/**
	 * Constructor de sem&aacute;foro con estado inicial determiando.
	 * 
	 * @param estado
	 *            El estado inicial del sem&aacute;foro (abierto o cerrado).
	 */
	public Semaforo(boolean estado) {
		libre = estado;
	}

	/**
	 * Bloquea el sem&aacute;foro hasta que se libere. Una vez liberado, cierra
	 * el sem&aacute;foro para el siguiente uso.
	 */
	public synchronized void block() {
		while (!libre) {
			try {
				wait(1000);
			}
			catch (InterruptedException e) {
			}
		}
		libre = false;
	}

	/**
	 * Libera el sem&aacute;foro.
	 */
	public synchronized void unblock() {
		libre = true;
		notifyAll();
	}

	/**
	 * Bloquea el sem&aacute;foro si este est&aacute; liberado.
	 * 
	 * @return {@code true} si el sem&aacute;foro estaba liberado y se ha
	 *         cerrado; {@code false} si el sem&aacute;foro est&aacute; bloqueado
	 *         y no se puede cerrar.
	 */
	public synchronized boolean tryblock() {
		if (libre) {
			libre = false;
			return true;
		}
		return false;
	}
}
