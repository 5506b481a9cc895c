/*
 * Lets the user scroll through a list of temperature labels from 18° to 30° and confirm one with
 * an OK button. onCreate picks a round or square layout by screen shape and wires the same
 * adapter, scroll listener and button in either one. When a scroll comes to rest, the position of
 * the first visible row is stored in selectedPosition. Pressing OK with the "flow" extra set to
 * "climatecontrol" starts EnterPinActivity with the chosen label.
 */
package com.peldera.pvcvp.controller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapter.TempratureAdapter
import com.peldera.pvcvp.databinding.ActivityTempratureBinding
import com.peldera.pvcvp.databinding.ActivityTempratureSquareBinding

class TempratureActivity : Activity() {

    private lateinit var binding : ActivityTempratureBinding

    // Whenever users select items, this variable stores the selected position
    var selectedPosition = 0

    private lateinit var squareBinding : ActivityTempratureSquareBinding

    /**
     * There are thirteen labels, and index i is 18 + i degrees. For example, position 4 gives
     * "22°". The label string itself is what gets sent onward.
     */
    private val possibleItems = listOf(
        Item("18°"), Item("19°"), Item("20°"), Item("21°"), Item("22°"),
        Item("23°"), Item("24°"), Item("25°"), Item("26°"), Item("27°"),
        Item("28°"), Item("29°"), Item("30°")
    )

    // Adapter supplying the temperature items to the list
    private val itemAdapter = TempratureAdapter()

    data class Item(val title: String)

    /**
     * Returns the adapter position of the topmost visible row, not the centred one, or
     * RecyclerView.NO_POSITION if no row is visible.
     */
    private fun getCurrentItem(): Int {

        // Only the binding that matches the screen shape gets initialised in onCreate, so this
        // must use the same test. Reading the other lateinit binding would throw
        // UninitializedPropertyAccessException.
        val isRound = resources.configuration.isScreenRound
        return if (isRound){
            val layoutManager = binding.rvTemp.layoutManager as LinearLayoutManager
            layoutManager.findFirstVisibleItemPosition()
        }else{
            val layoutManager = squareBinding.rvTemp.layoutManager as LinearLayoutManager
            layoutManager.findFirstVisibleItemPosition()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isRound = resources.configuration.isScreenRound

        if (isRound){
            binding = ActivityTempratureBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // The extras are read once here, and the click listener checks "flow" against this
            // copy.
            val extras = intent.extras

            binding.rvTemp.initialize(itemAdapter)

            val itemColorIdsToChange = listOf<Int>(
                R.id.list_item_background,
                R.id.list_item_center,
                R.id.list_item_min
            )

            binding.rvTemp.setViewsToChangeColor(itemColorIdsToChange)

            itemAdapter.setItems(possibleItems)

            binding.rvTemp.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Updating only when the scroll is idle skips the changing positions during a
                    // drag or fling, so the selection is set once per gesture.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        selectedPosition = getCurrentItem()
                    }
                }
            })

            binding.btnOkSelected.setOnClickListener {

                // Calling toString on a missing extra gives "null", so the button does nothing
                // unless "flow" is exactly "climatecontrol".
                if (extras?.getString("flow").toString() == "climatecontrol"){
                    val item = possibleItems[selectedPosition]
                    val intent = Intent(this, EnterPinActivity::class.java)
                    // The temperature label, such as "22°", is sent under the key
                    // "selected_duration".
                    intent.putExtra("selected_duration",item.title)
                    intent.putExtra("flow","climatecontrol")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }

            }
        }else{
            // This square-screen branch repeats the round one using squareBinding, so any change
            // to one branch needs the same change in the other.
            squareBinding = ActivityTempratureSquareBinding.inflate(layoutInflater)
            setContentView(squareBinding.root)

            val extras = intent.extras

            squareBinding.rvTemp.initialize(itemAdapter)

            val itemColorIdsToChange = listOf<Int>(
                R.id.list_item_background,
                R.id.list_item_center,
                R.id.list_item_min
            )

            squareBinding.rvTemp.setViewsToChangeColor(itemColorIdsToChange)

            itemAdapter.setItems(possibleItems)

            squareBinding.rvTemp.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // The square binding is the one initialised here, so getCurrentItem reads this
                    // list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        selectedPosition = getCurrentItem()
                    }
                }
            })

            squareBinding.btnOkSelected.setOnClickListener {

                // As in the round branch, a missing "flow" value compares as "null" and is
                // ignored.
                if (extras?.getString("flow").toString() == "climatecontrol"){
                    val item = possibleItems[selectedPosition]
                    val intent = Intent(this, EnterPinActivity::class.java)
                    intent.putExtra("selected_duration",item.title)
                    intent.putExtra("flow","climatecontrol")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }

            }
        }

    }
}
