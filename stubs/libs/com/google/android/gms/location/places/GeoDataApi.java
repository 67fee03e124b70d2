// Stand-in for the legacy Places API's GeoDataApi: asks the stub backend's Places replacement (http://<host>/places/).
package com.google.android.gms.location.places;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play Services declares GeoDataApi as an interface whose calls go through the GoogleApiClient;
 * here it is a class, and its one instance is Places.GeoDataApi.
 */
public class GeoDataApi {

    // Play Services' CommonStatusCodes.SUCCESS and ERROR.
    private static final int SUCCESS = 0;
    private static final int ERROR = 13;

    GeoDataApi() {
    }

    /**
     * The places whose name or address holds the query. The backend neither biases by bounds nor
     * filters by place type, so bounds and filter are not sent. A failed request gives an error status.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                JSONArray found = get(client, "autocomplete?input=" + Uri.encode(query)).getJSONArray("predictions");
                for (int i = 0; i < found.length(); i++) {
                    JSONObject p = found.getJSONObject(i);
                    predictions.add(new AutocompletePrediction(p.getString("place_id"), p.getString("name"), p.getString("address")));
                }
            } catch (IOException | JSONException e) {
                return new AutocompletePredictionBuffer(new Status(ERROR), new ArrayList<>());
            }
            return new AutocompletePredictionBuffer(new Status(SUCCESS), predictions);
        });
    }

    /**
     * The places' details; an unknown id or a failed request gives an error status and no places.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> found = new ArrayList<>();
            try {
                for (String placeId : placeIds) {
                    JSONObject answer = get(client, "details?placeid=" + Uri.encode(placeId));
                    if (!answer.getString("status").equals("OK")) {
                        return new PlaceBuffer(new Status(ERROR), new ArrayList<>());
                    }
                    JSONObject p = answer.getJSONObject("result");
                    JSONArray codes = p.getJSONArray("types");
                    List<Integer> types = new ArrayList<>();
                    for (int i = 0; i < codes.length(); i++) {
                        types.add(Integer.parseInt(codes.getString(i)));
                    }
                    found.add(new Place(p.getString("place_id"), p.getString("name"), p.getString("address"), p.getString("phone"),
                            new LatLng(p.getDouble("lat"), p.getDouble("lng")), types));
                }
            } catch (IOException | JSONException e) {
                return new PlaceBuffer(new Status(ERROR), new ArrayList<>());
            }
            return new PlaceBuffer(new Status(SUCCESS), found);
        });
    }

    /**
     * The backend's address is the app's string resource "host".
     */
    private static JSONObject get(GoogleApiClient client, String pathAndQuery) throws IOException, JSONException {
        // The client is used only for its Context, to read the host, where Play Services would
        // route the call through the client's connection.
        Context context = client.getContext();
        String host = context.getString(context.getResources().getIdentifier("host", "string", context.getPackageName()));
        // This is a plain HTTP request to the app's own backend, where Play Services would ask
        // Google's Places service.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/places/" + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
