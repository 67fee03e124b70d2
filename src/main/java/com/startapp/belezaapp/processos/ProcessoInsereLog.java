/*
 * Background task that posts a log entry to the insereLog service, combining a description, a log
 * type code and the user id held in preferences.
 */
package com.startapp.belezaapp.processos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProcessoInsereLog extends AsyncTask<String, String, Boolean> {
    private Context context;
    private Funcoes funcoes;

    public ProcessoInsereLog(Context context) {
        this.context = context;
        funcoes = new Funcoes(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String descricao = encodeParam(params[0]);
        // The type code falls back to "1" when params[1] is null; callers must still pass at least
        // two parameters.
        String tlocodigo = "1";

        if (params[1] != null) {
            tlocodigo = params[1];
        }

        String id = funcoes.RecuperaPreferencias("id");

        JSONParser jParser = new JSONParser();
        // descricao was encoded above, and tlocodigo and id are encoded here, so no value is
        // encoded twice.
        String URL = "http://" + Utils.HOST_URL + "/Service.php?metodo=insereLog&tlocodigo=" + encodeParam(tlocodigo) + "&id=" + encodeParam(id) + "&descricao=" + descricao;

        Log.e("Url Log", URL);

        jParser.getJSONFromUrl(URL);

        // Always returns true; the service reply is not read.
        return true;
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
