/*
 * Contract for a list with position-based selection, select-all and clear-all, a query for whether
 * every item is selected, and a data-change notification.
 */
package com.mm.android.easy4ip.me.settings.contract;

public interface SelectionView {
    /**
     * 根据position选中
     */
    void selectItem(int position);

    /**
     * 通知数据集改变
     */
    void notifyDataChanged();

    /**
     * 返回是否所有的项目都已选中
     * @return true表示选择了所有项目
     * false表示没有选择所有项目
     */
    boolean isAllSelected();

    /**
     * 选择所有
     */
    void selectAll();

    /**
     * 清除选择，没有任何项目被选中
     */
    void clearSelection();
}
