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

import com.startapp.belezaapp.adapters.ProfissionaisAdapter;
import com.startapp.belezaapp.domain.ProfissionaisLV;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's professionals with e-mail and mobile (menu "Profissionais").
 */
public class Profissionais extends AppCompatActivity {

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
        txtTituloToolbar.setText(getString(R.string.profissionais));

        txtSemRegistro = findViewById(R.id.txtSemRegistro);
        mRecyclerView = findViewById(R.id.rv_lista);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        funcoes.CriaNavigationDrawer(this, toolbar);

        new ProcessoBuscaProfissionais().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaProfissionais extends AsyncTask<String, Void, ArrayList<ProfissionaisLV>> {

        private String msgRetorno = "";

        @Override
        protected ArrayList<ProfissionaisLV> doInBackground(String... params) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaProfissionais&id=" + params[0];

            ArrayList<ProfissionaisLV> lista = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);

            if (json != null) {
                try {
                    JSONArray profissionais = json.getJSONArray("profissionais");
                    for (int i = 0; i < profissionais.length(); i++) {
                        JSONObject p = profissionais.getJSONObject(i);
                        lista.add(new ProfissionaisLV(p.getString("Pes_Nome"), p.getString("PAF_Email"), p.getString("PAF_Celular")));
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
        protected void onPostExecute(ArrayList<ProfissionaisLV> lista) {
            txtSemRegistro.setText(msgRetorno);
            txtSemRegistro.setVisibility(msgRetorno.equals("") ? View.GONE : View.VISIBLE);
            mRecyclerView.setAdapter(new ProfissionaisAdapter(context, lista));
        }
    }
}
