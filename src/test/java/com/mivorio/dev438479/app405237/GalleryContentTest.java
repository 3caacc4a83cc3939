/*
 * Robolectric tests of the photo pager screen. Each test builds Gallery48774_Content from an
 * intent that may carry a start index, then drives it through the pager, a saved state, a
 * recreate, the options menu, a long-press or the up arrow. The storage permission, looper idling,
 * empty-entry setup, chooser check and wallpaper file path come from GalleryTest, so a change to
 * those helpers changes these tests too.
 */
package com.mivorio.dev438479.app405237;

import static com.mivorio.dev438479.app405237.GalleryTest.STORAGE;
import static com.mivorio.dev438479.app405237.GalleryTest.assertChooserStarted;
import static com.mivorio.dev438479.app405237.GalleryTest.idleUntil;
import static com.mivorio.dev438479.app405237.GalleryTest.pickWallpaperItem;
import static com.mivorio.dev438479.app405237.GalleryTest.setUpWithEmptyPhotoEntry;
import static com.mivorio.dev438479.app405237.GalleryTest.wallpaperFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryContentTest {

    /**
     * Builds the screen but does not create it, so callers choose between setup() and
     * setup(saved). A null index leaves the extra out, which is what the missing-extra test relies
     * on.
     */
    private static ActivityController<Gallery48774_Content> pager(Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery48774_Content.class);
        if (index != null) {
            intent.putExtra(Gallery48774_Content.ARG_PHOTO_INDEX, index);
        }
        return Robolectric.buildActivity(Gallery48774_Content.class, intent);
    }

    private static PhotoViewPager viewPager(Gallery48774_Content activity) {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    /** The view of the page that the pager shows now. */
    private static View currentPage(Gallery48774_Content activity) {
        PhotoViewPager pager = viewPager(activity);
        // Reads the page through the adapter's fragment at the current position. The pager also
        // keeps neighbouring pages, so its child views alone would not tell which page is shown.
        return activity.adapter.getItemAt(pager.getCurrentItem()).getView();
    }

    private static ImageView photo(Gallery48774_Content activity) {
        return (ImageView) currentPage(activity).findViewById(R.id.photo);
    }

    private static TextView title(Gallery48774_Content activity) {
        return (TextView) currentPage(activity).findViewById(R.id.title);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsAtTheIndexAndShowsThatPhotoThroughGlideWithItsConfiguration() throws Exception {
        final Gallery48774_Content activity = pager(2).setup().get();

        // The gallery has four photos, at positions 0 to 3, and the index extra picks position 2.
        assertEquals(4, viewPager(activity).getAdapter().getCount());
        assertEquals(2, viewPager(activity).getCurrentItem());
        assertEquals("Blue", title(activity).getText().toString());
        // Glide decodes off the main thread, so the main looper is run until the drawable lands.
        idleUntil(() -> photo(activity).getDrawable() != null);
        Bitmap bitmap = ((GlideBitmapDrawable) photo(activity).getDrawable()).getBitmap();
        // GlideConfiguration's format; Glide's own default decodes this opaque PNG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The top-left pixel must be the photo's opaque blue, read as ARGB; a different decode
        // format could change this value.
        assertEquals(0xFF1565C0, bitmap.getPixel(0, 0));

        // Moving to page 3 and idling lets the pager make that page's fragment, whose photo then
        // loads the same way.
        viewPager(activity).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yellow", title(activity).getText().toString());
        idleUntil(() -> photo(activity).getDrawable() != null);
    }

    @Test
    public void startsAtTheFirstPhotoWithoutTheIndexExtra() {
        Gallery48774_Content activity = pager(null).setup().get();

        // With no index extra the screen opens on position 0, whose title is "Red".
        assertEquals(0, viewPager(activity).getCurrentItem());
        assertEquals("Red", title(activity).getText().toString());
    }

    @Test
    public void captionsAreHiddenOnAFreshStartAndStaySoAcrossARecreate() throws Exception {
        ActivityController<Gallery48774_Content> controller = pager(1).setup();
        // A fresh start stores false in each page's arguments, so the title is INVISIBLE rather
        // than GONE and keeps its space.
        assertEquals(View.INVISIBLE, title(controller.get()).getVisibility());

        // recreate() rebuilds the activity, and the fragment manager restores the pages without
        // the loader that newInstance handed in.
        final Gallery48774_Content recreated = controller.recreate().get();

        assertEquals(1, viewPager(recreated).getCurrentItem());
        // Captions stay hidden after the rebuild, and the pager keeps position 1.
        assertEquals(View.INVISIBLE, title(recreated).getVisibility());
        // The restored page made its own loader.
        idleUntil(() -> photo(recreated).getDrawable() != null);
    }

    @Test
    public void restoredCaptionStateShowsCaptionsOnEachPage() {
        // A saved state whose caption flag is true stands in for a screen that was showing
        // captions when it was saved.
        Bundle saved = new Bundle();
        saved.putBoolean(Gallery48774_Content.ARG_PHOTO_CAPTION, true);
        // setup(saved) passes the bundle to onCreate as savedInstanceState, so the pages are made
        // with captions visible.
        Gallery48774_Content activity = pager(0).setup(saved).get();
        assertEquals(View.VISIBLE, title(activity).getVisibility());

        // Page 1 is made after the restore, so it shows that the restored flag reaches pages made
        // later as well.
        viewPager(activity).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, title(activity).getVisibility());
        TextView caption = (TextView) currentPage(activity).findViewById(R.id.caption);
        assertEquals("A green tartan", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void optionsItemSetsTheCurrentPhotoAsWallpaperThroughTheChooser() {
        // With the permission granted up front, the wallpaper flow exports at once instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery48774_Content activity = pager(3).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // The menu offers the wallpaper action but no captions toggle.
        assertNull(menu.findItem(R.id.captions));

        // clickMenuItem returns true only when the screen handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));

        assertChooserStarted(activity);
        assertTrue(wallpaperFile("wallpaper.png").exists());
    }

    @Test
    public void wallpaperOfAnEmptyPhotoEntryExportsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Entry 1 of the photo file array is empty, and the pager opens on that entry.
        Gallery48774_Content activity = setUpWithEmptyPhotoEntry(pager(1), 1);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        // Nothing is started and no file is named after the empty entry.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperFile("").exists());
    }

    @Test
    public void longPressOnThePhotoOffersTheWallpaperFlow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery48774_Content activity = pager(1).setup().get();

        // The page registered its photo for the screen's context menu, so long-pressing it offers
        // the same wallpaper item as the grid.
        pickWallpaperItem(activity, photo(activity));

        assertChooserStarted(activity);
        assertTrue(wallpaperFile("wallpaper.png").exists());
    }

    @Test
    public void withoutAChooserThePhotoIsSetDirectlyAndTheToastFollows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checks on, starting an intent that no activity matches throws, so the
        // chooser cannot start and the flow falls back to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery48774_Content activity = pager(0).setup().get();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast does not come from the direct set itself.
        assertNull(ShadowToast.getLatestToast());

        // The toast waits for the system's wallpaper-changed broadcast, which is sent here by
        // hand.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upArrowReturnsToTheGrid() {
        Gallery48774_Content activity = pager(0).setup().get();
        // Masks the display options to check that only the up flag is set on this screen.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));

        // Up leads to the grid screen, and the pager finishes so it is not left on the back stack.
        assertEquals(Gallery48774.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
