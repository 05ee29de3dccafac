/*
 * Binds NotiActivity's WebView field to the layout's web_view and clears it on unbind, which
 * throws if the binding was already cleared.
 */
package com.calvofen.number.pixel.art.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class NotiActivity_ViewBinding<T extends NotiActivity> implements Unbinder {

  protected T target;

  public NotiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup, so a layout without web_view fails here.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
