/*
 * Hosts one fragment per device group in a container inside this layout and switches between them
 * by hiding and showing. setupGroupFragment must run first, since it stores the fragment manager
 * used later; until then showGroupFragment does nothing, and removeFragments throws inside its try
 * block and only logs. fragmentCache maps group id to fragment and currentFragment tracks the
 * visible one, so each transaction updates both. A tappable error tip forwards its clicks to the
 * listener given by setListener.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.resources.ErrorCode
import app.resources.LayoutIds
import app.resources.StringIds
import com.mm.android.devicehomemodule.p_home.DeviceGroupContentFragment
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.Logger2

class GroupChannelsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * The visible fragment; it is hidden in the same transaction that shows or adds another.
     */
    private var currentFragment: Fragment? = null
    private var clickListener: OnClickListener? = null

    private var childFragmentManager: FragmentManager? = null

    /**
     * Keyed by groupId; setupGroupFragment and showGroupFragment add entries, and only
     * removeFragments drops them.
     */
    private var fragmentCache = HashMap<Long, Fragment>()

    init {
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.layoutGroupChannels, this)

        val text = context.getString(ErrorCode.groupErrorTip)
        val spannableString = SpannableString(text)
        // Colors from character 5 to the end, leaving the first five characters in the default
        // color; a tip shorter than five characters would make setSpan throw.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#F18D00")),
            5,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        rootView.findViewById<TextView>(StringIds.errorTip).text = spannableString

        rootView.findViewById<TextView>(StringIds.errorTip).setOnClickListener(this)
    }

    private fun createGroupFragment(dhGroup: DHGroup): Fragment {
        val fragment = DeviceGroupContentFragment.newInstance(dhGroup.groupId)
        // The new fragment is registered as a scroll listener only when this layout's direct
        // parent is a StickyNavLayout; otherwise it is returned unregistered.
        val stickyNavLayout = parent as? StickyNavLayout
        if (stickyNavLayout != null) {
            stickyNavLayout.addScrollListener(fragment)
        }
        return fragment
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    fun removeFragments(dhGroupIds: List<Long>, showDHGroup: DHGroup) {
        try {
            val transaction = childFragmentManager!!.beginTransaction()
            // Each removed id drops its cache entry and its fragment; if that was the visible one,
            // currentFragment is cleared so it is not hidden again below.
            dhGroupIds.forEach { it ->
                fragmentCache.remove(it)?.let {
                    if (it == currentFragment) {
                        currentFragment = null
                    }
                    transaction.remove(it)
                }
            }

            // The requested group is then shown if still cached and not already visible; removing
            // visible group 3 and passing group 1 leaves group 1 shown.
            fragmentCache[showDHGroup.groupId]?.let {
                if (it != currentFragment) {
                    currentFragment?.run {
                        transaction.hide(this)
                    }
                    transaction.show(it)
                    currentFragment = it
                }
            }
            // commitAllowingStateLoss lets the commit proceed even after the host's state has been
            // saved, though the change may then be lost on restore.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Logger2.log("deleteFragment", "${e.message}")
        }
    }

    fun showGroupFragment(dhGroup: DHGroup) {
        childFragmentManager?.let {
            val cachedFragment = fragmentCache[dhGroup.groupId]
            val fragmentTransaction = it.beginTransaction()
            // A cached fragment is just shown in place of the current one; otherwise a new one is
            // created, added to the container and cached.
            if (cachedFragment != null) {
                currentFragment?.run {
                    fragmentTransaction.hide(this)
                }
                fragmentTransaction.show(cachedFragment)
                fragmentTransaction.commitAllowingStateLoss()
                currentFragment = cachedFragment
            } else {
                val targetFragment = createGroupFragment(dhGroup)
                currentFragment?.run {
                    fragmentTransaction.hide(this)
                }
                fragmentTransaction.add(StringIds.fragmentContainer, targetFragment)
                fragmentCache[dhGroup.groupId] = targetFragment
                fragmentTransaction.commitAllowingStateLoss()
                currentFragment = targetFragment
            }
        }
    }

    fun setupGroupFragment(dhGroup: DHGroup, fragmentManager: FragmentManager) {
        // Hides the refresh tip before the first group is attached.
        setRefreshTipVisibility(View.GONE)
        this.childFragmentManager = fragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        currentFragment?.run {
            fragmentTransaction.hide(this)
        }
        val fragment = createGroupFragment(dhGroup)
        fragmentTransaction.add(StringIds.fragmentContainer, fragment)
        fragmentTransaction.commitAllowingStateLoss()
        fragmentCache[dhGroup.groupId] = fragment
        currentFragment = fragment
    }

    fun setErrorVisibility(visibility: Int) {
        findViewById<TextView>(StringIds.errorTip).visibility = visibility
    }

    fun setListener(listener: OnClickListener) {
        this.clickListener = listener
    }

    fun setRefreshTipVisibility(visibility: Int) {
        findViewById<LinearLayout>(StringIds.refreshTip).visibility = visibility
    }
}
