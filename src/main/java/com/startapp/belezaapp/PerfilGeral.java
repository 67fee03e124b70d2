/*
 * Shows and edits the signed-in user's profile. onCreate reads the user id and other values from
 * stored preferences, binds the form views and wires each button, then starts ProcessoPerfil to
 * fetch the profile and fill the form. Each save button builds a Service.php query from form
 * fields, URL-encoding the values through codificaParametro, and hands it to its own AsyncTask.
 * That task shows a loading dialog, fetches JSON off the UI thread, reads erro and resultado, and
 * shows a success or error toast. A Facebook login feeds a Graph request whose picture URL goes to
 * ProcessoAssociarFacebook, and deactivation runs only after two confirmation dialogs. Every task
 * holds the activity through a WeakReference and writes straight into its fields and views.
 */
package com.startapp.belezaapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.processos.ProcessoInsereLog;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.startapp.belezaapp.UtilKt.showAlertLoading;
import static com.startapp.belezaapp.UtilKt.showAlertYesNo;
import static com.startapp.belezaapp.UtilKt.showAlertYesNoWarning;

public class PerfilGeral extends AppCompatActivity {
    /**
     * Built once in onCreate with mCalendar's date at that moment. The click listener and the
     * focus listener on the birth-date field both reuse this same dialog.
     */
    private DatePickerDialog datePickerDialog;
    private ImageView imgFotoUsuario;
    /**
     * Both contexto and activity point at this same instance. They are assigned in the
     * constructor, so they are already set when onCreate's lambdas and the nested tasks capture
     * them.
     */
    private Context contexto;
    private PerfilGeral activity;
    /**
     * IdUsuario comes from the "id" preference and is sent as the id parameter of every request.
     * imagemFB carries the Facebook picture URL from the Graph response to
     * ProcessoAssociarFacebook.onProgressUpdate, which stores it and loads it into the photo view.
     */
    private String IdUsuario, imagemFB;
    private Funcoes funcoes;

    private EditText txtNome, txtCpf, txtRg, txtDataNascimento, txtEmail,
            txtSenhaAntiga, txtSenhaNova, txtEndereco, txtNumero, txtBairro,
            txtRepetirSenhaNova, txtCep, txtComplemento, txtCelular;

    private CountryCodePicker ccp_cel;

    /**
     * Only ProcessoPerfil.doInBackground writes these profile values, on its worker thread. It
     * then reads them back to build its publishProgress call, which fills the form.
     */
    private String rg = null;
    private String cpf = null;
    private String sexo = null;
    private String datanascimento = null;
    private String email = null;
    private String celular = null;
    private String ddi = null;
    private String endereco = null;
    private String numero = null;
    private String complemento = null;
    private String cep = null;
    private String bairro = null;
    private String nome = null;
    /**
     * Shared by two writers. The date-picker listener sets it to the picked date, and
     * ProcessoPerfil.onProgressUpdate sets it to the birth date loaded from the server.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * Visible only when the stored profile type is not "3" and no Facebook id is stored.
     * ProcessoAssociarFacebook hides it after a successful association.
     */
    private Button btn_fb_associar;

    public PerfilGeral() {
        contexto = this;
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lives only in this method. After the registration below, only the LoginManager callback
        // registration refers to it.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_perfil_geral);
        funcoes = new Funcoes(contexto, activity);
        IdUsuario = funcoes.RecuperaPreferencias("id");
        // An empty usufacebookid leaves the association button visible, as the branch below shows.
        // Any other value hides it.
        String usuFacebookId = funcoes.RecuperaPreferencias("usufacebookid");

        final CollapsingToolbarLayout collapsingToolBar = findViewById(R.id.collapseToolBar);

        Toolbar toolbar = findViewById(R.id.tbPerfil);
        funcoes.CriaNavigationDrawer(activity, toolbar);

        btn_fb_associar = findViewById(R.id.associar_button_fb);
        // A profile type of "3" hides the button whatever the stored Facebook id is. Any other
        // profile type defers to the Facebook-id check.
        if (funcoes.RecuperaPreferencias("tipoperfil").equals("3")) {
            btn_fb_associar.setVisibility(View.GONE);
        } else {
            if (!usuFacebookId.equals("")) {
                btn_fb_associar.setVisibility(View.GONE);
            } else {
                btn_fb_associar.setVisibility(View.VISIBLE);
            }
        }

        // The picker reports a zero-based month, matching Calendar's own numbering, so the values
        // go into mCalendar unchanged. The date is then formatted with the mask_data pattern in
        // the pt-BR locale and written to the birth-date field.
        datePickerDialog = new DatePickerDialog(contexto, (view, year, month, dayOfMonth) -> {
            mCalendar.set(year, month, dayOfMonth);
            int mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat formatoData = new SimpleDateFormat(getString(R.string.mask_data), new Locale("pt", "BR"));
            String date = formatoData.format(mCalendar.getTime());
            txtDataNascimento.setText(date);
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Without a current access token there is nothing to query, so a successful login
                // that leaves no token starts no request.
                if (AccessToken.getCurrentAccessToken() != null) {
                    // In the Graph callback, a null JSON body skips the association silently. A
                    // body without picture.data.url throws JSONException, which is only printed,
                    // so ProcessoAssociarFacebook starts only when a URL was read.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
                        final JSONObject json = response.getJSONObject();
                        if (json != null) {
                            try {
                                imagemFB = json.getJSONObject("picture").getJSONObject("data").getString("url");
                                new ProcessoAssociarFacebook(activity).execute(AccessToken.getCurrentAccessToken().getUserId(), imagemFB);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // picture.type(large) in the requested fields is what puts the picture object
                    // into the response read above.
                    parameters.putString("fields", "id,name,link,email,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                Log.e("LoginManager", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                if (e != null && e.getMessage() != null) {
                    Log.e("LoginManager", e.getMessage());
                }
            }
        });

        final List<String> facebookPermissions = Arrays.asList("public_profile", "email");

        // This click only starts the login. Its outcome arrives through the callback registered on
        // LoginManager above.
        btn_fb_associar.setOnClickListener(view ->
                LoginManager.getInstance().logInWithReadPermissions(activity, facebookPermissions));

        String fotoCliente = funcoes.RecuperaPreferencias("imagemCliente");

        imgFotoUsuario = findViewById(R.id.imgFotoUsuario);
        // Tapping the photo opens EscolheFoto with the extra "request" set to "perfilgeral".
        imgFotoUsuario.setOnClickListener(v -> startActivity(new Intent(contexto, EscolheFoto.class).putExtra("request", "perfilgeral")));

        // Turns %26 sequences in the stored URL back into &. This reverses the substitution
        // ProcessoAssociarFacebook applies when it sends an image URL as a query parameter.
        if (fotoCliente != null && !fotoCliente.equals("")) {
            fotoCliente = fotoCliente.replace("%26", "&");
        } else {
            // A null or empty value is swapped for a fixed URL rather than passed to Picasso,
            // whose load rejects an empty path. When that URL cannot be loaded, the error drawable
            // is shown.
            fotoCliente = "http://about:blank";
        }

        // The try catches exceptions that Picasso throws synchronously from load or into. Failures
        // during the download itself show the error drawable instead.
        try {
            Picasso.get().load(fotoCliente)
                    .error(R.drawable.perfil_sem_foto_facebook)
                    .into(imgFotoUsuario);
        } catch (Exception e) {
            e.printStackTrace();
        }

        collapsingToolBar.setTitle(getString(R.string.menu_perfil));
        collapsingToolBar.setExpandedTitleColor(Color.WHITE);
        collapsingToolBar.setCollapsedTitleTextColor(Color.WHITE);
        txtNome = findViewById(R.id.txtNome);
        txtDataNascimento = findViewById(R.id.TxtDataNascimento);
        txtCpf = findViewById(R.id.txtCpf);
        txtRg = findViewById(R.id.txtRg);
        txtEmail = findViewById(R.id.txtEmail);
        txtCelular = findViewById(R.id.txtCelular);
        txtSenhaAntiga = findViewById(R.id.txtSenhaAntiga);
        txtSenhaNova = findViewById(R.id.txtSenhaNova);
        txtRepetirSenhaNova = findViewById(R.id.txtRepetirSenhaNova);

        txtEndereco = findViewById(R.id.TxtEndereco);
        txtNumero = findViewById(R.id.TxtNumero);
        txtComplemento = findViewById(R.id.TxtComplemento);
        txtCep = findViewById(R.id.TxtCep);
        txtBairro = findViewById(R.id.TxtBairro);

        ccp_cel = findViewById(R.id.ccp_cel);
        // Links the phone field to the country picker, so the picker reads the carrier number from
        // txtCelular. The picker's selected code is later sent as ddi.
        ccp_cel.registerCarrierNumberEditText(txtCelular);
        ccp_cel.setFlagSize(36);

        // Attaches a text watcher built from the mask_cpf string to the CPF field.
        MaskEditTextChangedListener maskCPF = new MaskEditTextChangedListener(getString(R.string.mask_cpf), txtCpf);
        txtCpf.addTextChangedListener(maskCPF);

        // Removing the key listener stops keyboard input, so the birth date can only change
        // through the picker dialog.
        txtDataNascimento.setKeyListener(null);
        txtDataNascimento.setOnClickListener(v -> {
            if (datePickerDialog != null)
                datePickerDialog.show();
        });

        // The focus listener covers the first tap, which gives the field focus. The click listener
        // above covers later taps while the field is already focused.
        txtDataNascimento.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && datePickerDialog != null)
                datePickerDialog.show();
        });

        Button btnAlterar = findViewById(R.id.btnAlterar);
        // The password is sent only when the new password and its repetition match exactly. Two
        // empty fields count as equal, so they also produce a request.
        btnAlterar.setOnClickListener((view) -> {
            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=";

            if (txtSenhaNova.getText().toString().equals(txtRepetirSenhaNova.getText().toString())) {
                // Each value goes through codificaParametro. For example, a current password of
                // a&b becomes senhaatual=a%26b, so the & does not start a new query parameter.
                strURL += "alteraSenha&id=" + IdUsuario;
                strURL += "&senhaatual=" + codificaParametro(txtSenhaAntiga.getText().toString());
                strURL += "&senhanova=" + codificaParametro(txtSenhaNova.getText().toString());
                // The second argument names the JSON array in the reply that the task reads, here
                // "alteraSenha".
                new ProcessoAlteraPerfilSenha(activity).execute(strURL, "alteraSenha");
            } else {
                Toasty.error(contexto, "As senhas não são iguais.").show();
            }
        });

        Button btnAlterarEndereco = findViewById(R.id.btnAlterarEndereco);
        // Sends only the address fields under the alteraPerfil method, with no validation. Empty
        // fields are sent as empty parameters.
        btnAlterarEndereco.setOnClickListener(view -> {

            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=";

            strURL += "alteraPerfil&id=" + IdUsuario;
            strURL += "&endereco=" + codificaParametro(txtEndereco.getText().toString());
            strURL += "&numero=" + codificaParametro(txtNumero.getText().toString());
            strURL += "&complemento=" + codificaParametro(txtComplemento.getText().toString());
            strURL += "&bairro=" + codificaParametro(txtBairro.getText().toString());
            strURL += "&cep=" + codificaParametro(txtCep.getText().toString());

            new ProcessoAlteraPerfilEndereco(activity).execute(strURL, "alteraPerfil");
        });

        Button btnAlterarPerfil = findViewById(R.id.btnAlterarPerfil);
        // Runs only with a non-empty email that passes the check in Funcoes. Otherwise it shows
        // the informe_email error and sends nothing.
        btnAlterarPerfil.setOnClickListener(view -> {
            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=";

            if (!txtEmail.getText().toString().equals("") &&
                    funcoes.isValidEmail(txtEmail.getText().toString())) {

                // getSelectedCountryCode gives the country code chosen in the picker. It is sent
                // as ddi, separately from the number in txtCelular.
                String ddiCelular = ccp_cel.getSelectedCountryCode();
                strURL += "alteraPerfil&id=" + IdUsuario;
                strURL += "&nome=" + codificaParametro(txtNome.getText().toString());
                strURL += "&cpf=" + codificaParametro(txtCpf.getText().toString());
                strURL += "&rg=" + codificaParametro(txtRg.getText().toString());
                strURL += "&email=" + codificaParametro(txtEmail.getText().toString());
                strURL += "&celular=" + codificaParametro(txtCelular.getText().toString());
                strURL += "&ddi=" + codificaParametro(ddiCelular);
                strURL += "&data_nascimento=" + codificaParametro(txtDataNascimento.getText().toString());

                new ProcessoAlteraPerfilDados(activity).execute(strURL, "alteraPerfil");
            } else {
                Toasty.error(contexto, contexto.getString(R.string.informe_email)).show();
            }
        });

        MaterialButton btnDesativarCadastro = findViewById(R.id.btnDesativarCadastro);
        // Only the profile type "1" shows the deactivate button and gets its listener. Every other
        // type hides it and wires nothing.
        if (funcoes.RecuperaPreferencias("tipoperfil").equals("1")) {
            btnDesativarCadastro.setVisibility(View.VISIBLE);
            btnDesativarCadastro.setOnClickListener((view) ->
                    showAlertYesNo(contexto,
                            contexto.getResources().getString(R.string.btn_confirmar),
                            contexto.getResources().getString(R.string.desativar_usuario),
                            contexto.getResources().getString(R.string.btn_sim),
                            contexto.getResources().getString(R.string.btn_nao),
                            false,
                            materialDialog -> {
                                // The first dialog's yes opens a second, warning-styled dialog.
                                // Only that second dialog's confirm button writes the log entry
                                // and starts the deactivation, and either dialog's no just
                                // dismisses it.
                                showAlertYesNoWarning(contexto,
                                        contexto.getResources().getString(R.string.btn_confirmar),
                                        contexto.getResources().getString(R.string.confirma_desativar_usuario),
                                        contexto.getResources().getString(R.string.btn_confirmar_desativar),
                                        contexto.getResources().getString(R.string.btn_nao),
                                        false,
                                        materialDialogOkButton -> {
                                            // The history text embeds the usucodigo preference. It
                                            // is passed to ProcessoInsereLog with "15" as the
                                            // second argument.
                                            String historico = "Desativação de Usuário pelo app. Usu_Codigo " + funcoes.RecuperaPreferencias("usucodigo");
                                            new ProcessoInsereLog(contexto).execute(historico, "15");
                                            new ProcessoDesativaUsuario(activity).execute();
                                            return null;
                                        },
                                        materialDialogCancelButton -> {
                                            materialDialogCancelButton.dismiss();
                                            return null;
                                        }).show();
                                return null;
                            },
                            materialDialog -> {
                                materialDialog.dismiss();
                                return null;
                            }).show());
        } else {
            btnDesativarCadastro.setVisibility(View.GONE);
        }
        // Started last, after every view is bound, because its onProgressUpdate writes into those
        // fields through the activity reference.
        new ProcessoPerfil(activity).execute(IdUsuario);
    }

    /**
     * Encodes with URLEncoder in UTF-8 and maps null to an empty string. For example, "Rua A&B"
     * becomes "Rua+A%26B". Every JVM supports UTF-8, so the checked exception is only rethrown as
     * IllegalStateException.
     */
    private static String codificaParametro(String valor) {
        try {
            return URLEncoder.encode(valor == null ? "" : valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_perfil_geral, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.setClass(contexto, MenuPrincipal.class);
        startActivity(mIntent);
    }

    /**
     * Deactivates the account. Its inputs are the activity's IdUsuario and the usucodigo
     * preference, and any execute arguments are ignored.
     */
    private static class ProcessoDesativaUsuario extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoDesativaUsuario(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is created and shown on the UI thread before doInBackground runs,
            // and onPostExecute closes it.
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.desativando_usuario),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The URL is assembled here from activity state, with tipo fixed at 1.
            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=desativaUsuario"
                    + "&id=" + activityReference.get().IdUsuario
                    + "&usucodigo=" + activityReference.get().funcoes.RecuperaPreferencias("usucodigo")
                    + "&tipo=1";

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);

            if (json != null) {
                try {
                    String erro = null;
                    String resultado = null;

                    // Reads the "result" array. When it holds several objects, the loop keeps erro
                    // and resultado from the last one.
                    JSONArray arrayCategoria = json.getJSONArray("result");

                    for (int j = 0; j < arrayCategoria.length(); j++) {
                        JSONObject menu = arrayCategoria.getJSONObject(j);
                        erro = menu.getString("erro");
                        resultado = menu.getString("resultado");
                    }

                    // publishProgress hands the two strings to onProgressUpdate on the UI thread.
                    // A null reply or a JSONException skips this call, so no toast appears, but
                    // the dialog is still closed.
                    publishProgress(erro, resultado);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is constant, and onPostExecute does not read it.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // Wrapped in try so an exception while cancelling the dialog is only printed.
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // An erro of "0" counts as success: resultado is shown as a success toast and
            // limpaDicionarioLogout is called. Any other erro shows resultado as an error.
            if (progress[0].equals("0")) {
                Toasty.success(activityReference.get(), progress[1]).show();
                activityReference.get().funcoes.limpaDicionarioLogout();
            } else {
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Saves personal data. params[0] is the full URL and params[1] is the name of the reply's JSON
     * array, "alteraPerfil" when started from btnAlterarPerfil.
     */
    private static class ProcessoAlteraPerfilDados extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoAlteraPerfilDados(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.salvando),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String strURL = params[0];
            String strMetodo = params[1];
            // replaceAll treats " " as a regex that matches a literal space. It turns any space
            // still in the URL into %20, while spaces inside values were already encoded as + by
            // codificaParametro.
            strURL = strURL.replaceAll(" ", "%20");

            Log.e("URL PERFIL", strURL);
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);

            if (json != null) {
                try {
                    String erro = null;
                    String resultado = null;

                    // The reply's array is keyed by the method name passed in, for example
                    // "alteraPerfil", and the last element's erro and resultado win.
                    JSONArray arrayCategoria = json.getJSONArray(strMetodo);

                    for (int j = 0; j < arrayCategoria.length(); j++) {
                        JSONObject menu = arrayCategoria.getJSONObject(j);
                        erro = menu.getString("erro");
                        resultado = menu.getString("resultado");
                    }

                    publishProgress(erro, resultado);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both a malformed reply and a null reply publish erro "1" with the
                    // falha_enviar text, so the user always gets an error toast.
                    publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
                }
            } else {
                publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // "0" shows resultado as a success toast. Any other erro, including the "1" published
            // on failure, shows an error toast.
            if (progress[0].equals("0")) {
                Toasty.success(activityReference.get(), progress[1]).show();
            } else {
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Saves the address fields. Its flow matches ProcessoAlteraPerfilDados: a URL plus array name
     * in, and one toast out.
     */
    private static class ProcessoAlteraPerfilEndereco extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoAlteraPerfilEndereco(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.salvando),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String strURL = params[0];
            String strMetodo = params[1];
            // String.replace matches the space literally. For this single character it gives the
            // same result as the replaceAll used by the sibling tasks.
            strURL = strURL.replace(" ", "%20");

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);

            if (json != null) {
                try {
                    String erro = null;
                    String resultado = null;

                    // The array name arrives as params[1], "alteraPerfil" for the address button.
                    JSONArray arrayCategoria = json.getJSONArray(strMetodo);

                    for (int j = 0; j < arrayCategoria.length(); j++) {
                        JSONObject menu = arrayCategoria.getJSONObject(j);
                        erro = menu.getString("erro");
                        resultado = menu.getString("resultado");
                    }

                    publishProgress(erro, resultado);
                } catch (JSONException e) {
                    e.printStackTrace();
                    publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
                }
            } else {
                // A null reply, for example from a failed request, is reported with the same
                // falha_enviar message as a parse failure.
                publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (progress[0].equals("0")) {
                Toasty.success(activityReference.get(), progress[1]).show();
            } else {
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Changes the password. It receives the alteraSenha URL built by btnAlterar and reads the
     * "alteraSenha" array from the reply.
     */
    private static class ProcessoAlteraPerfilSenha extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoAlteraPerfilSenha(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.salvando),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String strURL = params[0];
            String strMetodo = params[1];
            strURL = strURL.replaceAll(" ", "%20");

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);

            if (json != null) {
                try {
                    String erro = null;
                    String resultado = null;

                    // When the array holds several objects, only the last one's erro and resultado
                    // reach the toast.
                    JSONArray arrayCategoria = json.getJSONArray(strMetodo);

                    for (int j = 0; j < arrayCategoria.length(); j++) {
                        JSONObject menu = arrayCategoria.getJSONObject(j);
                        erro = menu.getString("erro");
                        resultado = menu.getString("resultado");
                    }

                    publishProgress(erro, resultado);
                } catch (JSONException e) {
                    e.printStackTrace();
                    publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
                }
            } else {
                // A null reply publishes erro "1" so the user sees falha_enviar instead of no
                // feedback.
                publishProgress("1", activityReference.get().getString(R.string.falha_enviar));
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (progress[0].equals("0")) {
                Toasty.success(activityReference.get(), progress[1]).show();
            } else {
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Links the Facebook account. params[0] is the Facebook user id and params[1] is the picture
     * URL from the Graph response.
     */
    private static class ProcessoAssociarFacebook extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoAssociarFacebook(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.salvando),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Each & in the picture URL becomes %26, so a URL such as a.jpg?x=1&y=2 arrives as the
            // single imagem value a.jpg?x=1%26y=2 instead of splitting into extra query
            // parameters.
            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=atualizaUsuarioFacebook&id=" + activityReference.get().IdUsuario +
                    "&facebookid=" + params[0] + "&imagem=" + params[1].replace("&", "%26");

            Log.e("URL Associar", strURL);
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);
            if (json != null) {
                try {

                    String erro = null;
                    String resultado = null;

                    // Reads the "result" array, keeping the last element's values. A parse failure
                    // or a null reply publishes nothing, so no toast is shown.
                    JSONArray arrayCategoria = json.getJSONArray("result");

                    for (int j = 0; j < arrayCategoria.length(); j++) {
                        JSONObject menu = arrayCategoria.getJSONObject(j);
                        erro = menu.getString("erro");
                        resultado = menu.getString("resultado");
                    }

                    publishProgress(erro, resultado);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // Closes the loading dialog once the request finishes. A failure while closing it
                // is caught and printed.
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // On erro "0" the button is hidden and the picture URL and the current token's user id
            // are saved to preferences. The new picture is then loaded into the photo view, and
            // the saved usufacebookid keeps the button hidden on the next onCreate.
            if (progress[0].equals("0")) {
                Toasty.success(activityReference.get(), progress[1]).show();
                activityReference.get().btn_fb_associar.setVisibility(View.GONE);
                activityReference.get().funcoes.GravaPreferencias("imagemCliente", activityReference.get().imagemFB);
                activityReference.get().funcoes.GravaPreferencias("usufacebookid", AccessToken.getCurrentAccessToken().getUserId());
                Picasso.get().load(activityReference.get().imagemFB)
                        .error(R.drawable.perfil_sem_foto_facebook)
                        .into(activityReference.get().imgFotoUsuario);
            } else {
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Loads the profile for the id passed as params[0] and writes it into the form fields.
     */
    private static class ProcessoPerfil extends AsyncTask<String, String, Integer> {

        private WeakReference<PerfilGeral> activityReference;
        private MaterialDialog progress;

        // only retain a weak reference to the activity
        ProcessoPerfil(PerfilGeral context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = showAlertLoading(activityReference.get(),
                    activityReference.get().getResources().getString(R.string.txt_aguarde),
                    activityReference.get().getResources().getString(R.string.carregando_perfil),
                    null,
                    null,
                    false,
                    null,
                    null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The id comes from execute's argument, which onCreate passes as IdUsuario.
            String strURL = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaPerfil&id=" + params[0];

            Log.e("URL PERFIL", "" + strURL);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(strURL);

            if (json != null) {
                try {

                    // Reads the "perfil" array. Each element overwrites the activity fields, so
                    // the last element's values are the ones published.
                    JSONArray result = json.getJSONArray("perfil");

                    for (int j = 0; j < result.length(); j++) {
                        JSONObject menu = result.getJSONObject(j);

                        activityReference.get().endereco = menu.getString("endereco");
                        activityReference.get().numero = menu.getString("numero");
                        activityReference.get().complemento = menu.getString("complemento");
                        activityReference.get().cep = menu.getString("cep");
                        activityReference.get().bairro = menu.getString("bairro");
                        activityReference.get().nome = menu.getString("nome");
                        activityReference.get().cpf = menu.getString("cpf");
                        activityReference.get().rg = menu.getString("rg");
                        activityReference.get().sexo = menu.getString("sexo");
                        activityReference.get().datanascimento = menu.getString("data_nascimento");
                        activityReference.get().email = menu.getString("email");
                        activityReference.get().celular = menu.getString("celular");
                        activityReference.get().ddi = menu.getString("ddi");
                    }

                    // The order here fixes the indexes read in onProgressUpdate: 0 endereco, 1
                    // numero, 2 complemento, 3 cep, 4 bairro, 5 cpf, 6 rg, 7 sexo, 8
                    // data_nascimento, 9 email, 10 celular, 11 nome, 12 ddi.
                    publishProgress(activityReference.get().endereco,
                            activityReference.get().numero,
                            activityReference.get().complemento,
                            activityReference.get().cep,
                            activityReference.get().bairro,
                            activityReference.get().cpf,
                            activityReference.get().rg,
                            activityReference.get().sexo,
                            activityReference.get().datanascimento,
                            activityReference.get().email,
                            activityReference.get().celular,
                            activityReference.get().nome,
                            activityReference.get().ddi);
                } catch (JSONException e) {
                    // A JSONException, for example a missing key, is only printed. No values are
                    // published and the form stays empty, but the dialog still closes.
                    e.printStackTrace();
                }

            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread, so it can set the views directly. Index 7, sexo, is not
            // written to any view.
            PerfilGeral act = activityReference.get();
            act.txtEndereco.setText(progress[0]);
            act.txtNumero.setText(progress[1]);
            act.txtComplemento.setText(progress[2]);
            act.txtCep.setText(progress[3]);
            act.txtBairro.setText(progress[4]);
            act.txtCpf.setText(progress[5]);
            act.txtRg.setText(progress[6]);
            act.txtDataNascimento.setText(progress[8]);
            act.txtEmail.setText(progress[9]);
            act.txtCelular.setText(progress[10]);
            act.txtNome.setText(progress[11]);
            // A non-empty ddi is parsed as an integer and selects the picker's country. For
            // example, "55" calls setCountryForPhoneCode(55).
            if (progress[12] != null && !progress[12].equals(""))
                act.ccp_cel.setCountryForPhoneCode(Integer.parseInt(progress[12]));

            String[] dataNascimento;
            // The loaded date is split on "/" as day, month and year. For example, "15/03/1990"
            // sets YEAR 1990, MONTH 2 because Calendar months start at zero, and DAY_OF_MONTH 15.
            if (progress[8] != null && !progress[8].equals("")) {
                dataNascimento = progress[8].split("/");
                act.mCalendar.set(Calendar.YEAR, Integer.parseInt(dataNascimento[2]));
                act.mCalendar.set(Calendar.MONTH, Integer.parseInt(dataNascimento[1]) - 1);
                act.mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dataNascimento[0]));
            }
        }
    }
}
