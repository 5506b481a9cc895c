/*
 * Supplies the two pages of a ViewPager2: a home page at position 0 and a basic-features page at
 * position 1.
 */
package com.peldera.pvcvp.controller.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.peldera.pvcvp.controller.fragments.BasicFeatureFragment
import com.peldera.pvcvp.controller.fragments.HomeFragment

import java.util.ArrayList

class ViewPagerAdapter(val fragment: FragmentActivity, val state:Int) :
    FragmentStateAdapter(fragment) {
    var fragments: List<Fragment> = ArrayList()

    /**
     * Replaces fragments with a one-element list rather than appending to it; createFragment and
     * getItemCount do not read this list.
     */
    fun add(fragment: Fragment) {
        this.fragments = arrayListOf(fragment)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // Builds a new fragment on each call; any position other than 1 falls back to the home
        // page.
        return when (position) {
            0 -> HomeFragment.newInstance("0","Home")
            1 -> BasicFeatureFragment.newInstance("1","Basic")

            else -> HomeFragment.newInstance("0","Home")
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
