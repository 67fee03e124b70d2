/*
 * Lists coupons, and each row shows the code, description, end date, item and discount, plus a
 * colored divider that marks whether the coupon is enabled. The code, description, date and item
 * strings pass through StringEscapeUtils.unescapeJava, so backslash escape sequences in the stored
 * text appear as the characters they stand for. A green divider means the enabled field is exactly
 * "1", and red means any other value. The caller's list is kept by reference, and row clicks go
 * with the adapter position to an optional listener.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.CupomLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class CupomAdapter extends RecyclerView.Adapter<CupomAdapter.CupomHolder> {

    private List<CupomLV> mList;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public class CupomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyTextView2 txtCupom;
        public MyTextView2 txtDescricaoCupom;
        public MyTextView2 txtDataCupom;
        public MyTextView2 txtItemCupom;
        public MyTextView2 txtDescontoCupom;
        public RelativeLayout vw_divider;

        public CupomHolder(View itemView) {
            super(itemView);
            txtCupom = itemView.findViewById(R.id.txtCupom);
            txtDescricaoCupom = itemView.findViewById(R.id.txtDescricaoCupom);
            txtDataCupom = itemView.findViewById(R.id.txtDataCupom);
            txtItemCupom = itemView.findViewById(R.id.txtItemCupom);
            txtDescontoCupom = itemView.findViewById(R.id.txtDescontoCupom);
            vw_divider = itemView.findViewById(R.id.vw_divider);

            // Only the row view is clickable here; the inner views are found once and reused on
            // every bind.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is being removed, and
                // it is forwarded as is.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getAdapterPosition());
            }
        }
    }

    public CupomAdapter(Context context, List<CupomLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public CupomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_cupom, parent, false);
        return new CupomHolder(view);
    }

    @Override
    public void onBindViewHolder(CupomHolder holder, int position) {
        // The labels here are literal strings rather than string resources, so they do not follow
        // the device language.
        String data = "Encerramento: " + StringEscapeUtils.unescapeJava(mList.get(position).getDatafim());
        String item = "Item: " + StringEscapeUtils.unescapeJava(mList.get(position).getItem());
        // The discount is shown as stored, without unescaping, unlike the fields around it.
        String desconto = "Desconto: " + mList.get(position).getDesconto();
        holder.txtDataCupom.setText(data);
        holder.txtItemCupom.setText(item);
        holder.txtDescricaoCupom.setText(StringEscapeUtils.unescapeJava(mList.get(position).getDescricao()));
        holder.txtCupom.setText(StringEscapeUtils.unescapeJava(mList.get(position).getCupom()));
        holder.txtDescontoCupom.setText(desconto);

        // Only the exact string "1" counts as enabled, so "0", an empty string or any other text
        // takes the red branch; a null value throws NullPointerException because equals is called
        // on it.
        if (mList.get(position).getHabilitado().equals("1")) { //cupom habilitado
            // Both branches set a color, so a recycled holder never keeps the previous coupon's
            // divider color.
            holder.vw_divider.setBackgroundColor(context.getResources().getColor(R.color.md_green_600));
        } else { //cupom desabilitado
            holder.vw_divider.setBackgroundColor(context.getResources().getColor(R.color.md_red_A200));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(CupomLV c, int position) {
        // Always appends to the end of the list; position is used only for the insert
        // notification.
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the coupon object itself, not a copy.
     */
    public CupomLV getItem(int position) {
        return mList.get(position);
    }
}
