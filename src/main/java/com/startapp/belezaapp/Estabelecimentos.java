/*
 * Shows the establishments passed in by the launching Intent and, when one is tapped, logs in to
 * it in a background task, by Facebook or by e-mail depending on the "tipologin" extra. onCreate
 * fills the fields with the lists, the location and the credentials, and then createListView
 * builds the adapter. onClickListener starts ProcessoLoginFacebook or ProcessoLoginEmail with the
 * tapped code and the stored "ip" preference. Each task queries the server, stores the returned
 * session through funcoes.GravaPreferencias and this class's GravaPreferencias, then publishes
 * erro and resultado, so onProgressUpdate either opens MenuPrincipal or shows an error toast. The
 * tasks read latitude, longitude and the three lists from this activity, so onCreate must have set
 * them before any tap.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.EstabelecimentosAdapter;
import com.startapp.belezaapp.domain.EstabelecimentosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.startapp.belezaapp.processos.ProcessoAlteraFotoCliente;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the adapter as the row click listener, so taps come back to
 * onClickListener.
 */
public class Estabelecimentos extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

	/**
	 * Both point at this activity; field initializers run after the superclass constructor, so the
	 * reference is usable when Funcoes and the adapter receive it.
	 */
	private Context 			context 	= this;
	private Activity 			activity	= this;
	private Funcoes 			funcoes;
	private RecyclerView 		rv_estab;
	private EstabelecimentosAdapter 	estabAdapter;
	private SimpleDraweeView imgLogo;
	private ProgressLinearLayout	progressActivity;
	private Drawable errorDrawable, emptyDrawable;
	/**
	 * The three lists run in parallel: index i of each describes the same establishment. onCreate
	 * replaces them with the Intent's lists.
	 */
	private ArrayList<String> 	nomeEstabList 	= new ArrayList<>();
	private ArrayList<String> 	logoEstabList 	= new ArrayList<>();
	private ArrayList<String> 	codigoEstabList 	= new ArrayList<>();
	private ArrayList<EstabelecimentosLV>  itens;
	/**
	 * These default to empty and are concatenated into the login query strings as they are,
	 * without encoding.
	 */
	private String latitude = "";
	private String longitude = "";
	private String facebookid = "";
	private String tipologin = "";
	private String email = "";
	private String senha = "";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estabelecimentos);
		funcoes = new Funcoes(context);

		Toolbar toolbar = findViewById(R.id.tbEstabelecimentos);
		((TextView) findViewById(R.id.tvSubheader)).setText(context.getString(R.string.selecione_barbearia));
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);


		rv_estab = findViewById(R.id.rv_estab);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rv_estab.setLayoutManager(layoutManager);

		progressActivity = findViewById(R.id.progressActivity);

		emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_globe)
				.colorRes(R.color.primary_color);
		errorDrawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_wifi_lock)
				.colorRes(R.color.primary_color);

		// With no extras, the lists stay empty and createListView shows the empty state instead of
		// rows.
		Bundle extras 	= getIntent().getExtras();
		if(extras != null){
			nomeEstabList = extras.getStringArrayList("nomeList");
			logoEstabList = extras.getStringArrayList("logoList");
			codigoEstabList = extras.getStringArrayList("codigoList");
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
			tipologin = extras.getString("tipologin");
			// "0" means e-mail login, which reads the user and password from the extras.
			// onClickListener only sends the Facebook path when the value is "1"; any other value
			// logs in by e-mail there.
			if(tipologin.equals("0")){
				email = extras.getString("usuario");
				senha = extras.getString("senha");
			} else {
				facebookid = funcoes.RecuperaPreferencias("facebookid");
			}
		}

		// Arguments go in the order codes, names, logos, which matches the createListView
		// signature.
		createListView(codigoEstabList, nomeEstabList, logoEstabList);
	}


	/**
	 * Builds one EstabelecimentosLV per index of estabCodigos, taking the same index from the
	 * names and logos lists. For example, codes [7, 9], names [A, B] and logos [x, y] give the
	 * rows (7, A, x) and (9, B, y). With no codes, no adapter is set, so no row click can reach
	 * onClickListener and only the empty view shows.
	 */
	private void createListView(ArrayList<String> estabCodigos, ArrayList<String> estabNomes, ArrayList<String> estabLogos) {
		itens = new ArrayList<>();
		if(estabCodigos.size() > 0) {
			for(int i = 0; i < estabCodigos.size(); i++){
				EstabelecimentosLV estabelecimentosLV = new EstabelecimentosLV(estabCodigos.get(i), estabNomes.get(i), estabLogos.get(i));
				itens.add(estabelecimentosLV);
			}
			estabAdapter = new EstabelecimentosAdapter(activity, context, itens);
			estabAdapter.setRecyclerViewOnClickListenerHack(this);
			rv_estab.setAdapter(estabAdapter);
		} else {
			progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_solicitacao), "");
		}
	}


	/**
	 * The position is resolved through the adapter's own list, so the code sent is that of the row
	 * on screen. Both tasks also receive the "ip" value read from preferences at tap time.
	 */
	public void onClickListener(View view, int position) {
		EstabelecimentosAdapter adapter = ((EstabelecimentosAdapter) rv_estab.getAdapter());
		EstabelecimentosLV estabelecimento 	= adapter.getItem(position);
		if(tipologin.equals("1")){
			new ProcessoLoginFacebook(context).execute(funcoes.RecuperaPreferencias("facebookid"), estabelecimento.getCodigo(), funcoes.RecuperaPreferencias("ip"));
		} else {
			new ProcessoLoginEmail(context).execute(email, senha, estabelecimento.getCodigo(), funcoes.RecuperaPreferencias("ip"));
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_estabelecimentos, menu);
		// Hides only the first item of the inflated menu; any other items stay visible.
		menu.getItem(0).setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow goes through onBackPressed, so up and back behave alike.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.item_solicitar_cadastro:
				MudaTelaNovoEstabelecimento();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this screen by itself; it only calls
		// funcoes.mostraDialogo.
		funcoes.mostraDialogo();
	}


	/**
	 * Called from onProgressUpdate after a login with erro "0". CLEAR_TOP together with finish()
	 * removes this screen from the back stack.
	 */
	public void MudaTela() {
		Intent intent = new Intent();
		intent.setClass(this, MenuPrincipal.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	/**
	 * Does not finish this activity, so returning from Saloes lands back on the list.
	 */
	public void MudaTelaNovoEstabelecimento() {
		Intent intent 		= new Intent();
		intent.setClass(context, Saloes.class);
		intent.putExtra("origem", "0"); // Tela de onde veio a requisicao da tela Saloes
		intent.putExtra("titulo", "");
		intent.putExtra("mensagem", "");
		context.startActivity(intent);
	}



	/**
	 * Takes the arguments in the order Facebook id, establishment code, IP. As an inner class it
	 * uses the activity's funcoes, latitude, longitude and lists, and calls its GravaPreferencias
	 * and MudaTela.
	 */
	public class ProcessoLoginFacebook extends AsyncTask<String, String, Boolean> {

		private Context context;
		private MaterialDialog progress;

		ProcessoLoginFacebook(Context context) {
			this.context = context;
		}

		/**
		 * Runs on the UI thread before doInBackground. It keeps the dialog in a field so
		 * onPostExecute can cancel it.
		 */
		protected void onPreExecute() {
			progress = UtilKt.showAlertLoading(context,
					getString(R.string.txt_aguarde),
					getString(R.string.txt_realizando_login),
					null,
					null,
					false,
					null,
					null
			);
			progress.show();
		}

		/**
		 * mErro starts as "1" and mDescricao as null. If the response's "result" array is empty,
		 * the loop never runs and the task reports "1" with a null description.
		 */
		protected Boolean doInBackground(final String... args) {
			String 	mFacebookId = args[0], mCodigoEmpresa = args[1], mWifiIP = args[2], mDescricao = null, mErro = "1";
			String 	latestVersionName = "";

			// If the package lookup fails, versaoappbeleza is sent empty.
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				latestVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// The query is built by concatenation. Only spaces get special handling: in
			// manufacturer and model they become %20, so "Foo Bar" is sent as Foo%20Bar, and the
			// IP is trimmed with all its spaces removed.
			String urlFacebook = Utils.HOST_URL_SSL + "/Service.php?metodo=loginFacebookEmpresa_v2&facebookid=" + mFacebookId + "&so=Android" +
					"&pescodigoempresa=" + mCodigoEmpresa +
					"&soversao=" + Build.VERSION.SDK_INT +
					"&marca=" + Build.MANUFACTURER.replace(" ", "%20") +
					"&modelo=" + Build.MODEL.replace(" ", "%20") +
					"&devicetoken=" + funcoes.RecuperaPreferencias("tokenGCM") +
					"&versaoappbeleza=" + latestVersionName +
					"&conectado=1" +
					"&latitude=" + latitude +
					"&longitude=" + longitude +
					"&ip=" + mWifiIP.trim().replace(" ", "") +
					"&sistema=1" +
					"&subsistema=1" +
					"&sistemaacesso=1";
			Log.e("URL Login FB EM", urlFacebook);

			JSONParser jParser = new JSONParser();
			// A null result means no usable response, and the task reports falha_conexao with
			// mErro still "1".
			JSONObject json = jParser.getJSONFromUrl(urlFacebook);
			if(json != null){
				try {
					JSONArray JARequest = json.getJSONArray("result");
					// Every row overwrites mErro, mDescricao and the stored preferences, so the
					// last row wins. Rows with erro "1" and then "0" report success.
					for (int i = 0; i < JARequest.length(); i++) {
						JSONObject explrObject = JARequest.getJSONObject(i);
						mErro 			= explrObject.getString("erro");
						mDescricao 		= explrObject.getString("resultado");

						String mId 				= explrObject.getString("id");
						String mUsuCodigo 		= explrObject.getString("usuCodigo");
						String mPesCodigo 		= explrObject.getString("pesCodigo");
						String mPesCodigoEmpresa= explrObject.getString("pesCodigoEmpresa");
						String mUsuNome 		= explrObject.getString("usuNome");
						String mImagem 			= explrObject.getString("imagem");
						String mImagemCliente 	= explrObject.getString("usuImagem");
						String mEmpresa 		= explrObject.getString("empresa");
						String mTipoPerfil 		= explrObject.getString("tprCodigo");
						String mGestor 			= explrObject.getString("gestor");
						String mWizard 			= explrObject.getString("usuWizard");
						String mCardId			= "";
						String mCodigoRecebedor	= "";
						// getString throws JSONException when a key is absent. That skips the rest
						// of the row and the later rows, and lands in the catch below.
						String tmpCardId = explrObject.getString("cardId");
						if (!tmpCardId.isEmpty()) {
							mCardId 	= explrObject.getString("cardId");
						}
						String tmpCodigoRecebedor = explrObject.getString("codigoRecebedor");
						if (!tmpCodigoRecebedor.isEmpty()) {
							mCodigoRecebedor 	= explrObject.getString("codigoRecebedor");
						}
						String mTaxaRecebedor		= "";
						String tmpTaxaRecebedor = explrObject.getString("taxaRecebedor");
						if (!tmpTaxaRecebedor.isEmpty()) {
							mTaxaRecebedor 	= explrObject.getString("taxaRecebedor");
						}

						// For Facebook logins, the user id is the Facebook id passed to execute.
						final String mUsuarioId 	= mFacebookId;
						String mUsuarioSenha 		= "";
						String mUsuarioForneceu;

						Bundle parameters = new Bundle();
						parameters.putString("width", "500");
						parameters.putString("height", "500");
						parameters.putString("redirect", "false");

						try {
							// With a current access token, mUsuarioForneceu becomes the token's
							// user id; otherwise it is the id passed in. Any exception here also
							// falls back to the id passed in, so one of the two is always set.
							if(AccessToken.getCurrentAccessToken() != null) {
                                Log.e("mImagemCliente", mImagemCliente + "");
                                // The Graph picture request only goes out when usuImagem does not
                                // contain the fixed host string checked here. It runs
                                // asynchronously and does not delay this loop.
                                if(!mImagemCliente.contains("appbeleza.com.br")) {
                                    new GraphRequest(AccessToken.getCurrentAccessToken(),
                                            "/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture",
                                            parameters,
                                            HttpMethod.GET,
                                            response -> {
                                                Log.e("picture estab", response.toString());
                                                if (response != null) {
                                                    try {
                                                        if (response.getJSONObject().getJSONObject("data").getString("url") != null) {
                                                            // The photo address is rebuilt from the token's user
                                                            // id with a fixed 500x500 size, rather than taken
                                                            // from the "url" the response returned.
                                                            String urlFoto = "https://graph.facebook.com/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?width=500&height=500";
                                                            // Encoding & as %26 keeps width and height inside
                                                            // one value, so they are not split off as separate
                                                            // parameters if the value is placed into a query
                                                            // string.
                                                            new ProcessoAlteraFotoCliente(context).execute(urlFoto.replace("&", "%26"), mId, mPesCodigo);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    } catch (NullPointerException e) {
                                                        e.printStackTrace();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).executeAsync();
                                }
								mUsuarioForneceu = AccessToken.getCurrentAccessToken().getUserId();
							} else {
								mUsuarioForneceu = mUsuarioId;
							}
						} catch (Exception e) {
							mUsuarioForneceu = mUsuarioId;
							e.printStackTrace();
						}

						// On erro "0", fetches the person parameters for mId. If the body has a
						// "result" array, only that array's text is stored; otherwise the whole
						// body is stored. A body that is not a JSON object throws and reaches the
						// outer catch, which turns the success into falha_consulta.
						if(mErro.equals("0")) {
							String basePesonalizacao = Utils.API_APP + "BuscaParametroPessoav2";
							String baseApiKey = basePesonalizacao + "?api_key=" + Utils.API_KEY;
							String baseBarbeariaId = baseApiKey + "&id=" + mId;
							String baseParametros = baseBarbeariaId + "&tipo=1";
							String responseJsonParametro = funcoes.restGet(baseParametros);
							JSONObject responseJsonObjectParametro = new JSONObject(responseJsonParametro);
							try {
								JSONArray mJsonArrayParametro = responseJsonObjectParametro.getJSONArray("result");
								Log.e("urlParametroJSON", mJsonArrayParametro.toString());
								responseJsonParametro = mJsonArrayParametro.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							funcoes.GravaPreferencias("parametros", responseJsonParametro);
						}

						// These pca values are written whatever erro says, before the session
						// fields.
						funcoes.GravaPreferencias("pcacodigo", explrObject.getString("pcacodigo"));
						funcoes.GravaPreferencias("pcanome", explrObject.getString("pcanome"));
						funcoes.GravaPreferencias("pcacelular", explrObject.getString("pcacelular"));
						funcoes.GravaPreferencias("pcaemail", explrObject.getString("pcaemail"));
						funcoes.GravaPreferencias("pcaimagem", explrObject.getString("pcaimagem"));


						// For Facebook, the empty mUsuarioSenha is stored both as user and as
						// password, the origin is "1", and the provider id fills both Facebook
						// keys.
						GravaPreferencias(
								mUsuarioSenha,
								mId,
								mImagem,
								mPesCodigo,
								mPesCodigoEmpresa,
								mUsuNome,
								mImagemCliente,
								mEmpresa,
								mUsuCodigo,
								mUsuarioSenha,
								mTipoPerfil,
								mGestor,
								mWizard,
								"1",
								mUsuarioForneceu,
								mUsuarioForneceu,
								mCardId,
								mCodigoRecebedor,
								mTaxaRecebedor
						);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// a row that breaks off after erro "0" saved no session: it is no success
					if (mErro.equals("0")) {
						mErro = "1";
						mDescricao = getString(R.string.falha_consulta);
					}
				}
			} else {
				mDescricao = getString(R.string.falha_conexao);
			}

			// Only a success with at least one establishment stores the lists. They are stored in
			// ArrayList.toString form, so codes 7 and 9 become "[7, 9]".
			if(mErro.equals("0") && codigoEstabList.size() > 0){
				funcoes.GravaPreferencias("codigoSalaoSet", codigoEstabList.toString());
				funcoes.GravaPreferencias("nomeSalaoSet", nomeEstabList.toString());
				funcoes.GravaPreferencias("imagemSalaoSet", logoEstabList.toString());
			}
			// doInBackground always returns true, so the outcome reaches the UI only through these
			// progress values.
			publishProgress(mErro, mDescricao);
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// finalize() is declared to throw Throwable, which is why the catch is this wide.
			try {
				progress.cancel();
				finalize();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}

		/**
		 * This parameter hides the dialog field; here it is the array [erro, resultado]. Any erro
		 * other than "0" or "1" leaves only the closed dialog, with no navigation and no toast.
		 */
		protected void onProgressUpdate(String... progress) {
			if(progress[0].equals("0")){
				MudaTela();
			}else if (progress[0].equals("1")) {
				Toasty.error(context, progress[1]).show();
			}
		}
	}


	/**
	 * Takes the arguments in the order e-mail, password, establishment code, IP, and otherwise
	 * follows the same flow as ProcessoLoginFacebook without the Graph picture step.
	 */
	public class ProcessoLoginEmail extends AsyncTask<String, String, Boolean> {

		private Context context;
		private MaterialDialog progress;

		public ProcessoLoginEmail(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			progress = UtilKt.showAlertLoading(context,
					getString(R.string.txt_aguarde),
					getString(R.string.txt_realizando_login),
					null,
					null,
					false,
					null,
					null
			);
			progress.show();
		}


		@Override
		protected Boolean doInBackground(String... args) {
			// As in the Facebook task, an empty "result" array reports "1" with a null
			// description.
			String mUsuario = args[0], mSenha = args[1], mCodigoEmpresa = args[2], mWifiIP = args[3], mDescricao = null, mErro = "1";

			String latestVersionName = "";
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				latestVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String urlApp = Utils.HOST_URL_SSL + "/Service.php?metodo=loginEmailEmpresa_v2&email=" + Uri.encode(mUsuario) +
					"&so=Android" +
					"&pescodigoempresa=" + mCodigoEmpresa +
					"&soversao=" + Build.VERSION.SDK_INT +
					"&marca=" + Build.MANUFACTURER.replace(" ", "%20") +
					"&modelo=" + Build.MODEL.replace(" ", "%20") +
					"&devicetoken=" + funcoes.RecuperaPreferencias("tokenGCM") +
					"&versaoappbeleza=" + latestVersionName +
					"&conectado=1" +
					"&latitude=" + latitude +
					"&longitude=" + longitude +
					"&ip=" + mWifiIP.trim().replace(" ", "") +
					"&sistema=1" +
					"&subsistema=1" +
					"&sistemaacesso=1";

			JSONParser jParser = new JSONParser();
			// the password's hash goes in the POST body, out of the URL
			JSONObject json = jParser.getJSONFromUrl(urlApp, "senha=" + funcoes.MD5(mSenha));

			if(json != null){
				try {
					JSONArray JARequest = json.getJSONArray("result");
					for (int i = 0; i < JARequest.length(); i++) {
						JSONObject explrObject = JARequest.getJSONObject(i);
						mErro = explrObject.getString("erro");
						mDescricao = explrObject.getString("resultado");

						String mId = explrObject.getString("id");
						String mUsuCodigo = explrObject.getString("usuCodigo");
						String mPesCodigo = explrObject.getString("pesCodigo");
						String mPesCodigoEmpresa = explrObject.getString("pesCodigoEmpresa");
						String mUsuNome = explrObject.getString("usuNome");
						String mImagem = explrObject.getString("imagem");
						String mImagemCliente = explrObject.getString("usuImagem");
						String mEmpresa = explrObject.getString("empresa");
						String mTipoPerfil = explrObject.getString("tprCodigo");
						String mGestor = explrObject.getString("gestor");
						String mWizard = explrObject.getString("usuWizard");
						String mCardId 	= "";
						String tmpCardId = explrObject.getString("cardId");
						if (!tmpCardId.isEmpty()) {
							mCardId 	= explrObject.getString("cardId");
						}
						String mCodigoRecebedor	= "";
						String tmpCodigoRecebedor = explrObject.getString("codigoRecebedor");
						if (!tmpCodigoRecebedor.isEmpty()) {
							mCodigoRecebedor 	= explrObject.getString("codigoRecebedor");
						}
						String mTaxaRecebedor	= "";
						String tmpTaxaRecebedor = explrObject.getString("taxaRecebedor");
						if (!tmpTaxaRecebedor.isEmpty()) {
							mTaxaRecebedor 	= explrObject.getString("taxaRecebedor");
						}

						// This is the same parameters fetch as in the Facebook task. A body that
						// is not a JSON object throws and is turned into falha_consulta by the
						// catch below.
						if(mErro.equals("0")) {
							String basePesonalizacao = Utils.API_APP + "BuscaParametroPessoav2";
							String baseApiKey = basePesonalizacao + "?api_key=" + Utils.API_KEY;
							String baseBarbeariaId = baseApiKey + "&id=" + mId;
							String baseParametros = baseBarbeariaId + "&tipo=1";
							String responseJsonParametro = funcoes.restGet(baseParametros);
							JSONObject responseJsonObjectParametro = new JSONObject(responseJsonParametro);
							try {
								JSONArray mJsonArrayParametro = responseJsonObjectParametro.getJSONArray("result");
								Log.e("urlParametroJSON", mJsonArrayParametro.toString());
								responseJsonParametro = mJsonArrayParametro.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							funcoes.GravaPreferencias("parametros", responseJsonParametro);
						}

						// As in the Facebook task, these are stored whatever erro says.
						funcoes.GravaPreferencias("pcacodigo", explrObject.getString("pcacodigo"));
						funcoes.GravaPreferencias("pcanome", explrObject.getString("pcanome"));
						funcoes.GravaPreferencias("pcacelular", explrObject.getString("pcacelular"));
						funcoes.GravaPreferencias("pcaemail", explrObject.getString("pcaemail"));
						funcoes.GravaPreferencias("pcaimagem", explrObject.getString("pcaimagem"));


						// Passing empty Facebook ids overwrites any values an earlier Facebook
						// login left under those keys.
						GravaPreferencias(
								mUsuario,
								mId,
								mImagem,
								mPesCodigo,
								mPesCodigoEmpresa,
								mUsuNome,
								mImagemCliente,
								mEmpresa,
								mUsuCodigo,
								funcoes.MD5(mSenha), // the password's hash, never the password
								mTipoPerfil,
								mGestor,
								mWizard,
								"0", // e-mail login (tipologin "0")
								"", // ID na API do Facebook
								"", // ID na API do Facebook
								mCardId,
								mCodigoRecebedor,
								mTaxaRecebedor
						);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// a row that breaks off after erro "0" saved no session: it is no success
					if (mErro.equals("0")) {
						mErro = "1";
						mDescricao = getString(R.string.falha_consulta);
					}
				}
			} else {
				mDescricao = getString(R.string.falha_conexao);
			}

			// As in the Facebook task, the lists are stored only on success with at least one
			// establishment.
			if(mErro.equals("0") && codigoEstabList.size() > 0){
				funcoes.GravaPreferencias("codigoSalaoSet", codigoEstabList.toString());
				funcoes.GravaPreferencias("nomeSalaoSet", nomeEstabList.toString());
				funcoes.GravaPreferencias("imagemSalaoSet", logoEstabList.toString());
			}
			publishProgress(mErro, mDescricao);
			return true;
		}


		@Override
		protected void onPostExecute(final Boolean result) {
			try {
				progress.cancel();
				finalize();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}


		protected void onProgressUpdate(String... progress) {
			// "0" opens MenuPrincipal and "1" shows the server's description. Any other value only
			// closes the dialog.
			if(progress[0].equals("0")){
				MudaTela();
			}else if (progress[0].equals("1")) {
				Toasty.error(context, progress[1]).show();
			}
		}

	}



	/**
	 * Writes the login session into the "PREFS_PRIVATE" preferences file. The parameter names and
	 * keys differ in places: paramOrigemLogin goes under "isFacebook", paramFacebookToken under
	 * "facebookid" and paramCodigo under "usucodigo".
	 */
	public void GravaPreferencias(
			String paramUsuario,
			String paramId,
			String paramImagem,
			String paramPesCodigo,
			String paramPesCodigoEmpresa,
			String paramUsuNome,
			String paramImagemCliente,
			String paramEmpresa,
			String paramCodigo,
			String paramUsuarioSenha,
			String paramTipoPerfil,
			String paramGestor,
			String paramWizard,
			String paramOrigemLogin,
			String paramFacebookToken,
			String paramUsuarioFacebookId,
			String paramCardId,
			String paramCodigoRecebedor,
			String paramTaxaRecebedor
	) {
		SharedPreferences.Editor editorPreferences = getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit();
		// Null or empty image values are replaced with a fixed placeholder string, so readers of
		// "imagem" and "imagemCliente" never get an empty value.
		if (paramImagem == null || paramImagem.equals("")){
			paramImagem = "http://about:blank";
		}

		if (paramImagemCliente == null || paramImagemCliente.equals("")){
			paramImagemCliente = "http://about:blank";
		}

		editorPreferences.putString("usuario", paramUsuario);
		editorPreferences.putString("ususenha", paramUsuarioSenha);
		editorPreferences.putString("id", paramId);
		editorPreferences.putString("imagem", paramImagem);
		editorPreferences.putString("pescodigo", paramPesCodigo);
		editorPreferences.putString("pescodigoempresa", paramPesCodigoEmpresa);
		editorPreferences.putString("usunome", paramUsuNome);
		editorPreferences.putString("imagemCliente", paramImagemCliente);
		editorPreferences.putString("empresa", paramEmpresa);
		editorPreferences.putString("usucodigo", paramCodigo);
		editorPreferences.putString("tipoperfil", paramTipoPerfil);
		editorPreferences.putString("gestor", paramGestor);
		editorPreferences.putString("wizard", paramWizard);
		editorPreferences.putString("isFacebook", paramOrigemLogin);
		editorPreferences.putString("facebookid", paramFacebookToken);
		editorPreferences.putString("usufacebookid", paramUsuarioFacebookId);
		editorPreferences.putString("cardid", paramCardId); // ID do Cartao de credito do cliente
		editorPreferences.putString("recebedor", paramCodigoRecebedor); // Codigo do recebedor
		editorPreferences.putString("txrecebedor", paramTaxaRecebedor); // Taxa do recebedor
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		// Values the tasks read later in the same process already see the change.
		editorPreferences.apply();
	}

}
