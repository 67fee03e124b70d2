/*
 * Shows a list of partnership images with a description under each, loading every image through
 * Fresco's SimpleDraweeView from the item's image address. The list is the caller's own, held by
 * reference, so addListItem and removeListItem change it and tell the RecyclerView which row
 * moved. A tap on a row is passed, with its position, to the listener set through
 * setRecyclerViewOnClickListenerHack; before one is set, taps do nothing.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ImagensDivulgacaoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

public class ParceriasAdapter extends RecyclerView.Adapter<ParceriasAdapter.ParceriasHolder>{

    private List<ImagensDivulgacaoLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Funcoes funcoes;
    private String id;
    private LayoutInflater mInflater;
    private Activity activity;

    public ParceriasAdapter(Context c, List<ImagensDivulgacaoLV> l){
        mList = l;
        mLayoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;

        funcoes = new Funcoes(context);
        mInflater = LayoutInflater.from(context);
        id = funcoes.RecuperaPreferencias("id");
    }

    @Override
    public ParceriasHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_parcerias, viewGroup, false);
        return new ParceriasHolder(v);
    }

    @Override
    public void onBindViewHolder(ParceriasHolder parceriasHolder, int i) {
        String imge;
        imge = mList.get(i).getImagem();

        // An empty image string is swapped for a fixed URL, so Uri.parse and Fresco always receive
        // a non-empty address.
        if (imge.equals("")){
            imge = "http://about:blank";
        }

        Uri uriImagem = Uri.parse(imge);

        // setImageURI hands the request to Fresco, which loads the image off the UI thread, so
        // binding does not wait for it.
        parceriasHolder.imgDivulgacaoThumb.setImageURI(uriImagem);
        parceriasHolder.info_text.setText(mList.get(i).getDescricao());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ParceriasHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public SimpleDraweeView imgDivulgacaoThumb;
        public MyTextView2 info_text;
        public CardView card;

        public ParceriasHolder(View itemView){
            super(itemView);

            imgDivulgacaoThumb = (SimpleDraweeView) itemView.findViewById(R.id.imgDivulgacaoThumb);
            info_text = (MyTextView2) itemView.findViewById(R.id.info_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * position must be from 0 to the list size, otherwise List.add throws; the item goes in before
     * notifyItemInserted so the new row binds with it.
     */
    public void addListItem(ImagensDivulgacaoLV item, int position){
        mList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removing shifts later items up by one; notifyItemRemoved lets RecyclerView move those rows
     * instead of redrawing all of them.
     */
    public void removeListItem(int position){
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public ImagensDivulgacaoLV getItem(int position){
        return mList.get(position);
    }
}
