/*
 * Binds PopupDialog's root, title and content views from a source view and clears them again in
 * unbind. No click listeners are attached, and a second unbind throws.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class PopupDialog_ViewBinding<T extends PopupDialog> implements Unbinder {
  protected T target;

  public PopupDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The root is declared as a plain View, so it needs no typed lookup or cast.
    target.mLlRoot = Utils.findRequiredView(source, R.id.ll_root, "field 'mLlRoot'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlRoot = null;
    target.mTvTitle = null;
    target.mTvContent = null;

    this.target = null;
  }
}
