/*
 * Finds salons around the user's current position and moves a Google map onto them. onCreate loads
 * the map asynchronously and opens the system location settings when the allowed-providers setting
 * is null or empty. onMapReady stores the map and starts ProcessoSaloesCred with the map's
 * my-location coordinates. The task calls the buscaClientesRaio web service and publishes each
 * returned entry as ten strings, and onProgressUpdate turns that entry's coordinates into a camera
 * animation. mMap is shared between onMapReady and setUpMap, and the task is started only inside
 * onMapReady, after mMap is set.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapaTodos extends AppCompatActivity implements
        OnMapReadyCallback
{

    private GoogleMap mMap;
    private TextView tbTitle;
    private Toolbar toolbar;
    private Funcoes funcoes;

    private TextView txtMapaNome, txtMapaEndereco, txtMapaTelefone;
    private TextView txtMapaEmail;
    private TextView txtMapaFacebook, txtMapaTwitter, txtMapaInstagram;

    /**
     * Set to the activity itself at construction, so it refers to the activity before onCreate
     * runs.
     */
    public Context contexto;
    private SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file that RecuperaPreferencias reads. MODE_PRIVATE limits it to this
     * app.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public MapaTodos() {
        contexto  = this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_todos);
        funcoes = new Funcoes(this);



        toolbar = findViewById(R.id.tbMapa);
        tbTitle = findViewById(R.id.txtNomeToolbar);
        tbTitle.setText(getResources().getString(R.string.menuSaloes));

        // This setting holds a comma-separated list of enabled providers, so null or empty means
        // no location provider is on.
        String gpsInfo = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.e("GPS", String.valueOf(gpsInfo));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapTodos);
        // getMapAsync returns at once and onMapReady runs later on the main thread, so the GPS
        // check below runs before the map is ready.
        mapFragment.getMapAsync(this);

        // Como o GPS não está habilitado, o codigo abaixo vai nos redirecionar para a configuração do GPS.
        if (gpsInfo == null || gpsInfo.isEmpty()) {
            Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(enableGpsIntent, 1);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // android.R.id.home is the toolbar's up button, and here it acts like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void setUpMap(Double Latitude, Double Longitude)
    {

        LatLng latLng = new LatLng(Latitude,Longitude);
        // The CameraPosition has zoom 15, tilt 30 degrees and bearing 0, which keeps north up, and
        // animateCamera eases over from the current view. mMap must already be set, which
        // onMapReady does before it starts any task.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 30f, 0 )));

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // The user's current position is the centre of the salon search; without one there is
        // nothing to search around.
        Location local = mMap.getMyLocation();
        if (local == null) {
            Toasty.error(this, getResources().getString(R.string.falha_buscar_informacao)).show();
            return;
        }
        Double latitude  = local.getLatitude();
        Double longitude = local.getLongitude();

        // Because the task is an inner class, it can call setUpMap. The coordinates go in as two
        // varargs in latitude, longitude order and come back as arg[0] and arg[1].
        new MapaTodos.ProcessoSaloesCred(MapaTodos.this).execute(latitude, longitude);
    }

    /**
     * Returns the string stored under chave in the private preferences file, or "" when the key is
     * absent.
     */
    public String RecuperaPreferencias(String chave) {

        // The preferences object is fetched on every call and the field is cleared after reading,
        // so nothing is held between calls.
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);

        String retorno = sharedPreferences.getString(chave, "");
        sharedPreferences = null;
        return retorno;
    }


    public class ProcessoSaloesCred extends AsyncTask<Double, String, Boolean>  {

        private Context context;

        public ProcessoSaloesCred(Context context){
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Double... arg) {

            // Stays false when the reply is null or its JSON cannot be read, and becomes true once
            // every entry has been published.
            boolean retorno = false;

            // busco no ws
            String url = Utils.HOST_URL_SSL + "/Service.php?" +
                    "metodo=buscaClientesRaio&" +
                    "latitude="+arg[0]+"&longitude="+arg[1];

            // The coordinates are joined with Double.toString, so 10.5 and -20.25 give
            // latitude=10.5&longitude=-20.25.
            Log.e("Url Saloes", url);

            try {
                JSONParser jparser = new JSONParser();

                // pega os itens do json
                JSONObject json = jparser.getJSONFromUrl(url);
                // A null reply from the parser leaves retorno false, so onPostExecute shows the
                // error toast.
                if(json != null) {
                    JSONArray results = json.getJSONArray("result");
                    // Each entry re-aims the camera (on the main thread, in onProgressUpdate), so the
                    // last entry decides where the camera ends. A missing key in any entry throws
                    // JSONException and returns false.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject resultado = results.getJSONObject(i);
                        String venueName     = resultado.getString("Nome_Fantasia");
                        String venueAddress  = resultado.getString("Endereco");
                        String venueFone     = resultado.getString("Telefone");
                        String venueCidade   = resultado.getString("Cidade");
                        String latitude      = resultado.getString("Latitude");
                        String longitude     = resultado.getString("Longitude");
                        String venueEmail    = resultado.getString("Email");
                        String facebookLink  = resultado.getString("Facebook");
                        String twitterLink   = resultado.getString("Twitter");
                        String instagramLink = resultado.getString("Instagram");

                        // onProgressUpdate reads these ten values by index in this order, so
                        // adding a field means changing both places.
                        publishProgress(venueName, venueAddress, venueFone, venueCidade, latitude, longitude,
                                venueEmail, facebookLink, twitterLink, instagramLink);
                    }
                    retorno = true;
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            // Only failure is reported. On success, the camera moves are the only visible result.
            if(!result) {
                Toasty.error(this.context, this.context.getResources().getString(R.string.falha_buscar_informacao)).show();
            }

            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The values are indexed as doInBackground published them. Indexes 4 and 5 are the
            // coordinates that move the camera.
            String    nomeFantasia = values[0];
            String    endereco     = values[1];
            String    telefone     = values[2];
            String    cidade       = values[3];
            Double latitude     = Double.valueOf(values[4]);
            Double longitude    = Double.valueOf(values[5]);
            String    email        = values[6];
            String    facebook     = values[7];
            String    twitter      = values[8];
            String    instagram    = values[9];
            // A non-numeric coordinate throws NumberFormatException above.
            setUpMap(latitude, longitude);
        }

    }


}
