/*
 * Draws a category header before the first item of each category in a non-reversed
 * LinearLayoutManager list and, when sticky, also pins the current category's header to the
 * leading edge. getItemOffsets reserves headerViewWidth of space before each category's first
 * item, and onDrawOver paints headers into that space. Each header is rendered once from
 * createHeaderView into a bitmap, kept in cacheBitmap and reused afterwards. Subclasses supply
 * getCategory, isSameCategory and createHeaderView.
 */
package com.miritor.passionet.commonsdk.widget.rv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup

/**
 * 吸顶
 */
abstract class StickyHeaderItemDecoration<T>
/**
 * headerViewWidth is the header's thickness along the scroll axis: its height when vertical and
 * its width when horizontal.
 */
@JvmOverloads constructor(private val headerViewWidth: Int, private val sticky: Boolean =
        true) : RecyclerView.ItemDecoration() {

    /**
     * Keys are matched with the category's equals/hashCode, not isSameCategory, so two categories
     * that isSameCategory treats as equal can still get separate bitmaps.
     */
    private val cacheBitmap = ArrayMap<T, Bitmap>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager!!
        if (layoutManager is LinearLayoutManager && !layoutManager.reverseLayout) {
            // Only a category's first item gets the gap, so the header has room of its own and
            // does not overlap an item.
            if (isFirstInCategory(parent.getChildAdapterPosition(view))) {
                if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                    outRect.top = headerViewWidth
                } else {
                    outRect.left = headerViewWidth
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val layoutManager = parent.layoutManager!!
        if (layoutManager is LinearLayoutManager && !layoutManager.reverseLayout) {
            val itemCount = state.itemCount
            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            for (i in 0 until childCount) {
                val childView = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(childView)
                // In sticky mode the top-most visible child always gets its own category's header,
                // even mid-category, which is the pinned one; later children get a header only if
                // they start a category.
                if (sticky && i == 0 && getCategory(position) == null) continue
                if (sticky && i > 0 && !isFirstInCategory(position)) continue
                if (!sticky && !isFirstInCategory(position)) continue

                // The non-null assertion holds because each path that reaches here has already
                // checked for a category, either directly or through isFirstInCategory.
                val category = getCategory(position)!!
                val bitmap = createHeaderViewBitmap(layoutManager, category, left, top, right, bottom)
                val currentCoordinate = calculateHeaderViewBottomCoordinate(
                        layoutManager, itemCount, position, childView)
                if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                    // The bitmap is offset by headerViewWidth so that its trailing edge lands on
                    // currentCoordinate.
                    c.drawBitmap(bitmap, left.toFloat(), (currentCoordinate - headerViewWidth).toFloat(), null)
                } else {
                    c.drawBitmap(bitmap, (currentCoordinate - headerViewWidth).toFloat(), top.toFloat(), null)
                }
            }
        }
    }

    protected fun isFirstInCategory(position: Int): Boolean {
        val category = getCategory(position)
        // Position 0 has no predecessor, so a categorized first item always starts a category.
        val categoryPrevious = if (position > 0) getCategory(position - 1) else null
        return category != null && (categoryPrevious == null || !isSameCategory(category, categoryPrevious))
    }

    protected fun isLastInCategory(position: Int, itemCount: Int): Boolean {
        val category = getCategory(position)
        val categoryNext = if (position + 1 < itemCount) getCategory(position + 1) else null
        return category != null && (categoryNext == null || !isSameCategory(category, categoryNext))
    }

    private fun createHeaderViewBitmap(layoutManager: LinearLayoutManager, category: T, left: Int,
                                       top: Int, right: Int, bottom: Int): Bitmap {
        // A cached bitmap keeps the size it was first built with, even if the parent's size or
        // padding changes later.
        if (cacheBitmap.containsKey(category)) {
            return cacheBitmap.get(category)!!
        }
        var l = left
        var t = top
        var r = right
        var b = bottom
        // When vertical, the bitmap spans the padded width and headerViewWidth in height. For
        // example, a width of 1080 with no padding and headerViewWidth 120 gives a 1080x120
        // bitmap.
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            t = 0
            b = headerViewWidth
        } else {
            l = 0
            r = headerViewWidth
        }
        val headerView = createHeaderView(category)
        headerView.layoutParams = ViewGroup.LayoutParams(r - l, b - t)
        headerView.measure(View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY))
        headerView.layout(l, t, r, b)
        // RGB_565 has no alpha channel, so transparent parts of the header come out opaque.
        val bitmap = Bitmap.createBitmap(r - l, b - t, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        headerView.draw(canvas)
        cacheBitmap[category] = bitmap
        return bitmap
    }

    private fun calculateHeaderViewBottomCoordinate(layoutManager: LinearLayoutManager,
                                                    itemCount: Int, position: Int,
                                                    childView: View): Int {
        val top: Int
        val bottom: Int
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            top = childView.top
            bottom = childView.bottom
        } else {
            top = childView.left
            bottom = childView.right
        }
        if (sticky) {
            // With headerViewWidth 100 and a last-in-category child at top -30 and bottom 40, the
            // default is max(100, -30) = 100. Since 40 < 100, this returns 40, so the header is
            // drawn at -60..40 and is pushed off as the next category arrives. If the child is not
            // last, the header stays at 0..100.
            val defaultValue = Math.max(headerViewWidth, top)
            return if (isLastInCategory(position, itemCount) && bottom < defaultValue) bottom else defaultValue
        } else {
            // When not sticky, the header sits directly before the item's leading edge, inside the
            // gap reserved by getItemOffsets.
            return top
        }
    }

    /**
     * Returning null means the position has no header and starts no category.
     */
    abstract fun getCategory(position: Int): T?

    abstract fun isSameCategory(targetCategory: T, comparedCategory: T): Boolean

    abstract fun createHeaderView(data: T): View
}
