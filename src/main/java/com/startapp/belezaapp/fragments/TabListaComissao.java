/*
 * Loads and shows one commission list for a professional and period, with subclasses supplying the
 * server method, the row parser, the icon, the empty texts and the adapter. onCreateView shows the
 * loading state and starts ProcessoBuscaLista with the logged-in id from preferences and the
 * fragment's three arguments. The task builds the Service.php URL and fetches JSON off the main
 * thread, then publishes the "result" array, or null. On the UI thread the array is turned into
 * mList and the screen ends in exactly one state: connection failure, the server's error text, the
 * empty state, or the list.
 */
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

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab of Commission: the rows the server method gives for the professional and period (arguments
 * dataini, datafim, profCodigo of TabsCommissionsAdapter), or the server's message, or an empty state.
 */
public abstract class TabListaComissao<T> extends Fragment {

    private ProgressLinearLayout progressActivity;
    private RecyclerView rvLista;
    /**
     * Shared by the task and the adapter; it is cleared at the start of every update, so it never
     * mixes rows from two loads.
     */
    private List<T> mList = new ArrayList<>();

    /** The Service.php method that lists the rows. */
    protected abstract String metodo();

    /** The empty state's icon. */
    protected abstract IIcon icone();

    /** One row of the answer as the tab's item. */
    protected abstract T item(JSONObject c) throws JSONException;

    /** The empty state's title and message. */
    protected abstract int semItens();

    protected abstract int semItensMsg();

    protected abstract RecyclerView.Adapter<?> adapter(List<T> itens);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_comissoes, container, false);

        progressActivity = (ProgressLinearLayout) view.findViewById(R.id.progressActivity_comissoes);
        rvLista = (RecyclerView) view.findViewById(R.id.rv_comissoes);
        rvLista.setLayoutManager(new LinearLayoutManager(getContext()));

        progressActivity.showLoading();
        // The arguments must be set before the view is created; a missing key yields null, which
        // string concatenation writes into the URL as the text "null".
        new ProcessoBuscaLista().execute(new Funcoes(getContext()).RecuperaPreferencias("id"),
                getArguments().getString("dataini"), getArguments().getString("datafim"), getArguments().getString("profCodigo"));
        return view;
    }

    public class ProcessoBuscaLista extends AsyncTask<String, JSONArray, Integer> {

        @Override
        protected Integer doInBackground(String... args) {
            // args[0] is the preference id, args[1] and args[2] are the period bounds, and args[3]
            // is profCodigo, which is sent as pescodigo.
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=" + metodo() + "&id=" + args[0]
                    + "&dataini=" + args[1] + "&datafim=" + args[2] + "&pescodigo=" + args[3];
            Log.e("Url " + metodo(), sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            // Stays null when the request gives no JSON or the answer has no "result" array, and
            // onProgressUpdate shows null as a connection failure.
            JSONArray result = null;
            if (json != null) {
                try {
                    result = json.getJSONArray("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Delivered through publishProgress so the parsing and view updates run on the main
            // thread; the returned value is not read.
            publishProgress(result);
            return 1;
        }

        @Override
        protected void onProgressUpdate(JSONArray... values) {
            // The answer can arrive after the fragment is detached, and getContext and getString
            // need it attached, so the update is skipped.
            if (!isAdded()) return;
            Drawable icone = new IconicsDrawable(getContext(), icone()).colorRes(R.color.primary_color);
            mList.clear();
            try {
                if (values[0] == null) {
                    progressActivity.showEmpty(icone, getString(R.string.falha_conexao), "");
                    return;
                }
                for (int i = 0; i < values[0].length(); i++) {
                    JSONObject c = values[0].getJSONObject(i);
                    // A row marked "erro" stops parsing and shows its "resultado" text; rows
                    // parsed before it stay in mList but are never shown.
                    if (c.has("erro")) {
                        progressActivity.showEmpty(icone, c.getString("resultado"), "");
                        return;
                    }
                    mList.add(item(c));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // One malformed row empties the whole list, so the tab shows the empty state
                // instead of a partial list.
                mList.clear();
            }

            // For example, an empty "result" array leaves mList at size 0 and shows the subclass's
            // empty title and message.
            if (mList.size() == 0) {
                progressActivity.showEmpty(icone, getString(semItens()), getString(semItensMsg()));
            } else {
                progressActivity.showContent();
                rvLista.setAdapter(adapter(mList));
            }
        }
    }
}
