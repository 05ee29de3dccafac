/*
 * Shows a text popup in a dialog style that does not dim the background, with its title always
 * hidden. Callers can size it in two ways: by fixing the root's width with setRootWidth, or by
 * asking for the width it wants with measureWidth. measureHeight then gives the height the content
 * needs at a chosen width.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.calvofen.number.pixel.art.base.BaseDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class PopupDialog extends BaseDialog {

    @BindView(R.id.ll_root)
    View mLlRoot;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    public PopupDialog(Context context) {
        super(context, R.style.DialogStyle_BackgroungNotDim);
        // This relies on the BaseDialog constructor having already bound mTvTitle; if it had not,
        // this call would hit a null field.
        hideTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pop_up;
    }

    private void hideTitle() {
        mTvTitle.setVisibility(View.GONE);
    }

    public void setRootWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mLlRoot.getLayoutParams();
        layoutParams.width = width;
        mLlRoot.setLayoutParams(layoutParams);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public int measureWidth() {
        // A spec of 0 is UNSPECIFIED with size 0, so the root reports its natural, unconstrained
        // width.
        mLlRoot.measure(0, 0);
        return mLlRoot.getMeasuredWidth();
    }

    public int measureHeight(int width) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The height spec 0 is UNSPECIFIED, so the text may wrap to the exact width and the
        // measured height grows with it.
        mLlRoot.measure(widthMeasureSpec, 0);
        return mLlRoot.getMeasuredHeight();
    }
}
