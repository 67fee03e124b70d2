/*
 * Holds one history entry as seven strings, servico, status, dataini, profisional, pagamento,
 * pontos and valor, stored exactly as given with no parsing or checks.
 */
package com.startapp.belezaapp.domain;

public class HistoricoLV {
	private String servico;
	private String status;
	private String dataini;
	private String profisional;
	private String pagamento;
	private String pontos;
	private String valor;

	/**
	 * Leaves every field null, so a caller using this form must fill fields through the setters or
	 * handle null on read.
	 */
	public HistoricoLV() {}

	/**
	 * Arguments map to fields in declaration order; all are String, so swapped arguments compile
	 * without error, e.g. passing valor before pontos would store each value in the other's field.
	 */
	public HistoricoLV(String servico, String status, String dataini, String profisional, String pagamento, String pontos, String valor) {
		super();
		this.servico = servico;
		this.status = status;
		this.dataini = dataini;
		this.profisional = profisional;
		this.pagamento = pagamento;
		this.pontos = pontos;
		this.valor = valor;
	}

	public String getServico() {
		return servico;
	}

	public void setServico(String servico) {
		this.servico = servico;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDataini() {
		return dataini;
	}

	public void setDataini(String dataini) {
		this.dataini = dataini;
	}

	public String getProfisional() {
		return profisional;
	}

	public void setProfisional(String profisional) {
		this.profisional = profisional;
	}

	public String getPagamento() {
		return pagamento;
	}

	public void setPagamento(String pagamento) {
		this.pagamento = pagamento;
	}

	public String getPontos() {
		return pontos;
	}

	public void setPontos(String pontos) {
		this.pontos = pontos;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
