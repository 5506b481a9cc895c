/*
 * Holds process-wide state in its companion object: the app instance and context, analytics, the
 * Room database, a device id and the notification sound player. onCreate assigns these fields
 * first and then registers for two kinds of lifecycle events. Process lifecycle events flip
 * isAppInBackground. Activity callbacks count started activities to detect when the app enters the
 * foreground or background. Entering the foreground marks the MPIN as required again and restarts
 * DashboardActivity's timer; going to the background cancels that timer. Most companion members
 * read instance, so they throw until onCreate has run, except deviceId, which catches the failure.
 */
package com.peldera.pvcvp

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import com.google.firebase.analytics.FirebaseAnalytics
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.db.AppDatabase
import com.zalvidex.tata_irv.utils.ConnectionReceiver
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class App : Application(), ActivityLifecycleCallbacks, LifecycleObserver {

    companion object {
        /**
         * Holds the last sound started by playNotificationSound so stopNotificationSound can stop
         * it; each new play replaces it.
         */
        var ringtone: Ringtone? = null
        /**
         * Reads the Android ID on every access; any exception, such as instance not being assigned
         * yet, yields the fixed fallback string instead.
         */
        val deviceId: String
            get() {
                var deviceId: String
                try {
                    deviceId = Settings.Secure.getString(instance.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                } catch (e: Exception) {
                    deviceId = "db2df05256acd8ff"
                }
                return deviceId
            }
        val packageName: String
            get() = instance.packageName

        val versionCode: String
            get() = "1.85"

        /**
         * Count of activities currently between onActivityStarted and onActivityStopped; a change
         * from 0 to 1 or from 1 to 0 marks a foreground or background transition.
         */
        private var activityReferences = 0
        /**
         * Set from the activity being stopped so the next start can tell a configuration
         * recreation apart from a real return to the app.
         */
        private var isActivityChangingConfigurations = false
        @JvmField
        var database: AppDatabase? = null

        @JvmStatic
        fun getDatabase(): AppDatabase? = database
        /**
         * Starts true and is flipped only by the ProcessLifecycleOwner handlers below.
         */
        var isAppInBackground = true
        lateinit var instance: App
        lateinit var mContext: Context
        lateinit var mFirebaseAnalytics: FirebaseAnalytics

        /**
         * All three ringer modes play the same raw sound; only silent mode moves it to the alarm
         * stream. Any failure, including an unassigned instance, is swallowed, so the sound simply
         * does not play.
         */
        fun playNotificationSound() {
            try {


                val audioManager = instance.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                when (audioManager.ringerMode) {


                    AudioManager.RINGER_MODE_NORMAL -> {
                        val soundUri = Uri.parse("android.resource://" + instance.applicationContext.packageName + "/" + R.raw.cat_meow)
                        ringtone = RingtoneManager.getRingtone(instance.applicationContext, soundUri)
                        ringtone!!.play()
                    }


                    AudioManager.RINGER_MODE_SILENT -> {
                        // In silent mode the sound is played on the alarm stream
                        val soundUri = Uri.parse("android.resource://" + instance.applicationContext.packageName + "/" + R.raw.cat_meow)
                        ringtone = RingtoneManager.getRingtone(instance.applicationContext, soundUri)
                        ringtone!!.streamType = AudioManager.STREAM_ALARM
                        ringtone!!.play()

                    }


                    AudioManager.RINGER_MODE_VIBRATE -> {
                        val soundUri = Uri.parse("android.resource://" + instance.applicationContext.packageName + "/" + R.raw.cat_meow)
                        ringtone = RingtoneManager.getRingtone(instance.applicationContext, soundUri)
                        ringtone!!.play()


                    }
                }

            } catch (e: java.lang.Exception) {


            }

        }

        /**
         * Stops only the ringtone last stored by playNotificationSound. Does nothing if no sound was played yet.
         */
        fun stopNotificationSound() {


            if (ringtone != null) {
                ringtone!!.stop()
            }

        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Prefix increment runs before the check. Example of a rotation: the old activity stops
        // with isChangingConfigurations true, and the count goes 1 to 0 without a background
        // transition. The new activity starts, the count goes 0 to 1, and the flag is still true,
        // so no foreground transition is reported either.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            Log.e("==== ", " ========  App enters foreground =========== ")
            // Every real return to the foreground sets the MPIN-required flag, so the user must
            // enter it again.
            SPUtil.setString(this, getString(R.string.spIsMpinRequired), true.toString())
            if (DashboardActivity.remainingTimeCounter != null)
                DashboardActivity.remainingTimeCounter?.start()
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Recorded before the decrement so both this check and the next onActivityStarted see
        // whether the stop came from a configuration change.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            Log.e("==== ", " ========  APP goes in Background =========== ")
            if (DashboardActivity.remainingTimeCounter != null)
                DashboardActivity.remainingTimeCounter?.cancel()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}


    override fun onCreate() {
        super.onCreate()

        // instance and mContext are assigned before anything else because the companion helpers
        // and the base classes read them.
        mContext = applicationContext
        instance = this
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        initStetho()
        // register connectivity  change receiver
        registerConnectivityReceiver()
        // Process-level ON_START and ON_STOP drive isAppInBackground, separately from the
        // per-activity counting used for the MPIN and timer logic.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)
        // An empty builder installs a VM policy with no checks or penalties enabled.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // allowMainThreadQueries lets callers query on the UI thread, and
        // fallbackToDestructiveMigration drops and recreates the tables when no migration exists
        // for a version change.
        database = Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java, AppConstants.DBNAME
        ).allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        isAppInBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        isAppInBackground = false
    }


    private var connectivityReceiver: ConnectionReceiver? = null
    /**
     * Creates the receiver on first access and returns the same object afterwards.
     */
    private val connectivityReceiverInstance: ConnectionReceiver
        get() {
            if (connectivityReceiver == null)
                connectivityReceiver = ConnectionReceiver()

            return connectivityReceiver!!
        }

    /**
     * Listens for the connectivity change broadcast; a failed registration is only logged, and the
     * app continues without the receiver.
     */
    private fun registerConnectivityReceiver() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(connectivityReceiverInstance, intentFilter)
        } catch (e: Exception) {
            Log.e("---- ", e.message!!)
        }

    }

    private fun initStetho() {

    }

}
