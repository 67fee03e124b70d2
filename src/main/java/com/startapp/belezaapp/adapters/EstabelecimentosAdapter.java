/*
 * Lists establishments with a logo and a name in each row, and the Fresco SimpleDraweeView loads
 * each logo from the entry's image address. The constructor gets the layout inflater and reads the
 * stored "id" preference through Funcoes, while each bind uses only the list entry at its
 * position. A row click goes to an optional listener with the row position. The add, remove and
 * getItem methods work directly on the caller's list.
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
import com.startapp.belezaapp.domain.EstabelecimentosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

public class EstabelecimentosAdapter extends RecyclerView.Adapter<EstabelecimentosAdapter.EstabelecimentosHolder> {

    private List<EstabelecimentosLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Activity activity;
    private Context context;
    private Funcoes funcoes;
    private String id;

    public class EstabelecimentosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyTextView2 txtNome;
        public MyTextView2 txtStatus;
        public MyTextView2 txtData;
        public SimpleDraweeView thumbLogo;
        public CardView card;

        public EstabelecimentosHolder(View itemView) {
            super(itemView);
            // Only the logo and name views are looked up, so txtStatus, txtData and card stay null
            // unless they are assigned elsewhere.
            thumbLogo = itemView.findViewById(R.id.thumb_logo);
            txtNome = itemView.findViewById(R.id.txtNomeEmpresa);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // The listener gets the position that getPosition reports for this holder, which
                // it can pass to getItem.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }

    public EstabelecimentosAdapter(Activity activity, Context context, List<EstabelecimentosLV> l) {
        this.mList = l;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = activity;
        funcoes = new Funcoes(this.context);
        // Read once at construction, so a later change to the stored preference does not reach
        // this adapter instance.
        id = funcoes.RecuperaPreferencias("id");
    }

    @Override
    public EstabelecimentosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_estabelecimentos, parent, false);
        return new EstabelecimentosHolder(view);
    }

    @Override
    public void onBindViewHolder(EstabelecimentosHolder holder, int position) {
        String logo = mList.get(position).getImagem();
        // An empty image string is replaced by a fixed placeholder URI, so setImageURI always gets
        // a parsed address; a null image throws NullPointerException because equals is called on
        // it.
        if (logo.equals("")) {logo = "http://about:blank";}
        Uri uri = Uri.parse(logo);
        // Setting the URI on every bind replaces whatever logo a recycled holder was showing.
        holder.thumbLogo.setImageURI(uri);
        holder.txtNome.setText(mList.get(position).getNome());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(EstabelecimentosLV c, int position) {
        // Always appends to the end of the list; position only tells RecyclerView where to show
        // the insert.
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public EstabelecimentosLV getItem(int position) {
        // Returns the entry object itself, not a copy.
        return mList.get(position);
    }


}
