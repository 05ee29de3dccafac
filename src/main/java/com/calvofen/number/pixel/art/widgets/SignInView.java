/*
 * Shows one reward tile for a sign-in dialog and inflates one of two layouts based on the siv_type
 * attribute. Type 0 has a day label, a cover image and one tool slot, and its look can be switched
 * between active, today and tomorrow states. Any other type has three tool slots labelled 3 and
 * ignores those state calls. Both types show the coin amount. When an icon attribute is given, the
 * first tool slot is filled from the tool icon and count attributes.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SignInView extends FrameLayout {
    @BindView(R.id.cl_bg)
    ConstraintLayout mClBg;
    @BindView(R.id.tv_coin)
    TextView mTvCoin;
    @BindView(R.id.iv_divider)
    ImageView mIvDivider;

    /**
     * These views are looked up by hand rather than bound. Which ones get set depends on
     * layoutType, so the fields belonging to the other layout stay null.
     */
    private ImageView coverImage;
    private int coinValue;
    private TextView dayText;
    private FrameLayout toolContainer1;
    private ImageView toolIcon1;
    private TextView toolCount1;
    private FrameLayout toolContainer2;
    private ImageView toolIcon2;
    private TextView toolCount2;
    private FrameLayout toolContainer3;
    private ImageView toolIcon3;
    private TextView toolCount3;


    /**
     * 0 selects the single-tool layout with day text; any other value selects the three-tool
     * layout.
     */
    private int layoutType;
    private Drawable toolDrawable;
    private int toolCount;
    private String dayLabel;

    public SignInView(Context context) {
        this(context, null);
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SignInView);
        layoutType = ta.getInt(R.styleable.SignInView_siv_type, 0);
        coinValue = ta.getInt(R.styleable.SignInView_siv_coin, 0);
        toolDrawable = ta.getDrawable(R.styleable.SignInView_siv_tool_icon);
        toolCount = ta.getInt(R.styleable.SignInView_siv_tool_num, 0);
        dayLabel = ta.getString(R.styleable.SignInView_siv_day);
        ta.recycle();

        // The layout must be inflated before ButterKnife.bind and initViews, since both look up
        // children by id.
        if (layoutType == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_sign_in, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_sign_in_2, this);
        }
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // The font is loaded from assets on every construction of this view.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
        mTvCoin.setTypeface(typeface);

        toolContainer1 = findViewById(R.id.fl_tool_container_1);
        toolIcon1 = findViewById(R.id.iv_tool_1);
        toolCount1 = findViewById(R.id.tv_tool_count_1);
        toolCount1.setTypeface(typeface);

        // dayText and coverImage exist only in layout 0, and the second and third tool slots only
        // in the other layout, so each branch looks up only its own views.
        if (this.layoutType == 0) {
            dayText = findViewById(R.id.tv_day);
            dayText.setText(this.dayLabel);
            coverImage = findViewById(R.id.iv_cover);
        } else {
            toolContainer2 = findViewById(R.id.fl_tool_container_2);
            toolIcon2 = findViewById(R.id.iv_tool_2);
            toolCount2 = findViewById(R.id.tv_tool_count_2);
            toolCount2.setTypeface(typeface);

            toolContainer3 = findViewById(R.id.fl_tool_container_3);
            toolIcon3 = findViewById(R.id.iv_tool_3);
            toolCount3 = findViewById(R.id.tv_tool_count_3);
            toolCount3.setTypeface(typeface);

            toolCount1.setText("3");
            toolCount2.setText("3");
            toolCount3.setText("3");
        }

        mTvCoin.setText(coinValue + "");

        // Without an icon attribute, the first tool container keeps the visibility its layout
        // gives it, and in the three-slot layout its count stays at 3.
        if (toolDrawable != null) {
            toolContainer1.setVisibility(VISIBLE);
            toolIcon1.setImageDrawable(toolDrawable);
            toolCount1.setText(toolCount + "");
        }
    }

    public void setCoinCount(int coins) {
        mTvCoin.setText(coins + "");
    }

    /**
     * The three state methods act only for layout type 0, the only layout with day text and a
     * cover. This one restores the day label read from the attribute, replacing any today or
     * tomorrow text.
     */
    public void showActiveDay() {
        if (layoutType == 0) {
            coverImage.setVisibility(VISIBLE);
            mClBg.setBackgroundResource(R.mipmap.bg_sign_in_view);
            dayText.setTextColor(0xff3e73af);
            dayText.setText(dayLabel);
            mIvDivider.setVisibility(VISIBLE);
        }
    }

    public void showTodayState() {
        if (layoutType == 0) {
            // Unlike showActiveDay, this leaves the cover image as it is, so a cover shown earlier
            // stays visible.
            mClBg.setBackgroundResource(R.mipmap.bg_sign_in_view_2);
            dayText.setTextColor(0xffffffff);
            dayText.setText(R.string.sign_in_dialog_today);
            mIvDivider.setVisibility(GONE);
        }
    }

    public void showTomorrowState() {
        if (layoutType == 0) {
            mClBg.setBackgroundResource(R.mipmap.bg_sign_in_view_2);
            dayText.setTextColor(0xffffffff);
            dayText.setText(R.string.sign_in_dialog_tomorrow);
            mIvDivider.setVisibility(GONE);
        }
    }
}
