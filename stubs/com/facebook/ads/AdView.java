// Stand-in for Facebook Audience Network's banner view (com.facebook.ads.AdView): no network and no
// real ad. A load with a placement id fills the view with a plain "AD" placeholder of the banner height
// and reports it loaded, then its impression; without an id it reports an error.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (adListener != null) adListener.onError(AdView.this, new AdError("No placement id"));
                    return;
                }
                if (getChildCount() == 0) {
                    TextView placeholder = new TextView(getContext());
                    placeholder.setText("AD");
                    placeholder.setGravity(Gravity.CENTER);
                    placeholder.setTextColor(Color.WHITE);
                    placeholder.setBackgroundColor(Color.GRAY);
                    addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (adSize.height * getResources().getDisplayMetrics().density)));
                }
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                    // The impression is reported here right after the load, whether or not the
                    // banner is on screen; the real SDK reports it only once the ad has been seen.
                    adListener.onLoggingImpression(AdView.this);
                }
            }
        });
    }
}
