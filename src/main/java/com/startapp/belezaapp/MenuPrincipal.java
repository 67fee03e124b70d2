/*
 * Builds the logged user's main menu from a list of ListaMenu rows. When the activity is opened
 * with the "Menus" extra it builds the menu at once. Without the extra, ProcessoBuscaMenu loads
 * the rows for the prefs' "id" and stores them in the activity's own intent, and only then is
 * montaMenu called. Either way montaMenu also builds the navigation drawer. Each list position
 * maps to the screen class that Funcoes.telaDoMenu gives for the row's code.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged user's main menu: the entries of the "Menus" extra (buscaMenu's rows) that have a
 * screen in Funcoes.telaDoMenu, the same ones the navigation drawer lists. Started without the
 * extra (after a login in Estabelecimentos) it asks the server for them first.
 */
public class MenuPrincipal extends AppCompatActivity {

	private Context context = this;
	private Funcoes funcoes;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_principal);
		funcoes = new Funcoes(context, this);

		toolbar = findViewById(R.id.tbMenuPrincipal);
		setSupportActionBar(toolbar);
		// The title is the establishment name kept in the prefs under "empresa".
		setTitle(funcoes.RecuperaPreferencias("empresa"));
		((ListView) findViewById(R.id.lvMenuPrincipal)).setEmptyView(findViewById(R.id.txtMenuVazio));

		// The drawer is built inside montaMenu, so on this path it appears only after the download
		// finishes.
		if (getIntent().getSerializableExtra("Menus") != null) {
			montaMenu();
		} else {
			new ProcessoBuscaMenu().execute(funcoes.RecuperaPreferencias("id"));
		}
	}

	/** The drawer keeps the "Menus" extra for the screens it opens. */
	@SuppressWarnings("unchecked")
	private void montaMenu() {
		funcoes.CriaNavigationDrawer(this, toolbar);

		final ArrayList<Class<?>> telas = new ArrayList<>();
		ArrayList<String> nomes = new ArrayList<>();
		// The cast is unchecked; the extra must hold an ArrayList of ListaMenu, whether it came
		// from the caller or from ProcessoBuscaMenu.
		for (ListaMenu menu : (ArrayList<ListaMenu>) getIntent().getSerializableExtra("Menus")) {
			Class<?> tela = Funcoes.telaDoMenu(menu.getId());
			// Rows without a screen are skipped in both lists together, so telas and nomes keep
			// the same indexes. With rows A (no screen), B and C, the list shows B and C, and
			// position 0 opens B's screen.
			if (tela != null) {
				telas.add(tela);
				nomes.add(menu.getDescricao());
			}
		}

		ListView lvMenu = findViewById(R.id.lvMenuPrincipal);
		lvMenu.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, nomes));
		lvMenu.setOnItemClickListener((parent, view, position, id) ->
				startActivity(new Intent(context, telas.get(position))));
	}

	public class ProcessoBuscaMenu extends AsyncTask<String, String, ArrayList<ListaMenu>> {

		@Override
		protected ArrayList<ListaMenu> doInBackground(String... args) {
			ArrayList<ListaMenu> configMenu = new ArrayList<>();
			// The user id is appended to the URL unencoded.
			JSONObject json = new JSONParser().getJSONFromUrl(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaMenu&id=" + args[0]);
			try {
				// A null reply gives an empty list, so the menu shows the txtMenuVazio empty view
				// instead of failing.
				if (json != null) {
					JSONArray menuJson = json.getJSONArray("menu");
					for (int i = 0; i < menuJson.length(); i++) {
						JSONObject c = menuJson.getJSONObject(i);
						ListaMenu menu = new ListaMenu();
						menu.setId(c.getString("Men_Codigo"));
						menu.setDescricao(c.getString("Men_Descricao"));
						configMenu.add(menu);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return configMenu;
		}

		@Override
		protected void onPostExecute(ArrayList<ListaMenu> configMenu) {
			// The list is stored in this activity's intent so that montaMenu, and the drawer built
			// from it, read it the same way as on the direct path.
			getIntent().putExtra("Menus", configMenu);
			montaMenu();
		}
	}
}
