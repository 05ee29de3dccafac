/*
 * Binds the background, coin label and divider of a sign-in tile by id, failing if any is missing
 * or of the wrong type, and nulls those fields on unbind. The tile's other children are looked up
 * by the view itself.
 */
package com.calvofen.number.pixel.art.widgets;

import android.support.annotation.CallSuper;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SignInView_ViewBinding <T extends com.calvofen.number.pixel.art.widgets.SignInView> implements Unbinder  {
  protected T target;
  public SignInView_ViewBinding(T target, View source) {
    this.target = target;
    target.mClBg = Utils.findRequiredViewAsType(source, R.id.cl_bg, "field 'mClBg'", ConstraintLayout.class);
    target.mTvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvCoin'", TextView.class);
    target.mIvDivider = Utils.findRequiredViewAsType(source, R.id.iv_divider, "field 'mIvDivider'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClBg = null;
    target.mTvCoin = null;
    target.mIvDivider = null;

    this.target = null;
  }
}
