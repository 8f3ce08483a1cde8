/*
 * Wraps a plain RecyclerView in PullToRefreshBase2 for vertical pulling. A pull from the start is
 * allowed only when the first item sits at the top, and a pull from the end only when the last
 * item sits at the bottom. The two scroll flags start false and change only through their setters.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase2;

public class PullToRefreshRecyclerView2  extends PullToRefreshBase2<RecyclerView> {

  private boolean scrollBottomEnabled;
  private boolean scrollTopEnabled;

  public PullToRefreshRecyclerView2(Context context) {
    super(context);
  }

  public PullToRefreshRecyclerView2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
    return new RecyclerView(context);
  }

  /**
   * A null or empty adapter counts as at the top. Otherwise the first child must be adapter
   * position 0 with its top at or below the RecyclerView's top.
   */
  public boolean isFirstItemAtTop() {
    RecyclerView.Adapter adapter = this.getRefreshableView().getAdapter();
    if (adapter == null || adapter.getItemCount() == 0) {
      return true;
    }
    if (this.getFristVisiblePosition() == 0) {
      View fristView = this.mRefreshableView.getChildAt(0);
      return fristView.getTop() >= this.mRefreshableView.getTop();
    }
    return false;
  }

  /**
   * Mirrors isFirstItemAtTop. The last child must be the adapter's final item, and its bottom must
   * be at or above the RecyclerView's bottom.
   */
  public boolean isLastItemAtBottom() {
    RecyclerView.Adapter adapter = this.getRefreshableView().getAdapter();
    if (adapter == null || adapter.getItemCount() == 0) {
      return true;
    }
    if (this.getLastVisiblePosition() == adapter.getItemCount() - 1) {
      View lastView = this.mRefreshableView.getChildAt(this.mRefreshableView.getChildCount() - 1);
      return lastView.getBottom() <= this.mRefreshableView.getBottom();
    }
    return false;
  }

  @Override protected boolean canScrollBottom() {
    return this.scrollBottomEnabled;
  }

  @Override protected boolean canScrollTop() {
    return this.scrollTopEnabled;
  }

  /**
   * Returns -1 when nothing is laid out. That never equals 0, so isFirstItemAtTop then returns
   * false.
   */
  public int getFristVisiblePosition() {
    View fristView = this.mRefreshableView.getChildAt(0);
    return fristView != null ? this.mRefreshableView.getChildAdapterPosition(fristView) : -1;
  }

  /**
   * The child at index childCount - 1 is read, so with no children the index is -1 and the method
   * returns -1.
   */
  public int getLastVisiblePosition() {
    View lastView = this.mRefreshableView.getChildAt(this.mRefreshableView.getChildCount() - 1);
    return lastView != null ? this.mRefreshableView.getChildAdapterPosition(lastView) : -1;
  }

  @Override public Orientation getPullToRefreshScrollDirection() {
    return Orientation.VERTICAL;
  }

  @Override protected boolean isReadyForPullEnd() {
    return this.isLastItemAtBottom();
  }

  @Override protected boolean isReadyForPullStart() {
    return this.isFirstItemAtTop();
  }

  public void setCanScrollBottom(boolean canScrollBottom) {
    this.scrollBottomEnabled = canScrollBottom;
  }

  public void setCanScrollTop(boolean canScrollTop) {
    this.scrollTopEnabled = canScrollTop;
  }
}
