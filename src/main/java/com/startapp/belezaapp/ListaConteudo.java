package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of the establishment's content (news, partnerships, timeline posts) under a toolbar with
 * the drawer: the rows a Service.php method gives for the session, rows with "erro" left out, or
 * the empty state with its icon and text.
 */
public abstract class ListaConteudo<T> extends AppCompatActivity {

    protected Context context = this;
    protected Funcoes funcoes;
    protected RecyclerView rv_lista;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    /** The screen's layout: a toolbar tbLista with txt_toolbar_title, progressActivity and rv_lista. */
    protected int layout() {
        return R.layout.activity_lista_conteudo;
    }

    /** The toolbar's title. */
    protected abstract int titulo();

    /** The empty state's icon. */
    protected abstract FontAwesome.Icon icone();

    /** The empty state's text. */
    protected abstract int vazio();

    /** The Service.php method that lists the rows (answer key "result"). */
    protected abstract String metodo();

    /** One row of the answer as the list's item. */
    protected abstract T item(JSONObject c) throws JSONException;

    protected abstract RecyclerView.Adapter<?> adapter(List<T> lista);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbLista);
        setSupportActionBar(toolbar);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);
        titulo.setText(getString(titulo()));

        funcoes.CriaNavigationDrawer(this, toolbar);

        progressActivity = findViewById(R.id.progressActivity);
        rv_lista = findViewById(R.id.rv_lista);
        rv_lista.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, icone()).colorRes(R.color.primary_color);

        carrega();
    }

    /** (Re)loads the list. */
    protected void carrega() {
        new ProcessoBuscaLista().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    /** Loads the rows for the session id in arg[0]. */
    public class ProcessoBuscaLista extends AsyncTask<String, String, ArrayList<T>> {

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<T> doInBackground(String... arg) {
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=" + metodo() + "&id=" + arg[0];
            Log.e("url " + metodo(), url);
            return new JSONParser().getLinhas(url, c -> item(c));
        }

        @Override
        protected void onPostExecute(ArrayList<T> lista) {
            if (lista.size() > 0) {
                progressActivity.showContent();
                rv_lista.setAdapter(adapter(lista));
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(vazio()), "");
            }
        }
    }
}
