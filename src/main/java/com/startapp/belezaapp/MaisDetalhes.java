/*
 * Shows one establishment's detail screen, built from intent extras: a collapsing header with
 * name, city, photo carousel and rating, tabs from TabsMaisDetalhesAdapter, and a button that asks
 * the establishment to register the user. onCreate reads the extras, wires the views and starts
 * two background fetches. ProcessoBuscaImagem fills the shared photo lists and builds the carousel
 * through initViewPager. ProcessoBuscaRating sets hasRating and the stars, and the app bar
 * listener also reads hasRating. The expand-photo menu item depends on imagemSalao being non-empty
 * and is handled whether the menu or the photos arrive first.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.adapters.MyPagerAdapter;
import com.startapp.belezaapp.adapters.TabsMaisDetalhesAdapter;
import com.startapp.belezaapp.processos.ProcessoIndicaNaoCredenciado;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaisDetalhes extends AppCompatActivity {
	
	private Toolbar toolbar;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private TextView txtHeaderTitle, txtHeaderSubtitle, headerNota;
	private SimpleDraweeView imgHeaderImage;
	private RatingBar headerRating;
	private LinearLayout layout_rating;
	private Context context;
	/**
	 * nome and cidade start as "" so the header code can compare them even without extras; the
	 * others are set only from the extras.
	 */
	private String nome = "", endereco, telefone, cidade = "", latitude, longitude, email,
			imagem, distancia, codigo, siscodigo, mensagem, credenciado;
	private Menu mMenu;
	/**
	 * isContato hides the request button and is passed to the tab adapter; hasRating is written by
	 * ProcessoBuscaRating and read by the app bar listener and the rating update.
	 */
	private Boolean isContato = false, hasRating = false;
	/**
	 * Filled by ProcessoBuscaImagem, which adds each value only when it is non-empty, so the three
	 * lists can differ in length; imagemSalao alone drives the carousel pages and the expand-photo
	 * item.
	 */
	private ArrayList<String> codigoImg = new ArrayList<String>();
	private ArrayList<String> imagemSalao = new ArrayList<String>();
	private ArrayList<String> pimcodigo = new ArrayList<String>();
	private Funcoes f;
	private CircleIndicator titleIndicator;
	private ViewPager mFramePager;
	private MyPagerAdapter mFramePageAdapter;
	/**
	 * One inflated page per photo, in imagemSalao order, handed to MyPagerAdapter.
	 */
	private ArrayList<View> mFramePageViews;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mais_detalhes);
        
        context = this;
		f = new Funcoes(context, MaisDetalhes.this);
        
        // Iniciar Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarDetalhes);

		// Every string extra falls back to "" when its key is absent; the "sistema" extra is kept
		// as siscodigo.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nome 			= extras.getString("nome", "");
			endereco 		= extras.getString("endereco", "");
			telefone 		= extras.getString("telefone", "");
			cidade     		= extras.getString("cidade", "");
			latitude 		= extras.getString("latitude", "");
			longitude 		= extras.getString("longitude", "");
			email      		= extras.getString("email", "");
			imagem	   		= extras.getString("imagem", "");
			distancia  		= extras.getString("distancia", "");
			codigo	   		= extras.getString("codigo", "");
			siscodigo	    = extras.getString("sistema", "");
            mensagem	    = extras.getString("mensagem", "");
            credenciado	   	= extras.getString("credenciado", "");
			isContato	   	= extras.getBoolean("isContato", false);
		}

		txtHeaderTitle 		 = (TextView) findViewById(R.id.headerTitle);
		txtHeaderSubtitle 	 = (TextView) findViewById(R.id.headerSubtitle);
		headerNota 	 = (TextView) findViewById(R.id.headerNota);
		headerRating = (RatingBar) findViewById(R.id.headerRating);
		imgHeaderImage 		 = (SimpleDraweeView) findViewById(R.id.headerImage);
		titleIndicator = (CircleIndicator) findViewById(R.id.cpi);
		layout_rating = (LinearLayout) findViewById(R.id.layout_rating);

		// Tints the rating bar's progress drawable so the stars draw yellow.
		Drawable d = headerRating.getProgressDrawable();
		DrawableCompat.setTint(d, Color.YELLOW);

		Button btnSolicitar = (Button) findViewById(R.id.btnSolicitarCadastro);
		if(isContato){
			btnSolicitar.setVisibility(View.GONE);
		}

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		// This local variable, not the field of the same name, is the one configured and bound to
		// the pager below.
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs_detalhes);
		mViewPager = (ViewPager) findViewById(R.id.vp_tabs_detalhes);

		try {
			// Hides the header views while the bar is collapsed and shows them again once it
			// expands; AppBarLayout reports verticalOffset from 0 when expanded down to minus the
			// total scroll range when collapsed.
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				boolean isVisible = true;
				int scrollRange = -1;

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					// The first callback reads the scroll range once and starts with the header
					// hidden; the rating layout is hidden here only if hasRating is already set.
					if (scrollRange == -1) {
						scrollRange = appBarLayout.getTotalScrollRange();
						txtHeaderTitle.setVisibility(View.GONE);
						txtHeaderSubtitle.setVisibility(View.GONE);
						titleIndicator.setVisibility(View.GONE);
						imgHeaderImage.setVisibility(View.GONE);
						if (hasRating)
						{
							layout_rating.setVisibility(View.GONE); // aqui eu realmente verifico se eu deixo a barra
						}
					}
					// With a range of 300, an offset of -300 gives 0, the fully collapsed state,
					// while -120 gives 180 and counts as expanded.
					int curOffSet = scrollRange + verticalOffset;
					if (curOffSet == 0) {
						txtHeaderTitle.setVisibility(View.GONE);
						txtHeaderSubtitle.setVisibility(View.GONE);
						titleIndicator.setVisibility(View.GONE);
						imgHeaderImage.setVisibility(View.GONE);
						headerNota.setVisibility(View.GONE);
						if (hasRating) {
							headerRating.setVisibility(View.GONE);
						}
						// isVisible true means the views must be shown on the next non-collapsed
						// offset; clearing it below shows them once per expansion instead of on
						// every scroll step.
						isVisible = true;
					} else {
						if (isVisible) {
							txtHeaderTitle.setVisibility(View.VISIBLE);
							titleIndicator.setVisibility(View.VISIBLE);
							imgHeaderImage.setVisibility(View.VISIBLE);
							headerNota.setVisibility(View.VISIBLE);
							if (hasRating) {
								headerRating.setVisibility(View.VISIBLE);
							}
							// The subtitle is shown only when a city was passed.
							if (cidade.equals("")) {
								txtHeaderSubtitle.setVisibility(View.GONE);// Se esta expandido
							} else {
								txtHeaderSubtitle.setVisibility(View.VISIBLE);// Se esta expandido
							}
							isVisible = false;
						}
					}
				}
			});
		} catch (Exception ex){
			ex.printStackTrace();
		}

		// An empty image string is swapped for a fixed placeholder address so Uri.parse gets a
		// non-empty value.
		if (imagem.equals(""))
			imagem = "http://about:blank";
		imgHeaderImage.setImageURI(Uri.parse(imagem));

		txtHeaderTitle.setText(nome);
		txtHeaderSubtitle.setText(cidade);
        
        // Must precede getSupportActionBar, which then returns the bar backed by this toolbar.
        setSupportActionBar(toolbar);
        
        // Recuperando actionbar do aplicativo
	    if(getSupportActionBar() != null) {
	    	// Seta uso do botao voltar
	    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	    	
	    setTitle(nome);
		getSupportActionBar().setSubtitle(cidade);

		// The tabs receive the establishment code and whether it is a contact.
		mViewPager.setAdapter(new TabsMaisDetalhesAdapter(getSupportFragmentManager(),this, codigo ,isContato));


		mSlidingTabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary_color_dark));
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setTextSize(10);
		mSlidingTabLayout.setViewPager(mViewPager);

		btnSolicitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only credenciado "1" sends the full request, and its ten arguments must keep
				// this order because doInBackground reads them as params[0] to params[9]: code,
				// establishment email, name, client email, phone, ususenha, token, image,
				// pcacodigo, DDI. Otherwise the establishment is indicated and mensagem is shown
				// at once, without waiting for that task.
				if(credenciado.equals("1")) {
					new ProcessoEnviaContato(context).execute(codigo, email,
							f.RecuperaPreferencias("pcanome"),
							f.RecuperaPreferencias("pcaemail"), f.RecuperaPreferencias("pcacelular"),
							f.RecuperaPreferencias("ususenha"), f.RecuperaPreferencias("tokenGCM"),
							f.RecuperaPreferencias("pcaimagem"), f.RecuperaPreferencias("pcacodigo"),
							f.RecuperaPreferencias("pcaddi"));
				}
				else{
					new ProcessoIndicaNaoCredenciado(context).execute(codigo, email, nome, siscodigo);

					Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Both fetches run independently and may finish in either order; they update separate
		// views, with hasRating as the one shared flag.
		new ProcessoBuscaImagem(context).execute(codigo);
		new ProcessoBuscaRating(context).execute(codigo);
    }

	/**
	 * Runs on the UI thread from ProcessoBuscaImagem's progress update and rebuilds the carousel
	 * from scratch, with one page per entry of imagemSalao.
	 */
	public void initViewPager(ArrayList<String> codigoImg, ArrayList<String> imagemSalao, ArrayList<String> pimcodigo) {
		mFramePager = (ViewPager) findViewById(R.id.main_scrolllayout);

		mFramePageViews = new ArrayList<View>();
		try {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no photos, a single page gets an empty URL, which initFramePagerView turns into
			// the placeholder, so the page falls back to the intro02 drawable when loading fails.
			if(imagemSalao.size() > 0) {
				for (int i = 0; i < imagemSalao.size(); i++) {
					View view = inflater.inflate(R.layout.layer_image_mais_detalhes, null);
					initFramePagerView(view, R.drawable.intro02, imagemSalao.get(i));
					mFramePageViews.add(view);
				}
				// the menu may come after the photos; onCreateOptionsMenu then shows the item
				if (mMenu != null) mMenu.findItem(R.id.men_expandir_imagem_header).setVisible(true);
			}
			else{
				// inflate a new layer and set image
				View view = inflater.inflate(R.layout.layer_image_mais_detalhes, null);
				initFramePagerView(view, R.drawable.intro02, "");
				mFramePageViews.add(view);
			}
			// A fresh adapter replaces any earlier one, and the indicator is tied to the pager so
			// its dots match the page count.
			mFramePageAdapter = new MyPagerAdapter(mFramePageViews);
			mFramePager.setAdapter(mFramePageAdapter);
			titleIndicator.setViewPager(mFramePager);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_mais_detalhes, menu);
		// Kept so initViewPager can reveal the item if the photos load after the menu is built.
		mMenu = menu;
		// Visible only when photos have already arrived.
		menu.findItem(R.id.men_expandir_imagem_header).setVisible(!imagemSalao.isEmpty());
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Se o id do item do menu for o da seta em 'voltar' da toolbar
    	if (item.getItemId() == android.R.id.home) {
    		// Chama o metodo para voltar
    		onBackPressed();
        }
    	else if(item.getItemId() == R.id.men_expandir_imagem_header){
			// Page positions equal imagemSalao indexes because one page was built per entry, in
			// order, and this item is only shown when that list is non-empty.
			Intent i = new Intent();
			i.setClass(this, Anexo.class);
			i.putExtra("url", imagemSalao.get(mFramePager.getCurrentItem()));
			i.putExtra("nome", nome);
			startActivity(i);
		}
    	
    	return super.onOptionsItemSelected(item);
    }
	/**
	 * Loads imageUrl into the layout's R.id.image with Picasso and shows resError when the load
	 * fails; the callback takes no action on success or error.
	 */
	public void initFramePagerView(View imageLayout,int resError, String imageUrl) {
		ImageView iView = (ImageView) imageLayout.findViewById(R.id.image);

		if (imageUrl.equals(""))
			imageUrl = "http://about:blank";

		Callback callback = new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(Exception e) {
			}
		};
		Picasso.get().load(imageUrl).error(resError).into(iView, callback);

	}
	/**
	 * Fetches the establishment's photos off the main thread into the activity's lists, then
	 * signals through publishProgress so that initViewPager runs on the UI thread.
	 */
	public class ProcessoBuscaImagem extends AsyncTask<String, String, Integer> {
		private Context context;

		public ProcessoBuscaImagem(Context context){
			this.context = context;
		}

		@Override
		protected Integer doInBackground(String... params) {

			String urlFinal = "";

			// params[0] is the establishment code; only spaces are escaped, as %20, before the
			// request.
			urlFinal = Utils.HOST_URL_SSL+"/Service.php?metodo=buscaPessoaImagem&tipo=3&pescodigo="+params[0];

			// Montar url para envio sem espaco
			String newStr = urlFinal.replace(" ", "%20");

			// Cleared first so a second run replaces the earlier photos instead of appending to
			// them.
			codigoImg.clear();
			imagemSalao.clear();
			pimcodigo.clear();

			JSONParser jsonParser = new JSONParser();
			JSONObject json = jsonParser.getJSONFromUrl(newStr);

			if(json != null){
				try{
					JSONArray dados = null;
					dados = json.getJSONArray("result");

					if(dados.length() <= 0) { }
					else{
						for (int a = 0; a < dados.length(); a++){
							JSONObject c = dados.getJSONObject(a);

							// getString throws when a key is missing, which ends the loop; rows
							// already read stay in the lists.
							if(!c.getString("Pes_Codigo").isEmpty()) {
								codigoImg.add(c.getString("Pes_Codigo"));
							}
							if(!c.getString("PIm_Imagem").isEmpty()) {
								imagemSalao.add(c.getString("PIm_Imagem"));
							}
							if(!c.getString("PIm_Codigo").isEmpty()) {
								pimcodigo.add(c.getString("PIm_Codigo"));
							}
						}
					}
				}
				catch (JSONException e){ e.printStackTrace(); }
			}

			// Called even when the request or parsing failed, so the carousel is always built,
			// with a single placeholder page when no photo arrived.
			publishProgress();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer resultado) {
			try{
				this.finalize();
			} catch (Throwable e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			initViewPager(codigoImg, imagemSalao, pimcodigo);
		}
	}

	/**
	 * Fetches the establishment's average rating, sets hasRating and passes the value to the UI
	 * thread for the stars and the grade text.
	 */
	public class ProcessoBuscaRating extends AsyncTask<String, String, Integer> {
		private Context context;
		public ProcessoBuscaRating(Context context){
			this.context = context;
		}
		@Override
		protected Integer doInBackground(String... params) {
			String urlFinal = "";

			urlFinal = Utils.HOST_URL_SSL+"/Service.php?metodo=buscaPessoaAvaliacao&tipo=6&empresa="+params[0];

			// Montar url para envio sem espaco
			String newStr = urlFinal.replace(" ", "%20");

			Log.e("ProcessoBuscaRating", urlFinal);

			String strMedia = "";
			JSONParser jsonParser = new JSONParser();
			JSONObject json = jsonParser.getJSONFromUrl(newStr);

			if(json != null){
				try{
					JSONArray dados = null;
					dados = json.getJSONArray("result");
					Log.e("retorno myfeed", ""+dados.length());

					// Each row overwrites strMedia and hasRating, so the last row decides: rows
					// with Media "4.5" and then "" leave hasRating false and an empty value.
					if(dados.length() <= 0) {
						hasRating = false;
					}else{
						for (int a = 0; a < dados.length(); a++){
							JSONObject c = dados.getJSONObject(a);

							if(!c.getString("Media").isEmpty()) {
								strMedia = c.getString("Media");
							}else{
								strMedia = "";
							}
							if(strMedia.equals("")){
								hasRating = false;
							}else{
								hasRating = true;
							}
						}
					}
				}
				catch (JSONException e){
					e.printStackTrace();
					Log.e("erro json", "erro: " + e.getMessage());
				}
			}
			else{
				Log.e("erro json", "erro");
			}

			// Sends the last Media text; a value such as "4.5" becomes 4.5 stars and the text
			// "4.5" in onProgressUpdate.
			publishProgress(strMedia);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer resultado) {
			try{
				this.finalize();
			} catch (Throwable e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if(hasRating){
				headerRating.setRating(Float.parseFloat(values[0]));
				headerNota.setText(values[0]);
				layout_rating.setVisibility(View.VISIBLE);
			}
			else{
				layout_rating.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Sends the registration request in stages. onPreExecute shows a loading dialog, and
     * doInBackground builds and sends the request, then publishes a status code, a message and an
     * approval flag. onProgressUpdate routes the user by that code, and onPostExecute closes the
     * dialog.
     */
    public class ProcessoEnviaContato extends AsyncTask<String, String, Integer> {

		private Context context;
		private MaterialDialog progress;

		public ProcessoEnviaContato(Context context){
			this.context = context;

		}

		@Override
		protected void onPreExecute(){
			progress = UtilKt.showAlertLoading(context, getString(R.string.txt_aguarde), getString(R.string.realizando_solicitacao), null, null, false, null, null);
			progress.show();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			String urlFinal = "";

			// These defaults hold when no row overrides them, and status "1" is the failure path.
			// The number of "!" after falha_enviar shows where it failed: one at the start or on a
			// JSON error, none on a missing response or an empty result, and three when resultado
			// is empty.
			String strErroLogin = "1";
			String strFacebookBoolean = "false";

			String mMsgRetorno = getString(R.string.falha_enviar)+"!";
			String aprovacao = "0";

			// A stored facebookid selects the variant that adds that id and the image to the URL
			// and sends no password.
			if(!f.RecuperaPreferencias("facebookid").equals(""))
				strFacebookBoolean = "true";

			// The establishment email and the client name, email and phone go through codifica;
			// the token, image, pcacodigo and DDI are appended as they are.
			if(strFacebookBoolean.equals("true")) {
				urlFinal = Utils.HOST_URL_SSL + "/Service.php?metodo=insereSolicitacaoNovoCadastro&pescodigoempresa=" + params[0] + "&emailempresa=" + codifica(params[1]) + "&nomecliente="
						+ codifica(params[2]) + "&emailcliente=" + codifica(params[3]) + "&celularcliente=" + codifica(params[4]) + "&facebookid=" + f.RecuperaPreferencias("facebookid")
						+"&imagem="+params[7]+"&tokencliente=" + params[6] + "&pcacodigo=" + params[8] + "&ddi=" + params[9] + "&socliente=Android";
			}
			else{
				urlFinal = Utils.HOST_URL_SSL + "/Service.php?metodo=insereSolicitacaoNovoCadastro&pescodigoempresa=" + params[0].replace(" ","%20") + "&emailempresa=" + codifica(params[1]) + "&nomecliente="
						+ codifica(params[2]) + "&emailcliente=" + codifica(params[3]) + "&celularcliente=" + codifica(params[4]) + "&tokencliente=" + params[6] +"&pcacodigo="+params[8] + "&ddi="+params[9] +"&socliente=" + "Android";
			}

			// A senha nao vai para o log
			Log.e("url sol cad!!", urlFinal.replaceAll("senhacliente=[^&]*", "senhacliente=***"));

			// Montar url para envio sem espaco
			String newStr = urlFinal.replace(" ", "%20");
			JSONArray dados;

			JSONParser jsonParser = new JSONParser();

			// o hash da senha (ususenha) vai no corpo do POST, fora da URL
			JSONObject json = strFacebookBoolean.equals("true") ? jsonParser.getJSONFromUrl(newStr)
					: jsonParser.getJSONFromUrl(newStr, "senhacliente=" + params[5]);
			// Checar erros de acesso
			String jsontext = "";
			// print json data
			if(json != null){
				try{
					jsontext = json.toString();
					Log.e("jsontext",jsontext);

					/**
					 * Checa se ouve erro na consulta
					 * */

					dados = json.getJSONArray("result");
					// An empty result array means failure with the plain falha_enviar text.
					if(dados.length() <= 0){
						mMsgRetorno = getString(R.string.falha_enviar);
					} else{
						for (int a = 0; a < dados.length(); a++){
							JSONObject c = dados.getJSONObject(a);

							// A non-empty "erro" value becomes the status code, and the client
							// email is then stored as login credentials, along with ususenha
							// outside the Facebook variant, whatever that value is; an empty one
							// means failure.
							if(!c.getString("erro").isEmpty()){ strErroLogin = c.getString("erro");
								/**
								 * Seta credenciais de login
								 * */
								f.GravaPreferencias("usuario", params[3]);
								if(!strFacebookBoolean.equals("true"))
									f.GravaPreferencias("ususenha", params[5]);
							}
							else{
								strErroLogin = "1";
							}

							// An empty resultado forces failure even if erro was "0"; when there
							// are several rows, the loop keeps the last row's values.
							if(!c.getString("resultado").isEmpty())
								mMsgRetorno = c.getString("resultado");
							else{
								mMsgRetorno = getString(R.string.falha_enviar)+"!!!";
								strErroLogin = "1";
							}

							if(!c.getString("aprovacao").isEmpty()){
								aprovacao = c.getString("aprovacao");
							}
							else{
								aprovacao = "0";
							}
						}
					}
				}
				catch (JSONException e){
					e.printStackTrace();
					Log.e("CATCHH", e.getMessage());
					mMsgRetorno = getString(R.string.falha_enviar)+"!";
					strErroLogin = "1";
					aprovacao = "0";
				}
			}
			else{
				mMsgRetorno = getString(R.string.falha_enviar);
			}

			// The order matters: onProgressUpdate reads status, message and approval as values[0],
			// values[1] and values[2].
			publishProgress(strErroLogin, mMsgRetorno, aprovacao);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer resultado) {
			try{
				progress.cancel();
				this.finalize();
			} catch (Throwable e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Status "0" with approval "1" opens Login, and "0" otherwise shows the success
			// dialog. "2" and "3" open ConfirmCode with type 1 or 2. Any other value, including
			// the default "1", shows the message as a toast.
			if(values[0].equals("0")){
				if(values[2].equals("1")){
					// Redirecionar para a tela de login
					Intent i = new Intent();
					i.setClass(MaisDetalhes.this, Login.class);
					startActivity(i);
				}
				else{
					// The first handler goes back from this screen; the second only dismisses the
					// dialog.
					UtilKt.showAlertYesNo(context, context.getString(R.string.solicitacao_enviada_sucesso), context.getString(R.string.aguarde_retorno_estabelecimento), context.getString(R.string.fechar), null, false,
							dialogInterface -> {
								onBackPressed();
								return null;
							},
							dialogInterface -> {
								dialogInterface.dismiss();
								return null;
							}).show();
				}
			}
			else if(values[0].equals("2")){
				Intent i = new Intent();
				i.setClass(MaisDetalhes.this, ConfirmCode.class);
				i.putExtra("email", f.RecuperaPreferencias("pcaemail"));
				i.putExtra("celular", f.RecuperaPreferencias("pcacelular"));
				i.putExtra("pescodigo", codigo);
				// Only this type value differs from the "3" branch below.
				i.putExtra("type", 1);
				startActivity(i);
			}
			else if(values[0].equals("3")){
				Intent i = new Intent();
				i.setClass(MaisDetalhes.this, ConfirmCode.class);
				i.putExtra("email", f.RecuperaPreferencias("pcaemail"));
				i.putExtra("celular", f.RecuperaPreferencias("pcacelular"));
				i.putExtra("pescodigo", codigo);
				i.putExtra("type", 2);
				startActivity(i);
			}
			else{
				Toast.makeText(context, values[1], Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Form-encodes a value as UTF-8, so a space becomes "+"; UTF-8 is a charset every Java
	 * platform must support, so the checked exception is only rethrown unchecked.
	 */
	private static String codifica(String valor) {
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
