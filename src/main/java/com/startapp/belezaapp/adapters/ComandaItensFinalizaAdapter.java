/*
 * Lists the items of a comanda being closed, with one row per entry of the list passed to the
 * constructor, showing description, value and quantity. Product items show the product name; other
 * items show the service and the professional joined by a dash. addListItem and removeListItem
 * change the list in place. Row taps are sent to the listener set through
 * setRecyclerViewOnClickListenerHack.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComandaItensFinalizaLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

/**
 * Classe responsavel por carregar listview de ComandaItensFinaliza.lv
 */
public class ComandaItensFinalizaAdapter extends RecyclerView.Adapter<ComandaItensFinalizaAdapter.ComandaItensFinalizaHolder> {
    private List<ComandaItensFinalizaLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;

    public ComandaItensFinalizaAdapter(Context c, List<ComandaItensFinalizaLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
    }

    @Override
    public ComandaItensFinalizaAdapter.ComandaItensFinalizaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_comandas_itens_finaliza, parent, false);
        return new ComandaItensFinalizaAdapter.ComandaItensFinalizaHolder(view);
    }

    @Override
    public void onBindViewHolder(ComandaItensFinalizaAdapter.ComandaItensFinalizaHolder holder, final int position) {

        // All text is built in locals first and then set on the holder in one place at the end.
        String descricao = "";
        String valorItem = "";
        String qtdItem = "";
        String profissional = "";
        String servico = "";
        String separador = "";

        // The value text is the currency label, a space and the stored value; the quantity text is
        // its label, ": " and the stored quantity.
        valorItem = contexto.getString(R.string.txtDinheiro) + " " + mList.get(position).getValorItem();
        qtdItem = contexto.getString(R.string.quantidade) + ": " + mList.get(position).getQuantidade();

        // An empty product name means a service item: service "Corte" with professional "X" gives
        // the description "Corte - X". The separator is only added on this branch.
        if (!mList.get(position).getProduto().equals("")) {
            descricao = mList.get(position).getProduto();
        } else {
            servico = mList.get(position).getServico();
            profissional = mList.get(position).getProfissional();
            separador = " - ";

            descricao = servico + separador + profissional;
        }

        holder.nome.setText(descricao);
        holder.valor.setText(valorItem);
        holder.qtd.setText(qtdItem);
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(ComandaItensFinalizaLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    /**
     * Throws IndexOutOfBoundsException if position is not a valid index of mList.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public ComandaItensFinalizaLV getItem(int position) {
        return mList.get(position);
    }

    public class ComandaItensFinalizaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nome, valor, qtd;

        /**
         * The constructor is private, so only this adapter can create holders; onCreateViewHolder
         * does so for each new row.
         */
        private ComandaItensFinalizaHolder(View itemView) {
            super(itemView);

            nome = (TextView) itemView.findViewById(R.id.textNomeClienteComandaItem);
            valor = (TextView) itemView.findViewById(R.id.textValorComandaItem);
            qtd = (TextView) itemView.findViewById(R.id.textQtdComandaItem);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Sends the row view and its position to the listener when one has been set.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }
}
