/*
 * Handles the Retrofit result of downloading one vehicle image for LoginActivity. It decodes the
 * body into a bitmap and saves it through AppUtil.storeImage under the link's file name, product
 * line and colour. Each instance holds its position in activity.list, and only the last index
 * opens SubscriptionExpiredActivity after a save. A failed call, an HTTP error or an undecodable
 * body cancels the activity's pending handler work, dismisses the dialog and leaves the login
 * screen.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionExpiredActivity
import com.peldera.pvcvp.model.VehicleImageModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showLongToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivityDownloadImageCallback(
        private var model: VehicleImageModel,
        private var index: Int,
        private var activity: LoginActivity
) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // A finishing activity is left alone, so a late failure cannot launch another screen.
        if (activity.isFinishing) return
        activity.mHandler.removeCallbacksAndMessages(null)
        AppUtil.dismissDialog()
        showLongToast(activity, "We are still facing trouble downloading the car images. The app will use default car images.")
        // While the redirection popup is shown, the user stays on it. Otherwise spSycnedTried is
        // set to "true" and the dashboard replaces login.
        if (!activity.IsRedirectionToNewAppPopupShown) {
            SPUtil.setString(activity, activity.getString(R.string.spSycnedTried), "true")
            val intent = Intent(activity, DashboardActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity. finish()
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {

            // use closes the body after decoding. decodeStream yields null when the bytes are not
            // an image.
            val bmp = response.body()!!.use { BitmapFactory.decodeStream(it.byteStream()) }

            if (bmp != null) {
                // Keeps the text after the last slash, so a link ending ".../cars/red.png" is
                // stored as "red.png".
                val fileName = model.link!!.substring(model.link!!.lastIndexOf("/") + 1)
                val path = AppUtil.storeImage(bmp, fileName, model.parentProductLine!!, model.color!!)
                Log.e(" path", path!!)
                // Only the callback for the final list position navigates; the others just save
                // their image.
                if (index == activity.list.size - 1) {
                    AppUtil.dismissDialog()

                    val intent = Intent(activity, SubscriptionExpiredActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity. finish()
                }
            } else {
                // An undecodable body skips saving but still moves on to
                // SubscriptionExpiredActivity, the same as an HTTP error below.
                activity.mHandler.removeCallbacksAndMessages(null)
                AppUtil.dismissDialog()
                val intent = Intent(activity, SubscriptionExpiredActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity. startActivity(intent)
                activity. finish()
            }
        } else {
            activity.mHandler.removeCallbacksAndMessages(null)
            AppUtil.dismissDialog()
            val intent = Intent(activity, SubscriptionExpiredActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.  startActivity(intent)
            activity.   finish()
        }
    }
}
