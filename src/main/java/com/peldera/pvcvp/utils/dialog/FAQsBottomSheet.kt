/*
 * Bottom-sheet dialog fragment that lists fixed connectivity and support FAQs. onCreate applies a
 * frameless style. setupDialog then inflates the layout, wires the close button, fills faqDataList
 * with six hard-coded entries and passes them to FAQsListItemAdapter for the RecyclerView. Finally
 * it finds the sheet's BottomSheetBehavior, opens it half expanded and registers a callback that
 * dismisses the fragment once the sheet is swiped hidden.
 */
package com.peldera.pvcvp.utils.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.FAQsListItemAdapter
import com.peldera.pvcvp.model.faqs.FAQDataList

class FAQsBottomSheet : BottomSheetDialogFragment() {
    private lateinit var faqAdapter: FAQsListItemAdapter
    var faqDataList = ArrayList<FAQDataList>()
    var faqDataListMore = ArrayList<FAQDataList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, for the theme and no-frame style to
        // apply.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    /**
     * This overrides the restricted setupDialog hook, hence the lint suppression, and supplies the
     * content view here rather than through onCreateView.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.faqs_bottom_sheet, null)
        dialog.setContentView(contentView)
        // The close icon dismisses the dialog directly.
        contentView.findViewById<ImageView>(R.id.close_faq_dialog).setOnClickListener {
            dialog.dismiss()
        }

        contentView.findViewById<RecyclerView>(R.id.rv_faqs).layoutManager =
            LinearLayoutManager(this.context)

        val cannotConnectFaq = FAQDataList("Why am I not able to connect to my car?",
        "This may happen due to poor network or no network availability in the embedded sim inside the vehicle. " +
                "This may also happen if the embedded sim does not have an active data connection. " +
                "Please contact the support center for any further support on understanding this.")

        val lowNetworkFaq = FAQDataList("Why is my car network low?",
        "This may happen when vehicle is parked in the low network zones like basement, parkings and other low network areas. " +
                "Network strength is subject to the coverage provided by Sim Network Provider.")

        val disconnectingFaq = FAQDataList("Why is my app disconnecting frequently?",
        "This may happen due to the fluctuating network conditions. " +
                "The vehicle may also disconnect from the server in case there is no remote command activity for a prolonged period.")

        val connectionFailureFaq = FAQDataList("How can I resolve the connection failure issue?",
        "In case the vehicle fails to establish connectivity with the server, " +
                "try executing the remote commands by taking vehicle in the open areas with good network coverage. " +
                "In case the problem persists, please contact the support center")

        val unknownSignalFaq = FAQDataList("Why \"?\" sign shown on my car network signal icon?",
        "The \"?\" signifies that the current signal strength of vehicle sim is not known since the vehicle is in sleep/disconnected state.")

        // requireActivity throws IllegalStateException if the fragment is not attached. The email
        // and phone strings are appended straight after the intro line, with no separator added
        // here.
        val supportContactFaq = FAQDataList("How do I get my queries/concerns addressed regarding iRA app",
        "You can reach out  to us on below contact details to get your queries addressed regarding iRA app\n" +
                "${requireActivity().getString(R.string.email_us)}" +
                "${requireActivity().getString(R.string.call_us)}")

        faqDataList.add(cannotConnectFaq)
        faqDataList.add(lowNetworkFaq)
        faqDataList.add(disconnectingFaq)
        faqDataList.add(connectionFailureFaq)
        faqDataList.add(unknownSignalFaq)
        faqDataList.add(supportContactFaq)

        // Row clicks get an empty listener, so this sheet reacts to none of them.
        faqAdapter = FAQsListItemAdapter(context,faqDataList, object : FAQsListItemAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {}
            })
        contentView.findViewById<RecyclerView>(R.id.rv_faqs).adapter = this.faqAdapter

        // After setContentView, the inflated view sits inside the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior. The cast throws if the parent's
        // params are of another type.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Starting half expanded shows part of the list and lets the user drag the sheet up or
            // down.
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    /**
     * This is initialized at construction, so it already exists when setupDialog registers it,
     * even though it is declared below.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet fully down hides it, and dismissing here removes the fragment
                // instead of leaving an invisible dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
