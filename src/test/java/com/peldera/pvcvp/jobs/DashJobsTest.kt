/*
 * Robolectric tests drive the dashboard, the diagnostic report and the immobilisation screen
 * through whole user jobs, against the shared backend object from Backend.server, which records
 * every request in backend.calls and answers through its areas. DashJobs holds what each test
 * class shares. Its @Before resets every area, clears the call log and signs the owner in. start
 * and dashboard open screens and list them in open, and the @After destroys them newest first. A
 * typical test opens a screen, taps, enters the MPIN and waits with idleUntil. It then checks the
 * requests through sent and requests, the state of the areas, and the views and dialogs left
 * showing.
 */
package com.peldera.pvcvp.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.ImmobiliseActivity
import com.peldera.pvcvp.controller.activities.dtc.DiagnosticReportActivity
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.DtcArea
import com.peldera.pvcvp.standin.FeedbackRatingArea
import com.peldera.pvcvp.standin.ImmobilizationArea
import com.peldera.pvcvp.standin.RemoteCommandArea
import com.peldera.pvcvp.standin.VehicleArea
import com.peldera.pvcvp.standin.gms.StandInNode
import com.peldera.pvcvp.standin.gms.StandInWear
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.PinCustomDialog
import com.peldera.pvcvp.utils.dialog.RatingsCustomDialog
import com.peldera.pvcvp.utils.dialog.RemoteCommandExecutedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import com.warkiz.widget.IndicatorSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** The dialog of that type on screen now (the newest, if several are). */
internal inline fun <reified D : Dialog> shown(): D? =
    ShadowDialog.getShownDialogs().filterIsInstance<D>().lastOrNull { it.isShowing }

/**
 * What the dashboard jobs share: the one stand-in backend, a user signed in as a completed login leaves it, the
 * screens a job walks through (paused when the next starts, as the system does; all closed at the end).
 */
abstract class DashJobs {
    /**
     * The same backend object serves every test in the JVM, so anything a test changes in it must
     * be reset by signedIn or closeAll, or undone in a finally.
     */
    protected val backend: BackendStandIn = Backend.server
    /**
     * The account is shared too. Tests change its role and the first vehicle's kycDone, and
     * closeAll puts both back.
     */
    protected val account = Backend.account
    protected val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * Read through a getter on each use, so a test sees the telemetry of the VehicleArea as it is
     * now, after reset and after any command has changed it.
     */
    protected val car: VehicleArea.Telemetry get() = backend.area<VehicleArea>().telemetry()
    /**
     * Controllers in the order they were started. start pauses the last entry, and closeAll walks
     * the list backwards.
     */
    protected val open = mutableListOf<ActivityController<out Activity>>()

    /**
     * Runs before every test. Each area is reset and the call log is cleared before signing in, so
     * requests and sent see only this test's traffic. The role and KYC flag are set before signIn
     * so that the sign-in stores them.
     */
    @Before
    fun signedIn() {
        backend.area<VehicleArea>().reset()
        backend.area<RemoteCommandArea>().reset()
        backend.area<ImmobilizationArea>().reset()
        backend.area<DtcArea>().reset()
        backend.area<FeedbackRatingArea>().reset()
        backend.calls.clear()
        account.role = AppConstants.OWNER_ROLE
        account.user.vehicles.first().kycDone = true
        account.signIn(app)
        // LockActivity.unLockApp asks for the MPIN before the first remote command.
        pref(R.string.spIsMpinRequired, "true")
    }

    @After
    fun closeAll() {
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        open.clear()
        account.role = AppConstants.OWNER_ROLE
        account.user.vehicles.first().kycDone = true
    }

    /**
     * Writes through SPUtil under the key's string value, which is the same key the app reads,
     * rather than the resource id.
     */
    protected fun pref(key: Int, value: String) = SPUtil.setString(app, app.getString(key), value)

    protected fun <A : Activity> start(type: Class<A>, intent: Intent = Intent(app, type)): A {
        // A screen already finishing is not paused again. Otherwise the newest open screen is
        // paused before the next one resumes, as the system would do.
        open.lastOrNull()?.let { if (!it.get().isFinishing) it.pause() }
        // The controller is added to open before setup() runs create, start and resume. If setup
        // throws, closeAll still destroys the half-built screen.
        return Robolectric.buildActivity(type, intent).also { open.add(it) }.setup().get()
    }

    /** The dashboard as LockActivity opens it, once the vehicle's health has been shown. */
    protected fun dashboard(): DashboardActivity {
        val dash = start(DashboardActivity::class.java)
        // Returns only after the health GET for this vehicle has gone out and AppUtil reports no
        // dialog running, so a test's first tap does not land under a progress dialog.
        idleUntil("the vehicle's health") { requests.contains("GET /pv/vehicle-health/${account.vid}") && !AppUtil.isDialogRunning() }
        return dash
    }

    /** Whether a dialog of that type was shown in this test (result dialogs close themselves after 4 s). */
    protected inline fun <reified D : Dialog> wasShown(): Boolean = ShadowDialog.getShownDialogs().any { it is D }

    /**
     * Matches method and path exactly, not as a prefix. A wake-up call and an execute call to the
     * same vehicle therefore stay apart.
     */
    protected fun sent(method: String, path: String): List<BackendStandIn.Call> =
        backend.calls.filter { it.method == method && it.path == path }

    /** The requests this test made, as "METHOD path". */
    protected val requests: List<String> get() = backend.calls.map { "${it.method} ${it.path}" }

    /**
     * Fills the MPIN prompt that is showing now and confirms it. Without a prompt it throws
     * AssertionError, so the test fails with "no MPIN prompt" instead of a null error.
     */
    protected fun enterPin(pin: String) {
        val prompt = shown<PinCustomDialog>() ?: throw AssertionError("no MPIN prompt")
        prompt.findViewById<EditText>(R.id.et_mpin).setText(pin)
        prompt.findViewById<View>(R.id.tvConfirm).tapShown()
    }
}

/** Remote commands from the dashboard's Control tab (MPIN, connection, execute, status poll). */
@RunWith(RobolectricTestRunner::class)
class RemoteCommandJobsTest : DashJobs() {
    /**
     * A getter, so each use reaches the RemoteCommandArea that signedIn has just reset.
     */
    private val commands get() = backend.area<RemoteCommandArea>()

    /**
     * Follows one lock command from the tap to the car shown locked. The layout checks come first,
     * while the Control tab shows only what it opens with.
     */
    @Test
    fun theLockControlAsksForTheMpinThenLocksTheCar() {
        // The car starts unlocked, so the same control has to send lockVehicle.
        car.locked = false
        val dash = dashboard()
        // The first screen is the Control tab: the car, its lock and controls, none of the event-only panels.
        assertEquals(2, dash.findViewById<SpaceTabLayout>(R.id.spaceTabLayout).currentPosition)
        // The resource entry name is the assertion's message, so a failure names the view that is
        // hidden.
        for (id in listOf(R.id.lin_dashbboard, R.id.controls_parent_view, R.id.car_controls_layout))
            assertTrue(dash.resources.getResourceEntryName(id), dash.findViewById<View>(id).isShown)
        // Each control holds its icon and word, so the view the code listens on has a size to tap.
        for (id in listOf(R.id.llHorn, R.id.llLight, R.id.llFan, R.id.llGeoFence, R.id.llImmobilize, R.id.llValetMode, R.id.linSync, R.id.la_car_lock_unlock))
            dash.shownWithSize(id)
        // Lock and unlock come first: la_car_lock lies within the first screen of the tab's scrolling column.
        val lock = dash.findViewById<View>(R.id.la_car_lock)
        // Walks up the parents to the nearest ScrollView. first() throws if la_car_lock has no
        // scrolling ancestor.
        val column = generateSequence(lock.parent) { it.parent }.filterIsInstance<ScrollView>().first()
        // Lock's y minus the column's y, both in window coordinates. For example, a lock at y 900
        // in a column at y 200 gives top 700.
        val top = IntArray(2).also { lock.getLocationInWindow(it) }[1] - IntArray(2).also { column.getLocationInWindow(it) }[1]
        // With top 700, the lock must also end within the column: a 120 px lock needs the column
        // to be at least 820 px tall.
        assertTrue("la_car_lock at $top px in a ${column.height} px view", top >= 0 && top + lock.height <= column.height)
        for (id in listOf(R.id.clNewHelpRequestLayout, R.id.lin_community_help_request_layout, R.id.lin_decline_help,
                R.id.diagnostics_report_layout, R.id.run_diagnostics_layout, R.id.car_geo_fence_controls_layout, R.id.car_valet_controls_layout,
                R.id.acceptWarriorHelp, R.id.declineWarriorHelp, R.id.btnAcceptRequest, R.id.btnDeclineRequest, R.id.btnCrashReport, R.id.hazzard_lights_text))
            assertFalse(dash.resources.getResourceEntryName(id), dash.findViewById<View>(id).isShown)

        // The MPIN is required (set in signedIn), so this tap opens the prompt rather than sending
        // the command.
        dash.tapShown(R.id.la_car_lock_unlock)
        enterPin("123456")
        idleUntil("the command's result") { wasShown<RemoteCommandExecutedDialog>() }

        // The command is logged first. The log's trace id then has to travel in the execute body,
        // and the status poll uses the command's correlationId. Each single() also fails if a step
        // was sent twice.
        assertEquals("lockVehicle", sent("POST", "/pv/vehicle-command/log").single().json().get("commandName").asString)
        val execute = sent("POST", "/pv/vehicle-command/${account.vid}/lockVehicle").single().json()
        assertEquals(commands.traces.single().id, execute.get("commandTraceId").asString)
        assertTrue(requests.contains("GET /pv/vehicle-command/${account.vid}/status/${commands.commands.single().correlationId}"))
        // The backend's telemetry has changed, not only the app's view of it.
        assertTrue(car.locked)
        idleUntil("the car shown locked") { dash.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress == 0f }

        // The help card (its close icon drawn) and the nearby-help push card, which the code shows together for a RAISED
        // request, lie one above the other: neither covers the other's words or buttons.
        assertTrue(dash.findViewById<ImageView>(R.id.ivCloseCommunityHelpDialog).drawable != null)
        // Both cards are forced visible because they appear together only for a RAISED request,
        // which this test does not create.
        val cards = listOf(R.id.lin_community_help_request_layout, R.id.clNewHelpRequestLayout).map { dash.findViewById<View>(it) }
        cards.forEach { it.visibility = View.VISIBLE }
        // Each card is laid out, then turned into a window rectangle: left and top from
        // getLocationInWindow, right and bottom by adding its width and height.
        val (help, push) = cards.map { card -> card.laidOut(); IntArray(2).also { card.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + card.width, it[1] + card.height) } }
        // Rect.intersects uses strict comparisons, so cards that only touch pass. A help card
        // ending at y 500 over a push card starting at y 500 do not intersect.
        assertFalse("help card $help over push card $push", Rect.intersects(help, push))
        for (id in listOf(R.id.btnCloseHelp, R.id.ivCloseCommunityHelpDialog, R.id.acceptWarriorHelp, R.id.declineWarriorHelp,
                R.id.btnAcceptRequest, R.id.btnDeclineRequest, R.id.btnYes, R.id.btnNo, R.id.btnSkip))
            dash.shownWithSize(id)
    }

    // The session ends while a command is followed (the token's lifetime over, the status check refusing it, and the
    // token server refusing the stored PIN with a 400): the app signs out to the login screen without a crash.
    @Test
    fun aSessionEndedWhileACommandIsFollowedSignsOutToTheLogin() {
        // A synchronized list, because the handler may run on background threads while the main
        // thread reads it.
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        // Kept so that the finally block can put the process-wide handler back for later tests.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Answers status checks with 401 and the token endpoint with 400, and returns null for
        // every other call.
        val ended = BackendStandIn.Area { c ->
            when {
                "/status/" in c.path -> BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
                c.path.endsWith(AppConstants.TOKEN_URL) -> BackendStandIn.Reply(400, mapOf("error" to "invalid_grant"))
                else -> null
            }
        }
        try {
            pref(R.string.spAppPin, "1234")   // as the PIN login leaves it
            // Index 0 puts this area before the areas already in the list.
            backend.areas.add(0, ended)
            car.locked = false
            val dash = dashboard()
            // Changed only after the dashboard is up, so the health request on opening goes
            // through with the stored token.
            pref(R.string.spTokenCreationTime, "")   // the token's lifetime over
            dash.tapShown(R.id.la_car_lock_unlock)
            enterPin("123456")
            val started = mutableListOf<String?>()
            idleUntil("the login") {
                // nextStartedActivity hands out each started intent once and then null, which ends
                // the sequence. Every poll therefore drains the new starts into started, so none
                // is lost between polls.
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it.component?.className) }
                com.peldera.pvcvp.controller.activities.onboarding.LoginActivity::class.java.name in started
            }
            // Gives failures raised late on other threads time to reach the handler before the
            // list is checked.
            Thread.sleep(500)
            // Comparing with an empty list makes a failure print the exceptions that were caught.
            assertEquals(listOf<Throwable>(), crashes.toList())
        } finally {
            // In finally, so a failed wait cannot leave the refusing area in place or the handler
            // swapped for the next test.
            backend.areas.remove(ended)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * Three cases in turn: a short MPIN, an MPIN entered more than ten minutes ago, and one
     * entered just now.
     */
    @Test
    fun aShortMpinIsRefusedAndTheMpinIsAskedAgainOnceTenMinutesHavePassed() {
        val dash = dashboard()

        dash.tapShown(R.id.ivHorn)
        // The MPIN in this flow has six digits (enterPin("123456") elsewhere), so the two digits
        // "12" are refused with a toast while the prompt stays open.
        enterPin("12")
        assertEquals(app.getString(R.string.error_enter_valid_mpin_twelve), ShadowToast.getTextOfLatestToast())
        shown<PinCustomDialog>()!!.findViewById<View>(R.id.tv_cancel).tapShown()

        pref(R.string.spIsMpinRequired, "false")
        // 11 * 60_000 ms is eleven minutes ago, one minute past the window the test's name gives.
        // The time is stored in TOKEN_DATE_FORMAT so the app can parse it.
        pref(R.string.spPinTime, AppUtil.getDateString(Date(System.currentTimeMillis() - 11 * 60_000), AppConstants.TOKEN_DATE_FORMAT))
        dash.tapShown(R.id.ivHorn)
        assertTrue(shown<PinCustomDialog>() != null)
        shown<PinCustomDialog>()!!.findViewById<View>(R.id.tv_cancel).tapShown()
        // Cancelling either prompt must send nothing, not even the command log.
        assertTrue(sent("POST", "/pv/vehicle-command/log").isEmpty())

        // A PIN time of now falls inside the window, so the next tap goes straight to the command.
        pref(R.string.spPinTime, AppUtil.getCurrentTimeString())
        dash.tapShown(R.id.ivHorn)
        assertNull(shown<PinCustomDialog>())
        idleUntil("the horn") { wasShown<RemoteCommandExecutedDialog>() }
        assertEquals("remoteHonk", sent("POST", "/pv/vehicle-command/log").single().json().get("commandName").asString)

        // Once the result has closed, "Try again" (below the status views) sends the last command again.
        idleUntil("the result closed") { shown<RemoteCommandExecutedDialog>() == null }
        // The command to retry comes from the app's record of the last command. A second execute
        // POST to remoteHonk shows it was sent again.
        dash.tapShown(R.id.tryRemoteAgain)
        idleUntil("the horn again") { sent("POST", "/pv/vehicle-command/${account.vid}/remoteHonk").size == 2 }
    }

    @Test
    fun theMpinIsAskedAgainWhenTheAppComesBackFromTheBackground() {
        // Screens that earlier tests in this JVM left started would keep the app counted as in the foreground.
        App::class.java.getDeclaredField("activityReferences").apply { isAccessible = true }.setInt(null, 0)
        // The MPIN flags are set after the dashboard opens, so only the trip to the background can
        // bring the prompt back.
        val dash = dashboard()
        pref(R.string.spIsMpinRequired, "false")
        pref(R.string.spPinTime, AppUtil.getCurrentTimeString())

        // The user switches to another app and back to the dashboard.
        open.single().pause().stop()
        // open holds just the dashboard, so single() is that screen. Stopping it and starting it
        // again is the app going to the background and back.
        open.single().start().resume()
        dash.tapShown(R.id.ivHorn)
        assertTrue(shown<PinCustomDialog>() != null)
    }

    /**
     * A car that is not connected makes the app call tcu/wakeup before the command.
     */
    @Test
    fun aSleepingCarIsWokenBeforeTheCommandIsSent() {
        car.connected = false
        val dash = dashboard()

        // The hazard command is sent from the lights panel's hazzard_lights_text, not from the
        // icon.
        dash.tapShown(R.id.ivRemoteLights)
        // The lights panel takes the remote controls' place until it is dismissed.
        assertFalse(dash.findViewById<View>(R.id.llHorn).isShown)
        dash.tapShown(R.id.hazzard_lights_text)
        enterPin("123456")
        idleUntil("the hazard lamps") { wasShown<RemoteCommandExecutedDialog>() }

        // first() is used because the wake-up call may repeat. The check is that its
        // commandTraceId query is the trace of the only command logged.
        val wakeUp = sent("GET", "/pv/vehicle-command/${account.vid}/tcu/wakeup").first()
        assertEquals(commands.traces.single().id, wakeUp.query["commandTraceId"])
        assertTrue(sent("POST", "/pv/vehicle-command/${account.vid}/hazardLampOn").isNotEmpty())
        assertTrue(car.hazardLampOn)
        // The top blinkers show that the app took the result as the lamps being on.
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.llTopBlinkersLight).visibility)
        dash.tapShown(R.id.light_dismiss)
        // Dismissing the panel brings back the remote controls it had replaced.
        dash.shownWithSize(R.id.llHorn)
    }

    @Test
    fun theEngineStartsForTheChosenTime() {
        // A vehicle with the e-call unit and remote engine start (what the sync stores).
        pref(R.string.spEcallConfigState, "00")
        pref(R.string.spRessRacConfig, "00")
        val dash = dashboard()
        // The engine control shows only with these two configuration values stored.
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.llEngineStart).visibility)

        dash.tapShown(R.id.ivEngineStartStop)
        val sheet = shown<com.google.android.material.bottomsheet.BottomSheetDialog>()!!
        // The seek bar is set to 10. The assertion below expects it to be sent as "600".
        sheet.findViewById<IndicatorSeekBar>(R.id.radius_seek_bar)!!.progress = 10
        sheet.findViewById<View>(R.id.btnStartEngine)!!.tapShown()
        enterPin("123456")
        idleUntil("the engine") { wasShown<RemoteCommandExecutedDialog>() }

        val start = sent("POST", "/pv/vehicle-command/${account.vid}/remoteEngineStartCommand").single().json()
        assertEquals("600", start.getAsJsonObject("config").get("engineOnTime").asString)
        assertTrue(car.crankOn)
        // The icon is compared by its resource id through the shadow drawable: after a start it
        // must show the power-off image.
        assertEquals(R.drawable.ic_engine_power_off, shadowOf(dash.findViewById<ImageView>(R.id.ivEngineStart).drawable).createdFromResId)
    }

    /**
     * With the car unlocked, the AC command is still sent, carrying the chosen temperature. The
     * backend refuses it, so only the could-not-execute dialog may appear.
     */
    @Test
    fun theAcOfAnUnlockedCarIsRefusedAndTheUserIsTold() {
        pref(R.string.spEcallConfigState, "01")
        pref(R.string.spRessRacConfig, "00")
        car.locked = false
        val dash = dashboard()

        dash.tapShown(R.id.ivEngineStartStop)
        val sheet = shown<com.google.android.material.bottomsheet.BottomSheetDialog>()!!
        // The AC switch makes the sheet send startAcCommand instead of the engine start.
        sheet.findViewById<Switch>(R.id.swSwitchAcStart)!!.tapShown()
        sheet.findViewById<IndicatorSeekBar>(R.id.radius_seek_bar_Ac)!!.progress = 22
        sheet.findViewById<View>(R.id.btnStartEngine)!!.tapShown()
        enterPin("123456")
        idleUntil("the refusal") { wasShown<CouldNotExecuteCmdDialog>() }

        val start = sent("POST", "/pv/vehicle-command/${account.vid}/startAcCommand").single().json()
        assertEquals("22", start.getAsJsonObject("config").get("settemp").asString)
        // The refusal leaves the car's AC off in the telemetry.
        assertFalse(car.airConditionOn)
        assertFalse(wasShown<RemoteCommandExecutedDialog>())
    }

    /**
     * A child account with a different configuration value: no engine control appears, and the
     * lock and horn taps open no MPIN prompt and send no command.
     */
    @Test
    fun childAccountsAndVehiclesWithoutTheUnitGetNoControls() {
        account.role = AppConstants.CHILD_ROLE
        // Signing in again stores the child role that the dashboard reads.
        account.signIn(app)
        pref(R.string.spEcallConfigState, "02")
        val dash = dashboard()

        assertEquals(View.GONE, dash.findViewById<View>(R.id.llEngineStart).visibility)
        dash.tapShown(R.id.la_car_lock_unlock)
        dash.tapShown(R.id.ivHorn)
        assertNull(shown<PinCustomDialog>())
        // Comparing with an empty list shows any vehicle-command request that slipped out.
        assertEquals(emptyList<String>(), requests.filter { it.contains("/pv/vehicle-command/") })
    }
}

/** The Health tab's scan, then the diagnostic report with the vehicle's fault codes. */
@RunWith(RobolectricTestRunner::class)
class HealthReportJobsTest : DashJobs() {
    /**
     * A getter, so each use reaches the DtcArea as signedIn reset it.
     */
    private val dtc get() = backend.area<DtcArea>()

    @Test
    fun theHealthScanShowsThePartsThenTheReportListsTheFaults() {
        // Two fault codes for this vehicle. The report must count 2 and list one message for each
        // code.
        dtc.report(account.vid, DTCReport("P068A-94", "Battery connection", 11, "BMS"))
        dtc.report(account.vid, DTCReport("P203F-00", "Urea level", 12, "ECM"))
        val dash = dashboard()

        // Tab 1 is Health and tab 2 is Control, as the tab checks below show.
        dash.openTab(1)
        assertTrue(dash.findViewById<View>(R.id.run_diagnostics_layout).isShown)
        // Health shows the car and Run diagnostics, not the Control tab's remote controls.
        assertTrue(dash.findViewById<View>(R.id.iv_car).shownWithSize().getGlobalVisibleRect(Rect()))
        for (id in listOf(R.id.la_car_lock, R.id.la_car_unlock, R.id.llEngineStart, R.id.llFan, R.id.llGeoFence, R.id.llHorn, R.id.llImmobilize, R.id.llLight, R.id.llValetMode))
            assertFalse(dash.resources.getResourceEntryName(id), dash.findViewById<View>(id).isShown)
        assertFalse(dash.findViewById<View>(R.id.la_car_lock_unlock).isShown)
        // Control again brings back Lock or unlock, with its signal icon, once the car has come up.
        dash.openTab(2)
        idleUntil("Lock or unlock") { dash.findViewById<View>(R.id.la_car_lock_unlock).isShown }
        dash.shownWithSize(R.id.iv_signal)
        // Opening and cancelling the lock prompt comes before the scan, so the prompt's visit must
        // not stop the scan later.
        dash.tapShown(R.id.la_car_lock_unlock)
        shown<PinCustomDialog>()!!.findViewById<View>(R.id.tv_cancel).tapShown()
        dash.openTab(1)
        // The scan button ignores taps within 2 s of the device's start (SystemClock), which a device has long passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        dash.tapShown(R.id.start_diagnosis)
        // The wait ends when the report layout shows. The list must then hold at least four rows
        // for the scanned parts.
        idleUntil("the scan's result") { dash.findViewById<View>(R.id.diagnostics_report_layout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, dash.findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility)
        assertTrue(dash.findViewById<RecyclerView>(R.id.diagnostics_report_list).adapter!!.itemCount >= 4)

        dash.tapShown(R.id.btnViewReport)
        // The intent the dashboard started is passed to start, so the report screen opens with the
        // extras the dashboard put in it.
        val next = shadowOf(dash).nextStartedActivity
        assertEquals(DiagnosticReportActivity::class.java.name, next.component!!.className)
        val report = start(DiagnosticReportActivity::class.java, next)
        idleUntil("the fault codes") { sent("GET", "/pv/vehicle-health/${account.vid}/dtc").isNotEmpty() && !AppUtil.isDialogRunning() }

        // last() picks the report screen's own fetch in case the dashboard had already fetched the
        // codes.
        assertEquals("APP", sent("GET", "/pv/vehicle-health/${account.vid}/dtc").last().query["source"])
        assertEquals("Fault (2)", report.findViewById<TextView>(R.id.tvVehicleFaultsLabel).text.toString())
        assertEquals(listOf(
            "Battery Connection error observed. Pl check battery terminals or Contact nearest Tata Service centre.",
            "Urea Level Too Low - Pl refill DEF tank or Contact nearest Tata Service centre."
        ), report.rows())
    }

    /**
     * Three codes whose messages are the same: the label counts three while the list shows the
     * message once. With no codes, the empty-report views appear.
     */
    @Test
    fun faultsSharingAMessageAreCountedButListedOnceAndNoFaultIsCelebrated() {
        dtc.report(account.vid, DTCReport("P2269-67", "", 1, "ECM"))
        dtc.report(account.vid, DTCReport("P2299 -2A", "", 2, "ECM"))
        dtc.report(account.vid, DTCReport("U0100-00", "", 3, "ECM"))
        val report = start(DiagnosticReportActivity::class.java)
        idleUntil("the fault codes") { sent("GET", "/pv/vehicle-health/${account.vid}/dtc").isNotEmpty() && !AppUtil.isDialogRunning() }
        assertEquals("Fault (3)", report.findViewById<TextView>(R.id.tvVehicleFaultsLabel).text.toString())
        assertEquals(listOf("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre."), report.rows())

        dtc.clear(account.vid)
        // Clearing the log makes the next wait see only the second screen's fetch, not the first
        // one's.
        backend.calls.clear()
        val cleared = start(DiagnosticReportActivity::class.java)
        idleUntil("the fault codes") { sent("GET", "/pv/vehicle-health/${account.vid}/dtc").isNotEmpty() && !AppUtil.isDialogRunning() }
        // The label has no brackets when there are no faults.
        assertEquals("Fault 0", cleared.findViewById<TextView>(R.id.tvVehicleFaultsLabel).text.toString())
        assertEquals(View.VISIBLE, cleared.findViewById<View>(R.id.tvHurrayLabel).visibility)
        assertEquals(View.GONE, cleared.findViewById<View>(R.id.btnBookNow).visibility)
    }

    /**
     * Measuring and laying the list out at 1080 by 4000 px makes the RecyclerView bind a holder
     * for each row. A row that falls past 4000 px has no holder, and the !! then fails.
     */
    private fun DiagnosticReportActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvVehicleFaultList)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvPartIssueDetail).text.toString()
        }
    }
}

/** Immobilisation, its status on the dashboard and the request from ImmobiliseActivity. */
@RunWith(RobolectricTestRunner::class)
class ImmobiliseJobsTest : DashJobs() {
    /**
     * A getter over the ImmobilizationArea, read again on each use.
     */
    private val cases get() = backend.area<ImmobilizationArea>()

    @Test
    fun theOwnerAsksToImmobiliseTheCarAndTheDashboardShowsItOnceDone() {
        // As MyCarSettingsActivity opens it.
        val screen = start(ImmobiliseActivity::class.java)
        // Both requests must have gone out before the screen's button state is checked.
        idleUntil("the car's position and requests") {
            requests.contains("GET /pv/immobilization/${account.vid}") && requests.contains("GET /pv/vehicle-state/${account.vid}")
        }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_immobilise).visibility)

        screen.tapShown(R.id.btn_immobilise)
        // Waits for the case to exist in the area and for any progress dialog to close.
        idleUntil("the request") { cases.cases.isNotEmpty() && !AppUtil.isDialogRunning() }
        assertEquals(account.vid, sent("POST", "/pv/immobilization").single().json().get("vehicleId").asString)
        // Once the request is accepted, the button is hidden and the success text takes its place.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_immobilise).visibility)
        assertEquals(app.getString(R.string.initiate_immobilisation_success), screen.findViewById<TextView>(R.id.tv_initiate_immobilise).text.toString())

        // The case is marked done in the backend. The call log is cleared so the wait below sees
        // only the dashboard's own request.
        cases.setStatus(account.vid, "IMMOBILIZED")
        backend.calls.clear()
        val dash = dashboard()
        idleUntil("the immobilisation status") { requests.contains("GET /pv/immobilization/${account.vid}") }
        idleUntil("the status row") { dash.findViewById<View>(R.id.llImmobilizeStatus).isShown }
        // The dashboard stores the status in preferences as well as showing the row.
        assertEquals("true", SPUtil.getString(app, app.getString(R.string.spImmobilize)))
    }

    @Test
    fun aRequestThePlatformRefusesLeavesTheButtonAndSaysWhy() {
        // The role is changed without signing in again. The POST must go out and be refused, with
        // no case kept and the button still offered.
        account.role = AppConstants.CHILD_ROLE
        val screen = start(ImmobiliseActivity::class.java)
        idleUntil("the car's position") { requests.contains("GET /pv/vehicle-state/${account.vid}") && requests.contains("GET /pv/immobilization/${account.vid}") }

        screen.tapShown(R.id.btn_immobilise)
        idleUntil("the refusal") { sent("POST", "/pv/immobilization").isNotEmpty() && !AppUtil.isDialogRunning() }
        assertTrue(cases.cases.isEmpty())
        // The toast carries the app's general error text.
        assertEquals("Unknown error occurred", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_immobilise).visibility)
    }
}

/** What the dashboard does when it opens (rate-the-app prompt, KYC prompt, the watch's sign-in). */
@RunWith(RobolectricTestRunner::class)
class DashboardPromptsJobsTest : DashJobs() {
    /**
     * A getter over the FeedbackRatingArea, where each rating answer is kept.
     */
    private val ratings get() = backend.area<FeedbackRatingArea>()

    /**
     * The prompt opens on its own after the dashboard starts. Rate now posts the answer with the
     * user's mobile and vehicle, then opens the store page for this package.
     */
    @Test
    fun aUserWhoHasNotRatedIsAskedAndRatingOpensTheStore() {
        val dash = dashboard()
        idleUntil("the rating prompt") { shown<RatingsCustomDialog>() != null }

        shown<RatingsCustomDialog>()!!.findViewById<View>(R.id.tvRateNow).tapShown()
        idleUntil("the answer") { ratings.answers.isNotEmpty() }
        val answer = sent("POST", "/pv/feedback/rating").single().json()
        assertEquals(AppConstants.RATENOW, answer.get("action").asString)
        assertEquals(AppConstants.APPRATING, answer.get("notificationType").asString)
        assertEquals(account.user.mobile, answer.get("mobile").asString)
        assertEquals(account.vid, answer.get("vehicleId").asString)
        assertEquals("market://details?id=${app.packageName}", shadowOf(dash).nextStartedActivity.data.toString())
    }

    @Test
    fun laterAsksAgainNextTimeNoThanksDoesNot() {
        dashboard()
        idleUntil("the rating prompt") { shown<RatingsCustomDialog>() != null }
        shown<RatingsCustomDialog>()!!.findViewById<View>(R.id.tvLater).tapShown()
        idleUntil("the answer") { ratings.answers.isNotEmpty() }
        assertEquals(AppConstants.LATER, ratings.answers.last().action)
        closeAll()

        // Clears Robolectric's record of shown dialogs, so shown<> sees only the second
        // dashboard's prompt.
        ShadowDialog.reset()
        dashboard()
        idleUntil("the rating prompt") { shown<RatingsCustomDialog>() != null }
        shown<RatingsCustomDialog>()!!.findViewById<View>(R.id.tvNoThanks).tapShown()
        // size == 2 waits for the second answer, which sits after Later in the list.
        idleUntil("the answer") { ratings.answers.size == 2 }
        assertEquals(AppConstants.NOTHANKS, ratings.answers.last().action)
        closeAll()

        ShadowDialog.reset()
        backend.calls.clear()
        dashboard()
        // The third opening reads the last answer. The looper is then run two seconds on, so a
        // late prompt would have had time to appear before the null check.
        idleUntil("the user's last answer") { sent("GET", "/pv/feedback/rating").isNotEmpty() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertNull(shown<RatingsCustomDialog>())
    }

    @Test
    fun aVehicleWithoutKycPromptsOnceAfterTheStart() {
        account.user.vehicles.first().kycDone = false
        account.signIn(app)
        // SplashActivity.navigateTo sets the one-shot flag on every start.
        pref(R.string.kyc_dialog, "Initiate Kyc")
        dashboard()

        // The KYC prompt is the one dialog holding buttonOkay. single() also fails if it was shown
        // twice.
        val kyc = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.buttonOkay) != null }
        assertTrue(kyc.isShowing)
        kyc.findViewById<View>(R.id.buttonOkay).tapShown()
        assertFalse(kyc.isShowing)
        // Pressing Okay clears the one-shot flag, so the next opening does not prompt again.
        assertEquals("", SPUtil.getString(app, app.getString(R.string.kyc_dialog)))
        closeAll()

        ShadowDialog.reset()
        // Opened again without the flag set, the dashboard must not show the prompt.
        dashboard()
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.buttonOkay) != null })
    }

    @Test
    fun theDashboardSignsTheConnectedWatchInAndAgainOnEveryTab() {
        // One connected node is listed, so the dashboard has a watch to send the sign-in to.
        StandInWear.nodes += StandInNode("watch-1", "Galaxy Watch")
        val dash = dashboard()
        idleUntil("the watch's sign-in") { StandInWear.sent.isNotEmpty() }

        val signIn = StandInWear.sent.first()
        assertEquals("watch-1", signIn.nodeId)
        assertEquals("/wearable/data/signin", signIn.path)
        val token = SPUtil.getString(app, app.getString(R.string.spToken))
        // The message is the vehicle id, "true", the mobile number and the stored token joined
        // with no separators.
        assertEquals(account.vid + "true" + account.user.mobile + token, signIn.text)
        // The dashboard also stores the watch type in preferences under a literal key.
        assertEquals("WearOS", SPUtil.getString(app, "ConnectedWatchType"))

        // A tab change must add to the messages already sent.
        val before = StandInWear.sent.size
        dash.openTab(1)
        idleUntil("the sign-in on the tab change") { StandInWear.sent.size > before }
    }
}
