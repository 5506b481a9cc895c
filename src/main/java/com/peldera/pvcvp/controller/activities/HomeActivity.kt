/*
 * Hosts the main horizontal pager, choosing a round or square layout from the screen shape. It
 * wires the same ViewPagerAdapter and dot indicator into whichever layout is inflated. A
 * viewpager_position extra, as sent by ExecuteCommandActivity, sets the opening page. After either
 * branch, the layout is searched for a swipe-dismiss root, and dismissing it ends every activity
 * in the task.
 */
package com.peldera.pvcvp.controller.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.wear.widget.SwipeDismissFrameLayout
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapter.ViewPagerAdapter
import com.peldera.pvcvp.databinding.ActivityHomeBinding
import com.peldera.pvcvp.databinding.ActivityHomeSquareBinding

class HomeActivity : FragmentActivity() {
    private lateinit var binding: ActivityHomeBinding
    private lateinit var bindingSquareBinding: ActivityHomeSquareBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.isScreenRound) {
            binding = ActivityHomeBinding.inflate(layoutInflater)
            setContentView(binding.root)
            val mAdapter = ViewPagerAdapter(this, 1)
            binding.homePager.adapter = mAdapter
            mAdapter.notifyDataSetChanged()

            binding.wormDotsIndicator.setIndicatorStyle(0)
            binding.wormDotsIndicator.setupWithViewPager(binding.homePager)
            val extras = intent.extras
            if (extras != null) {
                // getInt returns 0 when the key is absent, so an extras bundle without this key
                // opens the first page.
                val position: Int = extras.getInt("viewpager_position")
                binding.homePager.currentItem = position
            }
        } else {
            bindingSquareBinding = ActivityHomeSquareBinding.inflate(layoutInflater)
            setContentView(bindingSquareBinding.root)
            bindingSquareBinding.homePagerSquare.canScrollHorizontally(1)
            val mAdapter =ViewPagerAdapter(this,1)
            bindingSquareBinding.homePagerSquare.adapter = mAdapter
            bindingSquareBinding.wormDotsIndicator.setIndicatorStyle(4)
            mAdapter.notifyDataSetChanged()
            bindingSquareBinding.wormDotsIndicator.setupWithViewPager(bindingSquareBinding.homePagerSquare)
            val extras = intent.extras
            if (extras != null) {
                val position: Int = extras.getInt("viewpager_position")
                bindingSquareBinding.homePagerSquare.currentItem = position
            }
        }

        // Swiping the root layout away closes the whole task
        val swipeDismissLayout = findViewById<SwipeDismissFrameLayout>(R.id.swipe_dismiss_root)
        // The ?. call skips registration when the inflated layout has no view with this id.
        swipeDismissLayout?.addCallback(object :
            SwipeDismissFrameLayout.Callback() {
            override fun onDismissed(layout: SwipeDismissFrameLayout) {
                layout.visibility = View.GONE
                // finishAffinity finishes this activity and every activity below it with the same
                // affinity, not just this screen.
                finishAffinity()
            }
        })
    }
}
