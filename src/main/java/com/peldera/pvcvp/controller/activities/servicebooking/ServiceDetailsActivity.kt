/*
 * Shows one service booking passed in through the intent, together with hard-coded lists of
 * problems, jobs, parts and special observations, and a two-tab area that swaps between a details
 * fragment and a feedback fragment. onCreate reads the booking and starts the progress display.
 * onResume calls setView every time, which rebuilds every list, the layout visibility and the
 * tabs, so the booking must already be set by then. The chosen tab is kept in shared preferences
 * under FEEDBACK_TAB_SELECTED and read back to restore the selection on the next resume. One click
 * listener serves both the submit-feedback and back buttons.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.JobDescriptionListAdapter
import com.peldera.pvcvp.controller.adapters.PartDescriptionListAdapter
import com.peldera.pvcvp.controller.adapters.ServiceDetailProblemDescListAdapter
import com.peldera.pvcvp.controller.adapters.SpecialObservationsListAdapter
import com.peldera.pvcvp.controller.fragments.servicebooking.ServiceDetailsFragment
import com.peldera.pvcvp.controller.fragments.servicebooking.ServiceFeedbackFragment
import com.peldera.pvcvp.model.servicebooking.JobDescription
import com.peldera.pvcvp.model.servicebooking.ProblemDescription
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.SpecialObservation
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_service_details.*

import java.util.ArrayList

class ServiceDetailsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate only when the intent has a SERVICE extra; setView reads it, so without
     * that extra the first onResume fails on an uninitialized property.
     */
    lateinit var service: ServiceBookingItem
    /**
     * Created inside setProblemDescriptionList, unlike the other three lists, which setView
     * creates.
     */
    lateinit var problemDescriptionList: ArrayList<ProblemDescription>
    lateinit var adapter: ServiceDetailProblemDescListAdapter
    /**
     * Replaced with a new empty list on each setView call, so repeated resumes do not keep
     * appending the same five jobs.
     */
    lateinit var jobDescriptionList: ArrayList<JobDescription>
    lateinit var jobAdapter: JobDescriptionListAdapter
    /**
     * Holds JobDescription items, shown through PartDescriptionListAdapter.
     */
    lateinit var partDescriptionList :ArrayList<JobDescription>
    lateinit var partAdapter: PartDescriptionListAdapter
    lateinit var specialObservationList :ArrayList<SpecialObservation>
    lateinit var specialObservationAdapter :SpecialObservationsListAdapter

    /**
     * Built in the init block during construction; the lambda only uses the activity when a view
     * is clicked, after onCreate.
     */
    var mClick: View.OnClickListener
    /**
     * Becomes "0" or "1" when a tab is selected, but between reads it holds whatever string was
     * stored.
     */
    var tabPosition: String = "0"

    init {
        mClick = View.OnClickListener { mView ->
            when (mView.id) {
                R.id.btnSubmitFeedback -> {
                    val submitFeedbackIntent = Intent(this,PostFeedbackActivity::class.java)
                    startActivity(submitFeedbackIntent)
                }
                R.id.iv_back -> finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_details)

        if (intent.hasExtra("SERVICE")) {
            // If the extra exists but resolves to null, the !! throws a NullPointerException.
            service = intent?.getParcelableExtra("SERVICE")!!
        }
        val progress = findViewById<ProgressBar>(R.id.connection_progressbar)
        // Hands this activity and the progress bar to AppUtil.
        AppUtil.remoteCommandStatusWithProgress(this, progress)
    }

    override fun onResume() {
        super.onResume()
        // Running setView here, not in onCreate, means a feedback flag or tab choice stored while
        // another screen was in front is picked up on return.
        setView()
    }

    fun setView() {
        jobDescriptionList = ArrayList()
        partDescriptionList = ArrayList()
        specialObservationList = ArrayList()
        tvServiceBookingDate.text = service.serviceBookingDate
        tvServiceType.text = service.serviceType
        tvServiceStation.text = service.serviceStation
        // For example, vehicleKM 12000 and servicingPrice 4500 show as "12000 | 4500".
        tvVehicleDetails.text = "${service.vehicleKM} | ${service.servicingPrice}"
        val isFeedbackSubmitted = SPUtil.getString(this, "ISFEEDBACKSUBMITTED")
        Log.e("===","isFeedbackSubmitted : $isFeedbackSubmitted")
        // String.toBoolean is true only for "true" in any letter case; a missing value or any
        // other text counts as false and shows the main layout.
        if ( isFeedbackSubmitted.toBoolean())
        {
            nvFeedbackLayout.visibility = View.VISIBLE
            nvMainLayout.visibility = View.GONE
            clSubmitFeedbackBtnLayout.visibility = View.GONE
        }
        else
        {
            nvFeedbackLayout.visibility = View.GONE
            nvMainLayout.visibility = View.VISIBLE
            clSubmitFeedbackBtnLayout.visibility = View.VISIBLE
        }
        // Lists are filled before the tabs are set up, and both buttons get the shared listener
        // last.
        setProblemDescriptionList()
        setJobDescriptionList()
        setPartDescriptionList()
        setSpecialObservationList()
        setUpTabLayout()
        btnSubmitFeedback.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
    }

    private fun setUpTabLayout(){
        // The first tab added to an empty TabLayout is selected at once, so clearing listeners
        // first stops the previous resume's listener from firing during the rebuild and stops
        // listeners from piling up.
        tlServiceDetailFeedbackTabLayout.clearOnTabSelectedListeners()
        tlServiceDetailFeedbackTabLayout.removeAllTabs()
        // toUpperCase follows the device's default locale.
        tlServiceDetailFeedbackTabLayout.addTab(tlServiceDetailFeedbackTabLayout.newTab().setText(resources.getString(R.string.service_details).toUpperCase()))
        tlServiceDetailFeedbackTabLayout.addTab(tlServiceDetailFeedbackTabLayout.newTab().setText(resources.getString(R.string.feedback).toUpperCase()))
        //now setup the fragments
        val bundle = Bundle()
        // A blank value is replaced by "0" in storage, but tabPosition keeps the blank here. The
        // stored value is read again after the tab listener is attached.
        tabPosition = SPUtil.getString(this, "FEEDBACK_TAB_SELECTED").toString()
        if (tabPosition.isEmpty()){
            SPUtil.setString(this,"FEEDBACK_TAB_SELECTED","0")
        }
        // Tab 0 was already selected when it was added, before any listener existed, so choosing
        // it again only reaches onTabReselected; this line is what puts the details fragment on
        // screen in that case.
        AppUtil.replaceFragment(supportFragmentManager, ServiceDetailsFragment.newInstance(service))
        tlServiceDetailFeedbackTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab makes the !! throw.
                when (tab!!.position) {
                    0 -> {
                        // Each tab sends its own analytics label before swapping fragments and
                        // storing its position.
                        AnalyticsConstants.trackAnalyticsClickEvent("My_bookings","upcoming_service_booking_tab","Service Booking")
                        AppUtil.replaceFragment(supportFragmentManager, ServiceDetailsFragment.newInstance(service))
                        tabPosition = "0"
                        SPUtil.setString(this@ServiceDetailsActivity,"FEEDBACK_TAB_SELECTED",tabPosition)
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("My_bookings","past_service_booking_tab","Service Booking")
                        AppUtil.replaceFragment(supportFragmentManager, ServiceFeedbackFragment.newInstance())
                        tabPosition = "1"
                        SPUtil.setString(this@ServiceDetailsActivity,"FEEDBACK_TAB_SELECTED",tabPosition)
                    }
                }
            }
            // Reselecting does nothing, so the fragment already shown stays in place.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
        // Read again after the listener is attached so that selecting tab 1 fires onTabSelected
        // and swaps in the feedback fragment. When "0" has just been stored above, this read
        // returns that value.
        tabPosition = SPUtil.getString(this, "FEEDBACK_TAB_SELECTED").toString()
        if (tabPosition.isEmpty()){
            tlServiceDetailFeedbackTabLayout.getTabAt(0)!!.select()
        }
        else
        {
            // Stored "1" selects tab 1, which fires onTabSelected, shows the feedback fragment and
            // stores "1" again. Stored "0" only reselects tab 0. Text that is not a number makes
            // toInt throw, and an index with no tab makes the !! throw.
            tlServiceDetailFeedbackTabLayout.getTabAt(tabPosition.toInt())!!.select()
        }

    }


    /**
     * Each entry pairs a job name with a status string; the list is shown top to bottom in a
     * vertical RecyclerView.
     */
    private fun setJobDescriptionList() {
        jobDescriptionList.add(JobDescription("Airfilter element - renew","Invoiced"))
        jobDescriptionList.add(JobDescription("Steering rack assembly /gearbox new installation ","Not required"))
        jobDescriptionList.add(JobDescription("AC disinfection and cleaning","Rejected by customer"))
        jobDescriptionList.add(JobDescription("Coolant top-up and brake pads change","Cancelled"))
        jobDescriptionList.add(JobDescription("Wheel alignment and balancing","Done"))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvJobDescriptionList.layoutManager = layoutManager
        // Item clicks are accepted but ignored.
        jobAdapter = JobDescriptionListAdapter(jobDescriptionList,this, object : JobDescriptionListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
            }
        })
        rvJobDescriptionList.adapter = jobAdapter
    }

    /**
     * Adds two fixed parts, both with the status "Invoiced".
     */
    private fun setPartDescriptionList() {
        partDescriptionList.add(JobDescription("Filter element (Lumax cornaglia)","Invoiced"))
        partDescriptionList.add(JobDescription("Engine Oil", "Invoiced"))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPartDescriptionList.layoutManager = layoutManager
        partAdapter= PartDescriptionListAdapter(partDescriptionList,this, object : PartDescriptionListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

            }
        })
        rvPartDescriptionList.adapter = partAdapter
    }

    private fun setProblemDescriptionList() {
        // Created fresh here, so each resume shows the same four entries rather than a growing
        // list.
        problemDescriptionList = ArrayList()
        problemDescriptionList.add(ProblemDescription("Brake grabbing jam", "Brake pad jam. Hard press and no smooth release.",false))
        problemDescriptionList.add(ProblemDescription("Brake grabbing jam", "Brake pad jam. Hard press and no smooth release.",false))
        problemDescriptionList.add(ProblemDescription("Brake hard", "",false))
        problemDescriptionList.add(ProblemDescription("Brake fluid leakage", "",false))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvProblemDescriptionList.layoutManager = layoutManager
        adapter = ServiceDetailProblemDescListAdapter(problemDescriptionList,this, object : ServiceDetailProblemDescListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

            }
        })
        rvProblemDescriptionList.adapter = adapter

    }

    /**
     * Fills the list that setView has just created with two identical observations and attaches a
     * vertical adapter with an empty click handler.
     */
    private fun setSpecialObservationList() {
        specialObservationList.add(SpecialObservation("Coolant pipe leakage fixed at external dealer"))
        specialObservationList.add(SpecialObservation("Coolant pipe leakage fixed at external dealer"))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvSpecialObservationList.layoutManager = layoutManager
        specialObservationAdapter = SpecialObservationsListAdapter(specialObservationList,this, object : SpecialObservationsListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

            }
        })
        rvSpecialObservationList.adapter = specialObservationAdapter
    }



}
