package com.startapp.belezaapp;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.startapp.belezaapp.adapters.ServicosAdapter;
import com.startapp.belezaapp.domain.ServicosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's service catalogue (menu "Serviços"). A row opens EditService, where the
 * service is edited or deleted; a RESULT_OK from it reloads the list.
 */
public class Servicos extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    private static final int INTENT_EDITA_SERVICO = 1003;

    private Context context = this;
    private Funcoes funcoes;
    private String IdUsuario;
    private RecyclerView mRecyclerView;
    private TextView txtSemRegistro;
    private ServicosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_equipe);

        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbLista);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView txtTituloToolbar = findViewById(R.id.txtTituloToolBar);
        txtTituloToolbar.setText(getString(R.string.servicos));

        txtSemRegistro = findViewById(R.id.txtSemRegistro);
        mRecyclerView = findViewById(R.id.rv_lista);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        IdUsuario = funcoes.RecuperaPreferencias("id");

        funcoes.CriaNavigationDrawer(this, toolbar);

        new ProcessoBuscaServicos().execute(IdUsuario);
    }

    @Override
    public void onClickListener(View view, int position) {
        ServicosLV servico = adapter.getItem(position);

        Intent intent = new Intent(context, EditService.class);
        intent.putExtra("codigo", servico.getCodigo());
        intent.putExtra("descricao", servico.getDescricao());
        intent.putExtra("valor", servico.getValor());
        intent.putExtra("tempo", servico.getTempo());
        intent.putExtra("comissao", servico.getComissao());
        intent.putExtra("position", position);
        startActivityForResult(intent, INTENT_EDITA_SERVICO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTENT_EDITA_SERVICO && resultCode == Activity.RESULT_OK) {
            new ProcessoBuscaServicos().execute(IdUsuario);
        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaServicos extends AsyncTask<String, Void, ArrayList<ServicosLV>> {

        private String msgRetorno = "";

        @Override
        protected ArrayList<ServicosLV> doInBackground(String... params) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaServicos&tipo=1&id=" + params[0];

            ArrayList<ServicosLV> lista = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);

            if (json != null) {
                try {
                    JSONArray servicos = json.getJSONArray("servicos");
                    for (int i = 0; i < servicos.length(); i++) {
                        JSONObject s = servicos.getJSONObject(i);
                        // The commission comes as a number; the list and EditService show it with "%".
                        String comissao = s.getString("Ser_Comissao");
                        lista.add(new ServicosLV(s.getString("Ser_Codigo"), s.getString("Ser_Descricao"), s.getString("Ser_Valor"),
                                getString(R.string.txtDinheiro) + " ", s.getString("Ser_Intervalo_Padrao"),
                                comissao.equals("") ? "" : comissao + "%", s.getString("Ser_Figura")));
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
        protected void onPostExecute(ArrayList<ServicosLV> lista) {
            txtSemRegistro.setText(msgRetorno);
            txtSemRegistro.setVisibility(msgRetorno.equals("") ? View.GONE : View.VISIBLE);

            adapter = new ServicosAdapter(Servicos.this, context, lista);
            adapter.setRecyclerViewOnClickListenerHack(Servicos.this);
            mRecyclerView.setAdapter(adapter);
        }
    }
}
