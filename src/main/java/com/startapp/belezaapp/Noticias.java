package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.NoticiasAdapter;
import com.startapp.belezaapp.domain.NoticiasItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerTransition;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's news (NoticiasAdapter): the unread ones in bold; reading the list marks
 * them read on the server. A news item with an image opens it full screen in Anexo.
 */
public class Noticias extends AppCompatActivity implements RecyclerViewOnClickListenerTransition {

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rv_noticias;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbNoticias);
        setSupportActionBar(toolbar);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);
        titulo.setText(getString(R.string.menuNoticias));

        funcoes.CriaNavigationDrawer(this, toolbar);

        progressActivity = findViewById(R.id.progressActivity);
        rv_noticias = findViewById(R.id.rv_noticias);
        rv_noticias.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_newspaper).colorRes(R.color.primary_color);

        new ProcessoBuscaNoticias().execute(funcoes.RecuperaPreferencias("id"));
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
    public void onClickListener(View view, int position, ImageView img) {
        NoticiasItemLV noticia = ((NoticiasAdapter) rv_noticias.getAdapter()).getItemHistorico(position);
        if (!noticia.getIconeRid().equals("")) {
            Intent intent = new Intent(context, Anexo.class);
            intent.putExtra("url", noticia.getIconeRid());
            intent.putExtra("nome", noticia.getTitulo());
            startActivity(intent);
        }
    }

    /** Loads the news for the session id in arg[0]. */
    public class ProcessoBuscaNoticias extends AsyncTask<String, String, ArrayList<NoticiasItemLV>> {

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<NoticiasItemLV> doInBackground(String... arg) {
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=buscaNoticias&id=" + arg[0];
            Log.e("url noticias", url);
            ArrayList<NoticiasItemLV> noticias = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        if (!c.has("erro")) {
                            noticias.add(new NoticiasItemLV(c.getString("Imagem"), c.getString("Titulo"),
                                    c.getString("Descricao"), c.getString("Lida"), c.getString("Data")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return noticias;
        }

        @Override
        protected void onPostExecute(ArrayList<NoticiasItemLV> noticias) {
            if (noticias.size() > 0) {
                progressActivity.showContent();
                NoticiasAdapter adapter = new NoticiasAdapter(context, noticias);
                adapter.setRecyclerViewOnClickListenerTransition(Noticias.this);
                rv_noticias.setAdapter(adapter);
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_noticia), "");
            }
        }
    }
}
