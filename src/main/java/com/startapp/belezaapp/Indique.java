/*
 * Sends a recommendation of a salon, whose name, phone, address, placeId and coordinates come from
 * the Intent extras. If a client code is stored in preferences, the stored name, email and phone
 * are sent. Otherwise the user types them into a contact card, which is only visible in that case.
 * The send button validates this input and starts ProcessoEnviaIndicacao with nine strings in a
 * fixed order. Its background step calls the insereIndicacao service, reduces the JSON reply to an
 * error code and passes it to the UI thread, where "0" means success and closing the dialog also
 * closes the screen.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.belezaapp.masks.BrazilPhoneMask;

import customfonts.MyTextView2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Indique extends AppCompatActivity {

	/**
	 * The empty defaults remain only when there are no extras; a missing key sets null.
	 */
	private String 	nomeSalao = "", enderecoSalao = "", telefoneSalao = "", placeIdSalao = "",
			latSalao = "", longSalao = "", pcacodigo, pcanome, pcaemail, pcacelular;
	private Context context;
	private CardView cardViewIndiqueContato;
	private EditText edtNome, edtEmail, edtTelefone;
	private Funcoes funcoes;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indique);
		context = this;
		funcoes = new Funcoes(context,this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tbIndique);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView txtTituloMenu = (TextView) findViewById(R.id.txt_toolbar_title);
		Button btnEnvia = (Button) findViewById(R.id.btnEnviaIndicacao);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			nomeSalao = extras.getString("nome");
			telefoneSalao = extras.getString("telefone");
			enderecoSalao = extras.getString("endereco");
			placeIdSalao = extras.getString("placeId");
			latSalao = extras.getString("latitude");
			longSalao = extras.getString("longitude");
		}

		MyTextView2 txtEnderecoSalao = (MyTextView2) findViewById(R.id.txtEnderecoSalaoIndique);
		MyTextView2 txtTelefoneSalao = (MyTextView2) findViewById(R.id.txtTelefoneSalaoIndique);
		edtNome = (EditText) findViewById(R.id.edtNomeIndique);
		edtTelefone = (EditText) findViewById(R.id.edtTelefoneIndique);
		edtEmail = (EditText) findViewById(R.id.edtEmailIndique);
		cardViewIndiqueContato = (CardView) findViewById(R.id.cardViewIndiqueContato);

		pcacodigo = funcoes.RecuperaPreferencias("pcacodigo");
		pcanome = funcoes.RecuperaPreferencias("pcanome");
		pcaemail = funcoes.RecuperaPreferencias("pcaemail");
		pcacelular = funcoes.RecuperaPreferencias("pcacelular");

		//se o cliente esta logado, nao mostra o card de nome, telefone e email
		if(pcacodigo.equals(""))
		{
			cardViewIndiqueContato.setVisibility(View.VISIBLE);
		}else
		{
			cardViewIndiqueContato.setVisibility(View.GONE);
		}

		// The mask reformats the phone field as the user types.
		BrazilPhoneMask maskTelefone = new BrazilPhoneMask(edtTelefone,getString(R.string.mask_celular));
		edtTelefone.addTextChangedListener(maskTelefone);

		txtTituloMenu.setText(nomeSalao);
		txtEnderecoSalao.setText(getString(R.string.endereco)+": "+enderecoSalao);
		txtTelefoneSalao.setText(getString(R.string.telefone)+": "+telefoneSalao);

		btnEnvia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nome = "", email = "", telefone = "";

				if(pcacodigo.equals(""))
				{
					// Name is required. Email is optional but must pass isValidEmail when given,
					// and phone is not checked. For example, name "Ana" with an empty email is
					// accepted.
					if(edtNome.getText().toString().equals(""))
					{
						Toast.makeText(context,getString(R.string.informe_nome),Toast.LENGTH_LONG).show();
						return;
					}else
					{
						if(edtEmail.getText().toString().equals("") || funcoes.isValidEmail(edtEmail.getText().toString()))
						{
							nome = edtNome.getText().toString();
							email = edtEmail.getText().toString();
							telefone = edtTelefone.getText().toString();
						}else
						{
							Toast.makeText(context,getString(R.string.informe_email),Toast.LENGTH_LONG).show();
							return;
						}
					}
				}else
				{
					// For a logged-in client the stored values are sent unchecked.
					nome = pcanome;
					email = pcaemail;
					telefone = pcacelular;
				}

				// The order matters, because doInBackground reads parametro[0] to parametro[8] by
				// position: salon name, contact name, email, phone, placeId, address, salon phone,
				// latitude, longitude.
				new ProcessoEnviaIndicacao(context).execute(nomeSalao,nome, email,telefone,placeIdSalao,enderecoSalao,telefoneSalao,latSalao,longSalao);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public class ProcessoEnviaIndicacao extends AsyncTask<String, String, Integer> {

		private MaterialDialog progress;

		private Context context;
		public ProcessoEnviaIndicacao(Context contexto){
			this.context = contexto;
		}
		@Override
		protected void onPreExecute() {
			// The loading dialog stays up until onPostExecute cancels it.
			progress = UtilKt.showAlertLoading(context, getString(R.string.txt_aguarde), getString(R.string.enviando_indicacao), null, null, false, null, null);
			progress.show();
		}

		@Override
		protected Integer doInBackground(String... parametro) {

			// Never changed, and onPostExecute ignores it.
			int resultado = 1;
			// erro starts as "1", so a null reply, a JSON error or an empty result array all lead
			// to the failure dialog.
			String erro = "1", mensagem = "";

			// Names, email, phones and address are URL-encoded, and "|" in the address becomes
			// "-". For example, "Rua A|Centro" is sent as "Rua+A-Centro". placeId and coordinates
			// go in unchanged, and siscodigo is fixed at 2.
			String indiqueSalaoTelefoneEndereco = "&nome="+codifica(parametro[0])+"&nomeindicacao="+codifica(parametro[1])+"&emailindicacao="
					+codifica(parametro[2])+"&telefoneindicacao="+codifica(parametro[3])+"&placeid="+parametro[4]+"&endereco="+codifica(parametro[5].replace("|","-"))+"&telefone="+codifica(parametro[6])+"&latitude="+parametro[7]+"&siscodigo=2&longitude="+parametro[8];
			String url = Utils.HOST_URL_SSL + "/Service.php" + "?metodo=insereIndicacao"+indiqueSalaoTelefoneEndereco;
			Log.e("URL Indique",url);
			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			String URL = url.replace(" ","%20");
			JSONObject json = jParser.getJSONFromUrl(URL);

			if(json != null) {

			try {
				// A missing "erro" or "resultado" key throws JSONException, which the catch
				// handles while erro stays "1". Across several entries, the last non-empty value
				// of each field wins. For example, [{"erro":"0","resultado":"ok"}] gives erro "0".
				JSONArray respostaLogin = json.getJSONArray("result");
				if(respostaLogin.length() > 0)
				{
					String erroLido = "";
					// looping through All results
					for(int i = 0; i < respostaLogin.length(); i++) {
						JSONObject c = respostaLogin.getJSONObject(i);
						if(!c.getString("erro").isEmpty())
						{
							erroLido = c.getString("erro");
						}

						if(!c.getString("resultado").isEmpty())
						{
							mensagem = c.getString("resultado");
						}

					}
					// If every entry had an empty "erro", erro becomes "", which the UI treats as
					// a failure.
					erro = erroLido;
				}else
				{
					mensagem = getString(R.string.falha_indicacao);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mensagem = getString(R.string.falha_indicacao);
			}
			}else
			{
				mensagem = getString(R.string.falha_indicacao);
			}

			// Moves the outcome to the UI thread. Only the error code is used there, so the
			// server's message is not shown.
			publishProgress(new String[]{erro, mensagem});

			return resultado;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Closes the loading dialog opened in onPreExecute.
				progress.cancel();
				this.finalize();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}


		@Override
		protected void onProgressUpdate(String... valores) {

			String aviso = "", mensagem = "";

			if(valores[0] != null)
			{
				// Only the exact code "0" counts as success; any other value, including "", shows
				// the failure texts.
				if(valores[0].equals("0")) {
					aviso = getString(R.string.enviado_sucesso);
					mensagem = getString(R.string.agradecemos_indicacao);
				}
				else
				{
					aviso = getString(R.string.falha_indicacao);
					mensagem = getString(R.string.tente_novamente);
				}

			}else
			{
				aviso = getString(R.string.falha_indicacao);
				mensagem = getString(R.string.tente_novamente);
			}

			// The first button's callback also leaves the screen on success, after the
			// recommendation was stored.
			UtilKt.showAlertYesNo(context, aviso, mensagem, context.getString(R.string.fechar), null, false, mat -> {
				if (valores[0].equals("0")) {
					onBackPressed();
				}
				mat.dismiss();
				return null;
			}, mat -> {
				mat.dismiss();
				return null;
			}).show();
		}
	}

	/**
	 * Encodes with UTF-8, which every Java platform must support, so the checked exception is
	 * rethrown unchecked.
	 */
	private static String codifica(String valor) {
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
