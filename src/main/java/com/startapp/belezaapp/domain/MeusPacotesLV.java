package com.startapp.belezaapp.domain;

import com.startapp.belezaapp.parcelables.PacoteItemParcelable;

/**
 * Package bought by the user: the same values as the PacoteItemParcelable that PacoteDetalhes
 * receives. qtdusada and qtdsessao are integer strings, qtdsessao not "0".
 */
public class MeusPacotesLV extends PacoteItemParcelable {

	public String getDataCadastro() {
		return getDatacadastro();
	}
}
