/*
 * Lets the user pick a place from a Facebook Graph search and returns it to the calling screen. On
 * creation it reads the saved latitude and longitude and searches around them. A tap on the filter
 * icon searches by the typed text instead. Each completed response builds a fresh list and
 * adapter, with this activity registered as the click handler. Tapping a row finishes with that
 * place's id, name and category under RESULT_OK; going back sets RESULT_CANCELED.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.startapp.belezaapp.adapters.PlaceFacebookAdapter;
import com.startapp.belezaapp.domain.PlaceFacebookLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceFacebook extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewOnClickListenerHack {

    private Context context;
    private RecyclerView list_places_facebook;
    private List<PlaceFacebookLV> mList;
    private PlaceFacebookAdapter adapter;

    private EditText edtFilterPlace;
    private ImageView filter_icon;
    private Funcoes funcoes;

    /**
     * Kept as fields so that the filter click reuses the coordinates read from preferences in
     * onCreate.
     */
    String latitude     = "";
    String longitude    = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_facebook);

        context = this;

        funcoes = new Funcoes(context, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbPlaceFacebook);
        setSupportActionBar(toolbar);


        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar below the status bar by that bar's height.
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }

        TextView txtTituloToolbar = (TextView) findViewById(R.id.txtTituloToolbar);
        filter_icon = (ImageView) findViewById(R.id.filter_icon);
        list_places_facebook = (RecyclerView) findViewById(R.id.list_places_facebook);
        edtFilterPlace = (EditText) findViewById(R.id.edtFilterPlace);

        txtTituloToolbar.setText(getResources().getString(R.string.selecione_local));

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.VERTICAL);
        list_places_facebook.setLayoutManager(llm);


        latitude     = funcoes.RecuperaPreferencias("latitude");
        longitude    = funcoes.RecuperaPreferencias("longitude");

        // An empty filter makes the first search location-based rather than text-based.
        buscaLocais("", latitude, longitude);

        filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscaLocais(edtFilterPlace.getText().toString(),
                        latitude, longitude);
            }
        });




    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        // Returns an empty intent with RESULT_CANCELED, so the caller receives no place data.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * A non-empty filter sends only q, with no center or distance. An empty filter sends center as
     * "lat,lng" when both coordinates are non-empty, always with distance 1000. For example, "",
     * "-23.5", "-46.6" gives center "-23.5,-46.6". Type, locale, fields and a limit of 100 are
     * added in every case.
     */
    public void buscaLocais(String filtro, String latitude, String longitude){

        Bundle params = new Bundle();
        if ( !filtro.equals("") ){
            params.putString("q",filtro);
        }else{
            if(!latitude.equals("") && !longitude.equals("")){
                String local = latitude + "," + longitude;
                params.putString("center",local);

            }
            params.putString("distance","1000");

        }

        params.putString("type","place");
        params.putString("locale","pt_BR");
        params.putString("fields","id,name,category");
        params.putInt("limit",100);
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/search",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        JSONArray placesArray;

                        // A null response or a response without a JSON body leaves the list as it
                        // was.
                        if( response != null ) {

                            try {

                                if( response.getJSONObject() != null ) {

                                    placesArray = response.getJSONObject().getJSONArray("data");

                                    mList = new ArrayList<>();

                                    Log.e("Places", "Places: "+placesArray);

                                    PlaceFacebookLV local;
                                    for( int i = 0 ; i < placesArray.length(); i++){

                                        JSONObject obj = placesArray.getJSONObject(i);

                                        // A place missing id, name or category throws here; the
                                        // catch then drops the whole partly built list, and the
                                        // old adapter stays shown.
                                        local = new PlaceFacebookLV(obj.getString("id"), obj.getString("name"), obj.getString("category"));

                                        mList.add(local);
                                    }

                                    // A new adapter is created for each response and re-registers
                                    // this activity, so clicks always map to the latest list.
                                    adapter = new PlaceFacebookAdapter(context, mList);
                                    adapter.setRecyclerViewOnClickListenerHack(PlaceFacebook.this);

                                    list_places_facebook.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();


                                    list_places_facebook.setClickable(true);

                                }

                            }catch (JSONException e){
                                Log.e("catch",e.getMessage());
                                e.printStackTrace();
                            }

                        }


                    }
                }
        ).executeAsync();
    }

    @Override
    public void onClickListener(View view, int position) {

        PlaceFacebookAdapter adt =  (PlaceFacebookAdapter) list_places_facebook.getAdapter();

        // Position indexes the adapter currently attached, which holds the list from the most
        // recent successful search.
        PlaceFacebookLV place_list = adt.getItem(position);

        Log.e("id","id: "+place_list.getId());
        Log.e("Name","Name: "+place_list.getName());
        Log.e("category","category: "+place_list.getCategory());

        Bundle b = new Bundle();
        b.putString("id",place_list.getId());
        b.putString("name",place_list.getName());
        b.putString("category",place_list.getCategory());

        Intent it = new Intent();
        it.putExtras(b);

        setResult(RESULT_OK, it);
        finish();
    }

}
