/*
 * Shows comandas in a RecyclerView with the client photo, name, opening date, number, note, card
 * and total, and filters them by client name, number or card code. Rows are drawn from mList, the
 * caller's list. listaCompleta keeps every comanda so a filter can bring hidden ones back, and
 * addListItem and removeListItem update both lists. getFilter gives UserFilter a snapshot of
 * listaCompleta, which matches in the background and refills mList on the UI thread. Row taps
 * reach the listener set with setRecyclerViewOnClickListenerHack, and taps on the photo open Anexo
 * when the comanda has an image.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.Anexo;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComandasLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe responsavel por carregar listview de Comandas.lv
 */
public class ComandasAdapter extends RecyclerView.Adapter<ComandasAdapter.ComandasHolder> implements Filterable {
    /**
     * The caller's list itself; publishResults clears and refills it in place.
     */
    private List<ComandasLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;
    /** Every comanda, shown or filtered out; the filters search it. */
    private List<ComandasLV> listaCompleta;

    public ComandasAdapter(Context c, List<ComandasLV> l) {
        mList = l;
        // Copy taken before any filter runs, so clearing mList never shrinks the base that filters
        // search.
        listaCompleta = new ArrayList<>(l);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
    }

    @Override
    public ComandasAdapter.ComandasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_comandas, parent, false);
        return new ComandasAdapter.ComandasHolder(view);
    }

    @Override
    public void onBindViewHolder(ComandasAdapter.ComandasHolder holder, final int position) {
        boolean temImagem = true;
        String imgCliente = mList.get(position).getImgCliente();

        // Without an image, the view gets a fixed URI and temImagem turns false, which later stops
        // a photo tap from opening Anexo.
        if (imgCliente.equals("")) {
            imgCliente = "http://about:blank";
            temImagem = false;
        }

        String nome = mList.get(position).getNomeCliente();

        holder.imgComanda.setImageURI(Uri.parse(imgCliente));
        // A comanda without a client name shows the sem_cadastro text instead of a blank name.
        if (mList.get(position).getNomeCliente().equals("")) {
            holder.nome.setText(contexto.getString(R.string.sem_cadastro));
        } else {
            holder.nome.setText(mList.get(position).getNomeCliente());
        }
        holder.dataAbertura.setText(mList.get(position).getDataCadastro());
        holder.codigo.setText("N°: " + mList.get(position).getCodigo());

        // The note view is hidden when the note is empty and made visible otherwise. Both branches
        // set visibility because rows are recycled, and a row hidden for one comanda would
        // otherwise stay hidden for the next.
        if (mList.get(position).getObs().equals("")) {
            holder.obs.setVisibility(View.GONE);
        } else {
            holder.obs.setVisibility(View.VISIBLE);
            holder.obs.setText(mList.get(position).getObs());
        }

        // Without an external code the row says no card is linked; otherwise it shows the card
        // label and the code.
        if (mList.get(position).getCodExterno().equals("")) {
            holder.cartao.setText(contexto.getString(R.string.sem_cartao_associado));
        } else {
            holder.cartao.setText(contexto.getString(R.string.cartao) + ": " + mList.get(position).getCodExterno());
        }

        // An empty total shows as the currency label followed by 0,00.
        if (mList.get(position).getValorTotal().equals("")) {
            holder.valor.setText(contexto.getString(R.string.txtDinheiro) + " 0,00");
        } else {
            holder.valor.setText(contexto.getString(R.string.txtDinheiro) + " " + mList.get(position).getValorTotal());
        }

        final boolean fotoCliente = temImagem;
        final String url = imgCliente;
        // Only a comanda with an image opens Anexo, passing its URL and client name as "url" and
        // "nome". An empty name is passed as empty, not as the sem_cadastro text.
        holder.imgComanda.setOnClickListener((v) -> {
            if (fotoCliente) {
                Intent intent = new Intent();
                intent.setClass(contexto, Anexo.class);
                intent.putExtra("url", url);
                intent.putExtra("nome", nome);
                contexto.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * position must be from 0 up to the size of each list, or add throws; the same index is used
     * in both lists.
     */
    public void addListItem(ComandasLV c, int position) {
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes the item from the shown list, then drops that same object from listaCompleta by
        // equals, so clearing the filter does not bring it back.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    public ComandasLV getItem(int position) {
        return mList.get(position);
    }

    /* FILTRAGEM */

    /**
     * The Filterable interface provides one method: getFilter(). Filtering can be time-consuming, so it should run on a background thread.
     * In this case, it uses the standard practice of using a class that extends Filter. The class overrides two methods: performFiltering() and publishResults().
     */
    @Override
    public Filter getFilter() {
        // Each filter searches every comanda, so a shorter or cleared query brings rows back.
        return new UserFilter(this, listaCompleta);
    }

    /**
     * Each filter object holds its own LinkedList copy of the comandas, taken when getFilter was
     * called, so comandas added afterwards are searched only by a newer filter.
     */
    private static class UserFilter extends Filter {

        private final ComandasAdapter adapterFilter;

        private final List<ComandasLV> originalList;

        private final List<ComandasLV> filterList;

        private UserFilter(ComandasAdapter adapter, List<ComandasLV> originalList) {
            this.adapterFilter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Cleared first because one filter object may run for several queries.
            filterList.clear();
            final FilterResults results = new FilterResults();

            // An empty query restores every comanda. A query of only spaces trims to an empty
            // pattern, which every field contains, so it also returns all.
            if (charSequence.length() == 0) {
                filterList.addAll(originalList);
            } else {

                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (ComandasLV user : originalList) {

                    // A comanda matches if its lowercased, trimmed client name, number or external
                    // card code contains the pattern: the query "12" keeps number "123" and also
                    // card code "A12".
                    if ((user.getNomeCliente().toLowerCase().trim().contains(filterPattern))
                            || (user.getCodigo().toLowerCase().trim().contains(filterPattern))
                            || (user.getCodExterno().toLowerCase().trim().contains(filterPattern))) {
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
            // Runs on the UI thread and refills mList in place, then redraws every row.
            adapterFilter.mList.clear();
            // The cast holds because performFiltering always stores an ArrayList in values.
            adapterFilter.mList.addAll((ArrayList<ComandasLV>) filterResults.values);
            adapterFilter.notifyDataSetChanged();
        }
    }

    /* FILTRAGEM */

    public class ComandasHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView obs, nome, valor, codigo, cartao, dataAbertura;
        SimpleDraweeView imgComanda;

        ComandasHolder(View itemView) {
            super(itemView);

            imgComanda = (SimpleDraweeView) itemView.findViewById(R.id.imgFotoComanda);
            nome = (TextView) itemView.findViewById(R.id.textNomeClienteComanda);
            dataAbertura = (TextView) itemView.findViewById(R.id.textDataAberturaComanda);
            codigo = (TextView) itemView.findViewById(R.id.textCodigoComanda);
            valor = (TextView) itemView.findViewById(R.id.textValorComanda);
            cartao = (TextView) itemView.findViewById(R.id.textCartaoComanda);
            obs = (TextView) itemView.findViewById(R.id.textObsComanda);

            // Row taps go to onClick; taps on the photo are caught by its own listener from
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Forwards the row view and its position to the listener, if one is set.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }
}
