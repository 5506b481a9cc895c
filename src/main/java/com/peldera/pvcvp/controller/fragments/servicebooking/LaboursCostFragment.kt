/*
 * Shows a searchable list of labour service items. onCreateView inflates the layout and calls
 * init, which builds mainServiceLabourCostList from eight named ServiceCost entries with empty
 * strings and zero. init hands that list to a LabourSpareCostListAdapter and then wires the search
 * box and clear icon to the adapter's Filter. The Filter decides which rows match the query. The
 * companion object hands out a stored fragment while one is alive.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.LabourSpareCostListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ServiceCost
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_labour_cost.view.*
import org.greenrobot.eventbus.Subscribe

class LaboursCostFragment : BusBaseFragment() {
    lateinit var mView: View
    lateinit var viewList: ArrayList<View>
    lateinit var serviceLabourCostList: ArrayList<ServiceCost>
    /**
     * This is the list given to the adapter, so it holds the full set of rows that filtering works
     * from.
     */
    lateinit var mainServiceLabourCostList: ArrayList<ServiceCost>
    lateinit var filterList: ArrayList<ServiceCost>
    var firstClick: Boolean = true
    lateinit var adapter: LabourSpareCostListAdapter
    var selectedPosition: Int = 0

    /**
     * Called by EventBus for a posted ErrorResponse while this fragment is registered. It closes
     * the dialog opened through AppUtil whatever the message says.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg.equals("Error")) {

        }
    }

    /**
     * setLabourCostList runs before the listeners are added, so adapter is already assigned when
     * either listener reads it. Otherwise a lateinit access error would be thrown.
     */
    fun init() {
        serviceLabourCostList = ArrayList()
        filterList = ArrayList()

        mainServiceLabourCostList = ArrayList()
        mainServiceLabourCostList.add(ServiceCost("Wheel alignment", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Break pad replacement (front-rear)", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Brake lights", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Clutch fluid change/topup", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Differential fluid", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Engine oil change", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Fan belts clean-replacement", "", "", 0))
        mainServiceLabourCostList.add(ServiceCost("Gearbox oil", "", "", 0))

        setLabourCostList()

        // Filtering with an empty string asks the adapter for the unfiltered list. The text in
        // etSearch is left as it is.
        mView.ivClearImage.setOnClickListener {
            adapter.filter.filter("")
        }
        // Each edit of etSearch sends the current text to the adapter's Filter. Both
        // afterTextChanged and onTextChanged pass the query.
        mView.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter.filter(s)
            }
        })
    }

    /**
     * Uses a top-to-bottom LinearLayoutManager. Row clicks reach the listener but do nothing in
     * this fragment.
     */
    private fun setLabourCostList() {
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mView.rvLabourCostList.layoutManager = layoutManager
        adapter = LabourSpareCostListAdapter(mainServiceLabourCostList, requireContext(), object : LabourSpareCostListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

            }
        })
        mView.rvLabourCostList.adapter = adapter
        mView.rvLabourCostList.visibility = View.VISIBLE
    }

    /**
     * mView is assigned before init because init and setLabourCostList read views from it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_labour_cost, container, false)
        init()
        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        var instance: LaboursCostFragment? = null
        /**
         * A call while instance is empty stores and returns it until it is destroyed; later
         * calls return a fresh fragment that is not stored.
         */
        fun newInstance(): LaboursCostFragment {
            // For example, the first call stores fragment A and returns it. A second call before A
            // is destroyed returns a new fragment B, and B is not stored.
            if (instance == null) {
                instance = LaboursCostFragment()
                return instance as LaboursCostFragment
            }
            return LaboursCostFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the stored fragment clears the reference, so destroying a fragment like B leaves
        // the stored A in place.
        if (instance === this) instance = null
    }
}
