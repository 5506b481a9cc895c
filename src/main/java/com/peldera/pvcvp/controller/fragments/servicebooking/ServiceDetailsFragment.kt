/*
 * Inflates a service-booking detail screen and, each time it resumes, reads the booking from its
 * arguments into four text views and builds four vertical RecyclerView lists from fixed entries,
 * each list with its own layout manager and adapter. init reaches views through view!!, so it runs
 * from onResume, when the view already exists, not from onCreateView. Because every init call
 * starts from fresh lists, resuming again replaces the rows instead of appending to them. The
 * companion keeps the first fragment it creates in instance until that fragment's onDestroy clears
 * it, and an event handler closes the progress dialog when an ErrorResponse arrives.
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
import com.peldera.pvcvp.controller.adapters.JobDescriptionListAdapter
import com.peldera.pvcvp.controller.adapters.PartDescriptionListAdapter
import com.peldera.pvcvp.controller.adapters.ServiceDetailProblemDescListAdapter
import com.peldera.pvcvp.controller.adapters.SpecialObservationsListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.JobDescription
import com.peldera.pvcvp.model.servicebooking.ProblemDescription
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.SpecialObservation
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

/**
 * Shows one service booking's details and four fixed lists. The booking comes from the fragment's
 * arguments, which newInstance sets.
 */
class ServiceDetailsFragment : BusBaseFragment() {

    /**
     * Root returned from onCreateView; init reaches the same views through view!!, which is this
     * root once onCreateView has returned.
     */
    lateinit var mView: View

    /**
     * Backing lists, one per RecyclerView, each handed to its adapter when its setter runs.
     */
    lateinit var specialObservationList: ArrayList<SpecialObservation>
    lateinit var partDescriptionList: ArrayList<JobDescription>
    lateinit var jobDescriptionList: ArrayList<JobDescription>
    lateinit var problemDescriptionList: ArrayList<ProblemDescription>

    /**
     * Adapters are replaced on every init call, so each always matches the list built in that
     * call.
     */
    lateinit var specialObservationAdapter: SpecialObservationsListAdapter
    lateinit var partAdapter: PartDescriptionListAdapter
    lateinit var jobAdapter: JobDescriptionListAdapter
    lateinit var adapter: ServiceDetailProblemDescListAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_service_details, container, false)
        return mView
    }

    /**
     * Runs on each return to the foreground, so the texts and all four lists are rebuilt every
     * time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun init() {
        // These three lists start empty here on each call; without this, a second resume would add
        // the fixed rows again and show them twice. The problem list is reset inside its own
        // setter instead.
        jobDescriptionList = ArrayList()
        partDescriptionList = ArrayList()
        specialObservationList = ArrayList()

        // The booking newInstance put in this fragment's arguments, which the system keeps when it
        // recreates the fragment (rotation, process restore).
        val service = requireArguments().getParcelable<ServiceBookingItem>("SERVICE")!!
        view!!.findViewById<TextView>(R.id.tvServiceBookingDate).setText(service.serviceBookingDate)
        view!!.findViewById<TextView>(R.id.tvServiceType).setText(service.serviceType)
        view!!.findViewById<TextView>(R.id.tvServiceStation).setText(service.serviceStation)
        // Joins two booking fields with " | ", so "12000" and "2500" show as "12000 | 2500".
        view!!.findViewById<TextView>(R.id.tvVehicleDetails).setText(service.vehicleKM + " | " + service.servicingPrice)

        setProblemDescriptionList()
        setJobDescriptionList()
        setPartDescriptionList()
        setSpecialObservationList()
    }

    private fun setJobDescriptionList() {
        jobDescriptionList.add(JobDescription("Airfilter element - renew", "Invoiced"))
        jobDescriptionList.add(JobDescription("Steering rack assembly /gearbox new installation ", "Not required"))
        jobDescriptionList.add(JobDescription("AC disinfection and cleaning", "Rejected by customer"))
        jobDescriptionList.add(JobDescription("Coolant top-up and brake pads change", "Cancelled"))
        jobDescriptionList.add(JobDescription("Wheel alignment and balancing", "Done"))

        // A RecyclerView lays out no rows until it has a layout manager; this one stacks rows top
        // to bottom, not reversed.
        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvJobDescriptionList).setLayoutManager(mLayoutManager)

        // The adapter receives the list filled above together with the context and a click
        // listener.
        jobAdapter = JobDescriptionListAdapter(
                jobDescriptionList,
                requireContext(),
                object : JobDescriptionListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                    }
                })

        view!!.findViewById<RecyclerView>(R.id.rvJobDescriptionList).setAdapter(jobAdapter)

    }

    /**
     * Parts reuse the JobDescription type, a name plus a status text, shown through their own
     * adapter.
     */
    private fun setPartDescriptionList() {
        partDescriptionList.add(JobDescription("Filter element (Lumax cornaglia)", "Invoiced"))
        partDescriptionList.add(JobDescription("Engine Oil", "Invoiced"))

        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvPartDescriptionList).setLayoutManager(mLayoutManager)

        partAdapter = PartDescriptionListAdapter(
                partDescriptionList,
                requireContext(),
                object : PartDescriptionListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                    }
                })

        view!!.findViewById<RecyclerView>(R.id.rvPartDescriptionList).setAdapter(partAdapter)

    }

    /**
     * Unlike the other setters, this one creates its list itself, so calling it alone still starts
     * from an empty list.
     */
    private fun setProblemDescriptionList() {
        problemDescriptionList = ArrayList()
        problemDescriptionList.add(ProblemDescription("Brake grabbing jam", "Brake pad jam. Hard press and no smooth release.", false))
        problemDescriptionList.add(ProblemDescription("Brake grabbing jam", "Brake pad jam. Hard press and no smooth release.", false))
        problemDescriptionList.add(ProblemDescription("Brake hard", "", false))
        problemDescriptionList.add(ProblemDescription("Brake fluid leakage", "", false))

        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvProblemDescriptionList).setLayoutManager(mLayoutManager)

        adapter = ServiceDetailProblemDescListAdapter(
                problemDescriptionList,
                requireContext(),
                object : ServiceDetailProblemDescListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                    }
                })

        view!!.findViewById<RecyclerView>(R.id.rvProblemDescriptionList).setAdapter(adapter)

    }

    /**
     * Fills the observations list that init emptied and binds it to its RecyclerView the same way
     * as the other three.
     */
    private fun setSpecialObservationList() {
        specialObservationList.add(SpecialObservation("Coolant pipe leakage fixed at external dealer"))
        specialObservationList.add(SpecialObservation("Coolant pipe leakage fixed at external dealer"))

        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvSpecialObservationList).setLayoutManager(mLayoutManager)

        specialObservationAdapter = SpecialObservationsListAdapter(
                specialObservationList,
                requireContext(),
                object : SpecialObservationsListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                    }
                })

        view!!.findViewById<RecyclerView>(R.id.rvSpecialObservationList).setAdapter(specialObservationAdapter)

    }

    /**
     * Called with ErrorResponse events posted on the EventBus; the dialog shown through AppUtil is
     * dismissed whatever message the event carries.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()

        if (error.msg == "Error") {
        } else {
        }
    }

    companion object {
        /**
         * The first fragment made by newInstance while this is null; it stays here until its own
         * onDestroy clears it.
         */
        var instance: ServiceDetailsFragment? = null

        // A call while instance is empty stores it until it is destroyed; later calls get a
        // fresh fragment
        fun newInstance(service: ServiceBookingItem): ServiceDetailsFragment {
            // Each fragment gets the booking in its own arguments, whichever branch creates it.
            val bundle = Bundle()
            bundle.putParcelable("SERVICE", service)
            return (if (instance == null) {
                instance = ServiceDetailsFragment()
                instance!!
            } else {
                ServiceDetailsFragment()
            }).apply { arguments = bundle }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means that destroying a fragment made while another was cached, say B
        // while instance holds A, leaves A in place; only A's own destruction empties the field.
        if (instance === this) instance = null
    }
}
