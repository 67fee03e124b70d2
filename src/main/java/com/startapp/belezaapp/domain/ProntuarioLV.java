package com.startapp.belezaapp.domain;

/**
 * Entry of a client's record: service, professional and start of the appointment.
 */
public class ProntuarioLV {
	private String serdescricao;
	private String profissional;
	private String agedatinicio;

	public ProntuarioLV(String serdescricao, String profissional, String agedatinicio) {
		this.serdescricao = serdescricao;
		this.profissional = profissional;
		this.agedatinicio = agedatinicio;
	}

	public String getSerdescricao() {
		return serdescricao;
	}

	public String getProfissional() {
		return profissional;
	}

	public String getAgedatinicio() {
		return agedatinicio;
	}
}
