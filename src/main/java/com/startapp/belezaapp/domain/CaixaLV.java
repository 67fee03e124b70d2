package com.startapp.belezaapp.domain;

/**
 * Cash-register movement row. entrada is "1" for money in; codigo is the movement
 * code (fcmcodigo) used to remove it.
 */
public class CaixaLV {
	private String codigo;
	private String descricao;
	private String valor;
	private String pagamento;
	private String entrada;

	public CaixaLV(String codigo, String descricao, String valor, String pagamento, String entrada) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.valor = valor;
		this.pagamento = pagamento;
		this.entrada = entrada;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValor() {
		return valor;
	}

	public String getPagamento() {
		return pagamento;
	}

	public String getEntrada() {
		return entrada;
	}
}
