/*
 * Presents a bottom sheet listing the installed apps that accept plain-text shares, lets the user
 * choose how long a shared location stays live, and shares a tracking link through the app the
 * user taps. setupDialog inflates the sheet and calls init, which fills the list through
 * loadShareTargets and wires the radio buttons. Tapping an app stores it in ri and, with a time
 * chosen and frm being TrackMyCar or ENDTRIP, asks VehicleService for a share token. The answer
 * arrives as a ShareTokenResponse event in getMessage, which builds the link for openIntent, so ri
 * and launchables must be set before that event.
 */
package com.peldera.pvcvp.controller.fragments

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldera.pvcvp.BusBaseDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ShareBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.IntentListAdapter
import com.peldera.pvcvp.model.ShareTokenResponse
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil

import java.util.Collections

import org.greenrobot.eventbus.Subscribe

class BottomSheetFragment(latitude: Double = 0.0, longitude: Double = 0.0, from: String = "") :
    BusBaseDialogFragment() {

    private lateinit var function_list: Array<String>

    private lateinit var intent_list_adapter: IntentListAdapter
    private val intent_list = arrayListOf<ResolveInfo>()
    lateinit var launchables: List<ResolveInfo>
    lateinit var mView: View
    /**
     * The app the user last tapped; getMessage unwraps it with !!, so it must be set before a
     * token arrives.
     */
    var ri: ResolveInfo? = null

    var targetedShareIntents: ArrayList<Intent> = arrayListOf()
    var shareIntent: Intent = Intent(android.content.Intent.ACTION_SEND)

    var lat: Double = latitude
    var longi: Double = longitude
    /**
     * Expiry in minutes, kept as text; empty until a radio button is clicked, and while empty a
     * tap on an app only shows a toast.
     */
    var locationTime: String = ""
    var frm: String = from

    // The position and source travel in the arguments too, so a sheet the system recreates
    // (rotation, process restore) through the no-argument constructor gets them back in onCreate.
    init {
        arguments = Bundle().apply {
            putDouble("latitude", latitude)
            putDouble("longitude", longitude)
            putString("from", from)
        }
    }

    /**
     * Reads back what init stored; getString("from") is not null here because init always puts a
     * non-null String.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lat = requireArguments().getDouble("latitude")
        longi = requireArguments().getDouble("longitude")
        frm = requireArguments().getString("from")!!
        function_list = resources.getStringArray(R.array.my_space_list)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.custom_bottom_sheet, null)
        init(contentView)
        dialog.setContentView(contentView)
        // After setContentView the inflated view sits inside the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior; the cast throws if that parent
        // is not in a CoordinatorLayout.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Opens fully expanded rather than at peek height, and the callback dismisses the
            // dialog once the sheet is dragged to hidden.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun init(view: View) {
        mView = view
        // pm is null when the fragment has no context. The !! in loadShareTargets then throws.
        val pm: PackageManager? = context?.packageManager
        loadShareTargets(pm)
        mView.findViewById<RadioButton>(R.id.rb_set_time_for_15_min)
            .setOnClickListener(mClick)
        mView.findViewById<RadioButton>(R.id.rb_set_time_for_1_hr).setOnClickListener(mClick)
        mView.findViewById<RadioButton>(R.id.rb_set_time_for_5_hrs).setOnClickListener(mClick)
        mView.findViewById<RadioButton>(R.id.rb_set_time_for_10_hrs).setOnClickListener(mClick)

        // With no share targets the list gets no layout manager or adapter.
        if (intent_list.size != 0) {
            // reverseLayout true places item 0 at the end side; since loadShareTargets leaves
            // names in descending order, the row reads ascending from the start side, and
            // scrolling to the last index opens it there. Labels Zoom, Mail, Chat are stored as
            // [Zoom, Mail, Chat] and shown as Chat, Mail, Zoom.
            view.findViewById<RecyclerView>(R.id.rv_share_contact_list).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            intent_list_adapter =
                IntentListAdapter(context, intent_list,
                    object : IntentListAdapter.CustomItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            intent_list[position].loadLabel(pm)
                            ri = intent_list[position]
                            // Any exception while building the request or starting the token call
                            // is shown as the activity_not_found toast instead of crashing.
                            try {
                                if (locationTime.length > 0) {
                                    var body = ShareBody(0)
                                    if (locationTime == "") {
                                        body.expireInMin = 0
                                    } else {
                                        // The radio buttons store only 15, 60, 300 or 600, so the
                                        // 1 hr button sends expireInMin 60.
                                        body.expireInMin = locationTime.toInt()
                                    }
                                    // Only these two sources start the token request; for any
                                    // other frm the tap just stores ri.
                                    if (frm.equals("TrackMyCar") || frm.equals("ENDTRIP")) {
                                        AppUtil.showDialog(requireActivity())
                                        VehicleService().callGetTokenAPI(
                                            requireActivity(),
                                            body
                                        )
                                    }
                                } else {
                                    Toast.makeText(
                                        context,
                                        this@BottomSheetFragment.resources.getString(R.string.select_location_time),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                Toast.makeText(
                                    context,
                                    this@BottomSheetFragment.resources.getString(R.string.activity_not_found),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }, pm)
            view.findViewById<RecyclerView>(R.id.rv_share_contact_list).adapter =
                intent_list_adapter
            view.findViewById<RecyclerView>(R.id.rv_share_contact_list)
                .scrollToPosition(intent_list_adapter.itemCount - 1)

        }
    }

    private fun loadShareTargets(pm: PackageManager?) {
        intent_list.clear()
        // Intent matching ignores extras, so only the ACTION_SEND action and text/plain type
        // decide which activities are listed.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi,This is Test")
        shareIntent.type = "text/plain"
        launchables = pm?.queryIntentActivities(shareIntent, 0)!!
        Collections.sort(launchables, ResolveInfo.DisplayNameComparator(pm))
        Collections.reverse(launchables)

        for (ri_loop in launchables) {
            intent_list.add(ri_loop)
        }
    }

    /**
     * Runs when EventBus delivers a ShareTokenResponse to this fragment while it is registered.
     * The link has the form SHARE_BASE_URL?t=<uuid>&bu=pv, so a uuid of abc gives
     * SHARE_BASE_URL?t=abc&bu=pv.
     */
    @Subscribe
    fun getMessage(msg: ShareTokenResponse) {
        AppUtil.dismissDialog()
        openIntent(context?.packageManager, ri!!,  AppConstants.SHARE_BASE_URL + "?t=" + msg.uuid+"&bu=pv")
    }

    private fun openIntent(pm: PackageManager?, ri: ResolveInfo, liveLocationURL: String) {
        // Targets are matched by visible label, not by package, so every listed activity sharing
        // the tapped label gets its own intent carrying the link and locked to its package.
        for (currentInfo in launchables) {
            val packageName = currentInfo.activityInfo.packageName
            val targetedShareIntent = Intent(android.content.Intent.ACTION_SEND)
            targetedShareIntent.type = "text/plain"
            if (currentInfo.loadLabel(pm) == ri.loadLabel(pm)) {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, liveLocationURL)
                targetedShareIntent.setPackage(packageName)
                targetedShareIntents.add(targetedShareIntent)
            }
        }
        // The first collected intent becomes the chooser's main intent and the rest go in
        // EXTRA_INITIAL_INTENTS; if no label matched, the list is empty and removeAt(0) throws
        // IndexOutOfBoundsException.
        val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "Select app to share")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
        startActivity(chooserIntent)
        dismiss()
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Shared by all four radio buttons; maps the clicked id to its minutes, and any other id
     * leaves locationTime unchanged.
     */
    private val mClick = View.OnClickListener { view: View ->
        when (view.id) {
            R.id.rb_set_time_for_15_min -> locationTime = "15"
            R.id.rb_set_time_for_1_hr -> locationTime = "60"
            R.id.rb_set_time_for_5_hrs -> locationTime = "300"
            R.id.rb_set_time_for_10_hrs -> locationTime = "600"
        }
    }
}
