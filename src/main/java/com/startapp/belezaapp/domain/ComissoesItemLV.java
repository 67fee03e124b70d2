/*
 * Holds one commission line as immutable strings, set in the constructor and read back through
 * plain getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Commission row: valor is the item value, comissaoPrincipal the commission on it.
 */
public class ComissoesItemLV {
	private String data;
	private String descricao;
	private String cliente;
	private String comissaoPrincipal;
	private String porcentagem;
	private String valor;

	/**
	 * All six values are Strings, so order is not checked; TabComissao passes Data, Descricao,
	 * Cliente, Comissao, Porcentagem, Valor in this order.
	 */
	public ComissoesItemLV(String data, String descricao, String cliente, String comissaoPrincipal, String porcentagem, String valor) {
		this.data = data;
		this.descricao = descricao;
		this.cliente = cliente;
		this.comissaoPrincipal = comissaoPrincipal;
		this.porcentagem = porcentagem;
		this.valor = valor;
	}

	public String getData() {
		return data;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getCliente() {
		return cliente;
	}

	public String getComissaoPrincipal() {
		return comissaoPrincipal;
	}

	public String getPorcentagem() {
		return porcentagem;
	}

	public String getValor() {
		return valor;
	}
}
