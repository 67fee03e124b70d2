package com.startapp.belezaapp.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.startapp.belezaapp.Agenda;
import com.startapp.belezaapp.R;

public class AppBelezaWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Get all ids
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Tell the AppWidgetManager to perform an update on the current app widget
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_IMMUTABLE;
            }
            Intent landingIntent = new Intent(context, Agenda.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, landingIntent, flags);
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            widget.setOnClickPendingIntent(R.id.widget_agenda, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }
}
