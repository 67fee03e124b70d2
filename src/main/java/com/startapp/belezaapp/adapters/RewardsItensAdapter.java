/*
 * Shows reward items in a RecyclerView, with a points label, a description and a picture in each
 * row; the picture is loaded through a Fresco SimpleDraweeView. The adapter works on the caller's
 * list directly, and addListItem and removeListItem change it and then notify the view of the
 * exact position. When an item has no picture URL, a bundled drawable is used instead, chosen by
 * whether the item's type is "servico". A tap on a row is passed, with its adapter position, to
 * the listener set through setRecyclerViewOnClickListenerHack.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.RewardsItensLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class RewardsItensAdapter extends RecyclerView.Adapter<RewardsItensAdapter.RewardsItensHolder> {

    private List<RewardsItensLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;


    public RewardsItensAdapter(Context c, List<RewardsItensLV> l) {
        mList = l;
        contexto= c;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RewardsItensHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_rewards_itens, viewGroup, false);
        return new RewardsItensHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardsItensHolder holder, int position) {

        // For example, 150 points become "150", then a space, then the localized pontos string.
        String pontos = mList.get(position).getPontos() + " " + contexto.getResources().getString(R.string.pontos);

        holder.txtRewardsItensPonto.setText(pontos);
        holder.txtRewardsItensDescricao.setText(mList.get(position).getDescricao());

        // Without a picture, fall back to a bundled drawable chosen by item type
        Uri uri;
        // getFigura and getTipo must return non-null strings because equals is called on them; any
        // type other than "servico", including an empty one, gets the products drawable.
        if(mList.get(position).getFigura().equals("")){
            if(mList.get(position).getTipo().equals("servico")){
                // Fresco loads a local drawable from res:/ followed by the resource id, so both
                // branches produce a Uri the drawee view can load.
                uri = Uri.parse("res:/" + R.drawable.btn_servicos);
            }
            else{
                uri = Uri.parse("res:/" + R.drawable.btn_produtos);
            }
        }
        else {
            uri = Uri.parse(mList.get(position).getFigura());
        }
        holder.imgRewardsItensFigura.setImageURI(uri);

    }

    @Override
    public int getItemCount() {
        return mList.size() ;
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(RewardsItensLV c, int position) {
        mList.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public RewardsItensLV getItem(int position){
        return mList.get(position);
    }


    public class RewardsItensHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtRewardsItensDescricao;
        TextView txtRewardsItensPonto;
        SimpleDraweeView imgRewardsItensFigura;

        RewardsItensHolder(View itemView) {
            super(itemView);
            txtRewardsItensDescricao = (TextView) itemView.findViewById(R.id.txtRewardsItensDescricao);
            txtRewardsItensPonto = (TextView) itemView.findViewById(R.id.txtRewardsItensPonto);
            imgRewardsItensFigura = (SimpleDraweeView) itemView.findViewById(R.id.imgRewardsItensFigura);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
                // longer bound to an item, for example right after a removal, and that value is
                // forwarded unchanged.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getAdapterPosition());
            }
        }
    }

}
