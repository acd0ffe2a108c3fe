package org.obnenia.sig.applications.appCropac.beans;

/**
 * Datos del solicitante del croquis: nombre o razón social, apellidos y CIF/NIF.
 * Los apellidos valen "" cuando no se informan (el solicitante es una empresa).
 * nombre y razonSocial son los que se leen del XML; nombreRazonSocial, el que se muestra.
 */
public class Usuario {

	private String nombreRazonSocial = "";
	private String nombre = "";
	private String razonSocial = "";
	private String primerApellido = "";
	private String segundoApellido = "";
	private String cifnif = "";

	public String getNombreRazonSocial() {
		return nombreRazonSocial;
	}
	public void setNombreRazonSocial(String nombreRazonSocial) {
		this.nombreRazonSocial = nombreRazonSocial;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getPrimerApellido() {
		return primerApellido;
	}
	public void setPrimerApellido(String primerApellido) {
		this.primerApellido = primerApellido == null ? "" : primerApellido;
	}
	public String getSegundoApellido() {
		return segundoApellido;
	}
	public void setSegundoApellido(String segundoApellido) {
		this.segundoApellido = segundoApellido == null ? "" : segundoApellido;
	}
	public String getCifnif() {
		return cifnif;
	}
	public void setCifnif(String cifnif) {
		this.cifnif = cifnif;
	}
}
