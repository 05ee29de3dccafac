/*
 * Shows a bundled HTML asset, named by the "HTML" intent extra, in a WebView, loading it only when
 * isAssetPath accepts the name. Links open inside the same WebView, and Back steps through its
 * history before leaving the screen.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.calvofen.number.pixel.art.base.BaseActivity;

import java.util.List;

public class NotiActivity extends BaseActivity {

  private static final String ASSET_BASE = "file:///android_asset/";

  @BindView(com.colornumber.pixelart.pixelcolor.pixel.color.R.id.web_view) WebView mWebView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String html = intent.getStringExtra("HTML");
    mWebView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps each link inside this WebView instead of handing it to another app.
        mWebView.loadUrl(url);
        return true;
      }
    });
    if (isAssetPath(html)) {
      mWebView.loadUrl(ASSET_BASE + html);
    }
  }

  /**
   * Accepts a name only if, placed after the asset base, it parses to android_asset plus at least
   * one more segment, with no "." or ".." segment and no backslash; e.g. "help/a.html" passes,
   * while "../a.html" and null fail.
   */
  private static boolean isAssetPath(String name) {
    if (name == null || name.contains("\\")) {
      return false;
    }
    List<String> segments = Uri.parse(ASSET_BASE + name).getPathSegments();
    if (segments.size() < 2 || !"android_asset".equals(segments.get(0))) {
      return false;
    }
    for (String segment : segments) {
      if ("..".equals(segment) || ".".equals(segment) || segment.contains("\\")) {
        return false;
      }
    }
    return true;
  }

  @Override public void onBackPressed() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_web;
  }
}
