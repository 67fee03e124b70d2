/*
 * Logs the user out on the server and clears the local session. doInBackground sends
 * atualizaUsuarioConectado with conectado=0, the user id and the push token, then publishes the
 * outcome flag and message. onProgressUpdate clears local data on the UI thread only when the flag
 * is "0", and otherwise shows an error toast. When there is no id or token, or the user is a new
 * registration, the server call is skipped and local data is cleared straight away.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessoLogout extends AsyncTask<String, String, Boolean> {
    private MaterialDialog progress;
    private Context context;
    private Funcoes funcoes;

    public ProcessoLogout(Context lContext) {
        this.context = lContext;
        funcoes = new Funcoes(context);
    }

    @Override
    protected void onPreExecute() {
        progress = UtilKt.showAlertLoading(
                context,
                context.getResources().getString(R.string.txt_aguarde),
                context.getResources().getString(R.string.realizando_logout),
                null,
                null,
                false,
                null,
                null
        );

        progress.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        JSONObject recebe;
        JSONArray retorno;


        String sucesso = "1", enviado = "0";

        // An empty id, an empty token or isNewRegister "1" counts as nothing to tell the server,
        // so logout goes ahead locally with flag "0".
        if(
            funcoes.RecuperaPreferencias("id").equals(
                ""
            ) || funcoes.RecuperaPreferencias("tokenGCM").equals(
                ""
            ) || funcoes.RecuperaPreferencias("isNewRegister").equals("1")
        ){
            sucesso = "0";
        }else {
            String url_server = Utils.HOST_URL_SSL +
                    "/Service.php?metodo=atualizaUsuarioConectado" +
                    "&conectado=0" +
                    "&id=" + funcoes.RecuperaPreferencias("id") +
                    "&devicetoken=" + funcoes.RecuperaPreferencias("tokenGCM");

            Log.e("url logout", url_server);

            recebe = new JSONParser().getJSONFromUrl(url_server);
            if (recebe != null) {
                // Both are nulled before parsing. An empty result array or a JSONException leaves
                // sucesso null, which onProgressUpdate treats as failure.
                sucesso = null;
                enviado = null;
                try {
                    retorno = recebe.getJSONArray("result");

                    for (int i = 0; i < retorno.length(); i++) {
                        JSONObject lista = retorno.getJSONObject(i);
                        sucesso = lista.getString("erro");
                        enviado = lista.getString("resultado");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no reply, sucesso stays "1", so local data is kept and the error toast is
                // shown.
                enviado = context.getString(R.string.falha_logout);
            }
        }
        //Chama o onProgressUpdate

        publishProgress(sucesso, enviado);
        // The result is always true, and onPostExecute ignores it.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            progress.cancel();
        } catch(Exception ex) {
            ex.printStackTrace();
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... progresso) {
        // Writing "0".equals handles a null flag without throwing.
        if ("0".equals(progresso[0])) {
            try{
                funcoes.limpaDicionarioLogout();
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            Toasty.error(context, context.getString(R.string.falha_logout), Toast.LENGTH_LONG).show();
        }
    }
}
