// Stand-in for the AWS SDK's AmazonS3Client: stores and reads objects on the local stub backend at http://<host>/s3/<bucket>/<key>.
package com.amazonaws.services.s3;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AmazonS3Client {

    private final Context context;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.context = credentialsProvider.getContext();
    }

    /**
     * Uploads the file with an HTTP PUT. A failed request throws, as the SDK's client does.
     */
    public void putObject(PutObjectRequest request) {
        try {
            HttpURLConnection connection = open(request.getBucketName(), request.getKey());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.getFile().length());
            if (request.getCannedAcl() != null) {
                connection.setRequestProperty("x-amz-acl", request.getCannedAcl().toString());
            }
            try (InputStream in = new FileInputStream(request.getFile());
                 OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status / 100 != 2) {
                throw new RuntimeException("S3 PUT " + request.getKey() + " failed: HTTP " + status);
            }
        } catch (IOException e) {
            throw new RuntimeException("S3 PUT " + request.getKey() + " failed", e);
        }
    }

    /**
     * Reads the object back with an HTTP GET; the caller closes its content stream. A missing
     * object or a failed request throws, as the SDK's client does.
     */
    public S3Object getObject(GetObjectRequest request) {
        try {
            HttpURLConnection connection = open(request.getBucketName(), request.getKey());
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                throw new RuntimeException("S3 GET " + request.getKey() + " failed: HTTP " + status);
            }
            return new S3Object(request.getKey(), connection.getInputStream());
        } catch (IOException e) {
            throw new RuntimeException("S3 GET " + request.getKey() + " failed", e);
        }
    }

    /**
     * The backend's address is the app's string resource "host".
     */
    private HttpURLConnection open(String bucketName, String key) throws IOException {
        int hostId = context.getResources().getIdentifier("host", "string", context.getPackageName());
        String host = context.getString(hostId);
        return (HttpURLConnection) new URL("http://" + host + "/s3/" + bucketName + "/" + key).openConnection();
    }
}
