package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.ParceriasAdapter;
import com.startapp.belezaapp.domain.ImagensDivulgacaoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The partnerships offered to the establishment's staff (ParceriasAdapter): image and
 * description; one opens its image full screen in Anexo.
 */
public class Parcerias extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rv_parcerias;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcerias);
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbParcerias);
        setSupportActionBar(toolbar);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);
        titulo.setText(getString(R.string.menuParcerias));

        funcoes.CriaNavigationDrawer(this, toolbar);

        progressActivity = findViewById(R.id.progressActivity);
        rv_parcerias = findViewById(R.id.rv_parcerias);
        rv_parcerias.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_handshake).colorRes(R.color.primary_color);

        new ProcessoBuscaParcerias().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    @Override
    public void onClickListener(View view, int position) {
        ImagensDivulgacaoLV parceria = ((ParceriasAdapter) rv_parcerias.getAdapter()).getItem(position);
        Intent intent = new Intent(context, Anexo.class);
        intent.putExtra("url", parceria.getImagem());
        intent.putExtra("nome", parceria.getDescricao());
        startActivity(intent);
    }

    /** Loads the partnerships for the session id in arg[0]. */
    public class ProcessoBuscaParcerias extends AsyncTask<String, String, ArrayList<ImagensDivulgacaoLV>> {

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<ImagensDivulgacaoLV> doInBackground(String... arg) {
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=buscaParcerias&id=" + arg[0];
            Log.e("url parcerias", url);
            ArrayList<ImagensDivulgacaoLV> parcerias = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        if (!c.has("erro")) {
                            parcerias.add(new ImagensDivulgacaoLV(c.getString("Imagem"), c.getString("Descricao")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return parcerias;
        }

        @Override
        protected void onPostExecute(ArrayList<ImagensDivulgacaoLV> parcerias) {
            if (parcerias.size() > 0) {
                progressActivity.showContent();
                ParceriasAdapter adapter = new ParceriasAdapter(context, parcerias);
                adapter.setRecyclerViewOnClickListenerHack(Parcerias.this);
                rv_parcerias.setAdapter(adapter);
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_parceria), "");
            }
        }
    }
}
