/*
 * Carries one package on sale, as five strings, from the available-packages list to the next
 * screen. Values are set only through the constructor and read back through getters. writeToParcel
 * and the Parcel constructor use the same order: codigo, descricao, pagonline, qtd_max_parcelas,
 * valor_total. That order must stay matched on both sides when a field is added.
 */
package com.startapp.belezaapp.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package for sale, carried to PacoteItens as the "parcelable" extra. pagonline "1" allows
 * buying online; qtd_max_parcelas is an integer string; valor_total is the currency label
 * (R.string.txtDinheiro) followed by the amount with a decimal comma.
 */
public class PacoteDisponivelParcelable implements Parcelable {
	private String codigo;
	private String descricao;
	private String pagonline;
	private String qtd_max_parcelas;
	private String valor_total;

	public PacoteDisponivelParcelable(String codigo, String descricao, String pagonline, String qtd_max_parcelas, String valor_total) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.pagonline = pagonline;
		this.qtd_max_parcelas = qtd_max_parcelas;
		this.valor_total = valor_total;
	}

	/**
	 * Must read in writeToParcel's order. All five fields are strings, so a mismatch would
	 * silently swap values instead of failing.
	 */
	protected PacoteDisponivelParcelable(Parcel in) {
		codigo = in.readString();
		descricao = in.readString();
		pagonline = in.readString();
		qtd_max_parcelas = in.readString();
		valor_total = in.readString();
	}

	/**
	 * Android looks up this field by name to rebuild the object from the Intent extra.
	 */
	public static final Creator<PacoteDisponivelParcelable> CREATOR = new Creator<PacoteDisponivelParcelable>() {
		@Override
		public PacoteDisponivelParcelable createFromParcel(Parcel in) {
			return new PacoteDisponivelParcelable(in);
		}

		@Override
		public PacoteDisponivelParcelable[] newArray(int size) {
			return new PacoteDisponivelParcelable[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigo);
		dest.writeString(descricao);
		dest.writeString(pagonline);
		dest.writeString(qtd_max_parcelas);
		dest.writeString(valor_total);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getPagonline() {
		return pagonline;
	}

	public String getQtd_max_parcelas() {
		return qtd_max_parcelas;
	}

	public String getValor_total() {
		return valor_total;
	}
}
