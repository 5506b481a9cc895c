package com.peldera.pvcvp

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.peldera.pvcvp.controller.activities.ShowHelpScreen
import com.peldera.pvcvp.controller.activities.SplashActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.AutoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start job: Splash checks the app version with the backend, a first run sees the help slides, then Login. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn()
            backend.point()
        }
    }

    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationPolicyAccessGranted(true)
        backend.requests.clear()
    }

    /** Runs the main looper until [from] has started another activity, for the backend's answers to arrive. */
    private fun nextStarted(from: Activity): Intent {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("${from.javaClass.simpleName} started nothing")
    }

    @Test
    fun firstRunChecksVersionThenShowsHelpSlidesThenLogin() {
        backend.lastSupportedVersion = "1.0"
        backend.latestVersion = "1.85"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val help = nextStarted(splash)
        assertEquals(ShowHelpScreen::class.java.name, help.component!!.className)
        assertTrue(backend.requests.contains("GET /pv/onboarding/app-support"))

        val slides = Robolectric.buildActivity(ShowHelpScreen::class.java, help).setup().get()
        val pager = slides.findViewById<AutoScrollViewPager>(R.id.viewpager_default)
        pager.currentItem = pager.adapter!!.count - 1
        slides.findViewById<Button>(R.id.btnstart).performClick()

        assertEquals(LoginActivity::class.java.name, shadowOf(slides).nextStartedActivity.component!!.className)
        assertEquals("true", SPUtil.getString(slides, slides.getString(R.string.spSHOWONBORADING)))
    }

    @Test
    fun unsupportedVersionForcesAnUpdate() {
        backend.lastSupportedVersion = "1.90"
        backend.latestVersion = "1.90"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertEquals("New version available", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
