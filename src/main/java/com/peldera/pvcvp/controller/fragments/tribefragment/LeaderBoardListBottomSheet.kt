/*
 * Shows a list of top leaders in a bottom sheet dialog whose header wording depends on a badge
 * category. The list and category come in through the constructor and are kept in fields, and
 * setupDialog later reads them to build the header and the adapter. Once the content is attached,
 * the sheet is opened straight to its expanded state. A behavior callback closes the fragment when
 * the sheet is dragged fully hidden.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.LeaderBoardMemberListAdapter
import com.peldera.pvcvp.model.tribes.TopLeader
import java.util.ArrayList

class LeaderBoardListBottomSheet(leaderBoardList: ArrayList<TopLeader>? = null, badgeCategory: String = "") : BottomSheetDialogFragment() {

    /**
     * This is the same list reference that goes to the adapter; setupDialog dereferences it with
     * !! for each known category, so a null list with one of those categories throws.
     */
    private var leaderBoardList: ArrayList<TopLeader>? = null
    private var leaderBoardListAdapter: LeaderBoardMemberListAdapter? = null
    private var badgeCategory = ""
    var list: ArrayList<TopLeader>? = null

    init {
        this.leaderBoardList = leaderBoardList
        this.list = leaderBoardList
        this.badgeCategory = badgeCategory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
        // The leaders cannot travel in a Bundle, so a sheet the system recreates (rotation,
        // process restore) through the no-argument constructor has no list to show and closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.leaderboard_bottom_sheet, null)
        contentView.findViewById<RecyclerView>(R.id.rvLeaderBoardlList).layoutManager =
            LinearLayoutManager(context)

        // Only the three category strings below change the header; any other value, including the
        // empty default, leaves the title as the layout defines it. Example: five leaders with
        // "SCORE_BADGE" give "Top 5 driving score leaders".
        when (badgeCategory) {
            "DISTANCE_BADGE" -> {
                contentView.findViewById<TextView>(R.id.tvToLeaders).setText("Top " + leaderBoardList!!.size + " distance leaders")
            }
            "EFFICIENCY_BADGE" -> {
                contentView.findViewById<TextView>(R.id.tvToLeaders).setText("Top " + leaderBoardList!!.size + " fuel efficiency leaders")
            }
            "SCORE_BADGE" -> {
                contentView.findViewById<TextView>(R.id.tvToLeaders).setText("Top " + leaderBoardList!!.size + " driving score leaders")
            }
        }
        leaderBoardListAdapter = LeaderBoardMemberListAdapter(leaderBoardList, context, badgeCategory)

        contentView.findViewById<RecyclerView>(R.id.rvLeaderBoardlList).adapter = leaderBoardListAdapter
        // With nested scrolling off, the list does not pass its scrolls up to the sheet behavior
        // as nested scroll events.
        contentView.findViewById<RecyclerView>(R.id.rvLeaderBoardlList).isNestedScrollingEnabled = false

        dialog.setContentView(contentView)
        // After setContentView the inflated view sits inside the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior, so this lookup only works after
        // the content is attached.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismissing on STATE_HIDDEN removes the fragment once the sheet is dragged away, so no empty
     * dialog stays behind; every other state is ignored.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
