package com.startapp.belezaapp.domain;

/**
 * News row. iconeRid is an image URL here ("" for none), not a drawable id as in
 * BonusItemLV; lida "0" means unread; data is "dd/MM/yyyy HH:mm".
 */
public class NoticiasItemLV {
	private String iconeRid;
	private String titulo;
	private String descricao;
	private String lida;
	private String data;

	public NoticiasItemLV(String iconeRid, String titulo, String descricao, String lida, String data) {
		this.iconeRid = iconeRid;
		this.titulo = titulo;
		this.descricao = descricao;
		this.lida = lida;
		this.data = data;
	}

	public String getIconeRid() {
		return iconeRid;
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
