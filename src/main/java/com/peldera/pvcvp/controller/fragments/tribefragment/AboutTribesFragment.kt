/*
 * Shows one tribe's detail screen from a TribeDetailsResponse parcelable passed in the fragment
 * arguments: banner, title, description, post count, a gallery grid, member avatars, and share and
 * leave actions. onCreateView stores the root view in mView and then calls init, which fills the
 * static parts and, when online, asks TribesService for the first page of members. Results come
 * back later through the @Subscribe getMessage overloads, which EventBus picks by event type:
 * members, a leave result as a String, errors and connectivity changes. A successful leave removes
 * this tribe from the JSON tribe list kept in shared preferences and finishes the host activity.
 * Offline checks in several places show the activity's connectivity banner through AppUtil, and
 * only when it is currently hidden.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.ThumbnailAdapter
import com.peldera.pvcvp.model.ErrorResponse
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
import com.peldera.pvcvp.utils.dialog.OnDialogOkClickListener
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class AboutTribesFragment : BusBaseFragment() {
    /**
     * Set from the arguments in init. Every later use dereferences it with !!, so the fragment
     * must be created with a "tribeDetails" parcelable.
     */
    var tribeDetailsResponse: TribeDetailsResponse? = null
    /**
     * Assigned only in getMessage(String), and only when the stored tribe list is non-empty, so it
     * is checked with isInitialized before use.
     */
    lateinit var myTribesResponse: MyTribesResponse
    var adapter: ThumbnailAdapter? = null
    /**
     * The same list goes to the adapter and to ImageCustomDialog, so a tapped grid position
     * indexes the matching gallery entry in the dialog.
     */
    var thumbnails: ArrayList<Gallery> = arrayListOf()
    /**
     * Kept because the share listener and showMemberData run after onCreateView returns and need
     * the root view. It is assigned before init is called.
     */
    var mView: View? = null
    var credentials = ""
    var basic = ""
    var glideUrl: GlideUrl? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_about_tribes, container, false)
        mView = view
        init(view)
        return view
    }


    fun init(view: View) {
        // The !! on arguments, together with the later !! uses of tribeDetailsResponse, throws if
        // the fragment was created without arguments or without the "tribeDetails" entry.
        tribeDetailsResponse = arguments!!.getParcelable("tribeDetails")
        Log.e("AboutTribesFragment", tribeDetailsResponse!!.title)

        val bannerImageUrl = tribeDetailsResponse!!.bannerImageUrl

        // The banner URL is wrapped with an auth header: its name comes from a string resource,
        // and its value is "Bearer " followed by the token stored in shared preferences. The
        // header is attached when Glide makes the request.
        val glideUrl = GlideUrl(
            bannerImageUrl, LazyHeaders.Builder().addHeader(
                requireActivity().getString(R.string.headerAuth),
                "Bearer " + SPUtil.getString(
                    requireActivity(),
                    requireActivity().getString(R.string.spToken)
                )
            )
                .build()
        )
        // Disk and memory caching are both turned off, so the banner is fetched again on every
        // load. The tribes drawable shows until the fetch finishes.
        GlideApp.with(requireActivity())
            .load(glideUrl)
            .placeholder(R.drawable.tribes)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .into(view.findViewById<ImageView>(R.id.tribe_img))

        // Users with the child role do not get the leave action. The !! throws if no role is
        // stored.
        if(SPUtil.getString(
                requireActivity(),
                requireActivity().getString(R.string.spUserRole)
            )!! ==AppConstants.CHILD_ROLE ) {
            view.findViewById<TextView>(R.id.tv_leave_tribe).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tvTribeTitle).text = tribeDetailsResponse!!.title
        view.findViewById<TextView>(R.id.tvTribeDescription).text =
            tribeDetailsResponse!!.description

        val postCount = tribeDetailsResponse!!.posts.size
        view.findViewById<TextView>(R.id.tvNoOfPosts).text = postCount.toString()
        // The label is singular for 0 or 1 posts and plural otherwise; for example, 3 posts
        // display as "3" with "Feeds".
        if (postCount == 0 || postCount == 1)
            view.findViewById<TextView>(R.id.tvNoOfPostsLabel).text = "Feed"
        else
            view.findViewById<TextView>(R.id.tvNoOfPostsLabel).text = "Feeds"

        // Page 0 is the first page of members. The response arrives asynchronously as a
        // TribeMembersPaginationResponse event and is drawn by showMemberData. When offline, the
        // member avatars keep their layout defaults.
        if(AppUtil.isConnected())
        {
            TribesService().callGetTribeMembersPagination(requireActivity(), tribeDetailsResponse!!.id.toString(), pageNumber = 0)
        }
        else
        {
            // The banner is shown only when it is hidden, so repeated offline checks do not show
            // it again while it is already on screen.
            if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
        }
        // Sharing collects only the permissions still missing. From API 33 (TIRAMISU) it checks
        // the media image and video permissions; below that it checks the external storage read
        // and write permissions.
        mView!!.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
           var listPermissionsNeeded = ArrayList<String>()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
                }
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO)
                }
            }
            else
            {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }


            // If anything is missing, it is requested with code 0, and sharing resumes in
            // onRequestPermissionsResult. Otherwise the activity's container is captured and
            // shared at once; the !! throws if getScreenShot returns null.
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(), 0)
            }
            else
            {
                AppUtil.storeAndShare(AppUtil.getScreenShot(requireActivity().findViewById<CoordinatorLayout>(R.id.container))!!, requireActivity())
            }
        }

        // A null or empty gallery hides the grid. The no-data text is changed only in the
        // non-empty branch, where it is hidden.
        if(tribeDetailsResponse!!.gallery!= null) {
            if (tribeDetailsResponse!!.gallery.size > 0) {
                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
                // This cast assumes the parsed gallery is an ArrayList and throws
                // ClassCastException for any other List type.
                thumbnails = tribeDetailsResponse!!.gallery as ArrayList<Gallery>
                adapter = ThumbnailAdapter(requireActivity())
                // The grid uses three columns.
                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).layoutManager =
                    GridLayoutManager(activity, 3)
                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).adapter = adapter
                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                    // When scrolling stops, item decorations are invalidated so the RecyclerView
                    // recomputes item offsets and redraws the decorations.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).apply {
                                    this?.invalidateItemDecorations()
                                }
                            }
                        }
                    }
                })
                adapter!!.setData(thumbnails)
                adapter!!.setOnClickListener(object : ThumbnailAdapter.OnClickListener {
                    override fun onClick(v: View, position: Int) {
                        // The click is logged to analytics on every tap, before the connectivity
                        // check, so offline taps are counted too.
                        AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_gallery_click", "Tribe")
                        if(AppUtil.isConnected()) {
                            // The dialog receives the tapped position and the full thumbnail list.
                            // Its OK callback only dismisses the dialog.
                            ImageCustomDialog(
                                requireActivity(),
                                position,
                                thumbnails,
                                object : OnDialogOkClickListener {
                                    override fun onDialogOkClick(v: Dialog) {
                                        v.dismiss()
                                    }
                                },
                            )
                        }
                        else
                        {
                            if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                                    600
                                )
                            }
                        }
                    }
                })
            } else
                view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).visibility = View.GONE
        }
        else{
            view.findViewById<RecyclerView>(R.id.rv_tribe_image_list).visibility = View.GONE
        }
        // Leaving shows a progress dialog and sends the tribe id with the stored vehicle key; the
        // !! throws if no vehicle key is stored. The result arrives as a String event in
        // getMessage(String), which dismisses the dialog.
        view.findViewById<TextView>(R.id.tv_leave_tribe).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_leave_tribe", "Tribe")
            if(AppUtil.isConnected()) {
                AppUtil.showDialog(requireActivity())
                val vehicleKey = SPUtil.getString(
                    requireActivity(),
                    getString(R.string.spVehicleKey)
                )!!
                TribesService().callLeaveTribeAPI(
                    requireActivity(),
                    tribeDetailsResponse!!.id.toString(),
                    vehicleKey
                )
            }
            else {
                if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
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
     * Request code 0 matches the request made by the share button. Sharing starts at the first
     * granted result, so a partial grant such as [DENIED, GRANTED] still shares. An empty result
     * array, or all denials, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                if (grantResults.isNotEmpty()) {
                    for (grantResult in grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            AppUtil.storeAndShare(
                                AppUtil.getScreenShot(
                                    requireActivity().findViewById<CoordinatorLayout>(
                                        R.id.container
                                    )
                                )!!, requireActivity()
                            )
                            return
                        }
                    }
                }
            }
        }
    }
    /**
     * Receives the leave result as a plain String. Only the exact value "TRUE" counts as success,
     * and any other string shows the failure toast. The progress dialog is dismissed in both
     * cases.
     */
    @Subscribe
    fun getMessage(status: String) {
        AppUtil.dismissDialog()
        if (status == "TRUE") {
            val gson = Gson()
            val myTribesListStr = SPUtil.getString(
                requireActivity(),
                getString(R.string.spMyTribes)
            )!!
            // myTribesResponse is assigned only from a non-empty stored list. The steps below
            // update the stored list only when it is present and contains this tribe's id.
            if(myTribesListStr.isNotEmpty()){
                myTribesResponse =
                    gson.fromJson(myTribesListStr, MyTribesResponse::class.java)

            }
            // The index is -1 when no stored list was loaded or the list lacks this tribe's id. In
            // that case shared preferences are left as they were.
            val index = if (::myTribesResponse.isInitialized) findIndex(arr = myTribesResponse.myTribesResponse, id = tribeDetailsResponse!!.id) else -1
            if (index >= 0) {
                myTribesResponse.myTribesResponse.removeAt(index)

                // The whole response, minus the removed tribe, is serialized again and written
                // under the same key, replacing the stored list.
                val setMyTribesListStr = gson.toJson(myTribesResponse)
                SPUtil.setString(
                    requireActivity(),
                    getString(R.string.spMyTribes),
                    setMyTribesListStr
                )
            }
            // The activity finishes after any "TRUE" result, whether or not the tribe was found in
            // the stored list.
            requireActivity().finish()
        } else {
            requireActivity().showToast(
                "Unable to leave tribe, please try again after some time"
            )
        }
    }

    /**
     * Linear scan that returns the position of the first tribe with a matching id, or -1 for an
     * empty list or no match. For example, ids [4, 7, 7] with id 7 return 1.
     */
    fun findIndex(arr:  ArrayList<Tribe>,id:Int):Int{
        for (i in arr.indices)
        {
            if (arr[i].id == id) {
                return i
            }
        }
        return -1
    }

    /**
     * Loads an image with the same bearer-token header as the banner, but cropped to a circle. It
     * shows the user icon while loading and on failure, with caching turned off.
     */
    fun setImage(imageURL: String, imageView: ImageView) {
        val glideUrl = GlideUrl(
            imageURL, LazyHeaders.Builder().addHeader(
                requireActivity().getString(R.string.headerAuth),
                "Bearer " + SPUtil.getString(
                    requireActivity(),
                    requireActivity().getString(R.string.spToken)
                )
            )
                .build()
        )
        GlideApp.with(requireActivity())
            .load(glideUrl)
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }


    /**
     * Dismisses any progress dialog still showing, then draws the member avatars from this page.
     */
    @Subscribe
    fun getMessage(event: TribeMembersPaginationResponse) {
        AppUtil.dismissDialog()
        showMemberData(event)
    }
    /**
     * Chooses the layout by totalElements, not by the size of content. Cases 1, 2 and the default
     * read content[0], and cases 2 and the default also read content[1], so content must hold at
     * least that many entries. A negative total also falls to the default case.
     */
    fun showMemberData(dataList: TribeMembersPaginationResponse) {
        when (dataList.totalElements) {
            // With no members, both avatars and the count text are hidden.
            0 -> {
                mView!!.findViewById<ImageView>(R.id.ivMemberCount1).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.ivMemberCount2).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvMemberCount).visibility = View.GONE
            }
            1 -> {
                // Only the single-member case calls adjustDoorAccordingToScreen, with all four
                // values set to zero, on the first avatar.
                AppUtil.adjustDoorAccordingToScreen(0, 0, 0, 0, mView!!.findViewById<ImageView>(R.id.ivMemberCount1))
                mView!!.findViewById<ImageView>(R.id.ivMemberCount1).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.ivMemberCount2).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvMemberCount).visibility = View.GONE

                // A blank picture URL falls back to a generated circle bitmap. Its color is
                // derived from the first name, it is given a size of 40f, and it is built from
                // "firstName lastName".
                if (!dataList.content[0].profilePictureUrl.isBlank()) {
                    setImage(dataList.content[0].profilePictureUrl, mView!!.findViewById<ImageView>(R.id.ivMemberCount1))
                } else {
                    mView!!.findViewById<ImageView>(R.id.ivMemberCount1).setImageBitmap(
                        AppUtil.generateCircleBitmap(requireContext(), AppUtil.getMaterialColor(dataList.content[0].firstName), 40f, dataList.content[0].firstName + " " + dataList.content[0].lastName))
                }
            }
            2 -> {
                mView!!.findViewById<ImageView>(R.id.ivMemberCount1).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.ivMemberCount2).visibility = View.VISIBLE

                mView!!.findViewById<TextView>(R.id.tvMemberCount).visibility = View.GONE

                if (!dataList.content[0].profilePictureUrl.isBlank()) {
                    setImage(dataList.content[0].profilePictureUrl, mView!!.findViewById<ImageView>(R.id.ivMemberCount1))
                } else {
                    mView!!.findViewById<ImageView>(R.id.ivMemberCount1).setImageBitmap(
                        AppUtil.generateCircleBitmap(requireContext(), AppUtil.getMaterialColor(dataList.content[0].firstName), 40f, dataList.content[0].firstName + " " + dataList.content[0].lastName))
                }

                if (!dataList.content[1].profilePictureUrl.isBlank()) {
                    setImage(dataList.content[1].profilePictureUrl, mView!!.findViewById<ImageView>(R.id.ivMemberCount2))
                } else {
                    mView!!.findViewById<ImageView>(R.id.ivMemberCount2).setImageBitmap(
                        AppUtil.generateCircleBitmap(requireContext(), AppUtil.getMaterialColor(dataList.content[1].firstName), 40f, dataList.content[1].firstName + " " + dataList.content[1].lastName))
                }
            }
            else -> {
                mView!!.findViewById<ImageView>(R.id.ivMemberCount1).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.ivMemberCount2).visibility = View.VISIBLE

                // For more than two members, the count shows the members beyond the two avatars;
                // for example, totalElements 5 displays "+3".
                mView!!.findViewById<TextView>(R.id.tvMemberCount).visibility = View.VISIBLE
                // Two members are shown as avatars, the rest as a count
                mView!!.findViewById<TextView>(R.id.tvMemberCount).text = "+" + (dataList.totalElements - 2)

                if (!dataList.content[0].profilePictureUrl.isBlank()) {
                    setImage(dataList.content[0].profilePictureUrl, mView!!.findViewById<ImageView>(R.id.ivMemberCount1))
                } else {
                    mView!!.findViewById<ImageView>(R.id.ivMemberCount1).setImageBitmap(
                        AppUtil.generateCircleBitmap(requireContext(), AppUtil.getMaterialColor(dataList.content[0].firstName), 40f, dataList.content[0].firstName + " " + dataList.content[0].lastName))
                }

                if (!dataList.content[1].profilePictureUrl.isBlank()) {
                    setImage(dataList.content[1].profilePictureUrl, mView!!.findViewById<ImageView>(R.id.ivMemberCount2))
                } else {
                    mView!!.findViewById<ImageView>(R.id.ivMemberCount2).setImageBitmap(
                        AppUtil.generateCircleBitmap(requireContext(), AppUtil.getMaterialColor(dataList.content[1].firstName), 40f, dataList.content[1].firstName + " " + dataList.content[1].lastName))
                }
            }
        }
    }

    /**
     * An error event only dismisses the progress dialog and shows no message.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
    }
    /**
     * On a connectivity event, the banner call is made only when the banner is hidden. It passes
     * the current isConnected value, not the event's value.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                600
            )
        }
    }
    /**
     * Back online with the banner visible, the banner is refreshed with a connected status;
     * offline with it hidden, it is shown. A visible banner while offline, or a hidden one while
     * online, is left as it is.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
        } else {
            if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
        }

    }
}
