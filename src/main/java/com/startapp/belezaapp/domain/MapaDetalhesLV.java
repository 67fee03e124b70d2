/*
 * Holds an establishment's map values as ten immutable strings, set once in the constructor.
 * SaloesLV passes its first ten constructor values straight to it through super.
 */
package com.startapp.belezaapp.domain;

/**
 * Establishment shown on the map pages. distancia is already a label ("Distância: x KM") or "".
 * SaloesLV extends it with the list-only values.
 */
public class MapaDetalhesLV {
	private String nome;
	private String endereco;
	private String telefone;
	private String cidade;
	/**
	 * Latitude and longitude are kept as the text received, so any numeric use of them needs a
	 * parse first.
	 */
	private String latitude;
	private String longitude;
	private String email;
	private String imagem;
	private String distancia;
	private String codigo;

	/**
	 * The ten Strings are positional and are not checked for order; SaloesLV's super call passes
	 * them in exactly this order.
	 */
	public MapaDetalhesLV(String nome, String endereco, String telefone, String cidade, String latitude,
			String longitude, String email, String imagem, String distancia, String codigo) {
		this.nome = nome;
		this.endereco = endereco;
		this.telefone = telefone;
		this.cidade = cidade;
		this.latitude = latitude;
		this.longitude = longitude;
		this.email = email;
		this.imagem = imagem;
		this.distancia = distancia;
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getCidade() {
		return cidade;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getEmail() {
		return email;
	}

	public String getImagem() {
		return imagem;
	}

	public String getDistancia() {
		return distancia;
	}

	public String getCodigo() {
		return codigo;
	}
}
