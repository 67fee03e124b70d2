package com.startapp.belezaapp.domain;

/**
 * Commission on a comanda: the same date, description and value as a ValeItemLV.
 */
public class ComissaoComandaItemLV extends ValeItemLV {

	public ComissaoComandaItemLV(String data, String descricao, String valor) {
		super(data, descricao, valor);
	}
}
