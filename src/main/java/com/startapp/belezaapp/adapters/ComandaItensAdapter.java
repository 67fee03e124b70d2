/*
 * Lists the items of a comanda in a RecyclerView. Each row shows the product or service name with
 * a matching icon, the value and the quantity. Rows are drawn straight from the list passed to the
 * constructor, which addListItem and removeListItem change in place before notifying the view. Row
 * taps are forwarded to the listener given to setRecyclerViewOnClickListenerHack.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComandaItensFinalizaLV;
import com.startapp.belezaapp.domain.ComandasLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por carregar listview de ComandaItens.lv
 */
public class ComandaItensAdapter extends RecyclerView.Adapter<ComandaItensAdapter.ComandaItensHolder> {
    /**
     * The caller's list itself; the add and remove methods change it directly.
     */
    private List<ComandaItensFinalizaLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;

    private List<ComandasLV> filteredUserList;

    public ComandaItensAdapter(Context c, List<ComandaItensFinalizaLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        filteredUserList = new ArrayList<>();
    }

    @Override
    public ComandaItensAdapter.ComandaItensHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_comandas_itens, parent, false);
        return new ComandaItensAdapter.ComandaItensHolder(view);
    }

    @Override
    public void onBindViewHolder(ComandaItensAdapter.ComandaItensHolder holder, final int position) {
        String nome = "";
        int drawable;

        // A non-empty product name marks a product item. Otherwise the row is treated as a service
        // and shows the service name, so an item with both set shows as a product.
        if (!mList.get(position).getProduto().equals("")) {
            nome = mList.get(position).getProduto();
            drawable = R.drawable.btn_produtos;
        } else {
            nome = mList.get(position).getServico();
            drawable = R.drawable.btn_servicos;
        }

        // The icon is set on every bind, so a recycled row never keeps the icon of a previous
        // item.
        holder.imgComanda.setImageDrawable(
                contexto.getResources().getDrawable(drawable));

        String nomeCliente = mList.get(position).getNomeCliente();

        holder.nome.setText(nome);
        // Value and quantity are prefixed with the currency and quantity labels from resources,
        // followed by the raw values from the item.
        holder.valor.setText(contexto.getString(R.string.txtDinheiro) + " " + mList.get(position).getValorItem());
        holder.qtd.setText(contexto.getString(R.string.quantidade) + ": " + mList.get(position).getQuantidade());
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
     * position must be a valid index of mList, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public ComandaItensFinalizaLV getItem(int position) {
        return mList.get(position);
    }

    public class ComandaItensHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nome, valor, codigo, qtd, dataAbertura;
        public SimpleDraweeView imgComanda;

        public ComandaItensHolder(View itemView) {
            super(itemView);

            imgComanda = (SimpleDraweeView) itemView.findViewById(R.id.imgFotoComandaItem);
            nome = (TextView) itemView.findViewById(R.id.textNomeClienteComandaItem);
            valor = (TextView) itemView.findViewById(R.id.textValorComandaItem);
            qtd = (TextView) itemView.findViewById(R.id.textQtdComandaItem);

            // Taps anywhere on the row go to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Forwards the row view and its position; nothing happens while no listener is
                // set.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }
}
