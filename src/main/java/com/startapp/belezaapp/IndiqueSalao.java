package com.startapp.belezaapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.startapp.belezaapp.fragments.TabIndique;

/**
 * Recommending a salon that is not on the app: hosts TabIndique (search on the map, then send).
 */
public class IndiqueSalao extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indique_salao);
		Funcoes funcoes = new Funcoes(this, this);

		Toolbar toolbar = findViewById(R.id.tbIndiqueSalao);
		TextView txtTitulo = findViewById(R.id.txt_toolbar_title);
		txtTitulo.setText(getString(R.string.menuIndique));
		funcoes.CriaNavigationDrawer(this, toolbar);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_indique, new TabIndique())
					.commit();
		}
	}

	/** TabIndique asks for the location permission through this activity; once granted it looks for the location. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_indique);
		if (fragment instanceof TabIndique && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			((TabIndique) fragment).findLocation();
		}
	}
}
