/*
 * Fills a RecyclerView with salons, each row showing a logo loaded by Picasso, the salon name and
 * its distance text. The constructor reads three stored preferences through Funcoes, logs the tips
 * message and keeps both the activity and the context. onBindViewHolder replaces an empty image
 * URL with a fixed address so that Picasso gets a non-empty path. The bundled logo is shown while
 * the image loads and if it fails. Row taps are forwarded with the adapter position to an optional
 * listener.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.SaloesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class SaloesAdapter extends RecyclerView.Adapter<SaloesAdapter.SaloesHolder> {

    private List<SaloesLV> mList;
    private LayoutInflater mLayoutInflater;

    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;
    private Activity activity;

    private Funcoes funcoes;
    private String messageTips;
    private String titleTips;
    private String isNewRegister;

    public SaloesAdapter(Activity a, Context c, List<SaloesLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = c;
        activity = a;

        funcoes = new Funcoes(c);
        // The values under "mensagemTips", "titleTips" and "isNewRegister" are read once and
        // cached in fields, so this adapter does not see later preference changes.
        messageTips = funcoes.RecuperaPreferencias("mensagemTips");
        titleTips = funcoes.RecuperaPreferencias("titleTips");
        isNewRegister = funcoes.RecuperaPreferencias("isNewRegister");
        Log.e("mensagems",messageTips);

    }

    @Override
    public SaloesHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.saloes_list, viewGroup, false);
        return new SaloesHolder(view);
    }

    @Override
    public void onBindViewHolder(SaloesHolder holder, int position) {

        String urlFoto = mList.get(position).getImagem();
        // Picasso rejects an empty path with an IllegalArgumentException, so an empty image string
        // is swapped for a fixed non-empty URL, and a failed request then falls back to the error
        // drawable. A null image would throw here, because equals is called on it.
        if (urlFoto.equals("")){
            urlFoto = "http://about:blank";
        }
        Log.e("urlFoto",urlFoto);
        Picasso.get()
                .load(urlFoto)
                .error(R.drawable.logo)
                .placeholder(R.drawable.logo)
                .into(holder.logoSalao, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        holder.nomeSalao.setText(mList.get(position).getNome());
        // The distance is shown exactly as the item's string holds it, with no unit or formatting
        // added here.
        holder.distanciaSalao.setText(mList.get(position).getDistancia());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(SaloesLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public SaloesLV getItemSalao(int position){
        return mList.get(position);
    }

    public class SaloesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView logoSalao;
        public RelativeLayout itemlist_salao;
        public TextView nomeSalao;
        public TextView distanciaSalao;

        public SaloesHolder(View itemView) {
            super(itemView);
            itemlist_salao = (RelativeLayout) itemView.findViewById(R.id.itemlist_salao);
            logoSalao = (ImageView) itemView.findViewById(R.id.imgLogoSalao);
            nomeSalao = (TextView) itemView.findViewById(R.id.textNomeSalao);
            distanciaSalao = (TextView) itemView.findViewById(R.id.textDistanciaSalao);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // The position is read when the tap happens, not when the row was bound, so it
                // reflects any inserts and removals made since the bind.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getAdapterPosition());
            }
        }
    }
}
