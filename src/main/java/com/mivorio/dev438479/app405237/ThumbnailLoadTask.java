package com.mivorio.dev438479.app405237;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from assets off the main thread, caches it and sets it on its view, unless
 * the view has moved on to another file meanwhile.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    /**
     * @param imageView the view that shows the thumbnail while its tag names {@code path}
     * @param path the thumbnail's path in assets
     */
    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; nothing is cached then, and
            // onPostExecute leaves the view as it is.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Put from the background thread; LruCache's methods are synchronized, so this is safe
            // against the main thread's reads.
            ImageLoader.getInstance(imageView.getContext()).cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed on every path, a failed open or decode included.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view that was rebound to another file meanwhile keeps what it shows now.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path sets
            // nothing.
            imageView.setTag(null);
        }
    }
}
