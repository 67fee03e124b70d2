/*
 * Shows a two-column grid of marketing images for the saved session id and opens the tapped one
 * full screen. onCreate sets up the toolbar, the grid and the empty-state icon, then starts
 * ProcessoBuscaImagens. That task shows the loading state, fetches the rows on a worker thread
 * and, back on the UI thread, either installs an ImagensDivulgacaoAdapter with this activity as
 * its click listener or shows the empty state. onClickListener reads the tapped item back from
 * that adapter.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.ImagensDivulgacaoAdapter;
import com.startapp.belezaapp.domain.ImagensDivulgacaoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

/**
 * The marketing images the establishment's staff can hand to their clients; one opens full screen
 * in FullDivulgacao, to be saved or shared.
 */
public class DivulgacaoActivity extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    /**
     * The activity itself, used as the Context for views, the adapter and intents, including from
     * inside the inner task.
     */
    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rv_divulgacao;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divulgacao);
        // Here Funcoes supplies the status bar height and the saved session "id".
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbDivulgacao);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Blanks the default title; the visible title is the custom text view filled below.
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar content down by the status bar height, read from the system
            // dimen, or 0 when the system defines none.
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);
        titulo.setText(getString(R.string.menuDivulgacao));

        progressActivity = findViewById(R.id.progressActivity);
        rv_divulgacao = findViewById(R.id.rv_divulgacao);
        // Two columns filled left to right, so position 3 is the right cell of the second row.
        rv_divulgacao.setLayoutManager(new GridLayoutManager(context, 2));
        // Built once here and reused by the empty state in onPostExecute.
        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_globe).colorRes(R.color.primary_color);

        // The saved session id becomes arg[0] of the task.
        new ProcessoBuscaImagens().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickListener(View view, int position) {
        // position comes from ImagensDivulgacaoAdapter, whose item supplies the image URL and the
        // description FullDivulgacao reads as "url" and "descricao".
        ImagensDivulgacaoLV imagem = ((ImagensDivulgacaoAdapter) rv_divulgacao.getAdapter()).getItem(position);
        Intent intent = new Intent(context, FullDivulgacao.class);
        intent.putExtra("url", imagem.getImagem());
        intent.putExtra("descricao", imagem.getDescricao());
        startActivity(intent);
    }

    /** Loads the images for the session id in arg[0]. */
    public class ProcessoBuscaImagens extends AsyncTask<String, String, ArrayList<ImagensDivulgacaoLV>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<ImagensDivulgacaoLV> doInBackground(String... arg) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaImagensDivulgacao&id=" + arg[0];
            Log.e("url divulgacao", url);
            // One ImagensDivulgacaoLV per result row, built from its Imagem and Descricao fields;
            // onPostExecute calls size() on this list.
            return new JSONParser().getLinhas(url, c -> new ImagensDivulgacaoLV(c.getString("Imagem"), c.getString("Descricao")));
        }

        @Override
        protected void onPostExecute(ArrayList<ImagensDivulgacaoLV> imagens) {
            // A non-empty list shows the grid; an empty one shows the icon with the
            // nenhuma_divulgacao message and a blank third text.
            if (imagens.size() > 0) {
                progressActivity.showContent();
                ImagensDivulgacaoAdapter adapter = new ImagensDivulgacaoAdapter(context, imagens);
                // Routes taps on grid items to onClickListener above.
                adapter.setRecyclerViewOnClickListenerHack(DivulgacaoActivity.this);
                rv_divulgacao.setAdapter(adapter);
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_divulgacao), "");
            }
        }
    }
}
