/*
 * Ordinary pictures open with a source string, while imported ones have their own method.
 * refreshItem addresses a picture by category index, then by position within that category.
 */
package com.calvofen.number.pixel.art.view;

import com.calvofen.number.pixel.art.category.Data;

/**
 * The library screen as UnlockPresenterImpl drives it, implemented by ColorNumberFragment.
 */
public interface ItemActionView {
    void dismissImportDialog();
    void showCoinFlight(int coins);
    void showUnlockPicture(Data data);
    void openPicture(Data data, String fromWhere);
    void openImportedPicture(Data data);
    void startCamera();
    void dismissUnlockDialog();
    void showToast(int resId);
    void refreshItem(int categoryIndex, int position);
}
