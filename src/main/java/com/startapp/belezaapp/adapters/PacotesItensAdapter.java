/*
 * Lists the items in a package, each row showing a service or product description, a quantity line
 * and a value. Rows report a TimelineView type from getItemViewType based on position and count.
 * That type reaches the holder constructor but the holder does not use it, although RecyclerView
 * still keeps holders of different types apart when recycling. Clicks go, with the row position,
 * to the listener set through setRecyclerViewOnClickListenerHack. addListItem and removeListItem
 * change the caller's list by reference.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.PacoteItensLV;
import com.startapp.belezaapp.domain.PacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

public class PacotesItensAdapter extends RecyclerView.Adapter<PacotesItensAdapter.PacoteItensHolder> {

    private List<PacoteItensLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context contexto;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Funcoes funcoes;
    private String id;
    private List<PacotesLV> filteredUserList;

    public PacotesItensAdapter(Context c, List<PacoteItensLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;

        funcoes = new Funcoes(contexto);
        id = funcoes.RecuperaPreferencias("id");

        filteredUserList = new ArrayList<>();
    }

    @Override
    public PacoteItensHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_pacote_itens, viewGroup, false);
        // Here i is the view type from getItemViewType; the holder receives it but keeps nothing
        // from it.
        return new PacoteItensHolder(v, i);
    }

    @Override
    public void onBindViewHolder(PacoteItensHolder viewHolder, int i) {

        // The service description takes precedence; the product description, labelled txtProduto,
        // is shown only when the service text is empty.
        if (!mList.get(i).getSerdescricao().equals("")) {
            viewHolder.text_pacote_detalhe.setText(contexto.getResources().getString(R.string.txtServico) + ": " + mList.get(i).getSerdescricao());
        } else {
            viewHolder.text_pacote_detalhe.setText(contexto.getResources().getString(R.string.txtProduto) + ": " + mList.get(i).getProdescricao());
        }

        viewHolder.text_pacote_qtd.setText(contexto.getResources().getString(R.string.quantidade) + ": " + mList.get(i).getPtequantidade());
        // The value is shown as stored, with no label and no formatting.
        viewHolder.text_pacote_valor.setText(mList.get(i).getPtevalor());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PacoteItensHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text_pacote_detalhe, text_pacote_qtd, text_pacote_valor;

        public PacoteItensHolder(View itemView, int viewType) {
            super(itemView);
            text_pacote_detalhe = (TextView) itemView.findViewById(R.id.text_pacote_detalhe);
            text_pacote_qtd = (TextView) itemView.findViewById(R.id.text_pacote_qtd);
            text_pacote_valor = (TextView) itemView.findViewById(R.id.text_pacote_valor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }


    /**
     * position must be from 0 to the list size, otherwise List.add throws; the list changes before
     * the notify call so the inserted row binds with the new item.
     */
    public void addListItem(PacoteItensLV item, int position) {
        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the row's position relative to the item count, so rows at different
        // places in the list get separate recycling pools.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    public PacoteItensLV getItem(int position) {
        return mList.get(position);
    }
}
