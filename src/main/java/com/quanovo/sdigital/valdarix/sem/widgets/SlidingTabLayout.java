/*
 * Builds a horizontally scrolling strip of TextView tabs from a ViewPager's adapter and forwards
 * the pager's scroll and selection callbacks to one optional listener. setDistributeEvenly must
 * come before setViewPager, because the flag is read only while tabs are built. The forwarding
 * listener is looked up on each callback, so it can be set or replaced at any time.
 */
package com.quanovo.sdigital.valdarix.sem.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of tabs over a ViewPager: one tab per page title, a tap selects that page, and the
 * pager's page changes reach the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child; tabs are added in adapter order, so a child's index is its
     * page index.
     */
    private final LinearLayout tabStrip;
    private boolean distributeEvenly;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to at least the view's width, so weighted tabs can share the full
        // width when they fit.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public ViewGroup getTabStrip() {
        return tabStrip;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Drops tabs from an earlier call, so the strip matches the current adapter.
        tabStrip.removeAllViews();
        // The pager must already have an adapter; with none, getCount() throws a
        // NullPointerException.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Raw pixels, not dp, so the tab size changes with screen density.
            tab.setPadding(24, 24, 24, 24);
            // A final copy of i for the click listener to capture.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps straight to the page with no smooth-scroll animation.
                    viewPager.setCurrentItem(page, false);
                }
            });
            // Width 0 with weight 1 splits the strip equally, e.g. three tabs on a 300px strip get
            // 100px each. Otherwise each tab is as wide as its text, and the strip scrolls when
            // the tabs overflow.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Checked on every callback, so no listener at all is allowed.
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }
}
