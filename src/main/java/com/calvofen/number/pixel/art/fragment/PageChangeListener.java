package com.calvofen.number.pixel.art.fragment;

import android.support.v4.view.ViewPager;

import com.calvofen.number.pixel.art.manager.AdManager;

/**
 * Pager listener whose onPageSelected callback cancels a still-pending ad and restores buttons and auto-scroll,
 * as onStop and onHiddenChanged do.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ColorNumberFragment fragment;

    PageChangeListener(ColorNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int i) {
        if (fragment.adShowing) {
            fragment.adShowing = false;
            AdManager.getInstance().cancelPending();

            fragment.resetCoinButton();
            fragment.resetUnlockButton();
            fragment.viewPager.setAutoScroll(5000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
}
