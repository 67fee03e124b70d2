/*
 * Binds BonusProdutosLV items to rows from produtos_list. Each row shows service and points text,
 * and an image that Picasso loads from the item's URL. A drawable chosen by the item's type fills
 * the image while loading and on failure. Row taps go to an optional listener. Adding and removing
 * items changes the caller's list in place and notifies RecyclerView.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.BonusProdutosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class BonusProdutosAdapter extends RecyclerView.Adapter<BonusProdutosAdapter.BonusProdutosHolder> {
    private List<BonusProdutosLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;

    public class BonusProdutosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgServico;
        public TextView servico;
        public TextView pontos;
        public BonusProdutosHolder(View itemView) {
            super(itemView);

            // The ids are looked up once per inflated row, so each bind reuses the same views.
            imgServico = (ImageView) itemView.findViewById(R.id.imgBonusProduto);
            servico = (TextView) itemView.findViewById(R.id.textServico);
            pontos = (TextView) itemView.findViewById(R.id.textPontos);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // Checked at tap time, so setRecyclerViewOnClickListenerHack may be called after rows
            // exist; with no listener the tap is ignored.
            if(mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }

    public BonusProdutosAdapter(Context c, List<BonusProdutosLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
    }

    @Override
    public BonusProdutosHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.produtos_list, viewGroup, false);
        return new BonusProdutosHolder(v);
    }

    @Override
    public void onBindViewHolder(final BonusProdutosHolder holder, int position) {


        String urlFoto = mList.get(position).getUrlFigura();

        // Picasso rejects an empty path, so an empty URL is swapped for a URL that cannot load,
        // and the error drawable below shows instead.
        if (urlFoto.equals("")) {
            urlFoto = "http://about:blank";
        }

        int placeholder;// drawable usado como placeholder e em caso de erro ao carregar a foto
        // Only the exact string "servico" picks the services drawable; any other type, whatever
        // its case, gets the products drawable.
        if (mList.get(position).getTipo().equals("servico")) {
            placeholder = R.drawable.btn_servicos;
        } else {
            placeholder = R.drawable.btn_produtos;
        }
        Log.e("urlFoto", urlFoto);
        // Calling into again on a recycled ImageView replaces Picasso's earlier request for it, so
        // a scrolled row never shows another row's image.
        Picasso.get().load(urlFoto).error(placeholder).placeholder(placeholder).into(holder.imgServico, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        });

        holder.servico.setText(mList.get(position).getServico());
        holder.pontos.setText(mList.get(position).getPontos());

    }

    @Override
    public int getItemCount(){
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(BonusProdutosLV c, int position) {
        // Always appends; position is only used for the insertion animation.
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes by index, so the position must lie inside the list or List.remove(int) throws.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public BonusProdutosLV getItemProduto(int position) {
        return mList.get(position);
    }
}
