/*
 * Holds one bonus entry: an int resource id for the icon plus servico, horaExp and pontos as
 * strings, stored as given with no parsing or checks.
 */
package com.startapp.belezaapp.domain;

public class BonusItemLV {
	private int iconeRid;
	private String servico;
	private String horaExp;
	private String pontos;

	/**
	 * Leaves all three strings null and iconeRid at 0 until the setters fill them.
	 */
	public BonusItemLV() {}

	public BonusItemLV(int icone,String servico, String horaExp, String pontos) {
		super();
		this.setServico(servico);
		this.setIconeRid(icone);
		this.horaExp = horaExp;
		this.pontos = pontos;
	}

	public String getServico() {
		return servico;
	}

	public void setServico(String servico) {
		this.servico = servico;
	}

	public int getIconeRid() {
		return iconeRid;
	}

	public void setIconeRid(int iconeRid) {
		this.iconeRid = iconeRid;
	}

	public String getHoraExp() {
		return horaExp;
	}

	public void setHoraExp(String horaExp) {
		this.horaExp = horaExp;
	}

	public String getPontos() {
		return pontos;
	}

	public void setPontos(String pontos) {
		this.pontos = pontos;
	}
}
