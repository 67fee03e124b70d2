/*
 * Lists the packages the logged client bought, in a RecyclerView inside a ProgressLinearLayout
 * that switches between loading, empty and content states. onCreateView reads the client id from
 * preferences and prepares the list and the empty icon. Each onResume shows loading and starts
 * ProcessoMeusPacotes, which fetches buscaPacotesPessoa off the UI thread and publishes the result
 * array. onProgressUpdate rebuilds mList as MeusPacotesLV rows and attaches a new adapter with
 * this fragment as click listener. onClickListener maps a tapped position back to mList and sends
 * that row to PacoteDetalhes.
 */
package com.startapp.belezaapp.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.PacoteDetalhes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.MeusPacotesAdapter;
import com.startapp.belezaapp.domain.MeusPacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packages the logged client bought, with their use; a tap opens PacoteDetalhes. Reloads on every
 * resume, so a package bought meanwhile shows up.
 */
public class TabMeusPacotes extends Fragment implements RecyclerViewOnClickListenerHack {

    /**
     * The client id from the "id" preference. It is read on each view creation and placed in the
     * query string as is.
     */
    private String id;
    private ProgressLinearLayout progressActivity;
    private RecyclerView rvPacotes;
    private Drawable emptyDrawable;
    /**
     * Shared by onProgressUpdate and onClickListener. Adapter positions index into this list, so
     * it must hold the same rows the adapter was given.
     */
    private List<MeusPacotesLV> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pacotes, container, false);
        id = new Funcoes(getContext()).RecuperaPreferencias("id");

        progressActivity = (ProgressLinearLayout) view.findViewById(R.id.progressActivity_pacotes);
        rvPacotes = (RecyclerView) view.findViewById(R.id.rv_pacotes);
        rvPacotes.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built once per view and reused each time the empty state is shown.
        emptyDrawable = new IconicsDrawable(getContext(), GoogleMaterial.Icon.gmd_redeem).colorRes(R.color.primary_color);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is shown on every resume before the request. The task's publish replaces it with
        // the empty or the content state.
        progressActivity.showLoading();
        new ProcessoMeusPacotes().execute();
    }

    @Override
    public void onClickListener(View view, int position) {
        Intent intent = new Intent(getActivity(), PacoteDetalhes.class);
        // The tapped row itself is sent under the "parcelable" key.
        intent.putExtra("parcelable", mList.get(position));
        startActivity(intent);
    }

    public class ProcessoMeusPacotes extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaPacotesPessoa&id=" + id;
            Log.e("Url MeusPacotes", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            // Starts as an empty array, so a failed request or a missing "result" key publishes
            // zero items and ends in the empty state instead of passing null.
            JSONArray result = new JSONArray();
            if (json != null) {
                try {
                    result = json.getJSONArray("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            publishProgress(result);
            return 1;
        }

        @Override
        protected void onProgressUpdate(JSONArray... values) {
            // The task can finish after the fragment is detached. getString needs an attached
            // fragment, so the result is dropped in that case.
            if (!isAdded()) return;
            // Cleared first so a reload on resume replaces the old rows instead of appending to
            // them.
            mList.clear();
            try {
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    MeusPacotesLV lv = new MeusPacotesLV();
                    lv.setCodigo(c.getString("ppacodigo"));
                    lv.setDescricao(c.getString("Pac_Descricao"));
                    lv.setDatacadastro(c.getString("ppadatacompra"));
                    lv.setDataexp(c.getString("Expiracao"));
                    lv.setQtdsessao(c.getString("ppaqtdsessao"));
                    lv.setQtdusada(c.getString("ppaqtdusada"));
                    mList.add(lv);
                }
            } catch (JSONException e) {
                // A missing key in any item empties the whole list. Rows read before it are
                // discarded and the tab shows the empty state.
                e.printStackTrace();
                mList.clear();
            }

            if (mList.size() == 0) {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_pacote_comprado), getString(R.string.nenhum_pacote_comprado_msg));
            } else {
                progressActivity.showContent();
                // Each load gets a fresh adapter, wired to this fragment so taps reach
                // onClickListener.
                MeusPacotesAdapter adapter = new MeusPacotesAdapter(getActivity(), getContext(), mList);
                adapter.setRecyclerViewOnClickListenerHack(TabMeusPacotes.this);
                rvPacotes.setAdapter(adapter);
            }
        }
    }
}
