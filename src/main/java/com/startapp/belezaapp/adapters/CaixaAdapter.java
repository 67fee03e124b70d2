/*
 * Lists cash movements as rows with description, value and payment, green for entries and red for
 * outflows. Each row's trash icon opens a confirmation dialog. On yes, it starts a background task
 * that calls the service to delete that movement, using the stored "id" and the movement code. The
 * task returns its outcome through publishProgress. On success the row leaves the list, and the
 * change listener is told so the owner can react. The list passed in is the caller's own, so
 * changes here show up there.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.domain.CaixaLV;
import com.startapp.belezaapp.interfaces.OnChangeItemListListener;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaixaAdapter extends RecyclerView.Adapter<CaixaAdapter.CaixaHolder> {
    private List<CaixaLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private OnChangeItemListListener mOnChangeItemListListener;
    /**
     * Used by the removal task to read the stored "id" that goes into the delete request.
     */
    private Funcoes funcoes;

    public CaixaAdapter(Context c, List<CaixaLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
        funcoes = new Funcoes(context);
    }

    @Override
    public CaixaHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_caixa_movimentacoes, viewGroup, false);
        return new CaixaHolder(v);
    }

    @Override
    public void onBindViewHolder(CaixaHolder holder, int position) {
        holder.txtMovCaixaDesc.setText(mList.get(position).getDescricao());
        holder.txtMovCaixaValor.setText(mList.get(position).getValor());
        holder.txtMovCaixaPgto.setText(mList.get(position).getPagamento());

        // Only the exact string "1" counts as an entry; "0", empty or any other value shows in
        // red.
        if (mList.get(position).getEntrada().equals("1")) {
            holder.txtMovCaixaDesc.setTextColor(context.getResources().getColor(R.color.md_light_green_400));
            holder.txtMovCaixaValor.setTextColor(context.getResources().getColor(R.color.md_light_green_400));
            holder.txtMovCaixaPgto.setTextColor(context.getResources().getColor(R.color.md_light_green_400));
        } else {
            holder.txtMovCaixaDesc.setTextColor(context.getResources().getColor(R.color.md_red_400));
            holder.txtMovCaixaValor.setTextColor(context.getResources().getColor(R.color.md_red_400));
            holder.txtMovCaixaPgto.setTextColor(context.getResources().getColor(R.color.md_red_400));
        }
        holder.icon_delete_mov_caixa.setIcon(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_trash)
                .color(Color.parseColor("#d1d2d3")).sizeDp(18));

        // Set again on every bind, so a recycled holder drops the listener of its previous row.
        // The position captured here supplies both the movement code and the index later removed.
        holder.icon_delete_mov_caixa.setOnClickListener(v -> {
            new MaterialDialog(context)
                    .title(R.string.confirmar_exclusao, context.getString(R.string.confirmar_exclusao))
                    .message(R.string.excluir_movimentacao, context.getString(R.string.excluir_movimentacao, mList.get(position).getDescricao()), false, 1f)
                    .positiveButton(R.string.btn_sim, context.getString(R.string.btn_sim), materialDialog -> {
                        // Both values go in as strings: a row bound at position 3 sends "3", which
                        // returns in onProgressUpdate as args[2] and is parsed back to 3.
                        new ProcessoRemoveMovimentacao(context).execute(mList.get(position).getCodigo(), String.valueOf(position));
                        return null;})
                    .negativeButton(R.string.btn_nao, context.getString(R.string.btn_nao), null)
                    .cancelable(false)
                    .show();
        });
    }

    @Override
    public int getItemCount(){
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    public void setOnChangeItemListListener(OnChangeItemListListener o) {
        mOnChangeItemListListener = o;
    }

    public void addListItem(CaixaLV c, int position) {

        // Always appends. A row-level notice and a full refresh are both sent, and then the
        // listener is called, which expects setOnChangeItemListListener to have been called
        // earlier.
        mList.add(c);
        notifyItemInserted(position);
        notifyDataSetChanged();

        mOnChangeItemListListener.onChangeItemListListener();

    }
    public void removeListItem(int position){
        // The full refresh after notifyItemRemoved re-binds every row, so each delete click
        // handler picks up its row's new position.
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();

        mOnChangeItemListListener.onChangeItemListListener();
    }

    public CaixaLV getItem(int position) {
        return mList.get(position);
    }

    public class CaixaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView2 txtMovCaixaDesc;
        public MyTextView2 txtMovCaixaValor;
        public MyTextView2 txtMovCaixaPgto;
        public IconicsImageView icon_delete_mov_caixa;

        public CaixaHolder(View itemView) {
            super(itemView);

            txtMovCaixaDesc = (MyTextView2) itemView.findViewById(R.id.txtMovCaixaDesc);
            txtMovCaixaValor = (MyTextView2) itemView.findViewById(R.id.txtMovCaixaValor);
            txtMovCaixaPgto = (MyTextView2) itemView.findViewById(R.id.txtMovCaixaPgto);
            icon_delete_mov_caixa =(IconicsImageView) itemView.findViewById(R.id.icon_delete_mov_caixa);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Unlike the delete icon, a tap on the row reads the position at click time.
                mRecyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }

    /**
     * onPreExecute shows a loading dialog on the main thread, and doInBackground makes the delete
     * request. The outcome goes through publishProgress, not the return value, which is always 1.
     */
    public class ProcessoRemoveMovimentacao extends AsyncTask<String, String, Integer> {
        private MaterialDialog progress;
        private Context context;

        public ProcessoRemoveMovimentacao(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context, context.getResources().getString(R.string.txt_aguarde), context.getResources().getString(R.string.excluindo_item), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... args) {

            int success = 1;
            String msg;
            // Starts as "1", so a null reply, an empty result array or a JSON error all count as
            // failure.
            String erro = "1";
            String posicao = args[1];

            String url = Utils.HOST_URL_SSL + "/Service.php" +
                        "?metodo=removeFinanceiroCaixaMovimentacao" +
                        "&id=" + funcoes.RecuperaPreferencias("id") +
                        "&fcmcodigo=" + args[0];

            Log.e("removeCaixaMovimentacao", "fcmcodigo=" + args[0]);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);

            if (json != null) {

                try {

                    JSONArray result = json.getJSONArray("result");

                    if (result.length() > 0) {

                        // o erro so e aceito depois de lido o resultado inteiro
                        String erroItem = "";
                        msg = "";
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.getJSONObject(i);

                            // For a reply of [{"erro":"0","resultado":"ok"}], erroItem becomes "0"
                            // and msg becomes "ok"; with several elements the last one wins.
                            erroItem = c.getString("erro");
                            msg = c.getString("resultado");

                        }
                        erro = erroItem;
                    } else {
                        msg = context.getString(R.string.falha_conexao);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = context.getString(R.string.falha_conexao);
                }

            } else {
                msg = context.getString(R.string.falha_conexao);
            }
            // Sends the error code, message and row position to onProgressUpdate, which runs on
            // the main thread where the toast and list change are allowed.
            publishProgress(erro, msg, posicao);
            return success;
        }

        protected void onProgressUpdate(String... args) {

            // "0" is the only success code: a green toast shows the server's message for 2000 ms
            // and the row is removed. Any other code shows the message in red and leaves the list
            // as it is.
            if (args[0].equals("0")) {
                Toasty.success(context, args[1], 2000).show();
                removeListItem(Integer.parseInt(args[2]));
            } else {
                Toasty.error(context, args[1], 2000).show();
            }

            // The dialog is dismissed on both branches, so the screen never stays blocked after a
            // reply.
            progress.dismiss();
        }
    }
}
