/*
 * Reads the divider drawable from the theme once, in the constructor. getItemOffsets gives each
 * item a gap the size of the divider, below it for vertical lists and to its right for horizontal
 * ones. onDraw paints the divider into the gaps between the visible children. When the theme has
 * no divider, both methods do nothing.
 */
package a2z.Mobile.BaseMultiEvent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between the items of a linear RecyclerView, inset by a padding
 * at the start of each divider. Orientation is LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mPadding;

    public DividerItemDecoration(Context context, int orientation, int padding) {
        // The drawable comes from the theme's listDivider attribute, which is index 0 of ATTRS.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled after use; the drawable was already read from it.
        a.recycle();
        // Any orientation other than 0 or 1 is rejected, so, for example, an orientation of 2
        // throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation " + orientation);
        }
        mOrientation = orientation;
        mPadding = padding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a divider drawable, nothing is drawn and getItemOffsets sets zero offsets.
        if (mDivider == null) {
            return;
        }
        // This counts only the children currently attached, so dividers are drawn for the visible
        // items alone.
        int childCount = parent.getChildCount();
        // no divider after the last item
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts just past the child's bottom margin, at the top of the gap
                // that getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                // The padding insets only the start edge, so the divider still reaches the
                // parent's right padding.
                mDivider.setBounds(parent.getPaddingLeft() + mPadding, top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // Horizontal lists mirror the vertical case, with the padding moving the divider's
                // top edge down.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mPadding,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            // Each item reserves a gap equal to the divider's intrinsic height or width, the space
            // onDraw paints into.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
