/*
 * Builds the cover art content URI for an album by appending its id.
 */
package com.cydemex.playr.util;

import android.content.ContentUris;
import android.net.Uri;

public class AlbumArtUri {

    public static Uri of(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
