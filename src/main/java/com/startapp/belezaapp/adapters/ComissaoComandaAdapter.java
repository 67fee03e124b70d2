/*
 * Shows commission entries in a RecyclerView, one row per entry of the list passed to the
 * constructor, with date, description and value. The list is the caller's own and is changed in
 * place by addListItem and removeListItem, each followed by a notify call so the view updates. Row
 * taps go to the listener set with setRecyclerViewOnClickListenerHack.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComissaoComandaItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

/**
 * Classe responsavel por carregar listview de ComissaoComandaItem.lv
 */
public class ComissaoComandaAdapter extends RecyclerView.Adapter<ComissaoComandaAdapter.ComissaoComandaHolder> {
    private List<ComissaoComandaItemLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    /**
     * Used to read the label strings in onBindViewHolder.
     */
    private Context contexto;

    public ComissaoComandaAdapter(Context c, List<ComissaoComandaItemLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
    }

    @Override
    public ComissaoComandaAdapter.ComissaoComandaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_comissao_comanda, parent, false);
        return new ComissaoComandaAdapter.ComissaoComandaHolder(view);
    }

    @Override
    public void onBindViewHolder(ComissaoComandaAdapter.ComissaoComandaHolder holder, final int position) {
        // Date and value are each prefixed by a label from resources and ": "; the description is
        // shown as it is.
        holder.txtData.setText(contexto.getString(R.string.txtData) + ": " + mList.get(position).getData());
        holder.txtDescricao.setText(mList.get(position).getDescricao());
        holder.txtValor.setText(contexto.getString(R.string.valor_item) + ": " + mList.get(position).getValor());
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(ComissaoComandaItemLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside mList.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public ComissaoComandaItemLV getItem(int position) {
        return mList.get(position);
    }

    public class ComissaoComandaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtData, txtDescricao, txtValor;

        public ComissaoComandaHolder(View itemView) {
            super(itemView);

            txtDescricao = (TextView) itemView.findViewById(R.id.txtComissaoComandaDescricao);
            txtValor = (TextView) itemView.findViewById(R.id.txtComissaoComandaValor);
            txtData = (TextView) itemView.findViewById(R.id.txtComissaoComandaData);

            // The whole row forwards taps to onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Passes the row view and its position; taps are ignored while no listener is set.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }
}
