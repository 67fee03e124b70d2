/*
 * Holds a package for sale as five immutable strings, set in the constructor and read through
 * getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Package for sale.
 */
public class PacotesLV {
	private String descricao;
	/**
	 * valorVenda and valorTotal are both plain text; this class does not enforce any relation
	 * between them, such as the sale price being the lower one.
	 */
	private String valorVenda;
	private String valorTotal;
	private String observacao;
	private String imagem;

	public PacotesLV(String descricao, String valorVenda, String valorTotal, String observacao, String imagem) {
		this.descricao = descricao;
		this.valorVenda = valorVenda;
		this.valorTotal = valorTotal;
		this.observacao = observacao;
		this.imagem = imagem;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValorVenda() {
		return valorVenda;
	}

	public String getValorTotal() {
		return valorTotal;
	}

	public String getObservacao() {
		return observacao;
	}

	public String getImagem() {
		return imagem;
	}
}
