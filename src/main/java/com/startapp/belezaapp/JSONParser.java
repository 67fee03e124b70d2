package com.startapp.belezaapp;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	
	public JSONParser() {

	}

	public JSONObject getJSONFromUrl(String url) {
		Funcoes f;
        Context ctx = AppBeleza.getContext();
        f = new Funcoes(ctx);

        String resposta = f.restGet(url);
        JSONObject jObj = null;

		// try parse the string to a JSON object; null when it isn't one
		try {
			jObj = new JSONObject(resposta);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/** As getJSONFromUrl, with the parameters in corpo ("a=1&b=2", encoded) sent as a POST body, out of the URL. */
	public JSONObject getJSONFromUrl(String url, String corpo) {
		try {
			return new JSONObject(new Funcoes(AppBeleza.getContext()).restPost(url, corpo));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** One row of an answer's "result" array as a list item. */
	public interface Linha<T> {
		T item(JSONObject c) throws JSONException;
	}

	/**
	 * The rows of the "result" array that url answers, as items; rows with "erro" are left out, and
	 * a failed request or a malformed answer ends the list where it stands.
	 */
	public <T> ArrayList<T> getLinhas(String url, Linha<T> linha) {
		ArrayList<T> lista = new ArrayList<>();
		JSONObject json = getJSONFromUrl(url);
		if (json != null) {
			try {
				JSONArray result = json.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					JSONObject c = result.getJSONObject(i);
					if (!c.has("erro")) {
						lista.add(linha.item(c));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lista;
	}

	public String getTextFromUrl(String url) {
		Funcoes f;
        Context ctx = AppBeleza.getContext();
        f = new Funcoes(ctx);
        
		// return json string
		return f.restGet(url);
	}
	
}
