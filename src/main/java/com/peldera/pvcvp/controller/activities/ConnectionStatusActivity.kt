/*
 * Shows the offline screen, with the last sync time and battery level taken from the starting
 * intent, and leaves it once the connection is back. A true InternetConnectionStatus event, a back
 * press or the refresh button go to LockActivity when online, while the fingerprint image goes to
 * DashboardActivity. Each exit starts the target with FLAG_ACTIVITY_NEW_TASK and finishes this
 * screen, so it does not stay in the back stack. While offline, the event, the back press and the
 * fingerprint show a toast, but refresh does nothing.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil

import org.greenrobot.eventbus.Subscribe

class ConnectionStatusActivity : BusBaseActivity() {
    lateinit var lastSync: String
    lateinit var battery_percentage: String

    /**
     * EventBus calls this for each posted InternetConnectionStatus; get() returning true means the
     * connection is available.
     */
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        Log.e("--- ",
            "Lock Screen Received response from Broadcast : " + internetConnectionStatus.get())
        if (internetConnectionStatus.get()) {
            val lockIntent = Intent(this@ConnectionStatusActivity, LockActivity::class.java)
            // The status extra is the same fixed text in every exit to LockActivity.
            lockIntent.putExtra("status", "Internet connection success!!!!!!!!!!")
            lockIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(lockIntent)
            finish()
        } else {
            Toast.makeText(this@ConnectionStatusActivity,
                getString(R.string.internet_issue),
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * super is never called, so back cannot close this screen while offline; it only shows the
     * toast.
     */
    override fun onBackPressed() {
        if (AppUtil.isConnected()) {
            val lockIntent = Intent(this@ConnectionStatusActivity, LockActivity::class.java)
            lockIntent.putExtra("status", "Internet connection success!!!!!!!!!!")
            lockIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(lockIntent)
            finish()
        } else {
            Toast.makeText(this@ConnectionStatusActivity,
                getString(R.string.internet_issue),
                Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_status)
        // Both extras are required: !! throws NullPointerException if the starting intent lacks
        // last_sync or battery_level.
        lastSync = intent.getStringExtra("last_sync")!!
        Log.e("--- ", "Last Sync on : " + lastSync)
        findViewById<TextView>(R.id.tv_last_sync).text = lastSync
        battery_percentage = intent.getStringExtra("battery_level")!!
        Log.e("--- ", "battery_level : " + battery_percentage)
        findViewById<TextView>(R.id.tvBattery_no_connection).text = battery_percentage

        // Unlike the other exits, refresh gives no feedback while still offline.
        findViewById<Button>(R.id.refresh).setOnClickListener {
            if (AppUtil.isConnected()) {
                val lockIntent = Intent(this@ConnectionStatusActivity, LockActivity::class.java)
                lockIntent.putExtra("status", "Internet connection success!!!!!!!!!!")
                lockIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(lockIntent)
                finish()
            }
        }
        findViewById<ImageView>(R.id.fingerprint_no_connection).setOnClickListener {
            if (AppUtil.isConnected()) {
                val dashboardIntent =
                    Intent(this@ConnectionStatusActivity, DashboardActivity::class.java)
                dashboardIntent.putExtra("status", "Internet connection success!!!!!!!!!!")
                dashboardIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(dashboardIntent)
                finish()
            } else {
                Toast.makeText(this@ConnectionStatusActivity,
                    getString(R.string.internet_issue),
                    Toast.LENGTH_LONG).show()
            }
        }
    }
}
