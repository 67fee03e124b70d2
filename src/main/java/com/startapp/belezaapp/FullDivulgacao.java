/*
 * Shows one promotional image full screen and lets the user save it to the device or share it. The
 * image is loaded by Picasso from the url extra into a Target, and the descricao extra is shown as
 * the toolbar title. Saving and sharing both snapshot the view's drawing cache, so they act on
 * whatever the view draws at that moment. Saving needs storage write permission. When the
 * permission dialog is answered, onRequestPermissionsResult calls savePhoto again, so the user
 * does not have to tap twice.
 */
package com.startapp.belezaapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FullDivulgacao extends AppCompatActivity {

    /**
     * Kept so code inside listeners and permission calls can pass this screen as a Context or an
     * Activity.
     */
    private Context context = this;
    private Activity activity = this;
    private SimpleDraweeView imgDivulgacao;
    private Funcoes funcoes;
    /**
     * Default kept only when the Intent carries no extras bundle at all.
     */
    private String url = "http://about:blank";
    private String descricao = "";
    /**
     * Permission request code that onRequestPermissionsResult matches before retrying the save.
     */
    private static int REQUEST_PERMITION_CODE = 3002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_divulgacao);

        funcoes = new Funcoes(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_download_divulgacao);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the built-in title so only txt_toolbar_title shows the description.
        setTitle("");
        // From KitKat on, the toolbar's top padding equals the status bar height, so its content
        // is not drawn under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0,funcoes.getStatusBarHeight(),0,0);
        }

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A key missing from the bundle gives null here, which replaces the default values.
            url = extras.getString("url");
            descricao = extras.getString("descricao");
        }

        TextView txtDescricao = (TextView) findViewById(R.id.txt_toolbar_title);
        txtDescricao.setText(descricao);

        imgDivulgacao = (SimpleDraweeView) findViewById(R.id.imgDivulgacao);

        Uri uri = Uri.parse(url);
        // The load is asynchronous. The error and placeholder drawables go to the Target
        // callbacks, which ignore them, so only a successful load changes the image.
        Picasso.get().load(uri).error(R.drawable.sem_usuario).placeholder(R.drawable.sem_usuario).into(target);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_divulgacao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out of the switch, so the method always ends by returning the
        // superclass result.
        switch (item.getItemId()) {
            case R.id.download_image:
                Log.e("download_image","download_image");
                savePhoto();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.share_image:
                try {
                    Log.e("share_image","share_image");
                    // The cache is built so there is a bitmap to read, and the bitmap is taken
                    // before the cache is turned off again.
                    imgDivulgacao.setDrawingCacheEnabled(true);
                    imgDivulgacao.buildDrawingCache(true);
                    Bitmap bitmap = Bitmap.createBitmap(imgDivulgacao.getDrawingCache());
                    imgDivulgacao.setDrawingCacheEnabled(false);


                    // Replaces the field itself, so later shares and the saved file name
                    // (descricao + ".png") also use the localized text, which is filled with the
                    // stored "empresa" preference.
                    if(descricao.equals("Passo a Passo")){
                        descricao = context.getString(R.string.texto_compartilhar, funcoes.RecuperaPreferencias("empresa"));
                    }

                    Intent shareIntent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, funcoes.getLocalBitmapUri(bitmap));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, descricao);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, context.getString(R.string.compartilhar)));
                }catch (Exception ex){
                    Log.e("catch","" + ex.getMessage());
                    ex.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // receives the loaded image and shows it
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap!=null) {
                imgDivulgacao.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };


    /**
     * Takes the same drawing-cache snapshot as sharing. If the cache is empty, a "No image taken!"
     * toast is shown. If permission is missing, the request is made and nothing is written now;
     * the write happens when the grant arrives.
     */
    public void savePhoto(){
        imgDivulgacao.setDrawingCacheEnabled(true);
        imgDivulgacao.buildDrawingCache(true);
        Bitmap bitmap = imgDivulgacao.getDrawingCache() == null ? null : Bitmap.createBitmap(imgDivulgacao.getDrawingCache());
        imgDivulgacao.setDrawingCacheEnabled(false);
        if(bitmap != null) {
            if(showDownloadPermission()){
                Log.e("savePhoto","savePhoto");
                File path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The file goes into the app's own Pictures folder under getExternalFilesDir. For
                // example, a description of "Promo" gives Promo.png, and saving again with the
                // same description overwrites that file.
                File file = new File (path, descricao+".png");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Context con = getApplicationContext();
                    // The media-scan broadcast asks the system to index the new file so it appears
                    // in gallery apps.
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    i.setData(uri);
                    con.sendBroadcast(i);
                    Toasty.success(con, "Imagem salva na galeria.").show();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(),"No image taken!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Metodo responsavel por solicitar permissão de escrita no armazenamento
     *
     * @return true se a permissão já foi concedida
     */
    public boolean showDownloadPermission(){
        // Both request branches make the same request and differ only in the log text. The method
        // returns true only when the permission is already granted; otherwise it returns false
        // right after starting the request.
        boolean retorno = false;
        Log.e("showRequestPermission","showRequestPermission");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        REQUEST_PERMITION_CODE);
                Log.e("Permissão Arq","Já Negou");
            }else
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMITION_CODE);
                Log.e("Permissão Arq","Nunca Permitiu");
            }
        }
        else
        {
            retorno = true;
        }
        return retorno;
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMITION_CODE) {
            // The request carries one permission, so one granted result re-runs savePhoto. Denial,
            // or an empty result when the dialog is dismissed, shows "Permissão Negada."
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePhoto();
            }else {
                Toast.makeText(context,"Permissão Negada.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
