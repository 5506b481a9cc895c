/*
 * Shows one car from the user's list in a bottom sheet: its name, model, colour, registration,
 * chassis number and invoice date, plus the account's mobile number masked apart from its last
 * three digits. setupDialog inflates the layout, forces the sheet open and hands the view to init,
 * which fills the fields from vehicles[position] when the list is non-empty and wires three icon
 * taps. Renaming sends an update through VehicleService with a progress dialog open, and the
 * outcome comes back as event-bus messages to the getMessage overloads. Those handlers close that
 * dialog, refresh the name on screen and save it to shared preferences. Tapping to edit the
 * registration only offers to open a store page for another app.
 */
package com.peldera.pvcvp.controller.fragments.myspace

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldera.pvcvp.BottomSheetBusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UpdateUserDetailsBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.UpdateRegistrationNumberResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * Bottom sheet for the car at index position of vehicles; position must be a valid index into a
 * non-empty list, and userDetails must be non-null whenever the list has cars, because init and
 * the mobile toggle dereference it with !!.
 */
class CarInfoBottomSheet(
    var vehicles: ArrayList<Vehicle> = ArrayList(),
    private var position: Int = 0,
    private var userDetails: MySpaceUserDetailsResponse? = null
) : BottomSheetBusBaseFragment() {

    // The cars, position and user travel in the arguments too, so a sheet the system recreates
    // (rotation, process restore) through the no-argument constructor gets them back in onCreate.
    init {
        arguments = Bundle().apply {
            putParcelableArrayList("vehicles", vehicles)
            putInt("position", position)
            putParcelable("userDetails", userDetails)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back what the init block stored, so a recreated sheet and a freshly built one end
        // up with the same three fields; the !! throws if the arguments lack a vehicle list. This
        // runs before setupDialog, so init always sees the restored values.
        vehicles = requireArguments().getParcelableArrayList<Vehicle>("vehicles")!!
        position = requireArguments().getInt("position")
        userDetails = requireArguments().getParcelable<MySpaceUserDetailsResponse>("userDetails")
    }

    /**
     * Root of the inflated sheet layout, set at the start of init; the click listeners and the
     * event handlers look up every view through it, so any of them running before init would throw
     * on the uninitialised lateinit.
     */
    lateinit var mView: View

    /**
     * Written only when the callback sees the sheet become hidden.
     */
    var bottomSheetState = 0

    var regNumber = ""

    /**
     * Whether the full mobile number is on screen; starts false because init shows the masked
     * form, and each tap on the eye icon flips it.
     */
    var isMobileVisible = false

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.car_info_bottom_sheet_dialog, null)
        dialog.setContentView(contentView)
        // Only after setContentView does the content view have a parent: the sheet container whose
        // CoordinatorLayout params carry the BottomSheetBehavior, so this lookup must stay below
        // that call.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        // The type check guards the cast; if the parent has no BottomSheetBehavior the sheet keeps
        // its default state and background, but init still runs.
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Opens the sheet fully instead of at its peek height, and the transparent container
            // lets the layout's own background show through.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
        init(contentView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Reacts only to STATE_HIDDEN; every other state, and every slide offset, is ignored.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object :
        BottomSheetBehavior.BottomSheetCallback() {
        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
                    // A swipe that hides the sheet leaves the dialog window in place, so the
                    // fragment is dismissed here to close it too.
                    dismiss()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }


    /**
     * Binds the sheet: fills the car fields, hides the edit icons for child users, and attaches
     * the three click listeners. The listeners are attached even when vehicles is empty, in which
     * case the fields keep their layout text.
     */
    fun init(view: View) {
        mView = view

        // The colour fallbacks below switch on this stored product line, not on the car's own
        // productLine; the !! throws if the preference is missing, even when the list is empty.
        val productLine =
            SPUtil.getString(requireContext(), requireContext().getString(R.string.spVehicleParentProductLine))!!
        if (vehicles.size > 0) {


            // The two-level if/else reads as: null gives the outer else and an empty string gives
            // the inner else, and both show "-". Name, model, registration, chassis and invoice
            // date all follow this same pattern.
            if (vehicles[position].vehicleName != null) if (vehicles[position].vehicleName!!.isNotEmpty()) {
                mView.findViewById<TextView>(R.id.tvVehicleNameData).text = vehicles[position].vehicleName
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleNameData).text = "-"
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleNameData).text = "-"
            }

            if (vehicles[position].productLine != null) if (vehicles[position].productLine!!.isNotEmpty()) {
                mView.findViewById<TextView>(R.id.tvVehicleModelData).text = vehicles[position].productLine!!
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleModelData).text = "-"
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleModelData).text = "-"
            }

            // The literal "+91" is removed wherever it occurs before masking, so the masked form
            // counts only the remaining digits; a result shorter than three characters makes
            // maskMobileNumber throw.
            val mobile = maskMobileNumber(userDetails!!.mobile.replace("+91", ""))

            mView.findViewById<TextView>(R.id.tvMobileNumber).text = mobile

            // Colour codes are mapped to display names; unknown or missing codes fall back per product line
            if (vehicles[position].colour != null) if (vehicles[position].colour!!.isNotEmpty()) {

                // Upper-casing with Locale.ROOT makes the match case-insensitive and independent
                // of the device language, so "calred_prewt" matches the same branch as
                // "CALRED_PREWT". Several codes share one label, and some branches also test the
                // product line.
                when (vehicles[position].colour!!.uppercase(Locale.ROOT)) {
                    "CALRED_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Calypso Red"
                    "STRFT_NCTBK2" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Stellar Frost"
                    "GRLNB_DT_KZR" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Grassland Beige"
                    "MRNBLU_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Harbour Blue"
                    "STRLIT_JET" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "starlight"
                    "FELRED_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Downtown Red"
                    "DWNRED_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Downtown Red"
                    "PRISTIN_WHTE", "OR_WHT", "PREWT_PINBLK" -> {
                        // All three codes reach this branch; for the product line tested here
                        // PRISTIN_WHTE and PREWT_PINBLK show "Pristine White" and OR_WHT shows
                        // "Orcus White", while for every other product line all three show "Orcus
                        // White".
                        if (productLine.lowercase(Locale.ROOT) == "nexon") {
                            if (!(vehicles[position].colour!!.uppercase(Locale.ROOT) == "PRISTIN_WHTE" || vehicles[position].colour!!.uppercase(
                                    Locale.ROOT
                                ) == "PREWT_PINBLK")

                            ) {
                                mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Orcus White"
                            } else {
                                mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                    "Pristine White"
                            }
                        } else {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Orcus White"
                        }
                    }
                    "ROY_BLUE", "BLUE_VENTURE" -> {
                        // ROY_BLUE shows "Royale Blue" only when the stored product line matches
                        // this one; BLUE_VENTURE, and ROY_BLUE on any other line, show "Royal
                        // Blue".
                        if (productLine.lowercase(Locale.ROOT) == "harrier") {
                            if (vehicles[position].colour!!.uppercase(Locale.ROOT) == "ROY_BLUE") {
                                mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                    "Royale Blue"
                            } else {
                                mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                    "Royal Blue"
                            }
                        } else {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Royal Blue"
                        }
                    }
                    "FLMRED_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "FLAME RED"
                    "FOLIAG_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Foliage Green"
                    "FOLIAG_SOSLV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Foliage Green"
                    "TENBLU_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tectonic Blue"
                    "CALWT_SOSLV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Calgary White"
                    "TRIBLUE_DT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Med Blue + Black"
                    "CALRED_DT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Fearless Red + Black"
                    "TRO_MIST" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tropical Mist"
                    "TROMST_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tropical Mist"
                    "DYNGRY_PINBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona grey"
                    "TRDBLU_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tornado Blue"
                    "STONEHENGE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Tropical Mist"
                    "LUNWT_NCTBLK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Lunar White"
                    "AVEWHT_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Avenue White"
                    "PBLGRY_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Pebble grey"
                    "STRASH_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Stardust Ash"
                    "DYNGRY_SOSLV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona Grey"
                    "CORRED_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Coral Red"
                    "BLUVTR_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "OPERA BLUE"
                    "LUNAR_SLT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Lunar Slate"
                    "OBERON_BLK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Oberon Black"
                    "FERPRL_PINBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Fearless Purple"
                    "ORC_WHITE" -> {
                        // Same code, two labels: "Orcus White" for the product line checked here,
                        // "Pristine White" for any other.
                        if (productLine.lowercase(Locale.ROOT) == "punch") {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Orcus White"
                        } else {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Pristine White"
                        }
                    }
                    "OPRBLU_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Opera Blue"
                    "OPERA_BLUE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Opera Blue"
                    "METRBZ_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Meteor Bronze"
                    "GRASSLND_BGE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Grassland Beige"
                    "ATMORG_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Atomic Orange"
                    "TRI_BLUE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Mediterranean Blue"
                    "ATOMIC_ORG" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Atomic Orange"
                    "KHAKI_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Grassland Beige"
                    "GLTSPR_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Galactic Sapphire"
                    "PURE_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Pure Grey"
                    "PURGRY_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "PURE GREY"
                    "CAL_RED" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Fearless Red"
                    "SPRNOVA_COPR" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Supernova Copper"
                    "SUNYEW_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Sunlit yellow"
                    "FLAME_RED" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Flame Red"
                    "CHAMNP_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "High-Street Gold"
                    "TRO_MIST_DT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tropical Mist DT"
                    "GLDESN_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "GOLD ESSENCE"
                    "VIRSUN_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "VIRTUAL SUNRISE"
                    "HARBLU_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Harbour Blue"
                    "TRO_MIST_ADV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tropical Mist Adventure"
                    "HSTGLD_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "High-Street Gold"
                    "ATL_BLACK_DK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Black Onyx"
                    "ATLAS_BLACK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Atlas Black"
                    "FLMRED_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Flame Red"
                    "FELRLES_PURL" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Fearless Purple"
                    "CRETVE_OCEAN" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Creative Ocean"
                    "FLMRED_PINBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Flame Red"
                    "MIDTOWN_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Midtown Grey"
                    "ARCADE_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Arcade Grey"
                    "DAYTONA_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona Grey"
                    "DAY_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona Grey"
                    "DAY_GREY_ADV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona Grey Adventure"
                    "ORCWT_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Orcus White With Black Roof"
                    "PURE_SILVER" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Pure Silver"
                    "WHITE_GOLD" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "White Gold"
                    "METEOR_BRONZ" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Meteor Bronze"
                    "CALGARY_WHTE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Calgary White"
                    "COSGLD_NCTBK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Cosmic Gold"
                    "STARLIGHT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "StarLight Brown"
                    "SKY_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Daytona Grey"
                    "CAMO_GREEN" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Camo Green"
                    "NOCTURNE_BLK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Nocturne Black"
                    "COSMO_DARK" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Nocturne Black"
                    "TEL_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Sky Grey"
                    "SEAWD_GREEN" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Seaweed Green"
                    "FLMRED_SOSLV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Flame Red"
                    "SKYLINE_SLVR" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Skyline Silver"
                    "DYNGRY_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Daytona Grey"
                    "ORCWT_DT" -> {
                        // Same split as ORC_WHITE above, except the non-matching label adds "+
                        // Black".
                        if (productLine.lowercase(Locale.ROOT) == "punch") {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Orcus White"
                        } else {
                            mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Pristine White + Black"
                        }
                    }
                    "PRSNWT_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "PRSNWT_BKONX"
                    "FOLIAGE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Foliage Green"
                    "ASH_GREY" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Ash Grey"
                    "RBL-BKO" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Royal Blue"
                    "ROYALE_BLUE" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Royal Blue"
                    "DYNGRY_BKONX" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Daytona Grey"
                    "SPRK_COCOA" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Warm Titanium"
                    "BLACK_GOLD" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Black Gold"
                    "TRDBLU_PREWT" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Tornado Blue"
                    "OR_WHT_ADV" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Orcus White Adventure"

                    else -> {
                        // A non-empty code that matches no branch gets a default chosen by the
                        // stored product line. This when is repeated verbatim for the empty and
                        // null cases below, so a change to one default must be made in all three.
                        when (productLine.lowercase(Locale.ROOT)) {
                            "safari" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Royal Blue"
                            "punch" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Tornado Blue"
                            "harrier" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Fearless Red + Black"
                            else -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                                "Tectonic Blue"
                        }
                    }
                }


            } else {
                // The empty colour string lands here.
                when (productLine.lowercase(Locale.ROOT)) {
                    "safari" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Royal Blue"
                    "punch" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Tornado Blue"
                    "harrier" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Fearless Red + Black"
                    else -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Tectonic Blue"
                }
            } else {
                // A null colour lands here.
                when (productLine.lowercase(Locale.ROOT)) {
                    "safari" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Royal Blue"
                    "punch" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Tornado Blue"
                    "harrier" -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text =
                        "Fearless Red + Black"
                    else -> mView.findViewById<TextView>(R.id.tvVehicleColorData).text = "Tectonic Blue"
                }
            }

            if (vehicles[position].registrationNumber != null) if (vehicles[position].registrationNumber!!.isNotEmpty()) {
                mView.findViewById<TextView>(R.id.tvVehicleRegData).text = vehicles[position].registrationNumber
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleRegData).text = "-"
            } else {
                mView.findViewById<TextView>(R.id.tvVehicleRegData).text = "-"
            }

            if (vehicles[position].chassisNumber != null) if (vehicles[position].chassisNumber!!.isNotEmpty()) {
                mView.findViewById<TextView>(R.id.tvChassisChassisNumberData).text =
                    vehicles[position].chassisNumber
            } else {
                mView.findViewById<TextView>(R.id.tvChassisChassisNumberData).text = "-"
            } else {
                mView.findViewById<TextView>(R.id.tvChassisChassisNumberData).text = "-"
            }

            if (vehicles[position].invoiceDate != null) if (vehicles[position].invoiceDate!!.isNotEmpty()) {
                mView.findViewById<TextView>(R.id.tvInvoiceDateData).text = vehicles[position].invoiceDate
            } else {
                mView.findViewById<TextView>(R.id.tvInvoiceDateData).text = "-"
            } else {
                mView.findViewById<TextView>(R.id.tvInvoiceDateData).text = "-"
            }

            // Read from preferences like productLine above, so the !! throws if no role has been
            // saved.
            val role =
                SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spUserRole))!!
            // Child accounts get no rename or registration-edit icon; a GONE view takes no taps,
            // so its listener below never fires for them.
            if (role == AppConstants.CHILD_ROLE) {
                mView.findViewById<ImageView>(R.id.ivEditVehicleName).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.ivEditRegistration).visibility = View.GONE
            }


        }

        // Editing the registration is not done here. The dialog logs an analytics event for either
        // choice, and only the confirm path opens the store URL.
        mView.findViewById<ImageView>(R.id.ivEditRegistration).setOnClickListener {

            // context!! throws if the tap is handled after the fragment has detached.
            NewAppRedirectionForRegistrationDialog(getString(R.string.vehicle_reg_edit_msg), context!!, { dialog ->
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "My_space_Screen",
                    "switch_to_new_app",
                    "Switch New App"
                )
                dialog.dismiss()
                // ACTION_VIEW with the store URL lets the system pick an app that can open it.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                    )
                )
            }, { dialog ->
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "My_space_Screen",
                    "cancel_switch_to_new_app",
                    "Switch New App"
                )
                dialog.dismiss()
            }).show()
        }

        // Toggles between the full and the masked number, changing the eye icon to match. The
        // white SRC_IN tint is reapplied after each setImageResource, and the text derives from
        // userDetails every time rather than being cached.
        mView.findViewById<ImageView>(R.id.ivMobileView).setOnClickListener {
            if (!isMobileVisible) {
                val mobile = userDetails!!.mobile.replace("+91", "")
                mView.findViewById<TextView>(R.id.tvMobileNumber).text = mobile
                isMobileVisible = true

                mView.findViewById<ImageView>(R.id.ivMobileView).apply {
                    setImageResource(R.drawable.ic_eye_view)
                    setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorWhite
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            } else {
                val mobile = maskMobileNumber(userDetails!!.mobile.replace("+91", ""))
                mView.findViewById<TextView>(R.id.tvMobileNumber).text = mobile
                isMobileVisible = false

                mView.findViewById<ImageView>(R.id.ivMobileView).apply {
                    setImageResource(R.drawable.ic_eye_hide)
                    setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorWhite
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        // Opens a single-input dialog with SAVE and CANCEL buttons; the prefilled text passed in
        // is read from the registration field.
        mView.findViewById<ImageView>(R.id.ivEditVehicleName).setOnClickListener {
            MultipleCustomDialog(
                requireContext(),
                R.layout.layout_single_input_dialog,
                "SAVE",
                "CANCEL",
                mView.findViewById<TextView>(R.id.tvVehicleRegData).text.toString(),
                { dialog: Dialog ->

                    val tv_value = dialog.findViewById<EditText>(R.id.tvValue)

                    // The progress dialog opened here is closed only by the @Subscribe handlers
                    // below, once a success or error event arrives.
                    AppUtil.showDialog(requireContext(), "Updating vehicle name...")

                    val sp_vid =
                        SPUtil.getString(requireContext(), getString(R.string.spVid))!!


                    // Every other profile field is copied from the cached userDetails, so the
                    // request carries the current values with only vehicleName replaced by the
                    // typed text.
                    val updateUserDetailsBody = UpdateUserDetailsBody()
                    updateUserDetailsBody.dateOfBirth = userDetails!!.dateOfBirth.toString()
                    updateUserDetailsBody.emailId = userDetails!!.emailId.toString()
                    updateUserDetailsBody.firstName = userDetails!!.firstName
                    updateUserDetailsBody.lastName = userDetails!!.lastName
                    updateUserDetailsBody.vehicleName = tv_value.text.toString()
                    updateUserDetailsBody.profilePicUrl = userDetails!!.profilePicUrl.toString()

                    val vehicleService = VehicleService()
                    // The reply is not returned here; the @Subscribe methods below update the
                    // screen only when a matching event is posted while this instance is
                    // registered with the bus.
                    vehicleService.callUpdateUserProfile(
                        requireActivity(),
                        updateUserDetailsBody,
                        sp_vid
                    )

                    // The input dialog closes as soon as the request is started, without waiting
                    // for its result.
                    dialog.dismiss()
                },
                {
                    it.dismiss()
                }
            )
        }


    }

    /**
     * Success path for a rename. The reply's list is indexed with this sheet's position, so the
     * reply must list the cars in the same order as vehicles, or the wrong name is shown or the
     * index is out of range.
     */
    @Subscribe
    fun getMessage(event: UserDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("----", "Vehicle Name Updated : " + event.vehicles[position].vehicleName)

        mView.findViewById<TextView>(R.id.tvVehicleNameData).text = event.vehicles[position].vehicleName

        // Keeps the saved vehicle name in step with the screen; a null name is stored as the text
        // "null" because toString is called on it.
        SPUtil.setString(
            requireContext(),
            requireContext().getString(R.string.spVehicleName),
            event.vehicles[position].vehicleName.toString()
        )

    }

    /**
     * Error path: only closes the progress dialog and logs; the name on screen is left as it was.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        Log.e("----", "Vehicle Name Updated : " + error)
    }

    /**
     * Closes the progress dialog, shows a toast and stores the current value of regNumber under
     * the registration preference key.
     */
    @Subscribe
    fun getMessage(event: UpdateRegistrationNumberResponse) {
        AppUtil.dismissDialog()

        requireActivity().showToast("Registration number updated successfully.")

        SPUtil.setString(requireContext(), requireContext().getString(R.string.spRegistrationNumber), regNumber)

    }

    /**
     * Replaces every character except the last three with X, so "1234567890" becomes "XXXXXXX890"
     * and "123" comes back unchanged. Shorter input fails the require with an
     * IllegalArgumentException.
     */
    fun maskMobileNumber(mobileNumber: String): String {
        require(mobileNumber.length >= 3) { "Invalid mobile number" }

        val maskedPart = mobileNumber.substring(0, mobileNumber.length - 3)
        // The "." pattern matches any single character, so letters or spaces are masked the same
        // as digits.
        val maskedNumber = maskedPart.replace(".".toRegex(), "X")

        val lastThreeDigits = mobileNumber.takeLast(3)
        return maskedNumber + lastThreeDigits
    }
}
