/*
 * Edits or creates a timeline post and saves it on the server. onCreate fills the fields from the
 * extras when editing. The gallery result is decoded into bitmap. The publish button runs
 * ProcessoSalvaPostagem off the UI thread, which uploads a newly chosen bitmap to S3 first and
 * then calls Service.php with the text and image URL. The task writes its outcome into erro and
 * resultado, and onPostExecute either finishes with RESULT_OK or shows the server's message and
 * stays open.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new timeline post, or edits one (extras poscodigo, descricao as stored (escaped),
 * imagem): its text and an image from the gallery, uploaded to S3 as the app's photos are.
 * Saving answers RESULT_OK, so Timeline reloads.
 */
public class TimelineEditPost extends AppCompatActivity {

    private static final int REQUEST_IMAGEM = 1011;

    private Context context = this;
    private Funcoes funcoes;
    private EditText edtPost;
    private ImageView imgPost;
    /**
     * Empty means a new post. It picks both the title string and the server method,
     * "inserePostagem" or "alteraPostagem".
     */
    private String poscodigo = "";
    /**
     * URL of the post's current image, sent again unchanged when no new image is picked.
     */
    private String imagem = "";
    /**
     * A freshly picked image. When set, it is uploaded and its URL replaces imagem on save.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_edit_post);
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbTimelineEditPost);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar below the status bar by the status bar's height.
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);

        edtPost = findViewById(R.id.edtPost);
        imgPost = findViewById(R.id.imgPost);

        Bundle extras = getIntent().getExtras();
        // Edit mode needs the "poscodigo" extra. The description arrives escaped and is unescaped
        // here, reversing the escapeJava applied on save.
        if (extras != null && extras.getString("poscodigo") != null) {
            poscodigo = extras.getString("poscodigo");
            edtPost.setText(StringEscapeUtils.unescapeJava(extras.getString("descricao", "")));
            imagem = extras.getString("imagem", "");
            if (!imagem.equals("")) {
                imgPost.setVisibility(View.VISIBLE);
                Picasso.get().load(imagem).into(imgPost);
            }
        }
        titulo.setText(getString(poscodigo.equals("") ? R.string.nova_postagem : R.string.editar_postagem));

        findViewById(R.id.btnImagemPost).setOnClickListener(v -> {
            Intent galeria = new Intent(Intent.ACTION_GET_CONTENT);
            galeria.setType("image/*");
            startActivityForResult(Intent.createChooser(galeria, getString(R.string.escolher_imagem)), REQUEST_IMAGEM);
        });

        findViewById(R.id.btnPublicar).setOnClickListener(v -> {
            String texto = edtPost.getText().toString().trim();
            // A post needs at least one of: trimmed text, an existing image URL, or a new bitmap.
            if (texto.equals("") && imagem.equals("") && bitmap == null) {
                Toasty.error(context, getString(R.string.informe_postagem)).show();
                return;
            }
            new ProcessoSalvaPostagem().execute(texto);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGEM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // If opening the stream throws, bitmap keeps its earlier value. If decodeStream cannot
            // decode the data, it returns null, which clears a previous pick and keeps the preview
            // unchanged.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                imgPost.setVisibility(View.VISIBLE);
                imgPost.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Uploads the chosen image (if any), then saves the post with the text in arg[0]. */
    public class ProcessoSalvaPostagem extends AsyncTask<String, String, Integer> {
        private MaterialDialog progress;
        /**
         * Only a server answer of "0" counts as success. A failed upload, a null response or a
         * parse error all leave "1", which leads to the error toast.
         */
        private String erro = "1";
        private String resultado = "";

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context,
                    getString(R.string.txt_aguarde),
                    getString(R.string.salvando),
                    null,
                    null,
                    false,
                    null,
                    null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... arg) {
            // Starts from the existing image, so an edit without a new pick keeps it. A post with
            // neither gets an empty URL.
            String url_imagem = imagem;
            if (bitmap != null) {
                try {
                    //Define o nome da imagem a ser gravado
                    String currentDate = new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime());
                    // The name joins the user code with a timestamp to the second, for example
                    // "42-05032024153000.png". Two saves by one user within the same second would
                    // share a name.
                    String namePhoto = funcoes.RecuperaPreferencias("usucodigo") + "-" + currentDate + ".png";

                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), namePhoto);
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 30 of 100 trades detail for a smaller upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    fos.flush();
                    fos.close();

                    CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                            context,
                            "us-west-2:IDENTITY_POOL_ID", // Identity Pool ID
                            Regions.US_WEST_2 // Region
                    );
                    AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
                    // Public read lets the URL built below from hostS3 plus the name be loaded
                    // without credentials.
                    s3.putObject(new PutObjectRequest("appbeleza-appbarber", namePhoto, file).withCannedAcl(CannedAccessControlList.PublicRead));

                    url_imagem = getString(R.string.hostS3) + namePhoto;
                } catch (Exception e) {
                    e.printStackTrace();
                    resultado = getString(R.string.falha_enviar_imagem);
                    // Returns before the server call, so the post is not saved without its image.
                    return 1;
                }
            }

            try {
                // The text is escaped and then URL-encoded. For example, "Oi\nTudo" becomes the
                // escaped form with a backslash and n, then "Oi%5CnTudo". This keeps line breaks
                // as two characters in the stored value.
                String url = "http://" + Utils.HOST_URL + "/Service.php?metodo="
                        + (poscodigo.equals("") ? "inserePostagem" : "alteraPostagem&poscodigo=" + poscodigo)
                        + "&descricao=" + URLEncoder.encode(StringEscapeUtils.escapeJava(arg[0]), "UTF-8")
                        + "&imagem=" + URLEncoder.encode(url_imagem, "UTF-8")
                        + "&id=" + funcoes.RecuperaPreferencias("id");
                Log.e("url postagem", url);

                // Preset so that a null response shows the connection-failure message.
                resultado = getString(R.string.falha_conexao);
                JSONObject json = new JSONParser().getJSONFromUrl(url);
                if (json != null) {
                    JSONArray details = json.getJSONArray("result");
                    // When the array has several entries, the last one's erro and resultado win.
                    // An empty array keeps the defaults.
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject c = details.getJSONObject(i);
                        erro = c.getString("erro");
                        resultado = c.getString("resultado");
                    }
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The returned value is ignored. onPostExecute decides from erro and resultado alone.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.dismiss();
            if (erro.equals("0")) {
                Toasty.success(context, resultado).show();
                // Lets Timeline see RESULT_OK and reload its list.
                setResult(RESULT_OK);
                finish();
            } else {
                Toasty.error(context, resultado).show();
            }
        }
    }
}
