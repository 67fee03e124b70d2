/*
 * Shows the services an establishment offers. onCreateView inflates the tab, keeps the context and
 * the row container, then starts ProcessoBuscaServicos with the "codigo" argument. The task's
 * background step fetches buscaApresentacao with tipo 4 and copies four fields of each result item
 * into four string lists. It hands all four lists over in a single publishProgress call, and
 * onProgressUpdate then rebuilds layServicos with one inflated row per service. Both fields must
 * be set in onCreateView before the task publishes.
 */
package com.startapp.belezaapp.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the services of the establishment given as "codigo", with price and duration, one
 * inflated row per result item.
 */
public class TabMaisDetalhesServicos extends Fragment {

    /**
     * Taken from getActivity() in onCreateView and used on the UI thread to inflate rows and read
     * the currency string.
     */
    private Context context;
    private LinearLayout layServicos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_mais_detalhes_servicos, container, false);
        context = getActivity();
        layServicos = (LinearLayout) view.findViewById(R.id.layoutMaisDetalhesServico);

        // The fragment must be created with an arguments Bundle holding "codigo". Its value goes
        // into the URL as pescodigo.
        new ProcessoBuscaServicos().execute(getArguments().getString("codigo"));

        return view;
    }

    public class ProcessoBuscaServicos extends AsyncTask<String, ArrayList<String>, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String getUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaApresentacao" +
                    "&tipo=4" +
                    "&pescodigo=" + params[0];

            // Parallel lists: index i describes the same service in all four.
            ArrayList<String> arrNomes = new ArrayList<>();
            ArrayList<String> arrValores = new ArrayList<>();
            ArrayList<String> arrTempos = new ArrayList<>();
            ArrayList<String> arrImgs = new ArrayList<>();

            // The code is joined into the URL unencoded, so spaces are turned into %20 here. A
            // null json from a failed request leaves all four lists empty.
            JSONObject json = new JSONParser().getJSONFromUrl(getUrl.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        arrNomes.add(item.getString("Ser_Descricao"));
                        arrValores.add(item.getString("Ser_Valor"));
                        arrTempos.add(item.getString("Ser_Intervalo_Padrao"));
                        arrImgs.add(item.getString("Ser_Figura"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Publishes even when nothing was read, so the container is still cleared. The lists
            // arrive as values[0] to values[3] in this order: names, prices, durations, images.
            publishProgress(arrNomes, arrValores, arrTempos, arrImgs);
            return 1;
        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            // Clearing first makes each publish replace the rows instead of adding to them.
            layServicos.removeAllViews();
            for (int i = 0; i < values[0].size(); i++) {
                // Each row shows the name, then the price and duration. For example, Ser_Valor
                // "35.50" and Ser_Intervalo_Padrao "45" give the currency string, a space, then
                // "35,50 · 45 min". Every dot in the price becomes a comma.
                View inflate = View.inflate(context, R.layout.view_mais_detalhes_servico, null);
                ((TextView) inflate.findViewById(R.id.txt_serv_nome)).setText(values[0].get(i));
                ((TextView) inflate.findViewById(R.id.txt_serv_valor)).setText(
                        context.getString(R.string.moeda) + " " + values[1].get(i).replace(".", ",")
                                + " · " + values[2].get(i) + " min");
                // An empty Ser_Figura is swapped for a fixed placeholder URI, so setImageURI
                // always receives a parsable address.
                String image_url = values[3].get(i).equals("") ? "http://about:blank" : values[3].get(i);
                ((SimpleDraweeView) inflate.findViewById(R.id.img_mais_detalhes_servico)).setImageURI(Uri.parse(image_url));
                layServicos.addView(inflate);
            }
        }
    }
}
