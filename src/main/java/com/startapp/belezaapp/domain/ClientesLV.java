package com.startapp.belezaapp.domain;

/**
 * Client of the salon, from buscaClientes_v3 ("result": Pes_Nome, Paf_Imagem, Paf_Email,
 * Total_Pontos, Pes_Codigo, Paf_Celular, Paf_Telefone, PAF_Dat_Nascimento, Paf_Observacao, Paf_Cpf,
 * DDI, in the constructor's order). An empty urlFigura means no picture.
 */
public class ClientesLV {
	private String nome;
	private String urlFigura;
	private String email;
	private String pontos;
	private String codigo;
	private String celular;
	private String telefone;
	private String nascimento;
	private String obs;
	private String cpf;
	private String ddi;

	public ClientesLV(String nome, String urlFigura, String email, String pontos, String codigo, String celular,
			String telefone, String nascimento, String obs, String cpf, String ddi) {
		this.nome = nome;
		this.urlFigura = urlFigura;
		this.email = email;
		this.pontos = pontos;
		this.codigo = codigo;
		this.celular = celular;
		this.telefone = telefone;
		this.nascimento = nascimento;
		this.obs = obs;
		this.cpf = cpf;
		this.ddi = ddi;
	}

	public String getNome() {
		return nome;
	}

	public String getUrlFigura() {
		return urlFigura;
	}

	public String getEmail() {
		return email;
	}

	public String getPontos() {
		return pontos;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getCelular() {
		return celular;
	}

	public String getNascimento() {
		return nascimento;
	}

	public String getDdi() {
		return ddi;
	}
}
