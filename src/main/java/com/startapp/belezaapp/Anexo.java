/*
 * Full-screen image viewer whose image URL and title both arrive as intent extras.
 */
package com.startapp.belezaapp;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one image (extra "url") on the whole screen, with the extra "nome" as the title.
 */
public class Anexo extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anexo);

		Toolbar toolbar = findViewById(R.id.tbAnexo);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title comes straight from the "nome" extra.
		setTitle(getIntent().getStringExtra("nome"));

		// A missing or empty URL is replaced by a fixed placeholder URI, so Uri.parse never
		// receives null.
		String url = getIntent().getStringExtra("url");
		((SimpleDraweeView) findViewById(R.id.imgAnexo)).setImageURI(Uri.parse(url == null || url.equals("") ? "http://about:blank" : url));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
