/*
 * Uses a single MediaStore cursor as the playlist and as the record of the current track, since
 * the cursor's row is the track being played. Each start command from a widget moves the cursor or
 * toggles the player, then broadcasts the cursor row's metadata and the play state. The query runs
 * once in onCreate, so tracks added later are not seen, and onDestroy frees both the player and
 * the cursor.
 */
package com.cydemex.playr;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore.Audio.Media;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Plays the device's music in title order as the widget buttons ask and broadcasts each change.
 */
public class MusicService extends Service {

    /**
     * Reused for every track; play() resets it before each new data source.
     */
    private final MediaPlayer player = new MediaPlayer();

    private Cursor tracks;

    @Override
    public void onCreate() {
        // The widgets load covers with it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Only rows whose music flag is nonzero are kept, ordered by title. Column indexes 0 to 4
        // here are the ones read with getLong and getString below.
        tracks = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID},
                Media.IS_MUSIC + " != 0", null, Media.TITLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        int count = tracks == null ? 0 : tracks.getCount();
        if (count == 0) {
            // With no music, or a failed query, nothing plays and no broadcast is sent.
            return START_NOT_STICKY;
        }
        // The cursor is on the current track, before the first until one plays.
        int position = Math.max(tracks.getPosition(), 0);

        if ("com.cydemex.playr.next".equals(action)) {
            // Wraps at the end: with 3 tracks and position 2, (2 + 1) % 3 plays 0.
            play((position + 1) % count);
        } else if ("com.cydemex.playr.previous".equals(action)) {
            // Adding count keeps the operand non-negative: at position 0 with 3 tracks, (0 + 3 -
            // 1) % 3 plays 2.
            play((position + count - 1) % count);
        } else if (player.isPlaying()) { // "com.cydemex.playr.togglepause"
            player.pause();
        } else if (tracks.isBeforeFirst()) {
            play(0);
        } else {
            player.start();
        }

        // Every branch leaves the cursor on a row, so these reads are valid. setPackage limits
        // delivery to this app's receivers.
        sendBroadcast(new Intent("com.cydemex.playr.metachanged").setPackage(getPackageName())
                .putExtra("track", tracks.getString(1)).putExtra("artist", tracks.getString(2))
                .putExtra("album", tracks.getString(3)).putExtra("albumid", tracks.getLong(4))
                .putExtra("playing", player.isPlaying()));
        return START_NOT_STICKY;
    }

    private void play(int position) {
        tracks.moveToPosition(position);
        player.reset();
        try {
            // If the source fails, the error is printed and the player stays reset, but the cursor
            // has already moved, so the broadcast names that track with playing false.
            player.setDataSource(this, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, tracks.getLong(0)));
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        player.release();
        if (tracks != null) {
            tracks.close();
        }
    }
}
