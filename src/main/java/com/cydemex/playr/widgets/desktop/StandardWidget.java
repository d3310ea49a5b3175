/*
 * Fills the standard player layout with previous, next and play/pause buttons wired to
 * MusicService. From broadcast extras it also shows the title, an artist-and-album subtitle, the
 * play state and the cover, and WhiteWidget reuses all of this with another layout.
 */
package com.cydemex.playr.widgets.desktop;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cydemex.playr.MusicService;
import com.cydemex.playr.util.AlbumArtUri;
import com.cydemex.playr.util.LaunchIntents;
import com.cydemex.playr.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StandardWidget extends BaseWidget {

    @Override
    int getLayoutId() {
        return R.layout.widget_standard;
    }

    @Override
    void populateViews(Context context, RemoteViews views, ComponentName service, Bundle extras) {
        views.setOnClickPendingIntent(R.id.image_next, PendingIntent.getService(context, 1,
                new Intent(context, MusicService.class).setAction("com.cydemex.playr.next").setComponent(service), 0));
        // Request code 2 sits between the codes 1 and 3 that next and play/pause share with
        // SmallWidget.
        views.setOnClickPendingIntent(R.id.image_prev, PendingIntent.getService(context, 2,
                new Intent(context, MusicService.class).setAction("com.cydemex.playr.previous").setComponent(service), 0));
        views.setOnClickPendingIntent(R.id.image_playpause, PendingIntent.getService(context, 3,
                new Intent(context, MusicService.class).setAction("com.cydemex.playr.togglepause").setComponent(service), 0));

        if (extras != null) {
            String title = extras.getString("track");

            if (title != null) {
                views.setTextViewText(R.id.textView_title, title);
            }

            String artist = extras.getString("artist");

            // The album is appended only when an artist is present. Artist "A" with album "B"
            // shows "A - B", and an empty or missing album shows just "A". An album without an
            // artist sets no subtitle.
            if (artist != null) {
                String album = extras.getString("album");
                if (!TextUtils.isEmpty(album)) {
                    artist += " - " + album;
                }
                views.setTextViewText(R.id.textView_subtitle, artist);
            }

            views.setImageViewResource(R.id.image_playpause, extras.getBoolean("playing") ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_white_36dp);

            // Bundle.getLong returns 0 for a missing key, so only an explicit -1 skips the cover
            // lookup.
            long albumId = extras.getLong("albumid");

            if (albumId != -1) {
                // The load runs synchronously inside onReceive, and a null result shows the
                // empty-music placeholder instead.
                Bitmap cover = ImageLoader.getInstance().loadImageSync(AlbumArtUri.of(albumId).toString());

                if (cover != null) {
                    views.setImageViewBitmap(R.id.imageView_cover, cover);
                } else {
                    views.setImageViewResource(R.id.imageView_cover, R.drawable.ic_empty_music);
                }
            }
        }

        // This is installed on every update, with or without extras, so tapping the cover opens
        // the app. FLAG_UPDATE_CURRENT refreshes the existing request-code-0 intent.
        views.setOnClickPendingIntent(R.id.imageView_cover, PendingIntent.getActivity(context, 0, LaunchIntents.launch(context), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
