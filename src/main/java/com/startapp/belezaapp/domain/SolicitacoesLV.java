/*
 * Holds one registration request as six immutable strings that are set in the constructor and read
 * through getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Registration request. aprovado is "1" approved, "0" rejected, else pending.
 */
public class SolicitacoesLV {
	private String nome;
	private String celular;
	private String datasol;
	private String email;
	private String imagem;
	/**
	 * Compared as text, so any value other than "1" or "0" (say "2", or "") counts as pending.
	 */
	private String aprovado;

	public SolicitacoesLV(String nome, String celular, String datasol, String email, String imagem, String aprovado) {
		this.nome = nome;
		this.celular = celular;
		this.datasol = datasol;
		this.email = email;
		this.imagem = imagem;
		this.aprovado = aprovado;
	}

	public String getNome() {
		return nome;
	}

	public String getCelular() {
		return celular;
	}

	public String getDatasol() {
		return datasol;
	}

	public String getEmail() {
		return email;
	}

	public String getImagem() {
		return imagem;
	}

	public String getAprovado() {
		return aprovado;
	}
}
