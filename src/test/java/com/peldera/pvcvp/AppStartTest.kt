/*
 * Drives the app start under Robolectric. Each test sets version values in the backend's
 * app-support area, builds SplashActivity, waits with idleUntil until Splash either starts the
 * next screen or shows a dialog, and checks the outcome. Before each test, location and
 * notification-policy access are granted and the backend's request log is cleared.
 */
package com.peldera.pvcvp

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.peldera.pvcvp.controller.activities.ShowHelpScreen
import com.peldera.pvcvp.controller.activities.SplashActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.jobs.tapShown
import com.peldera.pvcvp.standin.AppSupportArea
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.AutoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start job: Splash checks the app version with the backend, a first run sees the help slides, then Login. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val backend = Backend.server
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationPolicyAccessGranted(true)
        // Clearing the log means the request check in each test sees only that test's calls.
        backend.requests.clear()
    }

    @Test
    fun firstRunChecksVersionThenShowsHelpSlidesThenLogin() {
        // With 1.0 as the last supported version, the test expects Splash to pass the version
        // check and go on to the help slides.
        backend.area<AppSupportArea>().apply { lastSupportedVersion = "1.0"; latestVersion = "1.85" }
        val splash = shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        var help: android.content.Intent? = null
        // Keeps the first activity Splash starts; the wait ends once one has been started.
        idleUntil("the help slides") { splash.nextStartedActivity?.also { help = it } != null }
        assertEquals(ShowHelpScreen::class.java.name, help!!.component!!.className)
        assertTrue(backend.requests.contains("GET /pv/onboarding/app-support"))

        val slides = Robolectric.buildActivity(ShowHelpScreen::class.java, help).setup().get()
        val pager = slides.findViewById<AutoScrollViewPager>(R.id.viewpager_default)
        // Moves to the last slide first; the test then expects the tap on btnstart to open Login
        // and to save the onboarding flag as "true".
        pager.currentItem = pager.adapter!!.count - 1
        slides.tapShown(R.id.btnstart)

        assertEquals(LoginActivity::class.java.name, shadowOf(slides).nextStartedActivity.component!!.className)
        assertEquals("true", SPUtil.getString(slides, slides.getString(R.string.spSHOWONBORADING)))
    }

    @Test
    fun unsupportedVersionForcesAnUpdate() {
        // Raising the last supported version to 1.90 is expected to show the update dialog instead
        // of starting any next screen.
        backend.area<AppSupportArea>().apply { lastSupportedVersion = "1.90"; latestVersion = "1.90" }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("New version available", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // No activity should be started, so the update dialog keeps the user on Splash.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
