/*
 * Fills the header from the package passed by the caller, then shows a loading state and starts
 * ProcessoPacoteDetalhes. That task fetches the uses of this package for the session id kept in
 * preferences and hands the JSON array to the UI thread through publishProgress. On the UI thread
 * it either builds a PacotesDetalhesAdapter or switches the progress layout to its empty state.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.PacotesDetalhesAdapter;
import com.startapp.belezaapp.domain.PacoteDetalhesLV;
import com.startapp.belezaapp.parcelables.PacoteItemParcelable;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bought package (the "parcelable" extra, a PacoteItemParcelable): purchase and expiry dates,
 * sessions used, and the timeline of its uses.
 */
public class PacoteDetalhes extends AppCompatActivity {

    private Context context = this;
    /**
     * The session id read from preferences; it is sent as the id query parameter.
     */
    private String id;
    private PacoteItemParcelable pacote;
    private ProgressLinearLayout progressActivity;
    private RecyclerView rvDetalhes;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacote_detalhes);

        Funcoes funcoes = new Funcoes(context);
        id = funcoes.RecuperaPreferencias("id");
        // The header lines below dereference this value, so the extra must be present.
        pacote = getIntent().getParcelableExtra("parcelable");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_pacote_detalhes);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        ((TextView) findViewById(R.id.txtDetalhesPacoteDescricao)).setText(pacote.getDescricao());
        ((TextView) findViewById(R.id.txtDetalhesPacoteData)).setText(getString(R.string.data_contratacao) + ": " + pacote.getDatacadastro());
        ((TextView) findViewById(R.id.txtDetalhesPacoteExpiracao)).setText(getString(R.string.expiracao) + ": " + pacote.getDataexp());
        ((TextView) findViewById(R.id.txtDetalhesPacoteUso)).setText(getString(R.string.txtQuantidadeUso, pacote.getQtdusada(), pacote.getQtdsessao()));

        progressActivity = (ProgressLinearLayout) findViewById(R.id.progressActivity_pacote_detalhes);
        rvDetalhes = (RecyclerView) findViewById(R.id.rv_pacote_detalhes);
        rvDetalhes.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_redeem).colorRes(R.color.primary_color);

        // The loading state stays up until onProgressUpdate swaps it for the content or the empty
        // view.
        progressActivity.showLoading();
        new ProcessoPacoteDetalhes().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class ProcessoPacoteDetalhes extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Asks the service for the uses of one package, sending the session id and the package
            // code as ppacodigo.
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaPacotePessoaUso&id=" + id + "&ppacodigo=" + pacote.getCodigo();
            Log.e("Url PacoteDetalhes", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            // The array starts empty, so a null response or a missing result key still reaches
            // onProgressUpdate and ends in the empty state instead of leaving the loading view up.
            JSONArray result = new JSONArray();
            if (json != null) {
                try {
                    result = json.getJSONArray("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Passing the array through publishProgress builds the list on the UI thread; it is
            // published exactly once per run.
            publishProgress(result);
            return 1;
        }

        @Override
        protected void onProgressUpdate(JSONArray... values) {
            List<PacoteDetalhesLV> mList = new ArrayList<>();
            try {
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    mList.add(new PacoteDetalhesLV(c.getString("Ser_Descricao"), c.getString("Pro_Descricao"),
                            c.getString("Data"), c.getString("Profissional")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A row that fails to parse throws away the rows already read, so the screen shows
                // the empty state rather than a partial timeline.
                mList.clear();
            }

            // Zero uses, including the failure cases above, shows the empty view with the package
            // icon.
            if (mList.size() == 0) {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_utilizacao), getString(R.string.nenhuma_utilizacao_msg));
            } else {
                progressActivity.showContent();
                rvDetalhes.setAdapter(new PacotesDetalhesAdapter(context, mList));
            }
        }
    }
}
