package com.mivorio.dev438479.app405237;

/**
 * Receives taps on a photo of a gallery.
 */
public interface PhotoClickListener {

    /**
     * @param index the position of the tapped photo
     */
    void onPhotoClick(int index);
}
