/*
 * Gives every grid cell the same inset on all four sides, so neighbouring cells sit a full spacing
 * apart and the outer edge gets half.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even gaps between the cells of a grid: half the spacing on every side of each cell. */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * The context is unused; spacing stays 0 until setSpacing is called.
     */
    public GridSpaceDecoration(Context context) {
    }

    public GridSpaceDecoration setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halving uses integer division: a spacing of 9 gives 4 per side, so neighbours sit 8
        // apart.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
