/*
 * Edits one client, received as a parcelable, and sends the change or a deletion to the server.
 * The form is filled from the parcelable; the country picker starts on BR and switches to the
 * client's DDI when that is all digits. Saving checks the fields and sends alteraDadosCliente;
 * deleting, after a confirmation dialog, sends removeCliente. Both go through
 * ProcessoEnviaCliente, which calls enviaPedido on a worker thread and, when the server answers
 * erro "0", finishes with its result Bundle. Tapping the photo opens EscolheFoto and sets
 * alterouFoto, so that back then answers "foto".
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hbb20.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.parcelables.ClienteItemParcelable;

import customfonts.MyEditText2;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits or deletes the client given as the "clienteParcelable" extra. The result carries "type":
 * "delete" with the list "position", or "update"/"foto", which make Cliente reload.
 */
public class AlteraCliente extends AppCompatActivity {

    private Context context = this;
    private Activity activity = this;
    private Funcoes funcoes;

    /**
     * Must be present in the intent: the code reads its fields below without checking for null.
     */
    private ClienteItemParcelable cliente;
    /**
     * Returned only with the "delete" result, so the caller can drop that row.
     */
    private String position;
    // The photo is sent by ControlaImagem; returning from here then asks Cliente to reload.
    private boolean alterouFoto = false;

    private MyEditText2 edtNome, edtEmail, edtCelular, edtDataNascimento;

    // DATA NASCIMENTO
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Used both to parse the stored birth date and to format the one picked, so the two always
     * share the dd/MM/yyyy form.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altera_cliente);

        funcoes = new Funcoes(context, activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        TextView txtTituloToolbar = findViewById(R.id.txtTituloToolbar);
        txtTituloToolbar.setText(getString(R.string.alterar_cliente));

        cliente = getIntent().getParcelableExtra("clienteParcelable");
        position = getIntent().getStringExtra("position");

        ImageView imgFoto = findViewById(R.id.imgFotoAlteraCliente);
        // The transition name comes from the caller, so the photo can animate from the matching
        // image in the client list.
        ViewCompat.setTransitionName(imgFoto, getIntent().getStringExtra("sharedImageCliente"));
        // The photo is cropped to a circle, and sem_usuario shows both while it loads and when it
        // fails.
        Picasso.get()
                .load(cliente.getUrlImagem())
                .transform(new CircleTransformPicasso())
                .error(R.drawable.sem_usuario)
                .placeholder(R.drawable.sem_usuario)
                .into(imgFoto);
        imgFoto.setOnClickListener(v -> {
            // The flag is set on the tap itself, before it is known whether a new photo is
            // actually chosen.
            alterouFoto = true;
            Intent it = new Intent(context, EscolheFoto.class);
            it.putExtra("request", "alteracliente");
            it.putExtra("pescodigo", cliente.getCodigo());
            startActivity(it);
        });

        edtNome = findViewById(R.id.edtAlteraClienteNome);
        edtEmail = findViewById(R.id.edtAlteraClienteEmail);
        edtCelular = findViewById(R.id.edtAlteraClienteCelular);
        edtDataNascimento = findViewById(R.id.edtAlteraClienteNascimento);

        edtNome.setText(cliente.getNome());
        edtEmail.setText(cliente.getEmail());
        edtCelular.setText(cliente.getCelular());
        edtDataNascimento.setText(cliente.getDatanascimento());

        CountryCodePicker ccp = findViewById(R.id.ccp);
        // BR is set first, so the picker has a country when the DDI is null or not purely digits:
        // "55" is applied, while "+55" fails the pattern and leaves BR.
        ccp.setCountryForNameCode("BR");
        if (cliente.getDdi() != null && cliente.getDdi().matches("[0-9]+")) {
            ccp.setCountryForPhoneCode(Integer.parseInt(cliente.getDdi()));
        }

        try {
            // An unparsable or null birth date leaves mCalendar at now, so the picker then opens
            // on today.
            mCalendar.setTime(sdf.parse(cliente.getDatanascimento()));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (datePicker, y, m, d) -> {
            mCalendar.set(y, m, d);
            edtDataNascimento.setText(sdf.format(mCalendar.getTime()));
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // Birth dates later than the present moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        edtDataNascimento.setOnClickListener(v -> datePickerDialog.show());

        Button btnSalvar = findViewById(R.id.btnSalvarAlteraCliente);
        btnSalvar.setOnClickListener(v -> {

            String nome = edtNome.getText().toString();
            // Only the e-mail is trimmed; a name or phone made only of spaces is not equal to ""
            // and passes the checks.
            String email = edtEmail.getText().toString().trim();
            String celular = edtCelular.getText().toString();

            // The same checks, in the same order, as NovoCliente's; e-mail stays optional.
            if (nome.equals("")) {
                Toasty.error(context, getString(R.string.informe_nome)).show();
            } else if (celular.equals("")) {
                Toasty.error(context, getString(R.string.informe_celular)).show();
            } else if (!email.equals("") && !funcoes.isValidEmail(email)) {
                Toasty.error(context, getString(R.string.informe_email)).show();
            } else {
                // The "update" result tells the client list to reload.
                Bundle b = new Bundle();
                b.putString("type", "update");
                // Each value is Uri.encode'd, so spaces, "&" and accents cannot break the query;
                // enviaPedido then appends pescodigo and id.
                new ProcessoEnviaCliente(R.string.alterando_cliente, "alteraDadosCliente", "&nome=" + Uri.encode(nome)
                        + "&email=" + Uri.encode(email) + "&celular=" + Uri.encode(celular)
                        + "&datanasc=" + Uri.encode(edtDataNascimento.getText().toString())
                        + "&ddi=" + Uri.encode(ccp.getSelectedCountryCode()), b).execute();
            }
        });

        Button btnExcluir = findViewById(R.id.btnExcluirAlteraCliente);
        // The listeners return null because the Kotlin helper expects a function with a Unit
        // result.
        btnExcluir.setOnClickListener(v -> UtilKt.showAlertYesNo(context, getString(R.string.confirmar_exclusao),
                getString(R.string.excluir_cliente, cliente.getNome()), getString(R.string.btn_sim), getString(R.string.btn_nao), false,
                materialDialog -> {
                    Bundle b = new Bundle();
                    b.putString("type", "delete");
                    b.putString("position", position);
                    // No extra parameters are needed, since enviaPedido always adds the client
                    // code and the session id.
                    new ProcessoEnviaCliente(R.string.excluindo_cliente, "removeCliente", "", b).execute();
                    materialDialog.dismiss();
                    return null;
                },
                materialDialog -> {
                    materialDialog.dismiss();
                    return null;
                }).show());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so the photo flag is honoured
            // there too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After a photo change the caller gets RESULT_OK and "foto" even though no field was
        // saved; otherwise back finishes with no result.
        if (alterouFoto) {
            Bundle b = new Bundle();
            b.putString("type", "foto");
            funcoes.finishWithResult(activity, RESULT_OK, b);
        } else {
            super.onBackPressed();
        }
    }

    /** Sends a request and reads the erro/resultado row of the array named like the metodo. */
    private String[] enviaPedido(String metodo, String parametros) {
        // metodo both selects the server action and names the array read from the reply.
        String url = Utils.HOST_URL_SSL + "/Service.php?metodo=" + metodo + parametros
                + "&pescodigo=" + cliente.getCodigo() + "&id=" + funcoes.RecuperaPreferencias("id");

        JSONObject json = new JSONParser().getJSONFromUrl(url);
        // These defaults remain when the reply is null, lacks the array or the array is empty, so
        // the caller shows the connection failure as an error.
        String erro = "1", resultado = getString(R.string.falha_conexao);
        if (json != null) {
            try {
                JSONArray array = json.getJSONArray(metodo);
                // When the array holds several rows, the last one wins.
                for (int i = 0; i < array.length(); i++) {
                    erro = array.getJSONObject(i).getString("erro");
                    resultado = array.getJSONObject(i).getString("resultado");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Index 0 holds erro and index 1 holds resultado, as onProgressUpdate reads them.
        return new String[]{erro, resultado};
    }

    /**
     * Sends metodo with parametros (enviaPedido) under a loading dialog with texto; on success
     * returns RESULT_OK with resultado, whose "type" tells the client list what changed.
     */
    public class ProcessoEnviaCliente extends AsyncTask<String, String, Boolean> {

        /**
         * A string resource id for the dialog's message, such as alterando_cliente or
         * excluindo_cliente.
         */
        private final int texto;
        private final String metodo, parametros;
        private final Bundle resultado;
        private MaterialDialog progress;

        ProcessoEnviaCliente(int texto, String metodo, String parametros, Bundle resultado) {
            this.texto = texto;
            this.metodo = metodo;
            this.parametros = parametros;
            this.resultado = resultado;
        }

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context, getString(R.string.txt_aguarde), getString(texto),
                    null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // publishProgress moves the erro/resultado pair to the UI thread, where
            // onProgressUpdate can show toasts and finish the activity.
            publishProgress(enviaPedido(metodo, parametros));
            return true;
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            // "0" is the server's success code; any other value, including the "1" default, is
            // shown as an error.
            if (strings[0].equals("0")) {
                Toasty.success(context, strings[1], Toast.LENGTH_LONG).show();
                // The activity starts finishing here, before onPostExecute closes the dialog.
                funcoes.finishWithResult(activity, RESULT_OK, resultado);
            } else {
                Toasty.error(context, strings[1], Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // The cancel is wrapped because by now the activity may already be finishing and the
            // dialog's window may be gone.
            try {
                progress.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
