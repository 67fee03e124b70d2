/*
 * Registers a new client. The screen collects a name, a phone number with its country code, an
 * optional e-mail with a password, and a birth date. The save button validates these fields, then
 * sends them to the server's insereCliente method from a background task. The task turns the
 * server reply into progress values. On the UI thread those values either show an error or close
 * the screen with a result bundle. A separate contact-picking path, gated on the READ_CONTACTS
 * permission, can prefill the name and phone fields.
 */
package com.startapp.belezaapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hbb20.CountryCodePicker;

import customfonts.MyEditText2;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovoCliente extends AppCompatActivity {

    /**
     * Both fields point at this activity. They are handed to Funcoes and used by the inner task to
     * show messages and finish the screen.
     */
    private Context context	= this;
    private Activity activity = this;
    private Funcoes funcoes;

    /**
     * Request code passed to requestPermissions and also matched in onActivityResult.
     */
    static final int REQUEST_PERMITION_CODE = 987;
    /**
     * Request code for the contact picker; onActivityResult reads the chosen contact only under
     * this code.
     */
    static final int PICK_CONTACT = 1;
    // VIEWS

    public static ImageView imgFotoUsuario;
    private MyEditText2 edtNome, edtEmail, edtSenha, edtConfirmaSenha, edtCelular, edtDataNascimento;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    // DATA NASCIMENTO
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Built once in onCreate and reused on every tap of the birth-date field, so the maximum date
     * set there stays fixed while the screen lives.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cliente);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTituloToolbar = (TextView) findViewById(R.id.txtTituloToolbar);
	      // Must exist before the save listener and ProcessoInsereCliente run, since both call
	      // into it.
	      funcoes = new Funcoes(context, activity);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Clears the default title so that only the custom toolbar TextView shows a heading.
        setTitle("");
        txtTituloToolbar.setText(getString(R.string.novo_cliente));

        imgFotoUsuario = (ImageView) findViewById(R.id.imgFotoNovoUsuario);

        Button fabSalvar = (Button) findViewById(R.id.fabSalvarNovoCliente);

        edtSenha = (MyEditText2) findViewById(R.id.edtNovoClienteSenha);
        edtConfirmaSenha = (MyEditText2) findViewById(R.id.edtNovoClienteSenhaConfirm);
        edtCelular = (MyEditText2) findViewById(R.id.edtNovoClienteCelular);
        edtNome = (MyEditText2) findViewById(R.id.edtNovoClienteNome);
        edtEmail = (MyEditText2) findViewById(R.id.edtNovoClienteEmail);
        edtDataNascimento = (MyEditText2) findViewById(R.id.edtNovoClienteNascimento);

        CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // Ties the picker to the phone field; the save handler later reads the dialing code
        // separately through getSelectedCountryCode.
        ccp.registerCarrierNumberEditText(edtCelular);
        ccp.setFlagSize(36);
        // Brazil is the default, so ddi is sent as "55" unless the user picks another country.
        ccp.setCountryForNameCode("BR");
        ccp.setTypeFace(Typeface.createFromAsset(context.getAssets(), Utils.FONT_APP_PATH_REGULAR));

        // DATA NACIMENTO
        datePickerDialog = new DatePickerDialog(context, (datePicker, y, m, d) -> {

            // The picker month is zero-based and the calendar expects the same, so picking 5 March
            // 1990 arrives as y=1990, m=2, d=5 and is formatted as "05/03/1990".
            mCalendar.set(y, m, d);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
            String dataFormatada = sdf.format(mCalendar.getTime());

            edtDataNascimento.setText(dataFormatada);


        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // mCalendar still holds the current time here, so no date after the moment the screen
        // opened can be picked.
        datePickerDialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());


        edtDataNascimento.setOnClickListener(v -> datePickerDialog.show());

        fabSalvar.setOnClickListener(v -> {


            String nome = edtNome.getText().toString();
            String email = edtEmail.getText().toString();
            String senha = edtSenha.getText().toString();
            String confirmaSenha = edtConfirmaSenha.getText().toString();
            String celular = edtCelular.getText().toString();
            String data = edtDataNascimento.getText().toString();
            String ddi = ccp.getSelectedCountryCode();

            // Checks run in order and only the first failure is shown. E-mail is optional: an
            // empty e-mail passes only with an empty password, while a non-empty e-mail needs a
            // valid format, a password and a matching confirmation.
            if(nome.equals("")){
                Toasty.error(context, getString(R.string.informe_nome)).show();
            }else if(celular.equals("")){
                Toasty.error(context, getString(R.string.informe_celular)).show();
            }else if(email.equals("") && !senha.equals("")){
                Toasty.error(context, getString(R.string.insira_email)).show();
            }else if(!email.equals("") && !funcoes.isValidEmail(email)) {
                Toasty.error(context, getString(R.string.informe_email)).show();
            }else if(!email.equals("") && senha.equals("")) {
                Toasty.error(context, getString(R.string.insira_senha)).show();
            }else if(!email.equals("") && !senha.equals(confirmaSenha)){
                Toasty.error(context, getString(R.string.senhas_nao_conferem)).show();
            }else{
                // Argument order is fixed: 0 name, 1 e-mail, 2 password, 3 phone, 4 birth date, 5
                // dialing code. doInBackground reads them by these indexes.
                new ProcessoInsereCliente(context).execute(nome,email,senha,celular,data, ddi);
            }
        });

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapseToolBar);
    }

    /**
     * When the permission is missing, both branches send the same request and differ only in the
     * log line. When it is granted, the contact picker opens and its answer comes back to
     * onActivityResult under PICK_CONTACT.
     */
    private void buscaContatos(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_PERMITION_CODE);

                Log.e("Permissão", "Já Negou");

            } else {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_PERMITION_CODE);

                Log.e("Permissão", "Nunca Permitiu");
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Makes the toolbar's up arrow behave exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):

                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Queries the picked contact's row; if the cursor is empty, moveToFirst fails
                    // and no field is touched.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {


                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        String phone = "";

                        // HAS_PHONE_NUMBER is read as a string, and "1" means the contact has at
                        // least one phone row.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects the phone rows whose CONTACT_ID equals the picked contact's
                            // _ID.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            // Only the first phone row is used; its number is read from the
                            // "data1" column.
                            phone = phones.getString(phones.getColumnIndex("data1"));

                        }

                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // The name always overwrites the field, while the phone field is changed
                        // only when a number was found.
                        edtNome.setText(name);

                        if(!phone.equals("")) {
                            edtCelular.setText(phone);
                        }

                        Log.e("number", "number is:" + phone);
                        Log.e("name", "name is:" + name);
                    }

                }


                break;
            case REQUEST_PERMITION_CODE:
                // A result delivered under this request code reruns the permission check, which
                // opens the picker once access is granted.
                buscaContatos();
                break;
        }
    }

    /**
     * Form-encodes a value as UTF-8, so "Ana Maria" becomes "Ana+Maria". UTF-8 support is required
     * by Java, so the checked exception is rethrown unchecked.
     */
    private static String codifica(String valor) {
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An inner class, so it shares the outer activity's funcoes and activity fields.
     */
    public class ProcessoInsereCliente extends AsyncTask<String, String, Boolean> {

        private Context context;
        private MaterialDialog progress;

        public ProcessoInsereCliente(Context ct){
            this.context = ct;
        }

        @Override
        protected void onPreExecute() {

            progress = UtilKt.showAlertLoading(context,
                    context.getResources().getString(R.string.txt_aguarde),
                    context.getResources().getString(R.string.cadastrando_cliente),
                    null,
                    null,
                    false,
                    null,
                    null);
            // The loading dialog opens on the UI thread before the request starts; only
            // onPostExecute closes it.
            progress.show();

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            JSONParser jParser = new JSONParser();
            JSONObject json;
            String erro 	= null;
            String sucesso 	= null;
            String codigo   = null;

            String url =  Utils.HOST_URL_SSL + "/Service.php";

            // Query string for the insert call. The image parameter is always empty, and id comes
            // from the saved "id" preference.
            url += "?metodo=insereCliente&nome="+codifica(strings[0])+"&email="+codifica(strings[1])+"&celular="+codifica(strings[3])+"&datanasc="+codifica(strings[4])+"&imagem="+"".replace(" ", "%20")+"&ddi="+codifica(strings[5])+"&id="+funcoes.RecuperaPreferencias("id");

            // the password goes in the POST body, out of the URL
            json = jParser.getJSONFromUrl(url, "senha="+funcoes.MD5(strings[2])+"&senhaemail="+codifica(strings[2]));

            if(json != null){

                try {

                    // If the reply lacks "insereCliente", a JSONException skips the loop and erro
                    // stays null, which later shows the generic connection message.
                    JSONArray array = json.getJSONArray("insereCliente");

                    // Each element overwrites the three values, so only the last element counts.
                    // An empty array leaves erro null, which is treated as a failure.
                    for( int i = 0 ; i < array.length(); i++){

                        JSONObject obj = array.getJSONObject(i);

                        erro 	 = obj.getString("erro");
                        sucesso  = obj.getString("resultado");
                        codigo   = obj.getString("pescodigo");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }else{
                // A null reply is turned into an error code of "1" plus a localized failure
                // message, so the UI shows a specific error.
                erro     = "1";
                sucesso  = getString(R.string.falha_cadastrar_jornada);
            }

            // Results reach the UI thread through onProgressUpdate rather than the Boolean return,
            // which is always true.
            publishProgress(erro,sucesso, codigo, strings[0]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            try {
                // Any throwable from closing the dialog is only printed, so the task's end never
                // crashes the screen.
                progress.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... strings) {

            // Only an error code of exactly "0" counts as success; null or any other value shows
            // the server message, or the generic connection message when that is null.
            if(strings[0] != null && strings[0].equals("0")){

                try{
                    Toasty.success(context, strings[1], Toast.LENGTH_LONG).show();
                    Bundle b 				= new Bundle();
                    b.putString("insert", "insert");
                    b.putString("codigo", strings[2]);
                    b.putString("nome", strings[3]);
                    // Returns RESULT_OK with the keys insert, codigo and nome, where codigo is the
                    // server's pescodigo for the new client.
                    funcoes.finishWithResult(activity, RESULT_OK, b);

                }catch(Exception e){
                    e.printStackTrace();
                }

            }else {

                if(strings[1] != null){
                    Toasty.error(context, strings[1], Toast.LENGTH_LONG).show();
                }else{
                    Toasty.error(context, context.getResources().getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
                }

            }
        }
    }



}
