/*
 * Binds a list of BonusItemLV to rows built from bonus_list, showing expiry, service, points and
 * an icon resource in each. The adapter keeps the caller's list, not a copy. addListItem and
 * removeListItem change that list and notify RecyclerView. Taps on a row go to an optional
 * listener along with the row position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.BonusItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.BonusHolder> {

    public BonusAdapter(Context c, List<BonusItemLV> l) {
        // Only the reference is kept, so later changes the caller makes to the list show up here.
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BonusHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // false leaves attaching the row to RecyclerView; the parent is used only for layout
        // parameters.
        View v = mLayoutInflater.inflate(R.layout.bonus_list, viewGroup, false);

        return new BonusHolder(v);


    }

    @Override
    public void onBindViewHolder(BonusHolder holder, int position) {
        holder.dataExp.setText(mList.get(position).getHoraExp());
        holder.servico.setText(mList.get(position).getServico());
        holder.pontos.setText(mList.get(position).getPontos());
        holder.imgServico.setImageResource(mList.get(position).getIconeRid());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * The item is always appended; position only tells RecyclerView where to animate the
     * insertion.
     */
    public void addListItem(BonusItemLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a position outside the list.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public BonusItemLV getItem(int position) {
        return mList.get(position);
    }

    private List<BonusItemLV> mList;

    private LayoutInflater mLayoutInflater;

    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public class BonusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looks up the four views once per inflated row, so binding reuses them.
         */
        public BonusHolder(View itemView) {

            super(itemView);
            imgServico = (ImageView) itemView.findViewById(R.id.imgBonus);
            servico = (TextView) itemView.findViewById(R.id.textServico);
            dataExp = (TextView) itemView.findViewById(R.id.textDataExp);
            pontos = (TextView) itemView.findViewById(R.id.textPontos);
            itemView.setOnClickListener(this);

        }

        public void onClick(View view) {
            // The listener is read at click time, so it may be set after rows exist; with none
            // set, a tap does nothing.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }

        public ImageView imgServico;
        public TextView servico;
        public TextView dataExp;
        public TextView pontos;

    }
}
