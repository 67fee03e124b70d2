package com.startapp.belezaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: its name keeps it out of the default test run). It
 * starts the stub backend, then the manifest's launcher activity, and follows the activities each
 * screen starts by itself; for every screen it reaches it writes target/start/NN-Screen.png and
 * prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** How long a screen may take (timers, server calls) to start the next one. */
    private static final long ESPERA_MS = 8000;

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File pasta = new File("target/start");
        pasta.mkdirs();

        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(tela, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            File png = new File(pasta, String.format("%02d-%s.png", n, tela.getSimpleName()));
            View tudo = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(tudo.getWidth(), tudo.getHeight(), Bitmap.Config.ARGB_8888);
            tudo.draw(new Canvas(bitmap));
            try (FileOutputStream saida = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("== " + tela.getSimpleName() + " (" + png.getPath() + ")");
            imprimeTextos(tudo);

            intent = null;
            for (long fim = System.currentTimeMillis() + ESPERA_MS; intent == null && System.currentTimeMillis() < fim; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                // system screens (e.g. the permission request) are not the app's: wait on
                if (intent != null && intent.getComponent() == null) intent = null;
            }
        }
    }

    private static void imprimeTextos(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimeTextos(((ViewGroup) view).getChildAt(i));
        }
    }
}
