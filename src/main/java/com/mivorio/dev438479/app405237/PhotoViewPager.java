package com.mivorio.dev438479.app405237;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    /** Cleared by the photo screen whenever a page is selected. */
    public Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation calls.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
