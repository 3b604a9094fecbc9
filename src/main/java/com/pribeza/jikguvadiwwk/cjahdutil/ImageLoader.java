/*
 * Loads a remote image into an ImageView without blocking the caller: each call starts a new
 * thread to download and decode, then posts to the main looper to set the bitmap.
 */
package com.pribeza.jikguvadiwwk.cjahdutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    /**
     * Downloads on a worker thread and sets the picture on the main thread.
     */
    public static void load(Context context, final String url, final ImageView imageView) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that does not decode to an image leaves the view unchanged; URL and I/O
                // errors are only logged.
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Logger.info("image load failed " + url + " " + e);
            }
        }).start();
    }
}
