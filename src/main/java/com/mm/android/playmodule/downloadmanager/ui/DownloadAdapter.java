/*
 * Turns a list of DownloadEntity items into swipeable rows, each with a thumbnail, title,
 * description, progress bar, status area and action button. bindView records which holder shows
 * which item, both in the holders map and in the root view's tag, then bindStatus picks a display
 * method from the item's state and reason code. refreshItem lets a caller redraw one row in place,
 * but only while that row's view still shows the item. Every display method branches on
 * isIconStyle, using icon drawables in one mode and text labels with coloured buttons in the
 * other.
 */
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

public class DownloadAdapter extends SwipeItemAdapter<DownloadEntity>
{
  /**
   * One listener is shared by every row's button; the button's tag carries the row's item, so the
   * listener can tell which row was clicked.
   */
  private final View.OnClickListener clickListener;
  /**
   * May be null; getCount sets it selectable only while the item list is empty.
   */
  private final RecordSelectable emptyStateListener;
  /**
   * Keyed by the item, using DownloadEntity's equals and hashCode. An entry can outlive its row
   * when the holder is recycled for another item, which is why isHolderBound also checks the view
   * tag. Entries are dropped only in removeItem.
   */
  private final Map<DownloadEntity, ViewHolder> holders = new HashMap<>();

  public DownloadAdapter(int layoutId, List<DownloadEntity> items, Context context, SwipeItemAdapter.ItemClickListener itemClickListener, View.OnClickListener clickListener, RecordSelectable emptyStateListener)
  {
    super(layoutId, items, context, itemClickListener);
    this.clickListener = clickListener;
    this.emptyStateListener = emptyStateListener;
  }

  /**
   * The thumbnail and text are rebound on every call, so refreshItem also reloads the image. A
   * state outside 0 to 3 leaves the status views as the recycled view last had them.
   */
  private void bindStatus(ViewHolder holder, DownloadEntity item)
  {
    int state = item.getState();
    bindThumbnailAndText(holder, item);
    if (state == 0)
    {
      updateDownloadingState(holder, item);
    }
    else if (state == 3)
    {
      // For reason codes 11 and 14 the order matters: showWaitingState sets up the status views
      // first, then showCompletedState overrides parts of them. It hides the status text and swaps
      // the icon, or shows the tip text that showWaitingState had just hidden.
      showWaitingState(holder);
      if ((item.getReasonCode() == 11) || (item.getReasonCode() == 14))
        showCompletedState(holder);
    }
    else if (state == 1)
    {
      showPausedState(holder);
    }
    else if (state == 2)
    {
      showFailedState(holder);
    }
  }

  private void bindThumbnailAndText(ViewHolder holder, DownloadEntity item)
  {
    ImageView thumbView = (ImageView)holder.findView(PlayModuleResourceIds.download_thumb);
    if ((item.getState() == 3) && ((item.getReasonCode() == 11) || (item.getReasonCode() == 14)))
    {
      // Cancelling first stops an image load still pending on this recycled view from finishing
      // later and replacing the placeholder.
      ImageLoader.getInstance().cancelDisplayTask(thumbView);
      thumbView.setImageResource(DrawableIds.download_thumb_unavailable);
      // In icon style the default thumbnail replaces the unavailable one just set.
      if (ProviderLocator.getFuncControlProvider().isIconStyle())
        thumbView.setImageResource(DrawableIds.download_thumb_default);
    }
    else
    {
      // The same default drawable is shown while loading, for an empty URL and on failure.
      ImageLoader.getInstance().displayImage(item.getThumbnailUrl(), thumbView, createDisplayOptions(), new ThumbnailLoadListener(PlayUrlUtils.getDevice(item.getDeviceId()), item.getDeviceId()));
    }
    TextView titleText = (TextView)holder.findView(PlayModuleResourceIds.download_title);
    TextView descriptionText = (TextView)holder.findView(PlayModuleResourceIds.download_description);
    titleText.setText(item.getTitle());
    descriptionText.setText(item.getDescription());
  }

  private DisplayImageOptions createDisplayOptions()
  {
    // A corner radius of 7 dp becomes 7 times the screen density in pixels through dp2px. App type
    // 0 gives square corners.
    int cornerRadiusDp = ProviderLocator.getAppProvider().getAppType() == 0 ? 0 : 7;
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    int defaultThumb = DrawableIds.download_thumb_default;
    // The options are built again on every bind; images are cached in memory and on disk.
    return builder.showImageOnLoading(defaultThumb).showImageForEmptyUri(defaultThumb).showImageOnFail(defaultThumb).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(ClickUtils.dp2px(this.context, cornerRadiusDp))).build();
  }

  private ViewHolder findHolder(DownloadEntity item)
  {
    return this.holders.get(item);
  }

  // The root view's tag tells whether the holder still shows this item.
  private boolean isHolderBound(DownloadEntity item)
  {
    ViewHolder holder = findHolder(item);
    // A recycled holder's tag is overwritten by registerHolder with its new item, so a stale map
    // entry fails this equality check.
    return (holder != null) && (holder.getRootView().getTag(PlayModuleResourceIds.download_item_tag).equals(item));
  }

  private void registerHolder(ViewHolder holder, DownloadEntity item)
  {
    View rootView = holder.getRootView();
    // The map entry and the tag must be set together; isHolderBound relies on both.
    this.holders.put(item, holder);
    rootView.setTag(PlayModuleResourceIds.download_item_tag, item);
  }

  private void showCompletedState(ViewHolder holder)
  {
    // The status icon is not made visible here. In this flow showWaitingState has already made it
    // visible.
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      holder.findView(PlayModuleResourceIds.download_status_text).setVisibility(View.GONE);
      ((ImageView)holder.findView(PlayModuleResourceIds.download_status_icon)).setImageResource(DrawableIds.download_status_completed);
      return;
    }
    holder.findView(PlayModuleResourceIds.download_tip_text).setVisibility(View.VISIBLE);
  }

  private void showFailedState(ViewHolder holder)
  {
    View statusLayout = holder.findView(PlayModuleResourceIds.download_status_layout);
    TextView statusText = (TextView)holder.findView(PlayModuleResourceIds.download_status_text);
    Button button = (Button)holder.findView(PlayModuleResourceIds.download_button);
    statusLayout.setVisibility(View.VISIBLE);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      statusText.setVisibility(View.GONE);
      ImageView statusIcon = (ImageView)holder.findView(PlayModuleResourceIds.download_status_icon);
      statusIcon.setImageResource(DrawableIds.download_status_failed);
      statusIcon.setVisibility(View.VISIBLE);
      button.setBackgroundResource(DrawableIds.download_button_active_icon);
    }
    else
    {
      button.setTextColor(Color.parseColor("#000000"));
      button.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_not_buy));
      button.setBackgroundResource(DrawableIds.download_button_active_bg);
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_failed));
    }
    // The progress bar stays visible but empty at 0.
    ProgressBar progressBar = (ProgressBar)holder.findView(PlayModuleResourceIds.download_progress);
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgress(0);
    holder.findView(PlayModuleResourceIds.download_tip_text).setVisibility(View.GONE);
  }

  private void showPausedState(ViewHolder holder)
  {
    ProgressBar progressBar = (ProgressBar)holder.findView(PlayModuleResourceIds.download_progress);
    Button button = (Button)holder.findView(PlayModuleResourceIds.download_button);
    TextView statusText = (TextView)holder.findView(PlayModuleResourceIds.download_status_text);
    View statusLayout = holder.findView(PlayModuleResourceIds.download_status_layout);
    statusText.setVisibility(View.GONE);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      button.setBackgroundResource(DrawableIds.download_button_paused_icon);
      holder.findView(PlayModuleResourceIds.download_status_icon).setVisibility(View.GONE);
    }
    else
    {
      button.setText(this.context.getString(PlayModuleResourceIds2.redownload));
      button.setTextColor(Color.parseColor("#ffffff"));
      button.setBackgroundResource(DrawableIds.download_button_paused_bg);
    }
    // Progress is reset before hiding so a later switch to another state does not briefly show old
    // progress.
    progressBar.setProgress(0);
    progressBar.setVisibility(View.GONE);
    statusLayout.setVisibility(View.GONE);
    holder.findView(PlayModuleResourceIds.download_tip_text).setVisibility(View.GONE);
  }

  private void showWaitingState(ViewHolder holder)
  {
    ProgressBar progressBar = (ProgressBar)holder.findView(PlayModuleResourceIds.download_progress);
    Button button = (Button)holder.findView(PlayModuleResourceIds.download_button);
    TextView statusText = (TextView)holder.findView(PlayModuleResourceIds.download_status_text);
    holder.findView(PlayModuleResourceIds.download_status_layout).setVisibility(View.VISIBLE);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      statusText.setVisibility(View.GONE);
      ImageView statusIcon = (ImageView)holder.findView(PlayModuleResourceIds.download_status_icon);
      statusIcon.setImageResource(DrawableIds.download_status_denied);
      statusIcon.setVisibility(View.VISIBLE);
      button.setBackgroundResource(DrawableIds.download_button_denied_icon);
    }
    else
    {
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_deny));
      button.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_modify));
      button.setTextColor(Color.parseColor("#ffffff"));
      button.setBackgroundResource(DrawableIds.download_button_denied_bg);
    }
    // The progress bar is hidden and reset to 0, so a recycled view shows no leftover progress.
    progressBar.setVisibility(View.GONE);
    progressBar.setProgress(0);
    holder.findView(PlayModuleResourceIds.download_tip_text).setVisibility(View.GONE);
  }

  private void updateDownloadingState(ViewHolder holder, DownloadEntity item)
  {
    View statusLayout = holder.findView(PlayModuleResourceIds.download_status_layout);
    Button button = (Button)holder.findView(PlayModuleResourceIds.download_button);
    if (ProviderLocator.getFuncControlProvider().isIconStyle())
    {
      button.setBackgroundResource(DrawableIds.download_button_active_icon);
      holder.findView(PlayModuleResourceIds.download_status_icon).setVisibility(View.GONE);
    }
    else
    {
      button.setTextColor(Color.parseColor("#000000"));
      button.setText(this.context.getResources().getString(PlayModuleResourceIds2.download_not_buy));
      button.setBackgroundResource(DrawableIds.download_button_active_bg);
    }
    TextView statusText = (TextView)holder.findView(PlayModuleResourceIds.download_status_text);
    // The visibility checks only avoid redundant calls; either way both views end up GONE.
    if (statusText.getVisibility() == View.VISIBLE)
      statusText.setVisibility(View.GONE);
    if (statusLayout.getVisibility() == View.VISIBLE)
      statusLayout.setVisibility(View.GONE);
    ProgressBar progressBar = (ProgressBar)holder.findView(PlayModuleResourceIds.download_progress);
    progressBar.setVisibility(View.VISIBLE);
    // A progress of 0.425 becomes 42.5, and the int cast truncates it to 42.
    progressBar.setProgress((int)(100.0F * item.getProgress()));
    holder.findView(PlayModuleResourceIds.download_tip_text).setVisibility(View.GONE);
  }

  @Override
  public int getCount()
  {
    // Runs on every count query, so the listener is updated each time the list view measures or
    // redraws.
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
  public int getItemLayoutId(int position)
  {
    return PlayModuleResourceIds.download_item;
  }

  @Override
  public void bindView(ViewHolder holder, DownloadEntity item, int position, ViewGroup parent)
  {
    // Registering comes first so the map and tag name this item before any status is drawn.
    registerHolder(holder, item);
    Button button;
    // The list's background colour is set again on every bind when a parent is given.
    if (parent != null)
      parent.setBackgroundColor(parent.getContext().getResources().getColor(ColorIds.download_list_bg));
    button = (Button)holder.findView(PlayModuleResourceIds.download_button);
    button.setOnClickListener(this.clickListener);
    button.setTag(item);
    bindStatus(holder, item);
  }

  @Override
  public boolean isSwipeEnabled(int position)
  {
    return true;
  }

  public void refreshItem(DownloadEntity item)
  {
    // Updates for items whose row is off screen or recycled are dropped; the next bindView draws
    // them anyway.
    if (isHolderBound(item))
      bindStatus(findHolder(item), item);
  }

  public void removeItem(DownloadEntity item)
  {
    if (this.holders.containsKey(item))
      this.holders.remove(item);
    // Removal uses the item's equals; the full refresh then rebinds every visible row.
    getItems().remove(item);
    notifyDataSetChanged();
  }
}
