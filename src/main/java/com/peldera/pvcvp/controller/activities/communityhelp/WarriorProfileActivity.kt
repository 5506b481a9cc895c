/*
 * Shows another community-help user's profile, as either a warrior or a requester, depending on a
 * boolean passed in the launching intent. onCreate reads the intent extras and the stored user
 * role. onResume then asks CommunityHelpServices for the profile, and the result comes back on the
 * event bus to one of the getMessage overloads. That overload fills the header, saves the open
 * tab, and then calls setUpViewPager and setUserCar in that order. A progress dialog opened before
 * each request is closed by whichever response or ErrorResponse handler runs. The open tab
 * survives refreshes through the tabPosition field and a shared-preferences entry, and a
 * connectivity banner is updated from onResume, InitValues and broadcast events.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.MyCarsPagerAdapter
import com.peldera.pvcvp.controller.fragments.communityhelp.WarriorActivitiesFragment
import com.peldera.pvcvp.controller.fragments.communityhelp.WarriorReviewsFragment
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.communityhelp.warriorprofile.WarriorProfileResponse
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe

class WarriorProfileActivity : BusBaseActivity() {
    var adapter: MyCarsPagerAdapter? = null
    /**
     * Open tab index as a string: "0" for reviews, "1" for activities, or empty before any choice.
     * The response handlers save it to preferences before rebuilding the tabs, so a refresh
     * reopens the same tab.
     */
    var tabPosition: String = ""
    var vehicles: ArrayList<Vehicle> = ArrayList()
    /**
     * Parsed from the intent string with toBoolean, so only "true" in any letter case counts as
     * warrior. It picks the screen title, the service call and the starting badge layout
     * visibility.
     */
    var isWarrior: Boolean = false
    /**
     * Read from preferences in onCreate; the ErrorResponse handler uses it to choose between
     * logging out and showing a toast.
     */
    var userRole: String = ""
    var myUserDetailsResponse: MySpaceUserDetailsResponse? = null
    var userDetailsResponse: UserDetailsResponse? = null
    /**
     * Mobile number and vehicle id of the profile owner. Both go to the profile request and to
     * each tab fragment's constructor.
     */
    var warriorMobileNo: String = ""
    var warriorVehicleId: String = ""
    /**
     * Taken from an optional intent extra and left empty when it is absent. While it is empty or
     * RAISED, the handlers show a masked mobile number instead of the real one.
     */
    var requestStatus: String = ""
    var color: String = ""
    /**
     * Base path for stored car images: the master URL, "/", the lowercased parent product line,
     * then "/". setUserCar appends a density-specific file name to it, so it must be set before
     * that call.
     */
    var masterBase: String = ""
    /**
     * Lowercased in the response handlers so that setUserCar can match it against lowercase model
     * names.
     */
    var parentProductLine: String = ""

    /**
     * Reads everything that needs no network: the role flag, the owner's number and vehicle id,
     * the request status and the stored role. The warrior flag, mobile number and vehicle id
     * extras are required, because the !! on each throws when the extra is missing. The request
     * status extra is optional.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warrior_profile)
        AppUtil.remoteCommandStatusWithProgress(
            this@WarriorProfileActivity,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
        if (intent.hasExtra(AppConstants.INTENT_REQUEST_STATUS)) {
            requestStatus = intent.getStringExtra(AppConstants.INTENT_REQUEST_STATUS).toString()
        }
        isWarrior = intent.getStringExtra(this@WarriorProfileActivity.resources.getString(R.string.spIsWarrior))!!.toBoolean()

        // Title and starting badge visibility follow the flag. For warriors, the response handler
        // later hides the badge layout again if the badge list turns out empty.
        if (isWarrior) {
            findViewById<TextView>(R.id.tvScreenName).text = "Warrior profile"
            findViewById<ConstraintLayout>(R.id.clBadgeLayout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvScreenName).text = "Requester's profile"
            findViewById<ConstraintLayout>(R.id.clBadgeLayout).visibility = View.GONE
        }

        // Required in preferences, since the !! throws if no role is stored.
        userRole = SPUtil.getString(this@WarriorProfileActivity, getString(R.string.spUserRole))!!
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(
                this@WarriorProfileActivity,
                getString(R.string.spUserInfo)
            ), UserDetailsResponse::class.java
        )
        // The bar is display-only; its value is set later from the fetched rating.
        findViewById<MaterialRatingBar>(R.id.userRatingBar).setIsIndicator(true)

        // Only the back arrow is wired to mClick, and its click closes the screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
        warriorMobileNo =
            intent.getStringExtra(this@WarriorProfileActivity.resources.getString(R.string.spWarriorMobileNumber))!!
        warriorVehicleId =
            intent.getStringExtra(this@WarriorProfileActivity.resources.getString(R.string.spWarriorVehicleId))!!

        Log.e("====", "warriorVehicleId : " + warriorVehicleId)

    }

    /**
     * Requests the profile on every resume, so coming back to the screen refreshes all fields and
     * tab counts. When connected and the banner is still visible, the banner is updated with the
     * connected state. When offline, it is only pushed if the banner is currently hidden, so a
     * banner already showing is left alone.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            InitValues()
            if (findViewById<LinearLayout>(R.id.profile_connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    findViewById<LinearLayout>(R.id.profile_connectivity_status).id,
                    findViewById<LinearLayout>(R.id.profile_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.profile_container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.profile_connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    findViewById<LinearLayout>(R.id.profile_connectivity_status).id,
                    findViewById<LinearLayout>(R.id.profile_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.profile_container),
                    600
                )
            }
        }
    }

    /**
     * Checks connectivity again before sending, because it can also be reached without the
     * onResume check. The dialog opens first and stays open until the matching profile handler or
     * the ErrorResponse handler dismisses it. Calling the warrior service produces a
     * WarriorProfileResponse event; calling the requester service produces a
     * RequesterProfileResponse event.
     */
    private fun InitValues() {
        if (AppUtil.isConnected()) {
            AppUtil.showDialog(this@WarriorProfileActivity)
            if (isWarrior) {
                CommunityHelpServices().callGetWarriorProfile(
                    this@WarriorProfileActivity,
                    warriorMobileNo,
                    warriorVehicleId
                )
            } else {
                CommunityHelpServices().callGetRequesterProfile(
                    this@WarriorProfileActivity,
                    warriorMobileNo,
                    warriorVehicleId
                )
            }

        } else {
            if (findViewById<LinearLayout>(R.id.profile_connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    findViewById<LinearLayout>(R.id.profile_connectivity_status).id,
                    findViewById<LinearLayout>(R.id.profile_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.profile_container),
                    600
                )
            }

        }
    }

    /**
     * Rebuilds the two tabs with counts from the latest profile. For example, reviewCount 3 and
     * activityCount 5 give "REVIEWS(3)" and "ACTIVITIES(5)". Index 0 must stay reviews and index 1
     * activities, to match both the listener below and the stored position.
     */
    private fun setUpViewPager(activityCount: Int, reviewCount: Int) {
        // Clearing first keeps repeated responses from stacking extra tabs.
        findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).removeAllTabs()
        findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).addTab(
            findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).newTab()
                .setText("REVIEWS(" + reviewCount + ")")
        )
        findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).addTab(
            findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).newTab()
                .setText("ACTIVITIES(" + activityCount + ")")
        )
        val bundle: Bundle = Bundle()

        // A missing entry is seeded with "0" here, so the second read further down always finds a
        // value on first use.
        tabPosition = SPUtil.getString(
            this@WarriorProfileActivity,
            "WARRIOR_PROFILE_TAB_SELECTED"
        ).toString()

        if (tabPosition.length == 0) {
            SPUtil.setString(
                this@WarriorProfileActivity,
                "WARRIOR_PROFILE_TAB_SELECTED",
                "0"
            )
        }
        // TabLayout selects the first tab added to an empty layout at once, before the listener
        // below exists. Selecting index 0 later therefore lands in onTabReselected, which does
        // nothing. For that reason, the reviews fragment is placed explicitly here rather than
        // through the listener.
        val model = WarriorReviewsFragment(warriorMobileNo, warriorVehicleId)
        AppUtil.replaceFragment(this@WarriorProfileActivity.supportFragmentManager, model)
        // The bundle is empty, so the fragment gets its data only through its constructor
        // parameters.
        model.arguments = bundle
        findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout)?.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Swaps in the fragment for the chosen tab and records its index in tabPosition.
                // Preferences are only written by the response handlers, which copy this field
                // before the next rebuild.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only indexes 0 and 1 exist, so no other branch is needed.
                    when (tab?.position!!) {
                        0 -> {
                            val model = WarriorReviewsFragment(warriorMobileNo, warriorVehicleId)
                            AppUtil.replaceFragment(
                                this@WarriorProfileActivity.supportFragmentManager,
                                model
                            )
                            tabPosition = "0"
                        }

                        1 -> {
                            val model = WarriorActivitiesFragment(warriorMobileNo, warriorVehicleId)
                            AppUtil.replaceFragment(
                                this@WarriorProfileActivity.supportFragmentManager,
                                model
                            )
                            tabPosition = "1"
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        // Reads the stored position back to reopen it. Trace: the user was on activities, so
        // tabPosition is "1" and the handler saved "1". Index 0 is already selected, so selecting
        // index 1 fires onTabSelected and swaps in the activities fragment.
        tabPosition =
            SPUtil.getString(this, "WARRIOR_PROFILE_TAB_SELECTED").toString()
        Log.e("==== ", "==== tabPosition 2222 : " + tabPosition)
        if (tabPosition.length == 0) {
            // Selecting index 0 is a reselect, so the reviews fragment placed above stays shown.
            findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).getTabAt(0)!!.select()

        } else {
            // The stored value must be "0" or "1". A non-numeric value makes toInt throw, and any
            // other index makes getTabAt return null so the !! throws.
            findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).getTabAt(
                tabPosition.toInt()
            )!!.select()
        }
    }

    /**
     * Only the back arrow is handled; it finishes the activity and returns to the previous screen.
     */
    var mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }

        }
    }

    /**
     * Called for a failed request, so it closes the dialog first. For the child role, only status
     * 400 has an effect: it logs the user out in the background or on screen, depending on whether
     * the app is in the background. Any other status for that role does nothing visible. Every
     * other role sees the error message as a toast.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        if (userRole == AppConstants.CHILD_ROLE) {
            if (event.statusCode == 400) {
                if (App.isAppInBackground) {
                    AppUtil.logoutUser(this@WarriorProfileActivity)
                } else {
                    AppUtil.logoutUserOnScreen(this@WarriorProfileActivity)
                }
            }
        } else {
            this@WarriorProfileActivity.showToast(event.msg)
        }

    }

    /**
     * Fills the header from a warrior profile, then rebuilds the tabs and the car image. The two
     * final calls must come after the fields they depend on have been set.
     */
    @Subscribe
    fun getMessage(profile: WarriorProfileResponse) {
        AppUtil.dismissDialog()
        findViewById<TextView>(R.id.tvWarriorName).text =
            profile.firstName + " " + profile.lastName

        // A null product line leaves the view's visibility as the layout defines it; only an empty
        // one hides it. The registration number follows the same rule below.
        if (profile.vehicle.productLine != null) {
            if (profile.vehicle.productLine!!.length > 0) {
                findViewById<TextView>(R.id.tvVehicleModel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVehicleModel).text = profile.vehicle.productLine
            } else {
                findViewById<TextView>(R.id.tvVehicleModel).visibility = View.GONE
            }
        }
        if (profile.vehicle.registrationNumber != null) {
            if (profile.vehicle.registrationNumber!!.length > 0) {
                findViewById<TextView>(R.id.tvWarriorVehicleName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWarriorVehicleName).text =
                    profile.vehicle.registrationNumber
            } else {
                findViewById<TextView>(R.id.tvWarriorVehicleName).visibility = View.GONE
            }
        }
        Log.e("====", "profile.mobile empty : " + profile.mobile.isNullOrEmpty())
        // The mobile number stays masked until the request has moved past RAISED
        if (requestStatus.length == 0 || requestStatus == "RAISED") {
            findViewById<TextView>(R.id.tvWarriorMobileNo).text = "xxxx xxxx xx"
        } else {
            findViewById<TextView>(R.id.tvWarriorMobileNo).text = profile.mobile
        }

        // Both parentProductLine and masterBase are read by setUserCar at the end of this method.
        parentProductLine = profile.vehicle.parentProductLine.lowercase(Locale.getDefault())
        // color is computed from the vehicle's colour, line and product line, and stored on the
        // field.
        color = AppUtil.getCarColorCode(
            profile.vehicle.colour,
            parentProductLine,
            this@WarriorProfileActivity,
            profile.vehicle.productLine
        )
        masterBase = AppUtil.getMasterUrl(this@WarriorProfileActivity) + "/" + parentProductLine + "/"

        profile.drivingBehaviourRating
        // Up to one decimal, with no trailing zero. For example, 3.46 shows as "3.5" and 4.0 as
        // "4".
        val df = DecimalFormat("##.#")
        val dr = df.format(profile.drivingBehaviourRating)

        // A zero rating is written as "0" directly instead of using the formatted text.
        if (profile.drivingBehaviourRating != 0.0) {
            findViewById<TextView>(R.id.tvWarriorDrivingBehaviourScore).text = dr.toString()
        } else {
            findViewById<TextView>(R.id.tvWarriorDrivingBehaviourScore).text = "0"
        }

        // The count in the label and the stars in the bar both come from warriorRatings.
        findViewById<TextView>(R.id.tvWarriorRating).text =
            "Warrior ratings: (" + profile.warriorRatings + ")"
        if (profile.tagLine != null) {
            if (profile.tagLine!!.length == 0) {
                findViewById<TextView>(R.id.tvTagLine).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvTagLine).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTagLine).text = profile.tagLine
            }
        } else {
            findViewById<TextView>(R.id.tvTagLine).visibility = View.GONE
        }
        findViewById<MaterialRatingBar>(R.id.userRatingBar).rating =
            profile.warriorRatings.toFloat()
        findViewById<TextView>(R.id.tvActivityCount).text =
            profile.activityCount.toString()
        findViewById<TextView>(R.id.tvReviewsCount).text =
            profile.reviewCount.toString()

        // The label picks singular or plural by size: 1 gives "1 badge", 0 gives "0 badges" and 3
        // gives "3 badges". A null list leaves the text unchanged.
        if (profile.badges != null) {
            if (profile.badges!!.size == 1) {
                findViewById<TextView>(R.id.tvGreatBadgeCount).text =
                    profile.badges!!.size.toString() + " badge"
            } else {
                findViewById<TextView>(R.id.tvGreatBadgeCount).text =
                    profile.badges!!.size.toString() + " badges"
            }
        }
        AppUtil.setUserImage(
            profile.firstName,
            profile.lastName,
            profile.profilePicUrl,
            findViewById<ImageView>(R.id.ivWarriorProfileImage)
            ,this@WarriorProfileActivity
        )
        // Overrides the visibility chosen in onCreate: the layout shows only for a non-null,
        // non-empty badge list.
        if (profile.badges != null && profile.badges!!.size > 0) {
            findViewById<ConstraintLayout>(R.id.clBadgeLayout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.clBadgeLayout).visibility = View.GONE
        }
        Log.e("====", "tab selected : " + tabPosition)
        // Saves the tab the user last had open, or an empty string on the first load. This must
        // happen before setUpViewPager, which reads the entry back to choose which tab to select.
        SPUtil.setString(
            this@WarriorProfileActivity,
            "WARRIOR_PROFILE_TAB_SELECTED", tabPosition
        )
        setUpViewPager(profile.activityCount, profile.reviewCount)
        // Runs last because it needs parentProductLine and masterBase from above.
        setUserCar()
    }

    /**
     * Handles the requester profile the same way as the warrior handler, with two differences. The
     * stars and count come from requestorRatings, while the label text still reads "Warrior
     * ratings". There is no badge handling, so the badge layout keeps the GONE state onCreate set
     * for non-warriors.
     */
    @Subscribe
    fun getMessage(profile: RequesterProfileResponse) {
        AppUtil.dismissDialog()
        Log.e("====", "profile : " + profile)
        findViewById<TextView>(R.id.tvWarriorName).text =
            profile.firstName + " " + profile.lastName
        if (profile.vehicle.productLine != null) {
            if (profile.vehicle.productLine!!.length > 0) {
                findViewById<TextView>(R.id.tvVehicleModel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVehicleModel).text = profile.vehicle.productLine
            } else {
                findViewById<TextView>(R.id.tvVehicleModel).visibility = View.GONE
            }
        }

        Log.e("====", "registrationNumber : " + profile.vehicle.registrationNumber)
        if (profile.vehicle.registrationNumber != null) {
            if (profile.vehicle.registrationNumber!!.length > 0) {
                findViewById<TextView>(R.id.tvWarriorVehicleName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWarriorVehicleName).text =
                    profile.vehicle.registrationNumber
            } else {
                findViewById<TextView>(R.id.tvWarriorVehicleName).visibility = View.GONE
            }
        }

        Log.e("====", "profile.mobile : " + profile.mobile)
        // The mobile number stays masked until the request has moved past RAISED
        if (requestStatus.length == 0 || requestStatus == "RAISED") {
            findViewById<TextView>(R.id.tvWarriorMobileNo).text = "xxxx xxxx xx"
        } else {
            findViewById<TextView>(R.id.tvWarriorMobileNo).text = profile.mobile
        }

        // Must be set before setUserCar at the end of this method, as in the warrior handler.
        parentProductLine = profile.vehicle.parentProductLine.lowercase(Locale.getDefault())
        color = AppUtil.getCarColorCode(
            profile.vehicle.colour,
            parentProductLine,
            this@WarriorProfileActivity,
            profile.vehicle.productLine
        )
        masterBase = AppUtil.getMasterUrl(this@WarriorProfileActivity) + "/" + parentProductLine + "/"

        profile.drivingBehaviourRating
        // Same one-decimal format as the warrior handler, with zero written as "0".
        val df = DecimalFormat("##.#")
        val dr = df.format(profile.drivingBehaviourRating)
        if (profile.drivingBehaviourRating != 0.0) {
            findViewById<TextView>(R.id.tvWarriorDrivingBehaviourScore).text = dr.toString()
        } else {
            findViewById<TextView>(R.id.tvWarriorDrivingBehaviourScore).text = "0"
        }
        findViewById<TextView>(R.id.tvWarriorRating).text =
            "Warrior ratings: (" + profile.requestorRatings + ")"
        if (profile.tagLine != null) {
            if (profile.tagLine!!.length == 0) {
                findViewById<TextView>(R.id.tvTagLine).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvTagLine).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTagLine).text = profile.tagLine
            }
        } else {
            findViewById<TextView>(R.id.tvTagLine).visibility = View.GONE
        }
        findViewById<MaterialRatingBar>(R.id.userRatingBar).rating =
            profile.requestorRatings.toFloat()
        findViewById<TextView>(R.id.tvActivityCount).text =
            profile.activityCount.toString()
        findViewById<TextView>(R.id.tvReviewsCount).text =
            profile.reviewCount.toString()

        AppUtil.setUserImage(
            profile.firstName,
            profile.lastName,
            profile.profilePicUrl,
            findViewById<ImageView>(R.id.ivWarriorProfileImage)
            ,this@WarriorProfileActivity
        )
        Log.e("====", "tab selected : " + tabPosition)
        // Saves the current tab before the rebuild, so a refresh keeps the open tab; see the trace
        // in setUpViewPager.
        SPUtil.setString(
            this@WarriorProfileActivity,
            "WARRIOR_PROFILE_TAB_SELECTED", tabPosition
        )
        setUpViewPager(profile.activityCount, profile.reviewCount)
        setUserCar()
    }

    // Picks the stored car image for the screen density, falling back to a bundled drawable per model
    fun setUserCar() {
        // The density name selects one of three buckets, each with its own stored file name. Any
        // other name falls into the empty else branch and leaves the image view unchanged.
        val deviceResolution =
            AppUtil.getDeviceResolution(this@WarriorProfileActivity)
        when (deviceResolution) {
            "DENSITY_LOW", "DENSITY_HIGH", "DENSITY_MEDIUM", "DENSITY_260", "DENSITY_280" -> {
                // Looks for the downloaded image under masterBase. A null result means none is
                // stored, so a bundled drawable is chosen by model name instead.
                val bmpImages = AppUtil.getStoredImage(masterBase + AppConstants.HDPI_MYCARIMAGENAME)
                if (bmpImages != null) {
                    findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                        BitmapDrawable(
                            resources,
                            bmpImages
                        )
                    )
                } else {
                    // parentProductLine is already lowercase, so this bucket compares it as is.
                    // The other buckets lowercase it again, with the same result.
                    when (parentProductLine) {
                        "altroz" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.altroz_my_space)
                            )

                        }

                        "punch" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.hbx_side_view)
                            )
                        }

                        "harrier" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.harrier_my_space)
                            )
                        }

                        "safari" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.gravitas_my_space)
                            )
                        }

                    }
                    // The when has no else branch, so this check supplies the default. Any name
                    // outside the four handled above, including an empty one, gets the default
                    // drawable.
                    if (parentProductLine != "altroz" && parentProductLine != "safari" && parentProductLine != "punch" && parentProductLine != "harrier") {
                        findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                            resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue)
                        )
                    }
                }
            }

            "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400", "DENSITY_XHIGH" -> {
                // Same lookup as the first bucket, using the XHDPI file name.
                val bmpImages =
                    AppUtil.getStoredImage(masterBase + AppConstants.XHDPI_MYCARIMAGENAME)
                if (bmpImages != null) {
                    findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                        BitmapDrawable(
                            resources,
                            bmpImages
                        )
                    )
                } else {
                    // Same four-name fallback as the first bucket.
                    when (parentProductLine.lowercase(Locale.getDefault())) {
                        "altroz" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.altroz_my_space)
                            )
                        }

                        "punch" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.hbx_side_view)
                            )
                        }

                        "harrier" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.harrier_my_space)
                            )
                        }

                        "safari" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.gravitas_my_space)
                            )
                        }

                    }
                    // Same default for unmatched names as in the first bucket.
                    if (parentProductLine.lowercase(Locale.getDefault()) != "altroz" && parentProductLine.lowercase(
                            Locale.getDefault()
                        ) != "safari" && parentProductLine.lowercase(Locale.getDefault()) != "punch" && parentProductLine.lowercase(
                            Locale.getDefault()
                        ) != "harrier"
                    ) {
                        findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                            resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue)
                        )
                    }
                }
            }

            "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_DEVICE_STABLE", "DENSITY_XXXHIGH", "DENSITY_XXHIGH" -> {
                // Same lookup using the XXHDPI file name, which this bucket also uses for its
                // highest densities.
                val bmpImages =
                    AppUtil.getStoredImage(masterBase + AppConstants.XXHDPI_MYCARIMAGENAME)
                if (bmpImages != null) {
                    findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                        BitmapDrawable(
                            resources,
                            bmpImages
                        )
                    )
                } else {
                    // Same four-name fallback as the other buckets.
                    when (parentProductLine.lowercase(Locale.getDefault())) {
                        "altroz" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.altroz_my_space)
                            )
                        }

                        "punch" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.hbx_side_view)
                            )
                        }

                        "harrier" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.harrier_my_space)
                            )
                        }

                        "safari" -> {
                            findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                                resources.getDrawable(R.drawable.gravitas_my_space)
                            )
                        }

                    }
                    // Same default for unmatched names as in the other buckets.
                    if (parentProductLine.lowercase(Locale.getDefault()) != "altroz" && parentProductLine.lowercase(
                            Locale.getDefault()
                        ) != "safari" && parentProductLine.lowercase(Locale.getDefault()) != "punch" && parentProductLine.lowercase(
                            Locale.getDefault()
                        ) != "harrier"
                    ) {
                        findViewById<ImageView>(R.id.ivUserCarImage).setImageDrawable(
                            resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue)
                        )
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Reacts to connectivity broadcasts. It acts only while the banner is hidden, and it passes
     * the state read from AppUtil rather than the event's own value, which is only logged.
     * Updating a visible banner after reconnecting is handled in onResume, not here.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Warrior Profile Screen Received response from Broadcast : " + event.get())
        if (findViewById<LinearLayout>(R.id.profile_connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                findViewById<LinearLayout>(R.id.profile_connectivity_status).id,
                findViewById<LinearLayout>(R.id.profile_connectivity_status),
                findViewById<ConstraintLayout>(R.id.profile_container),
                600
            )
        }
    }

}
