/*
 * Drives the vehicle-problem step of a service booking screen. onCreateView inflates the layout
 * and init casts the host activity to ServiceBookingInterface, then attaches the one shared mClick
 * listener to seven views. Tapping add or add-more opens AddProblemActivity with request code 1. A
 * non-cancelled return fills the recycler with a fixed two-category list from prepareData, swaps
 * the visible panels and reports the step to the host. The four service-type buttons act as a
 * single-choice group whose state lives only in view backgrounds and text styles, and the
 * companion keeps one fragment reference that onDestroy clears.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.servicebooking.AddProblemActivity
import com.peldera.pvcvp.controller.activities.servicebooking.costestimatecalculator.CostEstimateCalculatorActivity
import com.peldera.pvcvp.controller.adapters.VehicleProblemListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ProblemDescription
import com.peldera.pvcvp.model.servicebooking.VehicleProblem
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.ServiceBookingInterface

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_vehicle_service_details.view.*
import org.greenrobot.eventbus.Subscribe

class VehicleServiceDetailsFragment : BusBaseFragment() {


    companion object {
        /**
         * Set only by a newInstance call made while it is null, and cleared only by onDestroy of
         * that same fragment; fragments returned by later calls are never stored here.
         */
        var instance: VehicleServiceDetailsFragment? = null

        // A call while instance is empty stores and returns it until it is destroyed; later
        // calls get a new fragment
        fun newInstance(): VehicleServiceDetailsFragment {
            if (instance == null) {
                instance = VehicleServiceDetailsFragment()
                return instance as VehicleServiceDetailsFragment
            }

            return VehicleServiceDetailsFragment()
        }
    }

    /**
     * Assigned in onCreateView; init, onActivityResult and mClick all read it, so they throw
     * UninitializedPropertyAccessException if they run before the view is created.
     */
    lateinit var mView: View
    lateinit var serviceBookingEvent: ServiceBookingInterface
    lateinit var adapter: VehicleProblemListAdapter
    /**
     * Replaced with a new empty list on every prepareData call.
     */
    var problemList: ArrayList<ProblemDescription>? = null
    /**
     * Rebuilt by each prepareData call, so after any call it holds exactly the two categories
     * built there.
     */
    var vehicleProblemList: ArrayList<VehicleProblem>? = null
    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_vehicle_service_details, container, false)

        init()

        return mView
    }

    fun init(){
        // The host must implement ServiceBookingInterface; a host that does not, or a null
        // activity, makes this cast throw while the view is being created.
        serviceBookingEvent = activity as ServiceBookingInterface
        // Initial state shows only the add panel; onActivityResult hides it and shows the list
        // panel.
        mView.clAddVehicleProblem.visibility = View.VISIBLE
        mView.clAddMoreVehicleProblems.visibility = View.GONE

        mView.llAddProblem.setOnClickListener(mClick)
        mView.tvFirstFree.setOnClickListener(mClick)
        mView.tvSecondFree.setOnClickListener(mClick)
        mView.tvThirdFree.setOnClickListener(mClick)
        mView.tvRunningRepairs.setOnClickListener(mClick)
        mView.tvAddMore.setOnClickListener(mClick)
        mView.tvCostEstimateCalculator.setOnClickListener(mClick)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("====", "==== requestCode : " + requestCode)
        // Request code 1 is used by both the add-problem and add-more launches. A cancelled
        // return from AddProblemActivity leaves the list and panels as they are.
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED){
            // Each successful return builds a fresh adapter over a freshly built list, so repeated
            // add-more returns show the same two categories rather than a growing list.
            setVehicleProblemList()
            mView.clAddVehicleProblem.visibility = View.GONE
            mView.clAddMoreVehicleProblems.visibility = View.VISIBLE
            // Sent with true and "details" on every non-cancelled return, including repeated ones
            // after the first.
            serviceBookingEvent.stepEvent(true, "details")
        }
    }

    private fun setVehicleProblemList(){
        // A new vertical, non-reversed layout manager replaces any earlier one on each call.
        mView.rvVehicleProblemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The !! cannot fail here because prepareData assigns vehicleProblemList before returning
        // it; requireContext throws if the fragment is detached.
        adapter = VehicleProblemListAdapter(prepareData()!!, requireContext(), object : VehicleProblemListAdapter.CustomItemClickListener{
            override fun onItemClick(v: View, position: Int) {
                // Only taps on the ivDelete view react, with a toast such as "delete this 0
                // clicked" for the first row; the list and adapter stay unchanged.
                if (v.id == R.id.ivDelete){
                    requireActivity().showToast("delete this "+position+" clicked")
                }
            }
        })
        mView.rvVehicleProblemList.adapter = adapter
        mView.rvVehicleProblemList.visibility = View.VISIBLE
    }

    /**
     * Returns two VehicleProblem entries, "Break" and "Body & fitments", each with three
     * ProblemDescription items whose flag is false; the second and third item of each have an
     * empty description.
     */
    fun prepareData(): ArrayList<VehicleProblem>? {
        vehicleProblemList = ArrayList<VehicleProblem>()
        problemList = ArrayList<ProblemDescription>()
        val brakeProblems = ArrayList<ProblemDescription>()
        brakeProblems.add(ProblemDescription("Brake grabbing jam", "Brake pad jam. Hard press and no smooth release.", false))
        brakeProblems.add(ProblemDescription("Brake hard", "", false))
        brakeProblems.add(ProblemDescription("Brake fluid leakage", "", false))

        // The same variable is reused for the second category, but each add stores its own
        // VehicleProblem object.
        var vehicleProblem = VehicleProblem("Break", brakeProblems)
        vehicleProblemList?.add(vehicleProblem)

        HashMap<String, Any>()
        val bodyProblems = ArrayList<ProblemDescription>()
        bodyProblems.add(ProblemDescription("Door dent", "Big dent on the front door. Not closing properly.", false))
        bodyProblems.add(ProblemDescription("Bumper broken", "", false))
        bodyProblems.add(ProblemDescription("Mudflap replacement", "", false))
        vehicleProblem = VehicleProblem("Body & fitments", bodyProblems)
        vehicleProblemList?.add(vehicleProblem)

        return vehicleProblemList
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handler for ErrorResponse events on the greenrobot EventBus; it always dismisses the AppUtil
     * dialog, whatever msg holds.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg == "Error") {
        }
    }

    /**
     * The branches below use this.mView for the root layout and clickedView only for the clicked
     * id.
     */
    var mClick = View.OnClickListener { clickedView ->
        when (clickedView.id) {
            R.id.llAddProblem -> {
                startActivityForResult(Intent(requireContext(), AddProblemActivity::class.java), 1)
            }
            // Each of the four service-type branches gives the tapped button
            // diagnostics_btn_background and the white text style and resets the other three to
            // service_background and charcoal text, so exactly one appears selected; no field
            // records the choice.
            R.id.tvFirstFree -> {
                this.mView.tvFirstFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.diagnostics_btn_background)
                this.mView.tvSecondFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvThirdFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvRunningRepairs.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvFirstFree.setTextAppearance(requireContext(), R.style.Font12spRegularWhite)
                this.mView.tvSecondFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvThirdFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvRunningRepairs.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
            }
            // Same single-choice restyling as the first branch, with tvSecondFree as the selected
            // button.
            R.id.tvSecondFree -> {
                this.mView.tvSecondFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.diagnostics_btn_background)
                this.mView.tvFirstFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvThirdFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvRunningRepairs.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvSecondFree.setTextAppearance(requireContext(), R.style.Font12spRegularWhite)
                this.mView.tvFirstFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvThirdFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvRunningRepairs.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
            }
            // Same single-choice restyling, with tvThirdFree as the selected button.
            R.id.tvThirdFree -> {
                this.mView.tvThirdFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.diagnostics_btn_background)
                this.mView.tvSecondFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvFirstFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvRunningRepairs.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvThirdFree.setTextAppearance(requireContext(), R.style.Font12spRegularWhite)
                this.mView.tvSecondFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvFirstFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvRunningRepairs.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
            }
            // Same single-choice restyling, with tvRunningRepairs as the selected button.
            R.id.tvRunningRepairs -> {
                this.mView.tvRunningRepairs.background = ContextCompat.getDrawable(requireContext(), R.drawable.diagnostics_btn_background)
                this.mView.tvSecondFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvThirdFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvFirstFree.background = ContextCompat.getDrawable(requireContext(), R.drawable.service_background)
                this.mView.tvRunningRepairs.setTextAppearance(requireContext(), R.style.Font12spRegularWhite)
                this.mView.tvSecondFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvThirdFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
                this.mView.tvFirstFree.setTextAppearance(requireContext(), R.style.Font12spRegularCharcoalGray)
            }
            R.id.tvCostEstimateCalculator -> {
                // Started without a request code, so nothing from this activity returns through
                // onActivityResult.
                startActivity(Intent(requireContext(), CostEstimateCalculatorActivity::class.java))
            }
            // tvAddMore sits in the list panel, which is shown only after a first non-cancelled
            // return from AddProblemActivity.
            R.id.tvAddMore -> {
                startActivityForResult(Intent(requireContext(), AddProblemActivity::class.java), 1)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a fragment that was never stored from clearing the stored one;
        // once cleared, the next newInstance call stores its new fragment.
        if (instance === this) instance = null
    }
}
