/*
 * Shows an image file named in the intent in a zoomable view and lets the user crop it to a square
 * or turn it in 90 degree steps. The action button passes on the image as it is displayed. The
 * "request" extra decides where it goes: a profile upload, an upload for the client given in
 * "pescodigo", or NovoCliente's photo view. The current angle is kept in the "degree" preference,
 * which is reset to 0 on each create.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ControlaImagem extends AppCompatActivity {

    private Context context;
    private Activity activity;
    private Funcoes funcoes;
    private String sFile, sSource, sRequest, sPesCodigo;
    private File mFile, mFileCrop;
    private Bitmap bmp;
    private Uri uriCrop;
    private SubsamplingScaleImageView imgControl;
    private float degree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controla_imagem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        activity = this;
        funcoes = new Funcoes(context, activity);

        imgControl  = (SubsamplingScaleImageView)findViewById(R.id.imagemControl);
        Bundle extras = getIntent().getExtras();
        // Resets the stored angle so each session starts unrotated.
        funcoes.GravaPreferencias("degree", String.valueOf(degree));
        if (extras != null) {

            sFile = extras.getString("file");
            sSource = extras.getString("source");
            sRequest = extras.getString("request");
            // Only the alteracliente request carries a client code.
            if (sRequest != null && sRequest.equals("alteracliente")) {
                sPesCodigo = extras.getString("pescodigo");
            }
            mFile = new File(sFile);
            // The crop writes to the same path as the source, so a crop overwrites the original
            // file.
            mFileCrop = new File(sFile);

            imgControl.setImage(ImageSource.uri(sFile));
            // Applies the EXIF orientation so the image shows the way the file records it.
            imgControl.setOrientation((SubsamplingScaleImageView.ORIENTATION_USE_EXIF));
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            try {

                // The bitmap is taken from the view's drawing cache, so it is what is on screen,
                // not the file. It is copied, as the cache is recycled when the view is detached.
                imgControl.buildDrawingCache();
                bmp = imgControl.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                Log.e("ControleImagem", sRequest);
                // perfilgeral and fotoperfil upload and keep the screen open. alteracliente
                // uploads for sPesCodigo, which it passes as both the second and third argument.
                // novocliente only sets NovoCliente's static image and closes. Any other request
                // uploads and closes at once.
                switch (sRequest) {
                    case "perfilgeral":
                    case "fotoperfil":
                        new ProcessoEnviaArquivo(context, activity).execute(bmp);
                        break;
                    case "alteracliente":
                        new ProcessoEnviaArquivoCliente(context, activity).execute(bmp, sPesCodigo, sPesCodigo);
                        break;
                    case "novocliente":
                        NovoCliente.imgFotoUsuario.setImageBitmap(bmp);
                        finish();
                        break;
                    default:
                        new ProcessoEnviaArquivo(context, activity).execute(bmp);
                        finish();
                        break;
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_controla_imagem, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.men_crop_imagem:
                // Crops to a square, and the result comes back through onActivityResult with
                // Crop.REQUEST_CROP.
                Crop.of(Uri.fromFile(mFile), Uri.fromFile(mFileCrop)).asSquare().start(activity);
                break;
            case R.id.rotate_imagem:
                // The angle grows by 90 on each tap and is never wrapped, so successive taps give
                // 90, 180, 270, 360 and so on.
                degree+=90.0f;
                funcoes.GravaPreferencias("degree", String.valueOf(degree));
                rotate(degree);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // After a successful crop, the cropped file is loaded; a CAMERA source is then shown at
        // ORIENTATION_270 instead of EXIF.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            imgControl.setImage(ImageSource.uri(Uri.fromFile(mFileCrop)));
            if (sSource.equals("CAMERA")) {
                imgControl.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
            }
        }
    }

    /**
     * Turns the view, not the file. A zero-length animation from 0 to the full angle with
     * fill-after leaves the view at that angle at once, and each call starts again from 0 rather
     * than adding to the previous turn.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);

        imgControl.startAnimation(rotateAnim);

    }
}
