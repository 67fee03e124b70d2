/*
 * Sets up the toolbar, then runs ProcessoBuscaProntuario with the two intent extras and the
 * session id from preferences. The task shows the loading state before it starts and fetches and
 * maps the rows in the background. When it finishes, it either binds a ProntuarioAdapter or shows
 * the empty state.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.startapp.belezaapp.adapters.ProntuarioAdapter;
import com.startapp.belezaapp.domain.ProntuarioLV;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

/**
 * The client's record, opened from AppointmentDetails with "agecodigo" and "pescodigocliente": the
 * services the client was attended for, latest first.
 */
public class Prontuario extends AppCompatActivity {

    /**
     * Kept as a field so the inner task can build views and adapters with it.
     */
    private Context context = this;
    private RecyclerView rvProntuario;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prontuario);

        Funcoes funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbProntuario);
        setSupportActionBar(toolbar);
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // From KitKat on, the toolbar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getString(R.string.lbl_prontuario));

        progressActivity = (ProgressLinearLayout) findViewById(R.id.progressActivity);
        rvProntuario = (RecyclerView) findViewById(R.id.rvProntuario);
        rvProntuario.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, Ionicons.Icon.ion_android_clipboard).colorRes(R.color.primary_color);

        // A missing extra is passed as null and appears in the URL as the text null through string
        // concatenation.
        new ProcessoBuscaProntuario().execute(getIntent().getStringExtra("pescodigocliente"), getIntent().getStringExtra("agecodigo"),
                funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the record: args client code, appointment code, session id. */
    public class ProcessoBuscaProntuario extends AsyncTask<String, String, ArrayList<ProntuarioLV>> {

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the loading view is up while
            // the request is in flight.
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<ProntuarioLV> doInBackground(String... arg) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaProntuario&pescodigocliente=" + arg[0] + "&agecodigo=" + arg[1]
                    + "&id=" + arg[2];
            Log.e("url prontuario", url);
            // JSONParser.getLinhas is given a lambda that turns each JSON row into a ProntuarioLV
            // using its service, professional and start date fields.
            return new JSONParser().getLinhas(url, c -> new ProntuarioLV(c.getString("Ser_Descricao"), c.getString("Profissional"), c.getString("Age_Dat_Inicio")));
        }

        @Override
        protected void onPostExecute(ArrayList<ProntuarioLV> lista) {
            // An empty list shows the empty view with the clipboard icon and no second line of
            // text.
            if (lista.size() > 0) {
                progressActivity.showContent();
                rvProntuario.setAdapter(new ProntuarioAdapter(context, lista));
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_atendimento), "");
            }
        }
    }
}
