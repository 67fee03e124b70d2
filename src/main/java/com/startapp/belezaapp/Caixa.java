/*
 * Shows today's cash movements and totals for the establishment. The day is fixed when the screen
 * is created; ProcessoBuscaCaixa fetches that day's movements and totals together and hands the
 * reply to the UI thread, which rebuilds mList, the three totals and a new CaixaAdapter. The
 * adapter calls onChangeItemListListener when a movement changes, and that runs the whole fetch
 * again, so the totals stay in step with the list. Errors and empty days end in the empty view
 * with an icon and a message.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.CaixaAdapter;
import com.startapp.belezaapp.domain.CaixaLV;
import com.startapp.belezaapp.interfaces.OnChangeItemListListener;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's cash register of the day: its movements (money in green, out in red, each
 * one can be deleted in CaixaAdapter) and the day's totals in, out and balance, which are read
 * again from the server whenever the list changes.
 */
public class Caixa extends AppCompatActivity implements OnChangeItemListListener {

    private Context context = this;
    private Funcoes funcoes;
    private ProgressLinearLayout progressActivity;
    private RecyclerView rvCaixa;
    private TextView txtEntradas, txtSaidas, txtSaldo;
    /**
     * Shared by the task and each adapter built from it; it is cleared at the start of every
     * reload.
     */
    private List<CaixaLV> mList = new ArrayList<>();
    /**
     * dataCaixa is fixed in onCreate, so a screen left open past midnight keeps showing the
     * earlier day.
     */
    private String id, dataCaixa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caixa);

        funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbCaixa);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) findViewById(R.id.title_app_actionbar)).setText(getResources().getString(R.string.menuCaixa));
        funcoes.CriaNavigationDrawer(this, toolbar);

        id = funcoes.RecuperaPreferencias("id");
        // Formatted dd/MM/yyyy and sent as the "data" parameter as well as shown in the header.
        dataCaixa = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.txtDataCaixa)).setText(getString(R.string.caixa_do_dia, dataCaixa));

        txtEntradas = (TextView) findViewById(R.id.txtCaixaEntradas);
        txtSaidas = (TextView) findViewById(R.id.txtCaixaSaidas);
        txtSaldo = (TextView) findViewById(R.id.txtCaixaSaldo);
        progressActivity = (ProgressLinearLayout) findViewById(R.id.progressActivity_caixa);
        rvCaixa = (RecyclerView) findViewById(R.id.rv_caixa);
        rvCaixa.setLayoutManager(new LinearLayoutManager(context));

        // The loading view is shown only for the first load; later reloads keep the current view
        // until the reply arrives.
        progressActivity.showLoading();
        new ProcessoBuscaCaixa().execute();
    }

    @Override
    public void onChangeItemListListener() {
        // Any change to a movement reloads both the list and the totals from the server.
        new ProcessoBuscaCaixa().execute();
    }

    @Override
    public void onBackPressed() {
        // Returns to an existing MenuPrincipal and closes the activities above it, this one
        // included, rather than just finishing.
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    public class ProcessoBuscaCaixa extends AsyncTask<String, JSONObject, Integer> {

        @Override
        protected Integer doInBackground(String... args) {
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaFinanceiroCaixaMovimentacao&id=" + id
                    + "&data=" + dataCaixa;
            Log.e("Url Caixa", sUrl);

            // The reply is null when the request fails; the parsing happens in onProgressUpdate,
            // on the UI thread.
            publishProgress(new JSONParser().getJSONFromUrl(sUrl));
            return 1;
        }

        @Override
        protected void onProgressUpdate(JSONObject... values) {
            Drawable icone = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_attach_money).colorRes(R.color.primary_color);
            // Cleared before parsing, so a failed reply never leaves movements from the earlier
            // load in the list.
            mList.clear();
            try {
                if (values[0] == null) {
                    Toasty.error(context, getString(R.string.falha_conexao), 2000).show();
                    progressActivity.showEmpty(icone, getString(R.string.falha_conexao), "");
                    return;
                }
                // An error comes back as a first row with "erro" and "resultado"; its message goes
                // both to the toast and to the empty view.
                JSONObject c = values[0].getJSONArray("result").length() > 0 ? values[0].getJSONArray("result").getJSONObject(0) : null;
                if (c != null && c.has("erro")) {
                    Toasty.error(context, c.getString("resultado"), 2000).show();
                    progressActivity.showEmpty(icone, c.getString("resultado"), "");
                    return;
                }
                for (int i = 0; i < values[0].getJSONArray("result").length(); i++) {
                    c = values[0].getJSONArray("result").getJSONObject(i);
                    mList.add(new CaixaLV(c.getString("FCM_Codigo"), c.getString("FCM_Descricao"), c.getString("FCM_Valor"),
                            c.getString("FPa_Descricao"), c.getString("FCM_Entrada")));
                }
                // The totals are read after the rows. If "totais" is missing, the JSONException
                // clears mList, so the empty view shows even though rows were parsed.
                JSONObject totais = values[0].getJSONArray("totais").getJSONObject(0);
                txtEntradas.setText(getString(R.string.lbl_entradas) + ": " + totais.getString("Entradas"));
                txtSaidas.setText(getString(R.string.lbl_saidas) + ": " + totais.getString("Saidas"));
                txtSaldo.setText(getString(R.string.lbl_saldo) + ": " + totais.getString("Saldo"));
            } catch (JSONException e) {
                e.printStackTrace();
                mList.clear();
            }

            // The empty view is shown for a day with no movements and for a parse failure alike.
            if (mList.size() == 0) {
                progressActivity.showEmpty(icone, getString(R.string.nenhuma_movimentacao), getString(R.string.nenhuma_movimentacao_msg));
            } else {
                progressActivity.showContent();
                // A new adapter is built on every load and wired to this screen so its changes
                // trigger a reload.
                CaixaAdapter adapter = new CaixaAdapter(context, mList);
                // The adapter tells this screen when a movement is deleted, so the totals follow.
                adapter.setOnChangeItemListListener(Caixa.this);
                rvCaixa.setAdapter(adapter);
            }
        }
    }
}
