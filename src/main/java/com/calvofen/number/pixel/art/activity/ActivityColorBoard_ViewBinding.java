/*
 * Binds the views of the colouring-board screen into fields of an ActivityColorBoard and routes
 * clicks on ten of them to its single onViewClicked(View) method. The constructor looks up each
 * view by resource id inside the given source view and casts it where the field has a specific
 * type. It also keeps each of the ten clickable views in its own field. unbind() reverses this: it
 * nulls the target's view fields, detaches the click listeners from the kept views and drops the
 * target, so a second unbind() throws.
 */
package com.calvofen.number.pixel.art.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.number.pixel.art.widgets.BoardNumber;
import com.calvofen.number.pixel.art.widgets.ColorStateView;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.RoundColorView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ActivityColorBoard_ViewBinding<T extends ActivityColorBoard> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind(); a null value is how unbind()
     * detects that the bindings were already cleared.
     */
    protected T target;
    /**
     * These ten View fields hold the clickable views so unbind() can remove their listeners after
     * the target's own fields have been nulled.
     */
    private View quickColoringView;
    private View backView;
    private View protectedColoringView;
    private View smartColoringView;
    private View completeView;
    private View giftView;
    private View touchModeView;
    private View colorStateView;
    private View coinView;
    private View rubberView;

    /**
     * Each lookup uses findRequiredView, which throws if the id is absent from source, or
     * castView/findRequiredViewAsType, which also throw if the view is not of the field's type. A
     * layout lacking any of these views therefore fails here, not later as a null field. The
     * description strings only feed those error messages.
     */
    public ActivityColorBoard_ViewBinding(final T target, View source) {
        this.target = target;
        target.mClRoot = Utils.findRequiredView(source, R.id.cl_root, "field 'mClRoot'");
        target.mColoringBoard = Utils.findRequiredViewAsType(source, R.id.coloring_board, "field 'mColoringBoard'", BoardNumber.class);
        target.mLlPaletteContainer = Utils.findRequiredView(source, R.id.ll_palette_container, "field 'mLlPaletteContainer'");
        // Clickable views follow one pattern: look up as a plain View, cast into the target field,
        // keep the uncast View here, then attach a listener. The listener is a
        // DebouncingOnClickListener, so a repeat click that arrives before the first one has been
        // handled is dropped.
        View view = Utils.findRequiredView(source, R.id.iv_rubber, "field 'mIvRubber' and method 'onViewClicked'");
        target.mIvRubber = Utils.castView(view, R.id.iv_rubber, "field 'mIvRubber'", ImageView.class);
        this.rubberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same target method, so onViewClicked has to tell the
                // sources apart by the clicked view's id.
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.iv_smart_coloring, "field 'mIvSmartColoring' and method 'onViewClicked'");
        target.mIvSmartColoring = Utils.castView(view2, R.id.iv_smart_coloring, "field 'mIvSmartColoring'", ImageView.class);
        this.smartColoringView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are only looked up and stored; nothing is kept for them
        // here because unbind() has no listener to remove.
        target.mRvColorList = Utils.findRequiredViewAsType(source, R.id.rv_color_list, "field 'mRvColorList'", RecyclerView.class);
        View view3 = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view3, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.backView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.iv_complete, "field 'mIvComplete' and method 'onViewClicked'");
        target.mIvComplete = Utils.castView(view4, R.id.iv_complete, "field 'mIvComplete'", ImageView.class);
        this.completeView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mFlAdContainer'", FrameLayout.class);
        target.mRlToolContainer = Utils.findRequiredView(source, R.id.rl_tool_container, "field 'mRlToolContainer'");
        View view5 = Utils.findRequiredView(source, R.id.view_coin, "field 'mCoinView' and method 'onViewClicked'");
        target.mCoinView = Utils.castView(view5, R.id.view_coin, "field 'mCoinView'", EmptyView.class);
        this.coinView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The gift view needs no cast, so the target field itself is the View kept for unbind().
        target.mIvGift = Utils.findRequiredView(source, R.id.iv_gift, "field 'mIvGift' and method 'onViewClicked'");
        this.giftView = target.mIvGift;
        target.mIvGift.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvGiftCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_coin_count, "field 'mTvGiftCoinCount'", TextView.class);
        View view6 = Utils.findRequiredView(source, R.id.view_color_state, "field 'mColorStateView' and method 'onViewClicked'");
        target.mColorStateView = Utils.castView(view6, R.id.view_color_state, "field 'mColorStateView'", ColorStateView.class);
        this.colorStateView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRoundColorView = Utils.findRequiredViewAsType(source, R.id.view_round_color, "field 'mRoundColorView'", RoundColorView.class);
        View view7 = Utils.findRequiredView(source, R.id.iv_protected_coloring, "field 'mIvProtectedColoring' and method 'onViewClicked'");
        target.mIvProtectedColoring = Utils.castView(view7, R.id.iv_protected_coloring, "field 'mIvProtectedColoring'", ImageView.class);
        this.protectedColoringView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.iv_touch_mode, "field 'mIvTouchMode' and method 'onViewClicked'");
        target.mIvTouchMode = Utils.castView(view8, R.id.iv_touch_mode, "field 'mIvTouchMode'", ImageView.class);
        this.touchModeView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.iv_quick_coloring, "field 'mIvQuickColoring' and method 'onViewClicked'");
        target.mIvQuickColoring = Utils.castView(view9, R.id.iv_quick_coloring, "field 'mIvQuickColoring'", ImageView.class);
        this.quickColoringView = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Counterpart of the constructor; it may run only once per binding, since it clears the target
     * at the end.
     */
    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target's fields lets the views be collected even while the activity object
        // lives on.
        t.mClRoot = null;
        t.mColoringBoard = null;
        t.mLlPaletteContainer = null;
        t.mIvRubber = null;
        t.mIvSmartColoring = null;
        t.mRvColorList = null;
        t.mIvBack = null;
        t.mIvComplete = null;
        t.mFlAdContainer = null;
        t.mRlToolContainer = null;
        t.mCoinView = null;
        t.mIvGift = null;
        t.mTvGiftCoinCount = null;
        t.mColorStateView = null;
        t.mRoundColorView = null;
        t.mIvProtectedColoring = null;
        t.mIvTouchMode = null;
        t.mIvQuickColoring = null;
        // Removing each listener breaks the reference from the view back to the target captured by
        // the anonymous listener.
        this.rubberView.setOnClickListener(null);
        this.rubberView = null;
        this.smartColoringView.setOnClickListener(null);
        this.smartColoringView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.completeView.setOnClickListener(null);
        this.completeView = null;
        this.coinView.setOnClickListener(null);
        this.coinView = null;
        this.giftView.setOnClickListener(null);
        this.giftView = null;
        this.colorStateView.setOnClickListener(null);
        this.colorStateView = null;
        this.protectedColoringView.setOnClickListener(null);
        this.protectedColoringView = null;
        this.touchModeView.setOnClickListener(null);
        this.touchModeView = null;
        this.quickColoringView.setOnClickListener(null);
        this.quickColoringView = null;
        // Cleared last so that the null check at the top catches any later call.
        this.target = null;
    }
}
