/*
 * Robolectric tests of the grid screen Gallery48774, together with helpers that GalleryContentTest
 * also uses. Each test starts the grid from the manifest's launch intent. It then checks the
 * column layout, thumbnail decoding and caching, the tap that opens the pager, or the wallpaper
 * flow: the storage permission request and its rationale, the export into Pictures, the reuse of a
 * MediaStore row, and the WallpaperManager fallback with its toast. The last tests cover the ad
 * slot, the missing up arrow, and how the grid lets go of its adapter.
 */
package com.mivorio.dev438479.app405237;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This is the action of the intent that a permission request starts, so it shows up as the
     * next started activity.
     */
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Asset folder of the gallery's files. The thumbnail cache keys each file by this prefix plus
     * its name.
     */
    static final String ASSETS = "Gallery48774/gallery_405237_438479_48774/";

    /** Starts the launcher screen from the manifest's launch intent, as a phone does. */
    static Gallery48774 startGrid() {
        Context context = RuntimeEnvironment.getApplication();
        // Takes the package's launch intent and checks that the manifest's launcher is the grid,
        // so the tests start the screen a phone would open.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Gallery48774.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Gallery48774.class, launch).setup().get();
    }

    /** Runs the main looper while background work goes on, until {@code done} holds. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Allows at most 200 rounds of 10 ms each, about two seconds, before the final assert
        // fails.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets the background threads go on, and the next idle runs the results they
            // posted.
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static File wallpaperFile(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Exports go into a "Tartan Backgrounds" folder inside the public Pictures directory.
        return new File(new File(pictures, "Tartan Backgrounds"), name);
    }

    /** Sets the screen up on resources whose photo file array has an empty entry at {@code index}. */
    static <T extends Activity> T setUpWithEmptyPhotoEntry(ActivityController<T> controller, int index)
            throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A fresh array is taken from the resources, so changing one entry does not touch the
        // shared resources.
        final String[] files = res.getStringArray(R.array.Gallery48774_photo_files);
        // Resources hand out their own string objects, never the "" literal.
        files[index] = new String();
        // Swaps AppCompatActivity's private resources field on the activity, which is built but
        // not yet created, so its getResources serves the patched array. This must happen before
        // setup runs onCreate.
        Field resources = AppCompatActivity.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(controller.get(), new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Returns a copy on each call, so a caller that changes its array cannot alter
                // what later calls get.
                return id == R.array.Gallery48774_photo_files ? files.clone() : super.getStringArray(id);
            }
        });
        return controller.setup().get();
    }

    /** Checks that the "set as" chooser was started for a MediaStore row and returns that row. */
    static String assertChooserStarted(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ATTACH_DATA intent, and that intent's data is the exported image's
        // MediaStore URI.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        String row = attach.getData().toString();
        assertTrue(row, row.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        return row;
    }

    /** Long-presses the cell and picks "set as wallpaper" from its context menu. */
    static void pickWallpaperItem(Activity activity, View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Fills the menu through the view's registered context menu callback. The wallpaper item
        // must come first, because only item 0 is picked.
        view.createContextMenu(menu);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        activity.onContextItemSelected(menu.getItem(0));
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(Activity activity, int position) {
        return (ImageView) grid(activity).getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void startShowsTitleAndOneCellPerThumbnailInThreeColumns() {
        Gallery48774 activity = startGrid();

        assertEquals("Tartans", activity.getSupportActionBar().getTitle());
        int entries = activity.getResources().getStringArray(R.array.Gallery48774_photo_index_files).length;
        assertEquals(entries, grid(activity).getAdapter().getItemCount());
        assertEquals(entries, grid(activity).getChildCount());
        assertEquals(3, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        // 1080 px split into 3 columns gives cells 360 px wide.
        assertEquals(360, thumbnail(activity, 0).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp-mdpi")
    public void unevenWidthAddsAColumnAndShrinksTheCells() {
        Gallery48774 activity = startGrid();

        assertEquals(4, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        // 1000 px split into 4 columns gives cells 250 px wide.
        assertEquals(250, thumbnail(activity, 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadIntoTheirCellsAndARebindComesFromTheCache() throws Exception {
        final Gallery48774 activity = startGrid();
        final ImageLoader loader = ImageLoader.getInstance(activity);
        final String[] files = activity.getResources().getStringArray(R.array.Gallery48774_photo_index_files);
        // Waits until each visible cell has a drawable, so all decode tasks have run their
        // post-execute step.
        idleUntil(() -> {
            for (int i = 0; i < files.length; i++) {
                if (thumbnail(activity, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < files.length; i++) {
            // The cell shows the very drawable that the task put in the cache, not a second
            // decode.
            assertSame(loader.cache.get(ASSETS + files[i]), thumbnail(activity, i).getDrawable());
        }

        RecyclerView.ViewHolder holder = grid(activity).findViewHolderForAdapterPosition(0);
        // Clearing the drawable and rebinding shows that the picture comes back from the cache
        // alone.
        thumbnail(activity, 0).setImageDrawable(null);
        grid(activity).getAdapter().onBindViewHolder(holder, 0);
        assertSame(loader.cache.get(ASSETS + files[0]), thumbnail(activity, 0).getDrawable());
        // After a cache hit the cell's tag is null, so no late task for that cell can match it.
        assertNull(thumbnail(activity, 0).getTag());
    }

    @Test
    public void aLateThumbnailDoesNotLandInACellThatShowsAnotherFile() throws Exception {
        Gallery48774 activity = startGrid();
        final ImageLoader loader = ImageLoader.getInstance(activity);
        final String[] files = activity.getResources().getStringArray(R.array.Gallery48774_photo_index_files);
        idleUntil(() -> loader.cache.get(ASSETS + files[1]) != null);
        // Evicting file 0 forces its next bind to start a decode, while file 1 stays cached.
        loader.cache.remove(ASSETS + files[0]);

        RecyclerView.ViewHolder holder = grid(activity).findViewHolderForAdapterPosition(0);
        grid(activity).getAdapter().onBindViewHolder(holder, 0);
        // The cell is reused for the second file, which is cached, before the first one decodes.
        grid(activity).getAdapter().onBindViewHolder(holder, 1);
        // The cache entry appears in the background before post-execute, so the idle that follows
        // runs post-execute. It finds the tag changed and leaves the cell as it is.
        idleUntil(() -> loader.cache.get(ASSETS + files[0]) != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(loader.cache.get(ASSETS + files[1]), thumbnail(activity, 0).getDrawable());
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        Gallery48774 activity = startGrid();

        // Tapping cell 2 must start the pager with "index_position" set to 2.
        grid(activity).getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery48774_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Starting the pager from that same intent shows that the extra reaches the right page.
        Gallery48774_Content pager = Robolectric.buildActivity(Gallery48774_Content.class, started).setup().get();
        assertEquals(2, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void wallpaperWithPermissionExportsAFreeNameAndStartsTheChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery48774 activity = startGrid();

        pickWallpaperItem(activity, grid(activity).getChildAt(1));
        assertChooserStarted(activity);
        // Cell 1 is the green tartan, and an equal length means the asset is copied byte for byte.
        // The path is relative to the working directory the tests run in.
        assertEquals(new File("src/main/assets/" + ASSETS + "tartan_green.png").length(),
                wallpaperFile("wallpaper.png").length());

        // wallpaper.png now exists, so a second export takes the next free name, wallpaper1.png.
        pickWallpaperItem(activity, grid(activity).getChildAt(1));
        assertChooserStarted(activity);
        assertTrue(wallpaperFile("wallpaper1.png").exists());
    }

    @Test
    public void wallpaperOfAnEmptyPhotoEntryExportsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Here the grid itself is set up with an empty entry at cell 1.
        Gallery48774 activity = setUpWithEmptyPhotoEntry(Robolectric.buildActivity(Gallery48774.class), 1);

        pickWallpaperItem(activity, grid(activity).getChildAt(1));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperFile("").exists());
    }

    @Test
    public void wallpaperReusesTheMediaStoreRowOfTheExportedFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A fake result for queries on the external images table: it finds a first row, every
        // column sits at index 0, and each int read is 42.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
                    @Override
                    public boolean moveToFirst() {
                        return true;
                    }

                    @Override
                    public int getColumnIndex(String column) {
                        return 0;
                    }

                    @Override
                    public int getInt(int column) {
                        return 42;
                    }

                    @Override
                    public void close() {
                    }
                });
        Gallery48774 activity = startGrid();

        pickWallpaperItem(activity, grid(activity).getChildAt(0));

        // The chooser gets the found row 42 instead of a new one.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", assertChooserStarted(activity));
    }

    @Test
    public void wallpaperWithoutPermissionRequestsItAndGoesOnOnceGranted() {
        Gallery48774 activity = startGrid();

        // Without the permission the pick asks for it and exports nothing yet.
        pickWallpaperItem(activity, grid(activity).getChildAt(0));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting the permission and delivering the result resumes the pick that was waiting, so
        // the export and the chooser follow.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertChooserStarted(activity);
        assertTrue(wallpaperFile("wallpaper.png").exists());
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnYes() {
        Gallery48774 activity = startGrid();
        // With a rationale due, the screen shows the dialog first and does not request the
        // permission yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        pickWallpaperItem(activity, grid(activity).getChildAt(0));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click is posted, so the looper must run before the request shows.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutAChooserThePhotoGoesToWallpaperManagerAndTheToastFollowsTheBroadcast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Activity checks make the chooser unresolvable, which forces the direct WallpaperManager
        // set.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery48774 activity = startGrid();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

        // A change made elsewhere shows nothing.
        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        pickWallpaperItem(activity, grid(activity).getChildAt(0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(ShadowToast.getLatestToast());

        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A second broadcast after the toast shows no more, so the toast appears once for each
        // set.
        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theTopScreenHasNoUpArrow() {
        Gallery48774 activity = startGrid();

        // The grid is the top screen, so the up flag must be clear.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void theAdStandInLeavesTheSlotEmpty() {
        Gallery48774 activity = startGrid();
        // Two seconds pass the screen's one-second delayed ad retry, so the retry has run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
        assertEquals(0, adLayout.getChildCount());
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    @Test
    public void theGridReleasesItsAdapterWhenItLeavesTheWindow() {
        Gallery48774 activity = startGrid();
        RecyclerView grid = grid(activity);
        assertNotNull(grid.getAdapter());

        ((ViewGroup) grid.getParent()).removeView(grid);

        assertNull(grid.getAdapter());
        assertFalse(activity.isFinishing());
    }
}
