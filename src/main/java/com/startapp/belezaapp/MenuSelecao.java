/*
 * Lets a client book an appointment by picking a service, then a professional, a day and a free
 * time. The fields servico and profissional hold the chosen codes and stay "" until a pick, so
 * later steps check them. The day Calendar and formatoDia are shared by the display, the time
 * query and the booking. Each step loads its data off the main thread: ProcessoEscolha fills the
 * pick lists and ProcessoBuscaHorarios fills the time list. ProcessoAgendar books the chosen time
 * after the user confirms it. A successful booking stores a local reminder through gravaLembrete
 * and then opens MinhaAgenda.
 */
package com.startapp.belezaapp;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking: the client picks a service, a professional who does it, a day and one of that
 * professional's free times, and books it. The booking also leaves a local reminder (Banco's table
 * Notificacao and an alarm that ReceiverAlarmManager receives), then MinhaAgenda shows it.
 */
public class MenuSelecao extends AppCompatActivity {

    /** Minutes before the appointment when its reminder goes off. */
    private static final int ANTECEDENCIA_LEMBRETE = 60;

    private Context contexto = this;
    private Funcoes funcoes;
    private TextView txtServico, txtProfissional, txtDia;
    private ListView lvHorarios;
    private HorariosAdapter horariosAdapter;

    /**
     * An empty string means "not chosen yet"; the click handlers and buscaHorarios test for it.
     */
    private String servico = "", nomeServico = "", profissional = "", nomeProfissional = "";
    /**
     * Starts at today. Only the date part matters, because every use formats it as dd/MM/yyyy.
     */
    private final Calendar dia = Calendar.getInstance();
    private final SimpleDateFormat formatoDia = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_selecao);
        funcoes = new Funcoes(contexto, this);

        Toolbar toolbar = findViewById(R.id.tbMenuSelecao);
        TextView tbTitle = findViewById(R.id.txtNomeToolbar);
        tbTitle.setText(getString(R.string.agendar));
        funcoes.CriaNavigationDrawer(this, toolbar);

        txtServico = findViewById(R.id.txtServicoSelecao);
        txtProfissional = findViewById(R.id.txtProfissionalSelecao);
        txtDia = findViewById(R.id.txtDiaSelecao);
        lvHorarios = findViewById(R.id.lvHorariosSelecao);
        lvHorarios.setEmptyView(findViewById(R.id.txtSemHorarios));
        horariosAdapter = new HorariosAdapter(contexto);
        lvHorarios.setAdapter(horariosAdapter);

        txtDia.setText(formatoDia.format(dia.getTime()));

        // The extra "&tipo=1" rides inside the method argument, and ProcessoEscolha appends "&id="
        // after it.
        txtServico.setOnClickListener(v -> new ProcessoEscolha(R.string.selecione_servico, "servicos", "Ser_Codigo",
                "Ser_Descricao", this::escolheServico).execute("buscaServicos&tipo=1"));

        txtProfissional.setOnClickListener(v -> {
            // A professional can only be picked after a service, because the professional list
            // depends on the service code.
            if (servico.equals("")) {
                Toasty.error(contexto, getString(R.string.selecione_servico)).show();
            } else {
                new ProcessoEscolha(R.string.selecione_profissional, "profissionais", "Pes_Codigo", "Pes_Nome",
                        this::escolheProfissional).execute("buscaProfissionaisServico&servico=" + servico);
            }
        });

        txtDia.setOnClickListener(v -> {
            DatePickerDialog datePicker = new DatePickerDialog(contexto, (view, ano, mes, diaDoMes) -> {
                // The picker's month is 0-based, like Calendar's own, so it goes into set
                // unchanged.
                dia.set(ano, mes, diaDoMes);
                txtDia.setText(formatoDia.format(dia.getTime()));
                buscaHorarios();
            }, dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
            // One second before now, so today can still be picked while earlier days cannot.
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePicker.show();
        });

        lvHorarios.setOnItemClickListener((parent, view, position, id) -> {
            ItemListView horario = horariosAdapter.getItem(position);
            // Only rows marked available can be booked; a tap on a busy row shows an error and
            // stops here.
            if (horario.getDisponivel() != 1) {
                Toasty.error(contexto, getString(R.string.horario_indisponivel)).show();
                return;
            }
            String data = formatoDia.format(dia.getTime());
            UtilKt.showAlertYesNo(contexto, getString(R.string.confirmar_agendamento),
                    getString(R.string.confirmar_agendamento_msg, nomeServico, nomeProfissional, data, horario.getHoraIni()),
                    getString(R.string.btn_sim), getString(R.string.btn_nao), false,
                    dialog -> {
                        dialog.dismiss();
                        // The day and time are captured at tap time and are not read again when
                        // the booking runs.
                        new ProcessoAgendar().execute(servico, profissional, data, horario.getHoraIni());
                        return null;
                    },
                    dialog -> {
                        dialog.dismiss();
                        return null;
                    }).show();
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, MenuPrincipal.class);
        startActivity(intent);
    }

    private void buscaHorarios() {
        // Times are only requested once both a service and a professional are set; a date change
        // before that only updates the label.
        if (!servico.equals("") && !profissional.equals("")) {
            new ProcessoBuscaHorarios().execute(servico, profissional, formatoDia.format(dia.getTime()));
        }
    }

    /**
     * Keeps the reminder of a booked appointment: a row in Notificacao (dates as ReceiverAlarmManager
     * reads them back after a reboot, d/M/yyyy with the month as Calendar counts it, from 0) and an
     * alarm ANTECEDENCIA_LEMBRETE minutes before it, whose request code is the appointment's.
     */
    private void gravaLembrete(String agecodigo, String descricao, Calendar inicio) {
        // The start time is cloned so the reminder offset does not change inicio. A start at 00:30
        // gives a reminder at 23:30 of the previous day, so Not_Data then differs from Age_Data.
        Calendar aviso = (Calendar) inicio.clone();
        aviso.add(Calendar.MINUTE, -ANTECEDENCIA_LEMBRETE);
        // The appointment code must be numeric, because it is both the row key and the alarm's
        // request code.
        int codigo = Integer.parseInt(agecodigo);

        ContentValues valores = new ContentValues();
        valores.put("Not_Codigo", codigo);
        valores.put("Not_Descricao", descricao);
        // Neither the month nor the fields are padded: day 5 of the third month at 9:05 is stored
        // as 5/2 and the year, with the time 9:5.
        valores.put("Age_Data", inicio.get(Calendar.DAY_OF_MONTH) + "/" + inicio.get(Calendar.MONTH) + "/" + inicio.get(Calendar.YEAR));
        valores.put("Age_Hora", inicio.get(Calendar.HOUR_OF_DAY) + ":" + inicio.get(Calendar.MINUTE));
        valores.put("Not_Data", aviso.get(Calendar.DAY_OF_MONTH) + "/" + aviso.get(Calendar.MONTH) + "/" + aviso.get(Calendar.YEAR));
        valores.put("Not_hora", aviso.get(Calendar.HOUR_OF_DAY) + ":" + aviso.get(Calendar.MINUTE));
        SQLiteDatabase banco = new Banco(contexto).getWritableDatabase();
        banco.insert("Notificacao", null, valores);
        banco.close();

        Intent intent = new Intent(contexto, ReceiverAlarmManager.class);
        intent.putExtra("agecodigo", agecodigo);
        intent.putExtra("servico", descricao);
        intent.putExtra("horario", new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).format(inicio.getTime()));
        // FLAG_IMMUTABLE exists from API 23 only, hence the version check; from Android 12 on a
        // mutability flag is required. FLAG_UPDATE_CURRENT replaces the extras of an alarm with
        // the same request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device. From API 19 set is inexact, so
        // the reminder can come late, and a time already past, as with a booking less than an hour
        // ahead, fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, aviso.getTimeInMillis(), PendingIntent.getBroadcast(contexto, codigo, intent, flags));
    }

    /** What a pick from ProcessoEscolha's list does with the row's code and name. */
    private interface Escolha {
        void escolhe(String codigo, String nome);
    }

    private void escolheServico(String codigo, String nome) {
        servico = codigo;
        nomeServico = nome;
        // The text shown on the screen comes from the name in the server's list, not from the
        // code.
        txtServico.setText(nome);
        // The professional chosen before may not do this service.
        profissional = "";
        txtProfissional.setText(getString(R.string.selecione_profissional));
        horariosAdapter.clear();
    }

    private void escolheProfissional(String codigo, String nome) {
        profissional = codigo;
        nomeProfissional = nome;
        txtProfissional.setText(nome);
        // The times are loaded for whatever day is already chosen, which is today until the picker
        // changes it.
        buscaHorarios();
    }

    /**
     * The rows of Service.php's method and parameters in arg[0] (array chave, fields campoCodigo and
     * campoNome), then the list to pick one: the establishment's services, or the professionals who
     * do a service.
     */
    public class ProcessoEscolha extends AsyncTask<String, String, Boolean> {

        /**
         * The two lists are filled in parallel, so the index picked in the dialog selects the
         * matching code.
         */
        private final ArrayList<String> codigos = new ArrayList<>(), nomes = new ArrayList<>();
        private final int titulo;
        private final String chave, campoCodigo, campoNome;
        private final Escolha escolha;

        ProcessoEscolha(int titulo, String chave, String campoCodigo, String campoNome, Escolha escolha) {
            this.titulo = titulo;
            this.chave = chave;
            this.campoCodigo = campoCodigo;
            this.campoNome = campoNome;
            this.escolha = escolha;
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            // arg[0] is the method name with any extra parameters already joined to it, for
            // example "buscaProfissionaisServico&servico=" plus the code.
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=" + arg[0] + "&id=" + funcoes.RecuperaPreferencias("id");
            Log.e("url " + chave, url);
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json == null) {
                return false;
            }
            try {
                // A missing array or field raises JSONException, which ends up as false and an
                // error toast, with no list shown.
                JSONArray linhas = json.getJSONArray(chave);
                for (int i = 0; i < linhas.length(); i++) {
                    JSONObject c = linhas.getJSONObject(i);
                    codigos.add(c.getString(campoCodigo));
                    nomes.add(c.getString(campoNome));
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (!ok) {
                Toasty.error(contexto, getString(R.string.falha_buscar_informacao)).show();
                return;
            }
            UtilKt.showAlertItensSingle(contexto, getString(titulo), null, nomes, false,
                    (dialog, index, texto) -> {
                        dialog.dismiss();
                        // The name passed on is the text of the tapped row, which is the same
                        // entry as nomes.get(index).
                        escolha.escolhe(codigos.get(index), texto);
                        return null;
                    }).show();
        }
    }

    /** The professional's times on the day: args service, professional, day (dd/MM/yyyy). */
    public class ProcessoBuscaHorarios extends AsyncTask<String, String, ArrayList<ItemListView>> {

        private MaterialDialog progress;
        /**
         * An empty string means no error; a non-empty one is shown after the list is filled.
         */
        private String erro = "";

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(contexto, getString(R.string.txt_aguarde),
                    getString(R.string.buscando_horarios), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected ArrayList<ItemListView> doInBackground(String... arg) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaHorariosDisponiveis&servico=" + arg[0]
                    + "&profissional=" + arg[1] + "&dia=" + arg[2] + "&id=" + funcoes.RecuperaPreferencias("id");
            Log.e("url horarios", url);
            ArrayList<ItemListView> horarios = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json == null) {
                erro = getString(R.string.falha_buscar_informacao);
                return horarios;
            }
            try {
                JSONArray lista = json.getJSONArray("horarios");
                for (int i = 0; i < lista.length(); i++) {
                    JSONObject c = lista.getJSONObject(i);
                    // Rows carrying "erro" hold a server message, not a time, and are skipped. Any
                    // other rows in the same reply are still listed.
                    if (c.has("erro")) {
                        erro = c.getString("resultado");
                        continue;
                    }
                    // Any value of Disponivel other than "1" counts as busy.
                    int disponivel = c.getString("Disponivel").equals("1") ? 1 : 0;
                    int icone = disponivel == 1 ? android.R.drawable.presence_online : android.R.drawable.presence_busy;
                    // For Hora 09:00, Fim 09:30 and Disponivel "1", the row reads "09:00 - 09:30"
                    // with the online icon. Hora is also passed on its own, as the time to book.
                    horarios.add(new ItemListView(icone, c.getString("Hora") + " - " + c.getString("Fim"), disponivel, c.getString("Hora")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                erro = getString(R.string.falha_buscar_informacao);
            }
            return horarios;
        }

        @Override
        protected void onPostExecute(ArrayList<ItemListView> horarios) {
            progress.cancel();
            // The old times are always replaced, so a failed query leaves an empty list and its
            // empty view rather than stale times.
            horariosAdapter.clear();
            horariosAdapter.addAll(horarios);
            if (!erro.equals("")) {
                Toasty.error(contexto, erro).show();
            }
        }
    }

    /** Books args service, professional, day (dd/MM/yyyy), time (HH:mm). */
    public class ProcessoAgendar extends AsyncTask<String, String, Boolean> {

        private MaterialDialog progress;
        /**
         * mensagem is set to the generic failure text before the request and then replaced by the
         * server's resultado once a row is read.
         */
        private String mensagem = "", agecodigo = "";
        private final Calendar inicio = Calendar.getInstance();

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(contexto, getString(R.string.txt_aguarde),
                    getString(R.string.agendando), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            // The day and time go into the URL unencoded, in the dd/MM/yyyy and HH:mm forms that
            // the list rows supply.
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=agendaHorario&servico=" + arg[0] + "&profissional=" + arg[1]
                    + "&dia=" + arg[2] + "&hora=" + arg[3] + "&ageorigem=3&id=" + funcoes.RecuperaPreferencias("id");
            Log.e("url agendar", url);
            mensagem = getString(R.string.falha_agendar);
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json == null) {
                return false;
            }
            try {
                // Only the first row of "result" is read.
                JSONObject c = json.getJSONArray("result").getJSONObject(0);
                mensagem = c.getString("resultado");
                if (!c.getString("erro").equals("0")) {
                    return false;
                }
                agecodigo = c.getString("agecodigo");
                // The start is parsed in the device's time zone for the reminder; a parse error is
                // caught below and the method returns false.
                inicio.setTime(new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).parse(arg[2] + " " + arg[3]));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            progress.cancel();
            if (!ok) {
                Toasty.error(contexto, mensagem).show();
                // After a failure the times are reloaded, so a slot that was just taken shows as
                // busy.
                buscaHorarios();
                return;
            }
            // The reminder uses the service name chosen on this screen and the start time parsed
            // in doInBackground.
            gravaLembrete(agecodigo, nomeServico, inicio);
            Toasty.success(contexto, mensagem).show();
            Intent intent = new Intent(contexto, MinhaAgenda.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish removes the booking screen, so Back from MinhaAgenda does not return to it.
            finish();
        }
    }

    /** Rows of the time list: the availability icon and the time; busy times are greyed. */
    private static class HorariosAdapter extends ArrayAdapter<ItemListView> {

        HorariosAdapter(Context context) {
            // The layout id is given to the superclass, but getView below inflates and fills rows
            // itself.
            super(context, R.layout.list_horario_selecao);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row view is reused and refilled; a new one is inflated without a parent,
            // only when none is given.
            View v = convertView != null ? convertView
                    : View.inflate(getContext(), R.layout.list_horario_selecao, null);
            ItemListView item = getItem(position);
            ((ImageView) v.findViewById(R.id.imgHorarioSelecao)).setImageResource(item.getIconeRid());
            TextView texto = v.findViewById(R.id.txtHorarioSelecao);
            texto.setText(item.getTexto());
            // Disabling the text greys out busy times; taps still reach the list's listener, which
            // rejects them.
            texto.setEnabled(item.getDisponivel() == 1);
            return v;
        }
    }
}
