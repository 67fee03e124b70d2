/*
 * Builds the five carousel pages by inflating one layout five times and filling each copy with its
 * own image and text. Back from this screen opens the home launcher instead of the previous
 * activity. The permission result for fine location is saved in the "perm_location" preference:
 * "0" when granted, "1" when denied, and "2" when denied with no rationale to show. Both
 * permission requests use the same code, so one handler covers the start-up request and the
 * request from the salon button.
 */
package com.startapp.belezaapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.startapp.belezaapp.adapters.MyPagerAdapter;

import customfonts.MyButton2;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Intro carousel of five pages. It requests location and storage permissions on start. One button
 * leads to Login; the other leads to Saloes, but only when location is granted and the network
 * provider is on.
 */
public class Intro extends AppCompatActivity {

	private static final int REQUEST_PERMITION_CODE = 11;
	private Funcoes funcoes;
	public Context contexto = this;
	public AppCompatActivity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		funcoes = new Funcoes(contexto,this);

		initViewPager();
	}

	@Override
	public void onBackPressed() {
		// Starts the home launcher and does not finish this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void MudaTelaVerSaloes()
	{
		Intent cadastro = new Intent();
		cadastro.setClass(this, Saloes.class);
		startActivity(cadastro);
	}


	public void initViewPager(){
		ViewPager vp = (ViewPager) findViewById(R.id.main_scrolllayout);
		final MyButton2 btnJaSouCliente = (MyButton2) findViewById(R.id.btnIntroLogin);
		final MyButton2 btnVerSaloes = (MyButton2) findViewById(R.id.btnIntroSaloes);

		ArrayList<View> viewContainter = new ArrayList<>();

		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each page needs its own inflated view, since one View can be added to only one parent.
		View view = li.inflate(R.layout.transparent_layer_image, null);
		initFramePagerView(view, R.drawable.intro01, contexto.getResources().getString(R.string.txt_intro_01));

		View view2 = li.inflate(R.layout.transparent_layer_image, null);
		initFramePagerView(view2, R.drawable.intro02, contexto.getResources().getString(R.string.txt_intro_02));

		View view3 = li.inflate(R.layout.transparent_layer_image, null);
		initFramePagerView(view3, R.drawable.intro03, contexto.getResources().getString(R.string.txt_intro_03));

		View view4 = li.inflate(R.layout.transparent_layer_image, null);
		initFramePagerView(view4, R.drawable.intro04, contexto.getResources().getString(R.string.txt_intro_04));

		View view5 = li.inflate(R.layout.transparent_layer_image, null);
		initFramePagerView(view5, R.drawable.intro05, contexto.getResources().getString(R.string.txt_intro_05));


		viewContainter.add(view);
		viewContainter.add(view2);
		viewContainter.add(view3);
		viewContainter.add(view4);
		viewContainter.add(view5);

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(viewContainter);
		vp.setAdapter(mPagerAdapter);

		CircleIndicator mIndicator = (CircleIndicator) findViewById(R.id.cpi);
		mIndicator.setViewPager(vp);

		// Only missing permissions are requested. For example, if location is already granted, the
		// request holds just the two storage permissions, and if all three are granted, no dialog
		// appears.
		List<String> permissoes = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			permissoes.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissoes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissoes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if(permissoes.size() > 0) {
			String[] listPermissoes = permissoes.toArray(new String[0]);
			ActivityCompat.requestPermissions(activity,
					listPermissoes,
					REQUEST_PERMITION_CODE);
		}

		btnJaSouCliente.setOnClickListener(v -> {
			Intent cadastro = new Intent();
			cadastro.setClass(this, Login.class);
			startActivity(cadastro);
		});

		btnVerSaloes.setOnClickListener(v -> {
			// Both branches make the same request. After a grant the handler only records the
			// preference and does not open Saloes, so the user taps again.
			if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
					ActivityCompat.requestPermissions(activity,
						new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
						REQUEST_PERMITION_CODE);
				}else
				{
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							REQUEST_PERMITION_CODE);
				}
			}
			else
			{
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Only the network provider is checked, not GPS.
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					MudaTelaVerSaloes();
				}else
				{
					funcoes.showSettingsAlert();
				}
			}
		});
	}

	/**
	 * Expects a view from transparent_layer_image, which has the image and text ids.
	 */
	public void initFramePagerView(View view, int resource, String texto){
		ImageView imgBannerPager = (ImageView) view.findViewById(R.id.image);
		TextView txtBannerPager = (TextView) view.findViewById(R.id.text);
		imgBannerPager.setImageResource(resource);
		txtBannerPager.setText(texto);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMITION_CODE) {
			// One result can cover up to three permissions, so each entry is checked by name. Only
			// fine location is recorded, and the storage results are ignored.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						// After a denial, a false rationale means the user chose not to be asked
						// again, which is stored as "2".
						if (!shouldShowRequestPermissionRationale(permission)) {
							//never ask again
							Log.e("location", "never ask");
							//Permissão Negada, setamos pra nunca pedirmos de novo
							funcoes.GravaPreferencias("perm_location", "2");

						} else {
							Log.e("location", "negou");
							//Seta nas preferências que o usuário já negou uma vez
							funcoes.GravaPreferencias("perm_location", "1");

						}
					} else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						//Permissão Aceita, gravamos nas preferências
						funcoes.GravaPreferencias("perm_location", "0");
						Log.e("location", "permitiu");
					}
				}
			}
		}
	}

}
