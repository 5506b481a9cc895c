/*
 * Robolectric journey tests that drive the car-settings screens and the watch app end to end
 * against the shared backend object from Backend.server, checking views, toasts, shared
 * preferences and the calls and requests that backend recorded. WatchGroupScreens keeps a stack of
 * ActivityControllers: start pauses the current top screen and pushes the new one, follow takes
 * the intent the last screen queued and starts it, and closeAll tears every screen down in
 * reverse. Both test classes keep the backend in a companion set once per class, clear its areas
 * and logs in @Before and put back the account fields they change in @After, because
 * Backend.account is shared by every test. Work that finishes later is awaited with idleUntil
 * before any assertion.
 */
package com.peldera.pvcvp.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.apptour.AppTourActivity
import com.peldera.pvcvp.controller.activities.apptour.SmartWatchManualActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.activities.settings.AlertSettingActivity
import com.peldera.pvcvp.controller.activities.settings.InfoAndUpdateActivity
import com.peldera.pvcvp.controller.activities.settings.MyCarSettingsActivity
import com.peldera.pvcvp.controller.activities.settings.TermsConditionActivity
import com.peldera.pvcvp.standin.AlertSettingsArea
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.UserSettingsArea
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Screens the jobs walk through, paused when the next one starts (as the system does) and all closed at the end. */
open class WatchGroupScreens {
    /**
     * Controllers in the order they were started, so the last one is the screen in front; closeAll
     * empties the list.
     */
    private val open = mutableListOf<ActivityController<out Activity>>()

    /**
     * Builds the activity with the given intent and runs setup(), which creates, starts and
     * resumes it, then returns the live activity so the test can tap its views.
     */
    fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A {
        // The previous top screen is paused before the next one appears, as the system would do; a
        // screen that is already finishing is left alone.
        open.lastOrNull()?.let { if (!it.get().isFinishing) it.pause() }
        return Robolectric.buildActivity(type, intent).also { open.add(it) }.setup().get()
    }

    /** Starts the activity [from] asked for, which must be of [type]. */
    fun <A : Activity> follow(from: Activity, type: Class<A>): A {
        // nextStartedActivity takes the intent off the shadow's queue, so one started screen can
        // be followed only once; an empty queue fails the test with the screen's name.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        // Compares class names from the intent's component, so starting the wrong screen fails
        // here rather than later on a missing view.
        assertEquals(type.name, next.component!!.className)
        // The queued intent itself is used, so its extras (flow, AutoSignin, ErrorType) reach the
        // new screen.
        return start(type, next)
    }

    fun closeAll() {
        // Newest first, the way a back stack unwinds. runCatching skips any screen whose pause,
        // stop or destroy throws, so the remaining screens are still closed.
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Emptied so the next test, or the next pass of a loop that calls closeAll, starts with no
        // open screens.
        open.clear()
    }
}

/** Alert settings, car settings (feedback, info, terms, logout, delete profile) and the app tour. */
@RunWith(RobolectricTestRunner::class)
class CarSettingsJobsTest : WatchGroupScreens() {

    /**
     * JUnit creates a new instance for each test, so the backend is kept in the companion and
     * fetched once per class.
     */
    companion object {
        lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun server() {
            backend = Backend.server
        }
    }

    /**
     * A getter rather than a stored value, because Robolectric gives each test a fresh
     * application.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * The same account object is used by every test, so anything a test changes on it must be put
     * back in close().
     */
    private val account = Backend.account
    /**
     * Looked up from the backend on each access, so reset() and settings() always act on the
     * current area.
     */
    private val alerts get() = backend.area<AlertSettingsArea>()
    private val settings get() = backend.area<UserSettingsArea>()
    /**
     * Read when the instance is built, before signedIn sets "01", so close() can put the vehicle's
     * own value back.
     */
    private val eCall = account.user.vehicles.first().ecallConfigState

    @Before
    fun signedIn() {
        // A vehicle with the e-call unit ("01"), as the platform sends it to My Space.
        account.user.vehicles.first().ecallConfigState = "01"
        // The areas and both logs are cleared so that sent(), single() and requests.contains only
        // see this test's traffic.
        alerts.reset()
        settings.reset()
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
        // The sync stores the vehicle's e-call configuration; "01" is a vehicle with the e-call unit.
        SPUtil.setString(app, app.getString(R.string.spEcallConfigState), "01")
        // The first sync has downloaded the car's images (SyncActivity marks them so), so My Space's settings icon
        // queues no background download (SyncJobsTest covers that job).
        SPUtil.setString(app, app.getString(R.string.spSycned), "true")
    }

    /**
     * Screens close first; after that the vehicle's e-call state goes back to the value captured
     * in eCall.
     */
    @After
    fun close() { closeAll(); account.user.vehicles.first().ecallConfigState = eCall }

    /** My Space as the user reaches it: the dashboard as LockActivity opens it, then its My Space tab, once that has the user's cars. */
    private fun mySpace(): DashboardActivity = start(DashboardActivity::class.java).openMySpace()

    /** Car settings as the user opens them: My Space's settings icon. */
    private fun carSettings(): MyCarSettingsActivity {
        // Opens My Space on a fresh dashboard; its settings icon then queues the car-settings
        // intent that follow starts.
        val dash = mySpace()
        dash.tapShown(R.id.ivSettings)
        return follow(dash, MyCarSettingsActivity::class.java)
    }

    /**
     * Finds the row by looking up the label's index in the settings_list array, so the lookup
     * follows the resource's order. The assertion catches a list whose shown row differs from that
     * order, and idling the main looper lets the click's posted work (dialogs, started screens)
     * run.
     */
    private fun MyCarSettingsActivity.tapRow(label: String) {
        val list = findViewById<RecyclerView>(R.id.rvSettingsList)
        val position = resources.getStringArray(R.array.settings_list).indexOf(label)
        val row = row(list, position).findViewById<TextView>(R.id.function_name)
        assertTrue("$label is not shown", row.isShown && row.text.toString() == label)
        row.tapShown()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the last matching call, so when a test saves more than once the newest PUT is read;
     * last throws if no such call was made, which fails the test.
     */
    private fun sent(method: String, path: String): BackendStandIn.Call =
        backend.calls.last { it.method == method && it.path == path }

    /**
     * Picks the alert entry whose alertName matches; first throws if the saved array lacks that
     * alert.
     */
    private fun JsonArray.alert(name: String): JsonObject =
        map { it.asJsonObject }.first { it.get("alertName").asString == name }

    /**
     * Waits for both the GET to reach the backend and the progress dialog to close, so the screen
     * has applied the response before its controls are checked.
     */
    private fun settingsLoaded() = idleUntil("the alert settings") {
        backend.requests.contains("GET /pv/alert-settings/${account.vid}") && !com.peldera.pvcvp.utils.AppUtil.isDialogRunning()
    }

    @Test
    fun alertSettingsShowWhatIsStoredAndSaveTheUsersChanges() {
        val carSettings = carSettings()
        carSettings.tapRow("Alert settings")
        val screen = follow(carSettings, AlertSettingActivity::class.java)
        settingsLoaded()

        // The stored settings show as a 60 km/h speed threshold, speed alert on, 5-minute
        // seat-belt option and route deviation off.
        assertTrue(screen.findViewById<RadioButton>(R.id.rb60kms).isChecked)
        assertTrue(screen.findViewById<Switch>(R.id.tg_high_speed).isChecked)
        assertTrue(screen.findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked)
        assertFalse(screen.findViewById<Switch>(R.id.tg_route_deviation).isChecked)

        // Picks 90 km/h and flips the service reminder, which was on, so it is saved as inactive.
        screen.tapShown(R.id.rb90kms)
        screen.tapShown(R.id.tg_service_reminder)
        screen.tapShown(R.id.btnSave)
        // The screen finishes only after the save has gone through, so this waits for the whole
        // round trip.
        idleUntil("the save") { screen.isFinishing }

        assertEquals("Settings Saved Successfully", ShadowToast.getTextOfLatestToast())
        val body = BackendStandIn.gson.fromJson(sent("PUT", "/pv/alert-settings/${account.vid}").body, JsonArray::class.java)
        // With the e-call state "01" set in signedIn, all 13 alerts go into the PUT body.
        assertEquals(13, body.size())
        val stored = alerts.settings()
        // The threshold is kept as the string "90", the same form the radio button's choice is
        // sent in.
        assertEquals("90", stored.getValue("SpeedAlert").parameters.speedThreshold)
        assertFalse(stored.getValue("ServiceReminderAlert").isActive)
        assertTrue(stored.getValue("SpeedAlert").isActive)
    }

    @Test
    fun savingKeepsTheLoadedThresholdsAndSendsECallAlertsOnlyForECallVehicles() {
        // Changes the stored settings before the screen opens: seat-belt threshold 10, door-open
        // alert off, valet alert on with frequency "1".
        alerts.settings().apply {
            put("SeatBeltAlert", getValue("SeatBeltAlert").copy(parameters = getValue("SeatBeltAlert").parameters.copy(speedThreshold = "10")))
            put("DoorOpenAlert", getValue("DoorOpenAlert").copy(isActive = false))
            put("ValetAlert", getValue("ValetAlert").copy(isActive = true, parameters = getValue("ValetAlert").parameters.copy(alertFrequency = "1")))
        }
        val withECall = start(AlertSettingActivity::class.java)
        settingsLoaded()
        withECall.tapShown(R.id.btnSave)
        idleUntil("the save") { withECall.isFinishing }
        val unchanged = BackendStandIn.gson.fromJson(sent("PUT", "/pv/alert-settings/${account.vid}").body, JsonArray::class.java)
        assertEquals(10, unchanged.alert("SeatBeltAlert").getAsJsonObject("parameters").get("speedThreshold").asString.toInt())
        // The door-open threshold keeps its stored 3 even though the door alert is off.
        assertEquals(3, unchanged.alert("DoorOpenAlert").getAsJsonObject("parameters").get("speedThreshold").asString.toInt())
        assertFalse(unchanged.alert("DoorOpenAlert").get("isActive").asBoolean)
        assertEquals("60", unchanged.alert("SpeedAlert").getAsJsonObject("parameters").get("speedThreshold").asString)
        assertEquals("1", unchanged.alert("ValetAlert").getAsJsonObject("parameters").get("alertFrequency").asString)
        // These five alerts were on in the loaded data and must still be on in the body.
        for (on in listOf("ValetAlert", "GeofenceAlert", "puc_expiring_soon_alert_v2", "insurance_expiring_soon_alert_v2", "SeatBeltAlert")) {
            assertTrue(on, unchanged.alert(on).get("isActive").asBoolean)
        }
        // After the PUT, the stored seat-belt threshold is still 10.
        assertEquals(10, alerts.settings().getValue("SeatBeltAlert").parameters.speedThreshold.toInt())

        // A vehicle without the e-call unit has no door, seat-belt, PUC … alerts: only the five others are sent.
        SPUtil.setString(app, app.getString(R.string.spEcallConfigState), "")
        // Logs are cleared so sent() below reads only the second screen's save.
        backend.calls.clear()
        backend.requests.clear()
        val withoutECall = start(AlertSettingActivity::class.java)
        settingsLoaded()
        // The seat-belt section is hidden on this vehicle, so none of its values can be changed
        // there.
        assertEquals(android.view.View.GONE, withoutECall.findViewById<android.view.View>(R.id.llSeatBeltParent).visibility)
        withoutECall.tapShown(R.id.btnSave)
        idleUntil("the save") { withoutECall.isFinishing }
        val names = BackendStandIn.gson.fromJson(sent("PUT", "/pv/alert-settings/${account.vid}").body, JsonArray::class.java)
            .map { it.asJsonObject.get("alertName").asString }.toSet()
        // Compared as a set: exactly these five names, whatever order the body lists them in.
        assertEquals(setOf("ServiceReminderAlert", "SpeedAlert", "GeofenceAlert", "ValetAlert", "VehicleIdleAlert"), names)
    }

    @Test
    fun alertSettingsOfAVehicleThePlatformDoesNotKnowAreNeitherShownNorSaved() {
        // The stored id is switched before the screen starts, so the GET and PUT both use this id.
        SPUtil.setString(app, app.getString(R.string.spVid), "MAT000000000000999")
        val screen = start(AlertSettingActivity::class.java)
        idleUntil("the refusal") { ShadowToast.shownToastCount() > 0 }
        assertEquals(app.getString(R.string.create_alerts), ShadowToast.getTextOfLatestToast())
        // Nothing was loaded, so the 60 km/h option stays unchecked.
        assertFalse(screen.findViewById<RadioButton>(R.id.rb60kms).isChecked)

        // Reset so the wait below sees only the toast from the save.
        ShadowToast.reset()
        screen.tapShown(R.id.btnSave)
        idleUntil("the refused save") { ShadowToast.shownToastCount() > 0 }
        assertEquals(app.getString(R.string.create_alerts), ShadowToast.getTextOfLatestToast())
        // A refused save leaves the screen open.
        assertFalse(screen.isFinishing)
        // The PUT was sent and refused by the backend, so the message reflects the response, not a
        // check made before sending.
        assertTrue(backend.requests.contains("PUT /pv/alert-settings/MAT000000000000999"))
    }

    @Test
    fun feedbackIsSubmittedWithTheUserAndVehicle() {
        val carSettings = carSettings()
        carSettings.tapRow("Feedback")
        val dialog = ShadowDialog.getLatestDialog()
        // Submitting with no option chosen shows a toast and sends nothing.
        dialog.findViewById<TextView>(R.id.tvSubmit).tapShown()
        assertEquals("Please select one of the options", ShadowToast.getTextOfLatestToast())
        assertTrue(settings.feedback.isEmpty())

        // Choosing rbIssue makes the stored feedbackType "ISSUE".
        dialog.findViewById<RadioButton>(R.id.rbIssue).tapShown()
        dialog.findViewById<EditText>(R.id.etFeedback).setText("Lock takes a minute")
        dialog.findViewById<TextView>(R.id.tvSubmit).tapShown()
        idleUntil("the feedback") { ShadowToast.getTextOfLatestToast() == "Feedback Submitted Successfully" }

        // single() also checks that exactly one feedback was stored, so the first, empty submit
        // added none.
        val stored = settings.feedback.single()
        assertEquals("ISSUE", stored.feedbackType)
        assertEquals("Lock takes a minute", stored.feedback)
        assertEquals(account.vid, stored.vehicleId)
        assertEquals(account.user.mobile, stored.mobile)
        assertEquals("Asha", stored.firstName)
        // A successful submit closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun contactAndTermsRowsOpenTheirScreens() {
        val carSettings = carSettings()
        carSettings.tapRow("Contact us")
        val info = follow(carSettings, InfoAndUpdateActivity::class.java)
        // The contact screen shows the support email, phone number and app version set in its
        // views.
        assertEquals("support@pv.example", info.findViewById<TextView>(R.id.tvEmailId).text.toString())
        assertEquals("18000000000", info.findViewById<TextView>(R.id.tvPhoneNo).text.toString())
        assertEquals("1.85", info.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        // The toolbar back arrow finishes the screen.
        info.tapShown(R.id.toolbar_iv_back)
        assertTrue(info.isFinishing)

        // The settings screen stays in the open list, paused, and its rows can still be tapped.
        carSettings.tapRow("Terms and conditions")
        val terms = follow(carSettings, TermsConditionActivity::class.java)
        terms.tapShown(R.id.toolbar_iv_back)
        assertTrue(terms.isFinishing)
    }

    @Test
    fun logoutDeactivatesTheDeviceAndReturnsToLoginWithPreferencesCleared() {
        val carSettings = carSettings()
        carSettings.tapRow("Logout")
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Do you want to logout ?", confirm.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Cancel in the confirmation dialog logs out no device.
        confirm.findViewById<TextView>(R.id.tvCancel).tapShown()
        assertTrue(settings.loggedOutDevices.isEmpty())

        carSettings.tapRow("Logout")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm).tapShown()
        // peekNextStartedActivity leaves the intent queued, so the next lines can still read it.
        idleUntil("the logout") { shadowOf(carSettings).peekNextStartedActivity() != null }

        // Exactly one device is deactivated: this app's deviceId.
        assertEquals(listOf(App.deviceId), settings.loggedOutDevices)
        assertEquals(LoginActivity::class.java.name, shadowOf(carSettings).nextStartedActivity.component!!.className)
        // Token and vehicle id are emptied and the onboarding flag set to "true", so the next
        // start shows onboarding.
        assertEquals("", SPUtil.getString(app, app.getString(R.string.spToken)))
        assertEquals("", SPUtil.getString(app, app.getString(R.string.spVid)))
        assertEquals("true", SPUtil.getString(app, app.getString(R.string.spSHOWONBORADING)))
        assertTrue(carSettings.isFinishing)
    }

    @Test
    fun deletingTheProfileSendsTheReasonAndReturnsToLogin() {
        val carSettings = carSettings()
        // Nothing in the app sets this flag any more; it routes the confirmed PIN dialog to deletion.
        carSettings.isDeleteProfile = true
        // With isDeleteProfile set, confirming the PIN dialog opened from this row leads to the
        // deletion reason dialog.
        carSettings.tapRow("Immobilize my car")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm).tapShown()
        // Lets the reason dialog appear before it is looked up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val reasonDialog = ShadowDialog.getLatestDialog()
        reasonDialog.findViewById<EditText>(R.id.etFeedback).setText("Sold the car")
        reasonDialog.findViewById<TextView>(R.id.tvDelete).tapShown()
        idleUntil("the deletion") { shadowOf(carSettings).peekNextStartedActivity() != null }

        // The deletion carries the user id, the typed reason, the user's full name and this app's
        // deviceId.
        assertEquals(UserSettingsArea.Deletion(account.user.userId!!, "Sold the car", "Asha Rao", App.deviceId), settings.deletions.single())
        assertEquals(LoginActivity::class.java.name, shadowOf(carSettings).nextStartedActivity.component!!.className)
        // The stored user info is emptied along with the onboarding flag being set.
        assertEquals("", SPUtil.getString(app, app.getString(R.string.spUserInfo)))
        assertEquals("true", SPUtil.getString(app, app.getString(R.string.spSHOWONBORADING)))
    }

    @Test
    fun appTourOpensTheSmartwatchManualPages() {
        val dash = mySpace()
        // The app tour is reached from My Space's tour entry.
        dash.tapShown(R.id.llAppTourLayout)
        val tour = follow(dash, AppTourActivity::class.java)
        // Tow away plays its video in the list's place; once it is ready the loading closes, and back shows the list.
        tour.tapShown(R.id.linTowAway)
        // Fires the prepared callback the screen registered on the VideoView, as a player does
        // once ready; that closes the loading state.
        shadowOf(tour.shownWithSize(R.id.vv) as VideoView).onPreparedListener.onPrepared(null)
        tour.tapShown(R.id.iv_videoBack)
        // After back on the video, the list is shown again and its manual entry can be tapped.
        tour.tapShown(R.id.linWatchManual)
        val manual = follow(tour, SmartWatchManualActivity::class.java)
        val pager = manual.findViewById<ViewPager>(R.id.viewpager_manual_default)
        // The default manual has seven pages.
        assertEquals(7, pager.adapter!!.count)
        // Idles so the pager lays out its first page before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = pager.getChildAt(0)
        assertEquals(app.getString(R.string.page1headtext), page.findViewById<TextView>(R.id.welcome).text.toString())
        assertEquals(app.getString(R.string.page1description), page.findViewById<TextView>(R.id.tvDescription).text.toString())
        // The manual turns its pages itself every 4 s; from the third on, the first page is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(13))
        assertEquals(3, pager.currentItem)
        manual.tapShown(R.id.toolbar_iv_back)
        assertTrue(manual.isFinishing)
        // Back finishes the manual without starting another screen.
        assertNull(shadowOf(manual).nextStartedActivity)
    }
}

/** The watch app: sign-in from the phone, overview, remote commands, vehicle status, pickers, result screens. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "round")
class WatchJobsTest : WatchGroupScreens() {

    companion object {
        lateinit var backend: BackendStandIn
        /**
         * The message path the watch's listener service receives the phone's sign-in on.
         */
        const val SIGN_IN_PATH = "/wearable/data/signin"

        @BeforeClass
        @JvmStatic
        fun server() {
            backend = Backend.server
        }
    }

    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val account = Backend.account
    /**
     * Copies of the vehicle list and first vehicle, taken when the instance is built, so restore()
     * can undo watch() and any test that adds vehicles.
     */
    private val vehicles = ArrayList(account.user.vehicles)
    private val firstVehicle = account.user.vehicles.first().copy()
    private val telemetry get() = backend.area<com.peldera.pvcvp.standin.VehicleArea>()

    /** The user's number as the phone sends it (country code and ten digits: the 13 characters the payload holds). */
    private val phoneMobile get() = "+91" + account.user.mobile.takeLast(10)

    @Before
    fun watch() {
        // The phone's payload starts with a 17-character VIN, as real chassis numbers are.
        account.user.vehicles[0] = firstVehicle.copy(chassisNumber = "MAT00000000000001")
        // Telemetry, remote commands and both logs are cleared so each test sees only its own
        // traffic.
        telemetry.reset()
        backend.area<com.peldera.pvcvp.standin.RemoteCommandArea>().reset()
        backend.calls.clear()
        backend.requests.clear()
    }

    @After
    fun restore() {
        // Screens close first; then the vehicle list, first vehicle and role are put back for the
        // next test.
        closeAll()
        account.user.vehicles.clear(); account.user.vehicles.addAll(vehicles)
        account.user.vehicles[0] = firstVehicle
        account.role = com.peldera.pvcvp.common.AppConstants.OWNER_ROLE
    }

    /** The phone's sign-in message: VIN(17) + login state + mobile(13) + access token. */
    private fun payload(token: String, mobile: String = phoneMobile, login: String = "true") = account.vid + login + mobile + token

    /**
     * A new service is created for each message and the message is handed straight to
     * onMessageReceived, so anything remembered between messages cannot live in the service
     * instance.
     */
    private fun phoneSends(payload: String) =
        Robolectric.buildService(com.peldera.pvcvp.services.DatalistnerService::class.java).create().get()
            .onMessageReceived(com.peldera.pvcvp.standin.gms.StandInMessageEvent(SIGN_IN_PATH, payload))

    private fun pref(key: Int) = SPUtil.getString(app, app.getString(key))

    /** The phone has signed this watch in (its first message); returns the token it handed over. */
    private fun pairedWithPhone(): String {
        val token = account.issueToken()
        phoneSends(payload(token))
        shadowOf(app).clearNextStartedActivities()
        return token
    }

    /**
     * Peeks without taking the intent, so follow or nextStartedActivity can still read it.
     */
    private fun waitForStart(from: Activity, what: String) =
        idleUntil(what) { shadowOf(from).peekNextStartedActivity() != null }

    /**
     * Depth-first, so texts come in layout order; EditTexts and Buttons are TextViews and are
     * included.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun home(): com.peldera.pvcvp.controller.activities.HomeActivity {
        val screen = start(com.peldera.pvcvp.controller.activities.HomeActivity::class.java)
        // The overview counts as loaded once rl_main turns visible.
        idleUntil("the overview") { screen.findViewById<android.view.View>(R.id.rl_main)?.visibility == android.view.View.VISIBLE }
        return screen
    }

    /** The overview, then a swipe to the remote-command page. */
    private fun remotePage(): com.peldera.pvcvp.controller.activities.HomeActivity {
        val screen = home()
        // Page 1 is the remote page; its buttons exist only once that page is built, hence the
        // wait for btn_honk.
        screen.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.home_pager).currentItem = 1
        idleUntil("the remote page") { screen.findViewById<android.view.View>(R.id.btn_honk) != null }
        return screen
    }

    @Test
    fun phoneSignInIsStoredAndAnotherUsersPhoneGoesThroughTheTokenCheckToHome() {
        // The first message carries another user's mobile and token and routes to MainActivity;
        // the mobile is still stored.
        phoneSends(payload("token-of-someone-else", mobile = "+919000000001"))
        val waiting = shadowOf(app).nextStartedActivity
        assertEquals(com.peldera.pvcvp.controller.activities.MainActivity::class.java.name, waiting.component!!.className)
        assertEquals("+919000000001", pref(R.string.spMobile))

        val token = account.issueToken()
        // A message for the stored account's user routes to LogoutActivity, carrying the whole
        // payload as AutoSignin, and stores vid, mobile and token.
        phoneSends(payload(token))
        val gate = shadowOf(app).nextStartedActivity
        assertEquals(com.peldera.pvcvp.controller.activities.LogoutActivity::class.java.name, gate.component!!.className)
        assertEquals(payload(token), gate.getStringExtra("AutoSignin"))
        assertEquals(account.vid, pref(R.string.spVid))
        assertEquals(phoneMobile, pref(R.string.spMobile))
        assertEquals(token, pref(R.string.spToken))

        // The gate is started with the intent the service queued, so it reads the same AutoSignin
        // payload.
        val logout = start(com.peldera.pvcvp.controller.activities.LogoutActivity::class.java, gate)
        logout.tapShown(R.id.btn_logookSelected)
        waitForStart(logout, "the watch's sign-in")
        assertEquals(com.peldera.pvcvp.controller.activities.HomeActivity::class.java.name, shadowOf(logout).nextStartedActivity.component!!.className)
        // single() requires exactly one introspection, and its form field is the token from the
        // payload.
        assertEquals(token, backend.calls.single { it.path.endsWith("/token/introspect") }.form()["token"])
        // The profile lookup uses the mobile from the payload.
        assertEquals(phoneMobile, backend.calls.last { it.path == "/pv/vehicle-user/user-profile" }.json().get("mobileNumber").asString)
    }

    @Test
    fun laterPhoneMessagesSignInAgainOnlyForANewTokenOrAnotherLoginState() {
        // Sending the same payload again starts nothing.
        val token = pairedWithPhone()
        phoneSends(payload(token))
        assertNull(shadowOf(app).nextStartedActivity)

        val fresh = account.issueToken()
        // A new token starts MainActivity and replaces the stored token.
        phoneSends(payload(fresh))
        assertEquals(com.peldera.pvcvp.controller.activities.MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(fresh, pref(R.string.spToken))

        // This message is too short to hold a 13-character mobile and a token; it starts nothing
        // and the stored token stays.
        phoneSends(account.vid + "true+9198")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(fresh, pref(R.string.spToken))

        // A message with "false" has the mobile one place later; the same user and token start nothing.
        phoneSends(payload(fresh, login = "false"))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(phoneMobile, pref(R.string.spMobile))
        assertEquals(fresh, pref(R.string.spToken))
    }

    @Test
    fun theWatchGateSendsAnUnpairedWatchToThePhoneAndAPairedOneHome() {
        val unpaired = start(com.peldera.pvcvp.controller.activities.LogoutActivity::class.java)
        unpaired.tapShown(R.id.btn_logookSelected)
        waitForStart(unpaired, "the gate")
        val sync = follow(unpaired, com.peldera.pvcvp.controller.activities.SynchWithMobileActivity::class.java)
        assertEquals("Open the app on your phone and sign in to sync this watch.", sync.findViewById<TextView>(R.id.txt_message).text.toString())

        pairedWithPhone()
        val paired = start(com.peldera.pvcvp.controller.activities.LogoutActivity::class.java)
        paired.tapShown(R.id.btn_logookSelected)
        waitForStart(paired, "the gate")
        assertEquals(com.peldera.pvcvp.controller.activities.HomeActivity::class.java.name, shadowOf(paired).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRevokedTokenFromThePhoneDoesNotSignTheWatchIn() {
        // Issued, then removed from the account's valid tokens before it is sent.
        val revoked = account.issueToken().also { account.tokens.remove(it) }
        phoneSends(payload(revoked))
        shadowOf(app).clearNextStartedActivities()
        // The gate intent is built by hand with the revoked payload as AutoSignin.
        val gate = Intent(app, com.peldera.pvcvp.controller.activities.LogoutActivity::class.java).putExtra("AutoSignin", payload(revoked))
        val logout = start(com.peldera.pvcvp.controller.activities.LogoutActivity::class.java, gate)
        logout.tapShown(R.id.btn_logookSelected)
        idleUntil("the refused user lookup") {
            backend.requests.contains("POST /pv/vehicle-user/user-profile") && !com.peldera.pvcvp.utils.AppUtil.isDialogRunning()
        }
        // Two more seconds let any delayed navigation run, so a missing start is not just a late
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertNull(shadowOf(logout).nextStartedActivity)
        // No profile call carried a valid authorisation.
        assertTrue(backend.calls.none { it.path == "/pv/vehicle-user/user-profile" && account.authorised(it) })
    }

    @Test
    fun overviewShowsRangeAndSyncOfTheStoredVehicle() {
        pairedWithPhone()
        // 40 % fuel is set before the overview loads, so it is what gets shown and stored.
        telemetry.telemetry().apply { fuelPercent = 40 }
        val screen = home()

        // The range text is the telemetry's rangeKm followed by " km".
        assertEquals("${telemetry.telemetry().rangeKm} km", screen.findViewById<TextView>(R.id.txt_km).text.toString())
        assertEquals("My car", screen.findViewById<TextView>(R.id.txt_vehiclename).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.txt_syncdata).text.startsWith("Synced: "))
        assertEquals("40", pref(R.string.spFuelPercentage))
        // With the account's vehicles unchanged, the next-vehicle arrow stays hidden; the next
        // test adds vehicles and it shows.
        assertEquals(android.view.View.GONE, screen.findViewById<android.view.View>(R.id.ivNextPage).visibility)
    }

    @Test
    fun nextVehicleSwitchesToAValidOneAndStopsAtAnExpiredOne() {
        // The expired vehicle's validityEndDate is two days ago, formatted as yyyy-MM-dd.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val second = com.peldera.pvcvp.standin.Account.vehicle("MAT000000000000002", "punch").apply { vehicleName = "Second" }
        val expired = com.peldera.pvcvp.standin.Account.vehicle("MAT000000000000003", "altroz").apply {
            validityEndDate = day.format(java.util.Date(System.currentTimeMillis() - java.util.concurrent.TimeUnit.DAYS.toMillis(2)))
        }
        // The expired vehicle is appended at the end, then the second is inserted at index 1, so
        // the arrow reaches the second vehicle before the expired one.
        account.user.vehicles.add(expired)
        account.user.vehicles.add(1, second)
        pairedWithPhone()
        val screen = home()
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.ivNextPage).visibility)

        screen.tapShown(R.id.ivNextPage)
        // Switching fetches the second vehicle's health and stores its id as the current vehicle.
        idleUntil("the second vehicle's health") { backend.requests.contains("GET /pv/vehicle-health/MAT000000000000002") }
        assertEquals("MAT000000000000002", pref(R.string.spVid))
        assertEquals("Second", screen.findViewById<TextView>(R.id.txt_vehiclename).text.toString())

        screen.tapShown(R.id.ivNextPage)
        // The expired vehicle is not switched to: the sync screen explains, the stored id stays
        // the second's, and its health is never requested.
        val sync = follow(screen, com.peldera.pvcvp.controller.activities.SynchWithMobileActivity::class.java)
        assertEquals("This car's subscription has expired. Renew it in the app on your phone.", sync.findViewById<TextView>(R.id.txt_message).text.toString())
        assertEquals("MAT000000000000002", pref(R.string.spVid))
        assertFalse(backend.requests.contains("GET /pv/vehicle-health/MAT000000000000003"))
    }

    @Test
    fun honkFromTheWatchRunsTheCommandAndShowsItsResult() {
        pairedWithPhone()
        val basic = remotePage()
        basic.tapShown(R.id.btn_honk)
        // Honk first opens the confirmation screen with the PIN prompt shown.
        val confirm = follow(basic, com.peldera.pvcvp.controller.activities.EnterPinActivity::class.java)
        assertEquals(android.view.View.VISIBLE, confirm.findViewById<android.view.View>(R.id.enterpin).visibility)

        confirm.tapShown(R.id.btn_confirmation_yes)
        // This wait allows up to 20 s for the executed panel to appear.
        idleUntil("the command's result", timeoutMs = 20_000) { confirm.findViewById<android.view.View>(R.id.rl_executed).visibility == android.view.View.VISIBLE }

        // Exactly one log call, naming the honk command and the vehicle.
        val log = backend.calls.single { it.path == "/pv/vehicle-command/log" }.json()
        assertEquals(app.getString(R.string.remoteHonk), log.get("commandName").asString)
        assertEquals(account.vid, log.get("vehicleId").asString)
        val remote = backend.area<com.peldera.pvcvp.standin.RemoteCommandArea>()
        val command = remote.commands.single()
        assertEquals(app.getString(R.string.remoteHonk), command.name)
        // The command's traceId matches the single trace recorded, and its status is SUCCESS.
        assertEquals(remote.traces.single().id, command.traceId)
        assertEquals("SUCCESS", command.status)

        confirm.tapShown(R.id.btn_okexecuted)
        val back = shadowOf(confirm).nextStartedActivity
        assertEquals(com.peldera.pvcvp.controller.activities.HomeActivity::class.java.name, back.component!!.className)
        // The default 0 in getIntExtra means a 1 here proves the extra was set: Home reopens on
        // the remote page.
        assertEquals(1, back.getIntExtra("viewpager_position", 0))
        assertTrue(confirm.isFinishing)
    }

    @Test
    fun aCommandThePlatformRefusesEndsOnTheFailureScreen() {
        pairedWithPhone()
        // With the child role the platform refuses the command.
        account.role = com.peldera.pvcvp.common.AppConstants.CHILD_ROLE
        val basic = remotePage()
        basic.tapShown(R.id.btn_honk)
        val confirm = follow(basic, com.peldera.pvcvp.controller.activities.EnterPinActivity::class.java)
        confirm.tapShown(R.id.btn_confirmation_yes)
        waitForStart(confirm, "the refusal")

        val failure = follow(confirm, com.peldera.pvcvp.controller.activities.NetworkErrorActivity::class.java)
        assertEquals(app.getString(R.string.failure), failure.findViewById<TextView>(R.id.tv_errordesc).text.toString())
        assertTrue(confirm.isFinishing)
        // A refused command ends on the failure screen and no command is recorded.
        assertTrue(backend.area<com.peldera.pvcvp.standin.RemoteCommandArea>().commands.isEmpty())
    }

    @Test
    fun vehicleStatusListsSyncRangeAndDoors() {
        pairedWithPhone()
        // An open door and 80 % fuel make the door row read "Open" and set the range shown.
        telemetry.telemetry().apply { doorsOpen = true; fuelPercent = 80 }
        val basic = remotePage()
        basic.tapShown(R.id.btn_vehicleStatus)
        val status = follow(basic, com.peldera.pvcvp.controller.activities.VehicleStatusActivity::class.java)
        val list = status.findViewById<RecyclerView>(R.id.rv_vehiclestatus)
        idleUntil("the status rows") { (list.adapter?.itemCount ?: 0) > 0 }
        // Each row is scrolled to and laid out in a 400 x 400 box before reading it, so its view
        // holder exists even if it was off screen.
        val shown = (0 until list.adapter!!.itemCount).flatMap { row ->
            list.scrollToPosition(row)
            list.measure(0, 0); list.layout(0, 0, 400, 400)
            texts(list.findViewHolderForAdapterPosition(row)!!.itemView)
        }

        assertTrue(shown.contains("Synced:"))
        // Range is printed as a double, so a rangeKm of 250 shows as "250.0 km".
        assertTrue(shown.contains("${telemetry.telemetry().rangeKm.toDouble()} km"))
        // The value text directly follows its "Door" label in the row.
        assertEquals("Open", shown[shown.indexOf("Door") + 1])
        assertFalse(shown.contains("Tyre Pressure"))
        // Each row wraps its content on the watch's screen, so "Synced" does not fill it and push the rest below.
        assertTrue((0 until list.adapter!!.itemCount).all { row(list, it).height < list.height / 2 })
    }

    @Test
    fun lightsScreenOffersToSwitchOffALampThatIsOnAndSendsThatCommand() {
        pairedWithPhone()
        // A position lamp that is on makes the lights screen offer to switch it off.
        telemetry.telemetry().positionLampOn = true
        val basic = remotePage()
        basic.tapShown(R.id.btn_lights)
        val lights = follow(basic, com.peldera.pvcvp.controller.activities.LightsTypeActivity::class.java)
        // The lamp state is stored as "true" once the screen has loaded it.
        idleUntil("the lamp states") { pref(R.string.positionlightstate) == "true" }

        // The lights screen closes and hands over to the confirmation.
        lights.tapShown(R.id.ib_highbeam)
        assertTrue(lights.isFinishing)
        val confirm = follow(lights, com.peldera.pvcvp.controller.activities.EnterPinActivity::class.java)
        confirm.tapShown(R.id.btn_confirmation_yes)
        idleUntil("the command") { backend.requests.any { it.startsWith("POST /pv/vehicle-command/${account.vid}/") } }

        // The button sends positionLampOff in this state, both in the log and in the command path.
        assertEquals(app.getString(R.string.positionLampOff), backend.calls.first { it.path == "/pv/vehicle-command/log" }.json().get("commandName").asString)
        assertTrue(backend.requests.contains("POST /pv/vehicle-command/${account.vid}/${app.getString(R.string.positionLampOff)}"))
    }

    @Test
    fun engineScreenSendsTheChosenDurationAndTemperature() {
        // e-call "01" with ressRacConfig "00" makes the engine button show on the remote page.
        account.user.vehicles[0] = account.user.vehicles[0].copy(ecallConfigState = "01", ressRacConfig = "00")
        pairedWithPhone()
        val basic = remotePage()
        idleUntil("the engine button") { basic.findViewById<android.view.View>(R.id.llEngineStatus)?.visibility == android.view.View.VISIBLE }
        basic.tapShown(R.id.llEngineStatus)
        val engine = follow(basic, com.peldera.pvcvp.controller.activities.StatusEngineActivity::class.java)

        // The toggle enables AC; one duration step and two temperature steps give 3 minutes and 20
        // °C.
        engine.tapShown(R.id.toggleButton)
        engine.tapShown(R.id.incrementButton)
        engine.tapShown(R.id.incrementACBtn)
        engine.tapShown(R.id.incrementACBtn)
        assertEquals("Set Duration (3 mins)", engine.findViewById<TextView>(R.id.tv_duration).text.toString())
        assertEquals("Set Temperature (20 °C)", engine.findViewById<TextView>(R.id.tv_tempreture).text.toString())
        engine.tapShown(R.id.add_btn)

        val confirm = follow(engine, com.peldera.pvcvp.controller.activities.EnterPinActivity::class.java)
        confirm.tapShown(R.id.btn_confirmation_yes)
        idleUntil("the AC start") { backend.requests.contains("POST /pv/vehicle-command/${account.vid}/StartAcCommand") }
        val config = backend.calls.last { it.path == "/pv/vehicle-command/${account.vid}/StartAcCommand" }.json().getAsJsonObject("config")
        // settimer is the duration in seconds: 3 × 60 = 180.
        assertEquals("180", config.get("settimer").asString)
        assertEquals("20", config.get("settemp").asString)
    }

    /** The value standing in the centre of the picker [list], where it is drawn large. */
    private fun centred(list: RecyclerView): String {
        // Picks the child whose centre is nearest the list's centre: |left + right − width| is
        // twice that distance, so a child spanning 150–250 in a 400-wide list scores 0.
        list.shownWithSize()
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .minByOrNull { kotlin.math.abs(it.left + it.right - list.width) }!!
        return item.findViewById<TextView>(R.id.list_item_text).text.toString()
    }

    /** Drags [list] [items] items on with a finger, holds still and lifts it, then lets the list settle. */
    private fun drag(list: RecyclerView, items: Int) {
        val y = list.shownWithSize().height / 2f
        val from = list.width - 1f
        val to = from - items * list.getChildAt(0).width - android.view.ViewConfiguration.get(list.context).scaledTouchSlop
        val down = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int, x: Float) =
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50L * step, action, x, y, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 0, from)
        // Ten moves 50 ms apart, then six at the end point, so the finger is still when lifted and
        // the list snaps rather than flings.
        for (step in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, step, from + (to - from) * step / 10)
        for (step in 11..16) touch(android.view.MotionEvent.ACTION_MOVE, step, to)
        touch(android.view.MotionEvent.ACTION_UP, 16, to)
        // Two seconds let the snap finish; the assertion then checks the list has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.scrollState)
    }

    /** The value the picker's OK hands to the confirmation. */
    private fun ok(picker: Activity): String? {
        picker.tapShown(R.id.btn_okSelected)
        return shadowOf(picker).nextStartedActivity.getStringExtra("selected_duration")
    }

    @Test
    fun climatePickersHandTheChoiceToTheConfirmationOnlyInTheClimateFlow() {
        // Round watches and square ones have their own layouts; OK sends the value standing in the centre on both.
        for (shape in listOf("round", "notround")) {
            RuntimeEnvironment.setQualifiers("+$shape")
            val duration = start(com.peldera.pvcvp.controller.activities.NewDurationActivity::class.java,
                Intent(app, com.peldera.pvcvp.controller.activities.NewDurationActivity::class.java).putExtra("flow", "climatecontrol"))
            assertEquals(shape == "round", duration.resources.configuration.isScreenRound)
            val durations = duration.findViewById<RecyclerView>(R.id.rv_duration)
            // The first value in the centre is 5, and OK hands it on with the climatecontrol flow.
            assertEquals("5", centred(durations))
            duration.tapShown(R.id.btn_okSelected)
            val next = shadowOf(duration).nextStartedActivity
            assertEquals(com.peldera.pvcvp.controller.activities.EnterPinActivity::class.java.name, next.component!!.className)
            assertEquals("5", next.getStringExtra("selected_duration"))
            assertEquals("climatecontrol", next.getStringExtra("flow"))
            // Two items on gives 15, so durations step by 5; three more reach 30, the last value.
            drag(durations, 2)
            assertEquals("15", centred(durations))
            assertEquals("15", ok(duration))
            // The last value can be brought to the centre too.
            drag(durations, 3)
            assertEquals("30", centred(durations))
            assertEquals("30", ok(duration))

            val temperature = start(com.peldera.pvcvp.controller.activities.TempratureActivity::class.java,
                Intent(app, com.peldera.pvcvp.controller.activities.TempratureActivity::class.java).putExtra("flow", "climatecontrol"))
            val temperatures = temperature.findViewById<RecyclerView>(R.id.rv_temp)
            // Temperatures start at 18° and step by 1°: two items on gives 20°.
            assertEquals("18°", centred(temperatures))
            assertEquals("18°", ok(temperature))
            drag(temperatures, 2)
            assertEquals("20°", centred(temperatures))
            assertEquals("20°", ok(temperature))
            // Closes this shape's screens before the next pass changes the qualifier.
            closeAll()
        }

        // Without the flow extra, OK starts nothing.
        val outsideTheFlow = start(com.peldera.pvcvp.controller.activities.NewDurationActivity::class.java)
        outsideTheFlow.tapShown(R.id.btn_okSelected)
        assertNull(shadowOf(outsideTheFlow).nextStartedActivity)
    }

    @Test
    fun resultScreenExplainsTheErrorAndOkLeadsHomeOrClosesTheApp() {
        val error = com.peldera.pvcvp.controller.activities.NetworkErrorActivity::class.java
        // ErrorType picks the message: "timeout" shows the timeout text and OK returns Home on the
        // remote page.
        val timeout = start(error, Intent(app, error).putExtra("ErrorType", "timeout"))
        assertEquals(app.getString(R.string.timeout), timeout.findViewById<TextView>(R.id.tv_errordesc).text.toString())
        timeout.tapShown(R.id.btnOkNetworkSelected)
        val next = shadowOf(timeout).nextStartedActivity
        assertEquals(com.peldera.pvcvp.controller.activities.HomeActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("viewpager_position", 0))

        // For "code400" the message is read from the statuscode400 preference.
        SPUtil.setString(app, app.getString(R.string.statuscode400), "Vehicle is in motion")
        val refused = start(error, Intent(app, error).putExtra("ErrorType", "code400"))
        assertEquals("Vehicle is in motion", refused.findViewById<TextView>(R.id.tv_errordesc).text.toString())

        val offline = start(error, Intent(app, error).putExtra("ErrorType", "NoInternetConnection"))
        assertEquals(app.getString(R.string.failureNoInternetConnection), offline.findViewById<TextView>(R.id.tv_errordesc).text.toString())
        // For no internet, OK finishes the screen without starting another.
        offline.tapShown(R.id.btnOkNetworkSelected)
        assertTrue(offline.isFinishing)
        assertNull(shadowOf(offline).nextStartedActivity)
    }

    @Test
    fun onASquareWatchTheNoInternetResultStaysOnScreen() {
        // Adds the square qualifier over the class's round default; this screen stays open on
        // start.
        RuntimeEnvironment.setQualifiers("+notround")
        val error = com.peldera.pvcvp.controller.activities.NetworkErrorActivity::class.java
        val offline = start(error, Intent(app, error).putExtra("ErrorType", "NoInternetConnection"))
        assertFalse(offline.isFinishing)
        assertEquals(app.getString(R.string.failureNoInternetConnection), offline.findViewById<TextView>(R.id.tv_errordesc).text.toString())
    }
}
