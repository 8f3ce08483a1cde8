package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.download.RecordSelectable;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import app.provider.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the download list. It keeps a map from each item to the holder last bound for it, so
 * that single rows can be redrawn in place without rebinding the whole list.
 */
public class DownloadAdapter extends SwipeItemAdapter<DownloadEntity>
{
  private final View.OnClickListener clickListener;
  private final RecordSelectable emptyStateListener;
  /**
   * Several items can map to the same recycled holder, because entries are only dropped in
   * removeItem. Lookups must therefore be confirmed with isHolderBound.
   */
  private final Map<DownloadEntity, ViewHolder> holders = new HashMap<>();

  public DownloadAdapter(int paramInt, List<DownloadEntity> paramList, Context paramContext, SwipeItemAdapter.ItemClickListener paramItemClickListener, View.OnClickListener paramOnClickListener, RecordSelectable paramRecordSelectable)
  {
    super(paramInt, paramList, paramContext, paramItemClickListener);
    this.clickListener = paramOnClickListener;
    this.emptyStateListener = paramRecordSelectable;
  }

  private void bindStatus(ViewHolder paramViewHolder, DownloadEntity paramDownloadInfo)
  {
    int i = paramDownloadInfo.getState();
    bindThumbnailAndText(paramViewHolder, paramDownloadInfo);
    if (i == 0)
    {
      updateDownloadingState(paramViewHolder, paramDownloadInfo);
    }
    else if (i == 3)
    {
      showWaitingState(paramViewHolder);
      // For state 3 the waiting layout is applied first. Reason codes 11 and 14 then override the
      // icon or tip text, so this order must stay.
      if ((paramDownloadInfo.getReasonCode() == 11) || (paramDownloadInfo.getReasonCode() == 14))
        showCompletedState(paramViewHolder);
    }
    else if (i == 1)
    {
      showPausedState(paramViewHolder);
    }
    else if (i == 2)
    {
      showFailedState(paramViewHolder);
    }
  }

  private void bindThumbnailAndText(ViewHolder paramViewHolder, DownloadEntity paramDownloadInfo)
  {
    ImageView localImageView = (ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_thumb);
    if ((paramDownloadInfo.getState() == 3) && ((paramDownloadInfo.getReasonCode() == 11) || (paramDownloadInfo.getReasonCode() == 14)))
    {
      // Cancels any pending load for this recycled ImageView. Otherwise it could finish later and
      // overwrite the static drawable.
      ImageLoader.getInstance().cancelDisplayTask(localImageView);
      localImageView.setImageResource(DrawableIds.download_thumb_unavailable);
      // In icon style the second setImageResource replaces the first one.
      if (ProviderLocator.getFuncControlProvider().isIconStyle())
        localImageView.setImageResource(DrawableIds.download_thumb_default);
    }
    else
    {
      ImageLoader.getInstance().displayImage(paramDownloadInfo.getThumbnailUrl(), localImageView, createDisplayOptions(), new ThumbnailLoadListener(PlayUrlUtils.getDevice(paramDownloadInfo.getDeviceId()), paramDownloadInfo.getDeviceId()));
    }
    TextView localTextView1 = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_title);
    TextView localTextView2 = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_description);
    localTextView1.setText(paramDownloadInfo.getTitle());
    localTextView2.setText(paramDownloadInfo.getDescription());
  }

  private DisplayImageOptions createDisplayOptions()
  {
    // Corner radius is 0 dp when the app type is 0, and 7 dp otherwise. A new options object is
    // built on every bind.
    int i = ProviderLocator.getAppProvider().getAppType() == 0 ? 0 : 7;
    DisplayImageOptions.Builder localBuilder = new DisplayImageOptions.Builder();
    int j = DrawableIds.download_thumb_default;
    return localBuilder.showImageOnLoading(j).showImageForEmptyUri(j).showImageOnFail(j).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(ClickUtils.dp2px(this.context, i))).build();
  }

  private ViewHolder findHolder(DownloadEntity paramDownloadInfo)
  {
    return this.holders.get(paramDownloadInfo);
  }

  // The root view's tag tells whether the holder still shows this item.
  private boolean isHolderBound(DownloadEntity paramDownloadInfo)
  {
    ViewHolder localViewHolder = findHolder(paramDownloadInfo);
    // The tag is set in registerHolder together with the map entry, so it is non-null for any
    // holder found here. A holder since reused for another item fails the equals check.
    return (localViewHolder != null) && (localViewHolder.getRootView().getTag(PlayModuleResourceIds.download_item_tag).equals(paramDownloadInfo));
  }

  private void registerHolder(ViewHolder paramViewHolder, DownloadEntity paramDownloadInfo)
  {
    View localView = paramViewHolder.getRootView();
    this.holders.put(paramDownloadInfo, paramViewHolder);
    localView.setTag(PlayModuleResourceIds.download_item_tag, paramDownloadInfo);
  }

  private void showCompletedState(ViewHolder paramViewHolder)
  {
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_status_text)).setVisibility(8);
      ((ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_status_icon)).setImageResource(DrawableIds.download_status_completed);
      return;
    }
    ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_tip_text)).setVisibility(0);
  }

  private void showFailedState(ViewHolder paramViewHolder)
  {
    View localView = paramViewHolder.findView(PlayModuleResourceIds.download_status_layout);
    TextView localTextView1 = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_status_text);
    Button localButton = (Button)paramViewHolder.findView(PlayModuleResourceIds.download_button);
    localView.setVisibility(0);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      localTextView1.setVisibility(8);
      ImageView localImageView = (ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_status_icon);
      localImageView.setImageResource(DrawableIds.download_status_failed);
      localImageView.setVisibility(0);
      localButton.setBackgroundResource(DrawableIds.download_button_active_icon);
    }
    else
    {
      localButton.setTextColor(Color.parseColor("#000000"));
      localButton.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_not_buy));
      localButton.setBackgroundResource(DrawableIds.download_button_active_bg);
      localTextView1.setVisibility(0);
      localTextView1.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_failed));
    }
    ProgressBar localProgressBar = (ProgressBar)paramViewHolder.findView(PlayModuleResourceIds.download_progress);
    // A failed row keeps the progress bar visible but empty.
    localProgressBar.setVisibility(0);
    localProgressBar.setProgress(0);
    ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_tip_text)).setVisibility(8);
  }

  private void showPausedState(ViewHolder paramViewHolder)
  {
    ProgressBar localProgressBar = (ProgressBar)paramViewHolder.findView(PlayModuleResourceIds.download_progress);
    Button localButton = (Button)paramViewHolder.findView(PlayModuleResourceIds.download_button);
    TextView localTextView = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_status_text);
    View localView = paramViewHolder.findView(PlayModuleResourceIds.download_status_layout);
    localTextView.setVisibility(8);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      localButton.setBackgroundResource(DrawableIds.download_button_paused_icon);
      ((ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_status_icon)).setVisibility(8);
    }
    else
    {
      localButton.setText(this.context.getString(PlayModuleResourceIds2.redownload));
      localButton.setTextColor(Color.parseColor("#ffffff"));
      localButton.setBackgroundResource(DrawableIds.download_button_paused_bg);
    }
    localProgressBar.setProgress(0);
    localProgressBar.setVisibility(8);
    localView.setVisibility(8);
    ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_tip_text)).setVisibility(8);
  }

  private void showWaitingState(ViewHolder paramViewHolder)
  {
    ProgressBar localProgressBar = (ProgressBar)paramViewHolder.findView(PlayModuleResourceIds.download_progress);
    Button localButton = (Button)paramViewHolder.findView(PlayModuleResourceIds.download_button);
    TextView localTextView = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_status_text);
    paramViewHolder.findView(PlayModuleResourceIds.download_status_layout).setVisibility(0);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      localTextView.setVisibility(8);
      ImageView localImageView = (ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_status_icon);
      localImageView.setImageResource(DrawableIds.download_status_denied);
      localImageView.setVisibility(0);
      localButton.setBackgroundResource(DrawableIds.download_button_denied_icon);
    }
    else
    {
      localTextView.setVisibility(0);
      localTextView.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_deny));
      localButton.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_modify));
      localButton.setTextColor(Color.parseColor("#ffffff"));
      localButton.setBackgroundResource(DrawableIds.download_button_denied_bg);
    }
    localProgressBar.setVisibility(8);
    localProgressBar.setProgress(0);
    ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_tip_text)).setVisibility(8);
  }

  private void updateDownloadingState(ViewHolder paramViewHolder, DownloadEntity paramDownloadInfo)
  {
    View localView = paramViewHolder.findView(PlayModuleResourceIds.download_status_layout);
    Button localButton = (Button)paramViewHolder.findView(PlayModuleResourceIds.download_button);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      localButton.setBackgroundResource(DrawableIds.download_button_active_icon);
      ((ImageView)paramViewHolder.findView(PlayModuleResourceIds.download_status_icon)).setVisibility(8);
    }
    else
    {
      localButton.setTextColor(Color.parseColor("#000000"));
      localButton.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_not_buy));
      localButton.setBackgroundResource(DrawableIds.download_button_active_bg);
    }
    TextView localTextView = (TextView)paramViewHolder.findView(PlayModuleResourceIds.download_status_text);
    // The visibility checks only skip redundant calls. The end result is always GONE.
    if (localTextView.getVisibility() == 0)
      localTextView.setVisibility(8);
    if (localView.getVisibility() == 0)
      localView.setVisibility(8);
    ProgressBar localProgressBar = (ProgressBar)paramViewHolder.findView(PlayModuleResourceIds.download_progress);
    localProgressBar.setVisibility(0);
    // Scales the progress by 100, so 0.425 becomes 42. The int cast truncates, so 0.999 shows 99.
    localProgressBar.setProgress((int)(100.0F * paramDownloadInfo.getProgress()));
    ((TextView)paramViewHolder.findView(PlayModuleResourceIds.download_tip_text)).setVisibility(8);
  }

  @Override
  public int getCount()
  {
    // This runs each time the list asks for the count. An empty list sets the listener selectable,
    // and a non-empty one clears it. The listener may be null.
    if (getItems().isEmpty())
    {
      if (this.emptyStateListener != null)
        this.emptyStateListener.setSelectable(true);
    }
    else
    {
      if (this.emptyStateListener != null)
        this.emptyStateListener.setSelectable(false);
    }
    return super.getCount();
  }

  @Override
  public int getItemLayoutId(int paramInt)
  {
    return PlayModuleResourceIds.download_item;
  }

  @Override
  public void bindView(ViewHolder paramViewHolder, DownloadEntity paramDownloadInfo, int paramInt, ViewGroup paramViewGroup)
  {
    // Register before binding, so refreshItem can find this holder as soon as progress updates
    // arrive.
    registerHolder(paramViewHolder, paramDownloadInfo);
    Button localButton;
    if (paramViewGroup != null)
      paramViewGroup.setBackgroundColor(paramViewGroup.getContext().getResources().getColor(ColorIds.download_list_bg));
    localButton = (Button)paramViewHolder.findView(PlayModuleResourceIds.download_button);
    localButton.setOnClickListener(this.clickListener);
    // The click listener is shared by every row, so the button's tag is how it tells which item
    // was clicked.
    localButton.setTag(paramDownloadInfo);
    bindStatus(paramViewHolder, paramDownloadInfo);
  }

  @Override
  public boolean isSwipeEnabled(int paramInt)
  {
    return true;
  }

  public void refreshItem(DownloadEntity paramDownloadInfo)
  {
    // Does nothing if the item's row is off screen or has been reused. The next normal bind will
    // draw the current state.
    if (isHolderBound(paramDownloadInfo))
      bindStatus(findHolder(paramDownloadInfo), paramDownloadInfo);
  }

  public void removeItem(DownloadEntity paramDownloadInfo)
  {
    // Drops the holder entry before removing the item by equals. notifyDataSetChanged then rebinds
    // the visible rows.
    if (this.holders.containsKey(paramDownloadInfo))
      this.holders.remove(paramDownloadInfo);
    getItems().remove(paramDownloadInfo);
    notifyDataSetChanged();
  }
}
