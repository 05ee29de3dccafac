/*
 * Declares what the colouring board screen asks of its presenter: start and release, loading a
 * picture by name and category, the colouring tools with their checks and counts, coin and reward
 * handling, and saving, completing and sharing.
 */
package com.calvofen.number.pixel.art.presenter;

/**
 * Presenter for the colouring board, implemented by ColoringPresenter. Tool flags are the Prefs
 * keys of the tool counts, such as "SMART_COLORING_COUNT" or "QUICK_COLORING".
 */
public interface BoardPresenter {

    void start();

    /**
     * Releases what start() took; called when the board is destroyed.
     */
    void release();

    void showSingleFingerHint();

    void flushPendingRewards();

    void resetStartTime();

    void loadPicture(String name, String cate);

    void useProtectedColoring();

    void useSmartColoring();

    void useQuickColoring();

    void checkSmartColoringExhausted();

    void checkQuickColoringExhausted();

    boolean canUseSmartColoring();

    boolean canUseQuickColoring();

    void decrementSmartColoring();

    void decrementQuickColoring();

    void useFindColor();

    void setTouchMode(int selectedItemId);

    boolean buyTool(String flag);

    void unlockWithRewardedAd(String flag, int addAmount);

    /**
     * Takes the same tool flag keys as buyTool and unlockWithRewardedAd, plus the amount to add.
     */
    void addCount(String flag, int count);

    void addRewardCoins(boolean update);

    void addCoins(int addCoin);

    void saveProgress();

    void saveProgressOnPause();

    void onComplete();

    void onShare();
}
