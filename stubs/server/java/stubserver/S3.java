// Stand-in for the Amazon S3 bucket of the app's photos: PUT /s3/<bucket>/<key> keeps the bytes in memory, GET serves them.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class S3 {
    static final class Objeto {
        private final byte[] bytes;
        private final String contentType;

        Objeto(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        byte[] bytes() { return bytes; }

        String contentType() { return contentType; }
    }

    private final Map<String, Objeto> objetos = new ConcurrentHashMap<>();

    void put(String bucketKey, byte[] bytes, String contentType) {
        objetos.put(bucketKey, new Objeto(bytes, contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType));
    }

    Objeto get(String bucketKey) { return objetos.get(bucketKey); }

    void clear() { objetos.clear(); }

    /** Small generated PNGs for the image keys the seed data refers to. */
    void placeholders(String bucket, Collection<String> keys) throws IOException {
        // Unlike S3, objects can exist here without any upload: each seed image key gets a
        // generated 240×240 PNG, and the whole store is emptied and refilled on every reset.
        for (String k : keys) put(bucket + "/" + k, png(k), "image/png");
    }

    private static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color base = Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        g.setColor(base);
        g.fillRect(0, 0, 240, 240);
        g.setColor(base.brighter());
        g.fillOval(50, 50, 140, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
