/*
 * Shows imported pixel pictures in a grid whose first cell opens the camera. ImportPresenterImpl
 * loads, imports, shares, deletes and charges coins, and calls back through the GalleryPageView
 * methods to set, insert, refresh or remove items. Camera results return through onActivityResult
 * with request code 301 and go to the presenter's importFile. EventBus events add newly loaded
 * pictures or pass colour updates to the presenter. Non-subscribers who already have imported
 * files must go through a reward dialog, whose listener classes reach the presenter through the
 * package-visible presenter field.
 */
package com.calvofen.number.pixel.art.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.number.pixel.art.adapter.ImportPixelMapAdapter;
import com.calvofen.number.pixel.art.adapter.LibraryPixelMapAdapter;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.base.BaseFragment;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.DataLoadedEvent;
import com.calvofen.number.pixel.art.dialog.DialogHelper;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.presenter.ImportPresenter;
import com.calvofen.number.pixel.art.presenter.ImportPresenterImpl;
import com.calvofen.number.pixel.art.view.GalleryPageView;
import com.calvofen.number.pixel.art.widgets.dialog.GalleryDialog;
import com.calvofen.number.pixel.art.widgets.dialog.RewardDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddImageFragment extends BaseFragment implements GalleryPageView {


    @BindView(R.id.rv_import)
    RecyclerView mRvImport;

    /**
     * Package-visible so ImportDialogCallback can call chargeImportCoins and unlockWithCoins on
     * it.
     */
    ImportPresenter presenter;
    /**
     * Created in onCreate on the main thread, so messages from refreshItem are handled on that
     * thread's looper.
     */
    private ImportHandler handler;
    private LibraryPixelMapAdapter adapter;
    /**
     * Kept across view recreation so the layout is inflated and bound only once per fragment
     * instance.
     */
    private View rootView;

    /**
     * The list the adapter shows, with the camera placeholder at index 0; it stays null until
     * setItems runs, which onImportEvent checks.
     */
    private List<Data> dataList;
    /**
     * The most recent reward dialog, kept so dismissImportDialog can close it; null until
     * isImportAllowed first shows one.
     */
    private RewardDialog importDialog;

    public AddImageFragment() {
        // Required empty public constructor
    }

    public static AddImageFragment newInstance() {
        AddImageFragment fragment = new AddImageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ImportPresenterImpl(this);
        handler = new ImportHandler(this);
        // Paired with the unregister in onDestroy, so the subscription spans the fragment's life
        // rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_import, null);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initRecyclerView();
        setListeners();

        // Must run after initRecyclerView, since presenter results reach setItems, which needs the
        // adapter.
        presenter.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued refresh messages so none is handled after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    private void initRecyclerView() {

        // Large screens get three columns, others two.
        if (ScreenUtils.isLargeScreen()) {
            mRvImport.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mRvImport.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // Starts with no data, so the empty view shows until setItems supplies the list.
        adapter = new ImportPixelMapAdapter(R.layout.item_vertical_pixel_map_list, null, "import");
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_import_empty, null);
        adapter.setEmptyView(emptyView);
        mRvImport.setAdapter(adapter);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first item is the camera entry
                if (position == 0) {
                    if (isImportAllowed()) {
                        openCamera();
                    }
                } else {
                    // Adapter positions match the data list directly, because the placeholder
                    // occupies position 0 in both.
                    presenter.openPicture(position);
                    Data data = (Data) adapter.getData().get(position);
                    Intent intent = new Intent(getContext(), ActivityColorBoard.class);
                    intent.putExtra("KEY_META", data);
                    intent.putExtra("KEY_TYPE", "import");
                    intent.putExtra("KEY_FROM_WHERE", "import");
                    startActivity(intent);

                    // For non-subscribers, each opened picture counts one click toward AdManager's
                    // count.
                    if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
                        AdManager.getInstance().addClickCount(1);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the camera entry and gets no menu; returning false leaves that
                // long press unconsumed.
                if (position > 0) {
                    GalleryDialog dialog = new GalleryDialog(getContext());
                    dialog.setListener(new GalleryDialog.OnGalleryActionListener() {
                        @Override
                        public void onShare() {
                            presenter.sharePicture(position);
                        }

                        @Override
                        public void onDelete() {
                            presenter.deletePicture(position);
                        }

                        @Override
                        public void onClean() {
                            presenter.restorePicture(position);
                        }
                    });
                    dialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    private void openCamera() {
        // Request code 301 must match the check in onActivityResult; startCamera uses it too.
        startActivityForResult(new Intent(getContext(), CameraActivity.class), 301);
    }

    private boolean isImportAllowed() {
        // Subscribers, and users with no imported files yet, go straight to the camera; others
        // get the import offer.
        String[] files = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE).list();
        // A subscriber or an empty import directory returns true and the camera opens at once.
        // Otherwise the reward dialog is shown and false is returned, so the dialog's callbacks
        // decide what happens next.
        boolean allowed = Prefs.getBoolean("HAS_SUBSCRIBED") || files.length == 0;
        if (!allowed) {
            int coinCount = Prefs.getInt("COIN_VALUE");
            int importCost = Prefs.getInt("IMPORT_COIN_COST");
            String message = "Import Dialog" + coinCount + ":Show";
            // The dialog gets the import cost from Prefs. The callbacks get the coin balance read
            // when the dialog was shown.
            importDialog = new RewardDialog(getContext(), 1, importCost);
            importDialog.setListener(new ImportDialogCallback(this, coinCount));
            importDialog.setOnDismissListener(new ImportDismissListener(this));
            importDialog.setOnCancelListener(new ImportCancelListener(this, coinCount));
            importDialog.show();
            // Skipped when the fragment is detached and has no activity.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showEmptyView(importDialog, "Import Dialog");
            }
        }
        return allowed;
    }

    @Override
    public void setItems(List<Data> dataList) {
        this.dataList = dataList;
        // Placeholder item for the camera entry
        Data data = new Data();
        data.setPicName("");
        // The placeholder is inserted into the caller's list itself, so every real picture moves
        // one slot later. Three pictures become four items, with the first picture at position 1.
        this.dataList.add(0, data);
        adapter.setNewData(this.dataList);
    }

    @Override
    public void refreshItem(int position) {
        // what 0 selects the refresh case in ImportHandler, and the position travels boxed in obj.
        Message message = handler.obtainMessage(0, position);
        handler.sendMessage(message);
    }

    @Override
    public void insertItem(int position, Data data) {
        // position is in adapter terms, so it counts the camera placeholder.
        adapter.addData(position, data);
    }

    @Override
    public void removeItem(int position) {
        // Only notifies the adapter: no data is removed here, so the item must already be gone
        // from the adapter's list.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showPermissionRefused() {
        DialogHelper.createMessageDialog(getContext(), getString(R.string.require_storage_permission)).show();
    }

    @Override
    public void startActivityFor(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void openPicture(Data data) {
        Intent intent = new Intent(getContext(), ActivityColorBoard.class);
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "import");
        intent.putExtra("KEY_FROM_WHERE", "import");
        startActivity(intent);

        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            AdManager.getInstance().addClickCount(1);
        }
    }

    @Override
    public void startCamera() {
        // Uses the same request code 301 that onActivityResult checks.
        startActivityForResult(new Intent(getContext(), CameraActivity.class), 301);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissImportDialog() {
        // isShowing keeps an already-closed dialog from being dismissed again.
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    @Override
    public void showCoinFlight(int coins) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCoinFlight(coins);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty camera result imports nothing. Only an OK result with data carries
        // the picture name.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK && data != null) {
            String picName = data.getStringExtra("KEY_PICNAME");
            presenter.importFile(picName);
        }
    }

    /**
     * EventBus delivers this on the main thread. The announced picture was opened by its sender,
     * so it is only inserted after the camera entry here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportEvent(DataLoadedEvent dataLoadedEvent) {
        if (dataList != null) {
            // A null list means setItems has not run yet, so there is no list to insert into.
            insertItem(1, dataLoadedEvent.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColoredEvent(ColoredEvent event) {
        presenter.onEventReceived(event);
    }

    /**
     * Static with a weak reference, so queued messages don't hold the fragment in memory.
     */
    static class ImportHandler extends Handler {

        private WeakReference<AddImageFragment> fragmentRef;

        public ImportHandler(AddImageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obj is the Integer boxed by refreshItem.
                    int position = (int) msg.obj;
                    fragmentRef.get().adapter.notifyItemChanged(position);
                    break;
            }
        }
    }
}
