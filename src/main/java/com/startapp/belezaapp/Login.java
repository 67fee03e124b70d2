/*
 * Signs a user in by e-mail and password or through Facebook, then opens Estabelecimentos with the
 * establishments the account belongs to. Both buttons end in ProcessoBuscaEstabelecimentos. The
 * e-mail button starts it after checking the fields, and the Facebook button starts it through the
 * SDK callback, which fires only because onActivityResult forwards results to callbackManager. The
 * task queries the server off the main thread; on success it saves the device's position and Wi-Fi
 * IP in the prefs before passing the lists and credentials on. A failed Facebook lookup that the
 * server did answer sends the user to NovoCadastro instead.
 */
package com.startapp.belezaapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import customfonts.MyEditText2;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by e-mail and password, or through Facebook. It finds the establishments the account
 * belongs to and hands them to Estabelecimentos, where the user picks one and logs in to it.
 */
public class Login extends AppCompatActivity {

	private Context context = this;
	private Funcoes funcoes;
	private CallbackManager callbackManager;
	private MyEditText2 edtEmail, edtSenha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		funcoes = new Funcoes(context, this);
		// Created before registerCallback below and read again in onActivityResult, so both must
		// see this same instance.
		callbackManager = CallbackManager.Factory.create();

		edtEmail = findViewById(R.id.edtLoginEmail);
		edtSenha = findViewById(R.id.edtLoginSenha);
		// Saved by NovoCadastro (registration, or "already registered") and by the last login; only the
		// password's hash is kept (ususenha), so the password is typed again
		edtEmail.setText(funcoes.RecuperaPreferencias("usuario"));

		findViewById(R.id.btnLoginEntrar).setOnClickListener(v -> {
			String email = edtEmail.getText().toString().trim();
			String senha = edtSenha.getText().toString();
			// The e-mail is trimmed before the check, but the password is not, so spaces typed in
			// it count as characters.
			if (!funcoes.isValidEmail(email)) {
				Toasty.error(context, getString(R.string.informe_email)).show();
			} else if (senha.equals("")) {
				Toasty.error(context, getString(R.string.informe_senha)).show();
			} else {
				// The typed password is passed as it is; doInBackground hashes it before it goes
				// out.
				new ProcessoBuscaEstabelecimentos(context).execute("0", email, senha);
			}
		});

		findViewById(R.id.txtLoginEsqueceuSenha).setOnClickListener(v ->
				startActivity(new Intent(context, EsqueceuSenha.class)));
		findViewById(R.id.txtLoginNovoCadastro).setOnClickListener(v ->
				startActivity(new Intent(context, NovoCadastro.class)));

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The Facebook user id stands in for the e-mail in the lookup, and the password
				// argument is empty because the Facebook branch never sends one.
				String facebookid = loginResult.getAccessToken().getUserId();
				funcoes.GravaPreferencias("facebookid", facebookid);
				new ProcessoBuscaEstabelecimentos(context).execute("1", facebookid, "");
			}

			@Override
			public void onCancel() {
				Log.e("LoginManager", "onCancel");
			}

			@Override
			public void onError(FacebookException exception) {
				// Adding "" turns a null exception message into the text "null", so Log.e always
				// gets a string; cancel and error only log and show the user nothing.
				Log.e("LoginManager", exception.getMessage() + "");
			}
		});
		findViewById(R.id.btnLoginFacebook).setOnClickListener(v -> {
			// Logging out first drops any cached Facebook session, so each press runs the Facebook
			// login flow again and ends in one of the three callbacks above.
			LoginManager.getInstance().logOut();
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward the Facebook SDK never sees the login result and onSuccess never
		// runs.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The device's last known position ("" when unknown or not allowed); the login sends it and
	 * the prefs keep it for the screens that read it.
	 */
	@SuppressLint("MissingPermission")
	private String[] buscaLocalizacao() {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The network provider is tried first and GPS is only the fallback; both give the last
			// cached fix, so this can be stale and nothing waits for a new one.
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			// With no fix both coordinates are empty strings, and those empty values go to the
			// prefs and the extras unchanged.
			return new String[]{"", ""};
		}
		return new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())};
	}

	/**
	 * args: tipologin ("0" e-mail, "1" Facebook), e-mail or Facebook id, password (e-mail only).
	 */
	public class ProcessoBuscaEstabelecimentos extends AsyncTask<String, String, Boolean> {

		private Context context;
		private MaterialDialog progress;
		private String tipologin, usuario, senha, mDescricao;
		/**
		 * True once the reply had a "result" array, which tells "the server found no account"
		 * apart from a connection failure.
		 */
		private boolean respondeu;
		/**
		 * The three lists run in parallel, so index i of each describes the same establishment.
		 */
		private ArrayList<String> codigoList = new ArrayList<>();
		private ArrayList<String> nomeList = new ArrayList<>();
		private ArrayList<String> logoList = new ArrayList<>();

		ProcessoBuscaEstabelecimentos(Context context) {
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
			tipologin = args[0];
			usuario = args[1];
			senha = args[2];
			// Starts as a failure so that a null reply, a reply without rows or a parse error all
			// return false.
			String mErro = "1";

			// Only the e-mail is URL-encoded; the Facebook id is appended as it is.
			String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEstabelecimentosLogin_v2" +
					(tipologin.equals("1") ? "&facebookid=" + usuario : "&email=" + Uri.encode(usuario));

			// the password's hash goes in the POST body, out of the URL
			JSONObject json = tipologin.equals("1") ? new JSONParser().getJSONFromUrl(url.replace(" ", "%20"))
					: new JSONParser().getJSONFromUrl(url.replace(" ", "%20"), "senha=" + funcoes.MD5(senha));
			if (json != null) {
				try {
					JSONArray result = json.getJSONArray("result");
					respondeu = true;
					// Every row overwrites mErro and mDescricao, so the returned value follows the
					// last row only. For rows with erro "0", "0" it returns true with two
					// establishments; for rows with erro "0", "1" it returns false, although the
					// first row was already added to the lists.
					for (int i = 0; i < result.length(); i++) {
						JSONObject c = result.getJSONObject(i);
						mErro = c.getString("erro");
						mDescricao = c.getString("resultado");
						if (mErro.equals("0")) {
							codigoList.add(c.getString("Codigo"));
							nomeList.add(c.getString("Nome"));
							logoList.add(c.getString("Imagem"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// respondeu stays false here, so a connection failure never opens the Facebook
				// sign-up.
				mDescricao = getString(R.string.falha_conexao);
			}
			return mErro.equals("0");
		}

		@Override
		protected void onPostExecute(Boolean encontrou) {
			progress.cancel();
			if (!encontrou) {
				// mDescricao stays null when the reply had no "result" array, so the generic
				// connection message is shown instead.
				Toasty.error(context, mDescricao != null ? mDescricao : getString(R.string.falha_conexao)).show();
				// E-mail failures only show the message; a Facebook id the server does not know
				// opens the registration flow.
				if (tipologin.equals("1") && respondeu) {
					// no account for this Facebook login: sign up with it
					startActivity(new Intent(context, NovoCadastro.class).putExtra("newregisterfacebook", "1"));
				}
				return;
			}

			// The position is read only after a successful lookup, and it is saved both to the
			// prefs and to the extras below.
			String[] localizacao = buscaLocalizacao();
			funcoes.GravaPreferencias("latitude", localizacao[0]);
			funcoes.GravaPreferencias("longitude", localizacao[1]);
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// getIpAddress gives the Wi-Fi IPv4 address as an int, which formatIpAddress turns
			// into dotted text.
			funcoes.GravaPreferencias("ip", Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));

			// Estabelecimentos gets the same tipologin, user and typed password, so it can log in
			// to whichever establishment is picked.
			Intent intent = new Intent();
			intent.setClass(context, Estabelecimentos.class);
			intent.putStringArrayListExtra("nomeList", nomeList);
			intent.putStringArrayListExtra("logoList", logoList);
			intent.putStringArrayListExtra("codigoList", codigoList);
			intent.putExtra("latitude", localizacao[0]);
			intent.putExtra("longitude", localizacao[1]);
			intent.putExtra("tipologin", tipologin);
			intent.putExtra("usuario", usuario);
			intent.putExtra("senha", senha);
			startActivity(intent);
		}
	}
}
