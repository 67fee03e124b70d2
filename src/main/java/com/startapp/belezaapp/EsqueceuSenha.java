/*
 * Recovers a password by email. On confirm, if the connection check passes, ProcessoEsqueceuSenha
 * queries buscaEsqueceuSenha_v2 with the typed email and gathers each row's erro and resultado
 * into two parallel lists. With more than one row, a dialog lists the resultado values, and
 * choosing one runs ProcessoEnviaEmail with it as the login for buscaEsqueceuSenhaLogin_v2. With
 * exactly one row, the outcome is toasted directly. A separate link opens EsqueceuEmail for users
 * who don't remember their email.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsqueceuSenha extends AppCompatActivity {

    private EditText edtEmail;
    public Context contexto;
    private Funcoes funcoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueceu_senha);
        contexto = this;
        funcoes = new Funcoes(contexto,this);
        edtEmail = (EditText)findViewById(R.id.edtEmailEsqueceu);
        LinearLayout btnConfirmalEsqueceu = (LinearLayout)findViewById(R.id.btnConfirmarEsqueceuSenha);
        // No request starts without a passing connectivity check; the user only sees a toast.
        btnConfirmalEsqueceu.setOnClickListener(view -> {
            if(funcoes.verificaConexao()){
                new ProcessoEsqueceuSenha(contexto).execute();
            }else {
                Toasty.error(contexto, getString(R.string.txt_verifique_internet)).show();
            }
        });

        TextView txtNaoLembraEmail = (TextView)findViewById(R.id.txtNaoLembraEmail);
        // Hands off to the phone-number flow in EsqueceuEmail.
        txtNaoLembraEmail.setOnClickListener(view -> {

            Intent i = new Intent();
            i.setClass(contexto,EsqueceuEmail.class);
            startActivity(i);

        });

    }

    /**
     * Delegates to onBackPressed, so it behaves like the system back action.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Requests the password email for one login chosen from the lookup; params[0] must hold that
     * login.
     */
    public class ProcessoEnviaEmail extends AsyncTask<String,String,Boolean> {
        private Context context;
        private MaterialDialog progress;
        private String email;
        public ProcessoEnviaEmail(Context context){
            this.context = context; }
        @Override
        protected void onPreExecute() {
            email = edtEmail.getText().toString();
            progress = UtilKt.showAlertLoading(context,
                    getString(R.string.txt_aguarde),
                    getString(R.string.enviando_email),
                    null,null,false,null,
                    null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // a failure until the server's row says otherwise
            String result = getString(R.string.falha_enviar);
            String val = "1";
            if(email.length() >0) {
                JSONParser jsonParser = new JSONParser();
                String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEsqueceuSenhaLogin_v2&email=" + email.trim().replace(" ", "") +
                        "&login=" + params[0].replace(" ", "%20");
                JSONObject json = jsonParser.getJSONFromUrl(url.replace(" ", "%20"));
                // A null response leaves the failure defaults, so the user sees falha_enviar as an
                // error.
                if (json != null) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = json.getJSONArray("buscaEsqueceuSenhaLogin_v2");
                        // As with the SMS request, each row overwrites val and result, and the
                        // last row decides the outcome.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            val = jsonObject.getString("erro");
                            result = jsonObject.getString("resultado");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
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
                if (values[0] != null && values[0].equals("1")) {
                    Toasty.error(context, values[1]).show();
                } else {
                    // On success the server's resultado is ignored and the fixed senha_enviada
                    // text is shown.
                    Toasty.success(context, context.getResources().getString(R.string.senha_enviada)).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Looks up the logins tied to an email; what it publishes decides between a choice dialog and
     * a direct toast.
     */
    public class ProcessoEsqueceuSenha extends AsyncTask<String,List<String>,Boolean> {

        private MaterialDialog progress;
        private Context context;
        private String email;
        public ProcessoEsqueceuSenha(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            email = edtEmail.getText().toString();
            progress = UtilKt.showAlertLoading(context,
                    getString(R.string.txt_aguarde),
                    getString(R.string.txt_executando),
                    null,null,false,null,
                    null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // One entry per returned row, index-aligned: val.get(i) is the erro for result.get(i).
            List<String> val = new ArrayList<>();
            List<String> result = new ArrayList<>();
            if(email.length() >0) {
                JSONParser jsonParser = new JSONParser();
                String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEsqueceuSenha_v2&email="+email.trim().replace(" ","");
                Log.e("URL SENHA",url);
                JSONObject json = jsonParser.getJSONFromUrl(url);
                if (json != null) {
                    Log.e("retorno",json.toString());
                    try {
                        JSONArray jsonArray = json.getJSONArray("buscaEsqueceuSenha_v2");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String erro = jsonObject.getString("erro");
                            String resultado = jsonObject.getString("resultado");
                            val.add(erro);
                            result.add(resultado);
                            Log.e("erro",erro);
                            Log.e("resultado",resultado);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // With no response both lists stay empty, and onProgressUpdate shows nothing;
                    // only the loading dialog closes.
                    Log.e("jsonNull","jsonNull");
                }
            }else{
                // An empty email produces a single error entry, so the UI takes the one-row branch
                // and toasts insira_email.
                val.add("1");
                result.add(getString(R.string.insira_email));
            }
            publishProgress(val,result);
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
        protected void onProgressUpdate(List<String>... values) {

            // More than one row means several logins share the email, so the user picks one from
            // the resultado values.
            if(values[0].size() >1) {
                final CharSequence[] val = values[1].toArray(new CharSequence[values[1].size()]);
                MaterialDialog dialogEmail = UtilKt.showAlertItensSingle(context,null,
                        null,
                        values[1],
                        true,
                        new Function3<MaterialDialog, Integer, String, Unit>() {
                            @Override
                            public Unit invoke(MaterialDialog dialog, Integer selectedIndex, String selectedValue) {
                                // The picked resultado becomes the login for ProcessoEnviaEmail;
                                // contexto is the same activity this task was built with.
                                new EsqueceuSenha.ProcessoEnviaEmail(contexto).execute(values[1].get(selectedIndex));
                                return null;
                            }
                        });
                dialogEmail.show();
            }else if(!values[0].isEmpty()){
                Log.e("val",values[0].toString());
                if(values[0].get(0).equals("1")){
                    Toasty.error(context, values[1].get(0)).show();
                }else{
                    Toasty.success(context, context.getResources().getString(R.string.senha_enviada)).show();
                }
            }

        }

    }
}
