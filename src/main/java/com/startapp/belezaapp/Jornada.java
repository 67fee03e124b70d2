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

import com.startapp.belezaapp.adapters.JornadaAdapter;
import com.startapp.belezaapp.domain.JornadaLV;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The professionals' work shifts, one row per professional and weekday with two start/end
 * periods (menu "Jornada").
 */
public class Jornada extends AppCompatActivity {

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
        txtTituloToolbar.setText(getString(R.string.titulo_jornada));

        txtSemRegistro = findViewById(R.id.txtSemRegistro);
        mRecyclerView = findViewById(R.id.rv_lista);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        funcoes.CriaNavigationDrawer(this, toolbar);

        new ProcessoBuscaJornada().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaJornada extends AsyncTask<String, Void, ArrayList<JornadaLV>> {

        private String msgRetorno = "";

        @Override
        protected ArrayList<JornadaLV> doInBackground(String... params) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaJornada&id=" + params[0];

            ArrayList<JornadaLV> lista = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);

            if (json != null) {
                try {
                    JSONArray jornadas = json.getJSONArray("result");
                    for (int i = 0; i < jornadas.length(); i++) {
                        JSONObject j = jornadas.getJSONObject(i);
                        // JornadaLV takes both starts before both ends.
                        lista.add(new JornadaLV(j.getString("PJo_Codigo"), j.getString("Pes_Nome"), j.getString("PJo_Dia"),
                                j.getString("PJo_Hora_Ini1"), j.getString("PJo_Hora_Ini2"),
                                j.getString("PJo_Hora_Fim1"), j.getString("PJo_Hora_Fim2")));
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
        protected void onPostExecute(ArrayList<JornadaLV> lista) {
            txtSemRegistro.setText(msgRetorno);
            txtSemRegistro.setVisibility(msgRetorno.equals("") ? View.GONE : View.VISIBLE);
            mRecyclerView.setAdapter(new JornadaAdapter(context, lista));
        }
    }
}
