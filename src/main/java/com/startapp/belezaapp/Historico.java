/*
 * Hosts a history screen that swaps two fragments in rl_fragment_container: HistoricoData first,
 * and HistoricoFragment when changeFragment(2, bundle) is called. fragAtual records which one is
 * shown, so the home button returns from the second fragment to the first, and from the first it
 * leaves the screen. The toolbar gets its navigation drawer from Funcoes.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.startapp.belezaapp.fragments.HistoricoData;
import com.startapp.belezaapp.fragments.HistoricoFragment;

public class Historico extends AppCompatActivity {

	private HistoricoData fragData;
	private HistoricoFragment fragRelatorio;
	/**
	 * Starts at 0, not 1. So before any changeFragment call, voltaFragment replaces the fragment
	 * with fragData instead of leaving the screen.
	 */
	private int fragAtual;

	public Toolbar toolbar;
		
		public Context contexto = this;
		public Activity activity = this;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_historico);

			Funcoes funcoes = new Funcoes(contexto,activity);

			// A local variable is used here; the public toolbar field is not set by this method.
			Toolbar toolbar = (Toolbar) findViewById(R.id.tbHistoricoTopo);
			TextView txtTituloMenu = (TextView) findViewById(R.id.txt_toolbar_title);
			txtTituloMenu.setText(contexto.getResources().getString(R.string.menuHistorico));

			funcoes.CriaNavigationDrawer(this,toolbar);
			fragRelatorio = new HistoricoFragment();

			// On a fresh instance fragData is always null here, so the first fragment is added on
			// every onCreate, tagged "mainFrag".
			if(fragData == null)
			{
				fragData = new HistoricoData();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.rl_fragment_container, fragData, "mainFrag");
				fragmentTransaction.commit();
			}


		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no action items appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId()){
			// The home button goes through voltaFragment instead of the default up navigation.
			case android.R.id.home:
				voltaFragment();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void voltaFragment(){
		if(fragAtual != 1)
		{
			changeFragment(1,null);
		}else{
			onBackPressed();
		}
	}
	/**
	 * Only 1 and 2 are handled, and any other value does nothing. The same fragment instances are
	 * reused each time, and the bundle becomes HistoricoFragment's arguments.
	 */
	public void changeFragment(int frag, Bundle bundle){
    	if(frag == 1){
    		fragAtual = 1;
    		FragmentManager fragmentManager = getSupportFragmentManager();
    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    		fragmentTransaction.replace(R.id.rl_fragment_container, fragData);
    		fragmentTransaction.commit();
    	}else if(frag == 2)
    	{
    		fragAtual = 2;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.rl_fragment_container, fragRelatorio);
			fragRelatorio.setArguments(bundle);
			fragmentTransaction.commit();
    	}

    }
}
