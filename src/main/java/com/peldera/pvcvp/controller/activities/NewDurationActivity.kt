/*
 * Shows a scrollable list of durations from 5 to 30 and lets the user pick one. A round or square
 * layout is inflated depending on the screen shape, and both are wired the same way. When
 * scrolling stops, the first visible row becomes the selection. Pressing OK in the
 * "climatecontrol" flow opens EnterPinActivity with the chosen title and the flow name.
 */
package com.peldera.pvcvp.controller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapter.ItemAdapter
import com.peldera.pvcvp.databinding.ActivityDurationBinding
import com.peldera.pvcvp.databinding.ActivityDurationSquareBinding

class NewDurationActivity : Activity() {

    /**
     * One list row; its title is both the text handed to the adapter and the value sent on as
     * "selected_duration".
     */
    data class Item(val title: String)

    private lateinit var binding: ActivityDurationBinding
    private lateinit var squareBinding: ActivityDurationSquareBinding
    /**
     * The adapter receives this same list, so an adapter position indexes it directly; position 2
     * maps to "15".
     */
    private val possibleItems = listOf(
        Item("5"),
        Item("10"),
        Item("15"),
        Item("20"),
        Item("25"),
        Item("30")
    )

    /**
     * Only one of the two layouts is inflated per instance, so this adapter serves whichever one
     * it is.
     */
    private val itemAdapter = ItemAdapter()

    /**
     * Starts at 0, so pressing OK before any scroll sends "5".
     */
    var selectedPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the binding for the matching shape is assigned; the other lateinit stays unset, so
        // getCurrentItem must branch on this same check.
        val isRoundScreen = resources.configuration.isScreenRound
        if (isRoundScreen) {
            binding = ActivityDurationBinding.inflate(layoutInflater)
            setContentView(binding.root)
            val extras = intent.extras

            binding.rvDuration.initialize(itemAdapter)

            binding.rvDuration.setViewsToChangeColor(
                listOf(
                    R.id.list_item_background,
                    2131427543,
                    R.id.list_item_min
                )
            )

            itemAdapter.setItems(possibleItems)

            binding.rvDuration.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The selection is read only once the list settles, not during a drag or
                    // fling; if rows 3 and 4 are showing, row 3 ("20") is stored.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Recompute the current item position once scrolling stops
                        val currentItem = getCurrentItem()
                        selectedPosition = currentItem
                    }
                }
            })

            binding.btnOkSelected.setOnClickListener {
                // A missing extras bundle or "flow" key turns into the string "null" here, so the
                // button then does nothing.
                if (extras?.getString("flow").toString() == "climatecontrol") {
                    val selectedDurationTitle = possibleItems[selectedPosition].title
                    val detailIntent = Intent(this, EnterPinActivity::class.java).apply {
                        putExtra("selected_duration", selectedDurationTitle)
                        putExtra("flow", "climatecontrol")
                        // Assigning flags replaces any flags already set on the intent.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(detailIntent)
                }
            }
        } else {
            // Mirrors the round branch, using the square layout's views.
            squareBinding = ActivityDurationSquareBinding.inflate(layoutInflater)
            setContentView(squareBinding.root)
            val extras = intent.extras
            squareBinding.rvDuration.initialize(itemAdapter)
            squareBinding.rvDuration.setViewsToChangeColor(
                listOf(
                    R.id.list_item_background,
                    2131427543,
                    R.id.list_item_min
                )
            )

            itemAdapter.setItems(possibleItems)

            squareBinding.rvDuration.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Recompute the current item position once scrolling stops
                        val currentItem = getCurrentItem()
                        selectedPosition = currentItem
                    }
                }
            })

            squareBinding.btnOkSelected.setOnClickListener {
                if (extras?.getString("flow").toString() == "climatecontrol") {
                    val selectedDurationTitle = possibleItems[selectedPosition].title
                    val detailIntent = Intent(this, EnterPinActivity::class.java).apply {
                        putExtra("selected_duration", selectedDurationTitle)
                        putExtra("flow", "climatecontrol")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(detailIntent)
                }
            }
        }
    }

    /**
     * Reads the first visible adapter position from the linear layout manager of whichever binding
     * onCreate inflated.
     */
    private fun getCurrentItem(): Int {
        return if (resources.configuration.isScreenRound) {
            (binding.rvDuration.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } else {
            (squareBinding.rvDuration.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }

    }
}
