/*
 * Looks up the fragment's tab strip and pager by id from its root view and clears both fields
 * again on unbind.
 */
package com.calvofen.number.pixel.art.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class FullImageFragment_ViewBinding<T extends FullImageFragment> implements Unbinder {
    protected T target;
    
    public FullImageFragment_ViewBinding(T target, View view) {
        this.target = target;
        // A required lookup fails when the id is absent or of another type.
        target.mTabs = Utils.findRequiredViewAsType(view, R.id.tab, "field 'mTabs'", SmartTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // Once target is nulled, any later unbind returns early and does nothing.
        T boundTarget = this.target;
        if (boundTarget == null) {
            return;
        }
        boundTarget.mTabs = null;
        boundTarget.mViewPager = null;
        this.target = null;
    }
    
}
