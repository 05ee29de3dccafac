package com.calvofen.number.pixel.art.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public abstract class BaseDialog extends Dialog {
    public DialogCallback listener;
    public boolean locked;

    public BaseDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public BaseDialog(final Context context, final int theme) {
        super(context, theme);
        // This runs inside the constructor, so getLayoutId() implementations must not depend on
        // subclass fields, which are not yet initialised.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Touches outside the dialog never cancel it.
        setCanceledOnTouchOutside(false);
        applyImmersiveMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * One counter is shared by every dialog in the process. It goes up when a hidden dialog is
     * shown and down when a showing one is dismissed.
     */
    public static int showCount;

    @Override
    public void show() {
        if (!isShowing()) {
            showCount++;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            showCount--;
        }
        super.dismiss();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void unlock() {
        this.locked = false;
    }

    /**
     * Locked while an ad is loading for this dialog; subclasses swap their buttons for a spinner.
     */
    public void setLoading(boolean loading) {
        setLocked(loading);
    }

    /**
     * The ad for this dialog failed; subclasses show their retry state.
     */
    public void showLoadFailed() {
        unlock();
    }

    /**
     * A dialog that is not dismissible ignores the back key while an ad is fetched for it.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public static boolean isAnyShowing() {
        // True while the shared counter is above zero.
        return showCount > 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapply the full-screen flags each time the dialog regains focus.
            applyImmersiveMode();
        }
    }

    private void applyImmersiveMode() {
        // IMMERSIVE_STICKY needs API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }

    public abstract int getLayoutId();

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public interface DialogCallback {
        void onSubscribeClick();
        void onBuyClick();
    }
}
