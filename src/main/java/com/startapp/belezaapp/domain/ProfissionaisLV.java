/*
 * Holds a professional's name, email and phone as immutable strings, set in the constructor and
 * read through getters.
 */
package com.startapp.belezaapp.domain;

/**
 * Professional of the establishment.
 */
public class ProfissionaisLV {
	private String nome;
	private String email;
	private String telefone;

	public ProfissionaisLV(String nome, String email, String telefone) {
		this.nome = nome;
		this.email = email;
		this.telefone = telefone;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getTelefone() {
		return telefone;
	}
}
