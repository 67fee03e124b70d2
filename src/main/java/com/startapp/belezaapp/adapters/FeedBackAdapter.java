/*
 * Shows feedback comments in a list that grows page by page. A null entry in the list stands for a
 * loading row drawn as a spinner, and every other entry is drawn as a comment with an avatar,
 * name, date, text and star rating. The constructor adds a scroll listener to the given
 * RecyclerView. That listener calls onLoadMore once the last visible row is within five rows of
 * the end, then sets isLoading so further scrolling does not fire it again. setLoaded clears that
 * flag, and nothing else in this adapter lets the load-more call fire again.
 */
package com.startapp.belezaapp.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ComentarioItemLV;
import com.startapp.belezaapp.interfaces.OnLoadMoreListener;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type 0 marks a comment row and 1 marks the null loading placeholder; getItemViewType
     * chooses between them.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Refreshed from the layout manager on each scroll and read only by the load-more check.
     */
    private int lastVisibleItem, totalItemCount;

    private boolean isLoading;
    /**
     * With 20 items, onLoadMore fires once the last visible position reaches 15, because 20 <= 15
     * + 5.
     */
    private int visibleThreshold = 5;

    private List<ComentarioItemLV> mList;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Activity activity;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot is how a loading row is asked for: appending null shows a spinner at that
        // position on the next layout.
        return mList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public FeedBackAdapter(RecyclerView recyclerView, List<ComentarioItemLV> l, Activity activity) {
        mList = l;
        this.activity = activity;

        // The RecyclerView must already have its layout manager set when this runs; a manager that
        // is not a LinearLayoutManager fails this cast, and with none set the first scroll throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so setLoaded must be
                    // called before the check can succeed again.
                    isLoading = true;

                }
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(activity).inflate(R.layout.list_comentarios, parent, false);
            return new FeedbackViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(activity).inflate(R.layout.view_loading, parent, false);
            return new LoadingViewHolder(v);
        }
        // getItemViewType returns only 0 or 1, so this null is never reached for the types it
        // produces.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checking the holder class follows the type chosen in getItemViewType, so a null entry is
        // never read here.
        if (holder instanceof FeedbackViewHolder) {
            FeedbackViewHolder h = (FeedbackViewHolder) holder;

            //formando o item da lista
            h.feedData.setText(mList.get(position).getData());
            h.feedComentario.setText(StringEscapeUtils.unescapeJava(mList.get(position).getComentario()));
            h.feedNome.setText(mList.get(position).getNome());
            // nota is a numeric string such as "4.5"; an empty one leaves the stars empty.
            h.feedRating.setRating(mList.get(position).getNota().isEmpty() ? 0 : Float.parseFloat(mList.get(position).getNota()));
            String img;
            // An empty image string falls back to a placeholder URI; a null one throws
            // NullPointerException because equals is called on it.
            if (!mList.get(position).getImagem().equals("")){
                img = mList.get(position).getImagem();
            } else {
                img = "http://about:blank";
            }

            Uri uri = Uri.parse(img);
            h.feedImg.setImageURI(uri);

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * An inner class, not a static one, so onClick can read the adapter's click listener field.
     */
    private class FeedbackViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        SimpleDraweeView feedImg;
        TextView feedNome;
        TextView feedData;
        TextView feedComentario;
        RatingBar feedRating;


        public FeedbackViewHolder(View itemView) {
            super(itemView);

            feedImg = itemView.findViewById(R.id.feedback_imagem);
            feedNome = itemView.findViewById(R.id.feedback_name);
            feedData = itemView.findViewById(R.id.feedback_date);
            feedComentario = itemView.findViewById(R.id.feedback_comentario);
            feedRating = itemView.findViewById(R.id.feedback_rating);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Passes this holder's position, which can be used to index into the list.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            // The loading layout must hold a view with id progressBar1, or bind will dereference
            // null.
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Removes only the first entry whose code equals codigo and stops, since the indices after it
     * shift; with no match the list is left unchanged. No notify call is made here.
     */
    public void removeItem(String codigo) {
        for (int i = 0; i < mList.size(); i++) { //percorre a lista
            if (mList.get(i).getCodigo().equals(codigo)) { //comparando com o codigo do feedback recebido
                mList.remove(i);
                break;
            }
        }
    }

    public void addItem(ComentarioItemLV item) {
        // A null passed here becomes a loading row, because getItemViewType treats null as the
        // loading type.
        mList.add(item);
    }

    /**
     * Clears isLoading so that the next scroll reaching the threshold can call onLoadMore again.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
