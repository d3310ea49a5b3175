/*
 * Makes the intent that opens MainActivity; NEW_TASK is required to start an activity from a
 * non-activity context.
 */
package com.cydemex.playr.util;

import android.content.Context;
import android.content.Intent;

import com.cydemex.playr.MainActivity;

public class LaunchIntents {

    public static Intent launch(Context context) {
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
