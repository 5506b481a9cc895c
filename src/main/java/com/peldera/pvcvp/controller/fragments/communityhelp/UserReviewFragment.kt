/*
 * Shows one community review: the reviewer's name, the review text, a relative "time ago" label
 * and a profile image. newInstance stores a serializable ReviewContent in the arguments under
 * "COMMUNITY", and onCreateView reads it back, so the fragment must be built through newInstance.
 * Reviewer name fields and the picture URL that are null are left as empty strings before they are
 * shown or passed to AppUtil.setUserImage.
 */
package com.peldera.pvcvp.controller.fragments.communityhelp

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.userReviews.ReviewContent
import com.peldera.pvcvp.utils.AppUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class UserReviewFragment : Fragment() {

    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MMM-dd")
    var timesdf: SimpleDateFormat = SimpleDateFormat("hh:mm:ss")
    lateinit var commentDate: Date
    lateinit var currentDate: Date
    var firstName: String = ""
    var lastName: String = ""
    var profileURL: String = ""

    companion object {
        fun newInstance(reviewContent: ReviewContent): UserReviewFragment {
            var userReviewFragment = UserReviewFragment()
            val bundle = Bundle()
            bundle.putSerializable("COMMUNITY", reviewContent)
            userReviewFragment.setArguments(bundle)
            return userReviewFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.user_review_item, container, false)
        // Throws if the fragment was created without newInstance, because both the arguments and
        // the "COMMUNITY" entry are required.
        val reviewContent = arguments!!.getSerializable("COMMUNITY") as ReviewContent


        if (reviewContent.reviewerFirstName != null)
            firstName = reviewContent.reviewerFirstName
        if (reviewContent.reviewerLastName != null)
            lastName = reviewContent.reviewerLastName
        if (reviewContent.reviewerProfilePicUrl != null) {
            profileURL = reviewContent.reviewerProfilePicUrl
        }

        val tvUserReview: TextView = root.findViewById<TextView>(R.id.tvUserReview)
        tvUserReview.text = reviewContent.review
        val tvUserName: TextView = root.findViewById<TextView>(R.id.tvUserName)
        // A missing last name leaves a trailing space, for example "Ana ".
        val reviewUserName = StringBuilder()
            .append(firstName).append(" ").append(lastName).toString()
        tvUserName.text = reviewUserName
        currentDate = Calendar.getInstance().time
        val simpleDf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateStr: String = simpleDf.format(currentDate)
        val Tdate = timesdf.format(currentDate)
        // The local "now" is formatted and passed through AppUtil.getUTCDateString; the result is
        // parsed below with the same pattern, so it must match "yyyy-MM-dd'T'HH:mm:ss" or parse
        // throws ParseException.
        var newUTCString = AppUtil.getUTCDateString(dateStr!!)
        // With an empty or null review time, this block is skipped and tvReviewTime keeps its
        // layout text.
        if (reviewContent.reviewDateTime != null && reviewContent.reviewDateTime.length > 0) {
            if (reviewContent.reviewDateTime.length > 0) {
                commentDate = simpleDf.parse(reviewContent.reviewDateTime.toString())!!
            }
            val dateAfterConversion = simpleDf.parse(newUTCString!!)
            var fromDate: CharSequence? = null
            if (dateAfterConversion != null) {
                // The span is rounded to minutes, so a review at 10:00:00 against 10:05:30 reads
                // "5 minutes ago".
                fromDate = DateUtils.getRelativeTimeSpanString(
                    commentDate.getTime(),
                    dateAfterConversion!!.getTime(),
                    DateUtils.MINUTE_IN_MILLIS
                )
            }
            // Spans under a minute come back as "0 minutes ago" and are shown as "Just now"
            // instead.
            if (fromDate!!.equals("0 minutes ago")) {
                root.findViewById<TextView>(R.id.tvReviewTime).setText("Just now")
            } else {
                root.findViewById<TextView>(R.id.tvReviewTime).setText(fromDate)
            }

        }
        var ivProfile: ImageView = root.findViewById<ImageView>(R.id.ivUserProfile)
        // Needs the fragment to be attached, because the context is forced non-null.
        AppUtil.setUserImage(firstName, lastName, profileURL, ivProfile, getContext()!!)

        return root
    }

}
