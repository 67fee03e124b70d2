/*
 * Shows the logged client's points history in a SuperRecyclerView. onCreateView reads the client
 * id, registers a refresh listener and starts the first ProcessoRewardsPontos. Each pull to
 * refresh starts a new task, since an AsyncTask instance runs only once. The task fetches
 * buscaListaPontos and publishes the array. onProgressUpdate builds a new list of RewardsPontosLV
 * and sets a new adapter, which replaces whatever was shown before.
 */
package com.startapp.belezaapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.RewardsPontosAdapter;
import com.startapp.belezaapp.domain.RewardsPontosLV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points history of the logged client: points earned (with their expiry) and redeemed; pull to
 * refresh.
 */
public class TabRewardsPontos extends Fragment {

    private String id;
    /**
     * Configured in onCreateView, and given a new adapter on each load.
     */
    private SuperRecyclerView rvPontos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_rewards_pontos, container, false);
        id = new Funcoes(getContext()).RecuperaPreferencias("id");

        rvPontos = (SuperRecyclerView) view.findViewById(R.id.rewards_pontos_list);
        rvPontos.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new task per refresh, because an AsyncTask instance can only be executed once.
        rvPontos.setRefreshListener(() -> new ProcessoRewardsPontos().execute());

        new ProcessoRewardsPontos().execute();
        return view;
    }

    public class ProcessoRewardsPontos extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaListaPontos&id=" + id;
            Log.e("Url Rewards Pontos", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            JSONArray result = new JSONArray();
            if (json != null) {
                try {
                    // The array is stored under the method name "buscaListaPontos", not under
                    // "result".
                    result = json.getJSONArray("buscaListaPontos");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            publishProgress(result);
            return 1;
        }

        @Override
        protected void onProgressUpdate(JSONArray... values) {
            // A task that finishes after the fragment is detached is ignored.
            if (!isAdded()) return;
            // A local list, so each load builds its rows from scratch and nothing carries over
            // between loads.
            List<RewardsPontosLV> mList = new ArrayList<>();
            try {
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    mList.add(new RewardsPontosLV(c.getString("Descricao"), c.getString("DataGeracao"),
                            c.getString("DataExpiracao"), c.getString("Pontos")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // One bad item empties the list, so the adapter gets zero rows rather than a
                // partial history.
                mList.clear();
            }
            rvPontos.setAdapter(new RewardsPontosAdapter(getContext(), mList));
        }
    }
}
