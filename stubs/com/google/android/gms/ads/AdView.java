// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): no network and no
// real ad. A load with an ad unit id fills the view with a plain "AD" placeholder of the banner size
// and reports it loaded; without an id it reports an invalid request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    /**
     * BANNER is the default here; the real AdView has no size until setAdSize or a layout
     * attribute sets one.
     */
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing ad unit id gives a load failure in this stub, whereas the real AdView
                // throws IllegalStateException when loadAd runs without one.
                if (TextUtils.isEmpty(adUnitId)) {
                    if (adListener != null) adListener.onAdFailedToLoad(1);
                    return;
                }
                if (getChildCount() == 0) {
                    float density = getResources().getDisplayMetrics().density;
                    TextView placeholder = new TextView(getContext());
                    placeholder.setText("AD");
                    placeholder.setGravity(Gravity.CENTER);
                    placeholder.setTextColor(Color.DKGRAY);
                    placeholder.setBackgroundColor(Color.LTGRAY);
                    addView(placeholder, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                }
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
