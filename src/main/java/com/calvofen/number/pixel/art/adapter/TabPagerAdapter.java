/*
 * Shows a given list of RecyclerViews as pager pages, with titles built from the "all more" string
 * followed by the category title resources. A page's title index is its page index, so there must
 * be at least as many titles as pages. The views themselves stay in the list, so a page that is
 * destroyed and rebuilt reuses the same RecyclerView.
 */
package com.calvofen.number.pixel.art.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<RecyclerView> recyclerViews;
    private List<String> tabTitles;

    public TabPagerAdapter(List<RecyclerView> pages) {
        this.recyclerViews = pages;

        tabTitles = new ArrayList<>();
        tabTitles.add(AppSessionManager.getApplication().getString(R.string.catagory_all_more));
        String[] titles = AppSessionManager.getApplication().getResources()
                .getStringArray(R.array.category_titles);
        for (int i = 0; i < titles.length; i++) {
            tabTitles.add(titles[i]);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, not only the
        // changed ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return recyclerViews == null ? 0 : recyclerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(recyclerViews.get(position));
        return recyclerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
