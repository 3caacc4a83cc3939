/*
 * Shows the gallery's photos in a swipeable pager, one PhotoViewerFragment per entry of the
 * Gallery48774_photo_files array, with the files read from the app's assets. A menu can toggle
 * captions, set the current photo as wallpaper, or share it. The caption flag is shared by all
 * pages: new fragments take it in getItem, page changes push it into live fragments, and it is
 * saved and restored with instance state. Setting a wallpaper first checks the storage permission,
 * and may finish in onRequestPermissionsResult. applyWallpaper then copies the asset to a public
 * Pictures folder, gets a MediaStore Uri for it and offers a "Set as" chooser; if no app can take
 * the chooser, it writes the wallpaper directly. wallpaperPending links that direct write to the
 * receiver registered in onCreate, which shows the success toast.
 */
package com.mivorio.dev438479.app405237;

import android.Manifest;
import android.app.Dialog;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery48774_Content extends MivorioActivity
    implements
        ViewPager.OnPageChangeListener
{
    /**
     * Intent extra holding the start page, read in onCreate, and the Bundle key under which the
     * caption flag is saved and restored.
     */
    static final String ARG_PHOTO_INDEX   = "index_position";
    static final String ARG_PHOTO_CAPTION = "CaptionState";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to resume setting the
     * wallpaper.
     */
    private static final int REQUEST_STORAGE_WALLPAPER = 2;

    PhotoViewPager viewPager;
    PhotoPagerAdapter adapter;

    int themeResId = -1;

    /**
     * When true, onCreate opens the pager at the index passed in the intent extras.
     */
    private boolean openAtIndexExtra = true;
    /**
     * Set just before the rationale dialog is shown, because its click listener reads this field
     * to make the request.
     */
    private int permissionRequestCode;
    /**
     * Computed once per instance; it controls the wallpaper menu items and whether applyWallpaper
     * does anything.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Controls the share items in both menus and whether createShareIntent builds an intent.
     */
    private boolean shareEnabled = false;
    private boolean captionsEnabled = false;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true right before a direct WallpaperManager.setStream and false when that fails, so only
     * wallpapers this screen set produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Shows the toast only while a direct set is pending, then clears the flag, so later wallpaper
     * changes made by other apps stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            if(wallpaperPending) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }}

    /**
     * Current caption visibility for every page: false on a fresh start, and toggled from the
     * options menu.
     */
    private boolean captions = false;
    /**
     * Created in onCreate and handed to each fragment that the adapter builds.
     */
    private PhotoLoader photoLoader = null;

    private Uri exportPhotoToPictures(int aPosition, boolean aIsWallpaper){
        String assetPath = getAssetPath(aPosition);

        if(assetPath == ""){
            return null;
        }

        String photoPath = null;
        Uri savedPhotoUri = null;
        Uri assetUri = Uri.parse(assetPath);

        if (assetUri != null) {
            String fileName = assetUri.getLastPathSegment();
            // Empty if the last segment has no dot. For "a/b/pic.png" this gives ".png".
            String ext = fileName == null || fileName.lastIndexOf(".") < 0 ? ""
                    : fileName.substring(fileName.lastIndexOf("."));
            File exportPath;

            // Wallpaper exports are always named "wallpaper" and keep the asset's extension, so
            // "pic.png" becomes "wallpaper.png". Other exports keep their own name, and a missing
            // name falls back to "image.jpg".
            if (aIsWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    ext = ".jpg";
                }else {
                    fileName = "wallpaper";
                }
            }else {
                if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
            }

            // getExternalStoragePublicDirectory exists from API 8, so older builds put together
            // the same Pictures path by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                exportPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tartan Backgrounds");
            }else{
                exportPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tartan Backgrounds");
            }

            // The mkdirs result is not checked; if the folder can't be made, opening the output
            // stream throws and the catch below runs.
            if(!exportPath.exists()){
                exportPath.mkdirs();
            }

            String exportDirectoryPath = exportPath.getAbsolutePath();

            if(exportDirectoryPath != null){
                photoPath = buildUniqueFilePath(exportDirectoryPath, fileName, ext);
            }

            if (photoPath != null) {
                savedPhotoUri = Uri.parse(photoPath);

                if (savedPhotoUri != null) {
                    File photoFile = new File(savedPhotoUri.getPath());

                    if (photoFile != null) {
                        try {
                            // openFd throws for an asset stored compressed in the APK. That is an
                            // IOException, so it ends in the catch below.
                            AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                            copyAssetToFile(assetFileDescriptor, photoFile);

                            // The scan runs asynchronously, so the file may not yet be in
                            // MediaStore when applyWallpaper queries for it right after this
                            // returns.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedPhotoUri));

                        }catch(IOException e){
                            e.printStackTrace();
                            // No partial copy is left for the MediaStore step
                            photoFile.delete();
                        }
                    }
                }
            }
        }else{
            photoPath = null;
            savedPhotoUri = null;
        }

        return savedPhotoUri;
    }

    private static String buildUniqueFilePath(String directoryPath, String fileName, String fileExtension){
        String newFileName = fileName + fileExtension;
        File f = new File(directoryPath, newFileName);
        int count = 0;

        while(f.exists()){
            count++;
            newFileName = fileName + count + fileExtension;
            f = new File(directoryPath, newFileName);
        }

        return "file://" + directoryPath + File.separator + newFileName;
    }

    /**
     * If storage write permission is granted, sets the wallpaper for the current page at once.
     * Otherwise it requests the permission, after a rationale dialog when the platform asks for
     * one. The wallpaper is then set only from onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = REQUEST_STORAGE_WALLPAPER;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String rationale = getString(R.string.file_save_permission_request);
                // Both dialog buttons share this listener; only the positive button requests the
                // permission, and any other button ends the flow without a wallpaper.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery48774_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                            case Dialog.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.yes, listener)
                    .setNegativeButton(android.R.string.no, listener)
                    .create()
                    .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_WALLPAPER);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * The bounds check makes an index equal to getCount, such as onPageScrolled's aIndex + 1 on
     * the last page, a no-op. instantiateItem returns the page's fragment and records it in the
     * adapter's weak map.
     */
    private void applyFragmentState(int aIndex, boolean aCaptions, boolean aAnimate) {
        if ((aIndex < 0) || (aIndex >= adapter.getCount())) {
            return;
        }

        PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, aIndex);
        if (fragment != null) {
            fragment.setCaptionsVisible(aCaptions, aAnimate);
        }
    }

	/**
	 * Copies in 8 KB chunks and rethrows any IOException after logging it, so the caller can
	 * delete the partial file. Both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor aAssetFileDescriptor, File aFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

		try{
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(aAssetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(aFile));

			//Read, write file
			int len = 0;
			while((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
		}catch(IOException e){
            e.printStackTrace();
			throw e;
		}finally{
			try{
                if (in != null) {
                    in.close();
                }
                if (out != null) {
				    out.close();
                }
			}catch(IOException ex){
                ex.printStackTrace();
				throw ex;
			}
		}
	}

    private Intent createShareIntent(int aPosition) {
        Intent intent = null;

        if (shareEnabled) {
            if (shareEnabled){
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                String assetPath = getAssetPath(aPosition);

                if(assetPath != ""){
                    Uri uriPath = Uri.parse("content://com.mivorio.dev438479.app405237.provider.FileAssetProvider/" + assetPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uriPath);
                }else{
                    intent = null;
                }
            }

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a pager position to its path under the gallery's asset folder. Returns the "" literal
     * when the position is out of range or its entry is empty.
     */
    private String getAssetPath(int aPosition){
        String result = "";

        String assetsFolder = "Gallery48774/gallery_405237_438479_48774/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery48774_photo_files);

        if(aPosition >= 0 && aPosition < photoFiles.length && !"".equals(photoFiles[aPosition])){
            // For example, an array entry "p1.jpg" gives
            // "Gallery48774/gallery_405237_438479_48774/p1.jpg".
            result = assetsFolder + photoFiles[aPosition];
        }

        return result;
    }

    /**
     * On API 9 and above, or when WallpaperHelper allows it, exports the photo and opens an
     * ACTION_ATTACH_DATA chooser. If no activity can take that chooser, it uses WallpaperHelper's
     * custom handler when there is one, or else writes the asset with WallpaperManager. Older
     * platforms go straight to WallpaperManager.
     */
    private void applyWallpaper(int aPosition) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.canUseSetAsChooser())) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(aPosition);

                    if(assetPath != ""){
                        // wallpaperEnabled is true on this branch, so the copy is named
                        // "wallpaper". Export returns null only for an empty asset path, which the
                        // check above excludes.
                        Uri savedFileUri = exportPhotoToPictures(aPosition, wallpaperEnabled);
                        File photoFile = new File(savedFileUri.getPath());

                        String photoFilePath = photoFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ photoFilePath }, null );
                        Uri imageUri = null;

                        // A row found with _ID 42 gives EXTERNAL_CONTENT_URI/42. With no row yet,
                        // because the scan is still running, a row is inserted for the file so the
                        // chooser still receives a content Uri.
                        if(imageCursor != null && imageCursor.moveToFirst()){
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id ));
                        }else if(photoFile.exists()){
                           ContentValues values = new ContentValues();
                           values.put(MediaStore.Images.Media.DATA, photoFilePath);
                           imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if(imageCursor != null){
                            imageCursor.close();
                        }

                        if(imageUri != null){
							Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(imageUri, "image/*");

							setWallpaperIntent.putExtra("mimeType", "image/*");
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try{
								startActivity(chooser);
							}catch (ActivityNotFoundException anfe){
								if (WallpaperHelper.hasCustomHandler()){
									WallpaperHelper.openCustomHandler(this);
								}else{
									try {
                                        if(assetPath != ""){
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        }
									}
									catch (IOException | NullPointerException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
                        }
                    }
                }
            }else {
                // Older platforms: set the wallpaper directly from the asset
                String assetPath = getAssetPath(aPosition);

                if(assetPath != ""){
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e){
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int aState) {
    }

    @Override
    public void onPageScrolled(int aIndex, float aPositionOffset, int aPositionOffsetPixels) {
        // Keep the caption state of the page and its neighbour in sync
        applyFragmentState(aIndex, captions, false);
        applyFragmentState(aIndex + 1, captions, false);
    }

    @Override
    public void onPageSelected(int aIndex) {
        viewPager.e = null;
        applyFragmentState(aIndex, captions, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery48774_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart and returns any other style
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesId = super.getDetailOverridesResId();
        if (detailOverridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailOverridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesId;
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
        return true;
    }

    /**
     * Static, so every instance of this screen shares one helper.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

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

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed with no action. Groups 1 to 3 return true even when their feature is off.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1 :
                // Set photo as wallpaper
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                break;
            case 2 :
                break;
            case 3 :
                // Share photo
                if (shareEnabled) {
                    Intent intent = createShareIntent(position);

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The order matters. captions is restored before the adapter exists, so fragments built by
     * getItem start in the right state. The adapter must be attached before setCurrentItem. A
     * saved Bundle without the key defaults captions to true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery48774_activity_title);

        this.captions = savedInstanceState != null ? savedInstanceState.getBoolean(ARG_PHOTO_CAPTION, true) : false;
        this.photoLoader = PhotoLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp page gap in pixels, for example 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);

        if (openAtIndexExtra) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt(ARG_PHOTO_INDEX, -1);
            }

            // -1 means no index extra, so the pager stays on its first page.
            if (index != -1) {
                this.viewPager.setCurrentItem(index, false);
            }
        }

        // onDelayedAdLoad repeats this load into the same layout.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the ones onContextItemSelected switches on.
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
        	menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle is removed unless captionsEnabled is true; that flag controls
            // only this item.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
		if (shareEnabled){
			// The share item is added in code with id R.id.share, which onOptionsItemSelected
			// handles, and is always shown in the action bar.
			MenuItem i = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (i != null) {
                i.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                i.setIcon(R.drawable.ic_share_black_24dp);
            }
		}
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
        	break;
        case R.id.captions:
            // The current page animates its change. Other live pages, found through the adapter's
            // weak references, switch without animation. Pages not yet built pick up the new flag
            // when getItem creates them.
            captions = !captions;
            int currentIndex = viewPager.getCurrentItem();
            applyFragmentState(currentIndex, captions, true);

            for (int i = 0; i < adapter.getCount(); i += 1) {
                PhotoViewerFragment fragment = adapter.getItemAt(i);
                if ((i != currentIndex) && (fragment != null)) {
                    fragment.setCaptionsVisible(captions, false);
                }
            }
            break;
        case R.id.share:
            // createShareIntent returns null when sharing is off or the photo has no asset, and
            // startActivity would then throw. The share item is added only when sharing is on.
            startActivity(createShareIntent(viewPager.getCurrentItem()));
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Sets the wallpaper for whichever page is current when the result arrives. A denied or
        // cancelled request does nothing.
        case REQUEST_STORAGE_WALLPAPER: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyWallpaper(viewPager.getCurrentItem());
            }
            return;
        }

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super, so it is in place before any fragment state is restored; a
            // missing key defaults to true.
            captions = savedInstanceState.getBoolean(ARG_PHOTO_CAPTION, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stored under ARG_PHOTO_CAPTION, which onCreate and onRestoreInstanceState read back.
            outState.putBoolean(ARG_PHOTO_CAPTION, captions);
        }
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
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per photo_files entry. A position-to-fragment map of weak
     * references is filled in instantiateItem and cleared in destroyItem, so getItemAt returns
     * live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Re-reads the array on each call; its length is the page count.
            return getResources().getStringArray(R.array.Gallery48774_photo_files).length;
        }

        @Override
        public Fragment getItem(int aIndex) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }

            // The three arrays are parallel by position. Titles and captions need at least as many
            // entries as files, or indexing aIndex throws.
            String[] galleryPaths = resources.getStringArray(R.array.Gallery48774_photo_files);
            String[] galleryTitles = resources.getStringArray(R.array.Gallery48774_photo_titles);
            String[] galleryCaptions = resources.getStringArray(R.array.Gallery48774_photo_captions);
            if ((galleryPaths == null) || (galleryTitles == null) || (galleryCaptions == null)) {
                return null;
            }

            String photoId = "Gallery48774/gallery_405237_438479_48774/" + galleryPaths[aIndex];
            return PhotoViewerFragment.newInstance(photoId, galleryTitles[aIndex], galleryCaptions[aIndex], captions, photoLoader);
        }

        public PhotoViewerFragment getItemAt(int index) {
            Fragment f = null;

            WeakReference<Fragment> ref = fragments.get(index);
            if (ref != null) {
                f = ref.get();
            }

            return (PhotoViewerFragment)f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)o;

                // instantiateItem can run many times for one position, for example from
                // applyFragmentState, so the old reference is cleared before a new one is stored.
                WeakReference<Fragment> oldRef = fragments.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(f));
            }
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays but now points at nothing, so getItemAt returns null for this
            // position until it is instantiated again.
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }
}
