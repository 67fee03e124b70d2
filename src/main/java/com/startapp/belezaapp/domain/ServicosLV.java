/*
 * Holds one service of the establishment as seven immutable strings that are set in the
 * constructor and read through getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Service of the establishment. moeda is shown glued to valor; tempo is in minutes;
 * comissao may carry a "%".
 */
public class ServicosLV {
	private String codigo;
	private String descricao;
	private String valor;
	private String moeda;
	private String tempo;
	private String comissao;
	private String imagem;

	/**
	 * The order is codigo, descricao, valor, moeda, tempo, comissao, imagem; these are all
	 * Strings, so a mix-up compiles.
	 */
	public ServicosLV(String codigo, String descricao, String valor, String moeda, String tempo, String comissao, String imagem) {
		this.codigo = codigo;
		this.descricao = descricao;
		// valor is text without the currency; the currency is in moeda.
		this.valor = valor;
		this.moeda = moeda;
		this.tempo = tempo;
		this.comissao = comissao;
		this.imagem = imagem;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValor() {
		return valor;
	}

	public String getMoeda() {
		return moeda;
	}

	public String getTempo() {
		return tempo;
	}

	public String getComissao() {
		return comissao;
	}

	public String getImagem() {
		return imagem;
	}
}
