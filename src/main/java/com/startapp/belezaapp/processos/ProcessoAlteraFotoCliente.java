/*
 * Background task that sends a client's image, id and pescodigo to the alteraCliente service and,
 * on success, stores the image locally. doInBackground URL-encodes each parameter, fetches the
 * JSON response and reads the erro flag from the alteraCliente array. It writes the image to the
 * imagemCliente preference only when that flag is "0".
 */
package com.startapp.belezaapp.processos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProcessoAlteraFotoCliente extends AsyncTask<String, String, Boolean> {
    private Context context;
    private Funcoes funcoes;

    public ProcessoAlteraFotoCliente(Context context) {
        this.context = context;
        funcoes = new Funcoes(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String imagem = params[0];
        String id = params[1];
        String pescodigo = params[2];

        JSONParser jParser = new JSONParser();

        String URL = "http://" + Utils.HOST_URL + "/Service.php?metodo=alteraCliente&imagem=" + encodeParam(imagem) + "&id=" + encodeParam(id) + "&pescodigo=" + encodeParam(pescodigo);

        JSONObject json = jParser.getJSONFromUrl(URL);

        // Stays "1" (failure) when the response is null, has no entries or fails to parse, so
        // nothing is saved.
        String erro = "1";

        if (json != null) {
            try {
                JSONArray jArray = json.getJSONArray("alteraCliente");
                Log.e("retorno Insere imagem", jArray.toString());
                // If several entries arrive, the last one's erro decides the outcome.
                for (int ix = 0; ix < jArray.length(); ix++) {
                    JSONObject jObject = jArray.getJSONObject(ix);
                    erro = jObject.getString("erro");
                    jObject.getString("resultado");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (erro.equals("0")) {
            funcoes.GravaPreferencias("imagemCliente", params[0]);
        }
        // The result is always null; callers learn of success only through the stored preference.
        return null;
    }

    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
