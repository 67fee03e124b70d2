/*
 * Drives address suggestions for an AutoCompleteTextView from Places.GeoDataApi. getFilter's
 * worker thread calls getAutocomplete, which blocks on the query within the adapter's bounds and
 * filter. publishResults swaps mResultList, which getCount, getItem and getView read. Each row
 * shows the primary text over the secondary text. convertResultToString writes the prediction's
 * full text into the field when a row is picked.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for an AutoCompleteTextView, queried from Places.GeoDataApi as the user types. Each
 * row shows the place's name over its address; picking a row puts the full address in the field.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private final GoogleApiClient mGoogleApiClient;
    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;
    /**
     * Replaced as a whole by publishResults, never changed in place, so getCount and getItem
     * always see one consistent list.
     */
    private List<AutocompletePrediction> mResultList = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        // simple_list_item_2 gives the two lines text1 and text2. text1 is the field ArrayAdapter
        // fills by default.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The superclass inflates or reuses the row and fills text1 from toString. Both lines are
        // then overwritten with the prediction's own texts.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPrimaryText(null));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getSecondaryText(null));
        return row;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the filter's worker thread, so the query may block.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> predictions = new ArrayList<>();
                // A null constraint, such as a cleared field, gives an empty list without
                // querying.
                if (constraint != null) {
                    predictions = getAutocomplete(constraint);
                }
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mResultList = (List<AutocompletePrediction>) results.values;
                // An empty result invalidates the data so the dropdown closes instead of showing
                // stale rows.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Puts the full place text, name plus address, into the field instead of the
                    // prediction's toString.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    /**
     * A failed query is logged and gives no suggestions.
     */
    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // Only a successful status copies the predictions. Any other status gives an empty list
        // after logging.
        if (buffer.getStatus().isSuccess()) {
            for (int i = 0; i < buffer.getCount(); i++) {
                predictions.add(buffer.get(i));
            }
        } else {
            Log.e("PlaceAutocomplete", "Prediction query failed: " + buffer.getStatus().toString());
        }
        // Released whether or not the query succeeded.
        buffer.release();
        return predictions;
    }
}
