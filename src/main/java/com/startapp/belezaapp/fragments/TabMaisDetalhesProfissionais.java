/*
 * Loads the professionals tied to the code passed in the fragment's arguments and lists each one
 * with a photo, a name and a note. onCreateView reads "codigo" and starts
 * ProcessoBuscaProfissionais. Its background step queries buscaApresentacao with tipo 5 and builds
 * three parallel lists. onProgressUpdate then inflates one row per index into the layout.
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
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMaisDetalhesProfissionais extends Fragment {

    private String codigo;
    private Context context;
    private LinearLayout layProfisisonais;
    private Funcoes funcoes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_mais_detalhes_profissionais, container, false);
        context = getActivity();
        funcoes = new Funcoes(context);

        // The arguments bundle must hold a "codigo" string, which becomes pescodigo in the query.
        codigo = getArguments().getString("codigo");
        layProfisisonais = (LinearLayout) view.findViewById(R.id.layoutMaisDetalhesProfissional);

        setHasOptionsMenu(true);


        new ProcessoBuscaProfissionais(context).execute(codigo);

        return view;
    }


    /**
     * The three lists are handed to onProgressUpdate in one publishProgress call, so the rows are
     * built on the UI thread.
     */
    public class ProcessoBuscaProfissionais extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        public ProcessoBuscaProfissionais(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // tipo is fixed at 5, and params[0] is appended without URL encoding.
            String getUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaApresentacao" +
                    "&tipo=5" +
                    "&pescodigo=" + params[0];

            // The three lists are parallel: each item adds exactly one entry to each, using an
            // empty string for an empty or missing field, so index i describes the same person in
            // all three.
            ArrayList<String> arrNomes = new ArrayList<>();
            ArrayList<String> arrImgs = new ArrayList<>();
            ArrayList<String> arrObs = new ArrayList<>();

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.getJSONFromUrl(getUrl.replace(" ", "%20"));

            // A null response or a JSON error leaves the lists empty. They are still published,
            // which just clears the layout.
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");

                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = result.getJSONObject(i);

                            // optString returns "" for a missing key, so a missing field and an
                            // empty one both add "". getString only runs once the value is known
                            // to be non-empty.
                            if (!item.optString("Pes_Nome").isEmpty()) {
                                arrNomes.add(item.getString("Pes_Nome"));
                            } else {
                                arrNomes.add("");
                            }

                            if (!item.optString("PAF_Imagem").isEmpty()) {
                                arrImgs.add(item.getString("PAF_Imagem"));
                            } else {
                                arrImgs.add("");
                            }

                            if (!item.optString("PAF_Observacao").isEmpty()) {
                                arrObs.add(item.getString("PAF_Observacao"));
                            } else {
                                arrObs.add("");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Delivered as values[0] names, values[1] images and values[2] notes.
            publishProgress(arrNomes, arrImgs, arrObs);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            View inflate;
            TextView nome;
            SimpleDraweeView imagens;
            TextView obs;

            // Removing the old rows first means each update replaces the list instead of appending
            // to it.
            layProfisisonais.removeAllViews();
            // The row count comes from the names list, which relies on all three lists having the
            // same length.
            for (int i = 0; i < values[0].size(); i++) {

                inflate = View.inflate(context, R.layout.view_mais_detalhes_profissional, null);
                nome = (TextView) inflate.findViewById(R.id.txt_prof_nome);
                obs = (TextView) inflate.findViewById(R.id.txt_prof_obs);
                imagens = (SimpleDraweeView) inflate.findViewById(R.id.img_mais_detalhes_profissional);


                // An empty image field is swapped for a fixed URI, so Uri.parse and setImageURI
                // always get a non-empty string.
                String image_url = values[1].get(i).equals("") ? "http://about:blank" : values[1].get(i);
                Uri url_imagem = Uri.parse(image_url);
                imagens.setImageURI(url_imagem);
                nome.setText(values[0].get(i));
                obs.setText(values[2].get(i));

                layProfisisonais.addView(inflate);
                // The container becomes visible only once at least one row is added. With zero
                // items its visibility is left unchanged.
                layProfisisonais.setVisibility(View.VISIBLE);
            }
        }
    }
}
