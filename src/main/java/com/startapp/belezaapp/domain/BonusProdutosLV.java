/*
 * Plain holder of five strings for a bonus product, servico, urlFigura, tipo, pontos and codigo,
 * none parsed or validated.
 */
package com.startapp.belezaapp.domain;

public class BonusProdutosLV {
	private String servico;
	private String urlFigura;
	private String tipo;
	private String pontos;
	private String codigo;

	/**
	 * Argument order differs from field order: urlFigura comes first and servico second, then
	 * pontos, tipo and codigo; since all are String, a swapped call compiles and silently stores
	 * values in the wrong fields.
	 */
	public BonusProdutosLV(String urlFigura, String servico, String pontos, String tipo, String codigo) {
		super();
		this.servico = servico;
		this.urlFigura = urlFigura;
		this.tipo = tipo;
		this.pontos = pontos;
		this.codigo = codigo;
	}

	public String getServico() {
		return servico;
	}

	public void setServico(String servico) {
		this.servico = servico;
	}

	public String getUrlFigura() {
		return urlFigura;
	}

	public void setUrlFigura(String urlFigura) {
		this.urlFigura = urlFigura;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getPontos() {
		return pontos;
	}

	public void setPontos(String pontos) {
		this.pontos = pontos;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}
