/*
 * Asks for storage read permission when the launcher activity is created, and shows no layout of
 * its own.
 */
package com.cydemex.playr;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For MusicService, which reads the library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime requests exist only from Android M on; below that the permission is granted
            // at install. The request code 0 is never checked.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }
}
