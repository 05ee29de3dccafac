/*
 * Gives activities a shared onCreate sequence: a hook, immersive full screen, layout inflation
 * from getLayoutId, view binding, and an optional toolbar whose up arrow acts as back. Immersive
 * mode is applied again whenever the window regains focus.
 */
package com.calvofen.number.pixel.art.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * Base Activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;

    protected void beforeContentView() {
        //Empty
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so subclasses can do work that must precede inflation.
        beforeContentView();
        applyImmersiveMode();
        setContentView(getLayoutId());
        // Binding needs the inflated views, so it must follow setContentView.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar skip action bar setup, and toolbar stays null.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied on every focus gain, so the bar flags are set again after the window comes
        // back into focus.
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

    // Hides the system bars in sticky immersive full-screen mode
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is handled like the back key; super still runs and its result is
                // returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract int getLayoutId();
}
