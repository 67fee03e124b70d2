/*
 * Fills RecyclerView cards from ImagensDivulgacaoLV items, loading each item's image from its URL
 * into a SimpleDraweeView and showing its description beneath it. The constructor also reads the
 * stored "id" preference through Funcoes and builds a second inflater from the context. Rows are
 * inflated with mLayoutInflater. Row clicks are forwarded with their position to a listener that
 * is set after construction.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ImagensDivulgacaoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

public class ImagensDivulgacaoAdapter extends RecyclerView.Adapter<ImagensDivulgacaoAdapter.ImagensDivulgacaoHolder> {
    private List<ImagensDivulgacaoLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context context;
    private Funcoes funcoes;
    private LayoutInflater mInflater;
    private String id;
    private Activity activity;

    public ImagensDivulgacaoAdapter(Context con, List<ImagensDivulgacaoLV> one) {
        mList = one;
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context= con;
        funcoes=new Funcoes(context);
        mInflater= LayoutInflater.from(context);

        // Read once, at construction, from the app preferences. A later change to the stored value
        // is not seen by this adapter.
        id=funcoes.RecuperaPreferencias("id");
    }

    public class ImagensDivulgacaoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView imgDivulgacaoThumb;
        public MyTextView2 info_text;
        public CardView card;

        public ImagensDivulgacaoHolder(View itemView) {
            super(itemView);

            imgDivulgacaoThumb = itemView.findViewById(R.id.imgDivulgacaoThumb);
            info_text = itemView.findViewById(R.id.info_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener set, a click does nothing. The position is the holder's current
            // adapter position.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    @NonNull
    @Override
    public ImagensDivulgacaoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.list_divulgacao, parent, false);
        return new ImagensDivulgacaoHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagensDivulgacaoHolder holder, int position) {
        String imgUrl = mList.get(position).getImagem();

        // Empty image strings are replaced with a fixed placeholder URL, so Uri.parse never gets
        // an empty value. A null image string throws here, because equals is called on it.
        if (imgUrl.equals("")) {
            imgUrl = "http://about:blank";
        }

        Uri url = Uri.parse(imgUrl);

        holder.imgDivulgacaoThumb.setImageURI(url);
        holder.info_text.setText(mList.get(position).getDescricao());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(ImagensDivulgacaoLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    /**
     * Removes by index from the shown list. An index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the item bound at that row, so it can be used together with the position a click
     * reports.
     */
    public ImagensDivulgacaoLV getItem(int position) {
        return mList.get(position);
    }
}
