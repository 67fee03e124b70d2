package com.startapp.belezaapp.domain;

/**
 * News row. imagem is an image URL ("" for none); lida "0" means unread; data is
 * "dd/MM/yyyy HH:mm".
 */
public class NoticiasItemLV {
	private String imagem;
	private String titulo;
	private String descricao;
	private String lida;
	private String data;

	public NoticiasItemLV(String imagem, String titulo, String descricao, String lida, String data) {
		this.imagem = imagem;
		this.titulo = titulo;
		this.descricao = descricao;
		this.lida = lida;
		this.data = data;
	}

	public String getImagem() {
		return imagem;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getLida() {
		return lida;
	}

	public String getData() {
		return data;
	}
}
