/*
 * Robolectric tests for the desktop widgets against the real MusicService. A click performs the
 * widget button, hands the service intent it started to the service instance by hand, and then
 * idles the main looper so the metachanged broadcast updates every widget. library() must run
 * before any click, because it creates the service whose onCreate queries the fake media store.
 */
package com.cydemex.playr.widgets.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydemex.playr.MainActivity;
import com.cydemex.playr.MusicService;
import com.cydemex.playr.pro.R;
import com.cydemex.playr.util.AlbumArtUri;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Drawable resource ids for comparison with image(), which reports the resource an ImageView
     * drawable was created from.
     */
    static final int PLAY = R.drawable.ic_play_white_36dp, PAUSE = R.drawable.ic_pause_white_36dp;

    final Application app = RuntimeEnvironment.getApplication();
    MusicService service;

    /** Titles that start with "Track" are music. */
    void library(String... titles) {
        for (String title : titles) {
            ContentValues track = new ContentValues();
            track.put(Media.TITLE, title);
            track.put(Media.ARTIST, "Artist");
            track.put(Media.IS_MUSIC, title.startsWith("Track"));
            // Registering each inserted URI with ShadowMediaPlayer lets setDataSource and prepare
            // succeed for it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, app.getContentResolver()
                    .insert(Media.EXTERNAL_CONTENT_URI, track)), new ShadowMediaPlayer.MediaInfo());
        }
        // Created after the inserts, so the query in onCreate sees them.
        service = Robolectric.setupService(MusicService.class);
    }

    @After
    public void tearDown() {
        // MusicService.onCreate initializes the process-wide ImageLoader, so it is destroyed after
        // each test.
        ImageLoader.getInstance().destroy();
    }

    View add(Class<? extends BaseWidget> widget, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(widget, layout));
    }

    void click(View widget, int button) {
        widget.findViewById(button).performClick();
        // The click only starts the service, and the started intent is delivered here. The flags
        // and startId arguments go unused by the service.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends metadata straight to the widgets, bypassing the service.
     */
    void broadcast(String artist, String album, long albumId) {
        app.sendBroadcast(new Intent("com.cydemex.playr.metachanged").setPackage(app.getPackageName())
                .putExtra("track", "Song").putExtra("artist", artist).putExtra("album", album)
                .putExtra("albumid", albumId).putExtra("playing", true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    int image(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void shows(View widget, String title, int playPause) {
        assertEquals(title, text(widget, R.id.textView_title));
        assertEquals(playPause, image(widget, R.id.image_playpause));
    }

    @Test
    public void widgetsShowTheBroadcastAndOpenTheApp() {
        // No music, so the service returns early without broadcasting, and the widget keeps its
        // default title and play icon.
        library("Ringtone");
        View small = add(SmallWidget.class, R.layout.widget_small);
        View white = add(WhiteWidget.class, R.layout.widget_white);
        click(small, R.id.image_playpause);
        shows(small, "Music player", PLAY);

        // Supplies art only for album 7, so the cover differs from the placeholder.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(AlbumArtUri.of(7),
                () -> app.getResources().openRawResource(R.drawable.ic_empty_music));
        broadcast("Artist", "Album", 7);
        shows(white, "Song", PAUSE);
        assertNotEquals(R.drawable.ic_empty_music, image(small, R.id.imageView_cover));
        assertEquals("Artist", text(small, R.id.textView_subtitle));
        // The white widget joins artist and album, while the small one shows only the artist.
        assertEquals("Artist - Album", text(white, R.id.textView_subtitle));

        // With the album empty, only the artist is shown. Album 8 has no art, so the placeholder
        // returns.
        broadcast("Artist", "", 8);
        assertEquals("Artist", text(white, R.id.textView_subtitle));
        assertEquals(R.drawable.ic_empty_music, image(small, R.id.imageView_cover));
        // A null artist is expected to leave the earlier subtitle in place.
        broadcast(null, "Album", -1);
        assertEquals("Artist", text(white, R.id.textView_subtitle));

        small.findViewById(R.id.textView_title).performClick();
        white.findViewById(R.id.imageView_cover).performClick();
        // Both clicks open MainActivity, checked in order.
        for (int i = 0; i < 2; i++) {
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("android.permission.READ_EXTERNAL_STORAGE",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void buttonsDriveThePlayer() {
        // The ringtone is filtered out, and the title order gives Track 0, Track 1, Track 2.
        library("Track 2", "Ringtone", "Track 0", "Track 1");
        View small = add(SmallWidget.class, R.layout.widget_small);
        View standard = add(StandardWidget.class, R.layout.widget_standard);

        // The cursor starts before the first row, so play(0) starts Track 0 and the icon becomes
        // pause.
        click(small, R.id.image_playpause);
        shows(small, "Track 0", PAUSE);
        assertEquals("Artist", text(small, R.id.textView_subtitle));
        click(small, R.id.image_playpause);
        shows(small, "Track 0", PLAY);
        // Resumes the same track, because the cursor is not moved.
        click(small, R.id.image_playpause);
        shows(small, "Track 0", PAUSE);

        click(small, R.id.image_next);
        shows(small, "Track 1", PAUSE);
        // Both widgets drive one service, so two next presses go from 1 to 2 and then (2 + 1) % 3
        // = 0.
        click(standard, R.id.image_next);
        click(small, R.id.image_next);
        shows(standard, "Track 0", PAUSE);
        // Going back from 0 wraps to 2.
        click(standard, R.id.image_prev);
        shows(standard, "Track 2", PAUSE);
    }
}
