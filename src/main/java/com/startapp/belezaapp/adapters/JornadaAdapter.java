/*
 * Lists professionals' working shifts (JornadaLV) in a RecyclerView. Each row shows a name, a
 * weekday and two start/end time pairs. Two lists are kept: mList holds the rows on screen, and
 * listaCompleta is a copy of every shift that the filter searches. getFilter gives a UserFilter
 * its own copy of listaCompleta. Its performFiltering picks the shifts whose name contains the
 * query, and its publishResults clears and refills mList in place before redrawing. addListItem
 * and removeListItem change both lists, so a later filter still sees the change.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.JornadaLV;
import com.startapp.belezaapp.domain.ProfissionaisLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JornadaAdapter extends RecyclerView.Adapter<JornadaAdapter.JornadaHolder> implements Filterable {
    private List<JornadaLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;
    /** Every shift, shown or filtered out; the filters search it. */
    private List<JornadaLV> listaCompleta;

    public JornadaAdapter(Context con, List<JornadaLV> lista) {
        mList = lista;
        // A separate copy, so clearing and refilling mList during filtering leaves the full set
        // intact here. mList itself stays the caller's list object and is changed in place.
        listaCompleta = new ArrayList<>(lista);
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = con;
        filteredUserList = new ArrayList<>();
    }

    public class JornadaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nome;
        public TextView dia;
        public TextView horaini1;
        public TextView horafim1;
        public TextView horaini2;
        public TextView horafim2;

        public JornadaHolder(View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.txtNomePro);
            dia = itemView.findViewById(R.id.txtDiaJor);
            horaini1 = itemView.findViewById(R.id.txtPjoHoraIni1);
            horafim1 = itemView.findViewById(R.id.txtPjoHoraFim1);
            horaini2 = itemView.findViewById(R.id.txtPjoHoraIni2);
            horafim2 = itemView.findViewById(R.id.txtPjoHoraFim2);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; clicks are ignored until one is set.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    @NonNull
    @Override
    public JornadaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.jornada_list, parent, false);
        return new JornadaHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull JornadaHolder holder, int position) {
        holder.nome.setText(mList.get(position).getNome());

        String dia = mList.get(position).getDia();
        String diaSemeana = "";

        // The day code is a string from "1" to "7", counted from Sunday: "1" gives Domingo, "2"
        // Segunda, and so on up to "7" Sábado. Any other value, an empty one included, leaves the
        // day text empty. A null code throws, because switching on a null String does.
        switch (dia) {
            case "1":
                diaSemeana = "Domingo";
                break;

            case "2":
                diaSemeana = "Segunda";
                break;

            case "3":
                diaSemeana = "Terça";
                break;

            case "4":
                diaSemeana = "Quarta";
                break;

            case "5":
                diaSemeana = "Quinta";
                break;

            case "6":
                diaSemeana = "Sexta";
                break;

            case "7":
                diaSemeana = "Sábado";
                break;
        }

        holder.dia.setText(diaSemeana);

        // The four times are shown exactly as stored, with no formatting and no check that the
        // second pair is filled.
        holder.horaini1.setText(mList.get(position).getPjoHoraIni1());
        holder.horafim1.setText(mList.get(position).getPjoHoraFim1());
        holder.horaini2.setText(mList.get(position).getPjoHoraIni2());
        holder.horafim2.setText(mList.get(position).getPjoHoraFim2());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(JornadaLV c, int position) {
        // The same index is used for both lists, so position has to be valid for mList and for
        // listaCompleta alike.
        mList.add(position, c);
        listaCompleta.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes by index from the shown list, then removes that same object from listaCompleta.
        // This takes the right shift out of the full list even when a filter has made the two
        // lists' indexes differ. List.remove(Object) drops the first equal element.
        listaCompleta.remove(mList.remove(position));
        notifyItemRemoved(position);
    }

    public JornadaLV getItem(int position) {
        return mList.get(position);
    }

    //filter stuff
    private List<ProfissionaisLV> filteredUserList;

    /**
     * Each call builds a new filter holding its own copy of every shift, so a shorter or cleared
     * query brings rows back. Matching runs against that copy, not the live list.
     */
    @Override
    public Filter getFilter() {
        return new UserFilter(this, listaCompleta);
    }

    /**
     * Static, so it reaches the adapter only through the adapterFilter reference and writes to
     * that adapter's mList.
     */
    private static class UserFilter extends Filter {
        private final JornadaAdapter adapterFilter;
        private final List<JornadaLV> originalList;
        private final List<JornadaLV> filterList;

        private UserFilter(JornadaAdapter adapterUserFilter, List<JornadaLV> originalList) {
            this.adapterFilter = adapterUserFilter;
            // The copy is taken when getFilter is called. Shifts added to the adapter afterwards
            // are not seen by a filter object obtained earlier.
            this.originalList = new LinkedList<>(originalList);
            this.filterList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // One filterList is reused by this filter object. It is cleared at the start of every
            // run, and a copy of it is returned as results.values.
            filterList.clear();

            final FilterResults results = new FilterResults();

            // An empty query restores every shift. Otherwise the query is lower-cased and trimmed,
            // then matched as a substring of each lower-cased, trimmed name. Example: "  ANA "
            // becomes "ana", which keeps "Mariana" but drops "Bruna".
            if (constraint.length() == 0) {
                filterList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final JornadaLV jor : originalList) {
                    Log.e("userGetNome", jor.getNome());
                    Log.e("filterPattern", filterPattern);

                    if (jor.getNome().toLowerCase().trim().contains(filterPattern)) {
                        filterList.add(jor);
                    }
                }
            }

            results.values = new ArrayList<>(filterList);
            results.count = filterList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear the data source and refill it, instead of replacing it with the filtered list
            adapterFilter.mList.clear();
            // The cast holds because results.values is always a copy of filterList, an ArrayList.
            adapterFilter.mList.addAll((ArrayList<JornadaLV>) results.values);
            // The whole contents of mList have been replaced, so a full refresh is needed rather
            // than per-item notifications.
            adapterFilter.notifyDataSetChanged();
            Log.e("publishResults", " " + results.count);
        }
    }
}
