/*
 * Feeds a view pager three fixed fragments, day, last week and last month, with matching tab
 * titles. getCount fixes the page count at 3, so getItem and getPageTitle are asked only for
 * positions 0 to 2. Because getItemPosition returns POSITION_NONE, the pager drops and rebuilds
 * its pages after notifyDataSetChanged.
 */
package com.peldera.pvcvp.controller.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.peldera.pvcvp.controller.fragments.drivingbehaviour.DayFragment
import com.peldera.pvcvp.controller.fragments.drivingbehaviour.MonthFragment
import com.peldera.pvcvp.controller.fragments.drivingbehaviour.WeekFragment

class DrivingBehaviourPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){
    // Pages are recreated whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Each call builds a new fragment instance; the state adapter saves a destroyed page's state
     * and restores it into the recreated one.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                DayFragment.newInstance()
            }
            1 -> {
                WeekFragment.newInstance()
            }
            2 -> {
                MonthFragment.newInstance()
            }
            else -> {
                null!!
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> {
                "DAY"
            }
            1 -> {
                "LAST WEEK"
            }
            2 -> {
                "LAST MONTH"
            }
            else -> {
                ""
            }
        }
    }
}
