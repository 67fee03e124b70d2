/*
 * Carries one line item of a comanda as 26 String fields paired with plain getters and setters.
 * Every value, including those named as codes, amounts, quantity and discount, is stored exactly
 * as received, with no parsing, trimming or validation, so null, empty or malformed text survives
 * untouched until a caller reads it. The only constructor takes all 26 values at once and there is
 * no empty constructor, so each instance is populated at creation and later changes go through
 * individual setters.
 */
package com.startapp.belezaapp.domain;

public class ComandaItensFinalizaLV {

	private String comCodigo;
	private String codigoItem;
	private String proSerCodigo;
	private String comDatCadastro;
	/**
	 * Amounts are strings, so any sum or comparison needs parsing by the caller, and the text
	 * keeps whatever decimal format it arrived in: "12,50" stays "12,50", not 12.5.
	 */
	private String comValorTot;
	private String valorItem;
	private String valorUnit;
	private String usuCadastro;
	private String nomeCliente;
	private String descontoItem;
	/**
	 * quantidade is text too, so multiplying it by valorUnit means parsing both; nothing here
	 * checks that valorItem matches such a product.
	 */
	private String quantidade;
	private String comissao;
	/**
	 * produto and servico are both present; this class does not decide which one an item uses, so
	 * either, both or neither may be set.
	 */
	private String produto;
	private String servico;
	private String profissional;
	/**
	 * tipoDesconto sits beside descontoItem as plain text; how the discount is applied is left
	 * entirely to the caller.
	 */
	private String tipoDesconto;
	private String comissaoPadrao;
	/**
	 * existePacote, and further down encaixe, venda, cortesia and pagonline, are strings rather
	 * than booleans, so callers must compare their text, and null is a separate state from any
	 * value.
	 */
	private String existePacote;
	private String nomePacote;
	private String ppdCodigo;
	private String comissaoPrincipal;
	private String encaixe;
	private String venda;
	private String proValor;
	private String cortesia;
	private String pagonline;

	/**
	 * Parameters follow the field declaration order exactly; with 26 String parameters the
	 * compiler cannot catch two swapped arguments, so callers must match this order position by
	 * position, e.g. the 9th argument becomes nomeCliente and the 10th descontoItem.
	 */
	public ComandaItensFinalizaLV(String comCodigo, String codigoItem, String proSerCodigo, String comDatCadastro, String comValorTot, String valorItem, String valorUnit, String usuCadastro, String nomeCliente, String descontoItem, String quantidade, String comissao, String produto, String servico, String profissional, String tipoDesconto, String comissaoPadrao, String existePacote, String nomePacote, String ppdCodigo, String comissaoPrincipal, String encaixe, String venda, String proValor, String cortesia, String pagonline) {
		this.comCodigo = comCodigo;
		this.codigoItem = codigoItem;
		this.proSerCodigo = proSerCodigo;
		this.comDatCadastro = comDatCadastro;
		this.comValorTot = comValorTot;
		this.valorItem = valorItem;
		this.valorUnit = valorUnit;
		this.usuCadastro = usuCadastro;
		this.nomeCliente = nomeCliente;
		this.descontoItem = descontoItem;
		this.quantidade = quantidade;
		this.comissao = comissao;
		this.produto = produto;
		this.servico = servico;
		this.profissional = profissional;
		this.tipoDesconto = tipoDesconto;
		this.comissaoPadrao = comissaoPadrao;
		this.existePacote = existePacote;
		this.nomePacote = nomePacote;
		this.ppdCodigo = ppdCodigo;
		this.comissaoPrincipal = comissaoPrincipal;
		this.encaixe = encaixe;
		this.venda = venda;
		this.proValor = proValor;
		this.cortesia = cortesia;
		this.pagonline = pagonline;
	}

	public String getComCodigo() {
		return comCodigo;
	}

	public void setComCodigo(String comCodigo) {
		this.comCodigo = comCodigo;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getProSerCodigo() {
		return proSerCodigo;
	}

	public void setProSerCodigo(String proSerCodigo) {
		this.proSerCodigo = proSerCodigo;
	}

	public String getComDatCadastro() {
		return comDatCadastro;
	}

	public void setComDatCadastro(String comDatCadastro) {
		this.comDatCadastro = comDatCadastro;
	}

	public String getComValorTot() {
		return comValorTot;
	}

	public void setComValorTot(String comValorTot) {
		this.comValorTot = comValorTot;
	}

	public String getValorItem() {
		return valorItem;
	}

	/**
	 * Setters replace a single field and touch nothing else, so changing valorItem leaves
	 * comValorTot and valorUnit as they were.
	 */
	public void setValorItem(String valorItem) {
		this.valorItem = valorItem;
	}

	public String getValorUnit() {
		return valorUnit;
	}

	public void setValorUnit(String valorUnit) {
		this.valorUnit = valorUnit;
	}

	public String getUsuCadastro() {
		return usuCadastro;
	}

	public void setUsuCadastro(String usuCadastro) {
		this.usuCadastro = usuCadastro;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getDescontoItem() {
		return descontoItem;
	}

	public void setDescontoItem(String descontoItem) {
		this.descontoItem = descontoItem;
	}

	public String getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public String getComissao() {
		return comissao;
	}

	public void setComissao(String comissao) {
		this.comissao = comissao;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getServico() {
		return servico;
	}

	public void setServico(String servico) {
		this.servico = servico;
	}

	public String getProfissional() {
		return profissional;
	}

	public void setProfissional(String profissional) {
		this.profissional = profissional;
	}

	public String getTipoDesconto() {
		return tipoDesconto;
	}

	public void setTipoDesconto(String tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}

	public String getComissaoPadrao() {
		return comissaoPadrao;
	}

	public void setComissaoPadrao(String comissaoPadrao) {
		this.comissaoPadrao = comissaoPadrao;
	}

	public String getExistePacote() {
		return existePacote;
	}

	public void setExistePacote(String existePacote) {
		this.existePacote = existePacote;
	}

	public String getNomePacote() {
		return nomePacote;
	}

	public void setNomePacote(String nomePacote) {
		this.nomePacote = nomePacote;
	}

	public String getPpdCodigo() {
		return ppdCodigo;
	}

	public void setPpdCodigo(String ppdCodigo) {
		this.ppdCodigo = ppdCodigo;
	}

	public String getComissaoPrincipal() {
		return comissaoPrincipal;
	}

	public void setComissaoPrincipal(String comissaoPrincipal) {
		this.comissaoPrincipal = comissaoPrincipal;
	}

	public String getEncaixe() {
		return encaixe;
	}

	public void setEncaixe(String encaixe) {
		this.encaixe = encaixe;
	}

	public String getVenda() {
		return venda;
	}

	public void setVenda(String venda) {
		this.venda = venda;
	}

	public String getProValor() {
		return proValor;
	}

	public void setProValor(String proValor) {
		this.proValor = proValor;
	}

	public String getCortesia() {
		return cortesia;
	}

	public void setCortesia(String cortesia) {
		this.cortesia = cortesia;
	}

	public String getPagonline() {
		return pagonline;
	}

	public void setPagonline(String pagonline) {
		this.pagonline = pagonline;
	}
}
