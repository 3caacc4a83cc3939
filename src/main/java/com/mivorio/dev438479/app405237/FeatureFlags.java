package com.mivorio.dev438479.app405237;

/**
 * Features switched on or off in this build.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** Wallpaper actions are on in this build. */
    public static boolean isWallpaperDisabled() {
        // A constant, so every check of it takes the enabled path.
        return false;
    }
}
