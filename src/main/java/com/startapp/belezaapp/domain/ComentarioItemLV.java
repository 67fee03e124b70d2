package com.startapp.belezaapp.domain;

/**
 * Review of an establishment, from buscaPessoaAvaliacao ("result": Codigo, Nota, Comentario,
 * DataAvaliacao, Nome, Imagem, Media). nota is a number in text; comentario is stored escaped.
 */
public class ComentarioItemLV {
	private String codigo;
	private String nota;
	private String comentario;
	private String dataavaliacao;
	private String nome;
	private String imagem;
	private String media;

	public ComentarioItemLV(String codigo, String nota, String comentario, String dataavaliacao, String nome, String imagem, String media) {
		this.codigo = codigo;
		this.nota = nota;
		this.comentario = comentario;
		this.dataavaliacao = dataavaliacao;
		this.nome = nome;
		this.imagem = imagem;
		this.media = media;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNota() {
		return nota;
	}

	public String getComentario() {
		return comentario;
	}

	/**
	 * The review date (dataavaliacao).
	 */
	public String getData() {
		return dataavaliacao;
	}

	public String getNome() {
		return nome;
	}

	public String getImagem() {
		return imagem;
	}
}
