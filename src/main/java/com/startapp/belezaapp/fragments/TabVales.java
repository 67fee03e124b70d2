package com.startapp.belezaapp.fragments;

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
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.ValeAdapter;
import com.startapp.belezaapp.domain.ValeItemLV;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Vales" of Commission: the advances paid to the professional in the period (arguments
 * dataini, datafim, profCodigo of TabsCommissionsAdapter), as the server computes them.
 */
public class TabVales extends Fragment {

    private ProgressLinearLayout progressActivity;
    private RecyclerView rvVales;
    private List<ValeItemLV> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_comissoes, container, false);

        progressActivity = (ProgressLinearLayout) view.findViewById(R.id.progressActivity_comissoes);
        rvVales = (RecyclerView) view.findViewById(R.id.rv_comissoes);
        rvVales.setLayoutManager(new LinearLayoutManager(getContext()));

        progressActivity.showLoading();
        new ProcessoBuscaVales().execute(new Funcoes(getContext()).RecuperaPreferencias("id"),
                getArguments().getString("dataini"), getArguments().getString("datafim"), getArguments().getString("profCodigo"));
        return view;
    }

    public class ProcessoBuscaVales extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... args) {
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaVales&id=" + args[0]
                    + "&dataini=" + args[1] + "&datafim=" + args[2] + "&pescodigo=" + args[3];
            Log.e("Url Vales", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            JSONArray result = null;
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
            if (!isAdded()) return;
            Drawable icone = new IconicsDrawable(getContext(), GoogleMaterial.Icon.gmd_account_balance_wallet).colorRes(R.color.primary_color);
            mList.clear();
            try {
                if (values[0] == null) {
                    progressActivity.showEmpty(icone, getString(R.string.falha_conexao), "");
                    return;
                }
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    if (c.has("erro")) {
                        progressActivity.showEmpty(icone, c.getString("resultado"), "");
                        return;
                    }
                    mList.add(new ValeItemLV(c.getString("Data"), c.getString("Descricao"), c.getString("Valor")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList.clear();
            }

            if (mList.size() == 0) {
                progressActivity.showEmpty(icone, getString(R.string.nenhum_vale), getString(R.string.nenhum_vale_msg));
            } else {
                progressActivity.showContent();
                rvVales.setAdapter(new ValeAdapter(getContext(), mList));
            }
        }
    }
}
