/*
 * Runs a customer sign-up screen that takes name, surname, email, phone with country code and
 * password. It can instead fill name and email from a Facebook login and hide the password fields.
 * The Facebook result comes back through onActivityResult into the static callbackManager, whose
 * callback sets boolFb and urlImagefb; the background task reads both later. On submit, the click
 * handler checks the fields in a fixed order and shows the first failing message, or starts
 * ProcessoEnviaContato. That task calls the registration service, stores the returned account data
 * in preferences, and reports through publishProgress so the UI thread opens the salon list,
 * offers the login screen, or shows a toast.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.ProfilePictureView;
import com.hbb20.CountryCodePicker;

import customfonts.MyEditText2;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovoCadastro extends AppCompatActivity {
    private Context context = this;
    private Funcoes funcoes;

    private MyEditText2 edtNomeCliente;
    private MyEditText2 edtSobrenomeCliente;
    private MyEditText2 edtEmailCliente;
    private MyEditText2 edtTelCliente;
    private MyEditText2 edtSenhaCliente;
    private MyEditText2 edtSenhaClienteRep;
    private ProfilePictureView imgFb;
    /**
     * Set to true only by a successful Facebook login. From then on the submit checks skip every
     * password rule, and the task sends facebookid and image instead of a password hash.
     */
    private Boolean boolFb = false;
    /**
     * Filled from the Graph response at picture.data.url, and stays empty until that response
     * parses that far.
     */
    private String urlImagefb = "";
    private Button btn_fb_login;
    /**
     * A new instance is made on every onCreate. onActivityResult forwards results to it, which is
     * how LoginManager reaches the callback registered below.
     */
    public static CallbackManager callbackManager;
    private RelativeLayout password_layout, password_confirm_layout;
    private NovoCadastro activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created before the login callback is registered and before any login can start. A login
        // started further down from the intent extra only reports back later through
        // onActivityResult, and by then the callback is in place.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_novo_cadastro);
        activity = this;
        TextView txtTermoDeUso = (TextView) findViewById(R.id.txtTermoDeUso);

        funcoes = new Funcoes(context, this);

        ScrollView scrollCadastro = findViewById(R.id.scroll_cadastro);

        // On KitKat and later, the scroll view's top padding is set to the status bar height so
        // the form starts below it.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = funcoes.getStatusBarHeight();
            scrollCadastro.setPadding(0, statusBarHeight, 0, 0);
        }

        boolFb = false;
        btn_fb_login = findViewById(R.id.login_button_sol);
        Button btnNovoCadastro = (Button) findViewById(R.id.btnCadastroNovo);
        Button btnSouBarbeiro = (Button) findViewById(R.id.sou_barbeiro);

        btnSouBarbeiro.setOnClickListener(view -> {
            try {
                Intent intentFidelidade = new Intent(Intent.ACTION_VIEW, Uri.parse("https://salon-signup.example/cadastro.php"));
                startActivity(intentFidelidade);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        txtTermoDeUso.setOnClickListener(v -> {
            Intent intentDeUso = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-host.example/termodeuso/TermoDeUso_Usuario.pdf"));
            startActivity(intentDeUso);
        });
        btn_fb_login.setOnClickListener(v -> clickButtonFacebook());


        // A caller can pass newregisterfacebook = "1" to start the Facebook login as soon as the
        // screen opens. Any other value, or no extras, leaves the normal form.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String redirectFb = bundle.getString("newregisterfacebook");
            if (redirectFb != null && redirectFb.equals("1")) {
                clickButtonFacebook();
            }
        }


        password_confirm_layout = (RelativeLayout) findViewById(R.id.password_confirm_layout);
        password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        edtNomeCliente = (MyEditText2) findViewById(R.id.edtSolCadNome);
        edtSobrenomeCliente = (MyEditText2) findViewById(R.id.edtSolCadSobrenome);
        edtEmailCliente = (MyEditText2) findViewById(R.id.edtSolCadEmail);
        edtTelCliente = (MyEditText2) findViewById(R.id.edtSolCadTelefone);
        edtSenhaCliente = (MyEditText2) findViewById(R.id.edtSolCadSenha);
        edtSenhaClienteRep = (MyEditText2) findViewById(R.id.edtSolCadSenhaRep);
        imgFb = (ProfilePictureView) findViewById(R.id.pictureFb);


        // The password hint joins two strings: the required-field text followed by the
        // minimum-length text in parentheses.
        edtSenhaCliente.setHint(getString(R.string.senha_obrigatorio) + "(" + getString(R.string.informe_senha_caracteres) + ")");

        // Binding the phone field to the picker ties the typed number to a country. Brazil is the
        // default, and the selected code is what gets sent as ddi.
        final CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.ccp);
        ccp.registerCarrierNumberEditText(edtTelCliente);

        ccp.setFlagSize(36);
        ccp.setCountryForNameCode("BR");
        ccp.setTypeFace(Typeface.createFromAsset(context.getAssets(), Utils.FONT_APP_PATH_REGULAR));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // boolFb is set before the profile request runs, so the password rules are already
                // skipped even if the request below never fills the form.
                boolFb = true;
                imgFb.setProfileId(loginResult.getAccessToken().getUserId());

                if (AccessToken.getCurrentAccessToken() != null) {
                    // The callback runs when the Graph request finishes. If any key read below is
                    // missing, the JSONException skips every later step. For example, a response
                    // without "email" keeps the password fields visible and leaves urlImagefb
                    // empty.
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            (object, response) -> {
                                JSONObject responsejson = response.getJSONObject();
                                if (responsejson != null) {
                                    try {
                                        Log.e("json facebook", responsejson.toString());

                                        edtNomeCliente.setText(responsejson.getString("first_name"));
                                        edtSobrenomeCliente.setText(responsejson.getString("last_name"));
                                        edtEmailCliente.setText(responsejson.getString("email"));
                                        imgFb.setVisibility(View.VISIBLE);
                                        edtSenhaCliente.setVisibility(View.GONE);
                                        edtSenhaClienteRep.setVisibility(View.GONE);
                                        btn_fb_login.setVisibility(View.GONE);
                                        password_layout.setVisibility(View.GONE);
                                        password_confirm_layout.setVisibility(View.GONE);
                                        JSONObject facebookimg;
                                        facebookimg = responsejson.getJSONObject("picture");
                                        JSONObject data = facebookimg.getJSONObject("data");
                                        urlImagefb = data.getString("url");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Asks for a 500x500 picture. Its URL is what urlImagefb receives and later
                    // stores as the profile image.
                    parameters.putString("fields", "id,name,first_name, last_name, link,email,picture.width(500).height(500)");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

            }

            @Override
            public void onCancel() {
                Log.e("LoginManager", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {

                if (exception != null && exception.getMessage() != null) {
                    Log.e("LoginManager", exception.getMessage());
                }
            }
        });


        // The checks run top to bottom and only the first failure is shown. For example, an empty
        // password shows informe_senha, while "abc" passes that check and fails the length check
        // (3 < 4). With boolFb true, all three password checks are skipped.
        btnNovoCadastro.setOnClickListener(v -> {
            if (edtNomeCliente.getText() != null && edtNomeCliente.getText().toString().equals("")) {
                Toast.makeText(context, getString(R.string.informe_nome), Toast.LENGTH_LONG).show();
            } else if (edtSobrenomeCliente.getText() != null && edtSobrenomeCliente.getText().toString().equals("")) {
                Toast.makeText(context, getString(R.string.informe_sobrenome), Toast.LENGTH_LONG).show();
            } else if (edtEmailCliente.getText() != null && !funcoes.isValidEmail(edtEmailCliente.getText().toString())) {
                Toast.makeText(context, getString(R.string.informe_email), Toast.LENGTH_LONG).show();
            } else if (edtTelCliente.getText() != null && edtTelCliente.getText().toString().equals("")) {
                Toast.makeText(context, getString(R.string.informe_telefone), Toast.LENGTH_LONG).show();
            } else if ((edtSenhaCliente.getText() != null && edtSenhaCliente.getText().toString().equals(""))
                    && !boolFb) {
                Toast.makeText(context, getString(R.string.informe_senha), Toast.LENGTH_LONG).show();
            } else if ((edtSenhaCliente.getText() != null && edtSenhaCliente.getText().toString().length() < 4)
                    && !boolFb) {
                Toast.makeText(context, getString(R.string.informe_senha_caracteres), Toast.LENGTH_LONG).show();
            } else if ((edtSenhaClienteRep.getText() != null && !edtSenhaCliente.getText().toString().equals(edtSenhaClienteRep.getText().toString()))
                    && !boolFb) {
                Toast.makeText(context, getString(R.string.senhas_nao_conferem), Toast.LENGTH_LONG).show();
            } else {
                // Parameters go to the task in this order: 0 full name as "first last", 1 email, 2
                // phone, 3 password, 4 token, 5 country code. The task re-reads the token from
                // preferences rather than using index 4.
                String ddi, celular;

                celular = edtTelCliente.getText().toString();
                ddi = ccp.getSelectedCountryCode();
                String tokenApp = funcoes.RecuperaPreferencias("tokenGCM");
                final ProcessoEnviaContato processoEnviaContato = new ProcessoEnviaContato(activity);

                processoEnviaContato
                        .execute(edtNomeCliente.getText().toString() + " " + edtSobrenomeCliente.getText().toString(), edtEmailCliente.getText().toString(), celular, edtSenhaCliente.getText().toString(), tokenApp, ddi);
            }
        });

    }

    /**
     * Logging out first means the login always starts from no current session. A failing logout is
     * only printed, and the login request still goes ahead.
     */
    private void clickButtonFacebook() {

        try {
            LoginManager.getInstance().logOut();
        } catch (Exception err) {
            err.printStackTrace();
        }
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email"));
    }

    /**
     * Without this forwarding, the LoginManager callback registered in onCreate is never called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the activity only weakly, so a running request does not keep the screen alive. Each
     * step reaches fields, preferences and resources through activityReference.get().
     */
    private static class ProcessoEnviaContato extends AsyncTask<String, String, Integer> {

        private WeakReference<NovoCadastro> activityReference;
        private MaterialDialog progress;

        ProcessoEnviaContato(NovoCadastro context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {


            // Shows a blocking "please wait" dialog on the UI thread before the request starts.
            // onPostExecute dismisses it.
            progress = UtilKt.showAlertLoading(activityReference.get(),
                    activityReference.get().getResources().getString(R.string.txt_aguarde),
                    activityReference.get().getResources().getString(R.string.realizando_solicitacao), null, null, false, null, null
            );

            progress.show();
        }

        /**
         * The return value is always 1. The real outcome goes out through publishProgress as
         * strings.
         */
        @Override
        protected Integer doInBackground(String... params) {

            String erro = "";
            String mensagem = "";
            String pcacodigo = "";
            String nome = params[0];
            String email = params[1];
            String celular = params[2];
            String senha = "";
            String tokenApp = activityReference.get().funcoes.RecuperaPreferencias("tokenGCM");
            String facebookid = "";
            String imagem = "";
            String ddi = params[5];
            String url;


            // For a Facebook sign-up, the id comes from the current access token and the password
            // stays empty. The image URL has each & replaced by %26 so it stays inside one query
            // parameter: "a.jpg?x=1&y=2" becomes "a.jpg?x=1%26y=2".
            if (activityReference.get().boolFb) {

                facebookid = AccessToken.getCurrentAccessToken().getUserId();
                imagem = activityReference.get().urlImagefb;

                String funcao = "inserePessoaCadastro";
                url = Utils.HOST_URL_SSL + "/Service.php?" +
                        "metodo=" + funcao +
                        "&nome=" + Uri.encode(nome) +
                        "&email=" + Uri.encode(email) +
                        "&celular=" + Uri.encode(celular) +
                        "&ddi=" + ddi +
                        "&facebookid=" + facebookid +
                        "&imagem=" + activityReference.get().urlImagefb.replace("&","%26") +
                        "&token=" + tokenApp +
                        "&so=Android" +
                        "&sistema=1";

            } else {

                // Only the plain sign-up reads the password. It is not added to the URL here but
                // sent below as a hash in the request body.
                senha = params[3];

                String funcao = "inserePessoaCadastro";
                url = Utils.HOST_URL_SSL + "/Service.php?" +
                        "metodo=" + funcao +
                        "&nome=" + Uri.encode(nome) +
                        "&email=" + Uri.encode(email) +
                        "&celular=" + Uri.encode(celular) +
                        "&ddi=" + ddi +
                        "&token=" + tokenApp +
                        "&so=Android" +
                        "&sistema=1";
            }

            // The log masks any senha= value, so a password placed in the URL would never be
            // printed.
            Log.e("url insere cad", url.replaceAll("senha=[^&]*", "senha=***"));

            JSONParser jParser = new JSONParser();

            // Name, email and phone are already encoded by Uri.encode. This pass only catches
            // spaces left in the unencoded parts such as the token or image URL.
            String urlCodificada = url.replace(" ", "%20");

            // the password's hash goes in the POST body, out of the URL
            final JSONObject json = activityReference.get().boolFb ? jParser.getJSONFromUrl(urlCodificada)
                    : jParser.getJSONFromUrl(urlCodificada, "senha=" + activityReference.get().funcoes.MD5(senha));
            if (json != null) {
                try {

                    // The reply must hold a "result" array whose entries carry "erro" and
                    // "resultado". Because the loop overwrites erro and mensagem, the last entry
                    // decides the outcome. An empty array, a parse error or no reply at all gives
                    // erro "1" with the generic failure text.
                    JSONArray contatos = json.getJSONArray("result");

                    if (contatos.length() > 0) {

                        for (int i = 0; i < contatos.length(); i++) {

                            JSONObject c = contatos.getJSONObject(i);
                            if (!c.getString("erro").isEmpty()) {

                                erro = c.getString("erro");
                                // Only erro "0" saves the account locally. The id, contact data,
                                // name, image, token and credentials stored here are what other
                                // screens read from preferences.
                                if (erro.equals("0")) {
                                    pcacodigo = c.getString("pcacodigo");

                                    activityReference.get().funcoes.GravaPreferencias("pcacodigo", pcacodigo);
                                    activityReference.get().funcoes.GravaPreferencias("pcacelular", celular);
                                    activityReference.get().funcoes.GravaPreferencias("pcaddi", ddi);
                                    activityReference.get().funcoes.GravaPreferencias("pcanome", nome);
                                    activityReference.get().funcoes.GravaPreferencias("pcaimagem", imagem);
                                    activityReference.get().funcoes.GravaPreferencias("pcaemail", email);
                                    activityReference.get().funcoes.GravaPreferencias("usuario", email);
                                    activityReference.get().funcoes.GravaPreferencias("tokenGCM", tokenApp);
                                    // A Facebook sign-up stores the empty password as is. A plain
                                    // sign-up stores the same MD5 hash that was posted.
                                    activityReference.get().funcoes.GravaPreferencias("ususenha", activityReference.get().boolFb ? senha : activityReference.get().funcoes.MD5(senha));
                                    activityReference.get().funcoes.GravaPreferencias("facebookid", facebookid);
                                }

                            } else {
                                erro = "1";
                            }

                            // An empty resultado turns the outcome into a failure ("1") even after
                            // erro "0". In that case the preferences written above stay saved.
                            if (!c.getString("resultado").isEmpty()) {
                                mensagem = c.getString("resultado");
                            } else {
                                mensagem = activityReference.get().getString(R.string.falha_enviar);
                                erro = "1";
                            }
                        }
                    } else {
                        mensagem = activityReference.get().getString(R.string.falha_enviar);
                        erro = "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mensagem = activityReference.get().getString(R.string.falha_enviar);
                    erro = "1";
                }
            } else {
                mensagem = activityReference.get().getString(R.string.falha_enviar);
                erro = "1";
            }

            // The values go out as erro, mensagem, pcacodigo, email, facebookid. onProgressUpdate
            // reads every one of them except pcacodigo.
            publishProgress(erro, mensagem, pcacodigo, email, facebookid);

            return 1;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            String erro = values[0];
            String mensagem = values[1];
            String email = values[3];
            String facebookid = values[4];

            // erro "0" opens the salon list and passes the server message. CLEAR_TOP with
            // SINGLE_TOP reuses an instance already on the stack and removes the screens above it.
            if (erro.equals("0")) {
                Intent intent = new Intent();
                intent.setClass(activityReference.get(), Saloes.class);
                intent.putExtra("origem", "1");
                intent.putExtra("titulo", "");
                intent.putExtra("mensagem", mensagem);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                activityReference.get().startActivity(intent);
            } else if (erro.equals("2")) {
                // account already exists: offer to go to the login screen
                UtilKt.showAlertYesNo(activityReference.get().context,
                        mensagem,
                        "",
                        activityReference.get().context.getResources().getString(R.string.btnIntroEntrar).toUpperCase(),
                        activityReference.get().context.getResources().getString(R.string.fechar).toUpperCase(),
                        false, (dialog) -> {

                            // A plain sign-up carries an empty facebookid, so any id already
                            // stored is left as it is. The email is stored as usuario in both
                            // cases before the login screen opens.
                            if (!facebookid.equals("")) {
                                activityReference.get().funcoes.GravaPreferencias("facebookid", facebookid);
                            }
                            activityReference.get().funcoes.GravaPreferencias("usuario", email);

                            Intent intent = new Intent();
                            intent.setClass(activityReference.get(), Login.class);
                            dialog.dismiss();
                            activityReference.get().startActivity(intent);
                            return null;
                        }, (dialog) -> {
                            dialog.dismiss();
                            return null;
                        }).show();
            } else {

                // Any other code, including the "1" set locally for failed or malformed replies,
                // shows the message as a toast.
                Toast.makeText(activityReference.get(), mensagem, Toast.LENGTH_LONG).show();
            }
        }



        /**
         * Runs after the progress update above, because both run on the UI thread in order. Any
         * error while closing the dialog is caught and printed.
         */
        @Override
        protected void onPostExecute(Integer result) {
            try {
                progress.cancel();
            } catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


}
