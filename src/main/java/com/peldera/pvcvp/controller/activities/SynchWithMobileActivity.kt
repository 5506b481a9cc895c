/*
 * Shows the text passed in the launching intent's "message" extra and closes the app's task when
 * the user swipes the screen away. The layout is inflated through view binding, but the text view
 * and the swipe layout are looked up by id in that same content view.
 */
package com.peldera.pvcvp.controller.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.wear.widget.SwipeDismissFrameLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.databinding.ActivitySynchWithMobileBinding
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import org.greenrobot.eventbus.Subscribe

class SynchWithMobileActivity : BusBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySynchWithMobileBinding
    var TAG: String? = SynchWithMobileActivity::class.qualifiedName

    @Subscribe
    public fun getMessage(event: VehicleStateResponse) {
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the findViewById calls below, because they search it
        // and would otherwise find nothing.
        binding = ActivitySynchWithMobileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the intent has no "message" extra, getStringExtra gives null and the text view is
        // left empty.
        findViewById<TextView>(R.id.txt_message).text = intent.getStringExtra("message")
        // The nullable lookup with a safe call means a layout without this id just gets no dismiss
        // callback, rather than crashing.
        findViewById<SwipeDismissFrameLayout?>(R.id.swipe_dismiss_sync_activity)?.addCallback(object : SwipeDismissFrameLayout.Callback() {
            override fun onDismissed(layout: SwipeDismissFrameLayout) {
               // Finishes this activity and those below it in the task that share its affinity, so
               // a swipe leaves the app instead of going back to an earlier screen.
               finishAffinity()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
