/*
 * Lists the establishment's open comandas and opens one for closing. ProcessoBuscaComandas fills
 * comandas, clientes and pagOnline on a worker thread, and its onPostExecute calls mostraComandas
 * with the current search text. Each edit of the search text builds a new adapter over a copy of
 * the list and filters it. Tapping a row runs ProcessoBuscaItens, which loads that comanda's items
 * and shows them in a dialog; its button calls abreComanda, which starts FinalizarComandaActivity
 * for a result that triggers a reload.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.startapp.belezaapp.adapters.ComandaItensAdapter;
import com.startapp.belezaapp.adapters.ComandasAdapter;
import com.startapp.belezaapp.domain.ComandaItensFinalizaLV;
import com.startapp.belezaapp.domain.ComandasLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's open comandas, searchable by client, number or card. A comanda shows its
 * items and opens in FinalizarComandaActivity; the list reloads on return from it.
 */
public class Comandas extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    /**
     * Request code that lets onActivityResult recognise the return from FinalizarComandaActivity.
     */
    private static final int REQUEST_COMANDA = 1090;

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rvComandas;
    private ProgressLinearLayout progressActivity;
    private EditText edtBuscaComanda;
    private Drawable emptyDrawable;
    /**
     * Holds every open comanda; it is never filtered itself, so each search can start from the
     * full list.
     */
    private ArrayList<ComandasLV> comandas = new ArrayList<>();
    /** Client code and paid-online flag of each comanda, by comanda code. */
    private HashMap<String, String> clientes = new HashMap<>(), pagOnline = new HashMap<>();
    /**
     * Replaced on every search, so positions in onClickListener refer to the filtered rows now on
     * screen.
     */
    private ComandasAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comandas);

        funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbComandas);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getResources().getString(R.string.menuComandas));

        funcoes.CriaNavigationDrawer(this, toolbar);

        progressActivity = (ProgressLinearLayout) findViewById(R.id.progressActivity);
        rvComandas = (RecyclerView) findViewById(R.id.rvComandas);
        rvComandas.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, Ionicons.Icon.ion_ios_paper).colorRes(R.color.primary_color);

        edtBuscaComanda = (EditText) findViewById(R.id.edtBuscaComanda);
        edtBuscaComanda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rebuilds the list from scratch with the whole text typed so far.
                mostraComandas(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The session id from preferences is the only request argument.
        new ProcessoBuscaComandas().execute(funcoes.RecuperaPreferencias("id"));
    }

    /** The adapter filters the list it holds, so each search starts from a copy of all comandas. */
    private void mostraComandas(String busca) {
        // The copy keeps the adapter's filtering from shrinking comandas.
        adapter = new ComandasAdapter(context, new ArrayList<>(comandas));
        adapter.setRecyclerViewOnClickListenerHack(this);
        rvComandas.setAdapter(adapter);
        // An empty search skips the filter, so every comanda shows.
        if (!busca.equals("")) {
            adapter.getFilter().filter(busca);
        }
    }

    /** A comanda shows its items; "Abrir comanda" opens it. */
    @Override
    public void onClickListener(View view, int position) {
        // Looks up the tapped comanda in the current, possibly filtered, adapter, then fetches its
        // items before anything opens.
        new ProcessoBuscaItens(adapter.getItem(position)).execute(funcoes.RecuperaPreferencias("id"));
    }

    private void abreComanda(ComandasLV comanda) {
        Intent intent = new Intent(context, FinalizarComandaActivity.class);
        intent.putExtra("codigo", comanda.getCodigo());
        // A comanda with an empty client name shows the "sem cadastro" text instead.
        intent.putExtra("nome", comanda.getNomeCliente().equals("") ? getString(R.string.sem_cadastro) : comanda.getNomeCliente());
        intent.putExtra("data", comanda.getDataCadastro());
        intent.putExtra("obs", comanda.getObs());
        intent.putExtra("cartao", comanda.getCodExterno());
        intent.putExtra("valor", comanda.getValorTotal());
        // The client code comes from the map filled while loading; a code missing from it passes
        // null.
        intent.putExtra("codcliente", clientes.get(comanda.getCodigo()));
        // "1".equals is false for null as well as for any other value, so a missing flag is
        // treated as not paid online.
        intent.putExtra("pagonline", "1".equals(pagOnline.get(comanda.getCodigo())));
        startActivityForResult(intent, REQUEST_COMANDA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closed (RESULT_OK) or not, its items may have changed.
        if (requestCode == REQUEST_COMANDA) {
            // Reloads on any result, not only on RESULT_OK.
            new ProcessoBuscaComandas().execute(funcoes.RecuperaPreferencias("id"));
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to an existing MenuPrincipal and closes the activities above it, this one
        // included.
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    /** Loads the open comandas for the session id in arg[0]. */
    public class ProcessoBuscaComandas extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaComandas&id=" + arg[0];
            Log.e("url comandas", url);
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            // Only the list is cleared; the two maps keep earlier entries, which are overwritten
            // when the same comanda code comes again.
            comandas.clear();
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        // Rows carrying "erro" are skipped, so an error-only reply leaves the list
                        // empty and shows the empty view.
                        if (!c.has("erro")) {
                            comandas.add(new ComandasLV(c.getString("Com_Codigo"), c.getString("Cliente"), c.getString("Img_Cliente"),
                                    c.getString("Com_Dat_Cadastro"), c.getString("Com_Obs"), c.getString("Com_Cod_Externo"),
                                    c.getString("Valor_Total")));
                            clientes.put(c.getString("Com_Codigo"), c.getString("Pes_Codigo_Cliente"));
                            pagOnline.put(c.getString("Com_Codigo"), c.getString("Pag_Online"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Reapplies the text already in the search box, so a reload keeps the current filter.
            mostraComandas(edtBuscaComanda.getText().toString());
            if (comandas.size() > 0) {
                progressActivity.showContent();
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_comanda), "");
            }
        }
    }

    /** Loads a comanda's items and shows them in a dialog that opens the comanda. */
    public class ProcessoBuscaItens extends AsyncTask<String, String, ArrayList<ComandaItensFinalizaLV>> {
        private ComandasLV comanda;

        ProcessoBuscaItens(ComandasLV comanda) {
            this.comanda = comanda;
        }

        @Override
        protected ArrayList<ComandaItensFinalizaLV> doInBackground(String... arg) {
            // Runs on the worker thread and passes the comanda code together with the session id.
            return FinalizarComandaActivity.buscaItens(comanda.getCodigo(), arg[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ComandaItensFinalizaLV> itens) {
            RecyclerView rvItens = new RecyclerView(context);
            rvItens.setLayoutManager(new LinearLayoutManager(context));
            rvItens.setAdapter(new ComandaItensAdapter(context, itens));

            String titulo = getString(R.string.comanda_numero, comanda.getCodigo());
            // With items, the dialog shows them in a list; with none, it shows the no-items
            // message. In both cases the positive button opens the comanda, and the listeners
            // return null because the Kotlin helpers expect a Unit result.
            MaterialDialog dialog = itens.size() > 0
                    ? UtilKt.showAlertCustomView(context, titulo, rvItens, getString(R.string.abrir_comanda), getString(R.string.fechar),
                            true, d -> {
                                abreComanda(comanda);
                                return null;
                            }, null, false)
                    : UtilKt.showAlertYesNo(context, titulo, getString(R.string.sem_itens_comanda), getString(R.string.abrir_comanda),
                            getString(R.string.fechar), true, d -> {
                                abreComanda(comanda);
                                return null;
                            }, null);
            dialog.show();
        }
    }
}
