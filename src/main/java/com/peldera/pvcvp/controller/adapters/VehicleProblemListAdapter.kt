/*
 * Shows vehicle problems grouped by part. Each row holds the part title, a nested vertical list of
 * its problem descriptions and a delete icon. Binding a row builds a new ProblemListAdapter for
 * those descriptions and wires the delete icon to the outer listener. A tap on a description's own
 * delete icon only shows a toast.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ProblemDescription
import com.peldera.pvcvp.model.servicebooking.VehicleProblem
import com.peldera.pvcvp.utils.showToast

import java.util.ArrayList

class VehicleProblemListAdapter(
    private val items: ArrayList<VehicleProblem>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<VehicleProblemListAdapter.ViewHolder>() {

    private lateinit var mClickListener: View.OnClickListener
    /**
     * Reassigned on every bind, so it refers to the nested adapter of the row bound last.
     */
    lateinit var adapter: ProblemListAdapter

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPartName = view.findViewById<TextView>(R.id.tvPartName)
        val ivDeleteProblem = view.findViewById<ImageView>(R.id.ivDeleteProblem)
        val rvProblemList = view.findViewById<RecyclerView>(R.id.rvProblemList)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Gives the row's description list a vertical layout and a new adapter each time the row
     * binds.
     */
    private fun setProblemList(problem: ArrayList<ProblemDescription>, rvProblemList: RecyclerView) {
        rvProblemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = ProblemListAdapter(problem, context, object : ProblemListAdapter.CustomItemClickListener{
            override fun onItemClick(v: View, position: Int) {
                // Only the description's delete icon is handled, and it just shows a toast with
                // the nested position; nothing is removed.
                if (v.id == R.id.ivDeleteProblemDesc){
                    showToast(context,"delete this $position clicked")
                }
            }
        })
        rvProblemList.adapter = adapter
        // Makes the nested list visible after its adapter is attached.
        rvProblemList.visibility = View.VISIBLE
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.apply {
            tvPartName.text = items[position].title
        }

        val vehicleProblem = items[position].vehicleProblem

        val rvProblemList = holder.rvProblemList

        setProblemList(vehicleProblem, rvProblemList)

        // The delete tap reports the position captured when this row was bound, and the listener
        // decides what to do with it.
        holder.ivDeleteProblem.setOnClickListener {
            listener.onItemClick(holder.ivDeleteProblem, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vehicle_problem_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Row count follows the items list given to the constructor.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
