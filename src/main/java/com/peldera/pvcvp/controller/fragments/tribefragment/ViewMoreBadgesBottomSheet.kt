/*
 * Shows, in a bottom sheet dialog, the achieved badges of one category (score, distance or fuel
 * efficiency) from a UserBadgesResponse, picked by the tag given to the constructor. setupDialog
 * inflates view_more_badges and passes it to init, which sets the header text, switches the
 * category-specific layouts and fills a three-column badge grid. setupDialog then installs the
 * view as the dialog content and forces the sheet's BottomSheetBehavior to expanded, with a
 * callback attached. bottomSheetState records the last expanded or hidden state. Hiding the sheet
 * or pausing the fragment dismisses it.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.ViewMoreBadgesAdapter
import com.peldera.pvcvp.model.tribes.badges.AchievedBadge
import com.peldera.pvcvp.model.tribes.badges.UserBadgesResponse

/**
 * badgeTag selects which category of badgeResponse is shown. A tag other than the three handled in
 * init sets no header text and leaves badgeList empty, so only the empty-state hiding at the end
 * of init applies.
 */
class ViewMoreBadgesBottomSheet(private val badgeTag: String, private val badgeResponse: UserBadgesResponse) : BottomSheetDialogFragment() {

    private lateinit var adapter: ViewMoreBadgesAdapter
    lateinit var mView: View
    private var viewPager: ViewPager2? = null
    var badgeList:ArrayList<AchievedBadge>? = null
    /**
     * Holds a BottomSheetBehavior state constant. It starts at 0, and this class only ever sets it
     * to STATE_EXPANDED or STATE_HIDDEN.
     */
    var bottomSheetState = 0

    /**
     * Must run on the freshly inflated layout before it becomes the dialog content. It resets
     * badgeList to a new list on every call, so repeated calls never accumulate badges.
     */
    fun init(view: View) {
        badgeList = ArrayList()
        mView = view

        // Score and efficiency both show rl_efficiency_badge and hide rl_distance_badge. Only
        // distance swaps them and fills the next-milestone block.
        when(badgeTag)
        {
            "SCORE" ->{
                mView.findViewById<TextView>(R.id.tvNextMileStoneLabel).text = "Score Badges"
                badgeList?.clear()
                mView.findViewById<RelativeLayout>(R.id.rl_distance_badge).visibility = View.GONE
                mView.findViewById<RelativeLayout>(R.id.rl_efficiency_badge).visibility = View.VISIBLE
                if (!badgeResponse.scoreBadge.achieved.isEmpty()) {
                    val scoreBadges: java.util.ArrayList<AchievedBadge> = java.util.ArrayList<AchievedBadge>()
                    // Each achieved badge is rebuilt from just its name, iconUrl and maxValue, so
                    // the adapter receives new objects rather than the response's own instances.
                    for (achievedBadge in badgeResponse.scoreBadge.achieved) {
                        val name = achievedBadge.name
                        val iconUrl = achievedBadge.iconUrl
                        val max_value = achievedBadge.maxValue
                        val achievedBadge: AchievedBadge = AchievedBadge(name, iconUrl, max_value)
                        scoreBadges.add(achievedBadge)
                    }
                    badgeList?.addAll(scoreBadges)
                }
            }

            "DISTANCE" ->{
                badgeList?.clear()
                mView.findViewById<TextView>(R.id.tvNextMileStoneLabel).text = "Distance Badges"
                mView.findViewById<RelativeLayout>(R.id.rl_distance_badge).visibility = View.VISIBLE
                mView.findViewById<RelativeLayout>(R.id.rl_efficiency_badge).visibility = View.GONE

                // With no upcoming milestone, the whole next-milestone row is hidden. Otherwise
                // only the first entry is shown, and its minValue is truncated by toInt, so 12.7
                // displays as "12".
                when(badgeResponse.distanceBadge.nextMilestones.size){
                    0 ->{
                        mView.findViewById<RelativeLayout>(R.id.rlNextMileStoneLayout).visibility = View.GONE
                    }
                    else ->{
                        mView.findViewById<TextView>(R.id.tvNextMileStoneKMToGo).text = badgeResponse.distanceBadge.nextMilestones.get(0).name
                        mView.findViewById<TextView>(R.id.tvDistance).text = badgeResponse.distanceBadge.nextMilestones.get(0).minValue.toInt().toString()
                        mView.findViewById<RelativeLayout>(R.id.rlNextMileStoneLayout).visibility = View.VISIBLE
                    }
                }

                if(badgeResponse.distanceBadge.achieved.size > 0){
                    val badgeMap = HashMap<Int, Int>()
                    val distanceBadges: ArrayList<AchievedBadge> = ArrayList()
                    for (badge in badgeResponse.distanceBadge.achieved) {
                        val name = badge.name
                        val iconUrl = badge.iconUrl
                        val max_value = badge.maxValue
                        val badge: AchievedBadge = AchievedBadge(name, iconUrl, max_value)
                        distanceBadges.add(badge)
                    }
                    badgeList?.addAll(distanceBadges)
                }
            }

            "EFFICIENCY" ->{
                mView.findViewById<TextView>(R.id.tvNextMileStoneLabel).text = "Fuel Efficiency Badges"
                badgeList?.clear()
                mView.findViewById<RelativeLayout>(R.id.rl_distance_badge).visibility = View.GONE
                mView.findViewById<RelativeLayout>(R.id.rl_efficiency_badge).visibility = View.VISIBLE

                if (!badgeResponse.efficiencyBadge.achieved.isEmpty()) {
                    val efficiencyBadges: java.util.ArrayList<AchievedBadge> = java.util.ArrayList<AchievedBadge>()
                    for (achievedBadge in badgeResponse.efficiencyBadge.achieved) {
                        val name = achievedBadge.name
                        val iconUrl = achievedBadge.iconUrl
                        val max_value = achievedBadge.maxValue
                        val achievedBadge: AchievedBadge = AchievedBadge(name, iconUrl, max_value)
                        efficiencyBadges.add(achievedBadge)
                    }
                    badgeList?.addAll(efficiencyBadges)
                }
            }
        }

        // badgeList is non-null here because init assigned it at the top. An empty list hides both
        // the achieved heading and the grid instead of showing an empty grid.
        if (badgeList!!.size > 0){
            mView.findViewById<TextView>(R.id.tvBadgesAchieved).visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).visibility = View.VISIBLE

            // Badges are laid out three per row, scrolling vertically. The gap strategy lets the
            // layout manager move items between columns to close uneven gaps.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).layoutManager = staggeredGridLayoutManager
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).setHasFixedSize(true)
            // The offscreen view cache equals the badge count, so with 7 badges all 7 item views
            // stay bound instead of being rebound while scrolling.
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).setItemViewCacheSize(badgeList!!.size)
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).isDrawingCacheEnabled = true
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

            // context!! throws if the fragment is not attached. Through setupDialog, init runs
            // while the dialog is being built for the attached fragment.
            adapter = ViewMoreBadgesAdapter(badgeList!!, context!!)
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).adapter = adapter
        }
        else{
            mView.findViewById<TextView>(R.id.tvBadgesAchieved).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.rvBadgesAchievedList).visibility = View.GONE
        }
    }

    /**
     * Returns the default bottom sheet dialog from the superclass unchanged; its content is
     * supplied later in setupDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheet = super.onCreateDialog(savedInstanceState)
        val view = View.inflate(context!!, R.layout.view_more_badges, null)
        return  bottomSheet
    }

    /**
     * Marks the sheet hidden and dismisses it whenever the fragment pauses, so the sheet is closed
     * rather than restored when the user comes back.
     */
    override fun onPause() {
        super.onPause()
        bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
    }


    /**
     * The order matters. init fills the view before it is shown, and view.parent only exists after
     * setContentView has placed the view inside the sheet container. The behavior is read from
     * that container's CoordinatorLayout params.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val view = View.inflate(context, R.layout.view_more_badges, null)
        init(view)
        dialog.setContentView(view)
        val parent:View? = (view.parent as View)
        val layoutParams: ViewGroup.LayoutParams? = parent?.layoutParams
        val params: CoordinatorLayout.LayoutParams? = (layoutParams) as CoordinatorLayout.LayoutParams
        val behavior: BottomSheetBehavior<*>? = (params?.behavior as? BottomSheetBehavior<*>)
        if (behavior != null) {
            // The callback is registered before the sheet is forced to expanded, so the state
            // changes caused by that expansion reach the callback.
            behavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Only two states have an effect here. STATE_EXPANDED is recorded. STATE_HIDDEN is
            // recorded and also dismisses the fragment, so swiping the sheet away closes the
            // dialog instead of leaving an invisible one open.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED ->{

                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }


    /**
     * Adds nothing beyond the superclass; the adapter and views held in fields are not released
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
