/*
 * Lists the discount coupons for the client id stored under "id" and lets the user share one as
 * text. buscaCupons starts PocessoBuscaCupons, which fetches JSON from the service on a worker
 * thread, splits each result item into eleven parallel string lists and publishes them together.
 * onProgressUpdate then hands the lists to createListView, which either builds a CupomAdapter or
 * shows the empty state. progressActivity moves from loading to content or empty, and the swipe
 * gesture reruns the same fetch. Tapping a row opens a bottom sheet whose share action sends a
 * message built from that coupon.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.CupomAdapter;
import com.startapp.belezaapp.domain.CupomLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cupom extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    private String id;
    private Context context = this;
    private Activity activity = this;
    /**
     * Ticket icon tinted with the primary colour, shown by the empty state when the service
     * returns no coupons.
     */
    private Drawable emptyDrawable;
    private Funcoes funcoes;
    private RecyclerView rv_cupom;
    private SwipeRefreshLayout swipeContainerCupom;
    private ProgressLinearLayout progressActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cupom);
        funcoes = new Funcoes(context);
        // Read once here, and every later refresh reuses this value, so a changed id is only
        // picked up when the activity is created again.
        id = funcoes.RecuperaPreferencias("id");
        Toolbar toolbar = findViewById(R.id.tbCupom);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        funcoes.CriaNavigationDrawer(activity, toolbar);
        TextView titulo = findViewById(R.id.textview_title);
        titulo.setText(getResources().getString(R.string.menuCupom));
        swipeContainerCupom = findViewById(R.id.swipeContainerCupom);
        progressActivity = findViewById(R.id.progressActivity);
        rv_cupom = findViewById(R.id.rv_cupom);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_cupom.setLayoutManager(llm);
        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_ticket_alt).colorRes(R.color.primary_color);

        // Pull-to-refresh reuses the initial load; the spinner is stopped in the task's
        // onPostExecute.
        swipeContainerCupom.setOnRefreshListener(this::buscaCupons);
        buscaCupons();
    }

    private void buscaCupons() {
        // Content is shown first, and the task's onPreExecute then switches straight to loading,
        // so each fetch starts from the loading view.
        progressActivity.showContent();
        new PocessoBuscaCupons().execute();
    }

    @Override
    public void onClickListener(View view, int position) {
        CupomAdapter cupomAdapter = (CupomAdapter) rv_cupom.getAdapter();
        // The adapter is set only by createListView when coupons exist, so before that a tap does
        // nothing.
        if(cupomAdapter != null) {
            CupomLV cupomLV = cupomAdapter.getItem(position);
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
            mBottomSheetDialog.setTitle(getString(R.string.o_que_deseja_fazer));
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();

            (sheetView.findViewById(R.id.layout_bottomsheet_share)).setOnClickListener(v -> {
                // The string resource is filled with the coupon code, discount, item and the
                // "empresa" preference, in that argument order.
                String sBody = context.getString(R.string.compartilhar_cupom_msg, cupomLV.getCupom(), cupomLV.getDesconto(), cupomLV.getItem(), funcoes.RecuperaPreferencias("empresa"));
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sBody);
                context.startActivity(Intent.createChooser(sharingIntent,context.getString(R.string.compartilhar_cupom)));
                mBottomSheetDialog.dismiss();
            });
        }
    }

    public class PocessoBuscaCupons extends AsyncTask<String, ArrayList<String>, Integer> {

        /**
         * Private, but the enclosing activity can still call it; as an inner class the task reads
         * progressActivity and id directly.
         */
        private PocessoBuscaCupons() {}

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // For example, with id 42 the query ends in metodo=buscaCupomDesconto&tipo=1&id=42.
            String sURL = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaCupomDesconto&tipo=1&id=" + id;
            Log.e("url desconto", sURL);
            ArrayList<String> tCDe_Codigo = new ArrayList<>();
            ArrayList<String> tCadastro = new ArrayList<>();
            ArrayList<String> tCodigoItem = new ArrayList<>();
            ArrayList<String> tCupom = new ArrayList<>();
            ArrayList<String> tDataCadastro = new ArrayList<>();
            ArrayList<String> tDataFim = new ArrayList<>();
            ArrayList<String> tDescontoDescricao = new ArrayList<>();
            ArrayList<String> tDescricao = new ArrayList<>();
            ArrayList<String> tHabilitado = new ArrayList<>();
            ArrayList<String> tItem = new ArrayList<>();
            ArrayList<String> tQtdPorCliente = new ArrayList<>();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObject = jsonParser.getJSONFromUrl(sURL);
            // A null response skips publishing, so the list keeps its previous adapter, and
            // onPostExecute only leaves the loading state.
            if(jsonObject != null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // Every list gets exactly one entry per item, which keeps index i aligned
                    // across all eleven; a missing key throws and drops the whole batch, not just
                    // that item.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        tCDe_Codigo.add(jsonObjectItem.getString("CDe_Codigo"));
                        tDescricao.add(jsonObjectItem.getString("Descricao"));
                        tCadastro.add(jsonObjectItem.getString("Cadastro"));
                        tCodigoItem.add(jsonObjectItem.getString("CodigoItem"));
                        tCupom.add(jsonObjectItem.getString("Cupom"));
                        tDataCadastro.add(jsonObjectItem.getString("DataCadastro"));
                        tDataFim.add(jsonObjectItem.getString("DataFim"));
                        tDescontoDescricao.add(jsonObjectItem.getString("DescontoDescricao"));
                        tHabilitado.add(jsonObjectItem.getString("Habilitado"));
                        tItem.add(jsonObjectItem.getString("Item"));
                        tQtdPorCliente.add(jsonObjectItem.getString("QtdPorCliente"));
                    }
                    // This argument order defines the indices read in onProgressUpdate, so both
                    // must change together. An empty result still publishes empty lists, which
                    // leads to the empty state.
                    publishProgress(tCDe_Codigo, tDescricao, tCadastro, tCodigoItem, tCupom, tDataCadastro, tDataFim, tDescontoDescricao, tHabilitado, tItem, tQtdPorCliente);
                    try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            try {
                // Only replaces the loading view: if createListView already chose the empty state,
                // that state stays, and a failed fetch falls back to content.
                if(progressActivity.isLoading()) { progressActivity.showContent(); }
                swipeContainerCupom.setRefreshing(false);
            } catch (Throwable t) { t.printStackTrace();}
        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            // Indices follow the argument order of publishProgress, not the declaration order in
            // doInBackground.
            ArrayList<String> tCDe_Codigo = values[0];
            ArrayList<String> tDescricao = values[1];
            ArrayList<String> tCadastro = values[2];
            ArrayList<String> tCodigoItem = values[3];
            ArrayList<String> tCupom = values[4];
            ArrayList<String> tDataCadastro = values[5];
            ArrayList<String> tDataFim = values[6];
            ArrayList<String> tDescontoDescricao = values[7];
            ArrayList<String> tHabilitado = values[8];
            ArrayList<String> tItem = values[9];
            ArrayList<String> tQtdPorCliente = values[10];
            createListView(tCDe_Codigo, tDescricao, tCadastro, tCodigoItem, tCupom, tDataCadastro, tDataFim, tDescontoDescricao, tHabilitado, tItem, tQtdPorCliente);
        }
    }

    private void createListView(ArrayList<String> tCDe_Codigo, ArrayList<String> tDescricao, ArrayList<String> tCadastro, ArrayList<String> tCodigoItem, ArrayList<String> tCupom, ArrayList<String> tDataCadastro, ArrayList<String> tDataFim, ArrayList<String> tDescontoDescricao, ArrayList<String> tHabilitado, ArrayList<String> tItem, ArrayList<String> tQtdPorCliente) {

        ArrayList<CupomLV> c = new ArrayList<>();
        // The first list's size stands for all eleven, since they are filled together.
        if(tCDe_Codigo.size() > 0) {

            if(!progressActivity.isContent())
                progressActivity.showContent();

            for (int i = 0; i < tCDe_Codigo.size(); i++)
                c.add(new CupomLV(tCDe_Codigo.get(i), tDescricao.get(i), tDataCadastro.get(i), tDataFim.get(i), tDescontoDescricao.get(i), tCadastro.get(i), tItem.get(i), tCupom.get(i), tHabilitado.get(i)));

            // Each successful fetch replaces the adapter instead of updating the old one.
            CupomAdapter cupomAdapter = new CupomAdapter(context, c);
            cupomAdapter.setRecyclerViewOnClickListenerHack(this);
            rv_cupom.setAdapter(cupomAdapter);
        } else progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_cupom), "");
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Without calling super, back brings an existing MenuPrincipal to the front and finishes
        // the activities above it, including this one; if none is in the task, a new one is
        // started.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, MenuPrincipal.class);
        startActivity(i);
    }
}
