/*
 * Shows a tribe's posts in a list and keeps their like and comment state in step with response
 * events received by the getMessage overloads. init reads the tribe from the fragment arguments,
 * binds feeds to a TribeFeedsAdapter, and wires two click listeners that record postId and
 * position. onResume asks TribesService for one post's comments and for each post's likes. The
 * handlers apply the resulting responses to feeds, by index or by postId, and then notify the
 * adapter. The comment click and onResume check AppUtil.isConnected and, when offline, show the
 * connectivity banner if it is hidden.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.TribeFeedsAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.AllCommentsResponse
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.model.tribes.GetLikesResponse
import com.peldera.pvcvp.model.tribes.LikeResponse
import com.peldera.pvcvp.model.tribes.Member
import com.peldera.pvcvp.model.tribes.Post
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.TribeMemberResponse
import com.peldera.pvcvp.model.tribes.UnlikeResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.fragment_tribe_feeds.view.*

import org.greenrobot.eventbus.Subscribe

class TribesFeedsFragment : BusBaseFragment() {

    var mActivity: Activity? = null
    var mView: View? = null
    var feeds: ArrayList<Post>? = null
    var feedsAdapter: TribeFeedsAdapter? = null
    var tribeDetailsResponse: TribeDetailsResponse? = null
    var memberList: ArrayList<Member>? = null
    /**
     * Id of the last clicked post. 0 means none yet, and the AllCommentsResponse handler then
     * updates nothing.
     */
    var postId: Int = 0
    /**
     * Adapter index of the post whose comment sheet was last opened. The Comment handler refetches
     * comments for feeds at this index.
     */
    var position: Int = 0
    var bottomSheet: CommentBottomSheet? = null
    /**
     * Device key from shared preferences, compared with each like's vehicleKey to tell whether
     * this user liked a post.
     */
    var vehicleKey: String = ""
    /**
     * Scratch flag for the GetLikesResponse handler, reset at the start of each event.
     */
    var postIsLiked: Boolean = false

    // status has the form "<TRUE|FALSE>~<Liked|UnLiked>"
    @Subscribe
    fun getMessage(status: String) {
        // The dialog is dismissed for every string, but only the four exact values below are acted
        // on. split("~")[1] gives the second half, so "FALSE~Liked" logs "Post Liked" and then
        // shows a retry toast.
        AppUtil.dismissDialog()
        when (status) {
            "TRUE~Liked" -> {
                Log.e("=== ", "Post " + status.split("~")[1])
            }
            "FALSE~Liked" -> {
                Log.e("=== ", "Post " + status.split("~")[1])
                showToast(requireActivity(), "Please try again after some time")
            }
            "TRUE~UnLiked" -> {
                Log.e("=== ", "Post " + status.split("~")[1])
            }
            "FALSE~UnLiked" -> {
                Log.e("=== ", "Post " + status.split("~")[1])
                showToast(requireActivity(), "Please try again after some time")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_tribe_feeds, container, false)
        // Starts empty on each view creation and is later replaced wholesale by the
        // TribeMemberResponse handler.
        memberList = ArrayList()
        init(mView!!)
        return mView
    }

    fun init(view: View) {
        // The arguments must hold a TribeDetailsResponse under "tribeDetails", and a vehicle key
        // must be stored, or the !! assertions throw here.
        tribeDetailsResponse = arguments!!.getParcelable<TribeDetailsResponse>("tribeDetails")
        Log.e("TribesFeedsFragment", tribeDetailsResponse!!.title)
        vehicleKey = SPUtil.getString(requireContext(), requireContext().getString(R.string.spVehicleKey))!!
        // feeds refers to the same list as tribeDetailsResponse.posts. Adapter positions, feeds
        // indexes and posts indexes therefore name the same post, and changes made through feeds
        // show up in posts.
        feeds = tribeDetailsResponse!!.posts

        Log.e("TribesFeedsFragment", "feeds size : " + feeds!!.size)
        if (feeds!!.size > 0) {
            view.rv_tribe_feeds.layoutManager = LinearLayoutManager(requireActivity())
            feedsAdapter = TribeFeedsAdapter(feeds!!,
                requireActivity(),
                object : TribeFeedsAdapter.CustomItemClickListener {
                    // The first listener only records the clicked post's id and opens nothing.
                    override fun onItemClick(v: View, position: Int) {
                        Log.e("---- ", "Clicked on Feed : " + position)
                        postId = tribeDetailsResponse!!.posts[position].id
                    }
                },
                object : TribeFeedsAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, pos: Int) {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Tribe_Screen","my_tribes_feeds_comment","Tribe"
                        )
                        // position and postId are set together so that the later comment refresh
                        // and the count update target the same post.
                        position = pos
                        if (AppUtil.isConnected()) {
                            // The dialog is shown before the sheet opens and is cleared by the
                            // dismissDialog calls in the response handlers below.
                            AppUtil.showDialog(requireActivity())
                            bottomSheet =
                                CommentBottomSheet.newInstance(
                                    tribeDetailsResponse!!.id.toString(),
                                    tribeDetailsResponse!!.posts[position].id.toString()
                                )
                            postId = tribeDetailsResponse!!.posts[position].id
                            bottomSheet!!.show(fragmentManager!!, "BottomSheet")
                        } else if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            // Offline: the banner is shown only while it is hidden, so repeated
                            // taps do not show it again.
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                                600
                            )
                        }
                    }
                },
                tribeDetailsResponse!!.id.toString()
            )

            view.rv_tribe_feeds.adapter = feedsAdapter
            view.rv_tribe_feeds.visibility = View.VISIBLE
            view.tvNodata.visibility = View.GONE
        } else {
            // An empty post list leaves feedsAdapter unset and shows the no-data text instead.
            view.rv_tribe_feeds.visibility = View.GONE
            view.tvNodata.visibility = View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // Set only when the host context is an Activity; otherwise the field keeps its
            // previous value.
            mActivity = context
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            // Back online: a banner that is still visible is refreshed with the connected state.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
            if (feeds!!.size > 0) {
                // Comments are fetched for the selected post, or for the first post before any
                // selection. The response is applied to postId.
                TribesService().callGetAllCommentsAPI(
                    requireActivity(),
                    tribeDetailsResponse!!.id.toString(), (if (postId != 0) postId else feeds!![0].id).toString()
                )
                // Each request carries the post's index, which the GetLikesResponse handler uses
                // to find the entry in feeds. With three posts, requests go out with indexes 0, 1
                // and 2.
                for ((index, post) in tribeDetailsResponse!!.posts.withIndex()) {
                    TribesService().callGetLikes(
                        requireActivity(),
                        tribeDetailsResponse!!.id.toString(),
                        tribeDetailsResponse!!.posts[index].id.toString(),
                        index
                    )
                }
            }
        } else if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                600
            )
        }
    }

    @Subscribe
    fun getMessage(allCommentsResponse: AllCommentsResponse) {
        AppUtil.dismissDialog()
        Log.e("==== ", "==== Selelcted post id : " + postId)
        // If postId is still 0, as when onResume fetched the first post before any click, the
        // response is dropped. Otherwise each post with a matching id gets the comment count; for
        // example, five comments set numberOfComments to 5.
        if (postId != 0) {
            for (post in tribeDetailsResponse!!.posts) {
                if (post.id == postId) {
                    post.numberOfComments = allCommentsResponse.comments.size
                }
            }
            feedsAdapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun getMessage(comment: Comment) {
        Log.e("==== ", " Comment in Fragment : " + comment.message)
        // Refetches comments for the post at position. Because postId was set to the same post,
        // the AllCommentsResponse handler then writes its new count.
        TribesService().callGetAllCommentsAPI(
            requireActivity(),
            tribeDetailsResponse!!.id.toString(), feeds!![position].id.toString()
        )
    }

    @Subscribe
    fun getMessage(event: LikeResponse) {
        AppUtil.dismissDialog()
        Log.e("LikeResponse", event.status)
        // Only a "TRUE" status changes state. The post at event.index is marked liked and its
        // count rises by one, for example from 4 to 5, and only that row is redrawn.
        if (event.status.equals("TRUE")) {
            feeds!![event.index].isLiked = true
            feeds!![event.index].numberOfLikes = feeds!![event.index].numberOfLikes + 1
            feedsAdapter!!.notifyItemChanged(event.index)
        }
    }

    @Subscribe
    fun getMessage(event: UnlikeResponse) {
        AppUtil.dismissDialog()
        // Mirrors the like handler: a "TRUE" status clears isLiked and lowers the count by one,
        // for example from 5 to 4.
        if (event.status.equals("TRUE")) {
            feeds!![event.index].isLiked = false
            feeds!![event.index].numberOfLikes = feeds!![event.index].numberOfLikes - 1
            feedsAdapter!!.notifyItemChanged(event.index)
        }
    }

    @Subscribe
    fun getMessage(event: GetLikesResponse) {
        AppUtil.dismissDialog()
        // The search stops at the first like whose vehicleKey matches this device. A match sets
        // isLiked on feeds[event.index]. No match leaves the flag as it was, so this handler never
        // clears a like.
        postIsLiked = false
        Log.e("==== ", " Like List Size : " + event.likes.size)
        if (event.likes.size > 0) {
            for (like in event.likes) {
                if (like.vehicleKey == vehicleKey) {
                    postIsLiked = true
                    break
                }
            }
        }
        if (postIsLiked) {
            feeds!![event.index].isLiked = true
            feedsAdapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        // The banner is shown with the current connectivity state only when it is hidden.
        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                600
            )
        }
    }

    @Subscribe
    fun getMessage(event: TribeMemberResponse) {
        AppUtil.dismissDialog()
        AppUtil.dismissDialog()
        // Replaces the list reference rather than adding to the existing list.
        memberList = event.tribeMembersList
    }

    @Subscribe
    fun getMessage() {
        AppUtil.dismissDialog()
    }
}
