package com.startapp.belezaapp.domain;

/**
 * Product of buscaProdutos (Pro_Codigo, Pro_Descricao, Pro_Figura, Pro_Valor, Comissao) kept for
 * its price and commission. valor uses a decimal comma; comissao "" or "0" means none.
 */
public class ValoresComboProdutos {
	private String codigo;
	private String descricao;
	private String figura;
	private String valor;
	private String comissao;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getFigura() {
		return figura;
	}

	public void setFigura(String figura) {
		this.figura = figura;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getComissao() {
		return comissao;
	}

	public void setComissao(String comissao) {
		this.comissao = comissao;
	}
}
