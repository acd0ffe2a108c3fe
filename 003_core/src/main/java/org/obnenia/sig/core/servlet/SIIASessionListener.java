package org.obnenia.sig.core.servlet;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public final class SIIASessionListener implements HttpSessionListener
{

    public SIIASessionListener()
    {
    }

    /**
     * Al crearse la sesion no se realiza ninguna tarea.
     *
     * @param event SesionEvent    Evento Session
     */
    public void sessionCreated(HttpSessionEvent event)
    {

    } //end sessionCreated



    /**
     * Al destruirse la sesion se cierra sesionPersistencia.
     *
     * @param event SesionEvent    Evento Session
     */

    public void sessionDestroyed(HttpSessionEvent event)
    {
        if (event.getSession().getAttribute("sesionPersistencia") != null)
	    {
	        try
	        {
	            Session sesionPersistencia = (Session) event.getSession().getAttribute("sesionPersistencia");
	            sesionPersistencia.close();
	            System.out.println("El SIIASessionListener ha cerrado sesionPersistencia por timeout de la sesion");
	        }
	        catch (HibernateException ex)
	        {
	            ex.printStackTrace();
	        }
	    }
    } // End sessionDestroyed

}
