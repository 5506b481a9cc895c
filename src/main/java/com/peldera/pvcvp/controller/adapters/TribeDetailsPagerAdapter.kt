/*
 * Supplies the five tabs of a tribe's detail screen to a ViewPager. Each page is a new fragment
 * that receives the same TribeDetailsResponse under the key "tribeDetails", and each position has
 * a fixed title. FragmentStatePagerAdapter calls getItem when it needs a fragment for a page, and
 * calls setPrimaryItem whenever the current page is set. setPrimaryItem sends one analytics click
 * event per change of page. Because getItemPosition returns POSITION_NONE, the pager treats every
 * existing page as gone after notifyDataSetChanged and builds the fragments again.
 */
package com.peldera.pvcvp.controller.adapters

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.fragments.tribefragment.AboutTribesFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesFeedsFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesLeaderboardFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesMembersFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesMyBadgesFragment
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse

class TribeDetailsPagerAdapter(
    fm: FragmentManager,
    private val tribeDetailsResponse: TribeDetailsResponse
) : FragmentStatePagerAdapter(fm) {

    /**
     * The value -1 matches no page, so the first page made primary is always tracked.
     */
    private var lastTrackedPosition = -1

    /**
     * Positions 0 to 4 map to about, feeds, leaderboard, badges and members in that order. This
     * order must match getPageTitle and the labels in setPrimaryItem. Each call builds a fresh
     * bundle and fragment rather than reusing one.
     */
    override fun getItem(position: Int): Fragment {
        Log.e("---", "Selected Position : $position")
        return when (position) {
            // The analytics event fires in setPrimaryItem when the user opens the page, not here.
            0 -> {
                val bundle = Bundle()
                bundle.putParcelable("tribeDetails", tribeDetailsResponse)
                val aboutTribesFragment = AboutTribesFragment()
                aboutTribesFragment.arguments = bundle
                aboutTribesFragment
            }
            1 -> {
                val bundle = Bundle()
                bundle.putParcelable("tribeDetails", tribeDetailsResponse)
                val tribesFeedsFragment = TribesFeedsFragment()
                tribesFeedsFragment.arguments = bundle
                tribesFeedsFragment
            }
            2 -> {

                val bundle = Bundle()
                bundle.putParcelable("tribeDetails", tribeDetailsResponse)
                val tribesLeaderboardFragment = TribesLeaderboardFragment()
                tribesLeaderboardFragment.arguments = bundle
                tribesLeaderboardFragment
            }
            3 -> {

                val bundle = Bundle()
                bundle.putParcelable("tribeDetails", tribeDetailsResponse)
                val tribesMyBadgesFragment = TribesMyBadgesFragment()
                tribesMyBadgesFragment.arguments = bundle
                tribesMyBadgesFragment
            }
            4 -> {

                val bundle = Bundle()
                bundle.putParcelable("tribeDetails", tribeDetailsResponse)
                val tribesMembersFragment = TribesMembersFragment()
                tribesMembersFragment.arguments = bundle
                tribesMembersFragment
            }
            else -> null!!
        }
    }

    /**
     * This count must stay equal to the number of branches in getItem, getPageTitle and
     * setPrimaryItem.
     */
    override fun getCount(): Int = 5

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The pager calls setPrimaryItem on its layout passes, not only when the user switches
        // tabs, so this check sends events only on real changes. For example, going from 2 to 2
        // sends nothing, while going from 2 to 3 sends the badges label.
        if (position == lastTrackedPosition) return
        lastTrackedPosition = position
        // An out-of-range position returns without sending an event, but only after
        // lastTrackedPosition has already been updated.
        val label = when (position) {
            0 -> "my_tribes_about_tab"
            1 -> "my_tribes_feeds_tab"
            2 -> "my_tribes_leaderboard_tab"
            3 -> "my_tribes_badges_tab"
            4 -> "my_tribes_members_tab"
            else -> return
        }
        AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", label, "Tribe")
    }

    /**
     * The titles follow the same order as the fragments in getItem, and any other position gets an
     * empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "ABOUT"
            1 -> "FEEDS"
            2 -> "LEADERBOARD"
            3 -> "MY BADGES"
            4 -> "MEMBERS"
            else -> ""
        }

    }

    /**
     * POSITION_NONE forces the pager to drop and recreate every page whenever the data set
     * changes, so the fragments pick up new arguments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
