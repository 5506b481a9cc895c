/*
 * Builds a fixed feedback survey of thirteen questions, each offering the scores 1 to 10, and
 * shows it in a vertical RecyclerView. onCreate inflates the layout, builds the questions and
 * adapter, then wires the submit button. Pressing submit stores a string flag in shared
 * preferences and closes the screen.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.UserRatingListAdapter
import com.peldera.pvcvp.model.servicebooking.Rating
import com.peldera.pvcvp.model.servicebooking.UserRating
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_post_feedback.*

class PostFeedbackActivity : AppCompatActivity() {

    // Holds the questions in display order; it is assigned only in setUserRatingList, so reading
    // it earlier throws UninitializedPropertyAccessException.
    lateinit var userRatingList: ArrayList<UserRating>
    lateinit var adapter: UserRatingListAdapter

    // Replaces any previous list, fills it, then attaches a new adapter, so calling it again
    // resets every selection.
    private fun setUserRatingList() {
        userRatingList =  ArrayList<UserRating>()
        // Each question below receives its own list object, so a Rating flag changed through one
        // question is seen only by that question.
        fun newRatingList(): ArrayList<Rating> {
            val ratingList : ArrayList<Rating> = arrayListOf()
            // Produces ten items labelled "1" to "10", all unselected; for example, the first is
            // Rating("1", false).
            for (i in 1..10) {
                ratingList.add(Rating("$i", false))
            }
            return ratingList
        }
        userRatingList.add(UserRating("Please rate the ability of dealership to schedule service visit as per your request", newRatingList()))
        userRatingList.add(UserRating("Please rate the ease of driving in/driving out at the dealership", newRatingList()))
        userRatingList.add(UserRating("Please rate the time taken since you arrived till handed over the car to service advisor", newRatingList()))
        userRatingList.add(UserRating("Please rate the comfort of waiting area at the dealership", newRatingList()))
        userRatingList.add(UserRating("Please rate the quality of repair/maintenance\u00a0 performed on your vehicle", newRatingList()))
        userRatingList.add(UserRating("Please rate the cleanliness of vehicle on return (Interior & Exterior)", newRatingList()))
        userRatingList.add(UserRating("Please rate the dealership in terms of fairness of charges", newRatingList()))
        userRatingList.add(UserRating("Please rate the thoroughness of explanations by service advisor", newRatingList()))
        userRatingList.add(UserRating("Please rate the timeliness of the delivery process", newRatingList()))
        userRatingList.add(UserRating("Please rate the total time taken by dealership to service your vehicle", newRatingList()))
        userRatingList.add(UserRating("Please rate the courtesy / friendliness extended by workshop during your visit", newRatingList()))
        userRatingList.add(UserRating("Please rate the dealership in terms of convenience of location", newRatingList()))
        userRatingList.add(UserRating("\u201cIn the scale of 1 to 10, please rate your overall service experience\u201d", newRatingList()))
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvExperienceRatingList.layoutManager = mLayoutManager
        // The adapter receives the same list object this activity holds, so selections made
        // through the adapter are visible in userRatingList.
        adapter = UserRatingListAdapter(
            userRatingList, this,
            object : UserRatingListAdapter.CustomItemClickListener {
                // Rating items need no click handling here
                override fun onItemClick(v: View, position: Int) {
                }
            })
        rvExperienceRatingList.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setUserRatingList, because the synthetic view properties such as
        // rvExperienceRatingList look up views in the inflated layout.
        setContentView(R.layout.activity_post_feedback)
        setUserRatingList()
        btnSubmitRating.setOnClickListener(mClick)
        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)
    }

    // A property initialised when the activity is constructed, so it already exists when onCreate
    // attaches it; clicks on views with other ids do nothing.
    var mClick = View.OnClickListener { view ->
        when(view.id) {
            R.id.btnSubmitRating -> {
                // The value is the string "true", not a boolean, so any reader of this key must
                // compare it as a string.
                SPUtil.setString(this, "ISFEEDBACKSUBMITTED", "true")
                finish()
            }
        }
    }
}
