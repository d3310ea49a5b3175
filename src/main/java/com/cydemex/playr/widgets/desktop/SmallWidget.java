/*
 * Fills the small player layout. The next and play/pause buttons send actions to MusicService, and
 * when broadcast extras are present it shows the track, artist, play state and album cover.
 * Tapping the title opens the app.
 */
package com.cydemex.playr.widgets.desktop;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.cydemex.playr.MusicService;
import com.cydemex.playr.util.AlbumArtUri;
import com.cydemex.playr.util.LaunchIntents;
import com.cydemex.playr.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SmallWidget extends BaseWidget {

    @Override
    int getLayoutId() {
        return R.layout.widget_small;
    }

    @Override
    void populateViews(Context context, RemoteViews views, ComponentName service, Bundle extras) {
        // Request codes 1 and 3 match the ones StandardWidget uses for the same actions.
        views.setOnClickPendingIntent(R.id.image_next, PendingIntent.getService(context, 1,
                new Intent(context, MusicService.class).setAction("com.cydemex.playr.next").setComponent(service), 0));
        views.setOnClickPendingIntent(R.id.image_playpause, PendingIntent.getService(context, 3,
                new Intent(context, MusicService.class).setAction("com.cydemex.playr.togglepause").setComponent(service), 0));

        if (extras != null) {
            String title = extras.getString("track");

            // A missing key leaves the layout's default text in this freshly built view.
            if (title != null) {
                views.setTextViewText(R.id.textView_title, title);
            }

            String artist = extras.getString("artist");

            if (artist != null) {
                views.setTextViewText(R.id.textView_subtitle, artist);
            }

            // A missing playing flag reads as false, so the play icon shows.
            views.setImageViewResource(R.id.image_playpause, extras.getBoolean("playing") ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_white_36dp);

            long albumId = extras.getLong("albumid");

            // Only -1 leaves the cover at the layout default. A missing key reads as 0 and is
            // still looked up.
            if (albumId != -1) {
                // Blocks inside onReceive until the image loader returns. A null bitmap falls back
                // to the empty-music icon.
                Bitmap cover = ImageLoader.getInstance().loadImageSync(AlbumArtUri.of(albumId).toString());

                if (cover != null) {
                    views.setImageViewBitmap(R.id.imageView_cover, cover);
                } else {
                    views.setImageViewResource(R.id.imageView_cover, R.drawable.ic_empty_music);
                }
            }

        }

        // This is set outside the extras check, so the title opens the app after onUpdate as well.
        views.setOnClickPendingIntent(R.id.textView_title, PendingIntent.getActivity(context, 0, LaunchIntents.launch(context), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
