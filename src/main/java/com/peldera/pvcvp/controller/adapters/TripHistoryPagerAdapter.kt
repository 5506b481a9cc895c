/*
 * Supplies the two trip history pages, planned and unplanned, and builds each one from the year
 * and month given to the constructor.
 */
package com.peldera.pvcvp.controller.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.controller.fragments.PlannedTripHistoryFragment
import com.peldera.pvcvp.controller.fragments.UnPlannedTripHistoryFragment

class TripHistoryPagerAdapter(fm: FragmentManager, private val year: String, private val month:String) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val fragment:BusBaseFragment = when (position) {
            0 -> {
                PlannedTripHistoryFragment.newInstance(year, month)

            }

            1 -> {
                UnPlannedTripHistoryFragment.newInstance(year, month)

            }

            else -> {
                // getCount is 2, so the pager only asks for positions 0 and 1; any other position
                // throws.
                throw NullPointerException()
            }
        }
        return fragment
    }

    override fun getCount(): Int = 2

    /**
     * Returning POSITION_NONE marks every existing page stale on notifyDataSetChanged, so the
     * pager recreates each page through getItem.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int) = when (position) {
        0 -> "Planned Trip"
        1 -> "Unplanned Trip"
        else -> {
            ""
        }
    }

}
