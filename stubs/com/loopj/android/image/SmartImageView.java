/*
 * Downloads each image on one of two shared threads and applies it on the main thread only if the
 * view still shows that URL; unlike the loopj library, nothing is cached, so every call fetches
 * again.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SmartImageView library, which no registry serves: an ImageView that loads its
 * picture from a URL off the UI thread and shows the fallback resource when that fails.
 */
public class SmartImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(final String url, final Integer fallbackResource) {
        this.url = url;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null ? SmartImageView.this.url != null : !url.equals(SmartImageView.this.url)) {
                            return; // a newer URL was set meanwhile
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else if (fallbackResource != null && fallbackResource != 0) {
                            setImageResource(fallbackResource);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
