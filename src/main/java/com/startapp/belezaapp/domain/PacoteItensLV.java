package com.startapp.belezaapp.domain;

/**
 * Content line of a package, from buscaPacoteItens ("result": PTe_Codigo, Ser_Codigo,
 * Ser_Descricao, Pro_Codigo, Pro_Descricao, PTe_Quantidade, ValorDescricao, Pac_Vlr_Total, in the
 * constructor's order). An empty serdescricao marks a product line.
 */
public class PacoteItensLV {
	private String ptecodigo;
	private String sercodigo;
	private String serdescricao;
	private String procodigo;
	private String prodescricao;
	private String ptequantidade;
	private String ptevalor;
	private String ptevalortotal;

	public PacoteItensLV(String ptecodigo, String sercodigo, String serdescricao, String procodigo, String prodescricao,
			String ptequantidade, String ptevalor, String ptevalortotal) {
		this.ptecodigo = ptecodigo;
		this.sercodigo = sercodigo;
		this.serdescricao = serdescricao;
		this.procodigo = procodigo;
		this.prodescricao = prodescricao;
		this.ptequantidade = ptequantidade;
		this.ptevalor = ptevalor;
		this.ptevalortotal = ptevalortotal;
	}

	public String getSerdescricao() {
		return serdescricao;
	}

	public String getProdescricao() {
		return prodescricao;
	}

	public String getPtequantidade() {
		return ptequantidade;
	}

	/**
	 * The line's value as the server describes it (ValorDescricao).
	 */
	public String getPtevalor() {
		return ptevalor;
	}
}
