/*
 * Lets a header collapse and expand as a nested-scrolling child is dragged, with a search bar, a
 * group indicator and a pager stacked below it. It measures itself taller than its given height by
 * the header and search heights. layoutContent then sets the header's bottom edge and stacks the
 * indicator and pager under it, and onLayout reapplies that edge after RelativeLayout's own pass.
 * onNestedPreScroll acts only when the target child cannot scroll further up: while scrollY is
 * zero it resizes the header, and otherwise, or once the header hits a limit, it scrolls the whole
 * layout. When the gesture stops, onStopNestedScroll snaps to a rest position with one of two
 * reused ValueAnimators, and listeners hear whether the header and search bar are pinned.
 */
package com.mm.android.devicehomemodule.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.OverScroller
import android.widget.RelativeLayout
import androidx.core.view.NestedScrollingParent2
import app.resources.StringIds
import com.mm.android.mobilecommon.utils.Logger2
import kotlin.math.roundToInt

class StickyNavLayout : RelativeLayout, NestedScrollingParent2 {

    /**
     * Set in onFinishInflate together with searchView, topView and viewPager; reading any of them
     * before inflation finishes throws.
     */
    private lateinit var indicatorView: ViewGroup
    private val scroller: OverScroller
    private lateinit var searchView: ViewGroup

    private var scrollChangedListener: ScrollChangedListener? = null

    /**
     * Animates the header's bottom edge through layoutContent, while scrollAnimator animates
     * scrollY; both are built lazily, reused, and cancelled when a new drag begins.
     */
    private var settleAnimator: ValueAnimator? = null
    private var scrollAnimator: ValueAnimator? = null
    /**
     * Changed by setCanScroll; while false, onStartNestedScroll declines every nested scroll.
     */
    private var canScroll = true

    private lateinit var topView: ViewGroup
    private lateinit var viewPager: ViewGroup
    private val scrollListeners = ArrayList<SwitchStateListener>()
    /**
     * Cached in onSizeChanged; topViewHeight minus searchViewHeight is the offset at which the
     * search bar counts as pinned, e.g. 600 - 100 = 500.
     */
    private var topViewHeight: Int = 0
    private var searchViewHeight: Int = 0
    private var interpolator: Interpolator? = null
    private var searchPinned: Boolean = false
    private var headerPinned: Boolean = false
    /**
     * Last edge passed to layoutContent, kept so onLayout can restore the header size after the
     * parent repositions its children.
     */
    private var lastBottom: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.scroller = OverScroller(context)
    }

    /**
     * Animates scrollY from its current value to topView.height when expand is true, or to 0 when
     * false; a running animator is cancelled and restarted from the current scrollY, so repeated
     * calls do not fight each other.
     */
    private fun animateExpand(duration: Int, expand: Boolean) {
        val i = scrollY
        val height = this.topView.height
        val j: Int
        if (expand) {
            j = height
        } else {
            j = 0
        }
        val animator = this.scrollAnimator
        if (animator == null) {
            this.scrollAnimator = ValueAnimator()
            // The interpolator is read only once, when the animator is first built.
            this.scrollAnimator!!.interpolator = interpolator
            this.scrollAnimator!!.addUpdateListener({ animation ->
                val value = animation.getAnimatedValue()
                if (value is Int) {
                    this.scrollTo(0, value.toInt());
                    return@addUpdateListener;
                }
            })
        } else {
            animator.cancel()
        }
        this.scrollAnimator!!.setIntValues(i, j)
        this.scrollAnimator!!.start()
    }

    /**
     * Moves the header's bottom edge instead of scrollY, laying out all three children again on
     * each frame.
     */
    private fun animateScrollBetween(from: Int, to: Int) {
        if (this.settleAnimator == null) {
            this.settleAnimator = ValueAnimator()
            this.settleAnimator!!.addUpdateListener({ animation ->
                val i = animation.animatedValue as Int
                this.layoutContent(i)
            })
        } else {
            this.settleAnimator!!.cancel()
        }

        this.settleAnimator!!.setIntValues(from, to)
        this.settleAnimator!!.start()
    }

    /**
     * Distance is topView.height minus scrollY for positive input and scrollY itself otherwise,
     * since i - (i - scrollY) is scrollY. Nonzero input gives three times distance over speed in
     * milliseconds: height 600, scrollY 300 and input 300 give 300 / 300 * 1000 * 3 = 3000. Zero
     * input gives (distance / layout height + 1) * 150, which is 150 at scrollY 0.
     */
    private fun computeFlingDuration(velocity: Float): Int {
        val i = this.topView.height
        val j: Int
        if (velocity > 0.0F) {
            j = Math.abs(i - this.scrollY)
        } else {
            j = Math.abs(i - (i - this.scrollY))
        }
        val absVelocity = Math.abs(velocity)
        return if (absVelocity > 0.0F) {
            (1000 * (j / absVelocity)).roundToInt() * 3
        } else {
            ((j.toFloat() / getHeight() + 1.0F) * 150.0F).toInt()
        }
    }

    /**
     * Treats bottom as the header's new bottom edge, and the header counts as pinned when its
     * resulting height equals topViewHeight. Listeners are told before any view moves. The
     * indicator starts at bottom and the pager sits directly under it, so bottom 500 and an
     * indicator 40 high put the pager top at 540.
     */
    private fun layoutContent(bottom: Int) {
        this.headerPinned = bottom - topView.getTop() == topViewHeight
        scrollListeners.forEach { listener -> listener.onCameraToggled(headerPinned) }
        scrollChangedListener?.onScrollChangedListener(searchPinned, headerPinned)
        lastBottom = bottom
        var anchorView = topView
        var left = topView.left
        var i = topView.top
        anchorView.layout(left, i, topView.right, bottom)
        anchorView = this.indicatorView
        left = indicatorView.left
        i = indicatorView.right
        anchorView.layout(left, bottom, i, bottom + indicatorView.measuredHeight)
        Logger2.debug("StickyNavLayout", "bottom:$bottom  top:${topView.top}  mTopViewHeight:${topViewHeight}")
        val anchorView1 = viewPager
        left = viewPager.left
        i = indicatorView.measuredHeight + bottom
        val j = viewPager.right
        val pagerTop = bottom + indicatorView.measuredHeight
        anchorView1.layout(left, i, j, pagerTop + viewPager.measuredHeight)
    }

    fun addScrollListener(listener: SwitchStateListener) {
        this.scrollListeners.add(listener)
    }

    /**
     * On each frame the OverScroller's Y goes through scrollTo, which clamps it, and invalidate
     * requests the next frame until the scroller finishes.
     */
    override fun computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY())
            invalidate()
        }
    }

    override fun getNestedScrollAxes(): Int {
        Logger2.info("StickyNavLayout", "getNestedScrollAxes")
        return 2
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        Logger2.debug("StickyNavLayout", "onNestedScrollAccepted")
    }


    /**
     * Refuses scrolls started from the indicator and scrolls whose axes equal 1; any other is
     * accepted only while canScroll is true.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        if (child != indicatorView && axes != 1) {
            Logger2.debug("StickyNavLayout", "onStartNestedScroll canScroll:$canScroll")
            return canScroll
        }
        return false
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        Logger2.debug("StickyNavLayout", "onNestedScrollAccepted")
    }

    /**
     * Snaps to a rest position. With the indicator at or above the search bar's top, scrollY goes
     * to topView.height when it is past half the collapsed offset, and to 0 otherwise. Otherwise
     * the header edge goes to the collapsed size when the indicator is less than half a search
     * height below the search top, or else to full height. For example, a search height of 100 and
     * an indicator 30 below the search top give 30 < 50, so the header goes to topViewHeight -
     * 100.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        Logger2.debug("StickyNavLayout", "onStopNestedScroll $type")
        val i = indicatorView.top
        if (i - searchView.top <= 0) {
            val collapsedOffset = topViewHeight - searchViewHeight
            if (scrollY > collapsedOffset / 2) {
                this.animateExpand(this.computeFlingDuration(scrollY.toFloat()), true)
            } else {
                this.animateExpand(this.computeFlingDuration(scrollY.toFloat()), false)
            }
        } else if (i - searchView.top < searchViewHeight / 2) {
            animateScrollBetween(topView.bottom, topViewHeight - searchViewHeight)
        } else {
            animateScrollBetween(topView.bottom, topViewHeight)
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val canScroller = target.canScrollVertically(-1)
        Logger2.debug("StickyNavLayout", "onNestedPreScroll dy:$dy canScroller:$canScroller")
        // While the target can still scroll up, nothing is consumed, so the child's own content
        // moves first.
        if (canScroller) {
            return
        }
        // A new drag stops any snap animation so it does not fight the finger.
        if (this.settleAnimator != null) {
            this.settleAnimator!!.cancel()
        }
        if (this.scrollAnimator != null) {
            this.scrollAnimator!!.cancel()
        }
        val i: Int
        val j: Int
        val shouldScroll: Boolean
        // At scrollY 0 the header is resized instead of scrolled, and its proposed bottom is the
        // current bottom minus dy. With bottom 500 and dy -40 it is 540, which fits within a
        // topViewHeight of 600, so the header grows and all of dy is consumed. Past either limit
        // the edge is clamped and the layout scrolls instead.
        if (this.scrollY <= 0) {
            i = topView.bottom - dy
            if (i < searchView.top) {
                shouldScroll = true
                j = searchView.top
                Logger2.debug("StickyNavLayout", "onNestedPreScroll----1")
            } else if (i <= topViewHeight) {
                shouldScroll = false
                j = i
                consumed[1] = dy
                Logger2.debug("StickyNavLayout", "onNestedPreScroll----3")
            } else {
                shouldScroll = true
                j = searchView.top + searchViewHeight
                Logger2.debug("StickyNavLayout", "onNestedPreScroll----2")
            }
            layoutContent(j)
        } else {
            shouldScroll = true
        }
        if (shouldScroll) {
            // Downward dy is taken only below the collapsed offset; upward dy is taken whenever
            // scrollY is not negative, and scrollTo clamps the result at 0.
            val scrollingDown = dy > 0 && scrollY < topViewHeight - searchViewHeight
            val scrollingUp = dy < 0 && scrollY >= 0
            // Pin state is computed from scrollY before scrollBy applies this dy.
            searchPinned = scrollY >= topViewHeight - searchViewHeight
            scrollListeners.forEach { listener -> listener.onMuteToggled(searchPinned) }
            scrollChangedListener?.onScrollChangedListener(searchPinned, headerPinned)
            scrollChangedListener?.updateScrollerChangedListener(scrollY >= topViewHeight - searchViewHeight)
            if (scrollingDown || scrollingUp) {
                scrollBy(0, dy)
                consumed[1] = dy
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        topView = findViewById(StringIds.device_head_view)
        searchView = findViewById(StringIds.search_layout)
        indicatorView = findViewById(StringIds.channel_group_indicator)
        viewPager = findViewById(StringIds.group_channels_layout)
        // Deferred with post; it lays the header out with its bottom at topViewHeight -
        // searchViewHeight.
        topView.post({ this.layoutContent(this.topViewHeight - this.searchViewHeight) })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Logger2.debug("StickyNavLayout", "onLayout $left $top $right $bottom ${this.topView.height} ${this.topView.bottom}")
        // RelativeLayout's pass places children by its own rules, so the header edge is reapplied
        // from lastBottom, which stays 0 until layoutContent first runs.
        layoutContent(lastBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // UNSPECIFIED lets the header and the search bar report their full natural heights.
        this.topView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        this.searchView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Room for the whole content plus the collapsible header and search bar
        val i = MeasureSpec.getSize(heightMeasureSpec) + this.topView.measuredHeight + this.searchView.measuredHeight
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(i, MeasureSpec.getMode(heightMeasureSpec)))
        Logger2.debug("StickyNavLayout", "onMeasure----------" + this.topView.measuredHeight + "  " + this.topView.height + "  " + i + "  " + indicatorView.height + "  " + indicatorView.measuredHeight)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        Logger2.debug("StickyNavLayout", "onNestedFling $target  $velocityY  $consumed")
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        Logger2.debug("StickyNavLayout", "onNestedPreFling velocityY:$velocityY  ${target.canScrollVertically(-1)}  ${target.canScrollVertically(1)}")
        // Consumes the fling, keeping it from the child, when the child cannot scroll any further
        // in the fling's direction; negative velocity checks the upward direction.
        return if (velocityY < 0.0F) {
            !target.canScrollVertically(-1)
        } else {
            !target.canScrollVertically(1)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The measured heights come from onMeasure, so they are current here.
        this.topViewHeight = this.topView.measuredHeight
        this.searchViewHeight = this.searchView.measuredHeight
    }

    override fun scrollTo(x: Int, y: Int) {
        // At scrollY 0 or at the collapsed offset, any running OverScroller is stopped before the
        // new position is applied.
        if (this.scrollY == 0 || scrollY == topViewHeight - searchViewHeight) {
            this.scroller.forceFinished(true)
            this.scroller.abortAnimation()
        }
        // Clamp the offset to [0, topViewHeight]
        var targetY: Int = y
        if (targetY < 0) {
            targetY = 0
        }
        if (targetY > this.topViewHeight) {
            targetY = this.topViewHeight
        }
        if (targetY == this.scrollY) {
            return
        }
        super.scrollTo(x, targetY)
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    fun setScrollChangedListener(changedListener: ScrollChangedListener) {
        this.scrollChangedListener = changedListener
    }

    companion object

    /**
     * Gets both pin flags whenever layoutContent runs or a drag scrolls the layout;
     * updateScrollerChangedListener gets only the search flag, and only during drags.
     */
    interface ScrollChangedListener {

        fun onScrollChangedListener(searchPinned: Boolean, headerPinned: Boolean)

        fun updateScrollerChangedListener(searchPinned: Boolean)
    }
}
