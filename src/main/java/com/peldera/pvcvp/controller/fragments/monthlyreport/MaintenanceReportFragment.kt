/*
 * Shows a fixed list of vehicle maintenance items in a RecyclerView and a button that opens the
 * service booking screen. newInstance writes the year, month and derived month start and end dates
 * into companion fields shared by every instance, and init reads those fields when onCreateView
 * inflates the layout. The @Subscribe methods receive EventBus events, dismiss the progress
 * dialog, and for a report list switch between the no-records text and the content layout.
 * onDestroy clears the shared instance reference only when it points at the fragment being
 * destroyed.
 */
package com.peldera.pvcvp.controller.fragments.monthlyreport

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceBookingDashboardActivity
import com.peldera.pvcvp.controller.adapters.MonthlyMaintenanceReportAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.monthlyreport.MaintenanceReport
import com.peldera.pvcvp.utils.AppUtil

import org.greenrobot.eventbus.Subscribe

class MaintenanceReportFragment : BusBaseFragment() {

    lateinit var mView: View

    private lateinit var monthlyMaintenanceReportAdapter: MonthlyMaintenanceReportAdapter

    var startTime = ""
    var endTime = ""

    companion object {
        var year: String = ""
        var month: String = ""

        var startDate: String = ""
        var endDate: String = ""
        var pageNo: Int = 1
        var instance: MaintenanceReportFragment? = null
        fun newInstance(y: String, m: String): MaintenanceReportFragment {

            year = y
            month = m
            // When either value is empty the dates are not recomputed, so startDate and endDate
            // keep whatever the previous call stored.
            if (month.isNotEmpty() && year.isNotEmpty()) {
                val mNo = AppUtil.getMonthIndex(month)
                // year.toInt() throws NumberFormatException if year is not numeric; dates[0] is
                // used as the start and dates[1] as the end.
                val dates = AppUtil.getStartAndEndMonth(year.toInt(), mNo)
                startDate = dates[0]
                endDate = dates[1]
            }
            // Each call resets the shared page counter to 1.
            pageNo = 1

            // A call while instance is empty stores its fragment there. Later calls return a new
            // fragment and leave instance pointing at the stored one until it is destroyed.
            if (instance == null) {
                instance = MaintenanceReportFragment()
                return instance as MaintenanceReportFragment
            } else {
                Log.e("--- ", "y is : $y , m is : $m")
                return MaintenanceReportFragment()
            }
        }
    }

    private fun openServiceBooking(
        fragment: MaintenanceReportFragment,
        clickedView: View,
    ) {

        // context!! throws a NullPointerException if the fragment is not attached when the button
        // is clicked.
        val intent = Intent(fragment.context!!, ServiceBookingDashboardActivity::class.java)
        fragment.context!!.startActivity(intent)
    }

    private fun setMaintenanceReportList() {

        // The list is built in code with thirteen entries; the three built with false carry a
        // message, and the others carry empty text.
        val recyclerViewList = ArrayList<MaintenanceReport>()

        var model = MaintenanceReport("Air cleaner filter", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Cabin air filter", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Engine coolant", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Engine oil", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Fuel filter", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport(
            "Spark plug", false, "Needs to be replaced soon, " +
                    "visit your nearest service center or contact the customer care."
        )
        recyclerViewList.add(model)

        model = MaintenanceReport("Oil filter", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport(
            "Tyre rotation", false, "Alignment issue found on the tyres, checkup required " +
                    "on your next service or contact the customer care."
        )
        recyclerViewList.add(model)

        model = MaintenanceReport("Wheel alignment", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Power train", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Electric power steering", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport("Air bag", true, "")
        recyclerViewList.add(model)

        model = MaintenanceReport(
            "Brake system", false, "Needs to be replaced soon, " +
                    "visit your nearest service center or contact the customer care."
        )
        recyclerViewList.add(model)

        // Needs mView to be inflated already, which holds because only init calls this method,
        // after onCreateView assigns mView.
        mView.findViewById<RecyclerView>(R.id.rvMaintenanceReportList).layoutManager = LinearLayoutManager(requireContext())
        // adapter
        monthlyMaintenanceReportAdapter = MonthlyMaintenanceReportAdapter(
            recyclerViewList, requireContext(),
            object : MonthlyMaintenanceReportAdapter.CustomItemClickListener {

                // Item clicks are received but ignored.
                override fun onItemClick(v: View, position: Int) {
                }
            })

        mView.findViewById<RecyclerView>(R.id.rvMaintenanceReportList).adapter = monthlyMaintenanceReportAdapter
    }

    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {

        // The dialog is dismissed for every error response, whatever its msg.
        AppUtil.dismissDialog()
        if (errorResponse.msg == "Error") {

        } else {

        }
    }

    @Subscribe
    fun getMessage(maintenanceReport: ArrayList<MaintenanceReport>) {

        Log.e("===", "in Maintenance Report response : $maintenanceReport")
        AppUtil.dismissDialog()

        // An empty list shows tvNoRecordsFound and hides linearLayoutCompat, while a list of one
        // or more items does the reverse.
        if (maintenanceReport.size > 0) {
            mView.findViewById<AppCompatTextView>(R.id.tvNoRecordsFound).visibility = View.GONE
            mView.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat).visibility = View.VISIBLE
        } else {
            mView.findViewById<AppCompatTextView>(R.id.tvNoRecordsFound).visibility = View.VISIBLE
            mView.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat).visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // A connection status event only closes the dialog and does not change what is shown.
        AppUtil.dismissDialog()
    }

    fun init() {

        // Keeps the text before the first "T", so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd"; a
        // string without "T", including an empty one, is kept whole.
        startTime = startDate.split("T")[0]
        endTime = endDate.split("T")[0]

        setMaintenanceReportList()

        mView.findViewById<Button>(R.id.btnBookNow).setOnClickListener {
            openServiceBooking(
                this,
                it
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.fragment_maintenance_report, container, false)
        // Must run after mView is assigned, because init and the list setup look up views through
        // it.
        init()

        return mView
    }

    override fun onDestroy() {
        // The identity check stops a fragment that was not stored in instance from clearing the
        // fragment that was.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

}
