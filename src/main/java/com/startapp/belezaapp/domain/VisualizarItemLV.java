/*
 * Holds one entry shown by VisualizarAdapter: horaIni, servico, profissional, sertempo and
 * serimagem feed its row views and image tap, while iconeRid, agendamento, codprofissional,
 * servalor and imagem are not read by that adapter. Values are kept as given with no parsing, and
 * every field has a getter and setter.
 */
package com.startapp.belezaapp.domain;

public class VisualizarItemLV {
	private int iconeRid;
	private String horaIni;
	private String servico;
	private String profissional;
	private int agendamento;
	private int codprofissional;
	private String servalor;
	private String imagem;
	private String serimagem;
	private String sertempo;
	
	/**
	 * Leaves the strings null and the ints 0; VisualizarAdapter calls equals on getSerimagem(), so
	 * any item it binds must have serimagem set, even if only to the empty string.
	 */
	public VisualizarItemLV() {
		
	}

	public VisualizarItemLV(int iconeRid, String horaIni, String servico, String profissional, int agendamento, 
			int codprofissional, String servalor, String imagem, String serimagem, String sertempo) {
		super();
		this.iconeRid = iconeRid;
		this.horaIni = horaIni;
		this.servico = servico;
		this.profissional = profissional;
		this.agendamento = agendamento;
		this.codprofissional = codprofissional;
		this.servalor = servalor;
		this.imagem = imagem;
		this.serimagem = serimagem;
		this.sertempo = sertempo;
	}

	public int getIconeRid() {
		return iconeRid;
	}

	public void setIconeRid(int iconeRid) {
		this.iconeRid = iconeRid;
	}

	public String getHoraIni() {
		return horaIni;
	}

	public void setHoraIni(String horaIni) {
		this.horaIni = horaIni;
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

	public int getAgendamento() {
		return agendamento;
	}

	public void setAgendamento(int agendamento) {
		this.agendamento = agendamento;
	}

	/**
	 * The accessors are named CodProfissional although the field is codprofissional, so a search
	 * for the field's exact name will not find these methods.
	 */
	public int getCodProfissional() {
		return codprofissional;
	}

	public void setCodProfissional(int codprofissional) {
		this.codprofissional = codprofissional;
	}


	public String getServalor() { return servalor; }

	public void setServalor(String servalor) { this.servalor = servalor; }

	public String getImagem() { return imagem; }

	public void setImagem(String imagem) { this.imagem = imagem; }

	public String getSerimagem() { return serimagem; }

	public void setSerimagem(String serimagem) { this.serimagem = serimagem; }

	public String getSertempo() { return sertempo; }

	public void setSertempo(String sertempo) { this.sertempo = sertempo; }
}
