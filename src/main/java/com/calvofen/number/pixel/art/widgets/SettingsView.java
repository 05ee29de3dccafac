/*
 * Builds a settings row from a layout, with an icon and label taken from XML attributes and an
 * optional toggle switch. A click anywhere on the row toggles the switch. Checked-state changes
 * reported by the switch, whether from a click or from setEnable, are forwarded with this view to
 * the registered SettingChangeListener.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SettingsView extends RelativeLayout {
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_settings)
    TextView mTvSettings;
    @BindView(R.id.settings_switch)
    com.kyleduo.switchbutton.SwitchButton mSettingsSwitch;

    private SettingChangeListener listener;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view before binding, because binding looks up the
        // icon, label and switch among the children just added.
        LayoutInflater.from(context).inflate(R.layout.view_settings, this);
        ButterKnife.bind(this);
        // Runs after binding because it writes into the bound views.
        initAttributes(context, attrs);
        bindListeners();
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SettingsView);

        Drawable iconDrawable = ta.getDrawable(R.styleable.SettingsView_sv_icon);
        String text = ta.getString(R.styleable.SettingsView_sv_text);
        // Defaults to false, so a row without the attribute hides its switch, yet a row click
        // still calls toggle on that hidden switch.
        boolean showSwitch = ta.getBoolean(R.styleable.SettingsView_sv_show_switch, false);
        ta.recycle();

        mIvIcon.setImageDrawable(iconDrawable);
        mTvSettings.setText(text);
        if (!showSwitch) {
            mSettingsSwitch.setVisibility(GONE);
        }
    }

    private void bindListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsSwitch.toggle();
            }
        });

        mSettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null listener is allowed, so changes made before setOnSettingsListener are
                // simply not reported.
                if (listener != null) {
                    listener.onSettingChanged(SettingsView.this, isChecked);
                }
            }
        });
    }

    /**
     * Sets the switch programmatically; a listener that is already registered hears about this
     * change too, just as for a click.
     */
    public void setEnable(boolean value) {
        mSettingsSwitch.setChecked(value);
    }

    public void setOnSettingsListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    public interface SettingChangeListener {
        void onSettingChanged(View v, boolean enable);
    }
}
