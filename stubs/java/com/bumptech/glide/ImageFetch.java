// Stand-in helper (not a Glide class; lives in stubs/java) shared by the Glide and Fresco stand-ins: fetches a picture off the main thread, sets it on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ImageFetch {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "image-fetch");
        t.setDaemon(true);
        return t;
    });
    private static final Map<ImageView, String> REQUESTS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Loads an http(s) URL, a file path or a file:// URI into the view; the last request for a view wins. */
    public static void load(Object model, final ImageView view, int placeholder, final int error) {
        final String src = model == null ? null : model.toString();
        REQUESTS.put(view, src);
        if (placeholder != 0) view.setImageResource(placeholder);
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(src);
            } catch (Exception ignored) {
                // shown as the error picture below
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (Objects.equals(src, REQUESTS.get(view))) {
                    if (result != null) view.setImageBitmap(result);
                    else if (error != 0) view.setImageResource(error);
                }
            });
        });
    }

    /** Test hook: the URL/path last requested for this view, or null. */
    public static String requested(ImageView view) {
        return REQUESTS.get(view);
    }

    private static Bitmap decode(String src) throws Exception {
        if (src == null) return null;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            try (Response response = HTTP.newCall(new Request.Builder().url(src).build()).execute()) {
                return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            }
        }
        return BitmapFactory.decodeFile(src.startsWith("file:") ? Uri.parse(src).getPath() : src);
    }
}
