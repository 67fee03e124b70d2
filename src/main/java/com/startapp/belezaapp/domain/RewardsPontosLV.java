package com.startapp.belezaapp.domain;

/**
 * Points ledger row: a BonusItemLV (servico = descricao, horaExp = dataExpiracao, pontos) with the
 * date the points were generated. pontos is "" or a signed integer; an empty dataExpiracao hides
 * the expiry line.
 */
public class RewardsPontosLV extends BonusItemLV {
	private String dataGeracao;

	public RewardsPontosLV(String descricao, String dataGeracao, String dataExpiracao, String pontos) {
		super(0, descricao, dataExpiracao, pontos);
		this.dataGeracao = dataGeracao;
	}

	public String getDescricao() {
		return getServico();
	}

	public String getDataGeracao() {
		return dataGeracao;
	}

	public String getDataExpiracao() {
		return getHoraExp();
	}
}
