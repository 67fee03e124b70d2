/*
 * Does the same rotate, shrink, JPEG write, public S3 upload and read-back as the other upload
 * task, but for a chosen client. The bitmap, user code and person code come in as task arguments
 * instead of from preferences. The server's alteraCliente call records the new image for that
 * person code. The local imagemCliente preference changes only when that person is the logged-in
 * one. Any IO or runtime failure during the work publishes a failure toast. The dialog is always
 * closed and the activity finished at the end.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must be in the order Bitmap, user code String, person code String. A wrong type or a
 * missing argument throws a runtime exception that is reported as a failed upload.
 */
public class ProcessoEnviaArquivoCliente extends AsyncTask<Object, String, Integer> {
    private MaterialDialog progress;
    private Context context;
    private Activity activity;
    /**
     * bmp and the two codes are fields set only inside doInBackground, and they are read nowhere
     * else.
     */
    private Bitmap bmp;
    private Funcoes funcoes;
    private String usuCodigo, pesCodigo;

    public ProcessoEnviaArquivoCliente(Context lContext, Activity lActivity) {
        this.context = lContext;
        this.activity = lActivity;
        funcoes = new Funcoes(context);
    }

    @Override
    protected void onPreExecute() {
        //Progress Dialog
        progress = UtilKt.showAlertLoading(
                context,
                context.getResources().getString(R.string.txt_aguarde),
                context.getResources().getString(R.string.enviando_arquivo),
                null,
                null,
                false,
                null,
                null
        );

        progress.show();
    }

    @Override
    protected Integer doInBackground(Object... args) {
        try {
            String degree = funcoes.RecuperaPreferencias("degree");
            // The rotation angle comes from preferences. A non-numeric value throws a runtime
            // exception, reported below as a failed upload.
            float grau = Float.parseFloat(degree);

            Matrix matrix = new Matrix();
            matrix.postRotate(grau);

            // The casts come right after the angle is parsed, so a bad angle fails before the
            // arguments are read.
            bmp = (Bitmap)args[0];
            usuCodigo = (String)args[1];
            pesCodigo = (String)args[2];

            //Resize da foto
            int nWidth = (int)(bmp.getWidth() * 0.4f);
            // The size is 40% of each side before rotation, truncated. For example, 1000x750 gives
            // 400x300.
            int nHeight = (int)(bmp.getHeight() * 0.4f);

            //Recupera a data atual
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Calendar cal = Calendar.getInstance();
            String currentDate = dateFormat.format(cal.getTime());

            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);

            //Define o nome da imagem a ser gravado
            String namePhoto = usuCodigo + "-" + currentDate + ".png";
            // The name uses the user code passed in, so the file and key belong to the client
            // being edited. The timestamp gives them second resolution.
            Log.e("namePhoto", namePhoto);

            //Cria arquivo
            File file =new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), namePhoto);
            FileOutputStream fos = null;
            // Only FileNotFoundException is handled here. Other IOExceptions go to the outer
            // catch, which publishes the failure message.
            try {
                fos= new FileOutputStream(file);
                //Grava imagem no file
                bmp.compress(Bitmap.CompressFormat.JPEG, 30,fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            //Stream do arquivo
            new FileInputStream(file);

            //Credenciais
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "us-west-2:IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_WEST_2 // Region
            );

            //Efetua o upload
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
            // The PublicRead ACL lets the HOST_S3-based URL sent below be opened without
            // credentials.
            s3.putObject(new PutObjectRequest("appbeleza-appbarber", namePhoto, file).withCannedAcl(CannedAccessControlList.PublicRead));

            //Efetua o download para confirma a gravação
            GetObjectRequest getRequest = new GetObjectRequest("appbeleza-appbarber", namePhoto);
            // A failed read-back throws and skips the server update. The failure toast comes from
            // the outer catch.
            S3Object getResponse = s3.getObject(getRequest);
            InputStream myObjectBytes = getResponse.getObjectContent();

            Log.e("getRequest", getRequest.getBucketName());
            Log.e("getResponse", getResponse.getKey());

            boolean statusUpload = true;
            if(statusUpload){
                //Atualiza imagem existente no servidor para o usuario
                String imagemCliente = Utils.HOST_S3 + namePhoto;
                // The image URL is built from Utils.HOST_S3. The id comes from preferences, and
                // the person code comes from the task argument.
                String url_server = Utils.HOST_URL_SSL
                        + "/Service.php?metodo=alteraCliente&imagem=" + imagemCliente +
                        "&id=" + funcoes.RecuperaPreferencias("id") +
                        "&pescodigo=" + pesCodigo;
                JSONObject recebe = new JSONParser().getJSONFromUrl(url_server);
                JSONArray dados;
                // The defaults are kept when the reply is null, lacks alteraCliente, or fails to
                // parse. That shows the failure text without saving anything.
                String resposta = "Falha ao enviar.", sucesso = "1";

                if (recebe != null) {
                    try {
                        dados = recebe.getJSONArray("alteraCliente");

                        // Only the last array entry's values are kept. An empty array leaves
                        // sucesso "1".
                        for (int i = 0; i < dados.length(); i++) {
                            JSONObject lista    = dados.getJSONObject(i);
                            sucesso         	= lista.getString("erro");
                            resposta         	= lista.getString("resultado");
                        }

                        //Verifica retorno do servidor
                        if(sucesso.equals("0") && pesCodigo.equals(funcoes.RecuperaPreferencias("pescodigo"))){
                            // The saved image is the logged person's own: it changes only when the server returns erro
                            // "0" for that person, not for a client whose photo the staff changed.
                            funcoes.GravaPreferencias("imagemCliente", imagemCliente);
                            Log.e("Upload result", "succeeded");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The server's result is shown whether or not it succeeded. An exception after
                // this point, such as from close, adds a second toast with the failure text.
                publishProgress(sucesso, resposta);
            }

            // This closes the S3 content stream, which stays open until after the server call.
            myObjectBytes.close();
        } catch (IOException | RuntimeException e) {
            // A failed put or get (network or storage error) throws an unchecked exception.
            e.printStackTrace();
            // The flag "1" with the falha_enviar text is published so the user sees a failure even
            // when the server was never reached.
            publishProgress("1", context.getString(R.string.falha_enviar));
        }
        return null;
    }

    protected void onProgressUpdate(String... progresso) {
        // Both the success and failure paths publish a non-null flag, so a toast always appears.
        if (progresso[0] != null) {
            Toast.makeText(context, progresso[1], Toast.LENGTH_LONG).show();
        }
    }

    protected void onPostExecute(Integer result) {
        try {
            // The activity is finished here even when the upload failed.
            progress.cancel();
            activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
