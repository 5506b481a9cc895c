/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a stored Notification
 * record. Depending on the type and on whether the app is in the background, it then posts a
 * system notification, opens a screen directly or posts an event on the app bus. handleIntent
 * wraps every delivery and plays the alert sound for intrusion alerts, and for crash alerts that
 * never reach onMessageReceived. onMessageReceived parses the data map, inserts the record and
 * routes to sendNotification, which has one branch per type. The isCriticalAlert and
 * messageDelivered fields carry state between these calls and are reset at the start of each
 * delivery.
 */
package com.peldera.pvcvp.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.peldera.pvcvp.App
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.AlertActivity
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.LockActivity
import com.peldera.pvcvp.controller.activities.communityhelp.SubmitFeedbackActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.db.entity.Notification
import com.peldera.pvcvp.model.communityhelp.CommunityHelpNotification
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.json.JSONObject

/**
 * The platform creates this service and calls handleIntent, onMessageReceived and onNewToken, so
 * nothing here constructs it. The Firebase library runs onMessageReceived off the main thread.
 * That is what lets the blocking Glide get() calls inside sendNotification wait for a download.
 * Calling sendNotification from the main thread would break that assumption, because Glide refuses
 * to block the main thread.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Stops the tow-away, crash and immobilise branch of sendNotification from playing its sound.
     * The foreground path in onMessageReceived plays the sound itself, sets this to true and then
     * calls sendNotification. That branch sees true, skips App.playNotificationSound and resets
     * the flag to false, so one alert yields one sound. onMessageReceived also resets it to false
     * first, so a stale true left by an earlier message cannot silence a later one.
     */
    var isCriticalAlert = false
    /**
     * Records whether onMessageReceived ran for the intent currently passing through handleIntent.
     * handleIntent clears it before delegating to super.handleIntent, and onMessageReceived sets
     * it at its first line. If super.handleIntent delivered the message through onMessageReceived,
     * the flag is therefore true by the time handleIntent checks it. A false value tells
     * handleIntent that a crash alert still needs its sound.
     */
    private var messageDelivered = false

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    /**
     * Describes playback as an alarm rather than a notification, so a sound played with these
     * attributes follows the alarm volume stream instead of the notification volume.
     */
    private fun createAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build()
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param msgBody FCM message body received.
     * @param msgTitle FCM title received.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun sendNotification(
        notificationId: String,
        msgBody: String,
        msgTitle: String,
        imgUrl: String,
        screenName: String,  // Used to determine navigation
        vehicleId: String,
        sent_date: String,
        redirectUrl: String,
        notiId: Long
    ) {
         // Dispatches on screenName through one long if/else chain; at most one branch runs. The
         // valet-mode enable and disable failure types match no branch and post nothing. This
         // first branch covers tow-away, crash and immobilise alerts. It plays the alert sound
         // unless the caller already did, then builds a maximum-priority notification. Tapping it
         // opens AlertActivity, and its button opens TrackMyCarActivity. The Glide get() below
         // blocks the thread until the image arrives.
         if (screenName == AppConstants.TOW_AWAY_ALERT_NOTIFICATION || screenName == AppConstants.CRASHALERT_NOTIFICATION || screenName == AppConstants.IMMOBILISE_NOTIFICATION){
             if (!isCriticalAlert)
                 App.playNotificationSound()
             // Special case for alerts - show high priority notification
             isCriticalAlert = false
             // Create alert notification with ID for tracking
             val alertIntent = Intent(this, AlertActivity::class.java).apply {
                 // NOTI_ID carries the Long row id returned by the local database insert; it is 0
                 // when no row was written. NOTIFICATION_ID carries the server's notification_id
                 // string, so the two extras hold different values and types. IMAGE_URL holds
                 // whatever the caller passed, which is an empty string on the foreground path.
                 putExtra("NOTIFICATION_TITLE", msgTitle)
                 putExtra("NOTIFICATION_MESSAGE", msgBody)
                 putExtra("NOTIFICATION_TYPE", screenName)
                 putExtra("IMAGE_URL", imgUrl)
                 putExtra("NOTI_ID", notiId)
                 putExtra("NOTIFICATION_ID", notificationId)
                 putExtra("V_ID", vehicleId)
                 putExtra("NOTIFICATION_DATE", sent_date)
                 // NEW_TASK together with CLEAR_TASK makes AlertActivity the root of a fresh task.
                 // Any activities already in the app's task are discarded when the notification is
                 // tapped.
                 this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
             }

             // The request code is the current time in milliseconds truncated to Int.
             // Notifications posted in different milliseconds therefore get separate
             // PendingIntents instead of sharing one whose extras were fixed when it was first
             // created, since PendingIntent matching ignores extras. Truncation keeps only the low
             // 32 bits: a clock reading of 1,700,000,000,000 ms becomes -807,049,216.
             // FLAG_IMMUTABLE is mandatory for apps targeting Android 12 or later.
             val pendingIntent = PendingIntent.getActivity(
                 this, System.currentTimeMillis().toInt(), alertIntent,
                 PendingIntent.FLAG_IMMUTABLE
             )
             // Every branch of this method posts on this one channel ID read from resources. On
             // Android 8 and above all types therefore share the channel's importance, sound,
             // lights and vibration.
             val channelId = getString(R.string.default_notification_channel_id)

             // Loads imgUrl as a Bitmap without any Authorization header, unlike the custom, tribe
             // and driving-behaviour branches. The foreground caller passes an empty imgUrl to
             // this branch. A real picture can therefore only come from the background path, which
             // forwards the payload's imageUrl.
             val futureTarget = GlideApp.with(this)
                 .asBitmap()
                 .load(imgUrl)
                 .error(R.drawable.car_crash)
                 .submit()
             // get() blocks until Glide finishes the load. If the load fails and get() throws, the
             // launcher mipmap is decoded from resources instead. largeBitmap is then null only if
             // that decode also fails, since BitmapFactory returns null for a resource it cannot
             // decode.
             val largeBitmap: Bitmap? = try {
                 futureTarget.get()
             } catch (e: Exception) {
                 BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher) // fallback large icon
             }


             // Target of the Track My Car button, with the ALERT extra set to true. CLEAR_TOP
             // means that if TrackMyCarActivity is already in the task, the activities above it
             // are closed and it receives this intent.
             val trackIntent = Intent(this@MyFirebaseMessagingService, TrackMyCarActivity::class.java)
             trackIntent.putExtra("ALERT", true)
             trackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
             // With request code 0 and no update flag, the system returns any existing matching
             // PendingIntent together with the extras it was first created with. The only extra
             // here, ALERT, is always true, so reusing an older PendingIntent does not change what
             // opens.
             val contentIntent = PendingIntent.getActivity(
                 this,
                 0,
                 trackIntent,
                 PendingIntent.FLAG_IMMUTABLE
             )

             // Define Action
             val trackAction = NotificationCompat.Action(
                 R.mipmap.ic_launcher_new,
                 HtmlCompat.fromHtml(
                     "<font color=\"" + ContextCompat.getColor(this@MyFirebaseMessagingService,R.color.btn_primary_color)
                             + "\">Track My Car</font>",
                     HtmlCompat.FROM_HTML_MODE_LEGACY
                 ),
                 contentIntent
             )
             // pIntent is built from the application context but with the same trackIntent and the
             // same request code 0. Matching ignores which context created a PendingIntent, so the
             // system hands back the same PendingIntent as contentIntent.
             val pIntent =
                 PendingIntent.getActivity(applicationContext, 0, trackIntent, PendingIntent.FLAG_IMMUTABLE)

             // Action with an empty title that is added only to the Wear OS extender below. On a
             // watch it opens Track My Car through pIntent.
             val action =
                 NotificationCompat.Action(R.mipmap.ic_launcher_new, "",pIntent)
             val openAppAction =
                 NotificationCompat.Action(R.mipmap.ic_launcher_new, "Open on Phone", pIntent)

             // The watch-specific extender is attached only when the stored value equals exactly
             // "WearOS". Any other stored value, including a differently cased one, leaves the
             // notification without the untitled watch action.
             val watchInstalledInfo = SPUtil.getString(this, "ConnectedWatchType").toString()
             run {
                 // setStyle is called twice, and the builder keeps only the last style.
                 // BigPictureStyle with the downloaded or fallback bitmap therefore replaces the
                 // BigTextStyle, and the expanded view shows the picture rather than the full
                 // message. PRIORITY_MAX only matters below Android 8. On newer versions the
                 // channel's importance decides whether the alert appears as a heads-up banner.
                 val notificationBuilder = NotificationCompat.Builder(this, channelId)
                     .setSmallIcon(R.drawable.ic_notification_ira)
                     .setContentTitle(msgTitle)
                     .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                     .setContentText(msgBody)
                     .addAction(trackAction)
                     .setAutoCancel(true)
                     .setPriority(NotificationCompat.PRIORITY_MAX)
                     .setStyle(
                         NotificationCompat.BigPictureStyle()
                             .bigPicture(largeBitmap)
                     )
                     .setContentIntent(pendingIntent) // Open fullscreen on tap
                 if (watchInstalledInfo == "WearOS") {
                     // Once actions are added through a WearableExtender, a watch shows those
                     // actions instead of the phone's actions. With this extender, the watch
                     // offers the untitled Track My Car action rather than the coloured button.
                     notificationBuilder.extend(
                         NotificationCompat.WearableExtender()
                             .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                             .addAction(action)
                     )
                 }
                 val notificationManager = this.getSystemService(
                     Context.NOTIFICATION_SERVICE
                 ) as NotificationManager

                 // Create notification channel
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     // From Android 8.0 a notification posted to a channel that does not exist is
                     // not shown, so the channel is created before notify. Creating a channel
                     // whose ID already exists never raises its importance. It lowers the
                     // importance only if the new value is lower and the user has not edited the
                     // channel, so HIGH importance here holds only while no DEFAULT-importance
                     // branch has run since.
                     val alertChannel = NotificationChannel(
                         channelId, "Channel human readable title",
                         NotificationManager.IMPORTANCE_HIGH
                     ).apply {
                         enableLights(true)
                         enableVibration(true)
                     }
                     notificationManager.createNotificationChannel(alertChannel)
                 }

                 // Create notification channel
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     val alertChannel = NotificationChannel(
                         channelId, "Channel human readable title",
                         NotificationManager.IMPORTANCE_HIGH
                     ).apply {
                         enableLights(true)
                         enableVibration(true)
                     }
                     notificationManager.createNotificationChannel(alertChannel)
                 }

                 // With Do Not Disturb access granted, setting INTERRUPTION_FILTER_ALL switches Do
                 // Not Disturb off for the whole device before the alert posts. Without that
                 // access the check is false and the call is skipped; calling
                 // setInterruptionFilter without access throws a SecurityException.
                 // isNotificationPolicyAccessGranted needs API 23, hence the RequiresApi
                 // annotation on this method.
                 if (notificationManager.isNotificationPolicyAccessGranted) {
                     notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                 }
                 // A time-derived notification id makes successive alerts stack as separate
                 // entries instead of replacing one another. Two posts in the same millisecond
                 // would share an id, and the second would replace the first.
                 notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
             }
        }
        else if (screenName == AppConstants.CUSTOM_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Tapping a custom notification opens LockActivity rather than a type-specific
                // screen. The type is carried in NOTIFICATION_TYPE alongside the same extras the
                // alert branch uses.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            // Uri.parse does not validate its input. The View More button fires an ACTION_VIEW
            // intent for whatever redirectUrl holds, and the system picks an app registered for
            // that URI's scheme, such as a browser for an https link.
            val deepLinkUri = Uri.parse(redirectUrl)
            val viewIntent = Intent(Intent.ACTION_VIEW, deepLinkUri).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            // Request code 0 is shared with other PendingIntents, but matching also compares the
            // intent's action and data. An ACTION_VIEW intent with a different URI therefore gets
            // its own PendingIntent, and each custom notification keeps its own link.
            val contentIntent = PendingIntent.getActivity(
                this,
                0,
                viewIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

            // ContextCompat.getColor returns a packed ARGB Int, and string interpolation writes it
            // in decimal. Opaque blue, 0xFF0000FF, would appear in the font tag as -16776961.
            val viewMoreAction = NotificationCompat.Action(
                R.mipmap.ic_launcher_new,
                HtmlCompat.fromHtml(
                    "<font color=\"${ContextCompat.getColor(this, R.color.btn_primary_color)}\">View More</font>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ),
                contentIntent
            )

            // Time-based request code again. Each custom notification's LockActivity extras stay
            // separate from earlier ones instead of being replaced by the first PendingIntent's
            // extras.
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)

            // Pattern of 0 ms delay followed by 500 ms of vibration. The builder's setVibrate only
            // applies below Android 8. On newer versions the vibrationPattern set on the channel
            // further down is what the device uses, and only if that call creates the channel.
            val vibrateLong = longArrayOf(0, 500)
            // The non-null assertion makes a missing drawable throw at once instead of posting
            // without an icon. drawableToBitmap converts the vector or bitmap icon into the large
            // icon shown beside the text.
            val customIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.icon_custom)!!
            val bitmap = drawableToBitmap(customIcon)
            // Starts with BigTextStyle so the full body is readable when expanded. The View More
            // action is added twice, once to the phone notification and once inside the extender,
            // so a watch shows it as well.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setVibrate(vibrateLong)
                .setContentIntent(pendingIntent)
                .addAction(viewMoreAction)
                .setAutoCancel(true)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                        .addAction(viewMoreAction)
                )

            // An image is requested only for a non-empty imgUrl. The request carries a bearer
            // token read from shared preferences, under a header name taken from string resources,
            // so images served only to logged-in users can load.
            if (imgUrl != "") {
                val extendableGlideUrl = GlideUrl(
                    imgUrl, LazyHeaders.Builder()
                        .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(this@MyFirebaseMessagingService, getString(R.string.spToken)))
                        .build()
                )
                // submit() without dimensions asks Glide for the image at its original size. A
                // large image is decoded in full before it is handed to BigPictureStyle.
                val futureTarget = GlideApp.with(this)
                    .asBitmap()
                    .load(extendableGlideUrl)
                    .submit()

                // A failed download yields null and the notification keeps BigTextStyle. A
                // successful one replaces it with BigPictureStyle, so the expanded view shows
                // either the full text or the picture.
                val bitmap = try { futureTarget.get() } catch (e: Exception) { null }
                if (bitmap != null) notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            }

            // Get easy access to NotificationManager
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // HIGH importance requests heads-up display. The vibration pattern and lights
                // configured here take effect only if this call is the one that first creates the
                // shared channel.
                val alertChannel = NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    vibrationPattern = vibrateLong
                    enableLights(true) // Optionally, enable lights on the notification
                    enableVibration(true) // Optionally, enable vibration on notification
                }
                notificationManager.createNotificationChannel(alertChannel)
            }
            // Same Do Not Disturb override as the alert branch. It runs for custom messages too
            // whenever the app holds notification policy access.
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            // Unique time-based id, so each custom message remains a separate entry in the shade.
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }else if (screenName == AppConstants.TRIBE_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Tribe messages follow the custom-notification pattern, but without a View More
                // button or redirect link. The tribes drawable is used as the large icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)

            val vibrateLong = longArrayOf(0, 500)
            // The non-null assertion throws if the tribes drawable cannot be loaded; the resulting
            // bitmap becomes the large icon.
            val tribeIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.icon_tribes)!!
            val bitmap = drawableToBitmap(tribeIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setVibrate(vibrateLong)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            // Image handling matches the custom branch: an authenticated fetch, and a switch to
            // BigPictureStyle only when the download succeeds.
            if (imgUrl != "") {
                val extendableGlideUrl = GlideUrl(
                    imgUrl, LazyHeaders.Builder()
                        .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(this@MyFirebaseMessagingService, getString(R.string.spToken)))
                        .build()
                )
                val futureTarget = GlideApp.with(this)
                    .asBitmap()
                    .load(extendableGlideUrl)
                    .submit()

                val bitmap = try { futureTarget.get() } catch (e: Exception) { null }
                if (bitmap != null) notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            }

            // Get easy access to NotificationManager
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // HIGH importance and vibration for tribe messages, subject to the shared-channel
                // rule: an existing channel is never raised back to HIGH.
                val alertChannel = NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    vibrationPattern = vibrateLong
                    enableLights(true) // Optionally, enable lights on the notification
                    enableVibration(true) // Optionally, enable vibration on notification
                }
                notificationManager.createNotificationChannel(alertChannel)
            }
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }else if (screenName == AppConstants.MARKETING_NOTIFICATION) {

            // Create an intent for the dashboard with the notification data
            val intent : Intent? = when {
                // LockActivity is chosen only when the payload carried a redirectUrl, and the URL
                // travels as the extra "redirectUrl" rather than being opened here. This intent
                // uses CLEAR_TOP alone, without NEW_TASK or CLEAR_TASK, so the existing back stack
                // is not wiped when it opens.
                redirectUrl.isNotEmpty() -> {
                    Intent(this@MyFirebaseMessagingService, LockActivity::class.java).apply {
                        putExtra("NOTIFICATION_TITLE", msgTitle)
                        putExtra("NOTIFICATION_MESSAGE", msgBody)
                        putExtra("NOTIFICATION_TYPE", screenName)
                        putExtra("IMAGE_URL", imgUrl)
                        putExtra("NOTI_ID", notiId)
                        putExtra("NOTIFICATION_ID", notificationId)
                        putExtra("V_ID", vehicleId)
                        putExtra("NOTIFICATION_DATE", sent_date)
                        putExtra("redirectUrl", redirectUrl)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }
                else -> {
                    // Without a redirectUrl no target screen is chosen, and the fallback
                    // PendingIntent below is used.
                    null
                }
            }
            // With a target, the time-based request code keeps each marketing message's extras
            // distinct.
            val pendingIntent: PendingIntent = if (intent != null) {
                PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                // Without a target, the content intent wraps a bare Intent() that has no action or
                // component, under request code 0. Every marketing notification posted without a
                // redirect URL shares this one PendingIntent.
                PendingIntent.getActivity(
                    this,
                    0,
                    Intent(),
                    PendingIntent.FLAG_IMMUTABLE
                )
            }
            val channelId = getString(R.string.default_notification_channel_id)

            val vibrateLong = longArrayOf(0, 500)

            // No large icon is set for marketing messages, so the small icon and text are all that
            // show unless an image loads below. setContentIntent comes last in the chain, but
            // builder calls do not depend on order apart from setStyle, where the last call wins.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentTitle(msgTitle)
                .setContentText(msgBody)
                .setVibrate(vibrateLong)
                .setAutoCancel(true)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )
                .setContentIntent(pendingIntent)

            var bitmap: Bitmap? = null

            if (imgUrl != "") {
                // Unlike the other image branches, the whole fetch sits in one try block, and the
                // header name is the literal "Authorization" rather than the resource string. Any
                // exception skips straight past setStyle, and the notification posts with
                // BigTextStyle.
                try {
                    val token = SPUtil.getString(this@MyFirebaseMessagingService, getString(R.string.spToken))
                    val extendableGlideUrl = GlideUrl(
                        imgUrl,
                        LazyHeaders.Builder().addHeader("Authorization", "Bearer $token").build()
                    )

                    val futureTarget = GlideApp.with(this).asBitmap().load(extendableGlideUrl).submit()

                    // Blocks until the download completes. If get() throws, the BigPictureStyle
                    // line after it never runs.
                    bitmap = futureTarget.get()
                    notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                } catch (e: Exception) {
                }
            }

            // Get easy access to NotificationManager
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Marketing asks for IMPORTANCE_DEFAULT, which makes a sound but does not show a
                // heads-up banner. Because the channel ID is shared and an unedited channel's
                // importance can be lowered, posting a marketing message after a HIGH channel was
                // created lowers that channel to DEFAULT. That change persists for every later
                // type, since re-creating the channel with HIGH cannot raise it back.
                val alertChannel = NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    vibrationPattern = vibrateLong
                    enableLights(true)
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(alertChannel)
            }

            // Do Not Disturb is switched off here too when the app holds policy access, even
            // though this channel's importance is DEFAULT.
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }

            // Time-based id, so marketing messages stack rather than replacing one another.
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())

        }else if (screenName == AppConstants.DRIVING_BEHAVIOUR_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Driving-behaviour messages share the tribe branch's structure: LockActivity on
                // tap, a type-specific large icon, and an optional authenticated picture.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)

            val vibrateLong = longArrayOf(0, 500)
            // The driving-behaviour drawable becomes the large icon via drawableToBitmap; a
            // missing drawable throws through the non-null assertion.
            val bbIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.icon_driving_behaviour)!!
            val bitmap = drawableToBitmap(bbIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setVibrate(vibrateLong)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            // Same authenticated image fetch as the custom and tribe branches. On failure, null
            // keeps BigTextStyle in place.
            if (imgUrl != "") {
                val extendableGlideUrl = GlideUrl(
                    imgUrl, LazyHeaders.Builder()
                        .addHeader(getString(R.string.headerAuth), "Bearer " + SPUtil.getString(this@MyFirebaseMessagingService, getString(R.string.spToken)))
                        .build()
                )
                val futureTarget = GlideApp.with(this)
                    .asBitmap()
                    .load(extendableGlideUrl)
                    .submit()

                val bitmap = try { futureTarget.get() } catch (e: Exception) { null }
                if (bitmap != null) notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            }

            // Get easy access to NotificationManager
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // HIGH importance and vibration, again effective only if the shared channel has
                // not already been created at a lower importance.
                val alertChannel = NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    vibrationPattern = vibrateLong
                    enableLights(true) // Optionally, enable lights on the notification
                    enableVibration(true) // Optionally, enable vibration on notification
                }
                notificationManager.createNotificationChannel(alertChannel)
            }
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }else if (screenName == AppConstants.INTRUSION_ALERT_NOTIFICATION) {

            // Create alert notification with ID for tracking
            val alertIntent = Intent(this, AlertActivity::class.java).apply {
                // Intrusion alerts open AlertActivity as the crash branch does, but with CLEAR_TOP
                // instead of NEW_TASK with CLEAR_TASK. This branch plays no sound itself;
                // handleIntent plays it for every intrusion message it sees.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), alertIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)

            // Unauthenticated load with the intrusion drawable configured as Glide's error image.
            // If get() throws, the launcher mipmap is decoded instead.
            val futureTarget = GlideApp.with(this)
                .asBitmap()
                .load(imgUrl)
                .error(R.drawable.img_intrusion)
                .submit()
            val largeBitmap: Bitmap? = try {
                futureTarget.get()
            } catch (e: Exception) {
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher) // fallback large icon
            }

            val trackIntent = Intent(this@MyFirebaseMessagingService, TrackMyCarActivity::class.java)
            trackIntent.putExtra("ALERT", true)
            trackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val contentIntent = PendingIntent.getActivity(
                this,
                0,
                trackIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            // Define Action
            val trackAction = NotificationCompat.Action(
                R.mipmap.ic_launcher_new,
                HtmlCompat.fromHtml(
                    "<font color=\"" + ContextCompat.getColor(this@MyFirebaseMessagingService, R.color.btn_primary_color)
                            + "\">Track My Car</font>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ),
                contentIntent
            )
            // intent triggered, you can add other intent for other actions
            val wearNotificationIntent = Intent(applicationContext, TrackMyCarActivity::class.java)
            trackIntent.putExtra("ALERT", true)
            trackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pIntent =
                PendingIntent.getActivity(this, 0, wearNotificationIntent, PendingIntent.FLAG_IMMUTABLE)

            val wearAction = NotificationCompat.Action(R.mipmap.ic_launcher, "", pIntent)


            // As in the crash branch, the second setStyle wins, so the picture replaces the long
            // text. The extender gives the watch its own untitled action and sets a fixed bridge
            // tag string on the notification.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .addAction(trackAction)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(largeBitmap)
                )
                .setContentIntent(pendingIntent) // Open fullscreen on tap
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                        .addAction(wearAction)
                        .setBridgeTag("foo")
                )


            // Get easy access to NotificationManager
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Lights and vibration are enabled without a pattern, so if this call creates the
                // channel, the device's default vibration is used.
                val alertChannel = NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(alertChannel)
            }

            // Do Not Disturb is switched off before posting when policy access is granted,
            // matching the crash branch.
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Timefence violations open LockActivity. From here on, most branches differ
                // mainly in their large icon and skip both the image download and the Do Not
                // Disturb override.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            // setSound on the builder only applies below Android 8. From 8.0 the channel's sound
            // is used, which for a channel created with default settings is also the default
            // notification tone.
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // The timefence drawable is converted to the large icon; the non-null assertion throws
            // if it cannot be loaded.
            val tFIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.icon_timefence)!!
            val bitmap = drawableToBitmap(tFIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_DEFAULT with no lights or vibration settings. If this call is the
                // first to create the shared channel, those defaults stay for every type. If the
                // channel already exists at HIGH and the user has not edited it, it is lowered to
                // DEFAULT.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            // Time-based id, so each timefence violation appears as its own entry.
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.VEHICLE_IDEL_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Vehicle-idle messages follow the timefence pattern with the vehicle-idle icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Vehicle-idle drawable becomes the large icon through drawableToBitmap.
            val vIIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.icon_vehicle_idle)!!
            val bitmap = drawableToBitmap(vIIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // DEFAULT importance, with the same effect on the shared channel as the timefence
                // branch.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.HIGHMOTOR_TEMP_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // High motor temperature messages use the same layout, with the motor-temperature
                // icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Motor-temperature drawable converted to the large icon; a missing drawable throws
            // through the non-null assertion.
            val mtIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_motor_temp)!!
            val bitmap = drawableToBitmap(mtIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.ABS_WRN_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // ABS warnings follow the same layout, with the ABS icon as the large icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_abs)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.AIRBAG_WRN_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Airbag warnings follow the same layout, with the airbags icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_airbags)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.SEATBELT_WRN_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Seatbelt warnings follow the same layout, with the seatbelt icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_seatbelt)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.OVERSPEED_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Overspeed messages use the speed icon, the same drawable that SPEED_NOTIFICATION
                // uses further down.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_speed)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.PARKBREAK_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // PARKBREAK_NOTIFICATION messages use the handbrake icon, with DEFAULT importance
                // and the default tone.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_handbrake)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.BREAKFLUID_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // BREAKFLUID_NOTIFICATION messages use the brake-fluid icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_brake_fluid)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.EPAS_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // EPAS_NOTIFICATION messages use the ic_esp drawable as their large icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_esp)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.MALFUNCTION_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Malfunction messages use the EV malfunction icon.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_ev_malfunction)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setLargeIcon(bitmap)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName == AppConstants.SERVICE_DUE_NOTIFICATION) {
            // Create intent for dashboard with notification data
            val intent = Intent(this, LockActivity::class.java).apply {
                // Service-due messages use the service icon. The large icon is set after the text
                // here, which makes no difference to the result.
                putExtra("NOTIFICATION_TITLE", msgTitle)
                putExtra("NOTIFICATION_MESSAGE", msgBody)
                putExtra("NOTIFICATION_TYPE", screenName)
                putExtra("IMAGE_URL", imgUrl)
                putExtra("NOTI_ID", notiId)
                putExtra("NOTIFICATION_ID", notificationId)
                putExtra("V_ID", vehicleId)
                putExtra("NOTIFICATION_DATE", sent_date)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.default_notification_channel_id)
            val notificationSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_service)!!
            val bitmap = drawableToBitmap(notifyIcon)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ira)
                .setContentTitle(msgTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentText(msgBody)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)
                .extend(
                    NotificationCompat.WearableExtender()
                        .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                )

            val notificationManager = this.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
        else if (screenName != AppConstants.VALET_MODE_ENABLED_FAILED && screenName != AppConstants.VALET_MODE_DISABLED_FAILED) {
            // SPEED_NOTIFICATION is built the same way as OVERSPEED_NOTIFICATION, with the same
            // speed icon and the same DEFAULT channel importance.
            if (screenName == AppConstants.SPEED_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_speed)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }
            else if (screenName == AppConstants.GEO_ENTERED_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // Geofence entry uses the geofence-in icon and PRIORITY_MAX. That priority
                    // only affects devices below Android 8, because the channel is created here
                    // with DEFAULT importance.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_geofence_in)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setLargeIcon(bitmap)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }

            else if (screenName == AppConstants.GEO_EXITED_NOTIFICATION || screenName == AppConstants.VALET_VIOLATED_NOTIFICATON) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // Geofence exits and valet violations share one branch and the geofence-out
                    // icon. Both types reach this branch through the same condition.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_geofence_out)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setLargeIcon(bitmap)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }

            else if (screenName == AppConstants.TRIBE_BADGE_EARNED_NOTIFICATON) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // Badge-earned messages use the tribes notification icon and PRIORITY_MAX.
                    // Like the geofence branches, the priority only matters below Android 8.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.notification_icon_tribes)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setLargeIcon(bitmap)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }
            else if (screenName == AppConstants.MOBILISE_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // MOBILISE_NOTIFICATION reuses the immobilise drawable as its large icon.
                    // Unlike IMMOBILISE_NOTIFICATION, it is not routed to the AlertActivity branch
                    // at the top.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_immobilise_notification)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(true)
                    .setLargeIcon(bitmap)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }

            else if (screenName == AppConstants.CONNECTED_SUBSCRIPTION_NOTIFICATION
                || screenName == AppConstants.CONNECTED_SUBSCRIPTION_SUCCESS_NOTIFICATION
                || screenName == AppConstants.CONNECTED_SUBSCRIPTION_FAILED_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // The three connected-subscription types share this branch. The intent uses
                    // CLEAR_TOP alone, so opening LockActivity does not clear the existing task.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_subscription)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(true)
                    .setLargeIcon(bitmap)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }
            else if (screenName == AppConstants.SUBSCRIPTION_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // SUBSCRIPTION_NOTIFICATION uses setAutoCancel(false), so tapping the
                    // notification opens LockActivity but leaves the entry in the shade.
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_subscription)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(false)
                    .setLargeIcon(bitmap)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                // Fixed id 0 is also used by the SIM-termination and catch-all branches. A new
                // post from any of the three replaces whichever one is currently shown under id 0,
                // so only the latest of them stays visible.
                notificationManager.notify(0, notificationBuilder.build())
            }
            else if (screenName == AppConstants.SIM_TERMINATION_NOTIFICATION) {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // SIM termination notices reuse the subscription icon, the CLEAR_TOP routing
                    // and setAutoCancel(false).
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_subscription)!!
                val bitmap = drawableToBitmap(notifyIcon)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(false)
                    .setLargeIcon(bitmap)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                // Id 0 again: this replaces an earlier subscription, SIM-termination or catch-all
                // notification.
                notificationManager.notify(0, notificationBuilder.build())
            }
            else {
                // Create intent for dashboard with notification data
                val intent = Intent(this, LockActivity::class.java).apply {
                    // Catch-all for any remaining type, including types such as LOW_FUEL_ALERT or
                    // the tyre pressure alerts that have no branch of their own. It sets no large
                    // icon and uses setAutoCancel(false).
                    putExtra("NOTIFICATION_TITLE", msgTitle)
                    putExtra("NOTIFICATION_MESSAGE", msgBody)
                    putExtra("NOTIFICATION_TYPE", screenName)
                    putExtra("IMAGE_URL", imgUrl)
                    putExtra("NOTI_ID", notiId)
                    putExtra("NOTIFICATION_ID", notificationId)
                    putExtra("V_ID", vehicleId)
                    putExtra("NOTIFICATION_DATE", sent_date)
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val pendingIntent = PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = getString(R.string.default_notification_channel_id)
                val notificationSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_ira)
                    .setContentTitle(msgTitle)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msgBody))
                    .setContentText(msgBody)
                    .setAutoCancel(false)
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .extend(
                        NotificationCompat.WearableExtender()
                            .setContentIcon(R.drawable.ic_notification_ira) // Watch-specific icon
                    )

                val notificationManager = this.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }
                // Shares id 0 with the subscription and SIM branches, so successive unrecognised
                // messages replace one another rather than stacking.
                notificationManager.notify(0, notificationBuilder.build())
            }

        }

    }

    /**
     * Returns the drawable's own Bitmap when it is a BitmapDrawable, so the result is shared with
     * the drawable rather than copied. Any other drawable is rendered into a new bitmap of its
     * intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return (drawable as BitmapDrawable).bitmap
        }

        // ARGB_8888 uses 4 bytes per pixel. A 24dp vector icon on a 3.0-density screen is 72 by 72
        // pixels, giving 72 × 72 × 4 = 20,736 bytes. A drawable with no intrinsic size reports -1,
        // and createBitmap then throws IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Bounds must be set before draw, or the drawable paints into its previous, possibly
        // empty, bounds. Here they cover the whole canvas.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Runs for every incoming message intent before the message is handed on.
     */
    override fun handleIntent(intent: Intent) {
        // Must be cleared before super.handleIntent, since onMessageReceived sets it to true
        // during that call. The check below then tells whether this particular intent was
        // delivered through onMessageReceived.
        messageDelivered = false
        super.handleIntent(intent)

        var notificationType = ""
        try {
            if (intent.extras != null) {
                // Each pass reads the same "notification_type" extra, so notificationType ends up
                // holding that value. If the extra is absent, value!! throws, the empty catch
                // absorbs it and notificationType stays empty, so no sound is played.
                for (key in intent.extras!!.keySet()) {
                    val value = intent.getStringExtra("notification_type")
                    notificationType = value!!
                }
            }
        } catch (e: Exception) {
        }

        //play notification sound
        if (notificationType.equals(AppConstants.INTRUSION_ALERT_NOTIFICATION, ignoreCase = true)
            || (!messageDelivered && notificationType.equals(AppConstants.CRASHALERT_NOTIFICATION, ignoreCase = true))) {
            // Intrusion alerts always get the sound here, because their sendNotification branch
            // plays none. Crash alerts get it here only when onMessageReceived did not run. When
            // it did run, the crash path already played the sound there. The type comparison
            // ignores case here, unlike the exact comparisons in onMessageReceived.
            App.playNotificationSound()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Tells handleIntent, which called this through super.handleIntent, that the message
        // arrived here.
        messageDelivered = true
        // Cleared for every message, so only the foreground critical-alert path below can set it
        // before sendNotification runs.
        isCriticalAlert = false
        val data = remoteMessage.data

        // isNullOrEmpty treats a missing key and an empty value alike, so both leave screenName as
        // "". An empty type matches no named branch and ends in sendNotification's catch-all.
        val screenName = if (!data["notification_type"].isNullOrEmpty()) {
            data["notification_type"].toString()
        } else {
            ""
        }

        // The notification payload is only consulted when a data payload is present
        val title = when {
            // Example: data {notification_type: X, title: ""} with a notification title "Hi" gives
            // "Hi", because the data map is not empty. A message carrying only a notification part
            // has an empty data map, so title becomes "" even though the notification part has a
            // title.
            !data["title"].isNullOrEmpty() -> data["title"].toString()
            data.isNotEmpty() && remoteMessage.notification != null && !remoteMessage.notification?.title.isNullOrEmpty() -> {
                remoteMessage.notification?.title.toString()
            }
            else -> ""
        }

        val body = when {
            // Same precedence as title: a non-empty data body first, and the notification body
            // only when the data map has some entry.
            !data["body"].isNullOrEmpty() -> data["body"].toString()
            data.isNotEmpty() && remoteMessage.notification != null && !remoteMessage.notification?.body.isNullOrEmpty() -> {
                remoteMessage.notification?.body.toString()
            }
            else -> ""
        }

        // "imageUrl" wins over "attachment" when both are present. With neither present, the empty
        // string disables every image download in sendNotification.
        val imageUrl = when {
            !data["imageUrl"].isNullOrEmpty() -> data["imageUrl"].toString()
            !data["attachment"].isNullOrEmpty() -> data["attachment"].toString()
            else -> ""
        }

        // The server id is kept as a String, separate from the Long row id produced by the insert
        // below.
        val notiId = when {
            !data["notification_id"].isNullOrEmpty() -> data["notification_id"].toString()
            else -> ""
        }

        val vId = when {
            !data["vehicle_id"].isNullOrEmpty() -> data["vehicle_id"].toString()
            else -> ""
        }

        val sentDate = when {
            !data["sent_date_time"].isNullOrEmpty() -> data["sent_date_time"].toString()
            else -> ""
        }

        val redirectUrl = when {
            !data["redirectUrl"].isNullOrEmpty() -> data["redirectUrl"].toString()
            else -> ""
        }

        // metaData stays the raw string from the payload. Some foreground branches parse it as
        // JSON; others pass it on unparsed.
        val metaData = when {
            !data["metadata"].isNullOrEmpty() -> data["metadata"].toString()
            else -> ""
        }
        try {
            StringBuilder().apply {
                append("Screen: ").append(screenName).append(", ")
                append("Title: ").append(title).append(", ")
                append("Body: ").append(body)
            }
            StringBuilder().apply {
                append("Image URL: ").append(imageUrl)
            }
            StringBuilder().apply {
                append("Notification ID: ").append(notiId).append(", ")
                append("Vehicle ID: ").append(vId).append(", ")
                append("Sent Date: ").append(sentDate)
            }
            StringBuilder().apply {
                append("Metadata: ").append(metaData)
            }
            StringBuilder().apply {
                append("Redirect URL: ").append(redirectUrl)
                redirectUrl.ifEmpty {

                }
            }
        } catch (e: Exception) {
            StringBuilder().append("EXCeption ").append(e)
        }

        // Holds the Long returned by the DAO insert. It stays 0 when the type is not stored or
        // App.database is null, and is forwarded as NOTI_ID.
        var notification_id = 0L

        // Tow-away, intrusion and crash alerts are stored with the same fields as ordinary
        // messages. The final false is the value given to the record's last field for every newly
        // stored message.
        if (screenName==AppConstants.TOW_AWAY_ALERT_NOTIFICATION || screenName==AppConstants.INTRUSION_ALERT_NOTIFICATION || screenName==AppConstants.CRASHALERT_NOTIFICATION){
                val notification = Notification(notiId, title, body, screenName, imageUrl, vId, sentDate ,
                    redirectUrl,false)
                // The safe calls fall back to 0 when the database or its DAO is null, so posting
                // still continues with a row id of 0.
                notification_id = App.database?.notificationDao()?.insert(notification) ?: 0L
        }

        else if(screenName == AppConstants.HIGHBATTERY_TEMP_NOTIFICATION || screenName == AppConstants.LOWBATTERY_NOTIFICATION ||
            screenName == AppConstants.CHARGING_NOTIFICATION || screenName == AppConstants.VALET_MODE_ENABLED_FAILED ||
            screenName == AppConstants.VALET_MODE_DISABLED_FAILED){


        }

        else{
            val notification = Notification(
                notiId,
                title,
                body,
                screenName,
                imageUrl,
                vId,
                sentDate,
                redirectUrl,
                false
            )
            // Every type outside the alert group and the battery and valet-failure group is
            // stored, including empty or unknown types.
            notification_id = App.database?.notificationDao()?.insert(notification) ?: 0L
        }

        // Handle data payload if present
        if (App.isAppInBackground) {
            // App is in background - handle the notification
            Log.e("activityVisible", "True")
            // Skip showing notifications for battery-related types in bg too.
            if (!(
                  screenName== AppConstants.HIGHBATTERY_TEMP_NOTIFICATION ||
                  screenName== AppConstants.LOWBATTERY_NOTIFICATION ||
                  screenName== AppConstants.CHARGING_NOTIFICATION
                 )
               )
            {
                // Background path: the three battery types are dropped here. The valet-mode
                // failures still reach sendNotification, which posts nothing for them. Every other
                // type, including the community-help ones, gets a system notification with its
                // image URL.
                sendNotification( notiId,body, title, imageUrl,screenName,vId, sentDate, redirectUrl, notification_id)
            }

        } else {
            // App is in foreground - you can update UI or show in-app notification
            Log.e("activityVisible", "False")
            // Foreground path. The when runs only the first matching condition, checked from top
            // to bottom. Community-help types open screens or post bus events instead of
            // notifications, and critical alerts open AlertActivity and also post a notification.
            when {
                screenName == AppConstants.WARRIOR_ENDED_HELP_NOTIFICATION || (screenName == AppConstants.REQUESTER_ENDED_HELP_NOTIFICATION) -> {
                    // metaData must be a JSON object with a "requestId" string. Otherwise
                    // JSONObject or getString throws a JSONException, which is not caught here and
                    // ends this call before any screen opens.
                    val jsonDetails = JSONObject(metaData)
                    val requestId = jsonDetails.getString("requestId")
                    val intent = Intent(
                        applicationContext,
                        SubmitFeedbackActivity::class.java
                    )
                    // Starting an activity from a service context requires NEW_TASK; without it
                    // startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, requestId)
                    intent.putExtra(AppConstants.INTENT_NOTIFICATION_NAME, screenName)
                    // FROM_ACTIVITY is "REQUESTER_ACTIVITY" when the warrior ended help and
                    // "ACCEPTOR_ACTIVITY" when the requester ended it.
                    if (screenName == AppConstants.WARRIOR_ENDED_HELP_NOTIFICATION) {
                        intent.putExtra("FROM_ACTIVITY","REQUESTER_ACTIVITY")
                    } else {
                        intent.putExtra("FROM_ACTIVITY","ACCEPTOR_ACTIVITY")
                    }
                    startActivity(intent)
                }
                screenName == AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION -> {
                    val intent = Intent(
                        applicationContext,
                        DashboardActivity::class.java
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Unlike the ended-help branch, the whole metaData string is passed as the
                    // request id without JSON parsing.
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, metaData)
                    intent.putExtra(AppConstants.INTENT_NOTIFICATION_NAME, screenName)
                    // The values under spIsRequestSkipped and spIsRequestAccepted are set to the
                    // string "false" before the dashboard opens for the new request.
                    val spKey = resources.getString(R.string.spIsRequestSkipped)
                    SPUtil.setString(applicationContext, spKey, "false")
                    val acceptKey = resources.getString(R.string.spIsRequestAccepted)
                    SPUtil.setString(applicationContext, acceptKey, "false")
                    startActivity(intent)
                }

                // Accepted-help messages open the dashboard with the raw metaData, but leave the
                // skipped and accepted preferences unchanged.
                screenName == AppConstants.HELP_ACCEPTED_NOTIFICATION -> {
                    val intent = Intent(
                        applicationContext,
                        DashboardActivity::class.java
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, metaData)
                    intent.putExtra(AppConstants.INTENT_NOTIFICATION_NAME, screenName)
                    startActivity(intent)
                }
                // Arrival is posted on the global bus with a two-argument
                // CommunityHelpNotification rather than opening a screen. Only subscribers active
                // at the time of posting receive it.
                screenName == AppConstants.WARRIOR_ARRIVED_NOTIFICATION -> {
                    val notification = CommunityHelpNotification(metaData, screenName)
                    GlobalBusUtil.optBus().post(notification)
                }

                // Reached events use the three-argument constructor with an empty third value.
                screenName == AppConstants.WARRIOR_REACHED_NOTIFICATION -> {
                    val notification = CommunityHelpNotification(metaData, screenName, "")
                    GlobalBusUtil.optBus().post(notification)
                }

                // Cancellations pass the message body as the third constructor argument.
                screenName == AppConstants.REQUEST_CANCELLED_NOTIFICATION -> {
                    val notification = CommunityHelpNotification(metaData, screenName, body)
                    GlobalBusUtil.optBus().post(notification)
                }

                (screenName == AppConstants.TOW_AWAY_ALERT_NOTIFICATION) || (screenName == AppConstants.CRASHALERT_NOTIFICATION) || (screenName == AppConstants.IMMOBILISE_NOTIFICATION) -> {
                    // The sound is played here, and isCriticalAlert is set afterwards so that the
                    // sendNotification call below does not play it a second time. AlertActivity is
                    // started directly, and then a notification is also posted.
                    App.playNotificationSound()
                    val intent = Intent(applicationContext, AlertActivity::class.java)
                    intent?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("NOTI_ID", notification_id)
                        putExtra("NOTIFICATION_TITLE", title)
                        putExtra("NOTIFICATION_MESSAGE", body)
                        putExtra("NOTIFICATION_TYPE", screenName)
                        putExtra("IMAGE_URL", imageUrl)
                        putExtra("NOTIFICATION_ID", notiId)
                        putExtra("V_ID", vId)
                        putExtra("NOTIFICATION_DATE", sentDate)
                    }
                    // Launches AlertActivity immediately with the same extras the notification's
                    // own PendingIntent will carry.
                    startActivity(intent)
                    isCriticalAlert = true
                    // The empty image URL sends Glide into its failure path, so the posted
                    // notification shows the launcher icon fallback, or the error drawable if
                    // Glide delivers it.
                    sendNotification( notiId,body, title,"", screenName, vId, sentDate, redirectUrl, notification_id)
                }

                (screenName == AppConstants.INTRUSION_ALERT_NOTIFICATION) -> {
                    // Intrusion in foreground plays no sound here, since handleIntent already
                    // played it for this message.
                    val intent = Intent(applicationContext, AlertActivity::class.java)
                    intent?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("NOTI_ID", notification_id)
                        putExtra("NOTIFICATION_TITLE", title)
                        putExtra("NOTIFICATION_MESSAGE", body)
                        putExtra("NOTIFICATION_TYPE", screenName)
                        putExtra("IMAGE_URL", imageUrl)
                        putExtra("NOTIFICATION_ID", notiId)
                        putExtra("V_ID", vId)
                        putExtra("NOTIFICATION_DATE", sentDate)
                    }
                    startActivity(intent)
                    // isCriticalAlert is set here too, although the intrusion branch of
                    // sendNotification never reads it. The flag remains true until the next
                    // onMessageReceived clears it.
                    isCriticalAlert = true
                    sendNotification( notiId,body, title,"", screenName, vId, sentDate, redirectUrl, notification_id)
                }
                (screenName == AppConstants.HIGHBATTERY_TEMP_NOTIFICATION
                        || screenName == AppConstants.LOWBATTERY_NOTIFICATION
                        || screenName == AppConstants.CHARGING_NOTIFICATION
                        || screenName == AppConstants.VALET_MODE_ENABLED_FAILED
                        || screenName == AppConstants.VALET_MODE_DISABLED_FAILED)-> {
                }
                (screenName == AppConstants.HIGHMOTOR_TEMP_NOTIFICATION|| screenName == AppConstants.ABS_WRN_NOTIFICATION||
                        screenName == AppConstants.AIRBAG_WRN_NOTIFICATION|| screenName == AppConstants.SEATBELT_WRN_NOTIFICATION||
                        screenName == AppConstants.OVERSPEED_NOTIFICATION|| screenName == AppConstants.PARKBREAK_NOTIFICATION ||
                        screenName == AppConstants.BREAKFLUID_NOTIFICATION|| screenName == AppConstants.EPAS_NOTIFICATION ||
                        screenName == AppConstants.MALFUNCTION_NOTIFICATION|| screenName == AppConstants.SERVICE_DUE_NOTIFICATION ||
                        screenName == AppConstants.FULLBATTERY_NOTIFICATION||
                        screenName == AppConstants.SPEED_NOTIFICATION ||
                        screenName == AppConstants.GEO_ENTERED_NOTIFICATION||
                        screenName == AppConstants.GEO_EXITED_NOTIFICATION || screenName == AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION||
                        screenName == AppConstants.VALET_VIOLATED_NOTIFICATON|| screenName == AppConstants.TRIBE_BADGE_EARNED_NOTIFICATON
                        || screenName == AppConstants.VEHICLE_IDEL_NOTIFICATION
                        || screenName == AppConstants.CUSTOM_NOTIFICATION
                        || screenName == AppConstants.TRIBE_NOTIFICATION
                        || screenName == AppConstants.DRIVING_BEHAVIOUR_NOTIFICATION
                        || screenName == AppConstants.MOBILISE_NOTIFICATION
                        || screenName == AppConstants.SUBSCRIPTION_NOTIFICATION
                        || screenName == AppConstants.SIM_TERMINATION_NOTIFICATION
                        || screenName == AppConstants.CONNECTED_SUBSCRIPTION_NOTIFICATION
                        || screenName == AppConstants.CONNECTED_SUBSCRIPTION_SUCCESS_NOTIFICATION
                        || screenName == AppConstants.CONNECTED_SUBSCRIPTION_FAILED_NOTIFICATION
                        || screenName == AppConstants.DRIVER_SEAT_BELT_ALERT
                        || screenName == AppConstants.CO_DRIVER_SEAT_BELT_ALERT
                        || screenName == AppConstants.LOW_FUEL_ALERT
                        || screenName == AppConstants.LEFT_FRONT_TYRE_PRESSURE_ALERT
                        || screenName == AppConstants.LEFT_REAR_TYRE_PRESSURE_ALERT
                        || screenName == AppConstants.RIGHT_FRONT_TYRE_PRESSURE_ALERT
                        || screenName == AppConstants.RIGHT_REAR_TYRE_PRESSURE_ALERT
                        || screenName == AppConstants.ROUTE_DEVIATION_ALERT
                        || screenName == AppConstants.CONNECTED_SUBSCRIPTION_FAILED_NOTIFICATION
                        || screenName == AppConstants.MARKETING_NOTIFICATION
                        || screenName == AppConstants.LOW_BATTERY_CHARGE_ALERT)-> {
                    // Foreground types that get a plain system notification with their image URL.
                    // Types in this list without a dedicated branch in sendNotification, such as
                    // LOW_FUEL_ALERT or the tyre pressure alerts, fall through to its catch-all
                    // branch with id 0.
                    Log.e("Screen",screenName)
                    sendNotification( notiId,body, title, imageUrl,screenName,vId, sentDate, redirectUrl, notification_id)


                }
                else -> {
                    // Any other type, including an empty screenName, still gets a notification but
                    // without its image URL.
                    sendNotification( notiId,body, title,"", screenName, vId, sentDate, redirectUrl, notification_id)
                }
            }
        }
    }

    private fun sendRegistrationToServer(token: String?) {
        // TODO: Implement your own logic to send the token to your app's server.
    }

    /**
     * Firebase calls this when it issues a new registration token for this install, and the token
     * is handed to sendRegistrationToServer.
     */
    override fun onNewToken(token: String) {
        StringBuilder().append("Refreshed token: ").append(token)

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token)
    }

    private fun handleNow() {

    }

    /**
     * Builds an android.resource URI from this package name and plays whatever ringtone
     * RingtoneManager resolves for it. getRingtone can return null. The resulting
     * NullPointerException, like any other failure, is caught and ignored, so a sound problem does
     * not propagate to the caller.
     */
    fun playNotificationSound() {
        try {
            val alarmSound: Uri = Uri.parse("android.resource://" + this.packageName + "/raw")
            val r = RingtoneManager.getRingtone(this, alarmSound)
            r.play()
        } catch (_: Exception) {
        }
    }
}
