package com.mivorio.dev438479.app405237;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail theme overrides, sets the screen's layout, makes
 * its toolbar the action bar with an up arrow to a reachable parent screen, and retries the ad
 * slot a short time after the screen is created.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** How long after onCreate the screen gets its {@link #onDelayedAdLoad()} call. */
    private static final long DELAYED_AD_LOAD_MILLIS = 1000;

    /**
     * Made on the thread that builds the activity, so the delayed call runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the layout is inflated so its views read the overridden attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // Looks up R.id.toolbar in the layout set just above, so setContentView must run
            // first.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The arrow shows only when isParentReachable says so; its tap is handled in
                // onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
        // Posted once per onCreate; onDestroy removes it, so a screen destroyed within the delay
        // gets no call.
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts the first reachable parent and finishes this screen; with none, the default
        // handling runs.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = NavigationHelper.getReachableParent(this);
            if (parent != null) {
                startActivity(new Intent(this, parent));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the title shown in the toolbar. */
    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** The theme overlay applied to a detail screen; these screens have no header image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once, a short time after onCreate, so the screen can retry its ad slot. */
    public void onDelayedAdLoad() {
    }

    /** Sets the screen's layout; called from onCreate before the toolbar is set up. */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** Class names of the screens that up navigation may lead to. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Decides whether a screen has a parent that up navigation can reach.
     */
    public static class NavigationHelper {

        /**
         * @return true when a class named in the activity's parent class names exists and is not
         *         the activity's own class.
         */
        public boolean hasReachableParent(MivorioActivity activity, String style) {
            return getReachableParent(activity) != null;
        }

        /**
         * Returns the first listed class that loads and is not this screen's own class, or null.
         * Names that fail to load are skipped, and a null array gives null.
         */
        static Class<?> getReachableParent(MivorioActivity activity) {
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames != null) {
                for (String className : classNames) {
                    try {
                        Class<?> parent = Class.forName(className);
                        if (parent != activity.getClass()) {
                            return parent;
                        }
                    } catch (ClassNotFoundException e) {
                        // Not part of this app
                    }
                }
            }
            return null;
        }
    }
}
