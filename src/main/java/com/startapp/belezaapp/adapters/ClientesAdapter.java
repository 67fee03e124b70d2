/*
 * Shows clients in a RecyclerView, one row per entry of mList with a round photo, name, phone and
 * points, and filters them by name. mList is the list passed in, and rows are drawn from it.
 * listaCompleta is a copy holding every client, and addListItem and removeListItem keep both lists
 * in step. getFilter hands a snapshot of listaCompleta to UserFilter, which matches in the
 * background and then refills mList and redraws. Row taps go to the listener set with
 * setRecyclerViewOnClickListenerTransition, while taps on the photo open Anexo directly.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.Anexo;
import com.startapp.belezaapp.CircleTransformPicasso;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ClientesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerTransition;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe responsavel por carregar listview de Clientes.lv
 */
public class ClientesAdapter extends RecyclerView.Adapter<ClientesAdapter.ClientesHolder> implements Filterable {
    /**
     * The caller's own list, not a copy: publishResults clears and refills it, so the caller sees
     * the filtered contents too.
     */
    private List<ClientesLV> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives row taps from ClientesHolder; it may stay null, and then row taps do nothing.
     */
    private RecyclerViewOnClickListenerTransition mRecyclerViewOnClickListenerTransition;
    private Context contexto;

    private List<ClientesLV> filteredUserList;
    /** Every client, shown or filtered out; the filters search it. */
    private List<ClientesLV> listaCompleta;

    public ClientesAdapter(Context c, List<ClientesLV> l) {
        mList = l;
        // Copied before any filtering, so later clears of mList do not empty the base that filters
        // search.
        listaCompleta = new ArrayList<>(l);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        filteredUserList = new ArrayList<>();
    }

    @Override
    public ClientesAdapter.ClientesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.clientes_list, parent, false);
        return new ClientesAdapter.ClientesHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientesAdapter.ClientesHolder holder, final int position) {
        String imgCliente = mList.get(position).getUrlFigura();

        // An empty photo URL is swapped for a fixed default image address before loading.
        if (imgCliente.equals("")) {
            imgCliente = "https://app.example/img/nopicture.png";
        }

        final String finalImgCliente = imgCliente;

        // Picasso shows sem_usuario while loading and also when the load fails, and crops the
        // loaded image to a circle.
        Picasso.get()
                .load(imgCliente)
                .transform(new CircleTransformPicasso())
                .error(R.drawable.sem_usuario)
                .placeholder(R.drawable.sem_usuario)
                .into(holder.imgCliente, new Callback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        // The photo's transition name is the client's name, so the view can be matched by name in
        // a shared-element transition.
        ViewCompat.setTransitionName(holder.imgCliente, mList.get(position).getNome());

        holder.nome.setText(mList.get(position).getNome());
        holder.celular.setText(mList.get(position).getCelular());
        holder.pontos.setText(contexto.getString(R.string.total_pontos) + " " + mList.get(position).getPontos());

        final String nomeCliente = mList.get(position).getNome();
        final boolean fotoCliente = true;
        // Tapping the photo opens Anexo with the displayed URL (the default one if the client had
        // none) and the client name, as the extras "url" and "nome".
        holder.imgCliente.setOnClickListener((v) -> {
            if (fotoCliente) {
                Intent intent = new Intent();
                intent.setClass(contexto, Anexo.class);
                intent.putExtra("url", finalImgCliente);
                intent.putExtra("nome", nomeCliente);
                contexto.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    public void setRecyclerViewOnClickListenerTransition(RecyclerViewOnClickListenerTransition r) {
        mRecyclerViewOnClickListenerTransition = r;
    }

    /**
     * position must be from 0 up to the size of each list, or List.add throws; the same index is
     * used in the shown list and the full list.
     */
    public void addListItem(ClientesLV c, int position) {
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // The removed object is then dropped from listaCompleta by equals, first match only, so it
        // does not come back when a filter is cleared.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    public ClientesLV getItem(int position) {
        return mList.get(position);
    }

    /* FILTRAGEM */

    /**
     * The Filterable interface provides one method: getFilter(). Filtering can be time-consuming, so it should run on a background thread.
     * In this case, it uses the standard practice of using a class that extends Filter. The class overrides two methods: performFiltering() and publishResults().
     */
    @Override
    public Filter getFilter() {
        // Each filter searches every client, so a shorter or cleared query brings rows back.
        return new UserFilter(this, listaCompleta);
    }

    /**
     * performFiltering runs off the UI thread and publishResults runs on it. Each filter works on
     * its own copy of the client list taken when getFilter was called, so clients added later are
     * only searched by a newer filter.
     */
    private static class UserFilter extends Filter {

        private final ClientesAdapter adapterFilter;

        private final List<ClientesLV> originalList;

        private final List<ClientesLV> filterList;

        private UserFilter(ClientesAdapter adapter, List<ClientesLV> originalList) {
            this.adapterFilter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // One filter object may run for several queries, so the previous result is cleared
            // first.
            filterList.clear();
            final FilterResults results = new FilterResults();

            // An empty query returns every client. A query of only spaces has a length above zero
            // but trims to an empty pattern, which every name contains, so it also returns all.
            if (charSequence.length() == 0) {
                filterList.addAll(originalList);
            } else {

                // Matching is a case-insensitive substring test on the trimmed name: the query "
                // ANA " becomes "ana" and matches "Mariana".
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (ClientesLV user : originalList) {

                    Log.e("userGetNome", user.getNome() );
                    Log.e("filterPattern", filterPattern );

                    if (user.getNome().toLowerCase().trim().contains(filterPattern)) {
                        filterList.add(user);
                    }
                }
            }
            // results.values is a copy, so the next run clearing filterList cannot touch rows that
            // publishResults has yet to copy into mList.
            results.values = new ArrayList<>(filterList);
            results.count = filterList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. mList is cleared and refilled in place rather than replaced,
            // so the caller's list stays the one in use; then every row is redrawn.
            adapterFilter.mList.clear();
            // The cast holds because performFiltering always stores an ArrayList in values.
            adapterFilter.mList.addAll((ArrayList<ClientesLV>) filterResults.values);
            adapterFilter.notifyDataSetChanged();
            Log.e("publishResults", " " + filterResults.count);
        }
    }

    /* FIM DA FILTRAGEM */

    public class ClientesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nome, celular, pontos;
        public ImageView imgCliente;

        public ClientesHolder(View itemView) {
            super(itemView);

            imgCliente = (ImageView) itemView.findViewById(R.id.imgCliente);
            nome = (TextView) itemView.findViewById(R.id.textServico);
            celular = (TextView) itemView.findViewById(R.id.textCelular);
            pontos = (TextView) itemView.findViewById(R.id.textPontos);

            // The whole row is clickable; the photo has its own listener from onBindViewHolder, so
            // taps on the photo open Anexo instead.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerTransition != null) {
                // Passes the row view, its adapter position and the photo view to the listener.
                mRecyclerViewOnClickListenerTransition.onClickListener(view, getPosition(), imgCliente);
            }
        }


    }
}
