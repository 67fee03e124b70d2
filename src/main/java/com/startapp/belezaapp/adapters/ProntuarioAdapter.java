/*
 * Binds a list of ProntuarioLV records to RecyclerView rows. Each row shows three texts: the
 * service description, the professional and the start date. The adapter keeps the caller's list
 * itself rather than a copy, so addListItem and removeListItem change that same list and then tell
 * the RecyclerView which position changed. Taps on a row go to an optional listener, which
 * receives the tapped view and its position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ProntuarioLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class ProntuarioAdapter extends RecyclerView.Adapter<ProntuarioAdapter.ProntuarioHolder> {

    private List<ProntuarioLV> mList;
    private LayoutInflater mLayoutInflater;

    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;

    public ProntuarioAdapter(Context c, List<ProntuarioLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto= c;
    }

    @Override
    public ProntuarioHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent is still used to resolve the row's layout parameters.
        View view = mLayoutInflater.inflate(R.layout.list_prontuario, viewGroup, false);
        return new ProntuarioHolder(view);
    }

    @Override
    public void onBindViewHolder(ProntuarioHolder holder, int position) {
        // Each bind overwrites all three texts, so a recycled holder never keeps values from the
        // row it showed before.
        holder.servico.setText(mList.get(position).getSerdescricao());
        holder.profissional.setText(mList.get(position).getProfissional());
        holder.data.setText(mList.get(position).getAgedatinicio());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(ProntuarioLV c, int position) {
        // Position must be between 0 and the list size inclusive, or the list throws; for example,
        // inserting at 2 into five items moves the old items 2 to 4 down to 3 to 5.
        mList.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public ProntuarioLV getItem(int position){
        return mList.get(position);
    }


    public class ProntuarioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView servico;
        public TextView profissional;
        public TextView data;

        public ProntuarioHolder(View itemView) {
            super(itemView);
            servico = (TextView) itemView.findViewById(R.id.txtProntuarioServico);
            profissional = (TextView) itemView.findViewById(R.id.txtProntuarioProfissional);
            data = (TextView) itemView.findViewById(R.id.txtProntuarioData);

            // The holder is its own click handler and is registered once per inflated row, not on
            // every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener has been set.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }
}
