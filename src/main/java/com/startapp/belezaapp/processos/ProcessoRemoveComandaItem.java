/*
 * Background task that removes a comanda item through the removeComandaItens service and shows the
 * server's message as a toast. doInBackground encodes the item code, a reason and the stored user
 * id, then reads erro and resultado from the result array. It hands both values to
 * onProgressUpdate through publishProgress, so the toast is built on the UI thread.
 */
package com.startapp.belezaapp.processos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProcessoRemoveComandaItem extends AsyncTask<String, String, Boolean> {
    private MaterialDialog progress;
    private Context context;
    private Funcoes funcoes;

    public ProcessoRemoveComandaItem(Context context) {
        this.context = context;
        funcoes = new Funcoes(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Defaults used when the response has no result entries or fails to parse
        String erro = "1";
        // For example, a response with an empty result array leaves erro "1" and retorno "", so an
        // empty toast is shown.
        String retorno = "";

        String citcodigo = encodeParam(params[0]);
        String motivo = encodeParam(params[1]);
        // The user id is read from the id preference and encoded like the other values.
        String id = encodeParam(funcoes.RecuperaPreferencias("id"));

        String URL = "http://" + Utils.HOST_URL + "/Service.php?metodo=removeComandaItens&citcodigo=" + citcodigo + "&motivo=" + motivo + "&id=" + id;
        Log.e("Url Remove ComandaItem", URL);

        JSONParser jParser = new JSONParser();
        JSONObject json = jParser.getJSONFromUrl(URL);

        if (json != null) {
            try {
                JSONArray jArray = json.getJSONArray("result");
                // The last entry wins when the array holds more than one.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    erro = jObject.getString("erro");
                    retorno = jObject.getString("resultado");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only a null response gets the localized failure text; a parse error keeps whatever
            // retorno already held.
            retorno = context.getString(R.string.falha_excluir_item);
        }
        // Toasts can't be created on the background thread, so the values travel through
        // publishProgress to the main thread.
        this.publishProgress(erro, retorno);

        return true;
    }

    @Override
    protected void onProgressUpdate(String... result) {
        // Both branches show result[1] as a long toast; only the success path catches exceptions
        // from it.
        if (result[0].equals("0")) {
            try {
                Toast toast = Toast.makeText(context, result[1], Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(context, result[1], Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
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
