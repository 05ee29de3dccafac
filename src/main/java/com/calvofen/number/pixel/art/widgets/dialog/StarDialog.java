/*
 * Shows a rating dialog with a full-size background image, a close icon that appears after two
 * seconds, and a rating bar. Submitting always stores HAS_RATED in Prefs. A rating below five then
 * opens a mail composer for feedback, and a five opens the app's store listing. The generated
 * StarDialog_ViewBinding fills the annotated fields and routes clicks on the close icon and the
 * submit button to onViewClicked.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class StarDialog extends BaseDialog {

    @BindView(R.id.cl_bg)
    View mClBg;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.rating_bar)
    AppCompatRatingBar mRatingBar;

    public StarDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because setupBackground reads the bound mClBg and mIvCancel.
        setupBackground();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_star;
    }

    private void setupBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the background at full resolution with no downscaling.
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_star_dialog, options);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        mClBg.setBackground(drawable);

        // The close button only shows up after a short delay
        mIvCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCancel.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    @OnClick({R.id.iv_cancel, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.btn_submit:
                // The flag is stored before branching, so it is set whether the user goes on to
                // mail or to the store.
                Prefs.putBoolean("HAS_RATED", true);
                // Ratings below five stars go to feedback mail, five stars to the store page
                if (mRatingBar.getRating() < 5) {
                    try {
                        Uri uri = Uri.parse("mailto:feedback@app.example");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.side_menu_feedback));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.thanks_for_rating, Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                } else {
                    openMarket(getContext().getPackageName());
                    dismiss();
                }
                break;
        }
    }


    /**
     * Tries three targets in order: the Play Store app, then the web listing in any app that can
     * view it, then a toast. Each target is checked with queryIntentActivities before it is
     * started, so startActivity is only called when some activity matched.
     */
    private void openMarket(String packageName) {

        Intent marketintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        marketintent.setPackage("com.android.vending");

        List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(marketintent, PackageManager.GET_META_DATA);
        if (infos.size() > 0) {
            getContext().startActivity(marketintent);
        } else {
            // No store app available, fall back to the web page
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            List<ResolveInfo> infos1 = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (infos1.size() > 0) {
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Browser not found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
