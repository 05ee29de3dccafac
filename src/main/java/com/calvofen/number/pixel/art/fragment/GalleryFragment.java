/*
 * Shows the user's library pictures in a grid and passes taps, long presses and lifecycle calls to
 * a GalleryPresenter, which calls back through the GalleryView methods here to set, insert,
 * refresh or remove items. A tap either starts billing with request code 102 or opens the
 * colouring board. onActivityResult then opens the remembered picture or shows an unlock dialog
 * whose listeners are separate classes in this package. EventBus colour and unlock events reach
 * the presenter on the main thread. Item refreshes go through a handler that holds the fragment
 * weakly, and onDestroy clears its queue and unregisters from EventBus.
 */
package com.calvofen.number.pixel.art.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendezo.AdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.number.pixel.art.adapter.LibraryPixelMapAdapter;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.base.BaseFragment;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.dialog.DialogHelper;
import com.calvofen.number.pixel.art.presenter.GalleryPresenter;
import com.calvofen.number.pixel.art.presenter.GalleryPresenterImpl;
import com.calvofen.number.pixel.art.view.GalleryView;
import com.calvofen.number.pixel.art.widgets.dialog.GalleryDialog;
import com.calvofen.number.pixel.art.widgets.dialog.UnlockDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gallery tab of library pictures. A tap opens the board, or billing in one case, and a long press
 * offers share, delete and clean. The empty view's button switches to the library tab.
 */
public class GalleryFragment extends BaseFragment implements GalleryView {

    private View rootView;
    /**
     * Created in onCreate. refreshItem posts through it, and onDestroy drops its pending messages.
     */
    private GalleryHandler handler;

    @BindView(R.id.rv_gallery)
    RecyclerView mRvGallery;

    /**
     * Package-private so the unlock callbacks in this package can call tryUnlock and
     * unlockWithReward on it directly.
     */
    GalleryPresenter presenter;
    private LibraryPixelMapAdapter adapter;
    private View emptyButton;
    /**
     * The list last passed to setItems. The long-press actions read picture names from it by
     * adapter position.
     */
    private List<Data> dataList;
    /**
     * Last tapped picture. It is set before billing starts and read when request code 102 returns.
     */
    private Data selectedData;
    /**
     * Set by showUnlockDialog and kept after dismissal, so dismissUnlockDialog checks both for
     * null and for showing.
     */
    private UnlockDialog unlockDialog;

    public GalleryFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument bundle, so getArguments() is not null even though no arguments
     * are put in it.
     */
    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated calls onReady and before any EventBus
        // event arrives.
        presenter = new GalleryPresenterImpl(this, this);
        // The handler holds only a weak reference, so pending messages do not keep this fragment
        // alive.
        handler = new GalleryHandler(this);
        // EventBus needs at least one @Subscribe method on this class, which onColoredEvent and
        // onUnlockEvent provide.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The root is cached and reused on view re-creation, so binding happens once per
            // fragment instance.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gallery, null);
            // The layout above is inflated with a null parent, so its root's layout params are not
            // taken from a container. Binding then fills mRvGallery from rv_gallery.
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setListeners needs the adapter and emptyButton from initRecyclerView, and
        // presenter.onReady runs last.
        initRecyclerView();
        setListeners();
        presenter.onReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the fragment, not just the first.
        presenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so no queued refresh reaches the adapter
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        // Unregistering in onDestroy rather than onStop keeps events arriving while the fragment
        // is only stopped.
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        // Three columns on large screens, two otherwise.
        if (ScreenUtils.isLargeScreen()) {
            mRvGallery.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mRvGallery.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // Starts with null data, and items arrive later through setItems. The last argument is the
        // same "library" tag that openPicture sends as KEY_TYPE.
        adapter = new LibraryPixelMapAdapter(R.layout.item_vertical_pixel_map_list, null, "library");
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_gallery_empty, null);
        // Captured before setListeners, which attaches the click listener to this button.
        emptyButton = emptyView.findViewById(R.id.btn_goto_library);
        // The adapter shows this view while its data is empty, for example before setItems or
        // after the last picture is removed.
        adapter.setEmptyView(emptyView);
        mRvGallery.setAdapter(adapter);
        mRvGallery.setItemAnimator(new DefaultItemAnimator());
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tracked before the branch, so every tap is reported whichever screen it opens.
                presenter.trackPictureOpened(position);
                // There is no placeholder entry here, so the adapter position is the data index.
                Data data = (Data) adapter.getData().get(position);
                // Remembered so onActivityResult can open this picture after billing returns.
                selectedData = data;
                // Billing opens only for a locked picture when HAS_SUBSCRIBED is false. Every other
                // tap opens the board directly.
                if (data.isUnlocked() && !Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    // Request code 102 ties this launch to onActivityResult, which then reopens
                    // selectedData or offers the unlock dialog.
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivityForResult(intent, 102);
                } else {
                    // A failing ad SDK start is caught and printed so it never blocks opening the
                    // picture.
                    try {
                        AdSdk.getInstance().start(getActivity());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    openPicture(data);
                    if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A new dialog is built for each long press, and all three of its actions use the
                // captured position.
                GalleryDialog dialog = new GalleryDialog(getContext());
                dialog.setListener(new GalleryDialog.OnGalleryActionListener() {
                    @Override
                    public void onShare() {
                        Map<String, String> params = new HashMap<>();
                        // Reads from dataList, which stays null until setItems runs, at the
                        // adapter position.
                        params.put("name", dataList.get(position).getPicName());
                        // The presenter receives only the position, so its own list and dataList
                        // must share indices.
                        presenter.sharePicture(position);
                    }

                    @Override
                    public void onDelete() {
                        Map<String, String> params = new HashMap<>();
                        params.put("name", dataList.get(position).getPicName());
                        // removeItem only notifies the RecyclerView, so the entry at this position
                        // has to be taken out of the adapter's data before that call.
                        presenter.deletePicture(position);
                    }

                    @Override
                    public void onClean() {
                        Map<String, String> params = new HashMap<>();
                        params.put("name", dataList.get(position).getPicName());
                        // Passes the same position to the presenter's restore action.
                        presenter.restorePicture(position);
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when detached. The cast assumes MainActivity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).selectLibraryTab();
                }
            }
        });
    }

    @Override
    public void openPicture(Data data) {
        Intent intent = new Intent(getContext(), ActivityColorBoard.class);
        // Putting the Data object itself as an extra needs Data to be Parcelable or Serializable.
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "library");
        // The fixed tags "library" and "gallery" travel with the picture to the board.
        intent.putExtra("KEY_FROM_WHERE", "gallery");
        startActivity(intent);
    }

    @Override
    public void setItems(List<Data> galleryData) {
        // Kept before handing the list to the adapter so the long-press actions can read names by
        // position.
        this.dataList = galleryData;
        // setNewData replaces the adapter's list. An empty list brings up the empty view set in
        // initRecyclerView.
        adapter.setNewData(this.dataList);
    }

    @Override
    public void refreshItem(int position) {
        // Sent as message 0 so the item refresh runs on the main looper.
        Message message = handler.obtainMessage(0, position);
        // The position travels as a boxed Integer in obj, and handleMessage unboxes it with an int
        // cast.
        handler.sendMessage(message);
    }

    @Override
    public void insertItem(int position, Data data) {
        // addData inserts into the adapter's data at position and notifies that single insertion.
        adapter.addData(position, data);
    }

    @Override
    public void removeItem(int position) {
        // This only notifies the RecyclerView. The entry must already be gone from the adapter's
        // data.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void startActivityFor(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showPermissionRefused() {
        // Built and shown at once. No reference is kept, so this class cannot dismiss it later.
        DialogHelper.createMessageDialog(getContext(), getString(R.string.require_storage_permission)).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissUnlockDialog() {
        // Guards both a dialog that was never created and one that has already closed.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
    }

    @Override
    public void showCoinFlight(int coins) {
        // getActivity() is null once detached, and the cast assumes MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCoinFlight(coins);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the superclass call, whole, so the presenter reads the request code and
        // the grants itself.
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 is the billing request from the tap listener. Nothing happens without a
        // remembered picture. A subscriber then opens it, and anyone else gets showUnlockDialog.
        if (requestCode == 102) {
            if (selectedData != null) {
                if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    // HAS_SUBSCRIBED is read again after billing returns, so a subscription made
                    // there opens the picture at once.
                    openPicture(selectedData);
                } else {
                    // showUnlockDialog assigns unlockDialog first, so the activity below receives
                    // the new dialog.
                    showUnlockDialog(selectedData);
                    if (getActivity() != null) {
                        MainActivity activity = (MainActivity) getActivity();
                        // The dismiss listener set in showUnlockDialog later calls
                        // dismissEmptyView on this same activity.
                        activity.showEmptyView(unlockDialog, "Unlock Dialog");
                    }
                }
            }
        }
    }

    private void showUnlockDialog(Data data) {
        // Read once here. The count then goes to both the button callback and the cancel listener
        // as their position argument, so it shows up only in their labels.
        int coinCount = Prefs.getInt("COIN_VALUE");
        String message = "Unlock Dialog" + coinCount + ":Show";
        // A fresh dialog is made for each call and bound to the picture.
        unlockDialog = new UnlockDialog(getContext(), data);
        unlockDialog.setListener(new GalleryUnlockDialogCallback(this, coinCount, data));
        unlockDialog.setOnDismissListener(new GalleryUnlockDismissListener(this));
        unlockDialog.setOnCancelListener(new GalleryUnlockCancelListener(this, coinCount));
        // Shown only after all three listeners are attached, so even an immediate dismiss or
        // cancel reaches them.
        unlockDialog.show();
    }


    /**
     * Both subscriptions are delivered on the main thread and forwarded to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColoredEvent(ColoredEvent event) {
        presenter.onDataChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(UnlockEvent event) {
        // Only the picture's Data is passed on, not the event itself.
        presenter.onPictureUnlocked(event.getData());
    }

    /**
     * The what 0 carries a boxed item position in obj, and the fragment is held weakly.
     */
    static class GalleryHandler extends Handler {

        /**
         * Weak so the Looper's message queue does not keep the fragment reachable after it is
         * destroyed.
         */
        private WeakReference<GalleryFragment> fragmentRef;

        public GalleryHandler(GalleryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled. Any other value falls through the switch and is ignored.
            switch (msg.what) {
                case 0:
                    int position = (int) msg.obj;
                    // Notifies only the changed row, so the grid rebinds that one cell.
                    fragmentRef.get().adapter.notifyItemChanged(position);
                    break;
            }
        }
    }
}
