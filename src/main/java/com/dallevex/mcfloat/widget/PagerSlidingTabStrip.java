/*
 * Horizontal scroll view holding one row of TextView tabs built from a ViewPager's page titles.
 * setViewPager registers pageListener, whose scroll and select callbacks keep currentPosition and
 * currentPositionOffset up to date. onDraw reads them to slide the indicator, and scrollToTab
 * keeps the active tab centred. A tap asks the b listener first and moves the pager only when it
 * agrees, while tabTapped stops onPageSelected from reporting that same change again.
 */
package com.dallevex.mcfloat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签条：ViewPager 每页一个页签，下面画一条底线和当前页的指示条.
 * 点击页签或翻页时通知 b.a(index)；点击时它返回 true 才翻到该页.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called on taps and on page changes not caused by a tap; the return value matters only for
     * taps.
     */
    public interface b {
        boolean a(int index);
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private b tabPageChangeListener;
    private Paint paint = new Paint();

    private int currentPosition = 0;
    /**
     * Fraction, from 0 up to just below 1, of the way from currentPosition to the next page during
     * a scroll; it is 0 when the pager has settled.
     */
    private float currentPositionOffset = 0f;
    /**
     * True only while the setCurrentItem call made by a tap is running.
     */
    private boolean tabTapped = false;

    private boolean shouldExpand = false;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundColor = Color.TRANSPARENT;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the tab row stretch to at least this view's width, which weighted
        // tabs need when shouldExpand is on.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; this turns it on so that the lines and the indicator
        // get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels. At density 2.0 the indicator is 6 px, the
        // underline 2 px and both paddings 24 px. The text size uses scaledDensity, so it follows
        // the user's font scale.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (12 * density);
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(density);
    }

    public void setOnTabPageChangeListener(b listener) {
        tabPageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Read before the tabs are built so that updateTabStyles colours the right tab as
        // selected.
        currentPosition = pager.getCurrentItem();
        tabsContainer.removeAllViews();
        // Requires an adapter already set on the pager; removing the old tabs first lets a second
        // call rebuild the row.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener returns false, nothing changes and the previous page stays
                // selected.
                if (tabPageChangeListener.a(position)) {
                    // The listener already heard of this page, so the page change it causes is
                    // not reported again.
                    tabTapped = true;
                    pager.setCurrentItem(position);
                    tabTapped = false;
                }
            }
        });
        tabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, each tab gets width 0 and weight 1, so all tabs share the row
            // equally; otherwise each tab wraps its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setBackgroundColor(tabBackgroundColor);
            // textSize is already in pixels, so it is applied as px to avoid scaling it a second
            // time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Both colours start equal, so the selected tab looks the same as the others until
            // setSelectedTextColor is called.
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab and then shifts it by the scroll fraction. For example, tab left
            // 300, width 100, view width 400 and offset 0.5 give 300 + 50 - 150 = 200.
            int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            // Negative targets near the first tab are clamped to 0; HorizontalScrollView's own
            // scrollTo limits the right end.
            scrollTo(Math.max(0, target), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // With no tabs there is no current tab to read below, so nothing is drawn.
        if (tabCount == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // The indicator slides from the current tab toward the next one while the pager scrolls.
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear interpolation between the two tabs' edges. For example, current 0..100, next
            // 100..250 and offset 0.4 give an indicator from 40 to 160.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(dividerColor);
        // Draws tabCount - 1 dividers, one at each tab's right edge except the last, inset by
        // dividerPadding at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            float x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, dividerPadding, x, height - dividerPadding, paint);
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToTab(position, positionOffset);
            // Only a redraw happens here; text colours change later, when onPageSelected calls
            // updateTabStyles.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            scrollToTab(position, 0f);
            if (!tabTapped) {
                tabPageChangeListener.a(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Applied at once to existing tabs and again by setViewPager, so calling this before or after
     * setViewPager gives the same result.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTabBackground(int color) {
        this.tabBackgroundColor = color;
        updateTabStyles();
    }
}
