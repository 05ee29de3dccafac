/*
 * Reports the screen size in pixels and whether the screen layout is large or bigger, using the
 * application context.
 */
package com.calvofen.number.pixel.art.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 提供屏幕相关的辅助方法
 */
public final class ScreenUtils {

	/**
	 * 屏幕宽度
	 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) AppSessionManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth;
		// Without a WindowManager the size comes from the resource display metrics.
		if (wm == null) {
			DisplayMetrics dm = AppSessionManager.getApplication().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} else {
			Point outSize = new Point();
			// On API 17 and later getRealSize includes the space used by system bars, so the
			// result can exceed the app window; older versions report the usable size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				wm.getDefaultDisplay().getRealSize(outSize);
			} else {
				wm.getDefaultDisplay().getSize(outSize);
			}
			screenWidth = outSize.x;
		}
		return screenWidth;

	}

	/**
	 * 屏幕高度
	 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) AppSessionManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
		int screenHeight;
		if (wm == null) {
			DisplayMetrics dm = AppSessionManager.getApplication().getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
		} else {
			Point outSize = new Point();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				wm.getDefaultDisplay().getRealSize(outSize);
			} else {
				wm.getDefaultDisplay().getSize(outSize);
			}
			screenHeight = outSize.y;
		}
		return screenHeight;
	}

	// ---------------------- 以下为辅助方法 --------------------------------------

	/**
	 * 是否大屏幕
	 */
	public static boolean isLargeScreen() {
		// Masks out the size bits of screenLayout. The size constants rise with screen size, so
		// both LARGE and XLARGE give true.
		return (AppSessionManager.getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
