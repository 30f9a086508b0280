/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is added to the container
 * when its page is created, removed when the page is destroyed, and serves as its own page key.
 * Position 0 is titled as the gain page, 1 as the negative page, and every later position as the
 * advance page.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dallevex.mcfloat.R;

import java.util.ArrayList;
import java.util.List;

public class PotionPagerAdapter extends PagerAdapter {

    private List<View> pageViews = new ArrayList<View>();
    private Context context;

    public PotionPagerAdapter(List<View> views, Context cxt) {
        
        context = cxt;
        // The references are copied into a new list, so later changes to the caller's list do not
        // reach the pager; null or empty gives zero pages.
        if (views != null && views.size() > 0) {
            pageViews.addAll(views);
        }
    }

    public CharSequence getPageTitle(int position) {

        String title;
        if (position == 0) {
            title = context.getResources().getString(R.string.mcfloat_potion_gain);
        } else if (position == 1) {
            title = context.getResources().getString(R.string.mcfloat_potion_negative);
        } else {
            title = context.getResources().getString(R.string.mcfloat_potion_advance);
        }
        return title;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pageViews.get(position));

        return pageViews.get(position);
    }
}
