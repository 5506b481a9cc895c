/*
 * Runs a looping circular progress animation and logs the Firebase Messaging registration token
 * when the screen is created. The animator is kept in progressAnimator so that onDestroy can
 * cancel it. With an infinite repeat count, it would otherwise keep updating the view after the
 * activity is gone.
 */
package com.peldera.pvcvp.controller.activities

import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.dinuscxj.progressbar.CircleProgressBar
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.peldera.pvcvp.R

class MainActivity : AppCompatActivity() {
    var token:String = ""
    private var progressAnimator: ValueAnimator? = null
    private fun getFirebaseToken() {
        // The token is only logged, and this method never assigns token. A failed fetch is logged
        // as an error.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("Rats", "Token fetch failed", task.exception)
                return@OnCompleteListener
            }
            Log.e("Rats", task.result)
        })
    }

    private fun simulateProgress() {

        // The value climbs from 0 to 101 over each 3000 ms cycle and then restarts at 0, so the
        // bar fills and resets every three seconds.
        val valueAnimator = ValueAnimator.ofInt(0, 101)
        valueAnimator.addUpdateListener { valueAnimator ->
            val progress = valueAnimator.animatedValue as Int
            findViewById<CircleProgressBar>(R.id.solid_progress).setProgress(progress)
        }
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.duration = 3000L
        valueAnimator.start()
        progressAnimator = valueAnimator
    }

    override fun onDestroy() {
        progressAnimator?.cancel()
        // Dropping the reference lets the cancelled animator be released along with the activity.
        progressAnimator = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        simulateProgress()
        getFirebaseToken()
    }
}
