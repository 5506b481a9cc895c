/*
 * Shows a detailed diagnostic report for one part in a bottom sheet, with the part name as a title
 * above a list of part and tyre pressure rows built by PartDetailedDiagnosticReportAdapter. Report
 * data arrives through the constructor and is kept in fields. setupDialog reads those fields when
 * it inflates the layout, builds the adapter and sets the dialog content. It then finds the
 * BottomSheetBehavior on the content's parent to open the sheet fully and to dismiss the fragment
 * once the sheet is swiped hidden. The close row also dismisses.
 */
package com.peldera.pvcvp.controller.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.PartDetailedDiagnosticReportAdapter
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.TyrePressureReport
import java.util.ArrayList

/**
 * The defaults let the fragment be created through a no-argument constructor, which gives empty
 * lists and an empty part name.
 */
class DetailedDiagnosticBottomSheet(
    detailedDiagnosisPart: ArrayList<DiagnosticReport> = ArrayList(), detailedDiagnosisTyre: ArrayList<TyrePressureReport> = ArrayList(),
    partName: String = ""
) : BottomSheetDialogFragment() {
    var listPart: ArrayList<DiagnosticReport>
    var listTyre: ArrayList<TyrePressureReport>
    var partname: String

    /**
     * The fields are vars, so a caller may replace them after construction. Only the values
     * present when setupDialog runs are shown.
     */
    init {
        listPart = detailedDiagnosisPart
        listTyre = detailedDiagnosisTyre
        partname = partName
    }

    private var mBottomSheetListener: BottomSheetListener? = null
    private lateinit var partDetailedDiagnosticReportAdapter: PartDetailedDiagnosticReportAdapter

    /**
     * Hiding the sheet only moves its view off screen, so dismiss is called here to end the dialog
     * and the fragment as well.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The report rows cannot travel in a Bundle, so a sheet the system recreates (rotation,
        // process restore) through the no-argument constructor has nothing to show and closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(context, R.layout.diagnosis_bottom_sheet, null)

        contentView.findViewById<LinearLayout>(R.id.closeDetailedReport)
            .setOnClickListener(View.OnClickListener { view: View? ->
                dismiss()
            })

        contentView.findViewById<TextView>(R.id.tvPartName).setText(partname);

        contentView.findViewById<RecyclerView>(R.id.rvPartDetailList).layoutManager =
            LinearLayoutManager(context)
        // Row clicks go to a listener with an empty body, so tapping a report row has no effect.
        val itemClickListener =
            object : PartDetailedDiagnosticReportAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                }
            }
        partDetailedDiagnosticReportAdapter = PartDetailedDiagnosticReportAdapter(
            partname, listPart, listTyre,
            context, itemClickListener
        )
        contentView.findViewById<RecyclerView>(R.id.rvPartDetailList).adapter =
            partDetailedDiagnosticReportAdapter


        // The content must be set first, because the sheet container that becomes contentView's
        // parent, and whose layout params carry the behavior, exists only after this call.
        dialog.setContentView(contentView)
        val layoutParams: CoordinatorLayout.LayoutParams =
            (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        // If the container has no BottomSheetBehavior, the sheet opens in its default state and a
        // swipe to hidden does not trigger dismiss.
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // STATE_EXPANDED opens the sheet at full height instead of the collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BottomSheetListener {
        fun onOptionClick(text: String)
    }
}
