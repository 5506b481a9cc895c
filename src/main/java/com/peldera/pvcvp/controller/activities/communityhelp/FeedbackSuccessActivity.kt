/*
 * Shows the confirmation screen after feedback, with a connection-status progress bar, a button
 * back to the dashboard and a connectivity banner checked on each resume. onCreate wires the views
 * once. onResume reads the current connectivity and the banner's visibility, and calls
 * AppUtil.showinternetConnectionStatus only when connected while the banner is visible, or
 * disconnected while it is gone.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.utils.AppUtil

class FeedbackSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_success)

        //Show progress bar for connection status
        val progressBar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, progressBar)

        //redirect to home
        val btnGoToHome = findViewById<Button>(R.id.btnGoToHome)
        // finish() after starting DashboardActivity removes this screen from the back stack, so
        // Back from the dashboard does not return here.
        btnGoToHome.setOnClickListener {
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // region Network State observer
        if(AppUtil.isConnected()){
            // When online, the status call runs only if the banner is VISIBLE.
            if (findViewById<LinearLayout>(R.id.feedback_success_connectivity_status).visibility == View.VISIBLE) {
                val isConnected = AppUtil.isConnected()
                val layout =
                    findViewById<LinearLayout>(R.id.feedback_success_connectivity_status)
                val container =
                    findViewById<ConstraintLayout>(R.id.feedback_success_container)

                AppUtil.showinternetConnectionStatus(
                    isConnected,
                    R.id.tv_internet_status,
                    layout,
                    container,
                    600
                )
            }
        } else {
            // With no connection, the status call runs only if the banner is currently GONE; a
            // banner that is already visible is left as it is.
            if (findViewById<LinearLayout>(R.id.feedback_success_connectivity_status).visibility == View.GONE) {
                val isConnected = AppUtil.isConnected()
                val layout =
                    findViewById<LinearLayout>(R.id.feedback_success_connectivity_status)
                val container =
                    findViewById<ConstraintLayout>(R.id.feedback_success_container)

                AppUtil.showinternetConnectionStatus(
                    isConnected,
                    R.id.tv_internet_status,
                    layout,
                    container,
                    600
                )
            }
        }
        //endregion
    }
}
