/*
 * Holds one timeline post as eight immutable strings that are set in the constructor and read
 * through getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Timeline post. usucadastro is the author's user code; descricao is stored escaped.
 */
public class PostsItemLV {
	private String codigo;
	private String nome;
	private String fotousuario;
	private String usucadastro;
	private String data;
	private String descricao;
	private String imagem;
	/**
	 * The like count is kept as text, so showing or comparing it as a number needs a parse.
	 */
	private String likes;

	/**
	 * All eight parameters are Strings, so the order shown here is the only thing that keeps, for
	 * example, the author code and the date from being swapped.
	 */
	public PostsItemLV(String codigo, String nome, String fotousuario, String usucadastro, String data, String descricao, String imagem, String likes) {
		this.codigo = codigo;
		this.nome = nome;
		this.fotousuario = fotousuario;
		this.usucadastro = usucadastro;
		this.data = data;
		this.descricao = descricao;
		this.imagem = imagem;
		this.likes = likes;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNome() {
		return nome;
	}

	public String getFotousuario() {
		return fotousuario;
	}

	public String getUsucadastro() {
		return usucadastro;
	}

	public String getData() {
		return data;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getImagem() {
		return imagem;
	}

	public String getLikes() {
		return likes;
	}
}
