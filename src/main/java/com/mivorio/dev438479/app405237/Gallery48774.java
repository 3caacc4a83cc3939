package com.mivorio.dev438479.app405237;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery48774 extends MivorioActivity implements PhotoClickListener {
    private static boolean shareEnabled;

    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /** Helper used to decide whether the parent activity can be reached. */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    private final static int REQUEST_STORAGE_WALLPAPER = 2;

    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code used when requesting the storage permission.
     */
    int permissionRequestCode;

    private int pendingItemId;

    /**
     * A {@link BroadcastReceiver} to receive broadcasts of the system wallpaper being changed.
     * <p>
     * We need this to display a Toast if the wallpaper was successfully set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    /** The resource ID of the style used to create the theme for this app. */
    int themeResId = -1;

    private int itemWidth = 0;

    private int spanCount = 0;

    private int layoutMode = 1;

    private int lastIndex = -1;

    /**
     * Whether a photo is being set directly as the system wallpaper and a success message is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * Copies a photo from {@code assets/} to the public Pictures folder, asks the media scanner to
     * scan it and returns the {@code file://} Uri of the copy.
     * <p>
     * No file with the same filename will be overwritten, instead a counter is added between the
     * base name and the extension if it already exists.
     *
     * @param photoId index of the photo in the gallery
     * @param forWallpaper if {@code true}, the filename will be "{@code wallpaper<number>.<ext>}"
     *         rather than the photo's own name.
     * @return a {@code file://} Uri to the copied photo, or {@code null} if there is no photo.
     */
    private Uri exportPhotoToPictures(int photoId, boolean forWallpaper) {
        String photoFilename = getPhotoPath(photoId);
        if (photoFilename != "") {

            Uri photoUri = Uri.parse(photoFilename);
            if (photoUri != null) {
                // Get the photo extension from its name in /assets
                String filename = photoUri.getLastPathSegment();
                // The extension keeps its leading dot, so "tartan.png" gives ".png"; a name with
                // no dot has none.
                String photoExt = filename == null || filename.lastIndexOf(".") < 0 ? ""
                        : filename.substring(filename.lastIndexOf("."));

                // Choose the base name of the copy
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        photoExt = ".jpg";
                    } else {
                        // In wallpaper mode only the extension of the asset is kept and the base
                        // name becomes "wallpaper", so copies are named wallpaper.jpg,
                        // wallpaper1.jpg and so on.
                        filename = "wallpaper";
                    }

                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        photoExt = ".jpg";
                    }
                }

                File externalPicturesDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPicturesDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                            + "Tartan Backgrounds");
                } else {
                    // API level < Froyo
                    externalPicturesDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                                    + "Tartan Backgrounds");
                }
                if (!externalPicturesDir.exists()) {
                    externalPicturesDir.mkdirs();
                }
                String absolutePath = externalPicturesDir.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = buildUniqueFilePath(absolutePath, filename, photoExt);
                }

                // Save the photo to the new location
                Uri newFileUri = null;
                if (absolutePath != null) {
                    newFileUri = Uri.parse(absolutePath);
                    if (newFileUri != null) {
                        File newFile = new File(newFileUri.getPath());
                        if (newFile != null) {
                            try {
                                copyAssetToFile(getResources().getAssets().openFd(photoFilename), newFile);
                                // The scan broadcast is sent only after the copy succeeds, so the
                                // media scanner sees a complete file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // No partial copy is left behind
                                newFile.delete();
                            }
                        }
                    }
                }
                // The Uri is returned even if the copy threw, so callers must still check whether
                // the file exists.
                return newFileUri;
            }
        }
        return null;
    }

    /**
     * Constructs a file Uri to a unique location based on the specified directory, baseName and
     * extension by incrementing the counter in the filename between the base and extension.
     *
     * @param directory path like {@code "/mnt/sdcard/Pictures/Tartan Backgrounds"}
     * @param baseName base file name without extension (ending will be incremented)
     * @param extension with the preceding '{@code .}' (for example "{@code .jpg}").
     * @return a unique file Uri string (will contain baseName + counter + extension).
     */
    private static String buildUniqueFilePath(String directory, String baseName, String extension) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseName);
        sb.append(extension);

        int c = 0;
        File newFile = new File(directory, sb.toString());
        // An infinite loop is possible but very unlikely
        while (newFile.exists() == true) {
            c++;
            sb.delete(0, sb.length());
            sb.append(baseName);
            sb.append(c);
            sb.append(extension);
            newFile = new File(directory, sb.toString());
        }

        // The final path is rebuilt with the same base, counter and extension as the last name
        // probed, so it matches the file the loop found free.
        sb.delete(0, sb.length());
        sb.append("file://");
        sb.append(directory);
        sb.append(File.separator);
        sb.append(baseName);
        // The counter will be empty the first time around
        if (c != 0) {
            sb.append(c);
        }
        sb.append(extension);
        return sb.toString();
    }

    /**
     * Copies the content of {@code afd} to {@code newFile}.
     *
     * @param afd the file to read from.
     * @param newFile the destination for {@code afd}.
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            // The input is closed before the output; if closing the input throws, the output is
            // not closed and the close error is rethrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Returns the path in assets to the indicated photo, or "" if its entry is empty.
     *
     * @param index the photo to fetch.
     * @return the path to the photo at index {@code index} in
     *         {@code assets/Gallery48774/gallery_405237_438479_<activity_id>}
     */
    private String getPhotoPath(int index) {
        String[] photoFilenamesArray = getResources().getStringArray(R.array.Gallery48774_photo_files);
        // The array is read fresh on each call; an index outside the array throws rather than
        // returning "".
        if (!"".equals(photoFilenamesArray[index])) {
            StringBuilder sb = new StringBuilder();
            // This prefix must match the one built in onBindViewHolder, since both point into the
            // same assets folder.
            sb.append("Gallery48774");
            sb.append(File.separator);
            sb.append("gallery_405237_438479_48774");
            sb.append(File.separator);
            sb.append(photoFilenamesArray[index]);

            return sb.toString();
        }
        return "";
    }

    /**
     * Sets the photo with index as the system wallpaper. If the API level is &lt; 9 and no chooser is
     * preferred, the photo is used directly as the wallpaper.
     * <p>
     * Otherwise, the photo is copied to the Pictures folder and MediaStore, and a chooser for
     * {@link Intent#ACTION_ATTACH_DATA} is started to allow the user to decide what to do with the
     * photo.
     *
     * @param index the position of the photo to set as wallpaper
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Below API 9 with no chooser preferred, the asset stream goes straight to
            // WallpaperManager and no copy is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.canUseSetAsChooser()) {
                String photoFilename = getPhotoPath(index);
                if (photoFilename != "") {
                    try {
                        // The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast, which may arrive at any time after, finds it set and shows
                        // the success Toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoFilename);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // On failure the flag is cleared so a later wallpaper change from
                        // elsewhere does not show a false success Toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                // Allow user to decide which Gallery app to use, gives option to set as wallpaper instead
                if (wallpaperEnabled) {
                    String photoFilename = getPhotoPath(index);
                    if (photoFilename != "") {
                        // Copy the file to the Pictures folder and have it scanned
                        Uri newFileUri = exportPhotoToPictures(index, wallpaperEnabled);

                        // Create a new Intent to send as attach
                        Intent attachIntent = null;

                        // Look the photo up in MediaStore, inserting it if it is not there yet
                        File tempFile = new File(newFileUri.getPath());
                        String filePath = tempFile.getAbsolutePath();
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                                new String[]{filePath},
                                null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            // The file was previously inserted in to MediaStore
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            newFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else {
                            // The file has not been inserted in to MediaStore yet
                            if (tempFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                newFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                            } else {
                                newFileUri = null;
                            }
                        }
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        // Only proceed if Uri actually exists
                        if (newFileUri != null) {
                            // Launch chooser based on the content Uri
                            attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(newFileUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The receiving app gets the read and write grants it needs to use the
                            // content Uri.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(attachIntent,
                                    getString(R.string.set_as_chooser_title));

                            // NEW_TASK lets the chooser start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            boolean startIntentFailed = false;
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No activity handles the chooser; use the fallback if there is one
                                if (WallpaperHelper.hasCustomHandler()) {
                                    WallpaperHelper.openCustomHandler(this);
                                    return;
                                }
                                startIntentFailed = true;
                            }

                            // If starting the intent failed then just set the photo as the system wall
                            // paper
                            if (startIntentFailed == true) {
                                try {
                                    if (photoFilename != "") {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoFilename);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException | NullPointerException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int index) {

        // Launch _Content activity for this _Index activity
        try {
            Class contentActivityClass;
            contentActivityClass = Class.forName("com.mivorio.dev438479.app405237.Gallery48774_Content");
            Intent contentIntent = new Intent(this, contentActivityClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", index);
            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
            // Index activity has no content activity
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery48774_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.hasReachableParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int itemIndex = item.getItemId();
        // The menu item id carries the adapter position; -1 means no valid position, so the item
        // goes to the superclass.
        if (itemIndex != -1) {
            switch (item.getGroupId()) {
                case 1 /*WALLPAPER*/:
                    if (wallpaperEnabled) {

                        // The request code and the item are saved in fields so that the permission
                        // callback or the dialog can finish the same wallpaper request later.
                        permissionRequestCode = REQUEST_STORAGE_WALLPAPER;
                        pendingItemId = itemIndex;

                        // Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE, so
                        // the wallpaper path waits for it to be granted.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionRequest = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionRequestListener =
                                        new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // User pressed Yes; request the permission
                                                ActivityCompat.requestPermissions(Gallery48774.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }

                                    }
                                };
                                AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
                                permissionDialog.setMessage(permissionRequest);
                                permissionDialog.setPositiveButton(android.R.string.yes, permissionRequestListener);
                                permissionDialog.setNegativeButton(android.R.string.no, permissionRequestListener);
                                permissionDialog.create().show();
                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE_WALLPAPER);

                            }

                        } else {
                            // With the permission already held, the saved item is used right away.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2 /*RINGTONE*/: // No longer supported
                    break;
                case 3 /*SHARE*/:
                    if (shareEnabled) {

                        Intent shareIntent = null;
                        // The second check repeats the outer one, so shareIntent is always built
                        // here.
                        if (shareEnabled == true) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            final String photoFilename = getPhotoPath(itemIndex);
                            if (photoFilename != "") {
                                // The photo is shared through the app's asset provider by its
                                // assets path, so no copy to storage is needed.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev438479.app405237.provider"
                                                + ".FileAssetProvider/" + photoFilename));
                                // The chooser replaces the send intent, so startActivity below
                                // shows the app picker.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Handled groups, including the ringtone group and a share with no photo, report the
            // item as consumed.
            return true;

        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When wallpaper gets set, we need to receive the broadcast so we can display a Toast
        // the 'pending' flag will have been set during the wallpaper set call
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole activity lifetime and removed in onDestroy, so
        // the Toast can follow a wallpaper set made from this screen.
        registerReceiver(wallpaperReceiver, filter);

        // Get and set the theme id
        if (themeResId == -1) {
            themeResId = ThemeHelper.getThemeResId(this);

        }
        setToolbarTitle(R.string.Gallery48774_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            // The cell side is a third of the shorter screen side; on 1080x1920 that is 360,
            // giving 3 columns of 360.
            itemWidth = Math.min(displayWidth / 3, displayHeight / 3);
            spanCount = displayWidth / itemWidth;
            // When the width does not divide evenly, a column is added and the cells shrink to
            // fill the width; 1000x1600 gives 333, then 4 columns of 250.
            if ((spanCount < (double) displayWidth / itemWidth)) {
                spanCount++;
            }
            // The final width is the screen width split evenly among the columns, so a row never
            // overflows.
            itemWidth = displayWidth / spanCount;

            // Use this specifier to improve performance if all items have the same size:
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so the grid manager and the spacing decoration are always
            // used.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);


            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                // Spacing between grid cells:
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; the receiver is only unregistered
        // here.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, set the pending wallpaper.
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);

    }

    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private PhotoClickListener clickListener;

        private int thumbnailSize;
        private ImageLoader imageLoader = null;

        int photoFilesResId = R.array.Gallery48774_photo_index_files;
        String[] photoFiles;

        Resources resources;

        public GalleryAdapter(Context context, int itemWidth, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbnailSize = itemWidth;

            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailViewHolder thumbnailViewHolder = ((ThumbnailViewHolder) holder);
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Gallery48774");
                    sb.append(File.separator);
                    sb.append("gallery_405237_438479_48774");
                    sb.append(File.separator);
                    sb.append(photoFiles[position]);
                    String thumbnailFilename = sb.toString();

                    // Replace the contents of the view with a drawable
                    // thumbnail, in a separate task if necessary
                    ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailViewHolder.thumbnail, thumbnailFilename);
                    // The tag records which file the view is waiting for, so a late load result
                    // can be matched to the current holder.
                    thumbnailViewHolder.thumbnail.setTag(thumbnailFilename);
                    BitmapDrawable thumbnailBitmap = imageLoader.loadDrawable(thumbnailFilename, task);

                    if (thumbnailBitmap != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(thumbnailBitmap);
                        // A cached drawable was set right away, so the pending tag is cleared and
                        // no later result will replace it.
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,
                    false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * A view holder for grid and detail views.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * The thumbnail of the photo shown in the Gallery.
             */
            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one action would appear in it.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is a square of the cell width computed in onCreate.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition may be NO_POSITION (-1) during layout changes, and that
                    // value is passed on as it is.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The item id of each menu entry is the selected position
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The group id selects the action in onContextItemSelected and the item id
                    // carries the position.
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
