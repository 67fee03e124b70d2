/*
 * Shows a list of FilterLV entries in a RecyclerView. Each row has a text label and, unless turned
 * off at construction, an image loaded from a URL. Row clicks are passed with their position to a
 * listener set through setRecyclerViewOnClickListenerHack. Text search goes through ItemFilter:
 * performFiltering matches against originalData, and publishResults points mList at the matching
 * items. Binding, counting and getItem all read mList, so they follow whatever the last filter run
 * produced.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.FilterLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> implements Filterable {
    private List<FilterLV> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context contexto;
    private List<FilterLV> originalData;
    /**
     * Fixed for the life of the adapter. When false, each bound row hides its image view instead
     * of loading a URL.
     */
    private Boolean showImage = true;
    private ItemFilter mFilter = new ItemFilter();

    public FilterAdapter(Context con, List<FilterLV> lista) {
        mList = lista;
        // originalData starts as the very list object held in mList. After a filter run, mList is
        // a new ArrayList, so later adds and removes on mList no longer reach the list the filter
        // searches.
        originalData = lista;
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = con;
    }

    public FilterAdapter(Context con, List<FilterLV> lista, Boolean show) {
        mList = lista;
        originalData = lista;
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contexto = con;
        showImage = show;
    }

    public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView img_filter;
        public TextView txt_filter;

        public FilterHolder(View itemView) {
            super(itemView);

            img_filter = itemView.findViewById(R.id.img_filter);
            txt_filter = itemView.findViewById(R.id.txt_filter);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; without one, clicks are ignored. The position sent is the
            // holder's current position in the adapter.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.list_filter, parent, false);
        return new FilterHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        if (showImage) {
            String imgUrl = mList.get(position).getFilter_image();

            // An empty image string is swapped for a fixed placeholder URL before it is parsed and
            // handed to the image view. A null image string throws here, because equals is called
            // on it.
            if (imgUrl.equals("")) {
                imgUrl = "http://about:blank";
            }

            Uri url = Uri.parse(imgUrl);

            holder.img_filter.setImageURI(url);
        } else {
            holder.img_filter.setVisibility(View.GONE);
        }

        holder.txt_filter.setText(mList.get(position).getFilter_text());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void addListItem(FilterLV c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public FilterLV getItem(int position) {
        return mList.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constrain) {
            // Matching is a case-insensitive substring test on the filter text. An empty query
            // keeps every item, since every string contains "". Example: the query "Cor" becomes
            // "cor" and keeps an item whose text is "Corte".
            String filterString = constrain.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Reads the full list on every run, so a shorter query can bring back items that an
            // earlier query removed.
            final List<FilterLV> list = originalData;

            int count = list.size();
            final ArrayList<FilterLV> nlist = new ArrayList<FilterLV>(count);

            for (int i = 0; i < count; i++) {
                if (list.get(i).getFilter_text().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Runs after performFiltering with its results. mList now refers to the new ArrayList, so
         * RecyclerView has to be told that the whole data set changed.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mList = (ArrayList<FilterLV>) results.values;
            notifyDataSetChanged();
        }
    }
}
