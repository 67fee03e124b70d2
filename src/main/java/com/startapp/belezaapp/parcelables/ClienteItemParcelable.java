/*
 * Holds one client's seven string fields so they can travel between activities in an Intent. The
 * sender fills it through the public no-argument constructor and the setters. CREATOR rebuilds it
 * on the receiving side through the Parcel constructor. writeToParcel and that constructor use one
 * fixed field order, and the two must stay in step. A Parcel has no field names, so changing the
 * order on one side alone would shift every later value.
 */
package com.startapp.belezaapp.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client of the list, carried to AlteraCliente as the "clienteParcelable" extra.
 */
public class ClienteItemParcelable implements Parcelable {
	private String codigo;
	private String nome;
	private String email;
	private String ddi;
	private String celular;
	private String datanascimento;
	private String urlImagem;

	public ClienteItemParcelable() {}

	/**
	 * The reads must follow writeToParcel's order exactly. readString gives back null for a field
	 * that was written as null.
	 */
	protected ClienteItemParcelable(Parcel in) {
		codigo = in.readString();
		nome = in.readString();
		email = in.readString();
		ddi = in.readString();
		celular = in.readString();
		datanascimento = in.readString();
		urlImagem = in.readString();
	}

	/**
	 * Android finds this static field by the name CREATOR when unparcelling, so renaming it breaks
	 * reading the extra.
	 */
	public static final Creator<ClienteItemParcelable> CREATOR = new Creator<ClienteItemParcelable>() {
		@Override
		public ClienteItemParcelable createFromParcel(Parcel in) {
			return new ClienteItemParcelable(in);
		}

		@Override
		public ClienteItemParcelable[] newArray(int size) {
			return new ClienteItemParcelable[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigo);
		dest.writeString(nome);
		dest.writeString(email);
		dest.writeString(ddi);
		dest.writeString(celular);
		dest.writeString(datanascimento);
		dest.writeString(urlImagem);
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the contents are file descriptors.
		return 0;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDdi(String ddi) {
		this.ddi = ddi;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setDatanascimento(String datanascimento) {
		this.datanascimento = datanascimento;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getDdi() {
		return ddi;
	}

	public String getCelular() {
		return celular;
	}

	public String getDatanascimento() {
		return datanascimento;
	}

	public String getUrlImagem() {
		return urlImagem;
	}
}
