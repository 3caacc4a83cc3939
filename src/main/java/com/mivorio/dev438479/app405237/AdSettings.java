/*
 * Part of the ad stand-in (see AdHelper): the placements that the screens ask for.
 */
package com.mivorio.dev438479.app405237;

public final class AdSettings {

    private AdSettings() {
    }

    /** Where on a screen an ad slot stands. */
    public enum Placement {
        /**
         * The only placement defined; loadAd does not read it.
         */
        CONTENT
    }
}
