package com.startapp.belezaapp.domain;

/**
 * Establishment of the search list, from buscaClientesRaio / buscaClientesFiltro ("result": Nome,
 * Endereco, Telefone, Cidade, Latitude, Longitude, Email, Imagem, Distancia, Codigo, Abreviatura,
 * Credenciado, Sis_Codigo, Mensagem, in the constructor's order). The first ten are the map
 * page's values (MapaDetalhesLV).
 */
public class SaloesLV extends MapaDetalhesLV {
	private String abreviatura;
	private String credenciado;
	private String siscodigo;
	private String mensagem;

	public SaloesLV(String nome, String endereco, String telefone, String cidade, String latitude, String longitude,
			String email, String imagem, String distancia, String codigo, String abreviatura, String credenciado,
			String siscodigo, String mensagem) {
		super(nome, endereco, telefone, cidade, latitude, longitude, email, imagem, distancia, codigo);
		this.abreviatura = abreviatura;
		this.credenciado = credenciado;
		this.siscodigo = siscodigo;
		this.mensagem = mensagem;
	}

	public String getCredenciado() {
		return credenciado;
	}

	public String getSiscodigo() {
		return siscodigo;
	}

	public String getMensagem() {
		return mensagem;
	}
}
