/*
 * Extends RecyclerView so that, once removed from its window, it drops its adapter; each
 * constructor just passes its arguments to the matching superclass constructor.
 */
package com.mivorio.dev438479.app405237;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view that detaches its adapter when it leaves the window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the current child views, not just the adapter
        // reference.
        swapAdapter(null, true);
    }

}
