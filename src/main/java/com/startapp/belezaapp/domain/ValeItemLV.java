package com.startapp.belezaapp.domain;

/**
 * Advance ("vale") paid to a professional. Also the base of ComissaoComandaItemLV,
 * which has the same three values.
 */
public class ValeItemLV {
	private String data;
	private String descricao;
	private String valor;

	public ValeItemLV(String data, String descricao, String valor) {
		this.data = data;
		this.descricao = descricao;
		this.valor = valor;
	}

	public String getData() {
		return data;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValor() {
		return valor;
	}
}
