/*
 * Converts between pixels and density-independent units using the application's display density,
 * rounding by adding 0.5 before truncating; for example, 10 px at density 2.0 gives 5 dp.
 */
package com.calvofen.number.pixel.art.app;

/**
 * 提供尺寸转换相关的辅助方法
 */
public final class DensityUtils {

	/**
	 * PX转换dp
	 */
	public static int pxToDp(float pxValue) {
		final float scale = AppSessionManager.getApplication().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * DP转换px
	 */
	public static int dpToPx(float dpValue) {
		final float scale = AppSessionManager.getApplication().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
