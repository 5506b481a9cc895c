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
 * A horizontal list that snaps its items to the centre. The item nearest the centre is drawn full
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
    private val inactiveColor = Color.parseColor("#9E9E9E")
    private val evaluator = ArgbEvaluator()
    private var viewsToChangeColor: List<Int> = listOf()

    fun <T : ViewHolder> initialize(newAdapter: Adapter<T>) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = newAdapter
        LinearSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollChanged()
            }
        })
        post { onScrollChanged() }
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
