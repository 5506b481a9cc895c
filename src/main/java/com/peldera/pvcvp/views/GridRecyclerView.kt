/*
 * Fills in row and column animation parameters for each child when the list is laid out by a
 * GridLayoutManager, so a GridLayoutAnimationController can stagger children by grid position.
 * With no adapter or any other manager, it defers to the default RecyclerView parameters.
 */
package com.peldera.pvcvp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that can run a grid layout animation (GridLayoutAnimationController) when it is
 * laid out with a GridLayoutManager; with any other layout manager it behaves as a RecyclerView.
 */
class GridRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun attachLayoutAnimationParameters(
        child: View,
        params: ViewGroup.LayoutParams,
        index: Int,
        count: Int
    ) {
        val manager = layoutManager
        if (adapter != null && manager is GridLayoutManager) {
            var animationParams =
                params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animationParams
            }
            val columns = manager.spanCount
            animationParams.count = count
            animationParams.index = index
            animationParams.columnsCount = columns
            // Rounds up: 7 children in 3 columns make 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns
            // Positions are counted from the last child, so a short row ends up on top and
            // right-aligned. With 7 children in 3 columns, index 0 is inverted 6, giving column 2
            // and row 0. Index 1 is inverted 5, giving column 0 and row 1. Index 6 is inverted 0,
            // giving column 2 and row 2.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
