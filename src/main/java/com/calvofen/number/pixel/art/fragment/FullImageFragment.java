/*
 * Shows one scrollable grid of pictures per category in a tabbed pager, opened at a chosen
 * category and scroll position. newInstance packs the categories, start tab and start position
 * into the arguments, and onCreate reads them back, builds the presenter and registers for
 * EventBus events until onDestroy. The presenter reports back through the HomeView methods, which
 * refresh the adapters, redraw single items, show toasts and open pictures. Tapping a picture
 * either opens billing with request code 104 or opens the colouring board. On return from billing,
 * the picture opens or an unlock dialog appears, and that dialog unlocks with coins or through a
 * rewarded ad.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendezo.AdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.adapter.LibraryPixelMapAdapter;
import com.calvofen.number.pixel.art.adapter.TabPagerAdapter;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.base.BaseFragment;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.presenter.CategoryPresenter;
import com.calvofen.number.pixel.art.presenter.CategoryPresenterImpl;
import com.calvofen.number.pixel.art.view.HomeView;
import com.calvofen.number.pixel.art.widgets.dialog.UnlockDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As TabProvider it builds each tab view in createTabView, and as HomeView it receives the
 * presenter's results.
 */
public class FullImageFragment extends BaseFragment implements SmartTabLayout.TabProvider, HomeView {

    @BindView(R.id.tab)
    SmartTabLayout mTabs;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Built in onCreate; the static nested UnlockCallback reaches it through its owner field.
     */
    CategoryPresenter presenter;
    /**
     * Cached so that a repeated onCreateView returns the same view and does not repeat binding or
     * setup.
     */
    private View rootView;

    private List<Category> categories;


    /**
     * Last tapped picture, kept so the result of request 104 knows which picture to open or offer
     * for unlock.
     */
    private Data selectedData;
    private UnlockDialog unlockDialog;
    private List<RecyclerView> recyclerViews;
    private List<LibraryPixelMapAdapter> adapters;
    /**
     * Index 0 holds the "all" title, followed by the category_titles entries in order, so each
     * page index maps to a title.
     */
    private List<String> tabTitles;

    private int initialTab = 0;
    private int initialPosition = 0;

    private TabPagerAdapter pagerAdapter;

    /**
     * The keys "data", "catagory" and "position" must match those read in onCreate; for example,
     * newInstance(list, 2, 15) opens the third page scrolled to item 15.
     */
    public static FullImageFragment newInstance(ArrayList<Category> categories, int categoryIndex, int position) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle bundle = new Bundle();


        bundle.putParcelableArrayList("data", categories);
        bundle.putInt("catagory", categoryIndex);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on arguments having been set, as newInstance does.
        Bundle bundle = getArguments();
        categories = bundle.getParcelableArrayList("data");

        initialTab = bundle.getInt("catagory");
        initialPosition = bundle.getInt("position");

        presenter = new CategoryPresenterImpl(this);
        presenter.setCategories(categories);

        // Must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        tabTitles = new ArrayList<>();
        tabTitles.add(AppSessionManager.getApplication().getString(R.string.catagory_all_more));
        String[] strArray = AppSessionManager.getApplication().getResources().getStringArray(R.array.category_titles);
        for (int i = 0; i < strArray.length; i++) {
            tabTitles.add(strArray[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so the fragment container attaches the returned view.
            rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_full_image, null);
            // Binding has to come first, because setupRecyclerViews and setupListeners use
            // mViewPager and mTabs.
            ButterKnife.bind(this, rootView);
            setupRecyclerViews();
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupRecyclerViews() {
        recyclerViews = new ArrayList<>();
        adapters = new ArrayList<>();

        // recyclerViews, adapters and categories share one index, which showCategoryList and
        // refreshItem rely on.
        for (int i = 0; i < categories.size(); i++) {
            RecyclerView rv = new RecyclerView(getContext());
            // With clipToPadding off, items scroll through this padding instead of being cut at
            // its edge.
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.vertical_pixel_map_list_item_padding);

            rv.setPadding(padding, padding, padding, padding);
            rv.setClipToPadding(false);

            rv.setClipToPadding(false);
            if (ScreenUtils.isLargeScreen()) {
                rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            } else {
                rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }


            // Each adapter wraps its category's item list under the type "library".
            LibraryPixelMapAdapter adapter = new LibraryPixelMapAdapter(R.layout.item_vertical_pixel_map_list, categories.get(i).getItems(), "library");
            rv.setAdapter(adapter);
            recyclerViews.add(rv);
            adapters.add(adapter);
        }

        pagerAdapter = new TabPagerAdapter(recyclerViews);
        mViewPager.setAdapter(pagerAdapter);

        // initialTab must be a valid page index; the scroll is recorded and applied once the list
        // is laid out.
        recyclerViews.get(initialTab).scrollToPosition(initialPosition);

        // Set before setViewPager so the tabs built for the pager come from createTabView.
        mTabs.setCustomTabView(this);
        mTabs.setViewPager(mViewPager);
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View bubble = LayoutInflater.from(getContext()).inflate(R.layout.view_tab, container, false);
        TextView tabTitle = bubble.findViewById(R.id.tv_tab);
        tabTitle.setText(tabTitles.get(position));

        // Tab 0 never gets a dot; any other tab shows one when its category's first picture is
        // hinted, which needs that category to have at least one item.
        if (position < tabTitles.size() && position > 0) {
            Data firstItem = categories.get(position).getItems().get(0);
            if (PictureRepository.isHinted(firstItem.getPicName())) {
                bubble.findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
            }
        }
        return bubble;
    }

    private void setupListeners() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page hides its dot and removes the hint, so the dot stays off when
                // showCategoryList redraws the tabs.
                View bubble = mTabs.getTabAt(position);
                bubble.findViewById(R.id.iv_dot).setVisibility(View.GONE);


                PictureRepository.removeHint(categories.get(position).getItems().get(0).getPicName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selected once the listener is in place, so the opened tab clears like a tapped one.
        mViewPager.setCurrentItem(initialTab);
        for (int i = 0; i < recyclerViews.size(); i++) {
            recyclerViews.get(i).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reacts only when a drag starts, not on settling or idle; the null check
                    // keeps the cast from running after the fragment is detached.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && getActivity() != null) {
                        ((MainActivity) getActivity()).resetSwitch();
                    }
                }
            });
        }


        for (int i = 0; i < adapters.size(); i++) {
            // A locked picture goes to billing only when HAS_SUBSCRIBED is unset. Otherwise the ad
            // SDK is started and the picture opens; an SDK exception is swallowed so the picture
            // still opens.
            adapters.get(i).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    // Reads from the adapter that was clicked, so position indexes that page's
                    // current, possibly filtered, data.
                    Data meta = (Data) adapter1.getData().get(position);

                    // Tracked before branching, so every tap is recorded whichever path follows.
                    presenter.trackPicOpen(meta);


                    selectedData = meta;
                    if (meta.isUnlocked() && !Prefs.getBoolean("HAS_SUBSCRIBED")) {
                        Intent intent = new Intent(getContext(), BillingActivity.class);

                        // Request code 104 is the one matched in onActivityResult.
                        startActivityForResult(intent, 104);
                    } else {
                        try {
                            AdSdk.getInstance().start(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        openPicture(meta);
                        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {

                        }
                    }
                }
            });
        }
    }

    @Override
    public void showCategoryList(List<Category> categories) {
        // Pairs adapter i with categories.get(i), so the list passed in needs at least as many
        // entries as there are pages.
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).setNewData(categories.get(i).getItems());
        }


        // Starts at 1 to match createTabView, which never marks tab 0; dots are only switched on
        // here, never off.
        for (int i = 1; i < categories.size(); i++) {
            View tab = mTabs.getTabAt(i);
            // A page the unfinished filter has emptied has no first picture to hint.
            if (!categories.get(i).getItems().isEmpty()
                    && PictureRepository.isHinted(categories.get(i).getItems().get(0).getPicName())) {
                tab.findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshItem(int categoryIndex, int position) {
        // categoryIndex selects the page, and position is the item within that page's adapter.
        recyclerViews.get(categoryIndex).getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showToast(int resId) {
        // resId is a string resource id, shown through the int overload of makeText.
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCoinFlight(int coins) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCoinFlight(coins);
        }
    }

    @Override
    public void dismissUnlockDialog() {
        // The null check covers the case where no unlock dialog has been built yet.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
    }

    @Override
    public void openPicture(Data data) {
        Intent intent = new Intent(getContext(), ActivityColorBoard.class);
        // The colouring board reads these three extras: the picture, the type "library" and the
        // source "more".
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "library");
        intent.putExtra("KEY_FROM_WHERE", "more");
        startActivity(intent);
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the choice rests only on the HAS_SUBSCRIBED flag read after
        // billing returns.
        if (requestCode == 104) {
            if (selectedData != null) {
                if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    openPicture(selectedData);
                } else {


                    showUnlockDialog(selectedData);
                    if (getActivity() != null) {
                        MainActivity activity = (MainActivity) getActivity();
                        // The overlay shown here is removed by DismissListener when the dialog
                        // closes.
                        activity.showEmptyView(unlockDialog, "Unlock Dialog");
                    }
                }
            }
        }
    }

    private void showUnlockDialog(Data data) {

        // The COIN_VALUE read here is what UnlockCallback and CancelListener keep in their
        // position field.
        int coinValue = Prefs.getInt("COIN_VALUE");
        String event = "Unlock Dialog" + coinValue + ":Show";
        unlockDialog = new UnlockDialog(getContext(), data);
        unlockDialog.setListener(new UnlockCallback(this, coinValue, data));
        unlockDialog.setOnDismissListener(new DismissListener(this));
        unlockDialog.setOnCancelListener(new CancelListener(this, coinValue));
        unlockDialog.show();

    }



    /**
     * Switches the presenter to all pictures; onFragmentHidden switches it back to unfinished ones
     * only.
     */
    public void onFragmentShown() {
        presenter.showAll();
    }

    public void onFragmentHidden() {
        presenter.showUnfinished();
    }

    /**
     * MAIN thread mode lets the presenter's view callbacks touch the lists directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColoredEvent(ColoredEvent event) {
        presenter.onPicSelected(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(UnlockEvent event) {
        presenter.unlockFree(event.getData());
    }



    /**
     * Replaces the list that tab hints and click lookups index into; the adapters change only when
     * the presenter reports back.
     */
    public void updateCategories(List<Category> categories) {
        this.categories = categories;
        presenter.updateCategories(categories);
    }

    /**
     * Picks a scroll strategy by where the target sits relative to the visible range of the page
     * at categoryId.
     */
    public void scrollToItem(int categoryId, int position) {
        // Returns before the view is bound, when there is no pager to move.
        if (mViewPager == null) {
            return;
        }

        mViewPager.setCurrentItem(categoryId);

        RecyclerView recyclerView = recyclerViews.get(categoryId);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        View firstItemView;
        int viewTop;
        // A target at or above the first visible row only needs scrollToPosition to bring it into
        // view.
        if (position <= firstVisibleItem) {
            recyclerView.scrollToPosition(position);
            return;
        } else if (position <= lastVisibleItem) {
            // A visible target is child (position - firstVisible); scrolling by its top moves it
            // to the top edge.
            viewTop = recyclerView.getChildAt(position - firstVisibleItem).getTop();
            recyclerView.scrollBy(0, viewTop);
            return;
        } else {
            firstItemView = recyclerView.getChildAt(0);
            recyclerView.scrollToPosition(position);
            if (firstItemView == null) {
                return;
            }
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) firstItemView.getLayoutParams();
            // One grid row's height, including margins, measured from the first child before the
            // scroll.
            int height = firstItemView.getHeight() + params.topMargin + params.bottomMargin;

            // Offset by the number of grid rows between the first visible item and the target
            recyclerView.scrollBy(0, (position / layoutManager.getSpanCount() - firstVisibleItem / layoutManager.getSpanCount()) * height);
        }
    }

    /**
     * Handles the unlock dialog's buttons for one picture; position holds the COIN_VALUE read when
     * the dialog was built.
     */
    static class UnlockCallback implements BaseDialog.DialogCallback {
        final   FullImageFragment owner;
       final int position;
        final  Data data;

   
        UnlockCallback(FullImageFragment fullImageFragment, int position, Data data) {
            this.owner = fullImageFragment;
            this.position = position;
            this.data = data;
        }

        @Override
        public void onSubscribeClick() {
            String event = "Unlock Dialog" + this.position + ":Click Subscribe";

            Intent intent = new Intent(this.owner.getContext(), BillingActivity.class);
            // Started without a result code, so onActivityResult does not run for this path.
            this.owner.getContext().startActivity(intent);

        }

        @Override
        public void onBuyClick() {
            // The pending ad wait is cancelled before any unlock attempt.
            if (this.owner.getActivity() != null) {
                ((MainActivity) this.owner.getActivity()).cancelAdWait();
            }
            // flag holds the picture's progress followed by "enough" or "not", depending on the
            // branch taken.
            String flag = "" + this.data.getProgress();
            // When unlockByCoins returns false, a rewarded ad is shown, and closing the reward
            // grants REWARDED_AD_COIN_REWARD coins toward the unlock.
            if (this.owner.presenter.unlockByCoins(this.data)) {
                flag += "enough";


            } else {
                flag += "not";


                AdManager.getInstance().showWithCallback(new AdCallback() {
                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onRewardClosed() {
                        int reward = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                        UnlockCallback.this.owner.presenter.unlockWithCoins(UnlockCallback.this.data, reward,
                                UnlockCallback.this.data.getProgress());
                    }
                }, "Click buy");
            }
            Map<String, String> params = new HashMap<>();
            params.put("flag", flag);
            String event = "Unlock Dialog" + this.position + ":Click buy";


        }
    }

    /**
     * Clears the overlay from showEmptyView whenever the unlock dialog closes, whether dismissed
     * or cancelled.
     */
    static class DismissListener implements DialogInterface.OnDismissListener {
        final FullImageFragment owner;
    
        DismissListener(FullImageFragment fullImageFragment) {
            this.owner = fullImageFragment;
        }
    
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (this.owner.getActivity() != null) {
                ((MainActivity) this.owner.getActivity()).dismissEmptyView();
            }
        }
    }

    /**
     * Holds the COIN_VALUE from showUnlockDialog as position, for the cancel event name.
     */
    static class CancelListener implements DialogInterface.OnCancelListener {
       final FullImageFragment owner;
        final int position;
    
        CancelListener(FullImageFragment fullImageFragment, int position) {
            this.owner = fullImageFragment;
            this.position = position;
        }
    
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            String event = "Unlock Dialog" + this.position + ":Cancel";


        }
    }
}
