/*
 * Binds MainActivity's view fields and click handler to its layout. The constructor finds each
 * view by id, casting where the field has a specific type, and stores eighteen fields; eight views
 * get a debouncing listener that forwards the clicked view to onViewClicked, and those eight are
 * kept so unbind can detach them. Four of the click views, feedback, rate, policy and store, are
 * wired without a field. unbind nulls every field and listener reference and throws if called
 * again.
 */
package com.calvofen.number.pixel.art.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.SettingsView;
import com.calvofen.number.pixel.art.widgets.SwitchButton;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {

  /**
   * Cleared by unbind; null means the binding has already been released.
   */
  protected T target;
  private View viewLibrarySwitch;
  private View viewSignIn;
  private View viewCoin;
  private View viewGift;
  private View viewFeedback;
  private View viewRate;
  private View viewPolicy;
  private View viewStore;

  /**
   * Each lookup is required, and the description string names the field or method in the error
   * raised when an id is missing.
   */
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    // Found without a cast, so this field is used as a plain View.
    target.mClRoot = Utils.findRequiredView(source, R.id.cl_root, "field 'mClRoot'");
    target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mFlAdContainer'", FrameLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'mNavigationView'", BottomNavigationViewEx.class);
    target.mDrawerMenu = Utils.findRequiredView(source, R.id.drawer_menu, "field 'mDrawerMenu'");
    target.mLlSwitchContainer = Utils.findRequiredViewAsType(source, R.id.ll_switch_container, "field 'mLlSwitchContainer'", LinearLayout.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switch_button_library, "field 'mSwitchButton'", SwitchButton.class);
    // Library switch, sign-in, coin and gift views are both fields and click targets: each is
    // found once, cast where needed, kept for unbind and wired.
    view = Utils.findRequiredView(source, R.id.iv_library_switch, "field 'mIvLibrarySwitch' and method 'onViewClicked'");
    target.mIvLibrarySwitch = Utils.castView(view, R.id.iv_library_switch, "field 'mIvLibrarySwitch'", ImageView.class);
    viewLibrarySwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sign_in, "field 'mIvSignIn' and method 'onViewClicked'");
    target.mIvSignIn = Utils.castView(view, R.id.iv_sign_in, "field 'mIvSignIn'", ImageView.class);
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_coin, "field 'mCoinView' and method 'onViewClicked'");
    target.mCoinView = Utils.castView(view, R.id.view_coin, "field 'mCoinView'", EmptyView.class);
    viewCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFlFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'mFlFragmentContainer'", FrameLayout.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mAppVersion'", TextView.class);
    target.mSvHighlight = Utils.findRequiredViewAsType(source, R.id.sv_highlightt, "field 'mSvHighlight'", SettingsView.class);
    target.mSvMagnifier = Utils.findRequiredViewAsType(source, R.id.sv_enable_magnifierr, "field 'mSvMagnifier'", SettingsView.class);
    target.mSvBgm = Utils.findRequiredViewAsType(source, R.id.sv_bgmm, "field 'mSvBgm'", SettingsView.class);
    // The stub itself is bound; the views it inflates later are not.
    target.mViewStubGuide = Utils.findRequiredViewAsType(source, R.id.viewstub_guide, "field 'mViewStubGuide'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.iv_gift, "field 'mIvGift' and method 'onViewClicked'");
    // Assigned without a cast, so the field holds a plain View.
    target.mIvGift = view;
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvGiftCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_coin_count, "field 'mTvGiftCoinCount'", TextView.class);
    // Feedback, rate, policy and store are click targets only; the activity keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.sv_feedback, "method 'onViewClicked'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sv_ratee, "method 'onViewClicked'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sv_policy, "method 'onViewClicked'");
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sv_store, "method 'onViewClicked'");
    viewStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all eighteen fields set in the constructor.
    target.mDrawerLayout = null;
    target.mClRoot = null;
    target.mFlAdContainer = null;
    target.mNavigationView = null;
    target.mDrawerMenu = null;
    target.mLlSwitchContainer = null;
    target.mSwitchButton = null;
    target.mIvLibrarySwitch = null;
    target.mIvSignIn = null;
    target.mCoinView = null;
    target.mFlFragmentContainer = null;
    target.mAppVersion = null;
    target.mSvHighlight = null;
    target.mSvMagnifier = null;
    target.mSvBgm = null;
    target.mViewStubGuide = null;
    target.mIvGift = null;
    target.mTvGiftCoinCount = null;

    // Detaches the listeners from the eight kept views so clicks no longer reach the activity.
    viewLibrarySwitch.setOnClickListener(null);
    viewLibrarySwitch = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewCoin.setOnClickListener(null);
    viewCoin = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewStore.setOnClickListener(null);
    viewStore = null;

    // Marks the binding as released for the guard above.
    this.target = null;
  }
}
