/*
 * Shows a list of services in a RecyclerView, filters it by description, and deletes a service on
 * the server after the user confirms. The adapter keeps two lists: mList, the caller's own list,
 * which holds the rows shown and which filtering rewrites in place, and listaCompleta, its own
 * copy of every service, which filters search so that a cleared query can bring rows back. A
 * delete goes from a confirmation dialog to the PocessoExcluirServico task, which calls the remote
 * Service.php endpoint off the main thread and, when the server reports success, removes the row
 * from both lists. Edit hands the row's fields to EditService through startActivityForResult.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.startapp.belezaapp.EditService;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.domain.ServicosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicosAdapter extends RecyclerView.Adapter<ServicosAdapter.ServicosHolder> implements Filterable {

    //Lista e Recyclerview
    private List<ServicosLV> mList;
    /**
     * Receives row clicks from ServicosHolder; while it is null, clicks do nothing.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;

    private Context contexto;
    private Activity activity;
    private Funcoes funcoes;
    /**
     * The user id is read from the stored preferences once, at construction, and appended to every
     * delete request URL.
     */
    private String id;
    private List<ServicosLV> filteredUserList;
    /** Every service, shown or filtered out; the filters search it. */
    private List<ServicosLV> listaCompleta;

    /**
     * l itself is kept as the shown list, so filtering and removals change the caller's list,
     * while listaCompleta is a separate copy taken now. The activity is needed to start
     * EditService for a result, and c supplies the inflater, strings and preferences.
     */
    public ServicosAdapter(Activity activity, Context c, List<ServicosLV> l) {
        mList = l;
        listaCompleta = new ArrayList<>(l);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        this.activity = activity;
        funcoes = new Funcoes(contexto);
        id = funcoes.RecuperaPreferencias("id");
        filteredUserList = new ArrayList<>();
    }

    @Override
    public ServicosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.servicos_list, parent, false);
        return new ServicosHolder(v);
    }

    @Override
    public void onBindViewHolder(ServicosHolder holder, final int position) {
        // The price is the currency prefix joined to the value with no space: moeda "R$" and valor
        // "50,00" give "R$50,00".
        String moeda = mList.get(position).getMoeda();
        String valor = mList.get(position).getValor();

        String reais = moeda + valor;
        holder.descricao.setText(mList.get(position).getDescricao());
        // A blank or whitespace-only commission shows the sem_comissao text instead of an empty
        // value.
        if (mList.get(position).getComissao().trim().equals("")) {
            holder.comissao.setText(contexto.getResources().getString(R.string.comissao) + ": " + contexto.getResources().getString(R.string.sem_comissao));
        } else {
            holder.comissao.setText(contexto.getResources().getString(R.string.comissao) + ": " + mList.get(position).getComissao());
        }
        // tempo is shown as minutes, so "30" becomes "30 " followed by the txtMinutos string.
        holder.tempo.setText(mList.get(position).getTempo() + " " + contexto.getResources().getString(R.string.txtMinutos));
        holder.valor.setText(reais);
        String imagemUrl = mList.get(position).getImagem();
        // A missing or empty image gets a fixed placeholder URL, so Uri.parse and setImageURI
        // always receive a non-empty string.
        if ((imagemUrl == null) || (imagemUrl.equals(""))) {
            imagemUrl = "http://about:blank";
        }

        holder.img_listserice.setImageURI(Uri.parse(imagemUrl));

        // Each listener captures the position the row had at bind time, not the holder's current
        // position.
        holder.btnServiceDelete.setOnClickListener(v -> deleteService(position));

        holder.btnServiceEdit.setOnClickListener(v -> {

            // After removals, the captured position can be past the end of the list; this check
            // keeps get from throwing.
            if (position < mList.size()) {

                Intent intent = new Intent();
                intent.putExtra("codigo", mList.get(position).getCodigo());
                intent.putExtra("descricao", mList.get(position).getDescricao());
                intent.putExtra("valor", mList.get(position).getValor());
                intent.putExtra("tempo", mList.get(position).getTempo());
                intent.putExtra("comissao", mList.get(position).getComissao());
                intent.setClass(contexto, EditService.class);
                // Request code 1003 is the code the activity's onActivityResult receives when
                // EditService finishes.
                activity.startActivityForResult(intent, 1003);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * Asks for confirmation, naming the service in the message; only the Yes button starts the
     * delete task, passing it the service code and the position as a string. Both buttons close
     * the dialog. A position past the end of the list does nothing.
     */
    public void deleteService(int p) {
        if (p < mList.size()) {

            UtilKt.showAlertYesNo(contexto, contexto.getString(R.string.confirmar_exclusao), contexto.getString(R.string.excluir_servico, getItem(p).getDescricao()), contexto.getString(R.string.btn_sim), contexto.getString(R.string.btn_nao), false,
                    materialDialog -> {
                        //Executa o processo de exclusão.
                        new PocessoExcluirServico(contexto).execute(getItem(p).getCodigo(), String.valueOf(p));
                        materialDialog.dismiss();
                        return null;
                    },
                    materialDialog -> {
                        materialDialog.dismiss();
                        return null;
                    }).show();
        }
    }

    /**
     * position must be valid for both lists (0 to size), or add throws; the same object goes into
     * each list so that a later removal can find it in listaCompleta.
     */
    public void addListItem(ServicosLV c, int position) {
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes by index from the shown list, then removes the same object from listaCompleta by
        // equality, so filters obtained afterwards no longer return it; a filter created earlier
        // still holds its own snapshot.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    public ServicosLV getItem(int position) {
        return mList.get(position);
    }

    public Filter getFilter() {
        // Each call snapshots every service, so a shorter or cleared query brings rows back; items
        // added after this call are not seen by the returned filter.
        return new UserFilter(this, listaCompleta);
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the main thread;
     * originalList is a private copy, so adapter changes made after creation do not reach it.
     */
    private static class UserFilter extends Filter {
        private final List<ServicosLV> originalList;
        private final List<ServicosLV> filterList;
        private final ServicosAdapter adapterFilter;

        private UserFilter(ServicosAdapter adapter, List<ServicosLV> originalList) {
            this.adapterFilter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        /**
         * An empty query returns every service. Otherwise a service matches when its lowercased,
         * trimmed description contains the lowercased, trimmed query: " Corte " becomes "corte"
         * and matches "Corte Masculino". filterList is reused across runs, which is why it is
         * cleared first.
         */
        protected FilterResults performFiltering(CharSequence charSequence) {
            filterList.clear();
            final FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                filterList.addAll(originalList);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final ServicosLV user : originalList) {
                    Log.e("userGetNome", user.getDescricao());
                    Log.e("filterPattern", filterPattern);
                    if (user.getDescricao().toLowerCase().trim().contains(filterPattern)) {
                        filterList.add(user);
                    }
                }
            }

            // A copy is published because the next run clears filterList.
            results.values = new ArrayList<>(filterList);
            results.count = filterList.size();
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Rewrites the caller's list in place, then redraws every row.
            adapterFilter.mList.clear();
            // The cast holds because performFiltering always returns a copy of filterList, an
            // ArrayList; its items are copied into mList rather than kept by reference.
            adapterFilter.mList.addAll((ArrayList<ServicosLV>) results.values);
            adapterFilter.notifyDataSetChanged();
        }
    }

    //Cria uma Classe ViewHolder
    public class ServicosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descricao;
        public TextView valor;
        public TextView tempo;
        public TextView comissao;
        public TextView pontos;
        public TextView obs;
        public SimpleDraweeView img_listserice;
        public MaterialButton btnServiceDelete;
        public MaterialButton btnServiceEdit;

        public ServicosHolder(View v) {
            super(v);
            descricao = (TextView) v.findViewById(R.id.textDescService);
            comissao = (TextView) v.findViewById(R.id.textServiceComissao);
            tempo = (TextView) v.findViewById(R.id.textServiceTempo);
            valor = (TextView) v.findViewById(R.id.textServiceValor);
            img_listserice = (SimpleDraweeView) v.findViewById(R.id.img_listserice);
            btnServiceDelete = (MaterialButton) v.findViewById(R.id.btnServiceDelete);
            btnServiceEdit = (MaterialButton) v.findViewById(R.id.btnServiceEdit);

            // Edit and delete start hidden in every row, and onBindViewHolder does not show them.
            btnServiceDelete.setVisibility(View.GONE);
            btnServiceEdit.setVisibility(View.GONE);


            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; the listener receives that value unchanged.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }

    /**
     * Deletes one service on the server. execute takes the service code and the list position as a
     * decimal string. As an inner class, it reads the adapter's id and calls removeListItem on the
     * main thread.
     */
    public class PocessoExcluirServico extends AsyncTask<String, String, Integer> {

        private MaterialDialog progress;

        private Context context;

        public PocessoExcluirServico(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before the request starts, and onPostExecute
            // closes it.
            progress = UtilKt.showAlertLoading(context, context.getResources().getString(R.string.txt_aguarde), context.getResources().getString(R.string.excluindo_servico), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the service code; params[1], the position, is only passed on to
            // onProgressUpdate.
            String str_url = Utils.HOST_URL_SSL + "/Service.php?metodo=removeServico&sercodigo=" + params[0] + "&id=" + id;

            Log.e("url removeservico", str_url);

            JSONParser jParser = new JSONParser();
            // When getJSONFromUrl returns null, nothing is published, so no toast appears, the row
            // stays, and only the dialog closes.
            JSONObject json = jParser.getJSONFromUrl(str_url);

            if (json != null) {
                try {
                    // Getting JSON Array
                    JSONArray response = json.getJSONArray("removeServico");

                    String resultado = "", erro = "";
                    // If the array has several entries, the last one's erro and resultado win. An
                    // empty array leaves both as empty strings, which shows an empty toast and
                    // removes nothing.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);
                        erro = c.getString("erro");
                        resultado = c.getString("resultado");
                    }

                    // Hands the outcome to onProgressUpdate, which runs on the main thread, where
                    // the list may be changed.
                    publishProgress(erro, resultado, params[1]);

                    try {
                        // Delays onPostExecute by 100 ms after the update has been posted.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // dismiss the dialog once done
            try {
                // Any Throwable from dismissing is printed and ignored, so finishing the task
                // never crashes here.
                progress.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {

            // values holds erro, resultado and the position string; resultado is shown whatever
            // the outcome.
            Toast.makeText(context, values[1], Toast.LENGTH_LONG).show();

            // Only erro "0" counts as success, and then the row at the position sent to execute is
            // removed: values "0", message, "3" removes row 3 of the current list.
            if (values[0].equals("0")) {
                removeListItem(Integer.parseInt(values[2])); // remove o serviço excluído da lista
            }

        }
    }
}
