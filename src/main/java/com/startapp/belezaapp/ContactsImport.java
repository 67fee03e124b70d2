/*
 * Lists the device contacts that have phone numbers, once READ_CONTACTS is granted, with every row
 * checked at first, and sends the checked ones to the server as new clients. getContacts reads the
 * contacts provider into ContactsLV rows, and createListView puts them into the static
 * contactsAdapter. Row taps toggle a row's check and refresh the shown count. The import button
 * runs ProcessoImportaContatos, which walks the adapter's rows in the background and then closes
 * the activity with RESULT_OK.
 */
package com.startapp.belezaapp;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.belezaapp.adapters.ContactsAdapter;
import com.startapp.belezaapp.domain.ContactsLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyButton;
import customfonts.MyTextView2;

import java.io.InputStream;
import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsImport extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    private Context context = this;
    /**
     * Static, like txtTotalSelecionado, so that the static showTotalSelecionado can reach both.
     * The label is reassigned in each onCreate, and the adapter in each createListView that gets a
     * non-empty list.
     */
    private static ContactsAdapter contactsAdapter;
    private ArrayList<ContactsLV> itensV;
    private Funcoes funcoes;
    /**
     * The request code that onRequestPermissionsResult matches to recognise this request.
     */
    private static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private RecyclerView rv;
    /**
     * Set to the row count when the list is built, since every row starts checked; the label shows
     * the adapter's count instead.
     */
    private int totalSelecionados = 0;
    private static MyTextView2 txtTotalSelecionado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_import);
        funcoes = new Funcoes(context);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarContacts);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar is padded down by the status bar height so its content
            // clears the status bar.
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }

        rv = (RecyclerView) findViewById(R.id.rv_contacts);
        MyButton btnSelectAll = (MyButton) findViewById(R.id.btnSelectAll);
        MyButton btnDeselectAll = (MyButton) findViewById(R.id.btnDeselectAll);
        MyButton btnImportContacts = (MyButton) findViewById(R.id.btnImportContacts);
        txtTotalSelecionado = (MyTextView2) findViewById(R.id.txtTotalSelecionado);

        LinearLayoutManager llm = new LinearLayoutManager(context);
		rv.setLayoutManager(llm);

        // The contacts load now if permission is already granted, else once the user grants it
        // (onRequestPermissionsResult). Until then contactsAdapter stays null and the three
        // buttons do nothing.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Request the permission only when no rationale should be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {

            itensV = getContacts(context);
            createListView(itensV);
        }

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsAdapter != null){
                    contactsAdapter.selectAll();
                }
            }
        });

        btnDeselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsAdapter != null){
                    contactsAdapter.deselectAll();
                }
            }
        });

        btnImportContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsAdapter != null){
                    Log.e("Importando clientes", "Importando " + contactsAdapter.getTotalSelected() + "clientes");
                    // The task reads the adapter's rows, which is why it can only start once the
                    // list exists.
                    new ProcessoImportaContatos().execute();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads contacts only when this request's first result is a grant. A denial, or an empty
        // result such as an interrupted request, leaves the list empty.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            itensV = getContacts(context);
            createListView(itensV);
        }
    }

    private void createListView(ArrayList<ContactsLV> itensV) {

        // An empty contact list builds no adapter, so the buttons and the total label stay
        // inactive.
        if (itensV.size() > 0) {

            contactsAdapter = new ContactsAdapter(context, itensV);
            // Row taps are routed back to this activity's onClickListener.
            contactsAdapter.setRecyclerViewOnClickListenerHack(this);
            rv.setAdapter(contactsAdapter);

            totalSelecionados = itensV.size();
            showTotalSelecionado();

        }

    }

    /**
     * Shows the adapter's current checked count through the total_selecionados string, so
     * createListView must have built the adapter first.
     */
    public static void showTotalSelecionado(){
        txtTotalSelecionado.setText(txtTotalSelecionado.getContext().getString(R.string.total_selecionados, contactsAdapter.getTotalSelected()));
    }

    /**
     * Adds each selected contact as a client of the establishment through NovoCliente's call, with the
     * contact's name and phone and the other fields empty; then says how many were added and returns
     * RESULT_OK, so the client list reloads.
     */
    public class ProcessoImportaContatos extends AsyncTask<Void, Void, Integer> {

        private MaterialDialog progress;

        @Override
        protected void onPreExecute() {
            // Opens a wait dialog that onPostExecute cancels.
            progress = UtilKt.showAlertLoading(context, getString(R.string.txt_aguarde), getString(R.string.lbl_importar_contatos), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Counts only the contacts the server accepted.
            int importados = 0;
            JSONParser jParser = new JSONParser();
            // Sends one request per checked row, one after another on the background thread, and
            // skips unchecked rows.
            for (int i = 0; i < contactsAdapter.getItemCount(); i++) {
                ContactsLV contato = contactsAdapter.getItem(i);
                if (!contato.getChecked()) {
                    continue;
                }
                // Name and phone are URL-encoded, so "Ana Maria" is sent as "Ana%20Maria" and a
                // character such as & can't split the query. The other client fields are sent
                // empty, and id comes from the stored preference.
                String url = Utils.HOST_URL_SSL + "/Service.php?metodo=insereCliente&nome=" + Uri.encode(contato.getName())
                        + "&email=&senha=&senhaemail=&celular=" + Uri.encode(contato.getMobileNumber())
                        + "&datanasc=&imagem=&ddi=&id=" + funcoes.RecuperaPreferencias("id");
                JSONObject json = jParser.getJSONFromUrl(url);
                try {
                    // A contact counts as added when the response's insereCliente array has a
                    // first object whose erro is "0". A null response, any other code or a JSON
                    // error leaves the count as it was, and the loop moves on.
                    if (json != null && json.getJSONArray("insereCliente").getJSONObject(0).getString("erro").equals("0")) {
                        importados++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return importados;
        }

        @Override
        protected void onPostExecute(Integer importados) {
            // Closes the wait dialog, reports how many contacts were added and finishes with
            // RESULT_OK, even when none were.
            progress.cancel();
            Toasty.success(context, getString(R.string.contatos_importados, importados), Toast.LENGTH_LONG).show();
            funcoes.finishWithResult(ContactsImport.this, RESULT_OK, null);
        }
    }

    /**
     * Each row is one phone number, so a contact with two numbers gives two checked rows with the
     * same id and name, and a contact without a number gives none.
     */
    public ArrayList<ContactsLV> getContacts(Context ctx)
    {
        ArrayList<ContactsLV> list = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // An empty contacts table gives an empty list.
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhoneNumber > 0)
                {
                    // Fetches the phone rows for this contact by CONTACT_ID, with the id bound as
                    // a selection argument.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                    Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id));
                    // The row keeps the contact's photo directory URI, which is built for every
                    // contact whether or not it has a photo.
                    Uri photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                    if (inputStream != null) {
                        BitmapFactory.decodeStream(inputStream);
                    }

                    while (pCur.moveToNext())
                    {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // The name is read from the outer cursor, which stays on this contact
                        // while its phone rows are read.
                        String nome = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String fotoURI = photoUri.toString();
                        ContactsLV lv = new ContactsLV(id, true, nome, phoneNo, fotoURI);
                        list.add(lv);
                    }

                    pCur.close();
                }
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onClickListener(View v, int position) {
        // Flips the tapped row's check, redraws only that row and updates the total.
        ContactsLV contato = contactsAdapter.getItem(position);
        contato.setChecked(!contato.getChecked());
        contactsAdapter.notifyItemChanged(position);
        showTotalSelecionado();
    }
}
