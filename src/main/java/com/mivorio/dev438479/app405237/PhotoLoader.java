package com.mivorio.dev438479.app405237;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the photos of a gallery from assets into the pages of its screen, with Glide.
 */
public class PhotoLoader {

    private final FragmentActivity activity;

    private PhotoLoader(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PhotoLoader create(FragmentActivity activity) {
        return new PhotoLoader(activity);
    }

    /**
     * @param photoPath the photo's path in assets
     * @param imageView the view that shows it
     */
    public void load(String photoPath, ImageView imageView) {
        Glide.with(activity).load("file:///android_asset/" + photoPath).into(imageView);
    }
}
