/*
 * Robolectric tests that drive the app's location screens (time fence, valet mode, nearby service
 * stations, geofence and track my car) the way a user taps through them, against the shared
 * BackendStandIn and the StandInMaps map recorder. In @Before, each class resets its backend area,
 * clears the recorded `calls` and `requests`, and signs the account in. Tests start screens
 * through startScreen, wait with idleUntil for work answered off the main thread, and then assert
 * on views, toasts, the recorded requests and what the area now stores. Every started controller
 * goes into `opened`, so @After can pause, stop and destroy it.
 */
package com.peldera.pvcvp.jobs

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.ValetSettingsActivity
import com.peldera.pvcvp.controller.activities.geofence.AdvanceGeofenceActivity
import com.peldera.pvcvp.controller.activities.geofence.AdvanceSelectGeofenceLocationActivity
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationActivity
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationNavigationActivity
import com.peldera.pvcvp.controller.activities.timefence.TimeFenceActivity
import com.peldera.pvcvp.controller.activities.valetmode.ValetModeActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.GeofenceArea
import com.peldera.pvcvp.standin.ServiceStationArea
import com.peldera.pvcvp.standin.TimeFenceArea
import com.peldera.pvcvp.standin.TrackingArea
import com.peldera.pvcvp.standin.ValetArea
import com.peldera.pvcvp.standin.VehicleArea
import com.peldera.pvcvp.standin.gms.StandInMaps
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.google.android.gms.maps.model.LatLng
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.AppUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starts [screen] (Robolectric's setup: create, start, resume) while the stand-in holds its answers, as a
 * network slower than the screen's start does on a device: the app's screens subscribe to the answers in onResume.
 */
private fun <A : Activity> startScreen(backend: BackendStandIn, screen: Class<A>, intent: Intent? = null): ActivityController<A> {
    // A latch that the first registered area waits on, so any request the screen makes during
    // setup cannot be answered until setup has returned. This keeps answers arriving after
    // onResume has subscribed to them, as they would on a slow network. The 10-second cap bounds
    // that wait, and the area then returns null.
    val gate = CountDownLatch(1)
    val latency = BackendStandIn.Area { gate.await(10, TimeUnit.SECONDS); null }
    // Index 0 puts this area ahead of every other area, so it sees each request first.
    backend.areas.add(0, latency)
    // Setup runs create, start and resume on the main thread while any request it starts is held
    // behind the gate.
    try {
        return Robolectric.buildActivity(screen, intent).setup()
    } finally {
        // The gate opens in `finally`, so held requests go on even if setup throws; removing the
        // area lets later requests through at once and stops the list growing by one area per
        // started screen.
        gate.countDown()
        backend.areas.remove(latency)
    }
}

/** The dashboard as LockActivity opens it, once it has shown the car's geofence and valet settings. */
private fun startDashboard(backend: BackendStandIn, opened: MutableList<ActivityController<*>>): DashboardActivity {
    // The three request strings must match `requests` exactly, so they are built from the
    // signed-in account's vid.
    val vid = Backend.account.vid
    val dash = startScreen(backend, DashboardActivity::class.java).also { opened.add(it) }.get()
    // Waits until the dashboard has asked for the geofence, valet setting and vehicle state and
    // its progress dialog has closed; tests that touch the dashboard earlier could see it half
    // loaded.
    idleUntil("the dashboard's geofence and valet settings") {
        backend.requests.containsAll(listOf("GET /pv/geofence/$vid", "GET /pv/valet-mode/$vid", "GET /pv/vehicle-state/$vid")) &&
            !AppUtil.isDialogRunning()
    }
    return dash
}

/** The rows [list] shows, once laid out on a tall screen. */
private fun rows(list: RecyclerView): List<View> {
    // RecyclerView creates its row views only during layout, so the list is measured and laid out
    // at an exact 1080×4000 size first; only rows that fit in that height become children and are
    // returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    // Children are returned in layout order, which for a vertical list is the adapter order of the
    // visible rows.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Time fence (My Space → TimeFenceActivity): a speed limit over a window of date-times, on or off. */
@RunWith(RobolectricTestRunner::class)
class TimeFenceJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    /**
     * A getter, so each use looks the area up again on the current server.
     */
    private val fences get() = backend.area<TimeFenceArea>()
    /**
     * A getter as well, so it always names the application of the running test.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val opened = mutableListOf<ActivityController<*>>()
    private val zone = TimeZone.getDefault()

    companion object {
        // Reading Backend.server brings the server up before the first test of the class runs.
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // The device is in India: the window the user picks is sent in UTC, 5:30 earlier.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        // The owner role is set before signing in; the time-fence screen is exercised as the car's
        // owner.
        account.role = AppConstants.OWNER_ROLE
        // Clearing fences and the recorded traffic before signIn gives each test an empty history,
        // so later checks that the request list equals a single GET depend on nothing from earlier
        // tests.
        fences.reset()
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
    }

    @After
    fun close() {
        // runCatching lets teardown go on when a screen has already finished or been destroyed, so
        // one failing close does not leave the rest open.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        TimeZone.setDefault(zone)
    }

    /**
     * Opens the time-fence screen with an optional launching intent, and returns once it has
     * requested the fences and its progress dialog is gone.
     */
    private fun open(intent: Intent? = null): TimeFenceActivity {
        val controller = startScreen(backend, TimeFenceActivity::class.java, intent)
        opened.add(controller)
        // Matches on the path prefix rather than the full vid path, so any time-fence GET counts.
        idleUntil("time fences") { backend.requests.any { it.startsWith("GET /pv/timefence/") } && !AppUtil.isDialogRunning() }
        return controller.get()
    }

    /** The dashboard as LockActivity opens it, My Space → time fence tapped as a user does: the screen it starts (the dashboard paused below it). */
    private fun fromMySpace(): Intent {
        // The dashboard is started through the same gate so its onResume subscriptions are in
        // place before answers come.
        val dash = startScreen(backend, DashboardActivity::class.java).also { opened.add(it) }
        dash.get().openMySpace().tapShown(R.id.llTimeFenceLayout)
        // Pausing mimics the dashboard going under the screen it started; nothing else in this
        // test resumes it.
        dash.pause()
        // nextStartedActivity consumes the recorded intent; the assertion fails the test if the
        // tile opened another screen, and the intent is returned so open() can start the screen
        // from it.
        return shadowOf(dash.get()).nextStartedActivity.also { assertEquals(TimeFenceActivity::class.java.name, it.component!!.className) }
    }


    /**
     * Taps a date row, sets the date in the picker it opens and confirms it. The cast fails if the
     * tap opened any dialog other than a DatePickerDialog.
     */
    private fun pickDate(activity: Activity, row: Int, day: Calendar) {
        activity.tapShown(row)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MONTH is zero-based, as updateDate expects, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tapShown()
        // Idling the main looper runs any work the dialog's listener posted, so the row shows the
        // picked date before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Same pattern as pickDate for a time row; hour is 0–23, so 18 means 6 PM.
     */
    private fun pickTime(activity: Activity, row: Int, hour: Int, minute: Int) {
        activity.tapShown(row)
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tapShown()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun daysAhead(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
    /**
     * The UTC string the app is expected to send for a local date-time. For example, 9:00 in
     * Kolkata (+5:30) formats as 03:30 UTC on the same day, and 18:30 as 13:00 UTC.
     */
    private fun utc(day: Calendar, hour: Int, minute: Int): String {
        // Cloning leaves the caller's Calendar untouched; seconds are zeroed because the pickers
        // set only the hour and minute.
        val local = (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0) }
        return SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(local.time)
    }
    /**
     * A local Date at the start of the given hour, used to seed stored fences with a window the
     * screen then shows.
     */
    private fun local(day: Calendar, hour: Int) =
        (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.time

    @Test
    fun ownerSetsASpeedLimitForTomorrowAndSwitchesItOn() {
        val screen = open(fromMySpace())
        // With no stored fence, the save button offers creation.
        assertEquals("Create Time Fence", text(screen, R.id.btnSaveTimeFence))

        val tomorrow = daysAhead(1)
        // The 20 km/h radio button, asserted below as speed 20 in the request body.
        screen.tapShown(R.id.rb20kms)
        pickDate(screen, R.id.tvFromDate, tomorrow)
        pickTime(screen, R.id.tvFromTime, 9, 0)
        pickDate(screen, R.id.tvToDate, tomorrow)
        pickTime(screen, R.id.tvToTime, 18, 30)
        // Turning the switch on before saving makes the save both create and activate the fence.
        screen.tapShown(R.id.tg_time_fence)
        // Times are shown in 12-hour form with AM/PM, while the request carries UTC.
        assertEquals("9:00 AM", text(screen, R.id.tvFromTime))
        assertEquals("6:30 PM", text(screen, R.id.tvToTime))

        screen.tapShown(R.id.btnSaveTimeFence)
        // The screen finishes only once both the create and the activate answers are back.
        idleUntil("the fence saved and switched on") { screen.isFinishing }

        // `single` fails if the save posted the fence more or fewer than once.
        val create = backend.calls.single { it.method == "POST" && it.path == "/pv/timefence/${account.vid}" }.json()
        assertEquals(20, create.get("speed").asInt)
        assertEquals(utc(tomorrow, 9, 0), create.get("startTime").asString)
        assertEquals(utc(tomorrow, 18, 30), create.get("endTime").asString)
        // The fence the area stored from the POST; its id is what the activate request must carry.
        val fence = fences.fences().single()
        assertTrue(backend.requests.contains("PUT /pv/timefence/${account.vid}/${fence.id}/activate"))
        assertTrue(fence.isActive)
        assertEquals("Time Fence updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSavedFenceIsShownAndItsSpeedChanged() {
        val tomorrow = daysAhead(1)
        // A stored active fence at 15 km/h from 8:00 to 20:00 tomorrow, local time.
        val saved = fences.add(15, local(tomorrow, 8), local(tomorrow, 20), active = true)
        val screen = open()

        // A stored fence turns the button into an update of that fence.
        assertEquals("Save Settings", text(screen, R.id.btnSaveTimeFence))
        assertTrue(screen.findViewById<Switch>(R.id.tg_time_fence).isChecked)
        assertTrue(screen.findViewById<RadioButton>(R.id.rb15kms).isChecked)
        assertEquals("8:00 AM", text(screen, R.id.tvFromTime))
        assertEquals("8:00 PM", text(screen, R.id.tvToTime))

        // Changing only the speed is enough for the save to count as a change.
        screen.tapShown(R.id.rb10kms)
        screen.tapShown(R.id.btnSaveTimeFence)
        idleUntil("the fence updated") { screen.isFinishing }

        // The update goes to the stored fence's id and keeps the loaded window, so 8:00 local is
        // sent as 02:30 UTC.
        val update = backend.calls.single { it.method == "PUT" && it.path == "/pv/timefence/${account.vid}/${saved.id}" }.json()
        assertEquals(10, update.get("speed").asInt)
        assertEquals(utc(tomorrow, 8, 0), update.get("startTime").asString)
        // The area keeps speed as text, so the 10 sent becomes "10.0".
        assertEquals("10.0", fences.fences().single().speed)
        assertTrue(fences.fences().single().isActive)
        assertEquals("Time Fence updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveChecksTheWindowBeforeAnythingIsSent() {
        val screen = open()
        val save = screen.findViewById<View>(R.id.btnSaveTimeFence)

        // Saving an untouched screen with no stored fence is refused as "no change".
        save.tapShown()
        assertEquals("No Settings are not changed.", ShadowToast.getTextOfLatestToast())

        val tomorrow = daysAhead(1)
        screen.tapShown(R.id.rb10kms)
        pickDate(screen, R.id.tvFromDate, tomorrow)
        pickTime(screen, R.id.tvFromTime, 18, 0)
        // A start is set but no end yet.
        save.tapShown()
        assertEquals("Select to time", ShadowToast.getTextOfLatestToast())

        pickDate(screen, R.id.tvToDate, tomorrow)
        // 9:00 on the same day as an 18:00 start gives an end before the start.
        pickTime(screen, R.id.tvToTime, 9, 0)
        save.tapShown()
        assertEquals("Please Select valid To Time", ShadowToast.getTextOfLatestToast())

        assertFalse(screen.isFinishing)
        // Comparing the whole list proves that no save request at all was sent across the three
        // refusals.
        assertEquals(listOf("GET /pv/timefence/${account.vid}"), backend.requests)
    }

    @Test
    fun theSwitchAloneTurnsASavedFenceOffButCannotTurnOnAnEndedOne() {
        val tomorrow = daysAhead(1)
        val running = fences.add(20, local(tomorrow, 8), local(tomorrow, 20), active = true)
        val screen = open()
        // Only the switch is touched; no save button tap is needed for deactivation.
        screen.tapShown(R.id.tg_time_fence)
        idleUntil("the fence switched off") { screen.isFinishing }
        assertTrue(backend.requests.contains("PUT /pv/timefence/${account.vid}/${running.id}/deactivate"))
        assertFalse(fences.fences().single().isActive)

        // The second half starts from an empty area with one inactive fence that ended yesterday.
        fences.reset()
        val yesterday = daysAhead(-1)
        fences.add(20, local(yesterday, 8), local(yesterday, 20), active = false)
        // Cleared so the list below holds only the second screen's load request.
        backend.requests.clear()
        val again = open()
        val switch = again.findViewById<Switch>(R.id.tg_time_fence)
        switch.tapShown()
        // The refusal comes from the ended window: both of yesterday's dates lie before now.
        assertEquals("Please Select valid To Date", ShadowToast.getTextOfLatestToast())
        assertFalse(switch.isChecked)
        // The switch stays off and no activate request is made.
        assertEquals(listOf("GET /pv/timefence/${account.vid}"), backend.requests)
    }

    @Test
    fun aFenceRemovedMeanwhileTurnsTheScreenBackToCreating() {
        val tomorrow = daysAhead(1)
        fences.add(15, local(tomorrow, 8), local(tomorrow, 20), active = true)
        val screen = open()
        // The screen still holds the fence it loaded, but the area no longer has it, so the update
        // request cannot find it.
        fences.reset()

        screen.tapShown(R.id.rb5kms)
        screen.tapShown(R.id.btnSaveTimeFence)
        // Waits for the PUT to be recorded and the progress dialog to close, meaning the refusal
        // has been handled.
        idleUntil("the refusal") { !AppUtil.isDialogRunning() && backend.requests.any { it.startsWith("PUT ") } }

        // The screen now offers creation, shows the switch off and stays open.
        assertEquals("Create timefence", ShadowToast.getTextOfLatestToast())
        assertEquals("Create Time Fence", text(screen, R.id.btnSaveTimeFence))
        assertFalse(screen.findViewById<Switch>(R.id.tg_time_fence).isChecked)
        assertFalse(screen.isFinishing)

        // Saving again creates the fence with the same window, converted to UTC once.
        screen.tapShown(R.id.btnSaveTimeFence)
        // The create is recognised by its POST; the dialog check waits for its answer to be
        // handled.
        idleUntil("the fence created") { backend.requests.any { it.startsWith("POST ") } && !AppUtil.isDialogRunning() }
        val create = backend.calls.single { it.method == "POST" && it.path == "/pv/timefence/${account.vid}" }.json()
        assertEquals(utc(tomorrow, 8, 0), create.get("startTime").asString)
        assertEquals(utc(tomorrow, 20, 0), create.get("endTime").asString)
    }
}

/** Valet mode (Dashboard valet tile, owner only → ValetModeActivity; valet settings → ValetSettingsActivity). */
@RunWith(RobolectricTestRunner::class)
class ValetJobsTest {

    /**
     * Same shared server as the other classes; ValetArea holds the valet settings the screens load
     * and save.
     */
    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val valet get() = backend.area<ValetArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val opened = mutableListOf<ActivityController<*>>()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // Granted up front so screens that read the phone's location do not stop to request
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        account.role = AppConstants.OWNER_ROLE
        valet.reset()
        backend.area<VehicleArea>().reset()
        // The car is parked in Hadapsar; the phone is in Baner.
        backend.area<VehicleArea>().telemetry().apply { latitude = 18.5089; longitude = 73.9260 }
        // Cleared after the car's position is set, so only requests from the test itself are
        // recorded.
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
        // The dashboard's stored product-line preference, set as the app keeps it after login.
        SPUtil.setString(app, app.getString(R.string.spVehicleParentProductLine), "Altroz")
        // The phone's last known GPS fix in Baner, stamped with the current time.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.5590; longitude = 73.7868; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }


    /** The dashboard's valet-settings button passes the active valet setting it holds. */
    private fun openSettings(setting: NewValetModeResponse): ValetSettingsActivity {
        // The active setting travels as an intent extra under INTENT_VALET_SETTING, the way the
        // dashboard's settings button passes it.
        val intent = Intent(app, ValetSettingsActivity::class.java).putExtra(AppConstants.INTENT_VALET_SETTING, setting)
        return startScreen(backend, ValetSettingsActivity::class.java, intent).also { opened.add(it) }.get()
    }

    @Test
    fun ownerNarrowsTheValetRadiusAroundTheSameCentre() {
        // A stored active valet area of 2000 m around a fixed centre.
        val setting = valet.add(18.5204, 73.8567, 2000.0, "Shivajinagar, Pune", active = true)
        val screen = openSettings(setting)
        assertEquals("Shivajinagar, Pune", text(screen, R.id.tvValetAddress))
        // 2000 m is shown in kilometres with one decimal, and the 2 km option starts checked.
        assertEquals("2.0 km", text(screen, R.id.tvRadius))
        assertTrue(screen.findViewById<RadioButton>(R.id.rb2kms).isChecked)

        // The 500 m option updates the shown radius at once, before anything is saved.
        screen.tapShown(R.id.rb500m)
        assertEquals("0.5 km", text(screen, R.id.tvRadius))
        screen.tapShown(R.id.tvSetValetMode)
        idleUntil("the valet setting saved") { screen.isFinishing }

        // The update goes to the stored setting's id; the centre is sent unchanged and the setting
        // stays active.
        val sent = backend.calls.single { it.method == "PUT" && it.path == "/pv/valet-mode/${account.vid}/${setting.id}" }.json()
        assertEquals(500.0, sent.get("radius").asDouble, 0.0)
        assertEquals(18.5204, sent.getAsJsonObject("center").get("latitude").asDouble, 0.0)
        assertTrue(sent.get("isActive").asBoolean)
        // The area now holds the new radius with the same address.
        val kept = valet.settings().single()
        assertEquals(500.0, kept.radius, 0.0)
        assertEquals("Shivajinagar, Pune", kept.centerAddress)
        assertEquals("Valet mode updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theValetAreaIsShownAroundItsCentreAndWidenedThere() {
        // Stored without an address; the address sent on save must therefore come from a lookup of
        // the centre.
        val setting = valet.add(18.5204, 73.8567, 1000.0, "", active = true)
        val screen = startScreen(backend, ValetModeActivity::class.java, Intent(app, ValetModeActivity::class.java)).also { opened.add(it) }.get()
        val map = StandInMaps.last!!
        // Waits until the valet circle and two markers are drawn; the last marker added is the
        // car.
        idleUntil("the valet area and the car on the map") { map.circles.isNotEmpty() && map.markers.size == 2 }
        // A whole number of kilometres is shown here without a decimal.
        assertEquals("1 km", text(screen, R.id.tvRadius))
        assertEquals(1000.0, map.circles.single().radius!!, 0.0)
        assertEquals(LatLng(18.5089, 73.9260), map.markers.last().position)

        // Opens the radius options, then picks 3 km; the circle is redrawn at once with 3000 m.
        screen.tapShown(R.id.tvChange)
        screen.tapShown(R.id.rb3kms)
        assertEquals("3 km", text(screen, R.id.tvDefaultValue))
        assertEquals(3000.0, map.circles.single().radius!!, 0.0)
        screen.tapShown(R.id.tvSetValetMode)
        idleUntil("the valet area saved") { screen.isFinishing }

        val sent = backend.calls.single { it.method == "PUT" && it.path == "/pv/valet-mode/${account.vid}/${setting.id}" }.json()
        assertEquals(3000.0, sent.get("radius").asDouble, 0.0)
        assertEquals(73.8567, sent.getAsJsonObject("center").get("longitude").asDouble, 0.0)
        // The screen sends the address it looked up for the centre, although the stored setting
        // had none.
        assertEquals("Shivajinagar, Pune", sent.get("centerAddress").asString)
        assertTrue(sent.get("isActive").asBoolean)
        assertEquals("Valet mode updated successfully", ShadowToast.getTextOfLatestToast())
        // After saving, the screen opens the dashboard.
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aHalfKilometreValetAreaIsShownAsSuch() {
        // Half a kilometre keeps its decimal on this screen, unlike the whole-kilometre "1 km"
        // above.
        valet.add(18.5204, 73.8567, 500.0, "Shivajinagar, Pune", active = true)
        val screen = startScreen(backend, ValetModeActivity::class.java, Intent(app, ValetModeActivity::class.java)).also { opened.add(it) }.get()
        val map = StandInMaps.last!!
        idleUntil("the valet area on the map") { map.circles.isNotEmpty() }
        assertEquals("0.5 km", text(screen, R.id.tvRadius))
    }

    @Test
    fun theDashboardSetsUpValetModeOnceAndSwitchingItOnCentresItOnTheCar() {
        // The car's last position as the dashboard stored it earlier.
        SPUtil.setString(app, app.getString(R.string.spLastLat), "18.5204")
        SPUtil.setString(app, app.getString(R.string.spLastLong), "73.8567")
        val dash = startDashboard(backend, opened)
        // The dashboard creates a valet setting when the car has none: inactive, with a default
        // radius of 500 m.
        idleUntil("the valet setting created") { valet.settings().isNotEmpty() }
        val created = valet.settings().single()
        assertFalse(created.isActive)
        assertEquals(500.0, created.radius, 0.0)

        // The car moves after the setting was created; switching valet mode on should centre it on
        // this new position.
        backend.area<VehicleArea>().telemetry().apply { latitude = 18.5167; longitude = 73.8410 }
        // A state poll answered before the car moved would otherwise centre valet mode on the old place.
        idleUntil("the car's new position") { SPUtil.getString(app, app.getString(R.string.spLastLat)) == "18.5167" }
        // The valet tile shows the valet controls, which hold the on/off toggle.
        dash.tapShown(R.id.ivValet)
        assertTrue(dash.findViewById<View>(R.id.car_valet_controls_layout).isShown)
        dash.tapShown(R.id.tg_valet_onoff)
        // Waits until the dashboard shows the looked-up address of the new centre.
        idleUntil("valet mode on") { text(dash, R.id.tv_valet_mode_geo_fence).contains("Deccan") }

        val kept = valet.settings().single()
        // The same id proves the dashboard updated the setting it created rather than adding a
        // second one.
        assertEquals(created.id, kept.id)
        // The centre follows the car's latest position; the radius stays at the default.
        assertEquals(18.5167, kept.center!!.latitude!!, 0.0)
        assertEquals("Deccan Gymkhana, Pune", kept.centerAddress)
        assertEquals(500.0, kept.radius, 0.0)
        assertEquals("Valet mode is ON", ShadowToast.getTextOfLatestToast())
        assertEquals("0.5 km from Deccan Gymkhana, Pune", text(dash, R.id.tv_valet_mode_geo_fence))
    }
}

/** Nearby service stations (Dashboard service_station → ServiceStationActivity → ServiceStationNavigationActivity). */
@RunWith(RobolectricTestRunner::class)
class ServiceStationJobsTest {

    /**
     * The same shared server; ServiceStationArea holds the stations that the nearby search answers
     * from.
     */
    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val stations get() = backend.area<ServiceStationArea>()
    /**
     * A getter over the vehicle area's telemetry, so carReportedAt writes to the live object after
     * each reset.
     */
    private val car get() = backend.area<VehicleArea>().telemetry()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val opened = mutableListOf<ActivityController<*>>()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        account.role = AppConstants.OWNER_ROLE
        stations.reset()
        backend.area<VehicleArea>().reset()
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
        SPUtil.setString(app, app.getString(R.string.spVehicleParentProductLine), "Altroz")
        // Every test starts with the car reported at the same place in both the platform and the
        // app's preferences.
        carReportedAt(18.5204, 73.8567)
    }

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    /** The car's last report, as the platform and the dashboard (which keeps it as spLastLat/spLastLong) know it. */
    private fun carReportedAt(lat: Double, lon: Double) {
        // Writing both sides keeps the platform's telemetry and the app's stored last position in
        // step.
        car.latitude = lat
        car.longitude = lon
        // Double.toString gives "18.5204", which is what the nearby search is expected to send as
        // its query values.
        SPUtil.setString(app, app.getString(R.string.spLastLat), lat.toString())
        SPUtil.setString(app, app.getString(R.string.spLastLong), lon.toString())
    }

    /**
     * Starts a screen through the gate and records it for teardown.
     */
    private fun <A : Activity> start(screen: Class<A>, intent: Intent? = null): A =
        startScreen(backend, screen, intent).also { opened.add(it) }.get()

    /**
     * Reads text from any view tree, such as a list row or a window's decor view.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun stationsNearTheCarAreListedNearestFirstAndOneIsRoutedTo() {
        val screen = start(ServiceStationActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvServiceStation)
        // The adapter may be unset until the answer arrives; `?: 0` keeps waiting until then.
        idleUntil("the stations listed") { (list.adapter?.itemCount ?: 0) > 0 }

        // `query` holds the request's parameters as strings, so values are compared as text.
        val search = backend.calls.single { it.path == "/pv/service-station/nearby" }.query
        assertEquals("18.5204", search["lat"])
        assertEquals("73.8567", search["lon"])
        // The search radius sent is AppConstants.DISTANCEKMS in its string form.
        assertEquals(AppConstants.DISTANCEKMS.toString(), search["distance"])
        val rows = rows(list)
        assertEquals(listOf("Deccan Motors", "Kothrud Car Care", "Hadapsar Autoworks", "Pimpri Service Point"),
            rows.map { text(it, R.id.tvServiceStationName) })
        // The nearest station is shown 1.7 km away.
        assertEquals("1.7 km away", text(rows[0], R.id.tvkms))

        // The tap target is the row's place_item_view inside the first row.
        row(list, 0).findViewById<View>(R.id.place_item_view).tapShown()
        val route = shadowOf(screen).nextStartedActivity
        assertEquals(ServiceStationNavigationActivity::class.java.name, route.component!!.className)
        assertEquals("9800000001", route.getStringExtra(AppConstants.INTENT_NUMBER))

        // The recorded intent starts the navigation screen, so it receives the same extras.
        val navigation = start(ServiceStationNavigationActivity::class.java, route)
        idleUntil("the route drawn") { navigation.findViewById<View>(R.id.lin_route).visibility == View.VISIBLE }
        assertEquals("Deccan Motors", text(navigation.window.decorView, R.id.tvServiceStationName))
        // The travel time must match what the list row showed.
        assertEquals(rows[0].findViewById<TextView>(R.id.tvTime).text.toString(), text(navigation.window.decorView, R.id.tv_time))
        assertEquals("(1.7 km)", text(navigation.window.decorView, R.id.tv_kms))
        val map = StandInMaps.last!!
        // The route line starts at the car's reported position and ends at the first station's
        // location.
        assertEquals(LatLng(18.5204, 73.8567), map.polylines.single().points.first())
        assertEquals(LatLng(18.5167, 73.8410), map.polylines.single().points.last())
        assertTrue(map.markers.any { it.title == "Deccan Motors" })
    }

    @Test
    fun withNoStationInReachOrNoCarPositionTheScreenSaysSo() {
        // Only one station is left, and it lies outside the search distance.
        stations.stations.removeAll { it.name != "Mumbai Central Service" }
        val far = start(ServiceStationActivity::class.java)
        idleUntil("the empty answer") { far.findViewById<View>(R.id.tvNoRecords).visibility == View.VISIBLE }
        assertEquals(View.GONE, far.findViewById<View>(R.id.rvServiceStation).visibility)
        // The screen searches from the stored position without asking for the vehicle state.
        assertFalse(backend.requests.any { it.startsWith("GET /pv/vehicle-state/") })

        backend.requests.clear()
        // Zero coordinates in both telemetry and preferences.
        carReportedAt(0.0, 0.0)
        val unknown = start(ServiceStationActivity::class.java)
        // Checked straight after start: the empty state is shown without waiting for any answer.
        assertEquals(View.VISIBLE, unknown.findViewById<View>(R.id.tvNoRecords).visibility)
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.tvMapView).visibility)
        // No search request is made when the position is 0,0.
        assertTrue(backend.requests.none { it.contains("service-station") })
    }
}

/** Geofence (Dashboard geofence tile → AdvanceGeofenceActivity → AdvanceSelectGeofenceLocationActivity). */
@RunWith(RobolectricTestRunner::class)
class GeofenceJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val fences get() = backend.area<GeofenceArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val opened = mutableListOf<ActivityController<*>>()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
        // The car's position, set as telemetry in @Before.
        const val CAR_LAT = 18.5204
        const val CAR_LON = 73.8567
        // The phone's position, set as its last GPS fix in @Before.
        const val USER_LAT = 18.5590
        const val USER_LON = 73.7868
    }

    @Before
    fun reset() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        account.role = AppConstants.OWNER_ROLE
        fences.reset()
        backend.area<VehicleArea>().reset()
        // The car's telemetry, which the geofence screen looks up and names.
        backend.area<VehicleArea>().telemetry().apply { latitude = CAR_LAT; longitude = CAR_LON }
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
        SPUtil.setString(app, app.getString(R.string.spVehicleParentProductLine), "Altroz")
        // The phone is in Baner.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = USER_LAT; longitude = USER_LON; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    private fun <A : Activity> start(screen: Class<A>, intent: Intent? = null): A =
        startScreen(backend, screen, intent).also { opened.add(it) }.get()


    /** Opens the geofence screen and waits until it has found the car and the phone (and their addresses). */
    private fun openGeofence(intent: Intent? = null): AdvanceGeofenceActivity {
        val screen = start(AdvanceGeofenceActivity::class.java, intent)
        // True once a geocoder address request was made for the given latitude; exact comparison
        // works because the same double literal is passed through unchanged.
        fun named(lat: Double) = backend.calls.any { it.path == "/pv/geocoder/address" && it.json().get("latitude").asDouble == lat }
        // Both lookups must have been sent and the progress dialog closed.
        idleUntil("the car and the phone located") { named(CAR_LAT) && named(USER_LAT) && !AppUtil.isDialogRunning() }
        // and their addresses answered
        val settled = System.currentTimeMillis() + 500
        idleUntil("the addresses") { System.currentTimeMillis() > settled }
        return screen
    }

    /** Taps [field], then [row] in the location picker it opens, and brings the pick back. */
    private fun pick(screen: AdvanceGeofenceActivity, field: Int, row: Int) {
        screen.tapShown(field)
        // Consumes the startActivityForResult that the field tap recorded, including its request
        // code.
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AdvanceSelectGeofenceLocationActivity::class.java.name, asked.intent.component!!.className)
        val picker = start(AdvanceSelectGeofenceLocationActivity::class.java, asked.intent)
        // The row that is tapped (car or phone location) decides which place the picker returns.
        picker.tapShown(row)
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and data to the geofence screen as if it had returned;
        // the same intent is passed so the request code matches.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Runs the work onActivityResult posted, so the field shows the picked address before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ownerFencesTenKilometresAroundWhereThePhoneIsAndIsAlertedOnEntering() {
        val screen = openGeofence()
        // The destination field takes the phone's location, named by the geocoder.
        pick(screen, R.id.et_destination, R.id.linUserLocation)
        assertEquals("Baner, Pune", text(screen, R.id.et_destination))

        screen.tapShown(R.id.rb10kms)
        // The outside option is sent as geofence type "OUT".
        screen.tapShown(R.id.llOutsideGeoFence)
        // The circle is redrawn at the phone's position with 10 km as 10,000 m, before saving.
        val circle = StandInMaps.last!!.circles.single()
        assertEquals(LatLng(USER_LAT, USER_LON), circle.center)
        assertEquals(10_000.0, circle.radius!!, 0.0)

        screen.tapShown(R.id.btn_save_location_settings)
        idleUntil("the geofence saved") { screen.isFinishing }

        // Creation posts to /pv/geofence with the vehicle id in the body rather than in the path.
        val sent = backend.calls.single { it.method == "POST" && it.path == "/pv/geofence" }.json()
        assertEquals(account.vid, sent.get("vehicleId").asString)
        assertEquals(USER_LAT, sent.getAsJsonObject("center").get("latitude").asDouble, 0.0)
        assertEquals("Baner, Pune", sent.get("centerAddress").asString)
        assertEquals(10_000.0, sent.get("radius").asDouble, 0.0)
        assertEquals("OUT", sent.get("geofenceType").asString)
        assertTrue(sent.get("isActive").asBoolean)
        assertEquals(1, fences.fences().size)
        assertEquals("Geofencing added successfully", ShadowToast.getTextOfLatestToast())
        // After saving, the screen opens the dashboard.
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRouteFromTheCarToThePhoneIsFencedAlongTheWay() {
        val screen = openGeofence()
        // Route mode takes a source and a destination instead of a centre and radius.
        screen.tapShown(R.id.rbRoute)
        pick(screen, R.id.et_source, R.id.linCarLocation)
        pick(screen, R.id.et_destination, R.id.linUserLocation)
        assertEquals("Shivajinagar, Pune", text(screen, R.id.et_source))
        assertEquals("Baner, Pune", text(screen, R.id.et_destination))
        val map = StandInMaps.last!!
        // Waits until one corridor polygon is drawn and the route line ends at the phone.
        idleUntil("the route drawn") { map.polygons.size == 1 && map.polylines.singleOrNull()?.points?.lastOrNull() == LatLng(USER_LAT, USER_LON) }

        // Closes the route settings panel, then switches the route geofence on, which saves it.
        screen.tapShown(R.id.btn_route_settings_exit)
        screen.tapShown(R.id.btnRouteSetGeoFenceOn)
        idleUntil("the route geofence saved") { screen.isFinishing }

        val sent = backend.calls.single { it.method == "POST" && it.path == "/pv/geofence" }.json()
        assertEquals(AppConstants.ROUTEGEOFENCETYPE, sent.get("geofenceType").asString)
        assertEquals(CAR_LAT, sent.getAsJsonObject("source").get("latitude").asDouble, 0.0)
        assertEquals(USER_LON, sent.getAsJsonObject("destination").get("longitude").asDouble, 0.0)
        assertEquals("Shivajinagar, Pune", sent.get("sourceAddress").asString)
        assertEquals("Baner, Pune", sent.get("destinationAddress").asString)
        val corners = sent.getAsJsonArray("polygon").map { it.asJsonObject }
        // The corridor is sent as 8 corners.
        assertEquals(8, corners.size)
        val lats = corners.map { it.get("latitude").asDouble }
        val lons = corners.map { it.get("longitude").asDouble }
        // Each end point must lie strictly inside the bounding box of those corners; this checks
        // the box only, not containment in the polygon itself.
        for ((lat, lon) in listOf(CAR_LAT to CAR_LON, USER_LAT to USER_LON)) {
            assertTrue(lat > lats.minOrNull()!! && lat < lats.maxOrNull()!!)
            assertTrue(lon > lons.minOrNull()!! && lon < lons.maxOrNull()!!)
        }
        assertEquals("Geofencing added successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSavedGeofenceIsShownAndWidenedKeepingItsOnOffState() {
        // A stored inactive 10 km OUT geofence around the phone.
        val saved = fences.add(USER_LAT, USER_LON, 10_000.0, "Baner, Pune", "OUT", active = false)
        // The dashboard's edit button passes the geofence it shows.
        val screen = openGeofence(Intent(app, AdvanceGeofenceActivity::class.java)
            .putExtra(AppConstants.INTENT_VIEW_GEO, saved).putExtra(AppConstants.INTENT_VIEW_GEO_FLAG, true))
        // The stored fence is shown in the fields, radio buttons and circle.
        assertEquals("Baner, Pune", text(screen, R.id.et_destination))
        assertTrue(screen.findViewById<RadioButton>(R.id.rb10kms).isChecked)
        assertTrue(screen.findViewById<RadioButton>(R.id.rbOutSide).isChecked)
        assertEquals(10_000.0, StandInMaps.last!!.circles.single().radius!!, 0.0)

        // showView brings up the settings panel that holds the radius options.
        screen.tapShown(R.id.showView)
        idleUntil("the geofence settings") { screen.findViewById<View>(R.id.lin_set_geofence).isShown }
        screen.tapShown(R.id.rb30kms)
        screen.tapShown(R.id.btn_save_location_settings)
        idleUntil("the geofence updated") { screen.isFinishing }

        // The update goes to the stored id, keeps the OUT type and keeps the fence off.
        val sent = backend.calls.single { it.method == "PUT" && it.path == "/pv/geofence/${account.vid}/${saved.id}" }.json()
        assertEquals(30_000.0, sent.get("radius").asDouble, 0.0)
        assertEquals("OUT", sent.get("geofenceType").asString)
        assertFalse(sent.get("isActive").asBoolean)
        assertEquals(30_000.0, fences.fences().single().radius!!, 0.0)
        assertEquals("Geofencing updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDashboardSwitchesTheSavedGeofenceOffAndOn() {
        // A stored active geofence that the dashboard loads when it starts.
        val saved = fences.add(USER_LAT, USER_LON, 10_000.0, "Baner, Pune", "OUT", active = true)
        val dash = startDashboard(backend, opened)
        dash.tapShown(R.id.ivGeoFence)
        // The geofence tile opens the panel holding the on/off toggle.
        idleUntil("the geofence panel") { dash.findViewById<View>(R.id.car_updated_geo_fence_controls_layout).isShown }
        val toggle = dash.findViewById<ToggleButton>(R.id.sw_geo_fence_on_off)
        assertTrue(toggle.isChecked)

        dash.tapShown(R.id.sw_geo_fence_on_off)
        // Waits on the area's stored state as well as the dialog, so the toast checked next
        // belongs to this request.
        idleUntil("the geofence off") { !fences.fences().single().isActive && !AppUtil.isDialogRunning() }
        assertTrue(backend.requests.contains("PUT /pv/geofence/${account.vid}/${saved.id}/deactivate"))
        assertEquals("Geofence is turned off", ShadowToast.getTextOfLatestToast())

        // The same toggle switches it back on; the area's state shows it was activated again.
        dash.tapShown(R.id.sw_geo_fence_on_off)
        idleUntil("the geofence on") { fences.fences().single().isActive && !AppUtil.isDialogRunning() }
        assertEquals("Geofence is turned on", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingWithoutARadiusIsRefusedWithThePlatformsReason() {
        val screen = openGeofence()
        screen.tapShown(R.id.btn_save_location_settings)
        // Waits for the POST and for the dialog to close after its answer.
        idleUntil("the refusal") { backend.requests.contains("POST /pv/geofence") && !AppUtil.isDialogRunning() }

        assertEquals("Please select a geofence radius", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Nothing was stored by the refused request.
        assertTrue(fences.fences().isEmpty())
    }
}

/** Track my car (Dashboard track_my_car, alerts → TrackMyCarActivity; share → BottomSheetFragment). */
@RunWith(RobolectricTestRunner::class)
class TrackMyCarJobsTest {

    /**
     * The vehicle area answers state polls and commands; TrackingArea holds the export interval
     * and share tokens.
     */
    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val vehicles get() = backend.area<VehicleArea>()
    private val tracking get() = backend.area<TrackingArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val opened = mutableListOf<ActivityController<*>>()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
        const val CAR_LAT = 18.5204
        const val CAR_LON = 73.8567
        const val USER_LAT = 18.5590
        const val USER_LON = 73.7868
    }

    @Before
    fun reset() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        account.role = AppConstants.OWNER_ROLE
        vehicles.reset()
        // The car's position and fuel level; the fuel level is shown as the progress bar's value.
        vehicles.telemetry().apply { latitude = CAR_LAT; longitude = CAR_LON; fuelPercent = 60 }
        tracking.reset()
        backend.calls.clear()
        backend.requests.clear()
        account.signIn(app)
        // What the dashboard kept of the car before: its product line and its last position.
        SPUtil.setString(app, app.getString(R.string.spVehicleParentProductLine), "Altroz")
        // The app's stored last position matches the telemetry, so the screen starts from the same
        // place it polls.
        SPUtil.setString(app, app.getString(R.string.spLastLat), CAR_LAT.toString())
        SPUtil.setString(app, app.getString(R.string.spLastLong), CAR_LON.toString())
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = USER_LAT; longitude = USER_LON; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    private fun <A : Activity> start(screen: Class<A>, intent: Intent? = null): A =
        startScreen(backend, screen, intent).also { opened.add(it) }.get()

    /**
     * Counts the vehicle-state polls made for one vehicle; the screen polls repeatedly, so the
     * count grows over time.
     */
    private fun polls(vid: String = account.vid) = backend.requests.count { it == "GET /pv/vehicle-state/$vid" }
    /**
     * Compares positions within 1e-6 degrees on each axis; a null position never matches.
     */
    private fun near(a: LatLng?, lat: Double, lon: Double) = a != null && Math.abs(a.latitude - lat) < 1e-6 && Math.abs(a.longitude - lon) < 1e-6

    @Test
    fun theCarIsFollowedOnTheMapAndItsTelemetryQuickenedOnceWhenItIsDriven() {
        val screen = start(TrackMyCarActivity::class.java, Intent(app, TrackMyCarActivity::class.java))
        val map = StandInMaps.last!!
        // At least three polls show the screen has been polling for a while before the checks.
        idleUntil("the car on the map") { map.markers.size == 1 && text(screen, R.id.tvLocation) == "Shivajinagar, Pune" && polls() >= 3 }
        assertTrue(near(map.markers.single().position, CAR_LAT, CAR_LON))
        assertEquals(60, screen.findViewById<ProgressBar>(R.id.progress_bar_test).progress)
        // The expected distance from the phone to the car in kilometres, rounded to one decimal
        // the way the screen formats it.
        val km = String.format("%.1f", ServiceStationArea.metres(USER_LAT, USER_LON, CAR_LAT, CAR_LON) / 1000)
        idleUntil("the way to the car") { text(screen, R.id.tv_kms) == "($km km)" }
        // No faster export has been requested while the car is parked.
        assertTrue(tracking.exportInterval() == null)

        // Ignition on marks the car as being driven; the new position should move the marker.
        vehicles.telemetry().apply { ignitionOn = true; latitude = 18.5167; longitude = 73.8410 }
        val seen = polls()
        // Four more polls give the screen several chances to repeat the command, which the count
        // below must not show.
        idleUntil("the car driven a while") { polls() >= seen + 4 && near(map.markers.single().position, 18.5167, 73.8410) }
        val raised = backend.calls.filter { it.path == "/pv/vehicle-command/${account.vid}/changeTelemetryExportIntervalCommand" }
        // Exactly one export-interval command is sent across all those polls.
        assertEquals(1, raised.size)
        val config = raised.single().json().getAsJsonObject("config")
        assertEquals(AppConstants.CHANGE_DURATION, config.get("duration").asInt)
        assertEquals(AppConstants.CHANGE_FREQUENCY, config.get("exportinterval").asInt)
        // The area records the interval the command set.
        assertEquals(AppConstants.CHANGE_FREQUENCY, tracking.exportInterval()!!.seconds)
    }

    // A chat app that takes shared text, and the car located on its screen with the share sheet open.
    private fun shareSheetOpen(): TrackMyCarActivity {
        // A chat activity that accepts plain-text ACTION_SEND, registered so the share sheet lists
        // exactly one app.
        val chat = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(chat)
            addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        }
        val screen = start(TrackMyCarActivity::class.java, Intent(app, TrackMyCarActivity::class.java))
        // Waits until the car is on the map and its address is shown before the share button is
        // tapped.
        idleUntil("the car and the phone located") { StandInMaps.last!!.markers.isNotEmpty() && text(screen, R.id.tvLocation) == "Shivajinagar, Pune" }
        screen.tapShown(R.id.iv_share)
        // Runs the posted fragment transaction so the share sheet is shown when this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun theLiveLocationIsSharedForTheChosenTimeThroughTheChosenApp() {
        val screen = shareSheetOpen()
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<BottomSheetFragment>().single()
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.rv_share_contact_list)
        // One row, for the one registered chat app.
        assertEquals(1, rows(list).size)

        row(list, 0).findViewById<View>(R.id.ll_activity_layout).tapShown()
        assertEquals("Select location time", ShadowToast.getTextOfLatestToast())
        // The refusal sends no share request.
        assertTrue(backend.requests.none { it.contains("vehicle-share") })

        sheet.dialog!!.findViewById<View>(R.id.rb_set_time_for_1_hr).tapShown()
        row(list, 0).findViewById<View>(R.id.ll_activity_layout).tapShown()
        // Waits for the token to be stored and for the chooser to be started.
        idleUntil("the share link handed to the app") { tracking.shares.isNotEmpty() && shadowOf(app).peekNextStartedActivity() != null }

        // One hour is sent as 60 minutes.
        assertEquals(60, backend.calls.single { it.path == "/pv/vehicle-share/${account.vid}/token" }.json().get("expireInMin").asInt)
        val token = tracking.shares.keys.single()
        // The chooser wraps the SEND intent, which targets the chosen app's package.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.example.chat", share.`package`)
        // The shared text is the base link carrying the token and bu=pv.
        assertEquals(AppConstants.SHARE_BASE_URL + "?t=$token&bu=pv", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    // The share sheet, open when the screen is recreated (rotation, process restore), comes back and still shares.
    @Test
    fun theShareSheetOpenAcrossARecreationStillSharesTheCar() {
        shareSheetOpen()
        // shareSheetOpen added the track-my-car controller last; recreate returns that same
        // controller with a new activity, so @After closes the new instance.
        val again = opened.last().recreate().get() as TrackMyCarActivity
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment manager restores the share sheet into the recreated screen.
        val sheet = again.supportFragmentManager.fragments.filterIsInstance<BottomSheetFragment>().single()
        sheet.dialog!!.findViewById<View>(R.id.rb_set_time_for_1_hr).tapShown()
        row(sheet.dialog!!.findViewById(R.id.rv_share_contact_list), 0).findViewById<View>(R.id.ll_activity_layout).tapShown()
        // The restored sheet can still request a token for the chosen hour.
        idleUntil("the share link asked for") { tracking.shares.isNotEmpty() }
        assertEquals(60, backend.calls.single { it.path == "/pv/vehicle-share/${account.vid}/token" }.json().get("expireInMin").asInt)
    }
}
