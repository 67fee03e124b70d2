/*
 * Shows MeusPacotesLV entries as rows. Each row has a description, a date with the
 * data_contratacao label, the sessions used out of the total, and a progress bar with the usage
 * percentage. The constructor also keeps the activity and reads the stored "id" preference through
 * Funcoes. Clicks on a row go to an optional listener with the row position. Add, remove and
 * getItem work on the same list object passed in.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.MeusPacotesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

public class MeusPacotesAdapter extends RecyclerView.Adapter<MeusPacotesAdapter.MeusPacotesHolder> {
    private List<MeusPacotesLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;
    private Activity activity;
    private Funcoes funcoes;
    private String id;


    public class MeusPacotesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView descricao;
        public TextView data;
        public TextView txtQtdUsada;
        public TextView txtPorcentagemUsada;
        public SimpleDraweeView img_listserice;
        public ProgressBar mProgressBar;
        public MaterialButton btnServiceEdit;
        public MaterialButton btnServiceDelete;
        public View divider;

        public MeusPacotesHolder(View itemView) {
            super(itemView);

            descricao = itemView.findViewById(R.id.txtMeuPacoteDesc);
            data = itemView.findViewById(R.id.txtMeuPacoteData);
            txtQtdUsada = itemView.findViewById(R.id.txtQtdUsada);
            txtPorcentagemUsada = itemView.findViewById(R.id.txtPorcentagemUsada);
            img_listserice = itemView.findViewById(R.id.img_listserice);
            mProgressBar = itemView.findViewById(R.id.progressBar_meus_pacotes);
            divider = itemView.findViewById(R.id.view_divider_meus_pacotes);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set. The position passed on is the holder's
            // current adapter position.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public MeusPacotesAdapter(Activity act, Context con, List<MeusPacotesLV> one) {
        mList = one;
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = con;
        activity = act;

        funcoes = new Funcoes(contexto);
        // Read once, here. A change to the stored preference later on is not picked up by this
        // adapter.
        id = funcoes.RecuperaPreferencias("id");
        filteredUserList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MeusPacotesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.list_meus_pacotes, parent, false);
        return new MeusPacotesHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MeusPacotesHolder holder, int position) {
        holder.descricao.setText(mList.get(position).getDescricao());
        holder.data.setText(contexto.getResources().getString(R.string.data_contratacao) + ": " + mList.get(position).getDataCadastro());
        // txtQuantidadeUso is a format string filled with the used count first and the session
        // total second.
        holder.txtQtdUsada.setText(contexto.getResources().getString(R.string.txtQuantidadeUso, mList.get(position).getQtdusada(), mList.get(position).getQtdsessao()));

        // Only the row at the last index hides its divider line.
        if (mList.size() - 1 == position) {
            holder.divider.setVisibility(View.GONE);
        }

        // An integer percentage rounded down: 3 used of 8 sessions gives 300 / 8 = 37. Multiplying
        // before dividing keeps that precision, since 3 / 8 alone would give 0. A session total of
        // "0" throws ArithmeticException, and a non-numeric count throws NumberFormatException.
        int percent = ((Integer.parseInt(mList.get(position).getQtdusada()) * 100) / Integer.parseInt(mList.get(position).getQtdsessao()));
        holder.mProgressBar.setProgress(percent);

        // Every row gets the same fixed placeholder image URL; nothing is read from the item for
        // it.
        String imgUrl = "http://about:blank";

        Uri url = Uri.parse(imgUrl);
        holder.img_listserice.setImageURI(url);
        holder.txtPorcentagemUsada.setText(percent + "%");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(MeusPacotesLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        // Removes by index. The position must be in 0..size-1, or List.remove throws
        // IndexOutOfBoundsException.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public MeusPacotesLV getItem(int position) {
        return mList.get(position);
    }

    private List<MeusPacotesLV> filteredUserList;
}
