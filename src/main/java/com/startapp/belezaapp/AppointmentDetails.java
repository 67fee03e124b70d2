/*
 * Shows one appointment that a web service returns for the agecodigo passed in the intent, and
 * lets the user act on it. onCreate reads that code, binds the views and icons and wires the click
 * handlers, then starts ProcessoBuscaAgendamento. That task fills the screen and the shared fields
 * mComcodigo, mCodCliente, mNomeCliente and mDataAgendamento, and it clears isLoading when it
 * ends. Each click handler set in onCreate, except the observation save, ignores taps while
 * isLoading is true. Every action runs its own AsyncTask, which calls a Service.php URL and
 * reports the last erro/resultado pair as a toast. Cancel and absent finish the activity with
 * RESULT_OK on success, and so do back navigation and a successful return from the comanda screen.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import customfonts.MyEditText2;
import customfonts.MyTextView2;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetails extends AppCompatActivity {

    /**
     * Both fields hold this activity. The lambdas use context for resources and dialogs, and
     * activity is handed to the static task constructors, which keep it only as a weak reference.
     */
    private Context context = this;
    private AppointmentDetails activity = this;
    private Funcoes funcoes;
    /**
     * The request code used when starting FinalizarComandaActivity; onActivityResult matches on
     * it.
     */
    private static int REQUEST_COMANDA = 1090;

    private CircleProgressBar cpb;
    private ScrollView scrollAppointment;
    private MyTextView2 txt_appointment_year, txt_appointment_date, txt_appointment_client, txt_appointment_pagonline, txt_appointment_service, txt_appointment_hour, txt_appointment_price, txt_appointment_origem, txt_appointment_interval, txt_appointment_telefone;
    private MyEditText2 txt_appointment_obs;
    private SimpleDraweeView img_appointment_client;
    private LinearLayout layout_appointment_reminder_whatsapp, layout_appointment_prontuario;
    private RelativeLayout layout_buttons_appointment;
    private SwitchCompat switchConfirmado, switchPreferencia;

    /**
     * isLoading starts true, so taps made before the fetch starts are ignored. If agecodigo is
     * empty no fetch runs, and every guarded action stays disabled.
     */
    private Boolean isPagOnline = false, isConfirmed = false, isPreferencia = false, isLoading = true;

    /**
     * id is the user id read from preferences. The m-prefixed fields are written only by
     * ProcessoBuscaAgendamento and read by the comanda, prontuario and WhatsApp handlers. isGestor
     * comes from the "gestor" preference.
     */
    private String id = "", agecodigo = "", mComcodigo = "", mCodCliente = "", mNomeCliente = "", mDataAgendamento = "", isGestor = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // getString returns null when the key is absent, so agecodigo can be null here; the
            // check before the fetch covers both null and empty.
            agecodigo = data.getString("agecodigo");
        }

        funcoes = new Funcoes(context);
        // Read once here, then appended to the fetch URL. The action tasks instead re-read the
        // preference themselves.
        id = funcoes.RecuperaPreferencias("id");

        Toolbar toolbar =  findViewById(R.id.tbAppointmentDetails);
        TextView title = findViewById(R.id.appointment_title);
        title.setText(context.getString(R.string.menuDetalhesAgendamento));

        setSupportActionBar(toolbar);
        setTitle("");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On KitKat and later the toolbar's top padding equals the status bar height reported by
        // Funcoes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }

        cpb = findViewById(R.id.pbAppointment);
        cpb.setColorSchemeColors(Color.parseColor("#eb088d"), Color.parseColor("#C2185B"), Color.RED);

        txt_appointment_year = findViewById(R.id.txt_appointment_year);
        txt_appointment_date = findViewById(R.id.txt_appointment_date);
        txt_appointment_client = findViewById(R.id.txt_appointment_client);
        txt_appointment_pagonline = findViewById(R.id.txt_appointment_pagonline);
        txt_appointment_telefone = findViewById(R.id.txt_appointment_telefone);
        txt_appointment_service = findViewById(R.id.txt_appointment_service);
        txt_appointment_hour = findViewById(R.id.txt_appointment_hour);
        txt_appointment_price = findViewById(R.id.txt_appointment_price);
        txt_appointment_obs = findViewById(R.id.txt_appointment_obs);
        txt_appointment_origem = findViewById(R.id.txt_appointment_origem);
        txt_appointment_interval = findViewById(R.id.txt_appointment_interval);

        layout_appointment_reminder_whatsapp = findViewById(R.id.layout_appointment_reminder_whatsapp);

        RelativeLayout layoutConfirm = findViewById(R.id.layout_appointment_confirm);
        RelativeLayout layoutPreferencia = findViewById(R.id.layout_appointment_preferencia);

        layout_buttons_appointment = findViewById(R.id.layout_buttons_appointment);

        LinearLayout layoutComanda = findViewById(R.id.layout_comanda);
        LinearLayout layoutCancelar = findViewById(R.id.layout_cancelar);
        LinearLayout layoutAusente = findViewById(R.id.layout_ausente);
        layout_appointment_prontuario = findViewById(R.id.layout_appointment_prontuario);
        scrollAppointment = findViewById(R.id.scrollAppointment);

        img_appointment_client = findViewById(R.id.img_appointment_client);

        switchPreferencia = findViewById(R.id.switchPreferencia);
        switchConfirmado = findViewById(R.id.switchConfirmado);

        IconicsImageView img_comanda_icon, img_cancela_icon, img_prontuario_icon, img_preferencia_icon, img_confirmado_icon, img_ausente_icon, img_salvar_obs_icon, img_whatsapp_icon;

        img_comanda_icon = findViewById(R.id.comanda_icon);
        img_cancela_icon = findViewById(R.id.cancelar_icon);
        img_prontuario_icon = findViewById(R.id.prontuario_icon);
        img_preferencia_icon = findViewById(R.id.preferencia_icon);
        img_confirmado_icon = findViewById(R.id.confirmado_icon);
        img_ausente_icon = findViewById(R.id.ausente_icon);
        img_whatsapp_icon = findViewById(R.id.whatsapp_icon);

        img_salvar_obs_icon = findViewById(R.id.salvar_obs_icon);

        img_comanda_icon.setIcon(new IconicsDrawable(context)
                .color(context.getResources().getColor(R.color.md_blue_500))
                .icon(Ionicons.Icon.ion_ios_paper)
                .sizeDp(16));

        img_cancela_icon.setIcon(new IconicsDrawable(context)
                .color(context.getResources().getColor(R.color.md_grey_500))
                .icon(Ionicons.Icon.ion_trash_a)
                .sizeDp(16));

        img_prontuario_icon.setIcon(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_android_clipboard)
                .sizeDp(16));

        img_preferencia_icon.setIcon(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_android_star)
                .sizeDp(16));

        img_confirmado_icon.setIcon(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_android_done)
                .sizeDp(16));

        img_ausente_icon.setIcon(new IconicsDrawable(context)
                .color(context.getResources().getColor(R.color.md_red_400))
                .icon(Ionicons.Icon.ion_android_close)
                .sizeDp(16));

        img_salvar_obs_icon.setIcon(new IconicsDrawable(context)
                .icon(FontAwesome.Icon.faw_save2)
                .sizeDp(16));

        img_whatsapp_icon.setIcon(new IconicsDrawable(context)
                .color(context.getResources().getColor(R.color.md_green_500))
                .icon(FontAwesome.Icon.faw_whatsapp)
                .sizeDp(16));

        // Opens the comanda screen with the values the fetch stored. Observation, card and value
        // go as empty strings. A RESULT_OK reply is handled in onActivityResult, which closes this
        // screen too.
        layoutComanda.setOnClickListener(v -> {
            if (!isLoading) {
                Intent myIntent = new Intent();
                myIntent.setClass(context, FinalizarComandaActivity.class);

                //dados da comanda que sera aberta
                myIntent.putExtra("codigo", mComcodigo);
                myIntent.putExtra("nome", mNomeCliente);
                myIntent.putExtra("data", mDataAgendamento);
                myIntent.putExtra("obs", "");
                myIntent.putExtra("cartao", "");
                myIntent.putExtra("valor", "");
                myIntent.putExtra("codcliente", mCodCliente);
                myIntent.putExtra("pagonline", isPagOnline);

                startActivityForResult(myIntent, REQUEST_COMANDA);
            }
        });

        // The focus listener only logs; saving the observation happens only through the save icon.
        txt_appointment_obs.setOnFocusChangeListener((view, hasFocus) -> Log.e("onFocus", "Focus:" + hasFocus));

        // This layout is visible only when the fetch found a client code, so mCodCliente is
        // non-empty whenever this handler can be reached.
        layout_appointment_prontuario.setOnClickListener(v -> {
            if (!isLoading) {
                Intent intent = new Intent();
                intent.putExtra("agecodigo", agecodigo);
                intent.putExtra("pescodigocliente", mCodCliente);

                intent.setClass(AppointmentDetails.this, Prontuario.class);

                startActivity(intent);
            }
        });

        // Asks for a cancellation reason in a custom-view dialog before any request is sent.
        layoutCancelar.setOnClickListener(v -> {
            if (!isLoading) {
                View mMotivo = View.inflate(context, R.layout.view_cancela_comanda, null);

                EditText edt = mMotivo.findViewById(R.id.edtMotivoComanda);
                TextView dsc = mMotivo.findViewById(R.id.txtCancelaComanda);

                String msg = context.getResources().getString(R.string.cancelar_agendamento_msg);

                dsc.setText(context.getResources().getString(R.string.informe_motivo));

                MaterialDialog alerta =  UtilKt.showAlertCustomView(context, msg, mMotivo, context.getString(R.string.btn_sim),
                        context.getString(R.string.btn_nao), false, dialog -> {
                    // A blank or whitespace-only reason shows an error toast and sends nothing.
                    // The dialog is dismissed either way, so the user has to tap cancel again to
                    // retry.
                    if (edt.getText().toString().trim().equals("")) {
                        Toasty.error(context, getString(R.string.informe_motivo), Toast.LENGTH_LONG).show();
                    } else {
                        // The reason is sent untrimmed; the trim is used only for the emptiness
                        // test.
                        new ProcessoAgendamentoCancelar(activity).execute(agecodigo, edt.getText().toString());
                    }
                    dialog.dismiss();
                    return null;
                }, dialog -> {
                    dialog.dismiss();
                    return null;
                }, true);

            alerta.show();
            }
        });

        // Asks for a yes/no confirmation before marking the appointment absent; only "yes" starts
        // the task.
        layoutAusente.setOnClickListener(v -> {
            if (!isLoading) {
                MaterialDialog alerta =  UtilKt.showAlertYesNo(context,
                                    context.getString(R.string.ausente),
                                    context.getString(R.string.confirma_ausente),
                                    context.getString(R.string.btn_sim),
                                    context.getString(R.string.btn_nao),
                                    false,
                                    dialog -> {
                    new ProcessoAgendamentoAusente(activity).execute(agecodigo);
                    dialog.dismiss();
                    return null;
                }, dialog -> {
                    dialog.dismiss();
                    return null;
                });

            alerta.show();
            }
        });

        // Tapping the row (not the switch) flips the switch and the flag together, then sends tipo
        // "5" so the server toggles the confirmed state.
        layoutConfirm.setOnClickListener(v -> {
            if (!isLoading) {
                if (isConfirmed) {
                    switchConfirmado.setChecked(false);
                } else {
                    switchConfirmado.setChecked(true);
                }
                isConfirmed = !isConfirmed;
                //agendamento Confirmado

                new ProcessoAtualizaAgendamento(activity).execute(agecodigo, "5");
            }
        });

        // Same pattern as the confirm row, but for the preference switch; it sends tipo "6".
        layoutPreferencia.setOnClickListener(v -> {
            if (!isLoading) {
                if (isPreferencia) {
                    switchPreferencia.setChecked(false);
                } else {
                    switchPreferencia.setChecked(true);
                }
                isPreferencia = !isPreferencia;
                // agendamento preferencia
                new ProcessoAtualizaAgendamento(activity).execute(agecodigo, "6");
            }
        });

        // A tap on the switch itself already changes its checked state, so this handler flips only
        // the flag before sending tipo "5".
        switchConfirmado.setOnClickListener(v -> {
            if (!isLoading) {
                isConfirmed = !isConfirmed;
                new ProcessoAtualizaAgendamento(activity).execute(agecodigo, "5");
            }
        });

        switchPreferencia.setOnClickListener(v -> {
            if (!isLoading) {
                isPreferencia = !isPreferencia;
                new ProcessoAtualizaAgendamento(activity).execute(agecodigo, "6");
            }
        });

        // Unlike the other actions, this handler has no isLoading guard. A null text is sent as an
        // empty observation.
        img_salvar_obs_icon.setOnClickListener(v -> {
            String txt = "";

            if(txt_appointment_obs.getText() != null){
                txt = txt_appointment_obs.getText().toString();
            }

            new ProcessoAgendamentoAtualizaObs(activity).execute(agecodigo, txt);
        });

        // The fetch starts only when a non-null, non-empty appointment code arrived in the intent.
        if (agecodigo != null && !agecodigo.equals("")) {
            new ProcessoBuscaAgendamento(activity).execute(agecodigo);
        }

        isGestor = funcoes.RecuperaPreferencias("gestor");

        // The phone is hidden for non-manager users when parameter "40" reads "1".
        // onProgressUpdate applies the same test to the WhatsApp reminder row.
        if(!isGestor.equals("1") && UtilKt.buscaParametro(context, "40").equals("1")){
            txt_appointment_telefone.setVisibility(View.GONE);
        } else {
            txt_appointment_telefone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it also returns RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and no data, whether or not anything on the
        // appointment was changed.
        funcoes.finishWithResult(activity, RESULT_OK, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The non-short-circuit & still evaluates both comparisons; the screen closes only for the
        // comanda request with RESULT_OK.
        if (requestCode == REQUEST_COMANDA & resultCode == RESULT_OK) {
            funcoes.finishWithResult(activity, RESULT_OK, null);
        }
    }

    /**
     * Saves the observation text. params[0] is the appointment code and params[1] is the text. The
     * task is a static nested class holding a WeakReference, so it keeps no strong reference to
     * the activity.
     */
    private static class ProcessoAgendamentoAtualizaObs extends AsyncTask<String, String, Integer> {
        private WeakReference<AppointmentDetails> activityReference;
        private MaterialDialog progress;

        ProcessoAgendamentoAtualizaObs(AppointmentDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The loading dialog stays open until
            // onPostExecute cancels it, whatever the outcome.
            progress = UtilKt.showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.atualizando_agendamento),
                    null, null, false, null, null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only the observation is URL-encoded. The code and the id are appended as they are,
            // status is left empty and tipo is fixed at 2.
            String url_busca = Utils.HOST_URL_SSL + "/Service.php?metodo=atualizaHorario&agecodigo=" + params[0] + "&observacao=" + Uri.encode(params[1]) + "&status=&tipo=2&id=" + activityReference.get().funcoes.RecuperaPreferencias("id");
            Log.e("Url AtualizaOBS", url_busca);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_busca);

            if(json != null){
                JSONArray jsonArray;
                try {
                    jsonArray = json.getJSONArray("result");
                    String erro = "1", resultado = activityReference.get().getString(R.string.falha_conexao);

                    // With several entries, only the last one's erro and resultado are published;
                    // with none, the connection failure is. When json is null nothing is published,
                    // and the dialog just closes without a message.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayLoc = jsonArray.getJSONObject(i);
                        erro = arrayLoc.getString("erro");
                        resultado = arrayLoc.getString("resultado");
                    }

                    // publishProgress moves the erro/resultado pair to the UI thread so
                    // onProgressUpdate can show the toast.
                    publishProgress(erro, resultado);

                    try {
                        // Pauses 100 ms before returning, so onPostExecute, which closes the
                        // dialog, runs at least that long after the result is posted.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The returned value is not used by onPostExecute.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.cancel();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Only erro "0" counts as success. Any other value, including the default "1" used
            // when the array is empty, shows resultado as an error toast.
            if(progress[0].equals("0")){
                Toasty.success(activityReference.get(), progress[1]).show();
            }else{
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Cancels the appointment. params[0] is the code and params[1] is the reason, which is
     * URL-encoded. The reply is read from the "cancelaHorario" array rather than "result".
     */
    private static class ProcessoAgendamentoCancelar extends AsyncTask<String, String, Integer> {
        private WeakReference<AppointmentDetails> activityReference;
        private MaterialDialog progress;

        ProcessoAgendamentoCancelar(AppointmentDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.atualizando_agendamento),
                    null, null, false, null, null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String url_busca = Utils.HOST_URL_SSL + "/Service.php?metodo=cancelaHorario&agendamento="
                    + params[0] + "&motivo=" + Uri.encode(params[1]) + "&id=" + activityReference.get().funcoes.RecuperaPreferencias("id");

            Log.e("Url Cancelar", url_busca);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_busca);

            // The response handling matches the observation task: the last array entry wins, an
            // empty array reports the connection-failure text, and a null response publishes
            // nothing.
            if(json != null){
                JSONArray jsonArray;
                try {
                    jsonArray = json.getJSONArray("cancelaHorario");
                    String erro = "1", resultado = activityReference.get().getString(R.string.falha_conexao);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayLoc = jsonArray.getJSONObject(i);
                        erro = arrayLoc.getString("erro");
                        resultado = arrayLoc.getString("resultado");
                    }

                    publishProgress(erro, resultado);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.cancel();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            if(progress[0].equals("0")){
                Toasty.success(activityReference.get(), progress[1]).show();
                // On success the toast is shown first, then the activity finishes with RESULT_OK.
                activityReference.get().funcoes.finishWithResult(activityReference.get(), RESULT_OK, null);
            }else{
                Toasty.error(activityReference.get(), progress[1]).show();
            }

        }
    }

    /**
     * Marks the appointment absent. Only params[0] is used; status and tipo are fixed in the URL.
     */
    private static class ProcessoAgendamentoAusente extends AsyncTask<String, String, Integer> {
        private WeakReference<AppointmentDetails> activityReference;
        private MaterialDialog progress;

        ProcessoAgendamentoAusente(AppointmentDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.atualizando_agendamento),
                    null, null, false, null, null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String url_busca = Utils.HOST_URL_SSL + "/Service.php?metodo=atualizaHorario&agecodigo=" + params[0] + "&status=5&tipo=1&id=" + activityReference.get().funcoes.RecuperaPreferencias("id");
            Log.e("Url AgendaHorario", url_busca);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_busca);

            if(json != null){
                JSONArray jsonArray;
                try {
                    jsonArray = json.getJSONArray("result");
                    String erro = "1", resultado = activityReference.get().getString(R.string.falha_conexao);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayLoc = jsonArray.getJSONObject(i);
                        erro = arrayLoc.getString("erro");
                        resultado = arrayLoc.getString("resultado");
                    }

                    publishProgress(erro, resultado);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.cancel();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            if(progress[0].equals("0")){
                Toasty.success(activityReference.get(), progress[1]).show();
                // As with cancel, a successful reply closes the details screen with RESULT_OK.
                activityReference.get().funcoes.finishWithResult(activityReference.get(), RESULT_OK, null);
            }else{
                Toasty.error(activityReference.get(), progress[1]).show();
            }
        }
    }

    /**
     * Sends a toggle for the confirmed or preference flag. params[1] is the tipo chosen by the
     * click handler ("5" or "6"). On success it only shows a toast and leaves the screen open.
     */
    private static class ProcessoAtualizaAgendamento extends AsyncTask<String, String, Integer> {
        private WeakReference<AppointmentDetails> activityReference;
        private MaterialDialog progress;

        ProcessoAtualizaAgendamento(AppointmentDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(activityReference.get(),
                    activityReference.get().getString(R.string.txt_aguarde),
                    activityReference.get().getString(R.string.atualizando_agendamento),
                    null, null, false, null, null);

            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // No status parameter is sent here; the server receives only the code, the tipo and
            // the user id.
            String url_busca = Utils.HOST_URL_SSL + "/Service.php?metodo=atualizaHorario&agecodigo=" + params[0] + "&tipo=" + params[1] + "&id=" + activityReference.get().funcoes.RecuperaPreferencias("id");
            Log.e("Url AgendaHorario", url_busca);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_busca);

            if(json != null){

                JSONArray jsonArray;
                try {

                    jsonArray = json.getJSONArray("result");
                    String erro = "1", resultado = activityReference.get().getString(R.string.falha_conexao);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayLoc = jsonArray.getJSONObject(i);
                        erro = arrayLoc.getString("erro");
                        resultado = arrayLoc.getString("resultado");
                    }

                    publishProgress(erro, resultado);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.cancel();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // The switch and the local flag were already flipped before the request, so an error
            // reply shows only the toast.
            if(progress[0].equals("0")){
                Toasty.success(activityReference.get(), progress[1]).show();
            }else{
                Toasty.error(activityReference.get(), progress[1]).show();
            }

        }
    }


    /**
     * Loads the appointment and renders it. It shows no dialog; it shows the circular progress bar
     * and dims the content, and it gates every guarded action through isLoading.
     */
    private static class ProcessoBuscaAgendamento extends AsyncTask<String, String, Boolean> {
        private WeakReference<AppointmentDetails> activityReference;

        ProcessoBuscaAgendamento(AppointmentDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            activityReference.get().cpb.setVisibility(View.VISIBLE);
            activityReference.get().scrollAppointment.setAlpha(0.5f);
            activityReference.get().layout_buttons_appointment.setAlpha(0.5f);

            // Set again here, so actions stay disabled for the whole request even if this task is
            // started later.
            activityReference.get().isLoading = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Uses the id field read in onCreate rather than reading the preference again.
            String url_busca = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaAgendamento&tipo=2&agecodigo=" + params[0] + "&id=" + activityReference.get().id;
            Log.e("url buscaAge", url_busca);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_busca);
            JSONArray jsonArray;
            JSONObject arrayLoc;

            // All fields default to empty strings, so publishProgress still runs with blanks when
            // the response is null or parsing fails. The empty mComcodigo then makes
            // onProgressUpdate skip rendering.
            String Codigo = "", Inicio = "", Services = "", Nome = "", interval = "", Foto = "", Valor = "", Celular = "", Obs = "", Origem = "", Final = "", Confirmado = "", Preferencia = "",
            PagOnline = "", Profissional = "", CelularDDI = "";

            if(json != null){
                try {
                    jsonArray = json.getJSONArray("result");

                    // With several entries the last one wins. A missing key throws JSONException
                    // partway through an entry, which keeps the values read before it and skips
                    // the shared-field updates below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayLoc = jsonArray.getJSONObject(i);

                        Codigo = arrayLoc.getString("PesCodigoCliente");
                        Inicio = arrayLoc.getString("Age_Dat_Inicio");
                        Final = arrayLoc.getString("Age_Dat_Fim");
                        Services = arrayLoc.getString("Ser_Descricao");
                        Nome = arrayLoc.getString("Cliente");
                        interval = arrayLoc.getString("Ser_Intervalo_Padrao");
                        Foto = arrayLoc.getString("Img_Cliente");
                        Valor = arrayLoc.getString("Ser_Valor");
                        Celular = arrayLoc.getString("Celular_Cliente");
                        Obs = arrayLoc.getString("Observacao");
                        Origem = arrayLoc.getString("Origem");
                        Confirmado = arrayLoc.getString("Confirmado");
                        Preferencia = arrayLoc.getString("Preferencia");
                        PagOnline = arrayLoc.getString("CIt_Pag_Online");
                        Profissional = arrayLoc.getString("Profissional");
                        CelularDDI = arrayLoc.getString("CelularDDI");

                        // mComcodigo is the gate onProgressUpdate checks. It is also the comanda
                        // code passed to FinalizarComandaActivity.
                        activityReference.get().mComcodigo = arrayLoc.getString("Com_Codigo");

                        // An empty client name is replaced by the sem_cadastro label for display
                        // and for the comanda and WhatsApp texts. The raw Nome is still published
                        // at index 3.
                        if(Nome.equals("")){
                            activityReference.get().mNomeCliente = activityReference.get().getString(R.string.sem_cadastro);
                        }else{
                            activityReference.get().mNomeCliente = Nome;
                        }
                        activityReference.get().mDataAgendamento = Inicio;
                        activityReference.get().mCodCliente = Codigo;
                    }

                } catch (JSONException e) {
                    Log.e("catch", "" + e.getMessage());
                    e.printStackTrace();
                }
            }

            // onProgressUpdate reads these values by position: 1 start, 2 service, 5 photo, 6
            // price, 7 phone, 8 observation, 9 origin, 10 end, 11 confirmed, 12 preference, 13
            // paid online, 14 professional, 15 DDI phone. Reordering this call breaks that
            // mapping.
            publishProgress(Codigo, Inicio, Services, Nome, interval, Foto, Valor, Celular, Obs, Origem, Final, Confirmado, Preferencia, PagOnline, Profissional, CelularDDI);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whether or not the fetch succeeded, so the actions become enabled even when the
            // screen was left blank.
            activityReference.get().cpb.setVisibility(View.GONE);
            activityReference.get().scrollAppointment.setAlpha(1f);
            activityReference.get().layout_buttons_appointment.setAlpha(1f);

            activityReference.get().isLoading = false;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            String origem = "";

            // The whole view update is skipped when no comanda code was received.
            if (!activityReference.get().mComcodigo.equals("")) {

                //Hora Inicio
                String[] inicio = progress[1].split(" ");

                //Hora Final
                String[] fim = progress[10].split(" ");

                String[] dataInicio = inicio[0].split("/");
                String[] horaInicio = inicio[1].split(":");

                String[] dataFim = fim[0].split("/");
                String[] horaFim = fim[1].split(":");

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                String[] meses = activityReference.get().getResources().getStringArray(R.array.meses_min);

                // Both calendars are built the same way from the parsed fields; only the
                // difference between them is used.
                c1.set(Integer.parseInt(dataInicio[2]), Integer.parseInt(dataInicio[1]),Integer.parseInt(dataInicio[0]),Integer.parseInt(horaInicio[0]),Integer.parseInt(horaInicio[1]));
                c2.set(Integer.parseInt(dataFim[2]), Integer.parseInt(dataFim[1]),Integer.parseInt(dataFim[0]),Integer.parseInt(horaFim[0]),Integer.parseInt(horaFim[1]));

                long diff = c2.getTimeInMillis() - c1.getTimeInMillis();

                // Example: start 14:00 and end 14:45 on the same day give a diff of 2,700,000 ms,
                // so intervalo is 45 and the label reads "45 MIN".
                int intervalo = (int) (diff / (60 * 1000));

                //origem do agendamento
                switch(progress[9]){
                    // Origin codes map as "1" to iOS, "3" to Android and "4" to Facebook / Site;
                    // any other value, including "2" or an empty string, shows "Web".
                    case "1":
                        origem = "iOS";
                        break;

                    case "3":
                        origem = "Android";
                        break;

                    case "4":
                        origem = "Facebook / Site";
                        break;

                    default:
                        origem = "Web";
                        break;
                }

                // The confirmed and preference flags are only ever set to true here; a "0" leaves
                // the switch as it was.
                if(progress[11].equals("1")){ // Confirmado
                    activityReference.get().isConfirmed = true;
                    activityReference.get().switchConfirmado.setChecked(true);
                }

                if(progress[12].equals("1")){ // Preferencia
                    activityReference.get().isPreferencia = true;
                    activityReference.get().switchPreferencia.setChecked(true);
                }

                // The paid-online flag is set both ways because the comanda handler forwards
                // isPagOnline.
                if(progress[13].equals("1")){ // Pago on line
                    activityReference.get().isPagOnline = true;
                    activityReference.get().txt_appointment_pagonline.setText(R.string.pago_online);
                    activityReference.get().txt_appointment_pagonline.setVisibility(View.VISIBLE);
                }else{
                    activityReference.get().isPagOnline = false;
                    activityReference.get().txt_appointment_pagonline.setText("");
                    activityReference.get().txt_appointment_pagonline.setVisibility(View.GONE);
                }

                String duracao = "" + intervalo + " MIN";
                // Example: day "05" with month "03" reads meses[2], giving "05 | " plus that entry
                // in upper case. The meses_min array needs an entry for every month number the
                // server can send.
                String data = dataInicio[0] + " | " + meses[Integer.parseInt(dataInicio[1]) - 1].toUpperCase();
                // The times are shown as received, for example "14:00 - 14:45".
                String time =  inicio[1] + " - " + fim[1];
                // Example: a value of "45.50" is shown as the moeda string, a space and "45,50".
                String preco = activityReference.get().getString(R.string.moeda) + " " + progress[6].replace(".", ",");

                activityReference.get().txt_appointment_interval.setText(duracao);
                activityReference.get().txt_appointment_year.setText(dataInicio[2]);
                activityReference.get().txt_appointment_date.setText(data);
                activityReference.get().txt_appointment_client.setText(activityReference.get().mNomeCliente);
                activityReference.get().txt_appointment_service.setText(progress[2]);
                activityReference.get().txt_appointment_hour.setText(time);
                activityReference.get().txt_appointment_price.setText(preco);
                activityReference.get().txt_appointment_obs.setText(progress[8]);
                activityReference.get().txt_appointment_telefone.setText(progress[7]);

                // The WhatsApp reminder needs both a client code and a DDI phone number. It is
                // then subject to the same manager/parameter "40" rule that hides the phone.
                if(activityReference.get().mCodCliente.equals("") || progress[15].equals("")){
                    activityReference.get().layout_appointment_reminder_whatsapp.setVisibility(View.GONE);
                }else{

                    if(!activityReference.get().isGestor.equals("1") && UtilKt.buscaParametro(activityReference.get(), "40").equals("1")){
                        activityReference.get().layout_appointment_reminder_whatsapp.setVisibility(View.GONE);
                    } else {
                        activityReference.get().layout_appointment_reminder_whatsapp.setVisibility(View.VISIBLE);

                        // The listener captures the progress and inicio arrays, so the reminder
                        // text uses the values from this fetch: name, service, date, start time
                        // and professional.
                        activityReference.get().layout_appointment_reminder_whatsapp.setOnClickListener(v -> {
                            try{
                                String message = activityReference.get().getResources().getString(R.string.txt_lembrete_whatsapp,
                                        activityReference.get().mNomeCliente,
                                        progress[2],
                                        inicio[0],
                                        inicio[1],
                                        progress[14]);

                                // numero no formato internacional, apenas digitos
                                String numberPhone = progress[15].replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                // The phone and the message are URL-encoded into a WhatsApp send
                                // link opened with ACTION_VIEW. Any exception, such as no app
                                // handling the link, is only printed.
                                sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + Uri.encode(numberPhone) + "&text=" + Uri.encode(message)));
                                activityReference.get().startActivity(sendIntent);

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        });
                    }
                }

                activityReference.get().txt_appointment_origem.setText(origem);

                // The photo string is parsed as a URI and handed to the Fresco SimpleDraweeView,
                // which loads it.
                Uri uriFoto = Uri.parse(progress[5]);
                activityReference.get().img_appointment_client.setImageURI(uriFoto);

                // The prontuario row appears only for appointments tied to a client code, matching
                // what its click handler sends.
                if(activityReference.get().mCodCliente.equals("")){
                    activityReference.get().layout_appointment_prontuario.setVisibility(View.GONE);
                }else{
                    activityReference.get().layout_appointment_prontuario.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
