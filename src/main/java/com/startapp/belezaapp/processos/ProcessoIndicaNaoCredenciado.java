/*
 * Background task that reports a company indication to the insereSolicitacaoNovoCadastroIndicacao
 * service, encoding its four positional parameters into the query string.
 */
package com.startapp.belezaapp.processos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProcessoIndicaNaoCredenciado extends AsyncTask<String, String, Boolean> {
    private Context context;

    public ProcessoIndicaNaoCredenciado(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String pescodigoEmpresa = encodeParam(params[0]);
        String emailEmpresa = encodeParam(params[1]);
        String nomeEmpresa = encodeParam(params[2]);
        String siscodigo = encodeParam(params[3]);

        JSONParser jParser = new JSONParser();
        String URL = "http://" + Utils.HOST_URL + "/Service.php?metodo=insereSolicitacaoNovoCadastroIndicacao&pescodigoempresa=" + pescodigoEmpresa + "&emailempresa=" + emailEmpresa + "&nomeempresa=" + nomeEmpresa + "&siscodigo=" + siscodigo;

        Log.e("Url Log", "insereSolicitacaoNovoCadastroIndicacao: " + URL);

        // The response is not inspected; the task returns true whatever the server replies.
        jParser.getJSONFromUrl(URL);

        return true;
    }

    /**
     * Encodes as UTF-8 form data, then swaps "+" for "%20" so spaces become percent escapes; for
     * example, "Ana Lu" becomes "Ana%20Lu". A null input yields null, which string concatenation
     * writes as the text null.
     */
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
