package com.calvofen.number.pixel.art.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvofen.number.pixel.art.base.BaseActivity;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.turbo.pixel.art.ActionIntent;
import com.turbo.pixel.art.ActionSetting;
import com.virgo.VirgoX;

public class FirstActivity extends BaseActivity {

  /**
   * Runs the action setup, VirgoX.init and ad initialisation, in this order, each time this
   * activity is created, then goes on to the main screen.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ActionIntent.actionIntent(this);
    ActionSetting.actionIntent(this);
    VirgoX.init(this);
    AdMobBanner.initAd(FirstActivity.this);
    startActivity(new Intent(this, MainActivity.class));
    finish();

  }

  @Override public int getLayoutId() {
    return R.layout.activity_first;
  }
}
