/*
 * Recovers an account's email by phone number. The user types a mobile number into a field tied to
 * a country-code picker. On confirm, ProcessoEsqueceuEmail sends the number to the
 * buscaClienteCelularEmail endpoint and turns each returned row into an
 * EstabelecimentosEsqueceuEmailLV. On the UI thread it then shows a single-choice dialog of
 * company names. Picking one starts ProcessoEnviaSMS with that row, which calls enviaEmailSMS and
 * toasts the server's answer. Both tasks read edtCelular in onPreExecute and show a loading dialog
 * that onPostExecute closes.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hbb20.CountryCodePicker;
import com.startapp.belezaapp.domain.EstabelecimentosEsqueceuEmailLV;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsqueceuEmail extends AppCompatActivity {

    private RelativeLayout layout;
    private EditText edtCelular;
    /**
     * Holds the activity itself; it is handed to Funcoes, to the dialogs and to both tasks as
     * their context.
     */
    public Context contexto;
    private Funcoes funcoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueceu_email);
        contexto = this;
        funcoes = new Funcoes(contexto,this);
        edtCelular = (EditText)findViewById(R.id.edtCelularEsqueceu);
        layout = (RelativeLayout)findViewById(R.id.layout_esqueceu_email);
        LinearLayout btnConfirmalEsqueceu = (LinearLayout)findViewById(R.id.btnConfirmarEsqueceuEmail);
        // The connectivity check runs on every tap; when it fails only a toast is shown and no
        // request is made.
        btnConfirmalEsqueceu.setOnClickListener(view -> {
            if(funcoes.verificaConexao()){
                new ProcessoEsqueceuEmail(contexto).execute();
            }else{
                Toasty.error(contexto, getString(R.string.txt_verifique_internet)).show();
            }
        });
        CountryCodePicker ccp = (CountryCodePicker)findViewById(R.id.ccp);
        // Registering the field lets the picker work on the typed number, and Brazil is
        // preselected as its country.
        ccp.registerCarrierNumberEditText(edtCelular);
        ccp.setFlagSize(36);
        ccp.setCountryForNameCode("BR");
        Typeface typeface = Typeface.createFromAsset(contexto.getAssets(), Utils.FONT_APP_PATH_REGULAR);
        ccp.setTypeFace(typeface);

    }

    /**
     * Sends the SMS for the establishment the user picked; the chosen row arrives as params[0].
     */
    public class ProcessoEnviaSMS extends AsyncTask<EstabelecimentosEsqueceuEmailLV,String,Boolean>{
        private Context context;
        private MaterialDialog progress;
        private String celular;
        ProcessoEnviaSMS(Context context){
            this.context = context; }
        @Override
        protected void onPreExecute() {
            // The field is read on the UI thread before the background step. There it only gates
            // the request on being non-empty, while the number actually sent is the one stored in
            // the chosen row.
            celular = edtCelular.getText().toString();
            progress = UtilKt.showAlertLoading(context,
                    getString(R.string.txt_aguarde),
                    getString(R.string.enviando_sms),
                    null,null,false,null,
                    null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(EstabelecimentosEsqueceuEmailLV... params) {
            // a failure until the server's row says otherwise
            String val = "1";
            String result = getString(R.string.falha_enviar);
            if(celular.length() >0) {
                String url = Utils.API_APP + "enviaEmailSMS";
                url = url + "?api_key=" + Utils.API_KEY;
                // Only spaces are percent-encoded here; any other character in the phone or
                // message goes into the query as typed.
                url = url + "&celular=" + params[0].getCelular().replace(" ", "%20");
                url = url + "&mensagem=" + params[0].getMensagemSMS().replace(" ", "%20");
                url = url + "&pescodigocliente=" + params[0].getCodigoCliente();

                // The key is masked before logging, so the log line never carries it.
                Log.e("urlEnviaEmailSMS",url.replace("api_key=" + Utils.API_KEY, "api_key=***"));

                try {
                    String retorno = funcoes.restGet(url);
                    JSONObject json = new JSONObject(retorno);
                    JSONArray jsonArray;
                    try {
                        jsonArray = json.getJSONArray("result");
                        // Each row overwrites val and result, so the last row wins: with two rows,
                        // only the second row's erro and resultado are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectStatus = jsonArray.getJSONObject(i);
                            val = jsonObjectStatus.getString("erro");
                            result = jsonObjectStatus.getString("resultado");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Publishes exactly once, even when the field was empty or parsing failed; then the
            // failure defaults set above are shown as an error.
            publishProgress(val,result);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progress.dismiss();
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                // Only an erro of exactly "1" counts as failure. Any other value, null included,
                // shows the server's text as a success toast.
                if (values[0] != null && values[0].equals("1")) {
                    Toasty.error(context, values[1]).show();
                } else {
                    Toasty.success(context, values[1]).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Looks up every establishment record registered to the typed phone number and offers them for
     * selection.
     */
    public class ProcessoEsqueceuEmail extends AsyncTask<String,Object,Boolean> {

        private MaterialDialog progress;
        private Context context;
        private String celular;
        ProcessoEsqueceuEmail(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            celular = edtCelular.getText().toString();
            progress = UtilKt.showAlertLoading(context,
                    getString(R.string.txt_aguarde),
                    getString(R.string.txt_executando),
                    null,null,false,null,null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Filled in the same loop iteration, so index i of both lists describes the same row;
            // the selection dialog depends on this pairing.
            List<EstabelecimentosEsqueceuEmailLV> estabelecimentos = new ArrayList<>();
            List<String> nomesEstab = new ArrayList<>();
            String val = "1";
            String result = null;
            if(celular.length() >0) {

                try {
                    String url = Utils.API_APP + "buscaClienteCelularEmail";
                    url = url+"?api_key="+Utils.API_KEY;
                    url = url + "&celular=" + celular.replace(" ", "%20");
                    url = url + "&tipo=1";

                    Log.e("urlParametro",url.replace("api_key=" + Utils.API_KEY, "api_key=***"));

                    String retorno = funcoes.restGet(url);
                    JSONObject json = new JSONObject(retorno);
                    Log.e("retorno",json.toString());

                    JSONArray jsonArray;
                    try {
                        jsonArray = json.getJSONArray("result");
                        if (jsonArray.length() > 0) {
                            nomesEstab.clear();
                            // val is cleared, then set to "0" by each parsed row. One successful
                            // row is therefore enough to mark the lookup as found.
                            val = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectBuscaCliente = jsonArray.getJSONObject(i);

                                EstabelecimentosEsqueceuEmailLV itens =
                                        new EstabelecimentosEsqueceuEmailLV(
                                                jsonObjectBuscaCliente.getString("CodigoCliente"),
                                                jsonObjectBuscaCliente.getString("Cliente"),
                                                jsonObjectBuscaCliente.getString("Empresa"),
                                                jsonObjectBuscaCliente.getString("CodigoEmpresa"),
                                                jsonObjectBuscaCliente.getString("Email"),
                                                jsonObjectBuscaCliente.getString("Celular"),
                                                jsonObjectBuscaCliente.getString("Facebook"),
                                                jsonObjectBuscaCliente.getString("Apple"),
                                                jsonObjectBuscaCliente.getString("MensagemSMS"));

                                nomesEstab.add(jsonObjectBuscaCliente.getString("Empresa"));
                                val= "0";
                                estabelecimentos.add(itens);

                            }
                            result = "";

                        }else {
                            // An empty result array leaves val at "1" and shows the
                            // no-establishment message.
                            result = context.getResources().getString(R.string.nenhum_estabelecimento_telefone);
                        }
                    }catch (JSONException e){
                        // A parse failure partway through keeps any rows already added, with val
                        // "0". The dialog still offers those rows, and result becomes empty.
                        e.printStackTrace();
                        result = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response itself is not a JSON object.
                    result = getString(R.string.falha_consulta);
                }
            }else{
                result = getString(R.string.insira_email);
            }

            // Four values travel as Object varargs: flag, message, records and names, in the order
            // onProgressUpdate casts them.
            publishProgress(val,result,estabelecimentos,nomesEstab);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                progress.cancel();
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {

            String val = (String)values[0];
            String result = (String)values[1];
            // The casts hold because doInBackground always publishes two Strings and two
            // ArrayLists in this order.
            ArrayList<EstabelecimentosEsqueceuEmailLV> estab = (ArrayList<EstabelecimentosEsqueceuEmailLV>) values[2];
            ArrayList<String> nome = (ArrayList<String>)values[3];
            // The dialog needs both a "0" flag and at least one record. Otherwise the message is
            // toasted, and it may be empty, for example after a parse failure before any row.
            if(val.equals("0") && estab.size() > 0){
                MaterialDialog dialogEstab = UtilKt.showAlertItensSingle(context,null,
                        context.getResources().getString(R.string.selecione_estabelecimento),
                        nome,
                        true,
                        (dialog, selectedIndex, selectedValue) -> {
                            // selectedIndex indexes estab directly, because nome was built in the
                            // same order from the same rows.
                            new ProcessoEnviaSMS(context).execute(estab.get(selectedIndex));
                            return null;
                        });
                dialogEstab.show();
            }else {
                Log.e("val", result);
                Toasty.error(context, result).show();
            }

        }


    }
}
