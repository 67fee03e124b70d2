package com.startapp.belezaapp;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

/**
 * The application. Keeps its context for code that has none (JSONParser and Utils, also on worker
 * threads) and starts the image libraries before any layout is inflated.
 */
public class AppBeleza extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // SimpleDraweeView needs Fresco started before it is inflated.
        Fresco.initialize(this);

        // Picasso gets its context here rather than from its own content provider. A process
        // that starts the application again (tests do) keeps the first instance.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Salon logos in the navigation drawer's account header come by URL.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                Picasso.get().load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.get().cancelRequest(imageView);
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
