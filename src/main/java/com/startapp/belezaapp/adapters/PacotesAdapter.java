/*
 * Shows a list of packages, each row holding a description, a labelled total value, an observation
 * and an image loaded by Fresco's SimpleDraweeView. The list can be narrowed by a text search on
 * the description. The filter copies the list when getFilter is called and matches against that
 * copy in performFiltering. publishResults then empties the adapter's list and refills it with the
 * matches. Because the adapter holds the caller's list by reference, filtering also changes that
 * list. Row clicks go, with the row position, to the listener set through
 * setRecyclerViewOnClickListenerHack.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.PacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PacotesAdapter extends RecyclerView.Adapter<PacotesAdapter.PacotesHolder> implements Filterable {

    private List<PacotesLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context contexto;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Funcoes funcoes;
    private String id;
    private Activity activity;
    private List<PacotesLV> filteredUserList;

    public PacotesAdapter(Activity act, Context c,  List<PacotesLV> l){
        mList = l;
        mLayoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        activity = act;

        funcoes = new Funcoes(contexto);
        id = funcoes.RecuperaPreferencias("id");

        filteredUserList = new ArrayList<>();
    }

    @Override
    public PacotesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_pacotes, viewGroup, false);
        return new PacotesHolder(v);
    }

    @Override
    public void onBindViewHolder(PacotesHolder viewHolder, int i) {

        String valor = mList.get(i).getValorVenda();

        viewHolder.descricao.setText(mList.get(i).getDescricao());
        viewHolder.valorTotal.setText(contexto.getResources().getString(R.string.valor_total) + ": " + mList.get(i).getValorTotal());
        viewHolder.obs.setText(mList.get(i).getObservacao());

        String imge;
        imge = mList.get(i).getImagem();

        // An empty image string is replaced by a fixed URL before it is parsed into the Uri handed
        // to Fresco.
        if (imge.equals("")){
            imge = "http://about:blank";
        }


        // Only the last row hides its divider; the else branch is needed because a view recycled
        // from the last row can be rebound to another row. With 4 items, row 3 has no divider and
        // rows 0 to 2 show one.
        if (mList.size()-1 == i){
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.img_listserice.setImageURI(Uri.parse(imge));
        
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PacotesHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView descricao, obs, valorTotal;
        public SimpleDraweeView img_listserice;
        public View divider;

        public PacotesHolder(View itemView){
            super(itemView);
            descricao = (TextView) itemView.findViewById(R.id.textPacoteDesc);
            obs = (TextView) itemView.findViewById(R.id.textPacoteObs);
            valorTotal = (TextView) itemView.findViewById(R.id.textPacoteValorTotal);
            img_listserice = (SimpleDraweeView) itemView.findViewById(R.id.img_listserice);
            divider = itemView.findViewById(R.id.view_divider_pacotes_disponiveis);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }


    /**
     * position must lie between 0 and the list size, otherwise List.add throws; the item is added
     * before the notify call so the new row binds with it.
     */
    public void addListItem(PacotesLV item, int position){
        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void removeListItem(int position){
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public PacotesLV getItem(int position){
        return mList.get(position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over a copy of mList as it stands now; after a search has
        // narrowed mList, a filter obtained later can only search within the items that remain.
        return new UserFilter(this, mList);
    }

    private static class UserFilter extends Filter {

        private final PacotesAdapter adapterFilter;
        private final List<PacotesLV> originalList;
        /**
         * Reused on every run and cleared at its start; publishResults copies its contents into
         * mList, so the two lists never share storage.
         */
        private final List<PacotesLV> filterList;

        private UserFilter(PacotesAdapter adapterFilter, List<PacotesLV> originalList) {
            this.adapterFilter = adapterFilter;
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            filterList.clear();
            final FilterResults results = new FilterResults();

            // An empty query restores every item from the snapshot. Otherwise the query is
            // lower-cased and trimmed, and an item is kept when its lower-cased, trimmed
            // description contains it. For example, the query " Corte" keeps "Pacote corte e
            // escova".
            if (charSequence.length() == 0){
                filterList.addAll(originalList);
            }else{
                final String filterPattern = charSequence.toString().toLowerCase().trim();
                for (final PacotesLV lv : originalList){
                    Log.e("userGetNome", lv.getDescricao());
                    Log.e("filterPattern", filterPattern);

                    if (lv.getDescricao().toLowerCase().trim().contains(filterPattern)){
                        filterList.add(lv);
                    }
                }
            }
            results.values = filterList;
            results.count = filterList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the UI thread after performFiltering. The list is cleared and refilled in
            // place rather than replaced, so the caller's reference sees the filtered result too.
            // notifyDataSetChanged redraws every row because the change covers no single range.
            adapterFilter.mList.clear();
            adapterFilter.mList.addAll((ArrayList<PacotesLV>) filterResults.values);
            adapterFilter.notifyDataSetChanged();
            Log.e("publishResults", " " + filterResults.count);

        }
    }
}
