/*
 * Binds the icon, label and switch of a settings row into the row's fields by id, failing if any
 * of them is missing or of the wrong type. unbind nulls those fields again.
 */
package com.calvofen.number.pixel.art.widgets;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SettingsView_ViewBinding <T extends com.calvofen.number.pixel.art.widgets.SettingsView> implements Unbinder  {
  protected T target;
  public SettingsView_ViewBinding(T target, View source) {
    this.target = target;
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvSettings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'mTvSettings'", TextView.class);
    target.mSettingsSwitch = Utils.findRequiredViewAsType(source, R.id.settings_switch, "field 'mSettingsSwitch'", com.kyleduo.switchbutton.SwitchButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once: after the first unbind the target is null and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;
    target.mTvSettings = null;
    target.mSettingsSwitch = null;

    this.target = null;
  }
}
