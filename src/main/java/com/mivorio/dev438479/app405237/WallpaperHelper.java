package com.mivorio.dev438479.app405237;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper on platforms where the "set as" chooser is not the default.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** Older platforms set the wallpaper directly rather than through the "set as" chooser. */
    public static boolean canUseSetAsChooser() {
        return false;
    }

    /** No custom handler, so the direct WallpaperManager set is the fallback. */
    public static boolean hasCustomHandler() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void openCustomHandler(Activity activity) {
        // Throws ActivityNotFoundException if no activity handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
