/*
 * Shows a map with a single marker at the position given in the extras "latitude" and "longitude",
 * with the camera centred on it. The map fragment is loaded asynchronously, and onMapReady places
 * the marker once the map exists. The toolbar's up arrow acts as the back button.
 */
package com.startapp.belezaapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One salon on the map: a marker at the extras "latitude"/"longitude" (non-empty strings), with
 * the camera on it.
 */
public class MapaDetalhes extends AppCompatActivity implements OnMapReadyCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa_detalhes);

		Toolbar toolbar = findViewById(R.id.tbMapaDetalhes);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.lbl_localizacao);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapDetalhes)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// parseDouble throws when an extra is missing or empty, so callers must pass both
		// coordinates as numeric text.
		LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
				Double.parseDouble(getIntent().getStringExtra("longitude")));
		googleMap.addMarker(new MarkerOptions().position(latLng));
		// Same view as MapaTodos: zoom 15, tilt 30, north up
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 30f, 0)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow simply goes back to the previous screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
