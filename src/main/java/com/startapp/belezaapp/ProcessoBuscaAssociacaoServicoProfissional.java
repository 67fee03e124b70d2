/*
 * Runs one service request off the UI thread. For each returned row whose erro field is not "0",
 * it pushes that row's resultado text to the UI thread, where the text is shown as an error toast.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the professional performs the service (args service code, professional code,
 * session id) and warns on the activity when not.
 */
public class ProcessoBuscaAssociacaoServicoProfissional extends AsyncTask<String, String, Boolean> {
    /**
     * Held only to show the toasts; a null value means no toast is shown.
     */
    private Activity activity;

    public ProcessoBuscaAssociacaoServicoProfissional(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaAssociacaoServicoProfissional&servico=" + params[0]
                + "&profissional=" + params[1] + "&id=" + params[2];
        Log.e("url associacao", url);

        JSONObject json = new JSONParser().getJSONFromUrl(url);
        if (json != null) {
            try {
                JSONArray result = json.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject c = result.getJSONObject(i);
                    // Several failing rows produce one toast each.
                    if (!c.getString("erro").equals("0")) {
                        publishProgress(c.getString("resultado"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The returned value is the same whatever the response was.
        return true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // No toast is shown once the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            Toasty.error(activity, values[0], Toast.LENGTH_LONG).show();
        }
    }
}
