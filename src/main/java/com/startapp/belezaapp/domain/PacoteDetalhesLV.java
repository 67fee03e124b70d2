/*
 * Holds one use of a bought package as four immutable strings, set in the constructor and exposed
 * through getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Use of a bought package: an empty servico marks a product row.
 */
public class PacoteDetalhesLV {
	private String servico;
	private String produto;
	private String dataCadastro;
	private String profissional;

	/**
	 * The order is servico, produto, date, professional; all four are Strings, so swapping two of
	 * them compiles without warning.
	 */
	public PacoteDetalhesLV(String servico, String produto, String dataCadastro, String profissional) {
		this.servico = servico;
		this.produto = produto;
		this.dataCadastro = dataCadastro;
		this.profissional = profissional;
	}

	public String getServico() {
		return servico;
	}

	public String getProduto() {
		return produto;
	}

	public String getDataCadastro() {
		return dataCadastro;
	}

	public String getProfissional() {
		return profissional;
	}
}
