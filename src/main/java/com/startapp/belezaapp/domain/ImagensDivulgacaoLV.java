/*
 * Holds an image reference and its description as an immutable pair, set in the constructor and
 * read through two getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Promotional or partner image with its description.
 */
public class ImagensDivulgacaoLV {
	private String imagem;
	private String descricao;

	public ImagensDivulgacaoLV(String imagem, String descricao) {
		this.imagem = imagem;
		this.descricao = descricao;
	}

	public String getImagem() {
		return imagem;
	}

	public String getDescricao() {
		return descricao;
	}
}
