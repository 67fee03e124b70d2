/*
 * Lists requests in a RecyclerView, showing each one's name, phone, date, email, photo and a
 * colored status chip, and filters them by name. mList, the caller's own list, holds the rows
 * shown, while listaCompleta is the adapter's copy of every request, which filters search. Row
 * clicks and chip clicks both go to the single RecyclerViewOnClickListenerHack along with the row
 * position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pchmn.materialchips.ChipView;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.SolicitacoesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SolicitacoesAdapter extends RecyclerView.Adapter<SolicitacoesAdapter.SolicitacoesHolder> implements Filterable {

    //Lista e Recyclerview
    private List<SolicitacoesLV> mList;
    /**
     * Set through setRecyclerViewOnClickListenerHack; while it is null, row and chip clicks do
     * nothing.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;
    private Context contexto;
    private List<SolicitacoesLV> filteredUserList;
    /** Every request, shown or filtered out; the filters search it. */
    private List<SolicitacoesLV> listaCompleta;

    /**
     * l itself is kept as the shown list, so filtering and removals change the caller's list;
     * listaCompleta is a copy taken now.
     */
    public SolicitacoesAdapter(Context c, List<SolicitacoesLV> l) {
        mList = l;
        listaCompleta = new ArrayList<>(l);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        filteredUserList = new ArrayList<>();
    }

    @Override
    public SolicitacoesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.solicitacoes_list, parent, false);
        return new SolicitacoesHolder(v);
    }

    @Override
    public void onBindViewHolder(SolicitacoesHolder holder, final int position) {

        holder.nome.setText(mList.get(position).getNome());
        holder.celular.setText(mList.get(position).getCelular());
        holder.datasol.setText(mList.get(position).getDatasol());
        holder.email.setText(mList.get(position).getEmail());

        // A missing or empty photo URL is replaced by a fixed placeholder, so Uri.parse gets a
        // non-empty string.
        String imagemUrl = mList.get(position).getImagem();
        if ((imagemUrl == null) || (imagemUrl.equals(""))) {
            imagemUrl = "http://about:blank";
        }

        Uri uriImg = Uri.parse(imagemUrl);
        holder.imgFotoSolUsuario.setImageURI(uriImg);
        // Holders are recycled, so the previous row's chip is removed before a new one is added;
        // without this, chips would pile up in the layout.
        holder.linearLayoutTag.removeAllViews();

        // getAprovado must not return null, because equals is called on it below.
        String txtTag = mList.get(position).getAprovado();
        ChipView tag = new ChipView(contexto);
        tag.setDeletable(false);
        tag.setHasAvatarIcon(false);

        tag.setOnChipClicked(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     if (mRecyclerViewOnClickListenerHack != null) {
                                         // The holder's position at click time, as for row
                                         // clicks, so rows removed above it are accounted for.
                                         mRecyclerViewOnClickListenerHack.onClickListener(v, holder.getAdapterPosition());
                                     }
                                 }
                             }
        );

        // Status "1" is approved (green), "0" is rejected (red), and any other value, including an
        // empty one, is pending (blue); all three use white text.
        if (txtTag.equals("1")) {
            tag.setLabel(contexto.getString(R.string.aprovado));
            tag.setLabelColor(Color.parseColor("#FFFFFF"));
            tag.setChipBackgroundColor(Color.parseColor("#95D195"));

        } else {
            if (txtTag.equals("0")) {
                tag.setLabel(contexto.getString(R.string.reprovado));
                tag.setLabelColor(Color.parseColor("#FFFFFF"));
                tag.setChipBackgroundColor(Color.parseColor("#E68F8D"));

            } else {
                tag.setLabel(contexto.getString(R.string.pendente));
                tag.setLabelColor(Color.parseColor("#FFFFFF"));
                tag.setChipBackgroundColor(Color.parseColor("#84B4DC"));

            }

        }

        holder.linearLayoutTag.addView(tag);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * position must be valid for both lists; the same object goes into each list so that
     * removeListItem can find it in listaCompleta.
     */
    public void addListItem(SolicitacoesLV c, int position) {
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes by index from the shown list, then removes the same object from listaCompleta by
        // equality, so filters made afterwards no longer return it.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    public SolicitacoesLV getItem(int position) {
        return mList.get(position);
    }

    public Filter getFilter() {
        // Snapshots every request, so a shorter or cleared query brings rows back; later
        // additions are not seen by this filter.
        return new UserFilter(this, listaCompleta);
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the main thread;
     * originalList is a copy, so adapter changes made after getFilter do not reach it.
     */
    private static class UserFilter extends Filter {
        private final List<SolicitacoesLV> originalList;
        private final List<SolicitacoesLV> filterList;
        private final SolicitacoesAdapter adapterFilter;

        private UserFilter(SolicitacoesAdapter adapter, List<SolicitacoesLV> originalList) {
            this.adapterFilter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        /**
         * An empty query returns every request. Otherwise a request matches when its lowercased,
         * trimmed name contains the lowercased, trimmed query: "AB " becomes "ab", which matches
         * any name containing "ab" in any case.
         */
        protected FilterResults performFiltering(CharSequence charSequence) {
            filterList.clear();
            final FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                filterList.addAll(originalList);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final SolicitacoesLV user : originalList) {
                    Log.e("userGetNome", user.getNome());
                    Log.e("filterPattern", filterPattern);
                    if (user.getNome().toLowerCase().trim().contains(filterPattern)) {
                        filterList.add(user);
                    }
                }
            }

            // a copy: the next run clears filterList while publishResults may still read this
            results.values = new ArrayList<>(filterList);
            results.count = filterList.size();
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Rewrites the caller's list in place, redraws every row, and logs the count.
            adapterFilter.mList.clear();
            // The cast holds because results.values is always an ArrayList.
            adapterFilter.mList.addAll((ArrayList<SolicitacoesLV>) results.values);
            adapterFilter.notifyDataSetChanged();
            Log.e("publishResults", " " + results.count);
        }
    }

    //Cria uma Classe ViewHolder
    public class SolicitacoesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView celular;
        public TextView nome;
        public TextView datasol;
        public TextView email;
        public ImageView imgServico;
        public TextView cpf;
        public SimpleDraweeView imgFotoSolUsuario;
        public LinearLayout linearLayoutTag;

        public SolicitacoesHolder(View v) {
            super(v);
            imgServico = (ImageView) v.findViewById(R.id.imgBonusProduto);
            nome = (TextView) v.findViewById(R.id.textNomeSol);
            celular = (TextView) v.findViewById(R.id.textCelularSol);
            datasol = (TextView) v.findViewById(R.id.textDataSol);
            email = (TextView) v.findViewById(R.id.textEmailSol);
            linearLayoutTag = (LinearLayout) v.findViewById(R.id.linearTag);
            imgFotoSolUsuario = (SimpleDraweeView) v.findViewById(R.id.imgFotoSolUsuario);

            Log.e("View", "view");

            // Only the whole row view gets a click listener here; chip clicks are wired on each
            // bind in onBindViewHolder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's layout position, which can be -1 when the holder is not laid
            // out.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }
}
