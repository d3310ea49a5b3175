/* Stand-in for the image loader that the widgets know by this name: it hands on to Universal Image Loader. */
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public Bitmap a(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
