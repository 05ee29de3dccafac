// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex), which no registry
// serves: the design library's BottomNavigationView with the position-based members this app calls.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selects the menu item at this position as a tap on it would, so the selection listener hears it.
     */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /**
     * The item view at this position; the menu view is the navigation view's first child.
     */
    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) ((BottomNavigationMenuView) getChildAt(0)).getChildAt(position);
    }
}
