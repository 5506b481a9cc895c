/*
 * Shows a service feedback screen. Each time the fragment resumes, it builds a fixed list of
 * question, score and label entries, binds that list to a vertical RecyclerView through
 * ServiceFeedbackListAdapter, and puts a fixed text into the user-feedback view. mView is set in
 * onCreateView and read by init, so init depends on onCreateView having run, and the resume-time
 * call gives that order. The companion object holds at most one stored instance, which onDestroy
 * clears only when the stored fragment is the one being destroyed.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.ServiceFeedbackListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ServiceFeedback
import com.peldera.pvcvp.utils.AppUtil

import org.greenrobot.eventbus.Subscribe

class ServiceFeedbackFragment : BusBaseFragment() {
    /**
     * Set in onCreateView. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    /**
     * Replaced by a new empty list on every init, so each resume builds the list from scratch.
     */
    lateinit var feedback: ArrayList<ServiceFeedback>

    companion object {
        // Static slot that newInstance fills and onDestroy clears.
        var instance: ServiceFeedbackFragment? = null

        // A call while instance is empty stores its fragment there. Later calls return a new
        // fragment that is not stored, so instance keeps pointing at the stored one until it is
        // destroyed.
        fun newInstance(): ServiceFeedbackFragment {
            if (instance == null) {
                instance = ServiceFeedbackFragment()
                return instance!!
            } else {
                return ServiceFeedbackFragment()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_service_feedback, container, false)

        return mView
    }

    override fun onResume() {
        super.onResume()
        // init runs on every resume, not just the first, so the list, layout manager and adapter
        // are all rebuilt each time the fragment returns to the foreground.
        init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg == "Error") {}
    }

    fun init() {
        // Without a fresh list, a second resume would append the 14 entries again, giving 28 rows.
        feedback = ArrayList()
        setfeedBackList()
        // mView is used here because the text is set on the inflated layout that onCreateView
        // stored.
        mView.findViewById<TextView>(R.id.tvUserFeedback).text =
            "Too much delay in pick up and drop facility. Please organize this facility better to avoid inconvenience."
    }

    private fun setfeedBackList() {
        // Each entry passes a question, a score written as a string, and a label, in that order.
        // The 14 entries added here become the rows of the list, in the same order.
        feedback.add(ServiceFeedback("Experience rating", "4", "Unacceptable"))
        feedback.add(
            ServiceFeedback(
                "Please rate the ability of dealership to schedule service visit as per your request",
                "5", "average"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the ability of dealership to schedule service visit as per your request",
                "2", "Unacceptable"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the time taken since you arrived till handed over the car to service advisor",
                "7", "Outstanding"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the comfort of waiting area at the dealership",
                "10", "Exceptional"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the quality of repair/maintenance\u00a0 performed on your vehicle",
                "7", "Outstanding"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the cleanliness of vehicle on return (Interior & Exterior)",
                "5", "average"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the dealership in terms of fairness of charges",
                "6", "average"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the thoroughness of explanations by service advisor",
                "8", "Outstanding"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the timeliness of the delivery process",
                "10", "Exceptional"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the total time taken by dealership to service your vehicle",
                "8", "Outstanding"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the courtesy / friendliness extended by workshop during your visit",
                "9", "Outstanding"
            )
        )
        feedback.add(
            ServiceFeedback(
                "Please rate the dealership in terms of convenience of location",
                "8", "average"
            )
        )
        feedback.add(
            ServiceFeedback(
                "In the scale of 1 to 10, please rate your overall service experience",
                "4", "average"
            )
        )
        // Vertical and not reversed, so the first entry added is the top row.
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.rvServiceFeedbackList)
            .layoutManager = linearLayoutManager
        // The listener's onItemClick is empty, so tapping a row does nothing on this screen.
        val adapter = ServiceFeedbackListAdapter(
            feedback, requireContext(),
            object : ServiceFeedbackListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                }
            })
        mView.findViewById<RecyclerView>(R.id.rvServiceFeedbackList).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a fragment that newInstance created but did not store from
        // clearing the stored one.
        if (instance === this) instance = null
    }
}
