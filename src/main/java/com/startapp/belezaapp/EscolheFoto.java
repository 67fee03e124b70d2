/*
 * Lets the user take or pick a photo and hands it to ControlaImagem as a file. onCreate creates a
 * timestamped target file in the app's external pictures folder. It then opens a chooser whose
 * main option is a gallery pick and whose extra option is a camera capture writing into that file
 * through FileProvider. onActivityResult copies a gallery pick into the same file with copia,
 * forwards the path, the source and the caller's "request" and "pescodigo" extras when the file is
 * non-empty, and then finishes. The arquivo field links the two steps.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo chooser in front of ControlaImagem: offers the gallery and the camera, keeps the photo
 * in a file and opens ControlaImagem with "file", "source" ("CAMERA" or "GALERIA") and the "request"
 * (and "pescodigo") it was started with.
 */
public class EscolheFoto extends Activity {

    /**
     * Marks the chooser's result; onActivityResult ignores any other request code.
     */
    private static final int REQUEST_FOTO = 4001;

    /**
     * The single file both paths fill: the camera writes it directly, and copia copies a gallery
     * pick into it.
     */
    private File arquivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File pasta = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pasta.mkdirs();
        // The millisecond timestamp in the name keeps files from separate runs apart.
        arquivo = new File(pasta, "foto-" + System.currentTimeMillis() + ".jpg");

        Intent galeria = new Intent(Intent.ACTION_GET_CONTENT);
        galeria.setType("image/*");

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority "<package>.provider" must match the app's FileProvider, and the grant flag
        // lets the camera app write to the URI.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", arquivo));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(galeria, getString(R.string.escolher_foto));
        // Adds the camera capture to the chooser alongside the gallery apps.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        startActivityForResult(chooser, REQUEST_FOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FOTO) {
            return;
        }
        // On cancel nothing is forwarded, but finish below still closes this screen, which sets no
        // content view.
        if (resultCode == RESULT_OK) {
            String source = "CAMERA";
            // The gallery hands back the picture's URI; the camera wrote it into the file.
            if (data != null && data.getData() != null) {
                source = "GALERIA";
                copia(data.getData());
            }
            // A length of 0 covers both a missing file and an empty one, so a capture that wrote
            // nothing or a failed copy forwards nothing.
            if (arquivo.length() > 0) {
                Intent intent = new Intent(this, ControlaImagem.class);
                intent.putExtra("file", arquivo.getAbsolutePath());
                intent.putExtra("source", source);
                intent.putExtra("request", getIntent().getStringExtra("request"));
                intent.putExtra("pescodigo", getIntent().getStringExtra("pescodigo"));
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Streams the picked content into arquivo in 8 KB chunks. On an error it only logs, so the
     * file stays empty or short, and a length of 0 stops the forward.
     */
    private void copia(Uri origem) {
        try (InputStream in = getContentResolver().openInputStream(origem);
             OutputStream out = new FileOutputStream(arquivo)) {
            byte[] buffer = new byte[8192];
            int lidos;
            // read returns -1 at end of stream; only the lidos bytes just read are written.
            while ((lidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, lidos);
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
