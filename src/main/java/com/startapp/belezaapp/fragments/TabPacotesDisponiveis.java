/*
 * Lists the packages on sale for the logged client and opens PacoteItens for a tapped one.
 * onCreateView shows loading and starts ProcessoPacotes once; the task fetches buscaPacotes and
 * publishes the result array. From each item, onProgressUpdate fills two parallel lists: PacotesLV
 * rows for the adapter and PacoteDisponivelParcelable values for the next screen. The two lists
 * are cleared and filled together, so one tapped position indexes both. Amounts in both pass
 * through valorMoeda before storage.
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
import com.startapp.belezaapp.PacoteItens;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.PacotesAdapter;
import com.startapp.belezaapp.domain.PacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.startapp.belezaapp.parcelables.PacoteDisponivelParcelable;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packages on sale at the logged client's establishment; a tap opens PacoteItens with the package
 * as the "parcelable" extra.
 */
public class TabPacotesDisponiveis extends Fragment implements RecyclerViewOnClickListenerHack {

    /**
     * The client id from the "id" preference, sent unencoded as the query value.
     */
    private String id;
    private ProgressLinearLayout progressActivity;
    private RecyclerView rvPacotes;
    private Drawable emptyDrawable;
    /**
     * The rows given to PacotesAdapter. Only its size decides between the empty and the content
     * state.
     */
    private List<PacotesLV> mList = new ArrayList<>();
    // Same order as mList: the values PacoteItens needs that PacotesLV does not hold.
    private List<PacoteDisponivelParcelable> mParcelables = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pacotes, container, false);
        id = new Funcoes(getContext()).RecuperaPreferencias("id");

        progressActivity = (ProgressLinearLayout) view.findViewById(R.id.progressActivity_pacotes);
        rvPacotes = (RecyclerView) view.findViewById(R.id.rv_pacotes);
        rvPacotes.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyDrawable = new IconicsDrawable(getContext(), GoogleMaterial.Icon.gmd_redeem).colorRes(R.color.primary_color);

        // The load runs once per view creation, not on every resume.
        progressActivity.showLoading();
        new ProcessoPacotes().execute();
        return view;
    }

    @Override
    public void onClickListener(View view, int position) {
        Intent intent = new Intent(getActivity(), PacoteItens.class);
        // The position comes from the adapter built over mList. mParcelables holds the matching
        // entry because both lists are appended in the same loop iteration.
        intent.putExtra("parcelable", mParcelables.get(position));
        startActivity(intent);
    }

    /**
     * Formats a server amount for display: the currency label, a space, then the value with every
     * dot made a comma. For example, "120.00" becomes the label followed by " 120,00". It calls
     * getString, so the fragment must be attached.
     */
    private String valorMoeda(String valor) {
        return getString(R.string.txtDinheiro) + " " + valor.replace(".", ",");
    }

    public class ProcessoPacotes extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaPacotes&id=" + id;
            Log.e("Url Pacotes", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            // An empty default, so a null response or a missing "result" key publishes no items
            // and ends in the empty state.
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
            // The result is dropped once the fragment is detached, since valorMoeda and getString
            // need an attached fragment.
            if (!isAdded()) return;
            // Both lists are reset together to keep their indexes aligned.
            mList.clear();
            mParcelables.clear();
            try {
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    mList.add(new PacotesLV(c.getString("Pac_Descricao"), valorMoeda(c.getString("Pac_Vlr_Venda")),
                            valorMoeda(c.getString("Pac_Vlr_Total")), c.getString("Pac_Observacao"), c.getString("Pac_Imagem")));
                    // Pac_Vlr_Total is formatted into both the row and the parcelable. Pac_Codigo,
                    // Pac_Pag_Online and Pac_Qtd_Max_Parcelas reach only PacoteItens.
                    mParcelables.add(new PacoteDisponivelParcelable(c.getString("Pac_Codigo"), c.getString("Pac_Descricao"),
                            c.getString("Pac_Pag_Online"), c.getString("Pac_Qtd_Max_Parcelas"), valorMoeda(c.getString("Pac_Vlr_Total"))));
                }
            } catch (JSONException e) {
                // A bad item empties both lists. A partial load is never shown, and the two lists
                // can never differ in length.
                e.printStackTrace();
                mList.clear();
                mParcelables.clear();
            }

            if (mList.size() == 0) {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_pacote), getString(R.string.nenhum_pacote_msg));
            } else {
                progressActivity.showContent();
                PacotesAdapter adapter = new PacotesAdapter(getActivity(), getContext(), mList);
                adapter.setRecyclerViewOnClickListenerHack(TabPacotesDisponiveis.this);
                rvPacotes.setAdapter(adapter);
            }
        }
    }
}
