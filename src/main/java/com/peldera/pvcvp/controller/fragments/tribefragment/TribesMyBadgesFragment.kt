/*
 * Shows a user's badges for one tribe in three sections (score, distance and fuel efficiency),
 * fetching them on every resume and redrawing when a result arrives as a bus event. init, called
 * from onCreateView, reads the tribe from the arguments, bolds the leading label of each info text
 * and wires click handlers that log analytics, open a bottom sheet with the stored response, or
 * swap the achieved-badges scroll view for the explanatory llBadgeLayout. onResume starts the
 * request through TribesService. The @Subscribe handlers then fill the sections, store the
 * response in badgeResponse and pick which of the two top-level panels is visible. setData renders
 * the same way from a bundled JSON asset. When offline, taps and resumes show the activity's
 * connectivity banner if it is hidden, in place of their normal action.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.HorizontalBadgeAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.badges.BadgeCount
import com.peldera.pvcvp.model.tribes.badges.UserBadgesResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.AppUtil.Companion.dismissDialog
import com.peldera.pvcvp.utils.AppUtil.Companion.isConnected
import com.peldera.pvcvp.utils.AppUtil.Companion.showinternetConnectionStatus
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomTypefaceSpan

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class TribesMyBadgesFragment : BusBaseFragment() {

    /**
     * Root of the inflated layout, set by init. Every view lookup, including those in all three
     * bus handlers, goes through it, so it must be assigned before any event arrives or the
     * lateinit access throws.
     */
    private lateinit var mView: View
    /**
     * Tribe passed in the arguments under "tribeDetails". Its id keys the badge request in
     * onResume.
     */
    var tribeDetailsResponse: TribeDetailsResponse? = null
    var badgeList: ArrayList<Any>? = null
    lateinit var credentials: String
    lateinit var bearer: String
    /**
     * Refilled from shared preferences on each onResume and sent with the badge request.
     */
    var vehicleKey: String=""
    /**
     * Assigned only in setData, once for the last-achieved icon and again for the next-milestone
     * icon. Reading it before setData has run throws UninitializedPropertyAccessException.
     */
    lateinit var glideUrl: GlideUrl
    /**
     * Per-section flags recomputed on every render. The final step of each render shows
     * llBadgeLayout only when all three are false.
     */
    var isScoreBadgeachievde=false
    var isDistanceBadgeachievde=false
    var isEfficiencyBadgeachievde=false
    /**
     * Last rendered response, from the server or from the asset. The view-more handlers pass it to
     * the bottom sheet with !!, so they need a render to have happened first.
     */
    var badgeResponse:UserBadgesResponse?=null

    fun init(view: View) {
        mView = view

        // Requires the creator to put a TribeDetailsResponse under "tribeDetails". Absent
        // arguments throw here, and an absent entry throws at the !! on the next line.
        tribeDetailsResponse = arguments!!.getParcelable<Parcelable>("tribeDetails") as TribeDetailsResponse?
        Log.e("TribesMyBadgesFragment", "Badge :====  " + tribeDetailsResponse!!.title)
        badgeList= arrayListOf()

        bearer = SPUtil.getString(requireActivity(), getString(R.string.spToken)).toString()

        // Copies each info view's current layout text into a String so setSpannableData can
        // rebuild it with a styled prefix.
        val scoreString = "".plus(mView.findViewById<TextView>(R.id.tvScoreInfo).text)
        val distanceString = "".plus(mView.findViewById<TextView>(R.id.tvDistanceInfo).text)
        val efficiencyString = "".plus(mView.findViewById<TextView>(R.id.tvEfficiencyInfo).text)

        // Only the label's length decides the span, so each info text must begin with its label.
        // For example, "Fuel Efficiency" styles characters 0 to 15 of tvEfficiencyInfo.
        setSpannableData(scoreString.toString(), "Score", mView.findViewById<TextView>(R.id.tvScoreInfo))
        setSpannableData(distanceString.toString(), "Distance", mView.findViewById<TextView>(R.id.tvDistanceInfo))
        setSpannableData(efficiencyString.toString(), "Fuel Efficiency", mView.findViewById<TextView>(R.id.tvEfficiencyInfo))

        // When online this link only logs analytics. Offline, the GONE check means the banner
        // helper is called only while the banner is hidden.
        view.findViewById<TextView>(R.id.tv_how_to_get_badges).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_how_to_get_badges","Tribe")
            if (!isConnected()) {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Opens the bottom sheet for the distance section with the whole stored response under tag
        // "BottomSheet". Offline, it raises the connectivity banner instead.
        view.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_view_more","Tribe")
            if (isConnected()) {
                // badgeResponse!! throws if tapped before getMessage or setData has stored a
                // response.
                var viewMoreBadges = ViewMoreBadgesBottomSheet("DISTANCE",badgeResponse!!)
                viewMoreBadges.show(requireActivity().getSupportFragmentManager(), "BottomSheet")
            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Same as the distance link but with key "SCORE". getMessage hides this link in both
        // branches of the score section.
        view.findViewById<TextView>(R.id.tvViewMoreScoreBadges).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_view_more","Tribe")
            if (isConnected()) {
                var viewMoreBadges = ViewMoreBadgesBottomSheet("SCORE",badgeResponse!!)
                viewMoreBadges.show(requireActivity().getSupportFragmentManager(), "BottomSheet")
            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Efficiency variant with key "EFFICIENCY". Unlike the other two view-more links, it logs
        // no analytics event.
        view.findViewById<TextView>(R.id.tvViewMoreEfficiencyBadges).setOnClickListener {
            if (isConnected()) {
                var viewMoreBadges = ViewMoreBadgesBottomSheet("EFFICIENCY",badgeResponse!!)
                viewMoreBadges.show(requireActivity().getSupportFragmentManager(), "BottomSheet")
            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Each know-more link switches from the achieved-badges scroll view to llBadgeLayout, and
        // the visibility checks make repeated taps no-ops. Only the next render in getMessage or
        // setData switches back.
        view.findViewById<TextView>(R.id.tvKnowMoreAboutDistanceBadge).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_know_more","Tribe")
            if (isConnected()) {
                if (mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility == View.GONE)
                    mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE
                if (mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility == View.VISIBLE) {
                    mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE
                }
            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Same panel swap as the distance know-more link.
        view.findViewById<TextView>(R.id.tvKnowMoreAboutScoreBadge).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_know_more","Tribe")
            if (isConnected()) {
                if (mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility == View.GONE)
                    mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE

                if (mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility == View.VISIBLE) {
                    mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE
                }

            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }

        // Same panel swap as the distance know-more link.
        view.findViewById<TextView>(R.id.tvKnowMoreAboutEfficiencyBadge).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_badges_know_more","Tribe")
            if (isConnected()) {
                if (mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility == View.GONE)
                    mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE

                if (mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility == View.VISIBLE) {
                    mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE
                }

            } else {
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                        600
                    )
                }
            }
        }


    }

    /**
     * Reads the whole badges.json asset with one read into a buffer sized by available(), then
     * decodes it as UTF-8. Any IOException yields null, and setData, the only caller, uses the
     * result inside a try that catches Exception.
     */
    private fun loadJSON(): String? {
        var json: String? = null
        try {
            val input: InputStream = requireActivity().getAssets().open("badges.json")
            val size: Int = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            return null
        }
        return json
    }


    /**
     * Inflation must come before init, which looks up every child of this layout. mView is valid
     * from this point on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_tribes_my_badges, container, false)
        init(view);

        return view
    }

    /**
     * Refetches badges on every resume. Nothing is rendered here: the views change only when a
     * UserBadgesResponse or ErrorResponse reaches the subscribers below.
     */
    override fun onResume() {
        Log.e("TribesMyBadgesFragment", "onResume called")
        super.onResume()
        // The !! throws NullPointerException if no vehicle key is stored.
        vehicleKey = SPUtil.getString(requireActivity(), getString(R.string.spVehicleKey))!!
        if (isConnected()) {
            // When online but the banner is still showing, this hands the connected state to the
            // helper before the request starts.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                showinternetConnectionStatus(
                    isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }

            var tribesService = TribesService()

            // The tribe id is sent as a string. A null tribeDetailsResponse would already have
            // failed in init.
            tribesService.callGetUserBadgesForTribe(
                requireActivity(),
                tribeDetailsResponse!!.id.toString(),
                vehicleKey
            )

        } else {
            // Offline, no request is sent, so whatever was rendered last stays on screen.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * Renders a server response. It fills the score list, the distance last-achieved and
     * next-milestone tiles and the efficiency grid, records each section's flag, and at the end
     * chooses between the scroll view and llBadgeLayout from those flags.
     */
    @Subscribe
    fun getMessage(event: UserBadgesResponse) {
        dismissDialog()
        badgeResponse=event
        Log.e("----- ", "UserBadgesResponse ")

        // Starts from the achieved view. The block at the end can still revert to llBadgeLayout
        // when nothing is achieved.
        mView.findViewById<TextView>(R.id.tvFeatureCommingSoon).visibility = View.GONE
        mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.GONE

        // Score achievements go into a horizontal list. The score view-more link is hidden in both
        // branches.
        if (event.scoreBadge.achieved.size > 0) {
            isScoreBadgeachievde=true
            setRecycler(event.scoreBadge.achieved, mView.findViewById<RecyclerView>(R.id.recycler_view))
            mView.findViewById<LinearLayout>(R.id.llScoreBadgesAchieved).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.llNoScoreBadges).visibility = View.GONE
            mView.findViewById<TextView>(R.id.tvViewMoreScoreBadges).visibility=View.GONE
        } else {
            isScoreBadgeachievde=false
            mView.findViewById<LinearLayout>(R.id.llScoreBadgesAchieved).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.llNoScoreBadges).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tvViewMoreScoreBadges).visibility=View.GONE
        }
        // Distance is shown as two tiles rather than a list. Element 0 of achieved is the last
        // achieved badge, and element 0 of nextMilestones is the next one.
        if (!event.distanceBadge.achieved.isEmpty())
        {
            isDistanceBadgeachievde=true
            mView.findViewById<RelativeLayout>(R.id.rlLastAchieved).visibility = View.VISIBLE
            // minValue is concatenated as is here, while the next milestone below goes through
            // toInt(). The two tiles can therefore format the same kind of number differently.
            mView.findViewById<TextView>(R.id.tvDistanceLastAchieved).setText("" + event.distanceBadge.achieved.get(0).minValue)
            var iconUrl = event.distanceBadge.achieved.get(0).iconUrl
            // The icon request carries the stored token as a Bearer header under the name from
            // R.string.headerAuth. The token is read from preferences at render time.
            var headers: LazyHeaders = LazyHeaders.Builder()
                .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(requireActivity(), getString(R.string.spToken)))
                .build()
            val badgeUrl = GlideUrl(iconUrl, headers)
            // Disk and memory caching are both turned off, so the icon is downloaded again on
            // every render.
            GlideApp.with(requireActivity())
                .load(badgeUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mView.findViewById<ImageView>(R.id.ivDistanceLastAchivedBadge))

            if (!event.distanceBadge.nextMilestones.isEmpty()) {
                mView.findViewById<RelativeLayout>(R.id.linDisNextMileStone).visibility = View.VISIBLE
                var nextMileStoneVal = event.distanceBadge.nextMilestones.get(0).minValue
                // If minValue is fractional, toInt() drops the fraction, so a milestone of 1500.7
                // shows as 1500.
                mView.findViewById<TextView>(R.id.tvDistanceNextMilestone).text = "" + nextMileStoneVal.toInt().toString()

                var iconUrl = event.distanceBadge.nextMilestones.get(0).iconUrl
                var headers: LazyHeaders = LazyHeaders.Builder()
                    .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(requireActivity(), getString(R.string.spToken)))
                    .build()
                val nextBadgeUrl = GlideUrl(iconUrl, headers)
                GlideApp.with(requireActivity())
                    .load(nextBadgeUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mView.findViewById<ImageView>(R.id.ivDistanceNextMilestone))
                mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.VISIBLE
            } else {
                // With no further milestone, the next tile and the view-more link are hidden here.
                // The block after this if/else still sets the link visible whenever any distance
                // badge is achieved.
                mView.findViewById<RelativeLayout>(R.id.linDisNextMileStone).visibility = View.GONE
                mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.GONE
            }

        }else
        {
            mView.findViewById<RelativeLayout>(R.id.rlLastAchieved).visibility = View.GONE
            isDistanceBadgeachievde=false
        }
        // Runs after the branch above, so it decides the final visibility of the distance section
        // and its view-more link.
        if(!isDistanceBadgeachievde)
        {
            mView.findViewById<RelativeLayout>(R.id.llDistanceBadgesAchieved).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.llNoDistanceBadges).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.GONE
        }else
        {
            mView.findViewById<RelativeLayout>(R.id.llDistanceBadgesAchieved).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.llNoDistanceBadges).visibility = View.GONE
            mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.VISIBLE
        }

        // Efficiency achievements use setRecylerEfficiency, a three-column grid. The efficiency
        // view-more link is hidden in both branches.
        if (event.efficiencyBadge.achieved.size > 0)
        {
            isEfficiencyBadgeachievde=true
            setRecylerEfficiency(event.efficiencyBadge.achieved, mView.findViewById<RecyclerView>(R.id.rvEfficiencyBadge))
            mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges).visibility = View.GONE
            mView.findViewById<TextView>(R.id.tvViewMoreEfficiencyBadges).visibility=View.GONE
        }else
        {
            isEfficiencyBadgeachievde=false
            mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tvViewMoreEfficiencyBadges).visibility=View.GONE
        }
        if(!isEfficiencyBadgeachievde) {
            mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges)
                .setVisibility(View.VISIBLE)
            mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved)
                .setVisibility(View.GONE)
        }
        // llBadgeLayout replaces the scroll view only when all three sections are empty. For
        // example, one score badge and nothing else keeps the scroll view.
        if(!isScoreBadgeachievde && !isDistanceBadgeachievde && !isEfficiencyBadgeachievde)
        {
            mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE
        }else
        {
            mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.VISIBLE
        }

    }

    /**
     * Reacts to connectivity broadcasts. The helper is called only when the state and the banner
     * disagree: connected with the banner visible (true == true), or offline with it hidden (false
     * == false). Offline with the banner already up compares false == true and does nothing.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        // dismissDialog runs on every connectivity event, whatever the new state.
        dismissDialog()
        if (isConnected() == (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE)) {
            showinternetConnectionStatus(
                isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                600
            )
        }
    }

    // Fills the badge views from the bundled badges.json asset
    fun setData() {
        // Follows the same render steps as getMessage but reads from the asset. The text is parsed
        // by JSONObject and turned back into a String before Gson maps it to UserBadgesResponse.
        // Any exception in the block, from a null asset string to a null badge section, is
        // swallowed and stops the render where it happened.
        try {
            val badgesJson = JSONObject(loadJSON())
            var gsonObj = Gson()
            val userBadges: UserBadgesResponse = gsonObj.fromJson(badgesJson.toString(), UserBadgesResponse::class.java)
            // Stored before rendering so the view-more bottom sheets also work with asset data.
            badgeResponse=userBadges
            mView.findViewById<TextView>(R.id.tvFeatureCommingSoon).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.GONE

            // Unlike getMessage, this path leaves the score view-more link's visibility untouched.
            if (userBadges.scoreBadge.achieved.size > 0) {
                isScoreBadgeachievde=true
                setRecycler(userBadges.scoreBadge.achieved, mView.findViewById<RecyclerView>(R.id.recycler_view))
                mView.findViewById<LinearLayout>(R.id.llScoreBadgesAchieved).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.llNoScoreBadges).visibility = View.GONE
            } else {
                isScoreBadgeachievde=false
                mView.findViewById<LinearLayout>(R.id.llScoreBadgesAchieved).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.llNoScoreBadges).visibility = View.VISIBLE
            }

            if (!userBadges.distanceBadge.achieved.isEmpty()) {
                isDistanceBadgeachievde=true;
                mView.findViewById<RelativeLayout>(R.id.rlLastAchieved).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.tvDistanceLastAchieved).setText("" + userBadges.distanceBadge.achieved.get(0).minValue)
                // Only this path sets the distance badge name, title-cased by AppUtil.toTitleCase.
                mView.findViewById<TextView>(R.id.tvDisBadgeName).setText(AppUtil.toTitleCase(userBadges.distanceBadge.achieved.get(0).name))
                var iconUrl = userBadges.distanceBadge.achieved.get(0).iconUrl
                var headers: LazyHeaders = LazyHeaders.Builder()
                    .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(requireActivity(), getString(R.string.spToken)))
                    .build()
                // glideUrl is reused for both icons, and each load gets a new GlideUrl assigned
                // just before it.
                glideUrl = GlideUrl(iconUrl, headers)
                GlideApp.with(requireActivity())
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mView.findViewById<ImageView>(R.id.ivDistanceLastAchivedBadge))

                if (!userBadges.distanceBadge.nextMilestones.isEmpty()) {
                    mView.findViewById<RelativeLayout>(R.id.linDisNextMileStone).visibility = View.VISIBLE
                    var nextMileStoneVal = userBadges.distanceBadge.nextMilestones.get(0).minValue
                    mView.findViewById<TextView>(R.id.tvDistanceNextMilestone).text = "" + nextMileStoneVal.toInt().toString()

                    var iconUrl = userBadges.distanceBadge.nextMilestones.get(0).iconUrl
                    var headers: LazyHeaders = LazyHeaders.Builder()
                        .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(requireActivity(), getString(R.string.spToken)))
                        .build()
                    glideUrl = GlideUrl(iconUrl, headers)
                    GlideApp.with(requireActivity())
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(mView.findViewById<ImageView>(R.id.ivDistanceNextMilestone))
                } else {
                    mView.findViewById<RelativeLayout>(R.id.linDisNextMileStone).visibility = View.GONE
                }

            }else
            {
                mView.findViewById<RelativeLayout>(R.id.rlLastAchieved).visibility = View.GONE
                isDistanceBadgeachievde=false;
            }
            // Runs after the branch above, so it decides the final visibility of the distance
            // section and its view-more link, as in getMessage.
            if(!isDistanceBadgeachievde) {
                mView.findViewById<RelativeLayout>(R.id.llDistanceBadgesAchieved)
                    .setVisibility(View.GONE)
                mView.findViewById<LinearLayout>(R.id.llNoDistanceBadges)
                    .setVisibility(View.VISIBLE)
                mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.GONE
            }else
            {
                mView.findViewById<RelativeLayout>(R.id.llDistanceBadgesAchieved)
                    .setVisibility(View.VISIBLE)
                mView.findViewById<LinearLayout>(R.id.llNoDistanceBadges)
                    .setVisibility(View.GONE)
                mView.findViewById<TextView>(R.id.tvViewMoreDistanceBadges).visibility=View.VISIBLE
            }
            if(userBadges.efficiencyBadge.achieved.size>0)
            {
                isEfficiencyBadgeachievde=true;
                // Efficiency badges use setRecycler here, the horizontal list, not the
                // three-column grid that getMessage uses.
                setRecycler(userBadges.efficiencyBadge.achieved, mView.findViewById<RecyclerView>(R.id.rvEfficiencyBadge))
                mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges).visibility = View.GONE
            }else
            {
                isEfficiencyBadgeachievde=false;
                mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges).visibility = View.VISIBLE
            }
            if(!isEfficiencyBadgeachievde) {
                mView.findViewById<LinearLayout>(R.id.llNoEfficiencyBadges)
                    .setVisibility(View.VISIBLE)
                mView.findViewById<LinearLayout>(R.id.llEfficiencyBadgesAchieved)
                    .setVisibility(View.GONE)
            }
            // Same final panel choice as in getMessage: llBadgeLayout only when no section has
            // achievements.
            if(!isScoreBadgeachievde && !isDistanceBadgeachievde && !isEfficiencyBadgeachievde)
            {
                mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE
                mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE
            }else
            {
                mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.GONE
                mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Any error event hides the achieved-badges scroll view and shows llBadgeLayout, whatever was
     * rendered before. badgeResponse keeps its previous value.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        dismissDialog()
        mView.findViewById<LinearLayout>(R.id.llBadgeLayout).visibility = View.VISIBLE
        mView.findViewById<ScrollView>(R.id.svAchievedBadges).visibility = View.GONE

    }


    /**
     * Installs a new horizontal LinearLayoutManager and adapter on each call, replacing whatever
     * the RecyclerView held. The listener body is empty, so item taps have no effect.
     */
    fun setRecycler(dataList: List<BadgeCount>, rvBadge: RecyclerView) {
        rvBadge.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        var recyclerAdapter = HorizontalBadgeAdapter(requireActivity(), dataList, object : RecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

        })
        rvBadge.adapter = recyclerAdapter
    }

    /**
     * Uses the same adapter in a vertical grid of three columns. For example, 7 badges fill rows
     * of 3, 3 and 1.
     */
    fun setRecylerEfficiency(dataList: List<BadgeCount>, rvBadge: RecyclerView) {
        rvBadge.layoutManager = GridLayoutManager(requireActivity(), 3, LinearLayoutManager.VERTICAL, false)
        var recyclerAdapter = HorizontalBadgeAdapter(requireActivity(), dataList, object : RecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

        })
        rvBadge.adapter = recyclerAdapter
    }

    /**
     * Applies the bundled heavy font to the first spannableData.length characters of actualString
     * and replaces the view's text. actualString must be at least that long or setSpan throws. For
     * example, "Score" spans indices 0 to 5.
     */
    fun setSpannableData(actualString: String, spannableData: String, textView: TextView) {
        val heavyFont = ResourcesCompat.getFont(requireContext(), R.font.uni_heavy)
        val spanString = SpannableString(actualString)
        spanString.setSpan(CustomTypefaceSpan(heavyFont), 0, spannableData.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = spanString
    }

}
