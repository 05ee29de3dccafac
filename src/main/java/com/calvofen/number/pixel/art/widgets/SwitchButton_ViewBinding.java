/*
 * Binds the left and right labels of the two-label switch by id and sends clicks on either to its
 * onViewClicked handler through ButterKnife's debouncing click listeners. unbind nulls the fields
 * and removes those listeners.
 */
package com.calvofen.number.pixel.art.widgets;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SwitchButton_ViewBinding <T extends com.calvofen.number.pixel.art.widgets.SwitchButton> implements Unbinder  {
  protected T target;
  /**
   * Kept so unbind can detach the click listeners from the same views after the target's fields
   * are nulled.
   */
  private View leftView;
  private View rightView;
  public SwitchButton_ViewBinding(T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'mTvLeft' and method 'onViewClicked'");
    target.mTvLeft = Utils.castView(view, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    leftView = view;
    // ButterKnife's debouncing listener ignores further clicks on any such listener until the
    // current one has been handled, so two rapid taps do not both reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLeft = null;
    target.mTvRight = null;

    // Removing the listeners lets the views drop their references to this binding and, through it,
    // to the target.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
