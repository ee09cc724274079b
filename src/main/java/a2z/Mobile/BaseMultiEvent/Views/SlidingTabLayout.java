/*
 * Shows one tab per page of a ViewPager in a row that scrolls sideways and draws an indicator
 * under the current tab. setViewPager rebuilds the tabs from the adapter's titles and registers
 * InternalViewPagerListener. As the pager scrolls, the listener passes the position and offset to
 * TabStrip, which redraws the indicator between two tabs, and scrolls the row by the same
 * fraction. Tabs are either inflated from the layout given to setCustomTabView or built as plain
 * TextViews. That choice and setDistributeEvenly must be made before setViewPager, because they
 * are read only while the tabs are created.
 */
package a2z.Mobile.BaseMultiEvent.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a strip under the selected tab that follows
 * the pager as it scrolls. Tapping a tab selects its page; the row scrolls to keep it in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * This is the gap kept between the row's left edge and a scrolled-to tab, except for the first
     * tab at rest.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final int mTitleOffset;
    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the strip stretch to this view's width when the tabs are narrower,
        // which even distribution relies on.
        setFillViewport(true);
        // Converted once to pixels; for example, 24dp at density 2 is 48px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        // The strip is the only child, since a HorizontalScrollView holds just one.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Inflates each tab from layoutResId and puts the page title into its textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Colours of the selected-tab strip, used in turn by tab position. */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the row from scratch.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setAllCaps(true);
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        // The pager must already have an adapter. Its count and titles are read only here, so a
        // change to the adapter needs another setViewPager.
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tab's place among the strip's children, so one listener
                // serves every tab; a tap on a view that is not in the strip does nothing.
                int index = mTabStrip.indexOfChild(v);
                if (index >= 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
        };

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (mTabViewLayoutId != 0) {
                // The strip is passed as parent with attachToRoot false so the layout keeps its
                // own LinearLayout params; addView attaches it below.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // This is null when the layout has no view with that id; the title is then simply
                // not set.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabView = createDefaultTabView(getContext());
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // An inflated tab already has LinearLayout params from the strip, while a default
                // TextView has none and gets new ones.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                lp.width = 0;
                // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
            // Selection is set after the tab is added, marking the tab of the pager's current
            // page.
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Brings the current tab into view when the row appears, for example when the pager
            // starts on a later page.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Does nothing when there are no tabs yet or the index lies outside them.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // For example, a tab at left 300px, halfway towards a next tab 200px wide (offset
            // 100), with a 48px title offset scrolls the row to 352.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab at rest aligns with the very left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                // leave part of the previous tab showing
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages in view, and positionOffset its fraction, from
            // 0 to 1, towards the next page.
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // The fraction is turned into pixels of the current tab's width, so the row moves in
            // step with the pager.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so that onPageSelected can tell whether a scroll is in progress.
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator is moved here only when the pager is idle, for example after a jump
            // without smooth scrolling; while scrolling, onPageScrolled moves it frame by frame.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state of every tab is updated whatever the scroll state, so tab styling
            // always follows the selected page.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    /** The tabs' row; draws the selected-tab strip, blended towards the next tab while scrolling. */
    private static class TabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint = new Paint();
        /**
         * This is the default single colour; with n colours, the tab at position p uses colour p %
         * n.
         */
        private int[] mIndicatorColors = {0xFF33B5E5};
        /**
         * The left tab of the indicator and the fraction towards the next tab, as last reported by
         * the listener.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns drawing back on so the
            // indicator appears.
            setWillNotDraw(false);
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            // The array must not be empty, because colorAt takes the position modulo its length.
            mIndicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        private int colorAt(int position) {
            // For example, with 2 colours, tab 3 gets colour 1.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int childCount = getChildCount();
            // A position left over from a larger set of tabs draws nothing.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colorAt(mSelectedPosition);

            // Between two tabs the indicator is interpolated; the last tab has no next tab, so it
            // stays put.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                int nextColor = colorAt(mSelectedPosition + 1);
                if (color != nextColor) {
                    // At offset 0.25 the colour is 25% of the next colour and 75% of the current
                    // one.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // For example, a current tab spanning 0 to 100, a next tab spanning 100 to 250 and
                // offset 0.5 give left 50 and right 175.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            mSelectedIndicatorPaint.setColor(color);
            int height = getHeight();
            // A bar as thick as the indicator is drawn along the strip's bottom edge.
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }

        /**
         * ratio weights color1, and each channel is mixed separately; for example, red 0 and 200
         * at 0.5 give 100.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            // The unsigned shift keeps alpha in 0 to 255; the other channels are masked after a
            // signed shift.
            int a = (int) (((color1 >>> 24) * ratio) + ((color2 >>> 24) * inverseRation));
            int r = (int) ((((color1 >> 16) & 0xFF) * ratio) + (((color2 >> 16) & 0xFF) * inverseRation));
            int g = (int) ((((color1 >> 8) & 0xFF) * ratio) + (((color2 >> 8) & 0xFF) * inverseRation));
            int b = (int) (((color1 & 0xFF) * ratio) + ((color2 & 0xFF) * inverseRation));
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
