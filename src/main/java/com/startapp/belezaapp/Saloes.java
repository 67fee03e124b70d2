package com.startapp.belezaapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.startapp.belezaapp.adapters.TabsAdapter;

import es.dmoral.toasty.Toasty;

/**
 * The salon list (TabsAdapter's single tab, TabCredenciados), for people who are not logged in to
 * a salon. Extras, all optional: "origem" ("1" right after registering in NovoCadastro, "0" from
 * Estabelecimentos), "titulo" and "mensagem" (the server's text after registering).
 */
public class Saloes extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saloes);
		Funcoes funcoes = new Funcoes(this, this);

		Toolbar toolbar = findViewById(R.id.tbSaloes);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.menuSaloes);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Read by TabCredenciados and SaloesAdapter; a new registration is not logged in yet,
			// so ProcessoLogout has no session to close on the server.
			funcoes.GravaPreferencias("titleTips", extras.getString("titulo", ""));
			funcoes.GravaPreferencias("mensagemTips", extras.getString("mensagem", ""));
			funcoes.GravaPreferencias("isNewRegister", "1".equals(extras.getString("origem")) ? "1" : "0");
			if (!extras.getString("mensagem", "").equals("")) {
				Toasty.success(this, extras.getString("mensagem")).show();
			}
		}

		ViewPager viewPager = findViewById(R.id.vp_saloes);
		viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), this));
	}

	/**
	 * TabCredenciados asks for the location permission through this activity; it loads the salons
	 * when the answer reaches it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
