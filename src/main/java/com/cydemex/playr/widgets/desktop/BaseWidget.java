/*
 * Base for the home-screen player widgets. On each update it builds a fresh RemoteViews from the
 * subclass's layout, lets the subclass fill it, and pushes it to the widget instances. Updates
 * come either from the system's onUpdate, which carries no track data, or from any app-prefixed
 * broadcast, which passes its extras along.
 */
package com.cydemex.playr.widgets.desktop;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.cydemex.playr.MusicService;

public abstract class BaseWidget extends AppWidgetProvider {

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle extras) {
        ComponentName service = new ComponentName(context, MusicService.class);

        // The view is rebuilt from the layout on each call, so anything populateViews leaves unset
        // shows the layout's default.
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        try {
            populateViews(context, views, service, extras);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            // Failures are only logged, and the widget keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    abstract int getLayoutId();

    abstract void populateViews(Context context, RemoteViews views, ComponentName service, Bundle extras);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Player broadcasts refresh every instance of this widget with the intent's extras
        if (action != null && action.startsWith("com.cydemex.playr.")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // getClass() names the concrete subclass. A broadcast that reaches WhiteWidget
            // therefore refreshes only WhiteWidget instances, not StandardWidget ones, even though
            // one extends the other.
            ComponentName provider = new ComponentName(context.getPackageName(), getClass().getName());

            updateWidget(context, appWidgetManager, appWidgetManager.getAppWidgetIds(provider), intent.getExtras());
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context, appWidgetManager, appWidgetIds, null);
    }
}
