/*
 * Shows professionals' name, email and phone in a RecyclerView and narrows the rows to names
 * containing a typed text. Two lists are kept: mList, the caller's own list that rows are bound
 * from, and listaCompleta, a private copy that the filter searches. Filtering writes its matches
 * back into mList, so the caller's list changes too. Adding and removing update both lists.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ProfissionaisLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProfissionaisAdapter extends RecyclerView.Adapter<ProfissionaisAdapter.ProfissionaisHolder> implements Filterable{
    private List<ProfissionaisLV> mList, filteredUserList;
    /** Every professional, shown or filtered out; the filters search it. */
    private List<ProfissionaisLV> listaCompleta;
    private Context contexto;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    /**
     * mList keeps the caller's list itself, while listaCompleta is a copy. When a filter clears
     * and refills mList, the full set is not lost.
     */
    public ProfissionaisAdapter(Context c, List<ProfissionaisLV> l) {
        this.mList = l;
        this.listaCompleta = new ArrayList<>(l);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contexto = c;
        this.filteredUserList = new ArrayList<>();

    }

    @Override
    public ProfissionaisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.profissionais_list, parent, false);

        return new ProfissionaisHolder(v);
    }

    /**
     * Binds from mList, so positions refer to the currently filtered rows.
     */
    @Override
    public void onBindViewHolder(ProfissionaisHolder holder, int position) {
        holder.nome.setText(mList.get(position).getNome());
        holder.email.setText(mList.get(position).getEmail());
        holder.telefone.setText(mList.get(position).getTelefone());

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    public class ProfissionaisHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nome, email, telefone;

        public ProfissionaisHolder(View itemView) {
            super(itemView);

            nome = (TextView) itemView.findViewById(R.id.txtNomePro);
            email = (TextView) itemView.findViewById(R.id.txtEmailPro);
            telefone = (TextView) itemView.findViewById(R.id.txtTelefonePro);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if(mRecyclerViewOnClickListenerHack != null){
                // The position is within the current filtered list; getItem turns it into the
                // matching professional.
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }
    /**
     * The same index is used for both lists, so position must be valid for each of them.
     */
    public void addListItem(ProfissionaisLV c, int position){
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }
    public void removeListItem(int position){
        // The item is removed from the shown list by position, then the same object is removed
        // from the full list by equality, which takes its first match there.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter from a snapshot of listaCompleta taken at that moment.
        // Items added afterwards are not seen by that filter.
        return new UserFilter(this, listaCompleta);
    }
    private static class UserFilter extends Filter {

        private final ProfissionaisAdapter adapter;

        private final List<ProfissionaisLV> originalList;
        private final List<ProfissionaisLV> filteredList;

        private UserFilter(ProfissionaisAdapter adapter, List<ProfissionaisLV> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final ProfissionaisLV user : originalList) {
                    Log.e("userGetNome", user.getNome());
                    Log.e("filterPattern", filterPattern);

                    if (user.getNome().toLowerCase().trim().contains(filterPattern)) {
                        filteredList.add(user);
                    }
                }
            }
            // A copy is handed on, so the next filtering pass can clear filteredList without
            // emptying the results still waiting for the UI thread.
            results.values = new ArrayList<>(filteredList);
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.mList.clear();
            adapter.mList.addAll((ArrayList<ProfissionaisLV>) results.values);
            adapter.notifyDataSetChanged();
            Log.e("publishResults", " " + results.count);
        }
    }

    /**
     * position is an index in the current filtered list, not in the full list.
     */
    public ProfissionaisLV getItem(int position){
        return mList.get(position);
    }

}
