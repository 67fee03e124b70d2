package com.startapp.belezaapp.domain;

/**
 * Registration request. aprovado is "1" approved, "0" rejected, else pending.
 */
public class SolicitacoesLV {
	private String nome;
	private String celular2;
	private String datasol;
	private String email;
	private String imagem;
	private String aprovado;

	public SolicitacoesLV(String nome, String celular2, String datasol, String email, String imagem, String aprovado) {
		this.nome = nome;
		this.celular2 = celular2;
		this.datasol = datasol;
		this.email = email;
		this.imagem = imagem;
		this.aprovado = aprovado;
	}

	public String getNome() {
		return nome;
	}

	public String getCelular2() {
		return celular2;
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
