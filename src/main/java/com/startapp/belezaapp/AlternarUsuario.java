/*
 * Two background tasks log the user into a company account, one by email and password and one by
 * Facebook id. Each calls the server's Service.php login method, stores the returned profile
 * through Funcoes and reloads the screen on success. onPreExecute shows a blocking loading dialog.
 * doInBackground builds a GET URL carrying device and app data, parses the JSON result array and
 * reports the server's code and message through publishProgress. onPostExecute reloads on success
 * and closes the dialog. The Facebook task also fetches the large profile picture through the
 * Graph API and hands it to ProcessoAlteraFotoCliente.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.startapp.belezaapp.processos.ProcessoAlteraFotoCliente;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract only as a holder for the two static nested tasks; it has no members of its own.
 */
public abstract class AlternarUsuario {

    /**
     * Expects execute(email, senha, pescodigoempresa) in that order; fewer arguments throw
     * ArrayIndexOutOfBoundsException in doInBackground.
     */
    public static class ProcessoLoginEmail extends AsyncTask<String,String,Boolean> {
        private Context context;
        private MaterialDialog progress;
        private Funcoes funcoes;

        public ProcessoLoginEmail(Context context){
            this.context = context;
            funcoes = new Funcoes(context);
        }

        /**
         * Runs on the UI thread before doInBackground, and progress is only assigned here, so
         * onPostExecute relies on this having run first.
         */
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context, context.getString(R.string.txt_aguarde), context.getString(R.string.txt_realizando_login), null, null, false, null , null);
            progress.show();
        }

        protected Boolean doInBackground(String... parametros) {
            final String email = parametros[0];
            String senha = parametros[1];
            String pescodigoempresa = parametros[2];

            // Stays empty if the package lookup fails, so the server then receives an empty
            // versaoappbeleza.
            String versao = "";
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versao = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the email is fully URL-encoded. Manufacturer and model just get spaces turned
            // into %20, so model Galaxy A12 becomes Galaxy%20A12, and the other values are
            // appended as they are.
            String url = Utils.HOST_URL_SSL+"/Service.php?metodo=loginEmailEmpresa"+
                    "&email="+Uri.encode(email)+
                    "&so=Android"+
                    "&pescodigoempresa="+pescodigoempresa+
                    "&soversao="+android.os.Build.VERSION.SDK_INT+
                    "&marca="+android.os.Build.MANUFACTURER.replace(" ","%20")+
                    "&modelo="+android.os.Build.MODEL.replace(" ","%20")+
                    "&devicetoken="+funcoes.RecuperaPreferencias("tokenGCM")+
                    "&versaoappbeleza="+versao+
                    "&conectado=1&sistema=1&subsistema=1&sistemaacesso=1";

            // The saved password's hash (ususenha) goes in the POST body, out of the URL and the log
            Log.e("Alterna Usuario Email",url);

            JSONParser jParser = new JSONParser();
            // The second argument is sent as the request body. A null result is treated below as a
            // connection failure.
            JSONObject json = jParser.getJSONFromUrl(url, "senha=" + senha);

            String msg = null;
            // Defaults to failure, so an empty result array ends with retorno 1 and msg still
            // null.
            String retorno = "1";
            if(json != null) {
                try {
                    // Getting the result array
                    JSONArray result = json.getJSONArray("result");

                    // Each entry overwrites retorno and msg, so the last one decides what is shown
                    // and returned, while every entry with erro 0 is saved.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);

                        // Storing each json item in variable
                        retorno = c.getString("erro");
                        String id = c.getString("id");
                        msg = c.getString("resultado");
                        String usuCodigo = c.getString("usuCodigo");
                        String pesCodigo = c.getString("pesCodigo");
                        String pesCodigoEmpresa = c.getString("pesCodigoEmpresa");
                        String usuNome = c.getString("usuNome");
                        String foto = c.getString("imagem");
                        String usuimagem = c.getString("usuImagem");
                        String empresa = c.getString("empresa");
                        String tprCodigo = c.getString("tprCodigo");
                        String gestor = c.getString("gestor");
                        String usuWizard = c.getString("usuWizard");

                        String cardId;
                        if(!c.getString("cardId").isEmpty()) {
                            cardId = c.getString("cardId");
                        } else {
                            cardId = "";
                        }

                        String codigoRecebedor;
                        if(!c.getString("codigoRecebedor").isEmpty()) {
                            codigoRecebedor = c.getString("codigoRecebedor");
                        } else {
                            codigoRecebedor = "";
                        }

                        String taxaRecebedor;
                        if(!c.getString("taxaRecebedor").isEmpty()) {
                            taxaRecebedor = c.getString("taxaRecebedor");
                        } else {
                            taxaRecebedor = "";
                        }

                        // Email logins are stored with the email and password, flag 0 and empty
                        // Facebook fields.
                        if(retorno.equals("0")) {
                            funcoes.GravaPreferenciasLogin(email, id, foto, pesCodigo, pesCodigoEmpresa, usuNome, usuimagem, empresa, usuCodigo, senha, tprCodigo, gestor, usuWizard,"0","","",cardId,codigoRecebedor,taxaRecebedor);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                msg = context.getString(R.string.falha_conexao);
            }
            // Hands the code and message to onProgressUpdate on the UI thread, since a Toast
            // cannot be shown from this background thread.
            publishProgress(retorno,msg);
            return retorno.equals("0");
        }

        protected void onProgressUpdate(String... values) {
            // Only code 1 shows a message; success (0) and any other code show nothing.
            if (values[0].equals("1")) {
                Toast.makeText(context, values[1], Toast.LENGTH_LONG).show();
            }
        }

        /**
         * On success the screen is reloaded before the dialog closes. The Throwable catch is
         * needed because finalize() declares throws Throwable.
         */
        protected void onPostExecute(Boolean bool) {
            if(bool) {
                funcoes.recarregaTela();
            }

            try {
                progress.cancel();
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Expects execute(facebookid, pescodigoempresa). It sends no password, and its request has no
     * body.
     */
    public static class ProcessoLoginFacebook extends AsyncTask<String, String, Boolean> {
        private Context context;
        private MaterialDialog progress;
        private Funcoes funcoes;

        public ProcessoLoginFacebook(Context context) {
            this.context = context;
            funcoes = new Funcoes(context);
        }

        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context, context.getString(R.string.txt_aguarde), context.getString(R.string.txt_realizando_login), null, null, false, null , null);
            progress.show();
        }

        protected Boolean doInBackground(String... parametros) {
            String facebookid = parametros[0];
            final String pescodigoempresa = parametros[1];

            String versao = "";
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versao = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Sends the same device and app fields as the email login, but facebookid is appended
            // without encoding and the host comes from the host string resource.
            String url = "http://"+ context.getString(R.string.host)+"/Service.php?metodo=loginFacebookEmpresa"+
                    "&facebookid="+facebookid+
                    "&so=Android"+
                    "&pescodigoempresa="+pescodigoempresa+
                    "&soversao="+android.os.Build.VERSION.SDK_INT+
                    "&marca="+android.os.Build.MANUFACTURER.replace(" ","%20")+
                    "&modelo="+android.os.Build.MODEL.replace(" ","%20")+
                    "&devicetoken="+funcoes.RecuperaPreferencias("tokenGCM")+
                    "&versaoappbeleza="+versao+
                    "&conectado=1&sistema=1&subsistema=1&sistemaacesso=1";

            Log.e("Alterna Usuario FB",url);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);

            String msg = null;
            String retorno = "1";
            if(json != null) {
                try {

                    // Getting the result array
                    JSONArray result = json.getJSONArray("result");

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);

                        // Storing each json item in variable
                        retorno = c.getString("erro");
                        final String id = c.getString("id");

                        msg = c.getString("resultado");
                        final String usuCodigo = c.getString("usuCodigo");
                        final String pesCodigo = c.getString("pesCodigo");
                        String pesCodigoEmpresa = c.getString("pesCodigoEmpresa");
                        String usuNome = c.getString("usuNome");
                        String foto = c.getString("imagem");
                        String usuimagem = c.getString("usuImagem");
                        String empresa = c.getString("empresa");
                        String tprCodigo = c.getString("tprCodigo");
                        String gestor = c.getString("gestor");
                        String usuWizard = c.getString("usuWizard");

                        String cardId;
                        if(!c.getString("cardId").isEmpty()) {
                            cardId = c.getString("cardId");
                        } else {
                            cardId = "";
                        }

                        String codigoRecebedor;
                        if(!c.getString("codigoRecebedor").isEmpty()) {
                            codigoRecebedor = c.getString("codigoRecebedor");
                        } else {
                            codigoRecebedor = "";
                        }

                        String taxaRecebedor;
                        if(!c.getString("taxaRecebedor").isEmpty()) {
                            taxaRecebedor = c.getString("taxaRecebedor");
                        } else {
                            taxaRecebedor = "";
                        }


                        // Asks the Graph API for the large picture, and for JSON holding its URL
                        // instead of a redirect to the image itself.
                        Bundle params = new Bundle();
                        params.putString("type", "large");
                        params.putString("redirect", "false");

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                        // Stays empty when no Facebook session is active, so the profile is then
                        // saved without a Facebook id.
                        String facebook = "";
                        if (accessToken != null) {
                            // The picture is only fetched when the returned usuImagem does not
                            // already contain the host named in this check.
                            if(!usuimagem.contains("appbeleza.com.br")) {
                                // executeAsync returns at once. The callback runs later, possibly
                                // after this task has saved the profile and finished.
                                new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture", params, HttpMethod.GET, new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse graphResponse) {
                                        try {
                                            String imagemFacebook = graphResponse.getJSONObject().getJSONObject("data").getString("url");
                                            Log.e("foto", imagemFacebook);
                                            ProcessoAlteraFotoCliente proc = new ProcessoAlteraFotoCliente(context);
                                            // Starts a second task with the picture URL, each &
                                            // turned into %26, plus the id and pesCodigo from this
                                            // server entry.
                                            proc.execute(imagemFacebook.replace("&", "%26"), id, pesCodigo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeAsync();
                            }
                            facebook = AccessToken.getCurrentAccessToken().getUserId();
                        }

                        if(retorno.equals("0")) {
                            // Facebook logins are stored with an empty email and password, flag 1
                            // and the Facebook user id in both Facebook fields.
                            funcoes.GravaPreferenciasLogin("", id, foto, pesCodigo, pesCodigoEmpresa, usuNome, usuimagem, empresa, usuCodigo, "", tprCodigo, gestor, usuWizard,"1",facebook,facebook,cardId,codigoRecebedor,taxaRecebedor);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                msg = context.getString(R.string.falha_conexao);
            }
            publishProgress(retorno,msg);
            return retorno.equals("0");
        }

        /**
         * Same ending as the email task: reload on success, then close the dialog; the Throwable
         * catch covers finalize().
         */
        protected void onPostExecute(Boolean bool) {
            if(bool) {
                funcoes.recarregaTela();
            }

            try {
                progress.cancel();
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Same rule as the email task: only code 1 shows the server's message or the
         * connection-failure text.
         */
        protected void onProgressUpdate(String... values) {
            if (values[0].equals("1")) {
                Toast.makeText(context, values[1], Toast.LENGTH_LONG).show();
            }
        }
    }

}
