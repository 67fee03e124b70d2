/*
 * Holds codigo, nome and dia plus two start/end pairs, pjoHoraIni1/pjoHoraFim1 and
 * pjoHoraIni2/pjoHoraFim2, all as unparsed strings exposed through plain getters and setters.
 */
package com.startapp.belezaapp.domain;

public class JornadaLV {
	private String codigo;
	private String nome;
	private String dia;
	private String pjoHoraIni1;
	private String pjoHoraIni2;
	private String pjoHoraFim1;
	private String pjoHoraFim2;

	/**
	 * Constructor order is ini1, ini2, fim1, fim2, so both starts come before both ends; a caller
	 * passing start1, end1, start2, end2 would store the first end as the second start. Nothing
	 * checks that a start precedes its end.
	 */
	public JornadaLV(String codigo, String nome, String dia, String pjoHoraIni1, String pjoHoraIni2, String pjoHoraFim1, String pjoHoraFim2) {
		this.codigo = codigo;
		this.nome = nome;
		this.dia = dia;
		this.pjoHoraIni1 = pjoHoraIni1;
		this.pjoHoraIni2 = pjoHoraIni2;
		this.pjoHoraFim1 = pjoHoraFim1;
		this.pjoHoraFim2 = pjoHoraFim2;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDia() {
		return dia;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}

	public String getPjoHoraIni1() {
		return pjoHoraIni1;
	}

	public void setPjoHoraIni1(String pjoHoraIni1) {
		this.pjoHoraIni1 = pjoHoraIni1;
	}

	public String getPjoHoraIni2() {
		return pjoHoraIni2;
	}

	public void setPjoHoraIni2(String pjoHoraIni2) {
		this.pjoHoraIni2 = pjoHoraIni2;
	}

	public String getPjoHoraFim1() {
		return pjoHoraFim1;
	}

	public void setPjoHoraFim1(String pjoHoraFim1) {
		this.pjoHoraFim1 = pjoHoraFim1;
	}

	public String getPjoHoraFim2() {
		return pjoHoraFim2;
	}

	public void setPjoHoraFim2(String pjoHoraFim2) {
		this.pjoHoraFim2 = pjoHoraFim2;
	}
}
