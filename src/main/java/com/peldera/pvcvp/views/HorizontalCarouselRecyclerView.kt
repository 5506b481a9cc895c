package com.peldera.pvcvp.views

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A horizontal list that snaps its items to the centre. Its start and end are padded by half its width
 * less half an item (drawn into, as clipToPadding is off), so the first item can stand in the centre
 * and the centred item is the first visible one. The item nearest the centre is drawn full
 * size and in the active colour; items further out shrink and fade to the inactive colour. The
 * colour goes to the views whose ids setViewsToChangeColor names (text colour for text, background
 * colour for other views).
 */
class HorizontalCarouselRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val activeColor = Color.parseColor("#307FE2")
    private val inactiveColor = Color.parseColor("#757575")
    private val evaluator = ArgbEvaluator()
    private var viewsToChangeColor: List<Int> = listOf()

    fun <T : ViewHolder> initialize(newAdapter: Adapter<T>) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        clipToPadding = false
        adapter = newAdapter
        LinearSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollChanged()
            }
        })
        post { onScrollChanged() }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val item = getChildAt(0)?.width ?: return
        val start = (width - item) / 2
        if (paddingLeft == start && paddingRight == width - item - start) return
        // Pads to the first item laid out, and lays out again with the item that stood first now in the centre.
        scrollToPosition((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        setPadding(start, paddingTop, width - item - start, paddingBottom)
        super.onLayout(changed, l, t, r, b)
    }

    fun setViewsToChangeColor(viewIds: List<Int>) {
        viewsToChangeColor = viewIds
    }

    private fun onScrollChanged() {
        val center = width / 2f
        if (center <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childCenter = (child.left + child.right) / 2f
            // 0 at the centre, 1 at the edge or beyond.
            val distance = min(1f, abs(center - childCenter) / center)
            val scale = 1f - 0.3f * distance
            child.scaleX = scale
            child.scaleY = scale
            val color = evaluator.evaluate(distance, activeColor, inactiveColor) as Int
            for (id in viewsToChangeColor) {
                val view: View = child.findViewById<View>(id) ?: continue
                if (view is TextView) view.setTextColor(color) else view.setBackgroundColor(color)
            }
        }
    }
}
