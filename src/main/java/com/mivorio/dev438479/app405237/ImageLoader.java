package com.mivorio.dev438479.app405237;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one thumbnail loader: keeps decoded thumbnails in memory by their path in assets and
 * decodes the others off the main thread.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /** Decoded thumbnails by asset path, sized in kilobytes. */
    final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // One eighth of the heap limit, in KB: a 256 MB limit gives 32768 KB.
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(cacheSizeKb) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Must use the max size's unit, so bytes become whole KB; a bitmap under 1 KB
                // counts as 0.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized because background decodes and the main thread both fetch the one cache; the
     * context is not read.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail for {@code path}, or starts {@code task} to decode it and
     * returns null.
     */
    public BitmapDrawable loadDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }
}
