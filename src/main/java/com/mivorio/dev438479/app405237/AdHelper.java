/*
 * Stand-in for the ad service: no ad network is linked into this build, so an ad slot is left
 * empty and hidden.
 */
package com.mivorio.dev438479.app405237;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Loads ads into the screens' ad slots; this stand-in leaves each slot empty and hidden.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /**
     * The activity and placement are not read; a null slot is skipped, and any other is emptied
     * and set GONE so it takes no space.
     */
    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
