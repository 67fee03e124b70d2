package com.startapp.belezaapp;

import android.content.Context;

import java.io.InputStream;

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
        
		// try parse the string to a JSON object
		try {
			jObj = new JSONObject(resposta);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}
	
	public String getTextFromUrl(String url) {
		Funcoes f;
        Context ctx = AppBeleza.getContext();
        f = new Funcoes(ctx);
        
		// return json string
		return f.restGet(url);
	}
	
}
