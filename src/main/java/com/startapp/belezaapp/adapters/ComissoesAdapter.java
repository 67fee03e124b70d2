/*
 * Binds a list of commission entries to a RecyclerView, one row per entry. Each holder inflates
 * list_comissoes, and each bind fills six text fields from the entry at that position. The list
 * given to the constructor is kept by reference, so the add and remove methods change the caller's
 * list as well. Row clicks go to a listener that may be set at any time, or never, together with
 * the row's adapter position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComissoesItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

public class ComissoesAdapter extends RecyclerView.Adapter<ComissoesAdapter.ComissoesHolder> {

    /**
     * Shared with the caller, and every position used below is an index into it; an index out of
     * range makes get or remove throw IndexOutOfBoundsException.
     */
    private List<ComissoesItemLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    /**
     * Kept so bind can look up the localized labels that four of the fields start with.
     */
    private Context contexto;

    public class ComissoesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyTextView2 txtServico;
        public MyTextView2 txtCliente;
        public MyTextView2 txtValorServico;
        public MyTextView2 txtValorTotal;
        public MyTextView2 txtData;
        public MyTextView2 txtPorcentagem;

        public ComissoesHolder(View itemView) {
            super(itemView);
            txtServico = itemView.findViewById(R.id.txtComissaoServico);
            txtCliente = itemView.findViewById(R.id.txtComissaoCliente);
            txtValorServico = itemView.findViewById(R.id.txtComissaoValorServico);
            txtValorTotal = itemView.findViewById(R.id.txtComissaoValorTotal);
            txtData = itemView.findViewById(R.id.txtComissaoData);
            txtPorcentagem = itemView.findViewById(R.id.txtComissaoPorcentagem);

            // The whole row is the click target, so a tap anywhere in it reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Checked at click time because the listener is set after construction and may still
            // be null.
            if (mRecyclerViewOnClickListenerHack != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a removed row is
                // still on screen, and the listener receives that value unchanged.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getAdapterPosition());
            }
        }
    }

    public ComissoesAdapter(Context contexto, List<ComissoesItemLV> l) {
        mList = l;
        this.contexto = contexto;
        // Getting the inflater once here lets onCreateViewHolder reuse it for every row.
        mLayoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ComissoesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = mLayoutInflater.inflate(R.layout.list_comissoes, parent, false);
        return new ComissoesHolder(view);
    }

    @Override
    public void onBindViewHolder(ComissoesHolder holder, int position) {
        holder.txtData.setText(contexto.getString(R.string.txtData) + ": " + mList.get(position).getData());
        holder.txtServico.setText(mList.get(position).getDescricao());
        holder.txtCliente.setText(mList.get(position).getCliente());
        holder.txtValorTotal.setText(contexto.getString(R.string.valor_comissao) + ": " + mList.get(position).getComissaoPrincipal());
        holder.txtPorcentagem.setText(contexto.getString(R.string.porcentagem) + ": " + mList.get(position).getPorcentagem());
        // Each labeled field is built as label, colon, space, value; for example a label "Valor"
        // and a value "25.00" give "Valor: 25.00".
        holder.txtValorServico.setText(contexto.getString(R.string.valor_item) + ": " + mList.get(position).getValor());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(ComissoesItemLV c, int position) {
        mList.add(c);
        // The entry is always appended to the end of the list, and position is passed only to
        // notifyItemInserted.
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        // The notify comes after the removal so that RecyclerView's count matches mList when it
        // asks for it.
        notifyItemRemoved(position);
    }

    public ComissoesItemLV getItemComissoes(int position) {
        return mList.get(position);
    }
}
