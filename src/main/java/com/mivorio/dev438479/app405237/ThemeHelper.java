package com.mivorio.dev438479.app405237;

import android.content.Context;

/**
 * Looks up the app's theme.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** @return the resource ID of the theme that the manifest gives the app. */
    public static int getThemeResId(Context context) {
        // Zero when the manifest gives the application no theme.
        return context.getApplicationInfo().theme;
    }
}
