/*
 * Collects, for each kind of form check, the items a caller registers, in nine independent lists.
 * Each list starts null and is created as an ArrayList the first time its getter or its add method
 * touches it, so neither ever returns or dereferences null. Getters return the live list rather
 * than a copy, so items added through a returned list and through the add methods go to the same
 * place, in insertion order.
 */
package org.obnenia.sig.core.servlet.velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listas de los chequeos a realizar sobre un formulario.
 *
 */
public class Chequeo {
	
	/**
	 * Stays null until first access; the raw List accepts any Object, including null and
	 * duplicates, with no type check.
	 */
	private List listaNoNulos = null;
	private List listaNumeros = null;
	private List listaLongMax = null;
	private List listaLongMin = null;
	private List listaLongFija = null;
	private List listaMismoValor = null;
	private List listaPatron = null;
	private List listaRelacion = null;
	private List listaRango = null;
	
	
	/**
	 * On a fresh instance this creates and keeps an empty list, so later calls return that same
	 * object.
	 */
	public List getListaNoNulos() {
        if( listaNoNulos == null ) {
            listaNoNulos = new ArrayList();
        }
        return listaNoNulos;
    }
	
	/**
	 * Appends at the end; registering the same name twice leaves two entries.
	 */
	public void addNoNulo( Object nombre ) {
		if( listaNoNulos == null ) {
            listaNoNulos = new ArrayList();
        }
        listaNoNulos.add( nombre );
	} // addNoNulo
	
	public List getListaNumeros() {
        if( listaNumeros == null ) {
            listaNumeros = new ArrayList();
        }
        return listaNumeros;
    }
	
	public void addNumero( Object nombre ) {
		if( listaNumeros == null ) {
            listaNumeros = new ArrayList();
        }
        listaNumeros.add( nombre );
	} // addNumero
	
	public List getListaLongMax() {
        if( listaLongMax == null ) {
            listaLongMax = new ArrayList();
        }
        return listaLongMax;
    }
	
	/**
	 * The argument is stored exactly as given; nothing here checks its shape, so whatever reads
	 * this list must know what the caller put in.
	 */
	public void addLongMax( Object pareja ) {
		if( listaLongMax == null ) {
            listaLongMax = new ArrayList();
        }
        listaLongMax.add( pareja );
	} // addLongMax
	
	public List getListaLongMin() {
        if( listaLongMin == null ) {
            listaLongMin = new ArrayList();
        }
        return listaLongMin;
    }
	
	public void addLongMin( Object pareja ) {
		if( listaLongMin == null ) {
            listaLongMin = new ArrayList();
        }
        listaLongMin.add( pareja );
	} // addLongMin
	
	public List getListaLongFija() {
        if( listaLongFija == null ) {
            listaLongFija = new ArrayList();
        }
        return listaLongFija;
    }
	
	public void addLongFija( Object pareja ) {
		if( listaLongFija == null ) {
            listaLongFija = new ArrayList();
        }
        listaLongFija.add( pareja );
	} // addLongFija
	
	public List getListaMismoValor() {
        if( listaMismoValor == null ) {
            listaMismoValor = new ArrayList();
        }
        return listaMismoValor;
    }
	
	public void addMismoValor( Object pareja ) {
		if( listaMismoValor == null ) {
            listaMismoValor = new ArrayList();
        }
        listaMismoValor.add( pareja );
	} // addMismoValor
	
	public List getListaPatron() {
        if( listaPatron == null ) {
            listaPatron = new ArrayList();
        }
        return listaPatron;
    }
	
	public void addPatron( Object pareja ) {
		if( listaPatron == null ) {
            listaPatron = new ArrayList();
        }
        listaPatron.add( pareja );
	} // addPatron
	
	public List getListaRelacion() {
        if( listaRelacion == null ) {
            listaRelacion = new ArrayList();
        }
        return listaRelacion;
    }
	
	public void addRelacion( Object pareja ) {
		if( listaRelacion == null ) {
            listaRelacion = new ArrayList();
        }
        listaRelacion.add( pareja );
	} // addRelacion
	
	public List getListaRango() {
        if( listaRango == null ) {
            listaRango = new ArrayList();
        }
        return listaRango;
    }
	
	/**
	 * Last of the nine getter and add pairs; each add method repeats its getter's null check, so
	 * either may be called first.
	 */
	public void addRango( Object pareja ) {
		if( listaRango == null ) {
            listaRango = new ArrayList();
        }
        listaRango.add( pareja );
	} // addRango
	
} // Chequeo
