/*
 * Pages through a fixed list of views, using each view as its own page key. destroyItem leaves
 * views attached, and instantiateItem moves a view into the container, taking it out of any parent
 * it already has.
 */
package com.calvofen.number.pixel.art.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> pages) {
        this.views = pages;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt when notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Android lets a view have only one parent, and addView throws IllegalStateException
        // otherwise. This matters because destroyItem never detaches the view.
        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent != null) {
            viewParent.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
