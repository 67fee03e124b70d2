/*
 * Shows one image file, passed in by path, in a zoomable view, and lets the user rotate it, crop
 * it to a square, or send what is on screen. Rotation is a running angle kept in the degree field.
 * Each change passes it to funcoes under the key "degree" and applies it as a zero-length view
 * animation. Cropping goes through the Crop library, whose result comes back in onActivityResult
 * and is reloaded into the same view. The send button reads the view's drawing cache as a Bitmap
 * and hands it to ProcessoEnviaArquivo.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ControlaImagemCliente extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private String sFile;
    private String sSource;
    private File mFile;
    private File mFileCrop;
    private SubsamplingScaleImageView imgControl;
    private Uri uriCrop;
    private float degree = 0;
    private Funcoes funcoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controla_imagem_cliente);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity = this;
        funcoes = new Funcoes(context,activity);
        imgControl = findViewById(R.id.imagemControl);
        Bundle b = getIntent().getExtras();
        // Runs on every creation before the extras are read, so the stored angle starts as "0.0".
        funcoes.GravaPreferencias("degree", String.valueOf(degree));
        if (b != null) {
            sFile = b.getString("file");
            sSource = b.getString("source");
            mFile = new File(sFile);
            // Both fields hold the same path, so a crop writes its result over the source image.
            mFileCrop = new File(sFile);
            imgControl.setImage(ImageSource.uri(sFile));
            imgControl.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    imgControl.buildDrawingCache();
                    Bitmap bitmap = imgControl.getDrawingCache();
                    new ProcessoEnviaArquivo(context,activity).execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_controla_imagem, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.rotate_imagem) {
            // The angle accumulates and is never wrapped: three taps give 270, and a fifth gives
            // 450, which draws like 90.
            degree += 90;
            funcoes.GravaPreferencias("degree", String.valueOf(degree));
            rotate(degree);
            return true;
        } else if (id == R.id.men_crop_imagem) {
            Uri uriOrigem = Uri.fromFile(mFile);
            Uri uriDestino = Uri.fromFile(mFileCrop);
            // This branch does not return, so the click also reaches the superclass handler, and
            // its result is returned.
            Crop.of(uriOrigem, uriDestino).asSquare().start(activity);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            imgControl.setImage(ImageSource.uri(Uri.fromFile(mFileCrop)));
            // A cropped camera image is set to 270 degrees instead of using EXIF orientation as
            // onCreate does.
            if (sSource.equals("CAMERA")) {
                imgControl.setOrientation(270);
            }
        }
    }

    private void rotate(float degree) {
        // Each call animates from 0 to the full running angle around the view's centre, so the
        // view shows the total rotation rather than adding to the previous animation.
        RotateAnimation rotateAnim = new RotateAnimation(0, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // Zero duration with fill-after makes the view jump to the angle and stay there; the image
        // file itself is not changed.
        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);

        imgControl.startAnimation(rotateAnim);
    }
}
