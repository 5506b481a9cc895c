/*
 * Shows a post's comments in an expanding bottom sheet dialog and lets the user add one.
 * setupDialog builds the view, shows the user's avatar and a shimmer, and asks TribesService for
 * every comment of the post held in tribe_id and post_id. Results come back through the @Subscribe
 * getMessage handlers, which refill the shared comments list newest first and call init to bind
 * the adapter and wire the post button. Because comments, tribe_id and post_id live in the
 * companion, they are shared by every sheet and outlast any one of them. newInstance has to set
 * the ids before the sheet is shown.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.peldera.pvcvp.BottomSheetBusBaseFragment
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.tribes.AddCommentBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.CommentListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.tribes.AllCommentsResponse
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe

class CommentBottomSheet  : BottomSheetBusBaseFragment() {

    /**
     * Stays null until init runs with a non-empty comments list; getMessage for a new Comment uses
     * that null to choose between init and a refresh.
     */
    var commentListAdapter: CommentListAdapter? = null

    var userDetailsResponse: UserDetailsResponse? = null

    /**
     * Set to EXPANDED or HIDDEN by the sheet callback, and to HIDDEN by onPause.
     */
    var bottomSheetState: Int = 0

    /**
     * Inflated in setupDialog; every handler dereferences it with !!, so none may run before
     * setupDialog.
     */
    var bottomSheetView: View? = null

    var commentsResponse: AllCommentsResponse? = null

    /**
     * Both start true. The comments handler clears isCommentApiFailed, and the error handler reads
     * the two flags together.
     */
    var isMemberApiFailed: Boolean = true
    var isCommentApiFailed: Boolean = true

    /**
     * Set on each init call to the view it was given.
     */
    lateinit var mView: View

    /**
     * State here is kept across sheets: a new sheet starts with the previous one's comments until
     * its own load clears them.
     */
    companion object{
        var instance: CommentBottomSheet? = null
        /**
         * The adapter holds this list itself, so it is changed in place and then
         * notifyDataSetChanged is called, never replaced.
         */
        var comments = ArrayList<Comment>()
        var tribe_id : String = ""
        var post_id : String = ""

        // A call while instance is empty keeps the created sheet there until it is destroyed;
        // later calls get a new one
        fun newInstance(tribeId:String,postId: String) :CommentBottomSheet{
            // Set in both branches, so a sheet already showing also switches to these ids for its
            // next request.
            tribe_id = tribeId
            post_id = postId
            if(this.instance == null) {
                this.instance =
                    CommentBottomSheet()
                return this.instance!!
            }else{
                return CommentBottomSheet()
            }
        }

    }




    /**
     * Called by each response handler, and each call sets a fresh click listener on the post
     * button. When the list is non-empty it also builds a new adapter. Callers pass
     * bottomSheetView, so view and bottomSheetView are the same view here.
     */
    fun init(view: View){
        mView = view


        this.context?.packageManager

        // Throws if no role is stored. For the child role the whole post row is hidden, so such
        // users can only read.
        if (SPUtil.getString(requireActivity(),requireActivity().getString(R.string.spUserRole))!! == AppConstants.CHILD_ROLE){
            view.findViewById<LinearLayout>(R.id.rlPostCommentlayout).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tvPostComment).setOnClickListener {

            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes_feeds_post_comment","Tribe")
            // Only empty text is refused; text of spaces alone has a length above zero and is
            // posted.
            if(view.findViewById<EditText>(R.id.etCommentText).text.toString().length > 0){
                val addCommentBody = AddCommentBody()
                // Throws if no vehicle key is stored.
                val vehicleKey = SPUtil.getString(requireActivity() , getString(R.string.spVehicleKey))!!

                addCommentBody.apply {
                    message = view.findViewById<EditText>(R.id.etCommentText).text.toString()
                    this.vehicleKey = vehicleKey
                }
                // The shimmer shown here stays on until the new Comment event or an error arrives.
                bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.GONE
                bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
                    View.VISIBLE
                bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
                    .startShimmer()
                // The reply arrives as a Comment event. The field is cleared at once, without
                // waiting for that reply.
                TribesService().callAddCommentsAPI( requireActivity() , tribe_id , post_id , addCommentBody )
                view.findViewById<EditText>(R.id.etCommentText).setText("")

            } else {
                showToast(requireActivity(),"Please enter comment")
            }
            // Runs in both branches, so the keyboard closes even after the empty-text toast.
            AppUtil.hideKeyboard(requireActivity())
        }


         if(comments.size > 0){
             // The layout manager is set again each time the adapter is rebuilt.
             view.findViewById<RecyclerView>(R.id.rvCommentList).layoutManager = LinearLayoutManager(requireActivity().applicationContext )
             // The item click listener does nothing, so rows react to no taps.
             commentListAdapter = CommentListAdapter(this.context  , comments , object :
                 CommentListAdapter.CustomItemClickListener{
                 override fun onItemClick(v: View, position: Int) {

                 }
             })
             view.findViewById<RecyclerView>(R.id.rvCommentList).adapter = this.commentListAdapter
             bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.GONE
             bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
                 View.GONE
             bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
                 .stopShimmer()
         }else{
             bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
                 View.GONE
             bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
                 .stopShimmer()
             bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.VISIBLE
         }
    }

    /**
     * The dialog's content is set later in setupDialog, not here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        View.inflate(requireContext(), R.layout.how_to_get_badges_bottomsheet_dialog, null)
        return dialog

    }

    /**
     * Any pause, such as the app going to the background, dismisses the sheet, so it is not shown
     * again on return.
     */
    override fun onPause() {
        super.onPause()
        bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
    }
    /**
     * Calls showinternetConnectionStatus only when the banner disagrees with the connection: shown
     * while connected, or gone while offline.
     */
    override fun onResume() {
        super.onResume()
        Log.e("=== " ,"OnResume call of CommentsBottomSheet")
        if (AppUtil.isConnected()) {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }
        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }
        }
    }
    /**
     * setupDialog is marked restricted in the support library, hence the suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        bottomSheetView = View.inflate(context, R.layout.comment_bottomsheet_dialog, null)

        val gson = Gson()

        // If no user info is stored, fromJson returns null and the !! on the next line throws.
        userDetailsResponse = gson.fromJson(SPUtil.getString(requireActivity(), getString(R.string.spUserInfo)),UserDetailsResponse::class.java)
        // With no picture URL, the avatar is a bitmap drawn from the full name, colored by the
        // first name.
        if(userDetailsResponse!!.profilePicUrl.isNullOrEmpty()) {
            bottomSheetView!!.findViewById<ImageView>(R.id.ivCommentPostedByImage).setImageBitmap(AppUtil.generateCircleBitmap(requireContext(),AppUtil.getMaterialColor(userDetailsResponse!!.firstName.toString()),40f, userDetailsResponse!!.firstName + " " + userDetailsResponse!!.lastName ))
        }else{
            // The picture request carries a Bearer header with the stored token.
            val glideUrl = GlideUrl(
                userDetailsResponse!!.profilePicUrl!!, LazyHeaders.Builder()
                    .addHeader(requireActivity().getString(R.string.headerAuth),"Bearer " + SPUtil.getString(requireActivity(),requireActivity().getString(R.string.spToken)))
                    .build()
            )

            GlideApp.with(requireActivity()).load(glideUrl).apply(RequestOptions.circleCropTransform())
                .into(bottomSheetView!!.findViewById<ImageView>(R.id.ivCommentPostedByImage))

        }

        // Must come before the parent lookup below, since the sheet's parent frame only exists
        // once the content is set.
        dialog.setContentView(bottomSheetView!!)

        // The parent is the sheet frame inside a CoordinatorLayout; its behavior drives dragging
        // and state.
        val layoutParams = (bottomSheetView!!.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Opens fully expanded instead of at the peek height.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            (bottomSheetView!!.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }

        // Shimmer on and list hidden until comments arrive; only the comments handler makes the
        // list visible again.
        bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
            View.VISIBLE
        bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).startShimmer()
        bottomSheetView!!.findViewById<RecyclerView>(R.id.rvCommentList).visibility = View.GONE


        // Offline, no request is made and the shimmer keeps running; the banner is shown if
        // hidden.
        if (AppUtil.isConnected()) {
            TribesService().callGetAllCommentsAPI(requireActivity() , tribe_id , post_id )
        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }
        }
    }

    /**
     * Dismissing on HIDDEN makes a swipe down close the dialog, not just hide the sheet.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

    /**
     * Filters and sorts only when the response has comments. Example: ids 3, 7 and 5, with comment
     * 5 having an empty last name, leave [7, 3]. A null name is not equal to "", so such comments
     * are kept.
     */
    @Subscribe
    fun getMessage(allCommentsResponse: AllCommentsResponse) {
        isCommentApiFailed = false
        commentsResponse  = allCommentsResponse
        bottomSheetView!!.findViewById<RecyclerView>(R.id.rvCommentList).visibility = View.VISIBLE

        // Cleared first so a repeated load does not add the same comments twice.
        if (comments.size > 0) {
            comments.clear()
        }
        comments.addAll(commentsResponse!!.comments)
        if(allCommentsResponse.comments.size > 0){
            val namedComments = comments.filter { it.firstName != "" && it.lastName != "" }
            // Sorted by id ascending and then reversed, so the largest id comes first.
            val commentsByIdDesc = namedComments.sortedBy { it.id }.reversed()
            comments.clear()
            commentsByIdDesc.forEach {
                comments.add(it)
            }


            // Rebuilds the adapter over the refilled list and hides the shimmer.
            init(bottomSheetView!!)
        }
        else {
            bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility = View.GONE
            bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).stopShimmer()
            bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.VISIBLE
            // init repeats the empty-state views and wires the post button, which would otherwise
            // have no listener.
            init(bottomSheetView!!)
        }
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // Runs init only while no comments response has arrived. An error after a successful
        // load only stops the shimmer and leaves the list as shown.
        if ( isCommentApiFailed && isMemberApiFailed) {
            init(bottomSheetView!!)
        } else {
            bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility = View.GONE
            bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).stopShimmer()
            if (comments.isEmpty()) bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.VISIBLE
        }
    }
    /**
     * Only closes the progress dialog and logs; userDetailsResponse keeps the value read from
     * preferences in setupDialog.
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("====", "UserDetailsResponse in LeaderBoard: $loginResponse")
    }

    /**
     * Adds the posted comment without the name filter used on a full load. Example: a list of ids
     * [9, 4] plus new id 12 becomes [12, 9, 4].
     */
    @Subscribe
    fun getMessage(newComment: Comment) {
        bottomSheetView!!.findViewById<TextView>(R.id.tvNoComments).visibility = View.GONE
        bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
            View.GONE
        bottomSheetView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
            .stopShimmer()
        newComment.apply {
            // The posted comment carries no author details of its own, so they are filled from the
            // stored user. A missing picture URL is stored as an empty string.
            firstName = userDetailsResponse!!.firstName
            lastName = userDetailsResponse!!.lastName
            profilePictureUrl = userDetailsResponse!!.profilePicUrl ?: ""
        }
        comments.add(newComment)

        // A full re-sort is used rather than inserting at the front, so the order stays by id
        // descending.
        val commentsByIdDesc = comments.sortedBy{it.id}.reversed()
        comments.clear()
        commentsByIdDesc.forEach {
            comments.add(it)
        }
        // Builds the adapter through init when none exists yet, since init skips it for an empty
        // shared list.
        if (commentListAdapter == null) init(bottomSheetView!!) else commentListAdapter!!.notifyDataSetChanged()
        // Scrolls to the first index, where the newest comment sits.
        bottomSheetView!!.findViewById<RecyclerView>(R.id.rvCommentList).smoothScrollToPosition(0)


    }

    /**
     * Frees the companion slot only when this sheet is the one stored there. The shared comments
     * and ids are left as they are.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
