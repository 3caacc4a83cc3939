package com.mivorio.dev438479.app405237;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a fixed spacing between the cells of a grid: half of it on each side of every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    /**
     * @param spacingDp the spacing between two cells, in dp
     */
    public SpacingItemDecoration(Context context, float spacingDp) {
        // Half on each side, so two neighbours add up to the whole: 8 dp at density 2 is 16 px, 8
        // per side. An odd pixel count rounds down.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
