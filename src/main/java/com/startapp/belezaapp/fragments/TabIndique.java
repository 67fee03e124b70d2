/*
 * Lets the user search for a place near their current position, shows its details and position on
 * a map, and sends it to the server as a recommendation. onCreateView builds the Places client,
 * wires the views and starts location lookup. The first location fix, in onLocationChanged, builds
 * the autocomplete adapter around that point and centers the map. Picking a suggestion calls
 * getPlaceById, and its callback fills the salon fields, the detail card and a marker. The send
 * button reads those same fields: with no stored pre-registration code it opens Indique with them,
 * otherwise it runs ProcessoEnviaIndicacao. mMap is only set once onMapReady runs, after
 * getMapAsync.
 */
package com.startapp.belezaapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.Indique;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.PlaceAutocompleteAdapter;

import customfonts.MyTextView2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the map-ready callback, the Places connection-failure listener and the
 * location listener that findLocation registers.
 */
public class TabIndique extends Fragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private View viewIndique;

    /**
     * Request code sent with the fine-location permission request in findLocation.
     */
    private static final int REQUEST_PERMITION_CODE = 12;
    private AutoCompleteTextView mAutocompleteView;
    private Toolbar tbSearchSalao;
    private LinearLayout layout_address, layout_telefone_indique;
    private MapView mMapView;
    private GoogleMap mMap;
    private MyTextView2 nomeIndique, telefoneIndique, enderecoIndique;
    private IconicsImageView iconNome, iconTelefone, iconEndereco;

    /**
     * Details of the selected place, empty until the place-details callback fills them. The send
     * button forwards them as they stand, so sending before any pick sends empty strings.
     */
    private String nomeSalao = "";
    private String enderecoSalao = "";
    private String telefoneSalao = "";
    private String placeIdSalao = "";
    private String latSalao = "";
    private String longSalao = "";
    /**
     * Recommender name, email and mobile, read from preferences once in onCreateView.
     */
    private String nomeIndicacao, emailIndicacao, telIndicacao;
    private PlaceAutocompleteAdapter mAdapter;
    private Funcoes funcoes;

    protected GoogleApiClient mGoogleApiClient;
    /**
     * Whether the network location provider was enabled the last time findLocation checked.
     */
    private Boolean isNetworkEnabled;
    /**
     * Minimum distance in meters between location updates. It is paired with a minimum time of 0,
     * so updates are gated by distance alone.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    /**
     * First location fix received. Once it is non-null, later updates only log it.
     */
    private Location localizacao;
    private Button btnClear;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewIndique = inflater.inflate(R.layout.tab_indique, container, false);
        setHasOptionsMenu(false);
        funcoes = new Funcoes(getContext());

        // The client's connection follows the activity's lifecycle under client id 0 until
        // onDestroyView releases it. Connection failures arrive in onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), 0 /* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        // mAdapter has not been built yet at this point. onLocationChanged sets the real adapter
        // on the first fix, so suggestions depend on a location arriving.
        mAutocompleteView = (AutoCompleteTextView) viewIndique.findViewById(R.id.autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        mAutocompleteView.setAdapter(mAdapter);

        btnClear = (Button) viewIndique.findViewById(R.id.clearIndicar);
        tbSearchSalao = (Toolbar) viewIndique.findViewById(R.id.tbSearchSalao);
        layout_address = (LinearLayout) viewIndique.findViewById(R.id.layoutAddress);
        layout_telefone_indique = (LinearLayout) viewIndique.findViewById(R.id.layout_telefone_indique);
        nomeIndique = (MyTextView2) viewIndique.findViewById(R.id.txtNomeSalaoIndique);
        telefoneIndique = (MyTextView2) viewIndique.findViewById(R.id.txtTelefoneSalaoIndique);
        enderecoIndique = (MyTextView2) viewIndique.findViewById(R.id.txtEnderecoSalaoIndique);
        iconNome = (IconicsImageView) viewIndique.findViewById(R.id.iconNomeSalaoIndique);
        iconTelefone = (IconicsImageView) viewIndique.findViewById(R.id.iconTelefoneSalaoIndique);
        iconEndereco = (IconicsImageView) viewIndique.findViewById(R.id.iconEnderecoSalaoIndique);
        Button enviaIndicacao = (Button) viewIndique.findViewById(R.id.btnEnviaIndicacao);

        // Preferences are read here only, so changes made while the view exists are not seen until
        // it is recreated.
        nomeIndicacao = funcoes.RecuperaPreferencias("pcanome");
        emailIndicacao = funcoes.RecuperaPreferencias("pcaemail");
        telIndicacao = funcoes.RecuperaPreferencias("pcacelular");

        enviaIndicacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a pre-registration there is no recommender to send: Indique's form asks for one.
                if (funcoes.RecuperaPreferencias("pcacodigo").equals("")) {
                    // Passes the selected place's fields to Indique as extras, so its form can
                    // start from the same place.
                    startActivity(new Intent(getContext(), Indique.class).putExtra("nome", nomeSalao)
                            .putExtra("telefone", telefoneSalao).putExtra("endereco", enderecoSalao).putExtra("placeId", placeIdSalao)
                            .putExtra("latitude", latSalao).putExtra("longitude", longSalao));
                    return;
                }
                // The argument order must match the params indices in doInBackground: 0 salon
                // name, 1 to 3 recommender name, email and phone, 4 place id, 5 address, 6 salon
                // phone, 7 and 8 latitude and longitude.
                new ProcessoEnviaIndicacao(getContext()).execute(
                        nomeSalao,
                        nomeIndicacao,
                        emailIndicacao,
                        telIndicacao,
                        placeIdSalao,
                        enderecoSalao,
                        telefoneSalao,
                        latSalao,
                        longSalao);
            }
        });


        iconNome.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_building));
        iconEndereco.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_street_view));
        iconTelefone.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_phone));

        // Either asks for the location permission or subscribes to location updates. That happens
        // before the map is created below.
        findLocation();



        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Resets the search text and markers, then slides the detail card down by its
                    // own height plus 50 pixels so it leaves the view. Any exception, for example
                    // from the map, is caught and only printed.
                    mAutocompleteView.setText("");
                    mMap.clear();
                    layout_address.animate()
                            .translationY(layout_address.getHeight() + 50)
                            .setInterpolator(new AccelerateInterpolator(2))
                            .start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // MAPS
        mMapView = (MapView) viewIndique.findViewById(R.id.mapView);
        // The MapView is driven by hand: it is created with no saved state and resumed at once,
        // not in step with the fragment's own lifecycle.
        mMapView.onCreate(null);
        mMapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Delivers the map to onMapReady later. Until then mMap stays null.
        mMapView.getMapAsync(this);

        return viewIndique;
    }

    /**
     * Hides the keyboard and brings the toolbar back. It then asks Places for the full details of
     * the chosen prediction, and the result arrives in mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (viewIndique != null) {
                Log.e("onItemClick", "not null");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewIndique.getWindowToken(), 0);
            } else {
                Log.e("onItemClick", "null");
            }


            // Returns the search toolbar to its resting offset at full opacity.
            tbSearchSalao
                    .animate()
                    .translationY(0)
                    .alpha(1);

            // position indexes the adapter's current prediction list, which gives the id to look
            // up.
            final String placeId = mAdapter.getItem(position).getPlaceId();

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

        }
    };

    /**
     * Copies the first returned place into the shared salon fields, updates the detail card, and
     * replaces the map marker with one at the place.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("onResult", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                // On failure the buffer is released and the salon fields keep the previous
                // selection.
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            nomeSalao = place.getName().toString();
            enderecoSalao = place.getAddress().toString();
            telefoneSalao = place.getPhoneNumber().toString();
            placeIdSalao = place.getId();
            latSalao = String.valueOf(place.getLatLng().latitude);
            longSalao = String.valueOf(place.getLatLng().longitude);

            nomeIndique.setText(nomeSalao);
            enderecoIndique.setText(enderecoSalao);
            telefoneIndique.setText(telefoneSalao);
            // An empty phone hides the whole phone row instead of showing a blank line.
            if (telefoneSalao.equals("")) {
                layout_telefone_indique.setVisibility(View.GONE);
            } else {
                layout_telefone_indique.setVisibility(View.VISIBLE);
            }


            // The card is shown only if any of the place's type codes equals 45 or 10. Otherwise
            // it is hidden entirely.
            Boolean isAddres = false;
            for (int i = 0; i < place.getPlaceTypes().size(); i++) {
                if (place.getPlaceTypes().get(i) == 45 || place.getPlaceTypes().get(i) == 10) {
                    isAddres = true;
                }
            }
            if (isAddres) {
                layout_address.setVisibility(View.VISIBLE);
                layout_address
                        .animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();


            } else {
                layout_address.setVisibility(View.GONE);
            }

            try {
                // Clearing first leaves only the chosen place's marker on the map.
                mMap.clear();
                final Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(place.getLatLng())
                        .title(nomeSalao)
                );
                // Tapping anywhere on the map slides the card out, using the same offset as the
                // clear button.
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        layout_address
                                .animate()
                                .translationY(layout_address.getHeight() + 50)
                                .setInterpolator(new AccelerateInterpolator(2))
                                .start();
                    }
                });
                // Returning true skips the map's default marker handling. The listener itself
                // reopens the info window and slides the card back in.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        marker.showInfoWindow();
                        layout_address
                                .animate()
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2))
                                .start();

                        return true;
                    }
                });


                marker.showInfoWindow();

                // Centers the map on the place at zoom level 14.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 14));
                mMap.getUiSettings().setMapToolbarEnabled(false);

                // Releases the buffer after its Place has been fully read into fields. The Place
                // must not be used after this.
                places.release();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shows a loading dialog, calls insereIndicacao on a background thread, reports the outcome in
     * a dialog through publishProgress, and closes the loading dialog in onPostExecute.
     */
    public class ProcessoEnviaIndicacao extends AsyncTask<String, String, Integer> {
        private MaterialDialog progress;
        private Context context;
        /**
         * status starts at "1", so every path that never reaches the result loop ends up reported
         * as a failure. mensagem holds either the server's text or the failure string.
         */
        private String status = "1", mensagem = "";

        public ProcessoEnviaIndicacao(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            progress = UtilKt.showAlertLoading(context, context.getResources().getString(R.string.txt_aguarde), context.getResources().getString(R.string.enviando_indicacao), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Names, email, phones and address are URL-encoded, and '|' in the address becomes
            // '-'. siscodigo is always 1.
            String getUrl = Utils.HOST_URL_SSL + "/Service.php?" +
                    "metodo=insereIndicacao" +
                    "&nome=" + codifica(params[0]) +
                    "&nomeindicacao=" + codifica(params[1]) +
                    "&emailindicacao=" + codifica(params[2]) +
                    "&telefoneindicacao=" + codifica(params[3]) +
                    "&placeid=" + params[4] +
                    "&endereco=" + codifica(params[5].replace("|", "-")) +
                    "&telefone=" + codifica(params[6]) +
                    "&siscodigo=" + 1 +
                    "&latitude=" + params[7] +
                    "&longitude=" + params[8];
            Log.e("URL Indique", getUrl);
            JSONParser jsonParser = new JSONParser();
            // URLEncoder already turns spaces into '+', so this replacement only affects the parts
            // appended without encoding.
            JSONObject json = jsonParser.getJSONFromUrl(getUrl.replace(" ", "%20"));



            if (json != null) {
                try {
                    JSONArray jsonArray = json.getJSONArray("result");
                    // An empty result array sets the failure message and leaves status at "1".
                    if (jsonArray.length() > 0) {
                        // the status is only taken once every item was read
                        String erro = "";
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject itens = jsonArray.getJSONObject(i);
                            // getString throws if "erro" or "resultado" is missing, and the catch
                            // below turns that into the failure message. Across several items, the
                            // last non-empty value of each wins.
                            if (!itens.getString("erro").isEmpty()) {
                                erro = itens.getString("erro");
                            }
                            if (!itens.getString("resultado").isEmpty()) {
                                mensagem = itens.getString("resultado");
                            }
                        }
                        // For example, one item with erro "0" sets status to "0", which
                        // onProgressUpdate shows as success.
                        status = erro;

                    } else {
                        mensagem = context.getString(R.string.falha_indicacao);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mensagem = context.getString(R.string.falha_indicacao);
                }
            } else {
                mensagem = context.getString(R.string.falha_indicacao);
            }

            // The outcome goes through publishProgress so the dialog is built on the UI thread.
            // The returned 1 does not affect onPostExecute.
            publishProgress(status, mensagem);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // Closes the loading dialog opened in onPreExecute.
                progress.cancel();
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            String title = "";
            String message = "";
            // Only a status of exactly "0" counts as success. A null status, "1" or any other
            // value shows the failure texts.
            if (values[0] != null) {
                if (values[0].equals("0")) {
                    title = getString(R.string.enviado_sucesso);
                    message = getString(R.string.agradecemos_indicacao);
                } else {
                    title = getString(R.string.falha_indicacao);
                    message = getString(R.string.tente_novamente);
                }
            } else {
                title = getString(R.string.falha_indicacao);
                message = getString(R.string.tente_novamente);
            }

            // The OK action resets the search text, markers and card the way the clear button
            // does. The other action only dismisses the dialog.
            UtilKt.showAlertYesNo(getActivity(), title, message, getActivity().getResources().getString(android.R.string.ok), null, false,
                    dialog -> {
                        mAutocompleteView.setText("");
                        mMap.clear();
                        layout_address
                                .animate()
                                .translationY(layout_address.getHeight() + 50)
                                .setInterpolator(new AccelerateInterpolator(2))
                                .start();

                        dialog.dismiss();
                        return null;
                    },
                    dialog -> {
                        dialog.dismiss();
                        return null;
                    }).show();


        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures of the auto-managed client are only reported, in the log and in a short toast
        // with the error code.
        Log.e("onConnectionFailed", "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
        Toast.makeText(getActivity(),
                "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix builds the adapter and moves the camera. Later fixes just log the
        // stored first location.
        if (localizacao == null) {
            try {
                Log.e("onLocationChanged", "onLocationChanged");
                localizacao = location;
                List<Integer> filterTypes = new ArrayList<Integer>();
                filterTypes.add(34);
                // Suggestions are limited to type code 34.
                AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                        .setTypeFilter(34).build();
                // Both corners are the same fix, so the bounds shrink to one point around which
                // predictions are biased.
                LatLngBounds bounds = new LatLngBounds(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        new LatLng(location.getLatitude(), location.getLongitude()));
                mAdapter = new PlaceAutocompleteAdapter(getActivity(), mGoogleApiClient, bounds,
                        typeFilter);
                mAutocompleteView.setAdapter(mAdapter);
                // Centers the map on the fix at zoom level 14. Any exception here, including from
                // the map, is caught below.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e("Lat/Long", "Lat:" + localizacao.getLatitude() + " Lon:" + localizacao.getLongitude());
        }
    }

    /**
     * Without the fine-location permission it only requests it, and both branches send the same
     * request. With the permission it subscribes to network-provider updates, or shows the
     * settings alert if that provider is off.
     */
    public void findLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMITION_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMITION_CODE);
            }
        } else {
            LocationManager locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            } else {
                funcoes.showSettingsAlert();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map handle is kept for the details callback, the clear actions and the first
        // location fix.
        mMap = googleMap;
    }

    /** Releases what onCreateView took: the auto-managed client (id 0) and the location updates. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-managed Places client and the location updates that findLocation started.
        mGoogleApiClient.stopAutoManage(getActivity());
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Form-encodes a value as UTF-8. For example, the address "Rua A|B" becomes "Rua A-B" in
     * doInBackground and then "Rua+A-B" here. UTF-8 is always supported, so the checked exception
     * is only rewrapped.
     */
    private static String codifica(String valor) {
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
