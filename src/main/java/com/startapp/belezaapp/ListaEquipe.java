/*
 * Base for the list screens: a subclass supplies the title, the Service.php method, the row
 * mapping and the adapter. onCreate sets up the toolbar and drawer, then carrega starts
 * ProcessoBuscaLista with the session "id" preference. In the background the task fetches the
 * JSON, turns each row of the chave() array into an item and records a message for an empty or
 * failed answer. onPostExecute shows or hides that message and sets the adapter.
 */
package com.startapp.belezaapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager's list screen (activity_lista_equipe): the rows a Service.php method gives for the
 * session, or "no records" / "query failed" in place of the list.
 */
public abstract class ListaEquipe<T> extends AppCompatActivity {

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView mRecyclerView;
    private TextView txtSemRegistro;

    /** The toolbar's title. */
    protected abstract int titulo();

    /** The Service.php method (with any fixed parameters) that lists the rows. */
    protected abstract String metodo();

    /** The answer's array key. */
    protected String chave() {
        // Subclasses override this when the rows sit under a different key.
        return "result";
    }

    /** One row of the answer as the list's item. */
    protected abstract T item(JSONObject c) throws JSONException;

    protected abstract RecyclerView.Adapter<?> adapter(List<T> lista);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_equipe);

        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbLista);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView txtTituloToolbar = findViewById(R.id.txtTituloToolBar);
        txtTituloToolbar.setText(getString(titulo()));

        txtSemRegistro = findViewById(R.id.txtSemRegistro);
        mRecyclerView = findViewById(R.id.rv_lista);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        funcoes.CriaNavigationDrawer(this, toolbar);

        // This runs last because the task's onPostExecute writes to txtSemRegistro and
        // mRecyclerView, which are assigned above.
        carrega();
    }

    /** (Re)loads the list. */
    protected void carrega() {
        new ProcessoBuscaLista().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        // These flags bring back the existing MenuPrincipal and close the activities above it,
        // rather than opening a new copy; super is not called.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaLista extends AsyncTask<String, Void, ArrayList<T>> {

        /**
         * An empty string means rows were found; onPostExecute reads this on the UI thread.
         */
        private String msgRetorno = "";

        @Override
        protected ArrayList<T> doInBackground(String... params) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=" + metodo() + "&id=" + params[0];

            ArrayList<T> lista = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);

            if (json != null) {
                try {
                    JSONArray linhas = json.getJSONArray(chave());
                    for (int i = 0; i < linhas.length(); i++) {
                        // A JSONException on any row jumps to the catch, so rows added before it
                        // stay in the returned list while the message becomes falha_consulta.
                        lista.add(item(linhas.getJSONObject(i)));
                    }
                    if (lista.isEmpty()) {
                        msgRetorno = getString(R.string.nao_ha_registros_atualmente);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msgRetorno = getString(R.string.falha_consulta);
                }
            } else {
                // With no parsed answer, the list stays empty and the failure message is shown.
                msgRetorno = getString(R.string.falha_consulta);
            }
            return lista;
        }

        @Override
        protected void onPostExecute(ArrayList<T> lista) {
            txtSemRegistro.setText(msgRetorno);
            // The label shows only when there is a message; for three rows and no error it stays
            // GONE.
            txtSemRegistro.setVisibility(msgRetorno.equals("") ? View.GONE : View.VISIBLE);
            // The adapter is set even for an empty list, so a reload replaces any earlier rows.
            mRecyclerView.setAdapter(adapter(lista));
        }
    }
}
