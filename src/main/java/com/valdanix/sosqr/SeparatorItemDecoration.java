/*
 * Draws a divider drawable under each child the RecyclerView currently has attached. Each divider
 * spans the list's width between its left and right padding, less an extra inset on both sides.
 */
package com.valdanix.sosqr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class SeparatorItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int padding;


    public SeparatorItemDecoration(Context context) {

        this.divider = ContextCompat.getDrawable(context, R.drawable.decorator_separator);

        Resources resources = context.getResources();

        // The inset is 0 dp, which is 0 px on every screen; a non-zero value would scale with
        // density, for example 8 dp becoming 16 px at density 2.
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
    }

    /**
     * Drawing in onDrawOver paints the dividers after the items, so they appear on top of them.
     */
    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {

        int paddingLeft = recyclerView.getPaddingLeft() + this.padding;
        int width = (recyclerView.getWidth() - recyclerView.getPaddingRight()) - this.padding;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            int bottom = childAt.getBottom() + layoutParams.bottomMargin;

            // For example, a child whose bottom is at 200 px with an 8 px bottom margin and a 2 px
            // tall divider gets bounds with top 208 and bottom 210.
            int intrinsicHeight = this.divider.getIntrinsicHeight() + bottom;


            this.divider.setBounds(paddingLeft, bottom, width, intrinsicHeight);
            this.divider.draw(canvas);
        }
    }
}
