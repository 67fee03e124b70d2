/*
 * Shows one professional's appointments for one day and lets the user step through days. The
 * Calendar dia holds the day shown: the arrows and the date picker change it, and each then calls
 * carregaAgenda, which writes the date in the header and starts ProcessoBuscaAgenda. That task
 * swaps in a new VisualizarAdapter, and taps on its rows reach onClickListener, which opens
 * AppointmentDetails for a result. profCodigo starts as the logged-in user's own code; for a
 * manager, ProcessoProfissional fills the professional list in the background, and only after its
 * adapter exists does openDialogProfissional let another professional be chosen.
 */
package com.startapp.belezaapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.startapp.belezaapp.adapters.FilterAdapter;
import com.startapp.belezaapp.adapters.VisualizarAdapter;
import com.startapp.belezaapp.domain.FilterLV;
import com.startapp.belezaapp.domain.VisualizarItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import customfonts.MyTextView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The professional's appointments of one day (today at first). A manager ("gestor" "1") may pick
 * another professional. An appointment opens AppointmentDetails, and the day reloads on return.
 */
public class Agenda extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    /**
     * Request code that lets onActivityResult recognise the answer from AppointmentDetails; it
     * only needs to be unique among this activity's requests.
     */
    private static final int REQUEST_DETALHES = 1080;

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rvAgenda;
    private ProgressLinearLayout progressActivity;
    private MyTextView2 txtAgendaData;
    private TextView txtAgendaProfissional;
    private Drawable emptyDrawable;
    /**
     * Starts at the current moment and is changed in place. Calendar.add rolls over month and year
     * boundaries, so stepping back from the first of a month lands on the previous month's last
     * day.
     */
    private Calendar dia = Calendar.getInstance();
    /**
     * Stays null until ProcessoProfissional's onPostExecute runs, which is why the header click
     * checks it before opening the dialog.
     */
    private FilterAdapter adpFilterProfissional;
    private ArrayList<FilterLV> filterListProfissional = new ArrayList<>();
    /**
     * id is the session value sent with every request, profCodigo is the professional whose agenda
     * is loaded, and isGestor is compared with "1" to enable the professional choice.
     */
    private String id, profCodigo, isGestor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);

        funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbAgenda);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getResources().getString(R.string.menuAgenda));

        funcoes.CriaNavigationDrawer(this, toolbar);

        id = funcoes.RecuperaPreferencias("id");
        profCodigo = funcoes.RecuperaPreferencias("pescodigo");
        isGestor = funcoes.RecuperaPreferencias("gestor");

        progressActivity = (ProgressLinearLayout) findViewById(R.id.progressActivity);
        rvAgenda = (RecyclerView) findViewById(R.id.rvAgenda);
        rvAgenda.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, Ionicons.Icon.ion_calendar).colorRes(R.color.primary_color);

        txtAgendaData = (MyTextView2) findViewById(R.id.txtAgendaData);
        txtAgendaProfissional = (TextView) findViewById(R.id.txtAgendaProfissional);
        // The header starts with the user's own name, which matches profCodigo taken from
        // "pescodigo".
        txtAgendaProfissional.setText(funcoes.RecuperaPreferencias("usunome"));

        IconicsImageView anterior = (IconicsImageView) findViewById(R.id.agenda_anterior);
        IconicsImageView proximo = (IconicsImageView) findViewById(R.id.agenda_proximo);
        anterior.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_chevron_left).color(Color.BLACK).sizeDp(16));
        proximo.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_chevron_right).color(Color.BLACK).sizeDp(16));

        anterior.setOnClickListener(v -> {
            // Each tap moves exactly one day and reloads; a tap on the other arrow undoes it.
            dia.add(Calendar.DAY_OF_MONTH, -1);
            carregaAgenda();
        });
        proximo.setOnClickListener(v -> {
            dia.add(Calendar.DAY_OF_MONTH, 1);
            carregaAgenda();
        });
        // The picker opens on the day now shown. DatePickerDialog and Calendar both count months
        // from zero, so the values pass between them unchanged.
        txtAgendaData.setOnClickListener(v -> new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            dia.set(year, month, dayOfMonth);
            carregaAgenda();
        }, dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH)).show());

        // Only managers load the professionals and may change the one shown.
        if (isGestor.equals("1")) {
            txtAgendaProfissional.setOnClickListener(v -> {
                // A tap that comes before the professional list has arrived does nothing.
                if (adpFilterProfissional != null) {
                    openDialogProfissional();
                }
            });
            // The list is fetched once per creation and reused by every later opening of the
            // dialog.
            new ProcessoProfissional().execute(id);
        }

        // The first load, for today and the user's own code.
        carregaAgenda();
    }

    /** Shows the day and loads its appointments for profCodigo. */
    public void carregaAgenda() {
        // Day and month are zero-padded to two digits and the year has four; the same string is
        // shown and sent as the "dia" parameter.
        String data = new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime());
        txtAgendaData.setText(data);
        new ProcessoBuscaAgenda().execute(id, profCodigo, data);
    }

    public void openDialogProfissional() {
        // A new dialog is built on every opening, but it reuses the single adapter, so the list
        // and its filter state carry over between openings.
        final AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        final View builderView = LayoutInflater.from(context).inflate(R.layout.filter_general, null);

        SuperRecyclerView rvFilter = (SuperRecyclerView) builderView.findViewById(R.id.rv_filter_any);
        TextView edtFilter = (TextView) builderView.findViewById(R.id.edt_filter_any);
        MyTextView2 tvFilter = (MyTextView2) builderView.findViewById(R.id.toolbar_title_filter);
        tvFilter.setText(getString(R.string.selecione_profissional));

        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the shared adapter by the whole text typed so far.
                adpFilterProfissional.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rvFilter.setLayoutManager(new LinearLayoutManager(context));
        rvFilter.setAdapter(adpFilterProfissional);

        // Closing with the button clears the filter, so the next opening lists every professional
        // again.
        builderDialog.setPositiveButton(getString(R.string.fechar), (dialog, which) -> adpFilterProfissional.getFilter().filter(""));
        builderDialog.setView(builderView);

        // show() returns the dialog; keeping it lets the row-click listener below dismiss it.
        final AlertDialog alertDialog = builderDialog.show();
        // Set after the dialog is shown so it can capture alertDialog; it replaces the listener
        // left by any earlier opening.
        adpFilterProfissional.setRecyclerViewOnClickListenerHack((view, position) -> {
            // Choosing a professional changes profCodigo and the header name, then reloads the
            // same day for that professional.
            profCodigo = adpFilterProfissional.getItem(position).getFilter_cod();
            txtAgendaProfissional.setText(adpFilterProfissional.getItem(position).getFilter_text());
            carregaAgenda();
            alertDialog.dismiss();
        });
    }

    @Override
    public void onClickListener(View view, int position) {
        // The position refers to the adapter currently on the list, which each finished load
        // replaces.
        VisualizarItemLV agendamento = ((VisualizarAdapter) rvAgenda.getAdapter()).getItem(position);
        Intent intent = new Intent(context, AppointmentDetails.class);
        // The appointment code is passed as a String.
        intent.putExtra("agecodigo", String.valueOf(agendamento.getAgendamento()));
        startActivityForResult(intent, REQUEST_DETALHES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppointmentDetails always answers RESULT_OK; the appointment may have changed.
        if (requestCode == REQUEST_DETALHES && resultCode == RESULT_OK) {
            carregaAgenda();
        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        // Back does not just finish this screen: CLEAR_TOP with SINGLE_TOP returns to an existing
        // MenuPrincipal and closes the activities above it, this one included.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    /** Loads a professional's appointments of a day: args id, professional code, dd/MM/yyyy. */
    public class ProcessoBuscaAgenda extends AsyncTask<String, String, ArrayList<VisualizarItemLV>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the loading view shows while the worker
            // thread waits.
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<VisualizarItemLV> doInBackground(String... arg) {
            // The arguments map to arg[0] id, arg[1] professional code and arg[2] the dd/MM/yyyy
            // day, as passed by carregaAgenda.
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaAgendaProfissional&profissional=" + arg[1]
                    + "&dia=" + arg[2] + "&id=" + arg[0];
            Log.e("url agenda", url);

            return new JSONParser().getLinhas(url, c -> {
                // "dd/MM/yyyy HH:mm": the hour is what the row shows
                String inicio = c.getString("Age_Dat_Inicio");
                // The row shows only the hour: for a value in "dd/MM/yyyy HH:mm" form the text
                // after the first space is "HH:mm". If there is no space, indexOf gives -1 and
                // substring(0) keeps the whole value.
                return new VisualizarItemLV(0, inicio.substring(inicio.indexOf(' ') + 1),
                        c.getString("Ser_Descricao"), c.getString("Profissional"),
                        Integer.parseInt(c.getString("Age_Codigo")), Integer.parseInt(c.getString("Pes_Codigo_Profissional")),
                        c.getString("Ser_Valor"), c.getString("Img_Cliente"), c.getString("Ser_Figura"),
                        c.getString("Ser_Intervalo_Padrao"));
            });
        }

        @Override
        protected void onPostExecute(ArrayList<VisualizarItemLV> agendamentos) {
            // A fresh adapter is built on every load, and it is wired to this activity so that row
            // taps arrive in onClickListener.
            VisualizarAdapter adapter = new VisualizarAdapter(context, agendamentos);
            adapter.setRecyclerViewOnClickListenerHack(Agenda.this);
            rvAgenda.setAdapter(adapter);
            // A day with no appointments shows the calendar icon and the empty-day message instead
            // of the list.
            if (agendamentos.size() > 0) {
                progressActivity.showContent();
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_agendamento_dia), "");
            }
        }
    }

    /** The establishment's professionals, for the manager's choice. */
    public class ProcessoProfissional extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg) {
            // The request runs on the worker thread; a null result skips parsing and leaves the
            // list as it was.
            JSONObject json = new JSONParser().getJSONFromUrl(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaProfissionais&id=" + arg[0]);
            if (json != null) {
                try {
                    // Each array entry becomes one FilterLV holding its code, name and image.
                    JSONArray profissionais = json.getJSONArray("profissionais");
                    for (int i = 0; i < profissionais.length(); i++) {
                        JSONObject c = profissionais.getJSONObject(i);
                        FilterLV lv = new FilterLV();
                        lv.setFilter_cod(c.getString("Pes_Codigo"));
                        lv.setFilter_text(c.getString("Pes_Nome"));
                        lv.setFilter_image(c.getString("PAF_Imagem"));
                        filterListProfissional.add(lv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Always true, so the adapter below is created even when the request failed, in which
            // case its list is empty.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Created on the UI thread; once this is set, the header tap opens the professional
            // dialog.
            adpFilterProfissional = new FilterAdapter(context, filterListProfissional);
        }
    }
}
