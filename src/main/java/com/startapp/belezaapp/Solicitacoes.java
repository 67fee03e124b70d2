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

import com.startapp.belezaapp.adapters.SolicitacoesAdapter;
import com.startapp.belezaapp.domain.SolicitacoesLV;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clients' requests to join the establishment: approved, rejected or pending (menu
 * "Solicitações").
 */
public class Solicitacoes extends AppCompatActivity {

    private Context context = this;
    private RecyclerView mRecyclerView;
    private TextView txtSemRegistro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_equipe);

        Funcoes funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbLista);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView txtTituloToolbar = findViewById(R.id.txtTituloToolBar);
        txtTituloToolbar.setText(getString(R.string.titulo_solicitacoes));

        txtSemRegistro = findViewById(R.id.txtSemRegistro);
        mRecyclerView = findViewById(R.id.rv_lista);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        funcoes.CriaNavigationDrawer(this, toolbar);

        new ProcessoBuscaSolicitacoes().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaSolicitacoes extends AsyncTask<String, Void, ArrayList<SolicitacoesLV>> {

        private String msgRetorno = "";

        @Override
        protected ArrayList<SolicitacoesLV> doInBackground(String... params) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaSolicitacoes&id=" + params[0];

            ArrayList<SolicitacoesLV> lista = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);

            if (json != null) {
                try {
                    JSONArray solicitacoes = json.getJSONArray("result");
                    for (int i = 0; i < solicitacoes.length(); i++) {
                        JSONObject s = solicitacoes.getJSONObject(i);
                        lista.add(new SolicitacoesLV(s.getString("Sol_Nome"), s.getString("Sol_Celular"), s.getString("Sol_Data"),
                                s.getString("Sol_Email"), s.getString("Sol_Imagem"), s.getString("Sol_Aprovado")));
                    }
                    if (lista.isEmpty()) {
                        msgRetorno = getString(R.string.nao_ha_registros_atualmente);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msgRetorno = getString(R.string.falha_consulta);
                }
            } else {
                msgRetorno = getString(R.string.falha_consulta);
            }
            return lista;
        }

        @Override
        protected void onPostExecute(ArrayList<SolicitacoesLV> lista) {
            txtSemRegistro.setText(msgRetorno);
            txtSemRegistro.setVisibility(msgRetorno.equals("") ? View.GONE : View.VISIBLE);
            mRecyclerView.setAdapter(new SolicitacoesAdapter(context, lista));
        }
    }
}
