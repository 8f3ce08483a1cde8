/*
 * Shows a horizontal strip of DHGroup tabs in a RecyclerView, with play and refresh buttons and a
 * background view behind the strip. The groups list is handed to GroupIndicatorAdapter at
 * construction and changed in place here, followed by notifyDataSetChanged in most methods, while
 * the selected index lives in the adapter. Groups are matched by groupId: updates rename matching
 * entries, addOrSelectGroup appends unknown groups, and removeGroups shifts the selection so that
 * it stays on the same group.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.StringIds
import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter
import com.mm.android.devicehomemodule.helper.CenterLayoutManager
import com.mm.android.devicehomemodule.helper.SpaceItemDecoration
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.ClickUtils

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val groups: MutableList<DHGroup> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerBackground: View
    private lateinit var layoutManager: CenterLayoutManager
    private var adapter: GroupIndicatorAdapter? = null

    /**
     * All child lookups happen here, so the lateinit fields are set before any public method can
     * run.
     */
    init {
        LayoutInflater.from(context).inflate(LayoutIds.view_pager_indicator, this)
        recyclerView = findViewById(StringIds.recycler_indicator_view)
        recyclerBackground = findViewById(StringIds.recycler_bg)
        layoutManager =
            CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpaceItemDecoration(ClickUtils.dp2px(context, 23f)))
        recyclerView.setLayoutManager(layoutManager)
        adapter = GroupIndicatorAdapter(context, groups)
        recyclerView.adapter = adapter
    }

    /**
     * Renames every group with a matching groupId, duplicates included, then redraws the whole
     * strip.
     */
    fun updateGroupName(dhGroup: DHGroup) {
        for (group in groups) {
            if (dhGroup.groupId == group.groupId) {
                group.groupName = dhGroup.groupName
            }
        }
        adapter?.notifyDataSetChanged()
    }

    fun addGroups(list: List<DHGroup>) {
        this.groups.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns true after renaming an entry whose id is already present; otherwise it appends the
     * group and returns false. The appended group is not selected: the current selection is
     * applied again later, and it falls back to 0 without an adapter.
     */
    fun addOrSelectGroup(dhGroup: DHGroup): Boolean {
        var isContained = false
        for (group in groups) {
            if (dhGroup.groupId == group.groupId) {
                isContained = true
            }
        }
        if (isContained) {
            updateGroupName(dhGroup)
            adapter?.notifyDataSetChanged()
        } else {
            groups.add(dhGroup)
            selectGroupLater(adapter?.getSelectedPosition() ?: 0)
        }
        return isContained
    }

    fun clearGroups() {
        groups.clear()
    }

    /**
     * Each id removes the first group that matches it, and unknown ids are skipped. The returned
     * group is the one selected afterwards, or null when no group is left.
     */
    fun removeGroups(groupIds: List<Long>): DHGroup? {
        var index = adapter?.getSelectedPosition() ?: 0
        for (groupId in groupIds) {
            if (groups.size > 0) {
                var i = 0
                while (true) {
                    // i is advanced before the comparison, so the match sits at i - 1. For groups
                    // A, B, C with C selected (2), removing B matches at 1, and since 2 > 1 the
                    // index drops to 1, so C stays selected; removing C instead resets the index
                    // to 0.
                    if (groups[i++].groupId == groupId) {
                        // Keep the selection on the same group, or reset it when that group is removed
                        if (index == i - 1) {
                            index = 0
                        } else if (index > i - 1) {
                            index--
                        }
                        groups.remove(groups[i - 1])
                        break
                    }
                    // Ends the scan once every group has been checked without a match.
                    if (i == groups.size) break
                }
            }
        }
        adapter?.setSelectedPosition(index)
        // getOrNull yields null once every group is gone.
        return groups.getOrNull(index)
    }

    fun selectGroupLater(index: Int) {
        // post runs the scroll and the selection later on the UI thread, after the work already
        // queued there.
        post {
            scrollToIndex(index)
            adapter?.setSelectedPosition(index)
        }
    }

    fun getCurrentGroupInfo(): DHGroup? {
        // Yields null when the selected position is past the end of the list, as with an empty
        // list.
        return if (groups.size > (adapter?.getSelectedPosition() ?: 0)) {
            groups[adapter?.getSelectedPosition() ?: 0]
        } else null
    }

    fun scrollToIndex(index: Int) {
        // A fresh RecyclerView.State is passed because no layout state is kept here.
        layoutManager.smoothScrollToPosition(
            recyclerView,
            RecyclerView.State(),
            index
        )
    }

    fun setBottomShapeVisible(visible: Boolean) {
        findViewById<View>(StringIds.view_shape).setVisibility(if (visible) VISIBLE else INVISIBLE)
    }

    fun setGroupItemClickListener(listener: GroupIndicatorAdapter.OnGroupClickListener) {
        adapter?.setOnGroupClickListener(listener)
    }

    fun setListener(listener: View.OnClickListener) {
        // One listener serves both play and refresh, so it has to tell them apart by the clicked
        // view.
        val playImageView = findViewById<ImageView>(StringIds.iv_play)
        playImageView.setOnClickListener(listener)
        val refreshImageView = findViewById<ImageView>(StringIds.ivRefresh)
        refreshImageView.setOnClickListener(listener)
    }

    fun setPlayImageResource(resource: Int) {
        val playImageView = findViewById<ImageView>(StringIds.iv_play)
        playImageView.setImageResource(resource)
    }

    fun setRecyclerViewColor(color: Int) {
        recyclerBackground.setBackgroundColor(color)
    }

    fun setRecyclerViewResource(resource: Int) {
        recyclerBackground.setBackgroundResource(resource)
    }
}
