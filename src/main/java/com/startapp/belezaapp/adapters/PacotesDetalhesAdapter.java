/*
 * Lists the entries of a package as a timeline, each row showing either a service or a product
 * name, plus a date and a professional. getItemViewType turns the row's position and the item
 * count into a TimelineView type. RecyclerView hands that type to onCreateViewHolder, and the
 * holder passes it to initLine so the line drawing fits where the row sits. Clicks go, with the
 * row position, to the listener set through setRecyclerViewOnClickListenerHack.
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
import com.startapp.belezaapp.domain.PacoteDetalhesLV;
import com.startapp.belezaapp.domain.PacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

public class PacotesDetalhesAdapter extends RecyclerView.Adapter<PacotesDetalhesAdapter.PacoteDetalhesHolder> {

    private List<PacoteDetalhesLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context contexto;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Funcoes funcoes;
    private String id;
    private List<PacotesLV> filteredUserList;

    public PacotesDetalhesAdapter(Context c, List<PacoteDetalhesLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;

        funcoes = new Funcoes(contexto);
        id = funcoes.RecuperaPreferencias("id");

        filteredUserList = new ArrayList<>();
    }

    @Override
    public PacoteDetalhesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_pacote_detalhes, viewGroup, false);
        // Here i is the view type from getItemViewType, not a position; it is fixed when the
        // holder is created, which holds because RecyclerView reuses a holder only for rows of the
        // same type.
        return new PacoteDetalhesHolder(v, i);
    }

    @Override
    public void onBindViewHolder(PacoteDetalhesHolder viewHolder, int i) {

        // A non-empty service name takes precedence; only when it is empty is the product shown,
        // labelled txtProduto instead of txtServico.
        if (!mList.get(i).getServico().equals("")) {
            viewHolder.text_pacote_detalhe.setText(contexto.getResources().getString(R.string.txtServico) + ": " + mList.get(i).getServico());
        } else {
            viewHolder.text_pacote_detalhe.setText(contexto.getResources().getString(R.string.txtProduto) + ": " + mList.get(i).getProduto());
        }

        // The date and professional lines are shown as stored, each after its localised label and
        // a colon.
        viewHolder.text_pacote_data.setText(contexto.getResources().getString(R.string.txtData) + ": " + mList.get(i).getDataCadastro());
        viewHolder.text_pacote_profissional.setText(contexto.getResources().getString(R.string.txtProfissional) + ": " + mList.get(i).getProfissional());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PacoteDetalhesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text_pacote_detalhe, text_pacote_data, text_pacote_profissional;
        public TimelineView timelineView;

        public PacoteDetalhesHolder(View itemView, int viewType) {
            super(itemView);
            text_pacote_detalhe = (TextView) itemView.findViewById(R.id.text_pacote_detalhe);
            text_pacote_data = (TextView) itemView.findViewById(R.id.text_pacote_data);
            text_pacote_profissional = (TextView) itemView.findViewById(R.id.text_pacote_profissional);
            timelineView = (TimelineView) itemView.findViewById(R.id.timeline_detalhes_pacote);
            itemView.setOnClickListener(this);
            timelineView.initLine(viewType);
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
     * The item is always appended at the end; position only reaches notifyItemInserted, so the two
     * agree when position equals the list size before the add.
     */
    public void addListItem(PacoteDetalhesLV item, int position) {
        mList.add(item);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The count is part of the input, so adding or removing a row can change the type of other
        // rows, such as the one that was last.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    public PacoteDetalhesLV getItem(int position) {
        return mList.get(position);
    }
}
