/*
 * Lets the user pick a vehicle problem area from a four-column grid and then see a list of problem
 * descriptions. Both lists are held as fields and shared by reference with their adapters, so
 * changes are made in place followed by notifyDataSetChanged. The View more label switches the
 * grid between a short set of four hard-coded areas and a longer set of thirteen. Tapping any area
 * fills the description list with the same fixed brake entries. Confirm ends the screen with
 * RESULT_OK and no result data.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.ProblemAreaListAdapter
import com.peldera.pvcvp.controller.adapters.ProblemDescriptionListAdapter
import com.peldera.pvcvp.model.servicebooking.ProblemArea
import com.peldera.pvcvp.model.servicebooking.ProblemDescription
import com.peldera.pvcvp.utils.AppUtil
import kotlinx.android.synthetic.main.activity_add_problem.*

import java.util.ArrayList

class AddProblemActivity : AppCompatActivity() {
    /**
     * Owned by this activity and passed to ProblemAreaListAdapter, so it must be changed in place
     * rather than reassigned.
     */
    lateinit var problemAreaList: ArrayList<ProblemArea>
    lateinit var problemDescriptionList: ArrayList<ProblemDescription>
    lateinit var adapter: ProblemAreaListAdapter
    lateinit var problemDescriptionListAdapter: ProblemDescriptionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_problem)
        // Both lists must exist before setProblemAreaList builds the adapter around them.
        problemAreaList = ArrayList<ProblemArea>()
        problemDescriptionList = ArrayList<ProblemDescription>()

        tvViewAllProblemAreas.setOnClickListener(mClick)
        btnConfirm.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
        setProblemAreaList()
    }

    /**
     * The lambda reads the adapter only when a click happens, which is after onCreate has assigned
     * it.
     */
    var mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.btnConfirm -> {
                setResult(RESULT_OK)
                finish()
            }
            R.id.tvViewAllProblemAreas -> {
                // The label is compared in lowercase, so any text other than "view more", such as
                // the view_less string, takes the collapse branch.
                if (tvViewAllProblemAreas.text.toString().toLowerCase() == "view more") {
                    tvViewAllProblemAreas.text = resources.getString(R.string.view_less)
                    // The list is cleared and refilled instead of replaced, because the adapter
                    // keeps the original list object.
                    problemAreaList.clear()

                    // The first four entries repeat the collapsed set, so expanding adds nine more
                    // for thirteen in total. In the four-column grid, that gives rows of 4, 4, 4
                    // and 1.
                    problemAreaList.add(ProblemArea("Ac", "", "AC", false))
                    problemAreaList.add(ProblemArea("Body", "", "Body", false))
                    problemAreaList.add(ProblemArea("Body & fitments", "1", "Body & fitments", false))
                    problemAreaList.add(ProblemArea("Brakes", "2", "Brakes", false))
                    problemAreaList.add(ProblemArea("Clutch", "", "Clutch", false))
                    problemAreaList.add(ProblemArea("Electricals", "", "Electricals", false))
                    problemAreaList.add(ProblemArea("Engine", "0", "Engine", false))
                    problemAreaList.add(ProblemArea("General", "0", "General", false))
                    problemAreaList.add(ProblemArea("Campaign", "0", "Campaign", false))
                    problemAreaList.add(ProblemArea("Steering", "0", "Steering", false))
                    problemAreaList.add(ProblemArea("Suspension", "0", "Suspension", false))
                    problemAreaList.add(ProblemArea("Transmission", "0", "Transmission", false))
                    problemAreaList.add(ProblemArea("Others", "0", "Others", false))

                    adapter.notifyDataSetChanged()

                } else {
                    // Collapsing restores the same four entries that setProblemAreaList adds at
                    // startup.
                    problemAreaList.clear()
                    tvViewAllProblemAreas.text = resources.getString(R.string.view_more)
                    problemAreaList.add(ProblemArea("Ac", "", "AC", false))
                    problemAreaList.add(ProblemArea("Body", "", "Body", false))
                    problemAreaList.add(ProblemArea("Body & fitments", "1", "Body & fitments", false))
                    problemAreaList.add(ProblemArea("Brakes", "2", "Brakes", false))
                    adapter.notifyDataSetChanged()
                }

            }
        }
    }

    private fun setProblemAreaList() {
        problemAreaList.add(ProblemArea("Ac", "", "AC", false))
        problemAreaList.add(ProblemArea("Body", "", "Body", false))
        problemAreaList.add(ProblemArea("Body & fitments", "1", "Body & fitments", false))
        problemAreaList.add(ProblemArea("Brakes", "2", "Brakes", false))


        // Four columns mean the collapsed set fills exactly one row.
        val layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        rvProblemAreaList.layoutManager = layoutManager
         // The tapped position is not used, so every area produces the same description list.
         adapter = ProblemAreaListAdapter(problemAreaList, this, object : ProblemAreaListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                setProblemDescriptionList()
            }
        })
        rvProblemAreaList.adapter = adapter
    }

    private fun setProblemDescriptionList() {
        // Clearing first keeps repeated taps from stacking entries: a second tap still shows seven
        // items, not fourteen.
        problemDescriptionList.clear()
        problemDescriptionList.add(ProblemDescription("Break grabbing jam", "", false))
        problemDescriptionList.add(ProblemDescription("Break pedal feels mushy/soft", "", false))
        problemDescriptionList.add(ProblemDescription("Break pedals speakes when pressed", "", false))
        problemDescriptionList.add(ProblemDescription("Breaks hard", "", false))
        problemDescriptionList.add(ProblemDescription("Break fluid leakage", "", false))
        problemDescriptionList.add(ProblemDescription("Breaks insufficent (more distance in braking)", "", false))
        problemDescriptionList.add(ProblemDescription("Break vibrates", "", false))


        // Each area tap builds a new layout manager and adapter over the same refilled list.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvProblemDescriptionList.layoutManager = layoutManager
         problemDescriptionListAdapter = ProblemDescriptionListAdapter(problemDescriptionList, this, object : ProblemDescriptionListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

            }
        })
        rvProblemDescriptionList.adapter = problemDescriptionListAdapter
        // The label and the list are shown here, once an area has been tapped.
        tvProblemDescriptionLabel.visibility = View.VISIBLE
        rvProblemDescriptionList.visibility = View.VISIBLE
    }
}
