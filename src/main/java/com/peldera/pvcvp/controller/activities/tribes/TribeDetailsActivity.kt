/*
 * Shows one tribe's details screen and lets a user join it, driven by events posted back from
 * TribesService rather than by return values. onCreate requests the tribe details; the
 * TribeDetailsResponse handler stores them and asks for the first page of members; the
 * TribeMembersPaginationResponse handler then fills the title, description, feed count and member
 * avatars, and finally calls initViews for the banner and gallery. Joining sends a request whose
 * result comes back as a String event, which updates the cached list of joined tribes in shared
 * preferences and closes the screen. Connectivity events and lifecycle callbacks toggle an offline
 * banner and record time spent on screen.
 */
package com.peldera.pvcvp.controller.activities.tribes

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.ThumbnailAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.TribeMembersPaginationResponse
import com.peldera.pvcvp.model.tribes.Gallery
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.ImageCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_tribe_details.*

import org.greenrobot.eventbus.Subscribe

/**
 * Handlers are overloads of getMessage told apart only by event type, so EventBus picks one by the
 * class of the posted object; the screen works only while the subscription from BusBaseActivity is
 * active.
 */
class TribeDetailsActivity : BusBaseActivity() {
    /**
     * Set by the TribeDetailsResponse handler and read with !! by the member handler and
     * initViews, so those must run after the details event has arrived.
     */
    var tribeDetailsResponse: TribeDetailsResponse? = null
    lateinit var myTribesResponse: MyTribesResponse
    /**
     * Taken from the launching intent; defaults to 0 when the extra is missing. It is sent to the
     * details and join calls and stored in the joined-tribes cache.
     */
    var tribe_id: Int? = null
    /**
     * The same list is handed to the adapter and to the image dialog, so a tapped position indexes
     * into both.
     */
    var thumbnails: ArrayList<Gallery> = ArrayList()
    var adapter: ThumbnailAdapter? = null
    var isLoading: Boolean = false
    var into = IntArray(24)
    var credentials: String = ""
    var basic: String = ""
    var glideUrl: GlideUrl? = null

    @SuppressLint("ClickableViewAccessibility", "CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tribe_details)
        // Wires the connection progress bar to remote command status through AppUtil before any
        // request starts.
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
        tribe_id = intent.getIntExtra("tribe_id", 0)
        // This loading dialog stays up until the member handler dismisses it, which only happens
        // after both the details and member requests have returned.
        AppUtil.showDialog(this)
        var tribesService = TribesService()
        // The result is not returned here; it arrives later as a TribeDetailsResponse event.
        tribesService.callGetTribeDetailsAPI(this, tribe_id!!.toString())
        var userRole = SPUtil.getString(this, getString(R.string.spUserRole))
        // Users with the child role never see the join button, so the join path below is
        // unreachable for them.
        if (userRole!!.equals(AppConstants.CHILD_ROLE)){
            tv_join_tribe.visibility = View.GONE
        }

        iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Tribe_Screen", "tribes_back", "Tribe")
            finish()
        }
        tv_join_tribe.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Tribe_Screen", "explore_tribes_join_now", "Tribe")
            // The stored vehicle key is sent with the join request; the outcome returns as a
            // String event handled by getMessage(String).
            val vehicleKey = SPUtil.getString(this, getString(R.string.spVehicleKey))!!
            AppUtil.showDialog(this@TribeDetailsActivity, "Joining tribe...")
            TribesService().callJoinTribeAPI(this@TribeDetailsActivity, tribe_id.toString(), vehicleKey)
        }
    }

    private fun initViews() {
        // Builds the banner request with the stored token as a Bearer auth header, the same way
        // setImage does for avatars.
        val imageUrl = tribeDetailsResponse!!.bannerImageUrl
        val imageAuthToken = LazyHeaders.Builder()
                .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(this, getString(R.string.spToken))).build()
        val glideUrl = GlideUrl(imageUrl, imageAuthToken)
        // Caching is disabled on both disk and memory, so each visit fetches the banner again,
        // with the tribes drawable shown until it loads.
        GlideApp.with(this).load(glideUrl)
                .placeholder(R.drawable.tribes)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(tribe_img)

        // A non-empty gallery shows the thumbnail grid; null or empty shows the no-data text
        // instead.
        if (tribeDetailsResponse!!.gallery != null && tribeDetailsResponse!!.gallery.size > 0) {
            rv_image_list.visibility = View.VISIBLE
            tvNodata.visibility = View.GONE
            thumbnails = tribeDetailsResponse!!.gallery
            adapter = ThumbnailAdapter(this)
            // Three columns laid out vertically, with item heights allowed to differ.
            val layoutManager = StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL)
            rv_image_list.layoutManager = layoutManager
            rv_image_list.adapter = adapter
            rv_image_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Once scrolling stops, item decorations are recomputed so spacing stays right
                    // after staggered items move between spans.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) rv_image_list?.invalidateItemDecorations()
                }
            })
            adapter?.setData(thumbnails)
            // Must follow adapter creation, because setListeners uses adapter?. and would attach
            // nothing while it is null.
            setListeners()
        } else {
            rv_image_list.visibility = View.GONE
            tvNodata.visibility = View.VISIBLE
        }
    }

    private fun setListeners() {
        adapter?.setOnClickListener(object : ThumbnailAdapter.OnClickListener {
            override fun onClick(v: View, position: Int) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Tribe_Screen", "explore_tribes_gallery_click", "Tribe")
                // Opens the dialog at the tapped position over the whole thumbnail list; its
                // callback only dismisses the dialog.
                ImageCustomDialog(this@TribeDetailsActivity, position, thumbnails, {
                    it.dismiss()
                })
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Time on screen is measured between the shared startTime set in onStart or onResume and
        // this endTime.
        // Both are global, so the order start, then pause, then compute must hold.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Tribe_Details_Screen")
    }

    override fun onResume() {
        super.onResume()
        // Overwrites the value set in onStart, so the measured time runs from the most recent
        // resume.
        AppConstants.startTime = System.currentTimeMillis()
        // The banner is toggled only when its visibility disagrees with the current state:
        // connected and visible hides it, offline and gone shows it. Offline always shows a toast,
        // even if the banner is already visible.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, about_tribes, 600)
        } else {
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, about_tribes, 600)
            showToast(this, resources.getString(R.string.no_internet_connection))
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    @SuppressLint("CheckResult")
    public fun setImage(imageURL: String, imageView: ImageView) {
        val imageAuthToken = LazyHeaders.Builder()
            .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(this, getString(R.string.spToken)))
            .build()
        val glideUrl = GlideUrl(imageURL, imageAuthToken)

        GlideApp.with(this).load(glideUrl)
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }

    /**
     * Second step of the load chain: fills the header from the stored details, then the member
     * avatars, then the banner and gallery.
     */
    @Subscribe
    fun getMessage(event: TribeMembersPaginationResponse) {

        AppUtil.dismissDialog()

        Log.e("TRIBE DETAILS", "Success")

        AppUtil.dismissDialog()

        tvTribeTitle.text = tribeDetailsResponse!!.title
        tvTribeDescription.text = tribeDetailsResponse!!.description
        val posts = tribeDetailsResponse!!.posts.size
        (findViewById(R.id.tvNoOfPosts) as TextView).text = posts.toString()
        // Singular label for 0 or 1, e.g. 1 gives "1 Feed" and 4 gives "4 Feeds".
        if (posts == 0 || posts == 1) {
            (findViewById(R.id.tvNoOfPostsLabel) as TextView).text = "Feed"
        } else {
            (findViewById(R.id.tvNoOfPostsLabel) as TextView).text = "Feeds"
        }

        // At most two avatars are drawn from the first two entries of content, so those entries
        // must exist for counts 1 and above; larger totals add a "+N" badge.
        when (event.totalElements) {
            0 -> {
                (findViewById(R.id.ivMemberCount1) as ImageView).visibility = View.GONE
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.GONE
                tvMemberCount.visibility = View.GONE
            }

            1 -> {
                AppUtil.adjustDoorAccordingToScreen(0, 0, 0, 0, findViewById(R.id.ivMemberCount1))
                (findViewById(R.id.ivMemberCount1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.GONE
                tvMemberCount.visibility = View.GONE
                // A blank picture URL falls back to a generated circle bitmap coloured from the
                // first name and built from the full name at size 40f.
                if (!event.content[0].profilePictureUrl.isBlank()) {
                    setImage(event.content[0].profilePictureUrl,
                            findViewById(R.id.ivMemberCount1) as ImageView)
                } else {
                    val bitmap: Bitmap = AppUtil.generateCircleBitmap(
                        this,
                        AppUtil.getMaterialColor(event.content[0].firstName),
                        40f,
                        "${event.content[0].firstName} ${event.content[0].lastName}"
                    )
                    (findViewById(R.id.ivMemberCount1) as ImageView).setImageBitmap(bitmap)
                }
            }

            // Two members: both avatar slots are filled from content[0] and content[1], with no
            // count badge.
            2 -> {
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.VISIBLE
                tvMemberCount.visibility = View.GONE
                if (!event.content[0].profilePictureUrl.isBlank()) {
                    setImage(event.content[0].profilePictureUrl,
                            findViewById(R.id.ivMemberCount1) as ImageView)
                } else {
                    val bitmap: Bitmap = AppUtil.generateCircleBitmap(
                        this,
                        AppUtil.getMaterialColor(event.content[0].firstName),
                        40f,
                        "${event.content[0].firstName} ${event.content[0].lastName}"
                    )
                    (findViewById(R.id.ivMemberCount1) as ImageView).setImageBitmap(bitmap)
                }
                if (!event.content[1].profilePictureUrl.isBlank()) {
                    setImage(event.content[1].profilePictureUrl,
                            findViewById(R.id.ivMemberCount2) as ImageView)
                } else {
                    val bitmap: Bitmap = AppUtil.generateCircleBitmap(
                        this,
                        AppUtil.getMaterialColor(event.content[1].firstName),
                        40f,
                        "${event.content[1].firstName} ${event.content[1].lastName}"
                    )
                    (findViewById(R.id.ivMemberCount2) as ImageView).setImageBitmap(bitmap)
                }
            }
            else -> {
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.ivMemberCount2) as ImageView).visibility = View.VISIBLE
                // More than two members: two avatars plus a badge counting the rest.
                tvMemberCount.visibility = View.VISIBLE
                // The badge counts members beyond the two shown, e.g. totalElements 7 gives "+5".
                tvMemberCount.text = "+"+ (event.totalElements - 2)
                if (!event.content[0].profilePictureUrl.isBlank()) {
                    setImage(event.content[0].profilePictureUrl,
                            findViewById(R.id.ivMemberCount1) as ImageView)
                } else {
                    val bitmap: Bitmap = AppUtil.generateCircleBitmap(
                        this,
                        AppUtil.getMaterialColor(event.content[0].firstName),
                        40f,
                        "${event.content[0].firstName} ${event.content[0].lastName}"
                    )
                    (findViewById(R.id.ivMemberCount1) as ImageView).setImageBitmap(bitmap)
                }
                if (!event.content[1].profilePictureUrl.isBlank()) {
                    setImage(event.content[1].profilePictureUrl,
                            findViewById(R.id.ivMemberCount2) as ImageView)
                } else {
                    val bitmap: Bitmap = AppUtil.generateCircleBitmap(
                        this,
                        AppUtil.getMaterialColor(event.content[1].firstName),
                        40f,
                        "${event.content[1].firstName} ${event.content[1].lastName}"
                    )
                    (findViewById(R.id.ivMemberCount2) as ImageView).setImageBitmap(bitmap)
                }
            }
        }

        // Runs last, after the header and avatars, since it builds the banner and gallery from the
        // same stored details.
        initViews()
    }

    @Subscribe
    fun getMessage(tribeDetails: TribeDetailsResponse) {
        tribeDetailsResponse = tribeDetails
        if (tribeDetails != null) {
            var tribesService = TribesService()
            // Requests page 0 of the members; that result drives the
            // TribeMembersPaginationResponse handler.
            tribesService.callGetTribeMembersPagination(this,
                tribeDetailsResponse!!.id.toString(), 0)
        }
    }

    @Subscribe
    fun getMessage(stauts: String) {
        AppUtil.dismissDialog()
        if (stauts == "TRUE") {
            var gson = Gson()
            var json = SPUtil.getString(this, getString(R.string.spMyTribes))!!

            // An empty cached string starts a new MyTribesResponse instead of parsing.
            if (json.length > 0)
                myTribesResponse = gson.fromJson(json, MyTribesResponse::class.java)
            else
                myTribesResponse = MyTribesResponse()
            // Appends this tribe by id only and writes the whole list back as JSON, so other
            // screens reading the cache see it as joined.
            myTribesResponse.myTribesResponse.add(Tribe(tribe_id!!))
            json = gson.toJson(myTribesResponse)
            SPUtil.setString(this, getString(R.string.spMyTribes), json)
            // Closes the screen only on success; on failure the user stays here and sees a toast.
            finish()
        } else {
            showToast(this, "Unable to join tribe, please try again after some time")
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : ${event.get()}")
        // Updates the banner with the state carried by the event, independent of the check made in
        // onResume.
        AppUtil.showinternetConnectionStatus(
            event.get(), R.id.connectivity_status, connectivity_status, about_tribes, 600
        )
    }
}
