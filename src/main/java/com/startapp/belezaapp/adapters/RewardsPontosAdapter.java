/*
 * Lists point transactions in a RecyclerView. Each row shows a description, a generation date, an
 * optional expiry date and a point amount whose color depends on its sign. onBindViewHolder sets
 * each field on every bind, including visibility, because holders are reused across positions. The
 * adapter holds the caller's list itself, and the add and remove methods change that list before
 * notifying the view. Taps go to an optional listener along with the row's position.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.RewardsPontosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class RewardsPontosAdapter extends RecyclerView.Adapter<RewardsPontosAdapter.RewardsPontosHolder> {

    private List<RewardsPontosLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;


    public RewardsPontosAdapter(Context c, List<RewardsPontosLV> l) {
        mList = l;
        contexto= c;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RewardsPontosHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_rewards_pontos, viewGroup, false);
        return new RewardsPontosHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardsPontosHolder holder, int position) {

        // An empty expiry date hides the view with GONE so the row collapses. The else branch sets
        // VISIBLE again, which a recycled holder needs after it has shown a row with no expiry.
        if(mList.get(position).getDataExpiracao().equals("")) {
            holder.txtRewardsPontosExpiracao.setText("");
            holder.txtRewardsPontosExpiracao.setVisibility(View.GONE);
        }
        else {
            // The text is the localized expiracao label, then ": ", then the raw date string as
            // the item holds it.
            holder.txtRewardsPontosExpiracao.setText(contexto.getString(R.string.expiracao)+ ": " + mList.get(position).getDataExpiracao());
            holder.txtRewardsPontosExpiracao.setVisibility(View.VISIBLE);
        }

        // The generation date is always shown, prefixed by the localized txtData label and ": ".
        holder.txtRewardsPontosGeracao.setText(contexto.getString(R.string.txtData) + ": " + mList.get(position).getDataGeracao());
        holder.txtRewardsPontosDescricao.setText(mList.get(position).getDescricao());

        // Only a non-empty amount is parsed and colored. An empty amount skips this block, so the
        // text keeps whatever color an earlier bind set. A non-numeric amount makes parseInt throw
        // NumberFormatException.
        if(!mList.get(position).getPontos().equals("")){

            int valor = Integer.parseInt(mList.get(position).getPontos());
            // For example, "-20" is drawn in red, while "0" and "35" are drawn in green.
            if (valor < 0) {
                holder.txtRewardsPontosValor.setTextColor(contexto.getResources().getColor(R.color.md_red_500));
            } else {
                holder.txtRewardsPontosValor.setTextColor(contexto.getResources().getColor(R.color.md_green_500));
            }
        }

        // The points string is shown as given, with no unit appended.
        holder.txtRewardsPontosValor.setText(mList.get(position).getPontos());

    }

    @Override
    public int getItemCount() {
        return mList.size() ;
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(RewardsPontosLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public RewardsPontosLV getItem(int position){
        return mList.get(position);
    }


    public class RewardsPontosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtRewardsPontosDescricao;
        public TextView txtRewardsPontosValor;
        public TextView txtRewardsPontosExpiracao;
        public TextView txtRewardsPontosGeracao;

        public RewardsPontosHolder(View itemView) {
            super(itemView);
            txtRewardsPontosDescricao = (TextView) itemView.findViewById(R.id.txtRewardsPontosDescricao);
            txtRewardsPontosValor = (TextView) itemView.findViewById(R.id.txtRewardsPontosValor);
            txtRewardsPontosExpiracao = (TextView) itemView.findViewById(R.id.txtRewardsPontosExpiracao);
            txtRewardsPontosGeracao = (TextView) itemView.findViewById(R.id.txtRewardsPontosGeracao);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }

}
