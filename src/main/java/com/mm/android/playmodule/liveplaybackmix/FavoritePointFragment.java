/*
 * Shows and manages the favorite points saved for one device channel. The device serial code,
 * channel index and point list arrive in the fragment arguments, and the list is handed to a
 * FavoritePointAdapter whose row listeners call the package-private members here to rename, delete
 * or toast. Deletes go through the play provider, which answers through an ErrorHandler. On
 * success the list is changed in place and the adapter refreshed, and once it is empty the list
 * view is swapped for an empty layout. On destroy the current list is posted on the EventBus as a
 * FavoriteList.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.ResourceIds;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.liveplaybackmix.model.FavoriteList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import app.provider.ProviderLocator;
import org.greenrobot.eventbus.EventBus;

public class FavoritePointFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private ListView listView;


    /**
     * Together with channelIndex, identifies the channel whose points are shown; both are sent
     * with every provider call.
     */
    String deviceSnCode;
    int channelIndex;
    /**
     * Passed to the adapter as its list; deletes edit this list and then call
     * notifyDataSetChanged. It stays null when the fav_point_list argument is missing.
     */
    ArrayList<FavAdapterItemBean> points;

    BaseListAdapter<FavAdapterItemBean> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = bundle.getInt("CHANNEL_INDEX");
            }
            if (bundle.containsKey("fav_point_list")) {
                points = (ArrayList<FavAdapterItemBean>) bundle.getSerializable("fav_point_list");
            }
        }
        // The adapter is created once per instance, before any view exists; onCreateView only
        // attaches it.
        if (adapter == null) {
            adapter = new FavoritePointAdapter(this, LayoutIds.fav_point_item, points, getBaseActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fav_point_fragment, container, false);
        title = fragmentView.findViewById(ResourceIds.common_title);
        title.initView(DrawableIds.title_back, DrawableIds.title_delete, PlayModuleResourceIds2.fav_point_title);
        listView = fragmentView.findViewById(ResourceIds.lv_fav_point);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Posts the list as it stands after any renames and deletes; if points was never set, the
        // event carries null.
        EventBus.getDefault().post(new FavoriteList(points));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        ProviderLocator.getStatisticsProvider().onPageEnd(FavoritePointFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page timing for statistics starts here and ends in onPause, keyed by the class's simple
        // name.
        ProviderLocator.getStatisticsProvider().onPageStart(FavoritePointFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here because title is assigned in onCreateView, which runs before this.
        title.setOnTitleClickListener(this);
    }

    // 0: back, 2: delete all
    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case 0:
                finishWithSuccess();
                break;

            // A delete-all needs two confirmations: this dialog, then showDeleteConfirm, then
            // deleteAllPoints.
            case 2:
                showDeleteDialog(true, null);
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Returning true consumes the back press, and the page closes with RESULT_OK as it does
        // for the title's back button.
        finishWithSuccess();
        return true;
    }

    private void finishWithSuccess() {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().setResult(Activity.RESULT_OK);
        getBaseActivity().finish();
    }

    /**
     * First confirmation for a delete, called from the title (deleteAll true, bean null) or from a
     * row menu (deleteAll false, bean set). It does nothing unless the activity exists and the
     * fragment is added and visible. On confirm, a delete-all, or a single delete when the list
     * holds 2 or fewer points, goes on to showDeleteConfirm. Any other single delete runs at once.
     */
    final void showDeleteDialog(final boolean deleteAll, final FavAdapterItemBean bean) {
        if (getBaseActivity() == null) {
            return;
        }
        if (!isAdded() || !isVisible()) {
            return;
        }

        new MessageDialog.Builder(getBaseActivity())
                .setTitle(PlayModuleResourceIds2.common_hint)
                .setMessage(PlayModuleResourceIds2.fav_point_delete_tip)
                .setPositiveButton(PlayModuleResourceIds2.common_confirm,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int index, boolean checked) {
                                if (deleteAll)
                                    showDeleteConfirm(true, bean);
                                else {
                                    if (points.size() <= 2)
                                        showDeleteConfirm(false, bean);
                                    else
                                        deletePoint(bean);
                                }
                            }
                        }
                ).setNegativeButton(PlayModuleResourceIds2.common_cancel, null).create().show(getFragmentManager(), "");
    }

    /**
     * Second confirmation with its own message; on confirm it runs the delete chosen by deleteAll.
     */
    private void showDeleteConfirm(final boolean deleteAll, final FavAdapterItemBean bean) {
        if (getBaseActivity() == null) {
            return;
        }
        if (!isAdded() || !isVisible()) {
            return;
        }

        new MessageDialog.Builder(getBaseActivity())
                .setTitle(PlayModuleResourceIds2.common_hint)
                .setMessage(PlayModuleResourceIds2.fav_point_delete_confirm_tip)
                .setPositiveButton(PlayModuleResourceIds2.common_confirm,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int index, boolean checked) {
                                if (deleteAll)
                                    deleteAllPoints();
                                else
                                    deletePoint(bean);
                            }
                        }
                ).setNegativeButton(PlayModuleResourceIds2.common_cancel, null).create().show(getFragmentManager(), "");
    }

    private void deleteAllPoints() {
        onProgress(LayoutIds.loading_progress);

        // All current names go out in a single provider request.
        ArrayList<String> nameList = new ArrayList<>();
        for (FavAdapterItemBean bean : points) {
            nameList.add(bean.getName());
        }
        ProviderLocator.getPlayProvider().deleteCollectionPoints(deviceSnCode, channelIndex, nameList, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The answer can arrive after the page has left the screen; then nothing is done,
                // not even onComplete.
                if (getBaseActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                onComplete();

                // Success is what == 1 with a Boolean true in obj; anything else shows the failure
                // toast and leaves the list unchanged.
                if (msg.what == 1 && (boolean) msg.obj) {
                    clearPoints();
                } else {
                    showErrorToast(PlayModuleResourceIds2.fav_point_delete_failed);
                }
            }
        });
    }

    private void deletePoint(final FavAdapterItemBean bean) {
        onProgress(LayoutIds.loading_progress);
        ArrayList<String> names = new ArrayList<>();
        names.add(bean.getName());
        ProviderLocator.getPlayProvider().deleteCollectionPoints(deviceSnCode, channelIndex, names, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // Unlike the guard in deleteAllPoints, this one does not require the fragment to
                // be visible.
                if (!isPageActive())
                    return;

                onComplete();

                if (msg.what == 1 && (boolean) msg.obj) {
                    // Deleting the last remaining point switches to the empty layout instead of
                    // leaving an empty list on screen.
                    if (points.size() == 1) {
                        clearPoints();
                    } else {
                        points.remove(bean);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorToast(PlayModuleResourceIds2.fav_point_delete_failed);
                }
            }
        });
    }

    /**
     * Empties the list and hides title item 2 (delete all) and the list view. It then shows the
     * empty layout, found among the list view's siblings through its parent, so the view must
     * already be created.
     */
    private void clearPoints() {
        points.clear();
        adapter.notifyDataSetChanged();
        title.setTitleItemVisible(false, 2);
        listView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).findViewById(ResourceIds.empty_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Built lazily on first use and kept in imageOptions, so every row shares one instance.
     */
    final DisplayImageOptions createImageOptions() {
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory but
            // dropping alpha.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.showImageOnLoading(DrawableIds.fav_point_default);
            builder.showImageForEmptyUri(DrawableIds.fav_point_default);
            builder.showImageOnFail(DrawableIds.fav_point_default);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            imageOptions = builder.build();
        }
        return imageOptions;
    }

    /**
     * True while the host activity exists and the fragment is added; visibility is not checked.
     * Provider callbacks call it before touching the UI.
     */
    final boolean isPageActive() {
        if (getBaseActivity() == null) {
            return false;
        }

        return isAdded();
    }

    final void showErrorToast(int resID) {
        showToastResource(resID);
    }

    private DisplayImageOptions imageOptions;

    /**
     * The arguments are read in onCreate under the keys DEVICE_SNCODE, CHANNEL_INDEX and
     * fav_point_list.
     */
    public static FavoritePointFragment newInstance(Bundle bundle) {
        FavoritePointFragment fragment = new FavoritePointFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
