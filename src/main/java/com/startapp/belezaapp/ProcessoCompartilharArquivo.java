package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProcessoCompartilharArquivo extends AsyncTask<Bitmap, String, Boolean> {

	private Context context;
	private Funcoes funcoes;
	/**
	 * Empty unless the two-argument constructor is used, so the one-argument form shares the image
	 * with blank text.
	 */
	private String textShare 		= "";
	private MaterialDialog progress;

	public ProcessoCompartilharArquivo(Context context){
		this.context	= context;
		funcoes 		= new Funcoes(context);
	}

	public ProcessoCompartilharArquivo(Context context, String textShare){
		this.context	= context;
		funcoes 		= new Funcoes(context);

		this.textShare 	= textShare;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Bitmap... params) {


		Bitmap bitmap = params[0];

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		// NEW_TASK is set because the intent is started through a plain Context, which may not be
		// an activity.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			share.putExtra(Intent.EXTRA_STREAM, funcoes.saveImageExternal2(bitmap));
		} else {
			share.putExtra(Intent.EXTRA_STREAM, funcoes.getLocalBitmapUri(bitmap));
		}
		share.putExtra(Intent.EXTRA_TEXT, textShare);

		share.setType("image/*");

		context.startActivity(Intent.createChooser(share, "Compartilhar com"));

		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {

	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
