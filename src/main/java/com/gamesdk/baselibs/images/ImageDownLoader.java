/*
 * Downloads run one after another on a single background thread; each result goes to the main
 * thread, where the bitmap is saved through FileUtils and the listener is called. The singleton's
 * context is read only at save time, so the latest getInstance call decides which context saves.
 */
package com.gamesdk.baselibs.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image off the main thread, saves it with FileUtils, and tells the listener on the
 * main thread with the bitmap and the saved file's path (a null bitmap and "" when it failed).
 */
public class ImageDownLoader {

    public interface OnImageLoaderListener {
        void onImageLoaded(Bitmap bitmap, String filePath);
    }

    /**
     * The one shared loader, created on first use.
     */
    private static ImageDownLoader instance;

    private Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * A single thread, so several downloads queue and finish in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageDownLoader(Context context) {
        this.context = context;
    }

    /** One loader; the context of the latest call saves the files (permission requests need an Activity). */
    public static synchronized ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoader(context);
        }
        // The context is replaced on every call, even when the instance already exists.
        instance.context = context;
        return instance;
    }

    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A blocking call, made on the executor thread and not the main thread.
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A non-2xx reply leaves the bitmap null, as does data BitmapFactory
                        // cannot decode.
                        if (response.isSuccessful() && response.body() != null) {
                            InputStream in = response.body().byteStream();
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } finally {
                        // Closed in every case, whether or not decoding worked.
                        response.close();
                    }
                } catch (Exception e) {
                    Logger.e("downloadImage " + url + ": " + e);
                }
                // A final copy so the main-thread runnable can capture it.
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String path = "";
                        if (loaded != null) {
                            try {
                                // Saves under the name from fileName, using whichever context the
                                // loader holds when this runs.
                                String saved = new FileUtils(context).saveBitmap(fileName(url), loaded);
                                path = saved != null ? saved : "";
                            } catch (Exception e) {
                                Logger.e("saveBitmap: " + e);
                            }
                        }
                        if (listener != null) {
                            // The bitmap is passed only when a path came back, so a download whose
                            // save failed also reports null and "".
                            listener.onImageLoaded(path.length() > 0 ? loaded : null, path);
                        }
                    }
                });
            }
        });
    }

    /** The URL's last path segment, or the MD5 of the URL when it has none. */
    private static String fileName(String url) {
        // For a URL ending in "/img/cat.png" the name is "cat.png"; one with no path segment falls
        // back to the URL's MD5.
        String last = Uri.parse(url).getLastPathSegment();
        return last != null && last.length() > 0 ? last : CommonUtils.getMd5EncryptionStr(url);
    }
}
