/*
 * Carries one bought package as six strings to PacoteDetalhes. It is filled through the
 * no-argument constructor and the setters, and fields left unset travel as null. writeToParcel and
 * the Parcel constructor both follow the order codigo, datacadastro, dataexp, descricao, qtdusada,
 * qtdsessao. That order must stay the same on both sides, or values land in the wrong fields.
 */
package com.startapp.belezaapp.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bought package, carried to PacoteDetalhes as the "parcelable" extra; PacoteItens fills it from
 * inserePacotePessoa (ppacodigo, ppadatacompra, Expiracao, ppaqtdsessao). MeusPacotesLV is the
 * same values as a list row.
 */
public class PacoteItemParcelable implements Parcelable {
	private String codigo;
	private String datacadastro;
	private String dataexp;
	private String descricao;
	private String qtdusada;
	private String qtdsessao;

	public PacoteItemParcelable() {}

	/**
	 * Reads in the write order. With six String fields, a swapped pair would compile and run but
	 * put values in the wrong fields.
	 */
	protected PacoteItemParcelable(Parcel in) {
		codigo = in.readString();
		datacadastro = in.readString();
		dataexp = in.readString();
		descricao = in.readString();
		qtdusada = in.readString();
		qtdsessao = in.readString();
	}

	/**
	 * Android needs this exact name to recreate the object from the extra.
	 */
	public static final Creator<PacoteItemParcelable> CREATOR = new Creator<PacoteItemParcelable>() {
		@Override
		public PacoteItemParcelable createFromParcel(Parcel in) {
			return new PacoteItemParcelable(in);
		}

		@Override
		public PacoteItemParcelable[] newArray(int size) {
			return new PacoteItemParcelable[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigo);
		dest.writeString(datacadastro);
		dest.writeString(dataexp);
		dest.writeString(descricao);
		dest.writeString(qtdusada);
		dest.writeString(qtdsessao);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDatacadastro() {
		return datacadastro;
	}

	public void setDatacadastro(String datacadastro) {
		this.datacadastro = datacadastro;
	}

	public String getDataexp() {
		return dataexp;
	}

	public void setDataexp(String dataexp) {
		this.dataexp = dataexp;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getQtdusada() {
		return qtdusada;
	}

	public void setQtdusada(String qtdusada) {
		this.qtdusada = qtdusada;
	}

	public String getQtdsessao() {
		return qtdsessao;
	}

	public void setQtdsessao(String qtdsessao) {
		this.qtdsessao = qtdsessao;
	}
}
