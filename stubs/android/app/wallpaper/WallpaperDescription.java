/*
 * Stand-in for a class of the Android 16 platform, for the Robolectric host only: Robolectric
 * 4.18.1's WallpaperManager shadow names it in its method signatures, and the SDK 35 jar that the
 * host runs on does not hold it, so without it WallpaperManager cannot be used at all. No member
 * is called on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
