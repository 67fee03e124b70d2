/*
 * Shows a set of places as pages of a ViewPager laid over a Google map, with the MapViewPager
 * library linking each page to the map. The places arrive in the launching Intent's extras as ten
 * parallel string lists. onCreate joins them by index into MapaDetalhesLV objects, hands these to
 * the adapter, and builds the MapViewPager starting at the first page. Once the library reports it
 * is ready, onMapViewPagerReady pads the map so its content clears the top area, the navigation
 * bar and the pager.
 */
package com.startapp.belezaapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.maps.SupportMapFragment;
import com.startapp.belezaapp.adapters.MapaDetalhesTodosAdapter;
import com.startapp.belezaapp.domain.MapaDetalhesLV;

import java.util.ArrayList;

public class MapaDetalhesTodos extends AppCompatActivity
        implements MapViewPager.Callback {

    private MapViewPager mvp;
    private ViewPager viewPager;

    /**
     * Filled in onCreate with one entry per index of the extras lists, kept in the same order.
     */
    private ArrayList<MapaDetalhesLV> list;
    private ArrayList<String>
            nome, endereco,
            telefone, cidade,
            latitude, longitude,
            email, imagem,
            distancia, codigo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_detalhes_todos);

        // Creates the MapView from the SupportMapFragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        viewPager = findViewById(R.id.viewPager);
        // Puts a 20 dp gap between pages, and the bottom margin lifts the pager above the
        // navigation bar.
        viewPager.setPageMargin(Utils.dp(this, 20));
        Utils.setMargins(viewPager, 0, 0, 0, Utils.getNavigationBarHeight(this));

        // Sets the data in the ViewPager

        Bundle bundle = getIntent().getExtras();
        list = new ArrayList<>();

        if(bundle != null) {
            nome         = bundle.getStringArrayList("nome");
            endereco     = bundle.getStringArrayList("endereco");
            telefone     = bundle.getStringArrayList("telefone");
            cidade       = bundle.getStringArrayList("cidade");
            latitude     = bundle.getStringArrayList("latitude");
            longitude    = bundle.getStringArrayList("longitude");
            email        = bundle.getStringArrayList("email");
            imagem       = bundle.getStringArrayList("imagem");
            distancia    = bundle.getStringArrayList("distancia");
            codigo       = bundle.getStringArrayList("codigo");
        }

        // The lists are read as parallel. The size of nome sets the count, so every other list
        // needs at least as many entries, or get(i) throws IndexOutOfBoundsException.
        for(int i=0;i<nome.size();i++) {

            MapaDetalhesLV dados = new MapaDetalhesLV(
                    nome.get(i),     endereco.get(i),
                    telefone.get(i), cidade.get(i),
                    latitude.get(i), longitude.get(i),
                    email.get(i),    imagem.get(i),
                    distancia.get(i),codigo.get(i));

            list.add(dados);
        }

        MapaDetalhesTodosAdapter adapter = new MapaDetalhesTodosAdapter(getSupportFragmentManager(),list);

        // Creates a MapViewPager and sets the ViewPager and the MapFragment
        mvp = new MapViewPager.Builder(this)
                .mapFragment(mapFragment)
                .viewPager(viewPager)
                .position(0) // where you start
                .adapter(adapter)
                .callback(this)
                .build();

    }

    @Override public void onMapViewPagerReady() {
        // Map padding is 100 dp at the top, the navigation bar width on the right, and the pager
        // height plus the navigation bar height at the bottom. This keeps the map's centre and
        // controls in the part not covered by the pager.
        mvp.getMap().setPadding(0, Utils.dp(MapaDetalhesTodos.this, 100), Utils.getNavigationBarWidth(MapaDetalhesTodos.this), viewPager.getHeight() + Utils.getNavigationBarHeight(MapaDetalhesTodos.this));
    }

}
