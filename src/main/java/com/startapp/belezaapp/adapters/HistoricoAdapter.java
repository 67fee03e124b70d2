/*
 * Binds a list of HistoricoLV records into RecyclerView rows from item_historico, each showing the
 * professional, the service and the value. The constructor keeps the caller's list object itself,
 * so changes made through addListItem and removeListItem also land in the caller's list. Row
 * clicks go to an optional listener together with the row position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.HistoricoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.HistoricoHolder> {
    private List<HistoricoLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public HistoricoAdapter(Context con, List<HistoricoLV> one) {
        mList = one;
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public class HistoricoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView profissional;
        public TextView servico;
        public TextView valor;

        public HistoricoHolder(View itemView) {
            super(itemView);
            profissional = itemView.findViewById(R.id.histProfissional);
            servico = itemView.findViewById(R.id.histServico);
            valor = itemView.findViewById(R.id.histValor);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped until setRecyclerViewOnClickListenerHack has been called with a
            // non-null listener.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    @NonNull
    @Override
    public HistoricoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_historico, parent, false);
        return new HistoricoHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoricoHolder holder, int position) {
        // Each field is read from the record at the row's index in mList, the same list that
        // getItemCount sizes.
        holder.profissional.setText(mList.get(position).getProfisional());
        holder.servico.setText(mList.get(position).getServico());
        holder.valor.setText(mList.get(position).getValor());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(HistoricoLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    /**
     * Removes by index. Position must be in 0..size-1, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the record at the given row index, from the same list the rows are bound from.
     */
    public HistoricoLV getItemHistorico(int position) {
        return mList.get(position);
    }
}
