/*
 * Turns an HTTP status code into user feedback. The constructor stores the code, the activity and
 * an optional URL. handelErrorCode later either shows a toast on that activity, posts a message to
 * the global event bus, or does nothing.
 */
package com.peldera.pvcvp.utils.http_errors

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

class HttpErrorUtil(resCode: Int, mActivity: Activity, urlString: String = "") {
    internal var resCode = 0
    internal var mActivity: Activity
    internal var urlString: String

    init {
        this.resCode = resCode
        this.mActivity = mActivity
        this.urlString = urlString
    }

    /**
     * Only the 412 branch reads msg; every other code ignores it. Codes that are not listed, such
     * as 402 or 502, fall to the else toast.
     */
    fun handelErrorCode(msg: String?=null) {
        when (resCode) {
            // 400 and 401 are matched so they skip the else toast and show nothing at all.
            400 -> {}
            401 -> { }
            403 -> showToast(mActivity, "Unknown error occurred")
            404 -> showToast(mActivity, "Resource Not Found")
            405 -> showToast(mActivity, "Method Not Allowed")
            408 -> showToast(
                mActivity, mActivity.getString(
                    R.string.time_out
                )
            )
            412-> {
                // If msg is null, a 412 produces neither a toast nor a bus post.
                msg?.let {GlobalBusUtil.optBus().post(it)}
            }
            429 -> showToast(
                mActivity,
                "You appear to be connected to an unsecured network. Please try switching to a different network"
            )
            451 -> showToast(
                mActivity,
                "You are accessing the app outside India. Please switch to the Indian network"
            )
            500 -> showToast(
                mActivity, mActivity.getString(
                    R.string.internal_server_error
                )
            )
            503 -> showToast(mActivity, "Service Unavailable")
            504 -> showToast(
                mActivity, mActivity.getString(
                    R.string.timeout
                )
            )
            505 -> showToast(mActivity, "Http version not supported")
            else -> showToast(mActivity, "Unknown error occurred")
        }
    }

}
