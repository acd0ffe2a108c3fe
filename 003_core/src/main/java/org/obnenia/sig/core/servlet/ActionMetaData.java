package org.obnenia.sig.core.servlet;

public class ActionMetaData 
{

    /*
     * Identificador de la accion
     */
    private String idAction;
    
    /*
     * Identificador del formulario asociado a la accion
     */
    private String idFormulario;
    
    /*
     * path de la vista que se debe mostrar si todo va correctamente
     */
    private String pathVista;

    /*
     * Anchor para la vista si lo hubiera
     */
    private String anchorVista;
    
    /*
     * path de la vista que se debe mostrar si hay un error de formularios
     */
    private String pathVistaFracaso;
    
    /*
     * siguiente fase en caso de que todo vaya bien
     */
    private String nextFaseExito;

    /*
     * siguiente fase en caso de que haya algun error
     */
    private String nextFaseFracaso;
    
    /*
     * nombre de la clase el comando
     */
    private String nombreClaseComando;

    
    public ActionMetaData(String idAction, String idFormulario)
    {
    	this.idAction = idAction;
        this.idFormulario = idFormulario;
    }

    public void setNombreClaseComando(String nombreClaseComando)
    {
    	this.nombreClaseComando = nombreClaseComando;
    }

    
    public String getNombreClaseComando()
    {
    	return this.nombreClaseComando;
    }

    
    public String getIdAction()
    {
    	return this.idAction;
    }

    public void setVista(String pathVista)
    {
    	this.pathVista = pathVista;
    }

    public String getVista()
    {
    	return this.pathVista;
    }

    public void setAnchorVista(String anchorVista)
    {
    	this.anchorVista = anchorVista;
    }


    public String getAnchorVista()
    {
    	return this.anchorVista;
    }

    
    public void setVistaFracaso(String pathVistaFracaso)
    {
    	this.pathVistaFracaso = pathVistaFracaso;
    }  //end setVistaFracaso
    
    
    public String getVistaFracaso()
    {
    	return this.pathVistaFracaso;
    } //end getVistaFracaso 
    
    
    public void setNextFaseExito(String nextFaseExito)
    {
    	this.nextFaseExito = nextFaseExito;
    }  //end setNextFaseExito
    
    
    public String getNextFaseExito()
    {
    	return this.nextFaseExito;
    }  //end getNextFaseExito
    
    public void setNextFaseFracaso(String nextFaseFracaso)
    {
    	this.nextFaseFracaso = nextFaseFracaso;
    }  //end setNextFaseFracaso
    
    
    public String getNextFaseFracaso()
    {
    	return this.nextFaseFracaso;
    }  //end getNextFaseFracaso


    public String getIdFormulario() 
    {
        return idFormulario;
    }


    public void setIdFormulario(String idFormulario) 
    {
        this.idFormulario = idFormulario;
    }




}
