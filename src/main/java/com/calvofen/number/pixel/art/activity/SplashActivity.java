/*
 * Launch screen that shows its layout for one second, then opens FirstActivity and finishes
 * itself.
 */
package com.calvofen.number.pixel.art.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import com.calvofen.number.pixel.art.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set when this launch only brought a running task forward; finishing at once
        // leaves the user on the screen that was already on top.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Opens FirstActivity after 1000 ms, unless the user has left with back by then. finish()
        // keeps back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(intent);
                finish();
            }
        },1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
