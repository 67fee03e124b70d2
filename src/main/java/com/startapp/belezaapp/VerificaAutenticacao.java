/*
 * Splash screen that decides where the app opens. A timer ticks on a background thread, and each
 * tick is posted through a Handler to the main thread. There, when a network is up, the id stored
 * in private preferences is passed to a background task. That task asks the service for the person
 * code tied to the id, then for the menus of that id. It writes usuCodigo and configMenu, which
 * MudaTela reads when it sends the user to MenuPrincipal with the menus or to Intro.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificaAutenticacao extends Activity {
	
	  private AlertDialog alerta;
	  /**
	   * Points to this activity; it is passed to Toasty and to the task's constructor.
	   */
	  public Context contexto = this;
	  private SharedPreferences sharedPreferences;
	  private final String PREFS_PRIVATE = "PREFS_PRIVATE";
	  /**
	   * Written by the background task; while it stays empty, the task reports the user as not
	   * authenticated.
	   */
	  private String usuCodigo = "";
	  /**
	   * Filled in doInBackground and sent by MudaTela as the "Menus" extra, which Java serialises
	   * along with its ListaMenu elements.
	   */
	  private ArrayList<ListaMenu> configMenu = new ArrayList<ListaMenu>();
	  Timer timer;
	  private ProcessoVerificaAutenticacao tarefa;

	  public void onCreate(Bundle savedInstanceState) 
	  {	    
	    super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.splashscreen);

	    timer = new Timer();
	    
	    // Created in onCreate, so it posts to the main thread; Toasty and AsyncTask.execute are
	    // called only from there, never from the Timer thread.
	    final Handler mHandler = new Handler();
	    final Runnable mUpdateResults = new Runnable() {
	         public void run() {	        	 
	        	 if (verificaConexao()) {
					 String id = RecuperaPreferencias();
					 // A running task is left alone, so a slow request is never doubled by the
					 // next tick.
					 if (tarefa == null || tarefa.getStatus() == AsyncTask.Status.FINISHED) {
						 tarefa = new ProcessoVerificaAutenticacao(contexto);
						 tarefa.execute(id);
					 }
	        	 } else {
		        	 Toasty.error(contexto, "Verifique sua conexão com a internet.").show();
	        	 }
	         }
	    };
	    
	    int delay = 1000; // delay for 1 sec.
	    int period = 1000 * 5; // repeat every 5 sec.
	    // First tick after 1 s, then every 5 s. A tick starts a request only when none is pending,
	    // until MudaTela (or onDestroy) cancels the timer.
	    timer.scheduleAtFixedRate(new TimerTask() {
	         public void run() {
	              mHandler.post(mUpdateResults);
	         }
	    }, delay, period);
	    
	  }
	  
	  /** Leaving the splash stops the ticks and the pending request, so neither starts a screen later. */
	  @Override
	  protected void onDestroy() {
		  timer.cancel();
		  if (tarefa != null) tarefa.cancel(false);
		  super.onDestroy();
	  }

	  public String RecuperaPreferencias() {
		  	String id;
		  	// A missing "id" comes back as "", which the task answers with false without any
		  	// request.
		  	sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
		  	id = sharedPreferences.getString("id", "");
		  	sharedPreferences = null;
		  	return(id);
		}
	  
	  /**
	   * Writes under the same key that RecuperaPreferencias reads; commit writes synchronously
	   * before returning.
	   */
	  public void GravaPreferencias(String id) {
		  	sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString("id", id);
		    editor.commit();
		}
	  
	  public void MudaTela(Boolean autenticado) {
		  // Cancelling first keeps further ticks from starting a second task while the next screen
		  // opens.
		  timer.cancel();
		  if (autenticado) {
				Intent intent = new Intent();
				intent.setClass(VerificaAutenticacao.this, MenuPrincipal.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Menus", this.configMenu);
				startActivity(intent);
				finish();
		  } else {
			  	Intent intent = new Intent();
				intent.setClass(VerificaAutenticacao.this, Intro.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
		  }
	  }

	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Each of the three checks re-queries getActiveNetworkInfo; the result is true only when
		// info exists and is both available and connected.
		if(conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()){
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * The input is the stored id and the result says whether the id maps to a person; it runs in
	 * the outer instance, so it writes the activity's fields directly.
	 */
	public class ProcessoVerificaAutenticacao extends AsyncTask<String, String, Boolean> {

		private Context context;

		public ProcessoVerificaAutenticacao(Context context){
			this.context = context;
		}


		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... args) {
			Boolean resultado = false;
			String idKey = args[0];

			// Busca código da Pessoa cadastrado na tabela Autenticacao de acordo com o id gravado nas preferencias
			if (idKey.equals("")) {
				return resultado;
			} else {
				// First request: each element of the "autenticacao" array overwrites usuCodigo, so
				// the last element's Usu_Codigo is the one kept.
				String rec_pessoa = Utils.HOST_URL_SSL + "/Service.php?metodo=autenticacaoID&IDKey=" + idKey;
				JSONParser jParser = new JSONParser();
				JSONObject json = jParser.getJSONFromUrl(rec_pessoa);
				try {
					// A null reply or a JSON error leaves usuCodigo as it was, which leads to the
					// false result below.
					if (json != null) {
						JSONArray autenticacao = json.getJSONArray("autenticacao");
						for (int i = 0; i < autenticacao.length(); i++) {
							JSONObject c = autenticacao.getJSONObject(i);
							usuCodigo = c.getString("Usu_Codigo");

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (usuCodigo.equals("")) {
				return resultado;
			}

			// Verifica menu disponivel para o usuario logado
			String menus = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaMenu&id=" + idKey;
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(menus);
			try {
				if (json != null) {
					JSONArray menuJson = json.getJSONArray("menu");
					for (int i = 0; i < menuJson.length(); i++) {
						JSONObject c = menuJson.getJSONObject(i);
						String codigo = c.getString("Men_Codigo");
						String descricao = c.getString("Men_Descricao");

						ListaMenu menu = new ListaMenu();
						menu.setId(codigo);
						menu.setDescricao(descricao);
						configMenu.add(menu);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// True once a person code exists, even if the menu request failed or returned no
			// entries.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean autenticado) {
			// Runs on the main thread, so MudaTela can start activities.
			MudaTela(autenticado);
            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
		}

		protected void onProgressUpdate(String... args) {

		}
	}	  
	  
	 
}
