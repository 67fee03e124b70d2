/*
 * Holds one open comanda as strings that are set once in the constructor and then only read
 * through getters, with no setters.
 */
package com.startapp.belezaapp.domain;

/**
 * Open comanda row. Empty nomeCliente, codExterno (card/tag) or valorTotal mean
 * "no value" to ComandasAdapter, so none may be null.
 */
public class ComandasLV {
	private String codigo;
	private String nomeCliente;
	private String imgCliente;
	private String dataCadastro;
	private String obs;
	private String codExterno;
	private String valorTotal;

	/**
	 * All seven parameters are Strings, so passing two of them in the wrong order still compiles;
	 * callers must follow this declared order.
	 */
	public ComandasLV(String codigo, String nomeCliente, String imgCliente, String dataCadastro, String obs, String codExterno, String valorTotal) {
		this.codigo = codigo;
		this.nomeCliente = nomeCliente;
		this.imgCliente = imgCliente;
		this.dataCadastro = dataCadastro;
		this.obs = obs;
		this.codExterno = codExterno;
		this.valorTotal = valorTotal;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getImgCliente() {
		return imgCliente;
	}

	public String getDataCadastro() {
		return dataCadastro;
	}

	public String getObs() {
		return obs;
	}

	public String getCodExterno() {
		return codExterno;
	}

	public String getValorTotal() {
		return valorTotal;
	}
}
