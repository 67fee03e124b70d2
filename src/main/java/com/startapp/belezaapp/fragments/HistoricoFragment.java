/*
 * Shows the user's history report for the period and type chosen in HistoricoData. onCreateView
 * reads the date, time and report type from its arguments, takes the user id from shared
 * preferences and starts ProcessoRelatorio. The task's background step queries the service, splits
 * each JSON row into eight parallel string lists and publishes them; onProgressUpdate then passes
 * them to createListView on the UI thread, which builds the HistoricoLV items and the adapter. The
 * report type in tpRelatorio decides which JSON fields are read, whether the total toolbar appears
 * and whether rows open a detail dialog.
 */
package com.startapp.belezaapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.HistoricoAdapter;
import com.startapp.belezaapp.domain.HistoricoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row click listener for its own adapter, but createListView only registers it for
 * type 1 reports.
 */
public class HistoricoFragment extends Fragment implements RecyclerViewOnClickListenerHack {

    private SuperRecyclerView mRecyclerView;
    private List<HistoricoLV> mList;
    private Toolbar toolbar;
    private TextView tbTitle;
    private RelativeLayout semRegistro;
    private ProgressBar progressBar;
    private SharedPreferences sharedPreferences;
    /**
     * Preference file from which RecuperaPreferencias reads the user id.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private String IdUsuario;
    /**
     * 1 requests the detailed list and 2 the summary with a total; set from the arguments and read
     * by both createListView and the background task.
     */
    private int tpRelatorio;
    /**
     * Date and time strings exactly as HistoricoData displayed them, inserted into the request
     * URL.
     */
    private String txtDataIni;
    private String txtHoraIni;
    private String txtDataFim;
    private String txtHoraFim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_historico, container, false);
        // The fragment must be created with arguments holding DataIni, HoraIni, DataFim, HoraFim
        // and TipoRelatorio; a missing type reads as 0, which matches neither report branch, so an
        // empty list is shown.
        Bundle bundle = getArguments();
        toolbar = ((Toolbar)v.findViewById(R.id.tbHistorico));
        // Hidden until a type 2 result arrives, when createListView shows it with the total.
        toolbar.setVisibility(View.GONE);
        tbTitle = ((TextView) v.findViewById(R.id.toolbar_title_botton));
        // Placeholder label; the number is added by createListView for type 2 reports.
        tbTitle.setText(getContext().getString(R.string.total)+": ");
        txtDataIni = bundle.getString("DataIni");
        txtHoraIni = bundle.getString("HoraIni");
        txtDataFim = bundle.getString("DataFim");
        txtHoraFim = bundle.getString("HoraFim");
        tpRelatorio = bundle.getInt("TipoRelatorio");
        mRecyclerView = (SuperRecyclerView) v.findViewById(R.id.rv_list);
        final CircleProgressBar progressBar = (CircleProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setColorSchemeColors(Color.parseColor("#eb088d"), Color.parseColor("#C2185B"), Color.RED);
        mRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

        // The id is read on the UI thread and passed as the task's only parameter, arriving in
        // doInBackground as strings[0].
        IdUsuario = RecuperaPreferencias();
        // The task starts on every view creation, so recreating the view sends the request again.
        new ProcessoRelatorio(getActivity()).execute(IdUsuario);

        return v;
    }

    @Override
    public void onClickListener(View view, int position) {
        // Reads from the adapter currently set, which is the one built in createListView; position
        // is the clicked row.
        HistoricoAdapter adapter = ((HistoricoAdapter) mRecyclerView.getAdapter());
        HistoricoLV historico = adapter.getItemHistorico(position);
        // Builds label: value lines joined by newlines, using localised labels.
        String detalhes = getString(R.string.data_inicio)+": "+historico.getDataini();
        detalhes+= "\n"+getString(R.string.pagamento)+": "+historico.getPagamento();
        detalhes+= "\n"+getString(R.string.pontos)+": "+historico.getPontos();
        detalhes+= "\n"+getString(R.string.txtProfissional)+": "+historico.getProfisional();
        detalhes+= "\n"+getString(R.string.txtServico)+": "+historico.getServico();
        detalhes+= "\n"+getString(R.string.status)+": "+historico.getStatus();
        detalhes+= "\n"+getString(R.string.detalhes_valor)+": "+historico.getValor();

        // Only an OK button is given (the second button text is null), and both callbacks just
        // dismiss the dialog and return null to satisfy the helper's callback type.
        UtilKt.showAlertYesNo(getActivity(),
                "Histórico",
                detalhes,
                getActivity().getResources().getString(android.R.string.ok),
                null,
                false,
            dialogInterface -> {
                dialogInterface.dismiss();
                return null;
            },
            dialogInterface -> {
                dialogInterface.dismiss();
                return null;
            }
        ).show();
    }

    /**
     * The eight lists are parallel: index i of each describes the same row, and doInBackground
     * adds once to every list per row, so they share a length and iteration follows servico's
     * size. valortotal is not stored per item; only its first entry is used, as the report total.
     */
    private void createListView(ArrayList<String> servico, ArrayList<String> status, ArrayList<String> data_inicio, ArrayList<String> profissional, ArrayList<String> forma_pagamento, ArrayList<String> ponto, ArrayList<String> valor, ArrayList<String> valortotal) {
        //Criando a lista que vai preencher o RecyclerView
        mList = new ArrayList<>();
        for (int i = 0; i < servico.size(); i++) {
            HistoricoLV hist = new HistoricoLV(servico.get(i), status.get(i), data_inicio.get(i), profissional.get(i), forma_pagamento.get(i), ponto.get(i), valor.get(i));
            mList.add(hist);
        }
        if(tpRelatorio == 2){
            toolbar.setVisibility(View.VISIBLE);
            // For type 2 every row carries Valortotal and the first one is shown; with no rows the
            // total reads 0.
            if(valortotal.size() > 0){
                tbTitle.setText(getString(R.string.total)+": "+valortotal.get(0));
            }else{
                tbTitle.setText(getString(R.string.total)+": 0");
            }
        }

        //definindo um LayoutManager para o RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //Criando o Adapter e passando o Listener como parâmetro
        HistoricoAdapter adapter = new HistoricoAdapter(getActivity(), mList);
        // Only detailed rows get the click listener, since type 2 rows hold empty status, date,
        // professional, payment and points values that the dialog would display.
        if (tpRelatorio == 1) {
            adapter.setRecyclerViewOnClickListenerHack(this);
        }

        //setou o Adapter no RecyclerView
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns the stored user id, or an empty string when none is saved; the result is sent as the
     * id parameter.
     */
    public String RecuperaPreferencias() {
        sharedPreferences = getActivity().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");
        sharedPreferences = null; //limpando a referencia...
        return id;
    }

    /**
     * Non-static inner task: it reads the outer fragment's tpRelatorio and date fields on the
     * background thread and reaches createListView through onProgressUpdate. Progress values are
     * the eight row lists; the Integer result is 1 when rows came back and 0 otherwise.
     */
    public class ProcessoRelatorio extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        public ProcessoRelatorio(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Integer result) {
            result.intValue();
            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            // Runs on the UI thread. The eight lists arrive in exactly the order createListView
            // takes them. A fragment left (or recreated) while the request ran has no view to fill.
            if (getView() != null) {
                createListView(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
            }
        }

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Integer doInBackground(String... strings) {

            JSONParser jsonParser = new JSONParser();
            // Query parameters are the user id, the report type, and start and end given as date
            // plus time joined by an encoded space (%20), e.g. a start time of 09:05 is sent as
            // the date followed by %2009:05.
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=relatorioCliente";
            url+= "&id="+strings[0];
            url+= "&tipo="+tpRelatorio;
            url+= "&dataini="+txtDataIni+"%20"+txtHoraIni;
            url+= "&datafim="+txtDataFim+"%20"+txtHoraFim;
            Log.e("URL Relatorito", url);
            // Stays 0 unless the parsed result array has entries.
            int retorno = 0; //sem registros
            // When the parser returns null the try block is skipped and nothing is published, so
            // no list is created; result stays the empty array and 0 is returned.
            JSONObject json = jsonParser.getJSONFromUrl(url);
            JSONArray result = new JSONArray();
            ArrayList<String> servicoStr = new ArrayList<>();
            ArrayList<String> statusStr = new ArrayList<>();
            ArrayList<String> data_inicioStr = new ArrayList<>();
            ArrayList<String> profissionalStr = new ArrayList<>();
            ArrayList<String> forma_pagamentoStr = new ArrayList<>();
            ArrayList<String> pontoStr = new ArrayList<>();
            ArrayList<String> valorStr = new ArrayList<>();
            ArrayList<String> totalStr = new ArrayList<>();

            try {
                if (json != null) {

                    result = json.getJSONArray("result");

                    // Every branch adds exactly one value to each of the eight lists per row,
                    // keeping them parallel for createListView; a type leaves the fields it does
                    // not use as empty strings. A type other than 1 or 2 adds nothing.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jsonObject = result.getJSONObject(i);
                        if(tpRelatorio == 1) {
                            servicoStr.add(jsonObject.getString("Servico"));
                            statusStr.add(jsonObject.getString("Status"));
                            data_inicioStr.add(jsonObject.getString("Data_Inicio"));
                            profissionalStr.add(jsonObject.getString("Profissional"));
                            forma_pagamentoStr.add(jsonObject.getString("Forma_Pagamento"));
                            pontoStr.add(jsonObject.getString("Ponto"));
                            valorStr.add(jsonObject.getString("Valor"));
                            totalStr.add("");
                        } else if(tpRelatorio == 2){
                            servicoStr.add(jsonObject.getString("Servico"));
                            valorStr.add(jsonObject.getString("Valor"));
                            totalStr.add(jsonObject.getString("Valortotal"));
                            statusStr.add("");
                            data_inicioStr.add("");
                            profissionalStr.add("");
                            forma_pagamentoStr.add("");
                            pontoStr.add("");
                        }
                    }

                    // Published once, after the whole array is read, so a JSONException on any row
                    // skips publishing and no partial list is shown.
                    publishProgress(servicoStr, statusStr, data_inicioStr, profissionalStr, forma_pagamentoStr, pontoStr, valorStr, totalStr);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Counts the rows the server sent, not the rows parsed, so a JSON error after the
            // array was read still yields 1.
            if (result.length() > 0) {
                retorno = 1; //registros OK
            }

            return retorno;
        }
    }
}
