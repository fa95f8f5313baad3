package com.valdanix.sosqr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the separator drawable under every visible child, on top of the item content.
 */
public final class SeparatorItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int padding;


    public SeparatorItemDecoration(Context context) {

        this.divider = ContextCompat.getDrawable(context, R.drawable.decorator_separator);

        Resources resources = context.getResources();

        // 1 = TypedValue.COMPLEX_UNIT_DIP
        this.padding = (int) TypedValue.applyDimension(1, 0.0f, resources.getDisplayMetrics());
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {

        int i = this.padding;

        int paddingLeft = recyclerView.getPaddingLeft() + i;
        int width = (recyclerView.getWidth() - recyclerView.getPaddingRight()) - this.padding;
        int childCount = recyclerView.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            View childAt = recyclerView.getChildAt(i2);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            // The divider's top sits at the child's bottom edge plus its bottom margin, and its
            // height is the drawable's intrinsic height. For example, bottom 200 and height 2 give
            // vertical bounds 200 to 202.
            int bottom = childAt.getBottom() + layoutParams.bottomMargin;

            int intrinsicHeight = this.divider.getIntrinsicHeight() + bottom;


            this.divider.setBounds(paddingLeft, bottom, width, intrinsicHeight);
            this.divider.draw(canvas);
        }
    }
}
