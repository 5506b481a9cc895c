/*
 * Robolectric tests that drive the app's onboarding screens from end to end against the shared
 * Backend.server and its areas. Before each test, OnboardingJobs resets the EventBus subscribers,
 * the account, the backend areas and their recorded traffic, and the phone's permissions. After
 * each test it tears down every activity it opened. Each test opens a screen, types and taps, and
 * waits on the main looper with idleUntil. It then checks the next started intent, the requests
 * the backend recorded and the values left in shared preferences. The subclasses rely on the base
 * @Before having run first, and SyncJobsTest's own @Before overrides the storage access it set.
 */
package com.peldera.pvcvp.jobs

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.LockActivity
import com.peldera.pvcvp.controller.activities.onboarding.AddVehicleActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.activities.onboarding.SignUpActivity
import com.peldera.pvcvp.controller.activities.onboarding.VehicleRegOtpActivity
import com.peldera.pvcvp.controller.activities.onboarding.VerifyDetailsActivity
import com.peldera.pvcvp.controller.activities.profile.ProfileActivity
import com.peldera.pvcvp.controller.activities.settings.ControlActivity
import com.peldera.pvcvp.controller.activities.settings.ControlConfirmActivity
import com.peldera.pvcvp.controller.activities.settings.MyCarSettingsActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionExpiredActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.services.MyJobIntentService
import com.peldera.pvcvp.standin.Account
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.CarImagesArea
import com.peldera.pvcvp.standin.OnboardingArea
import com.peldera.pvcvp.standin.VehicleArea
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.standin.host.DisplayDensity
import com.peldera.pvcvp.standin.gms.StandInFcm
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** What the onboarding job tests share: the one stand-in backend, a reset of its state, and screen helpers. */
abstract class OnboardingJobs {

    /**
     * One server and one account serve every test class, so all of their mutable state must be put
     * back in freshState and closeScreens.
     */
    protected val backend: BackendStandIn = Backend.server
    protected val account: Account = Backend.account
    /**
     * These are getters, not stored values, so each read asks the backend for its current area
     * object.
     */
    protected val onboarding get() = backend.area<OnboardingArea>()
    protected val vehicles get() = backend.area<VehicleArea>()
    protected val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * Holds the controllers of every activity built in this test, so closeScreens can tear them
     * down.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun freshState() {
        // Screens of earlier tests that were never paused would still hear this test's answers.
        @Suppress("UNCHECKED_CAST")
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber")
            .apply { isAccessible = true }.get(EventBus.getDefault()) as Map<Any, *>
        // The keys are copied first because unregister changes the map being walked. Afterwards no
        // earlier subscriber can receive events.
        subscribers.keys.toList().forEach { EventBus.getDefault().unregister(it) }

        defaultAccount()
        // The areas and the recorded traffic are cleared so that calls(...).single() and the
        // request counts see only this test's traffic.
        onboarding.reset(); vehicles.reset(); backend.area<CarImagesArea>().reset()
        backend.calls.clear(); backend.requests.clear()

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationPolicyAccessGranted(true)
        // A phone with a screen lock and an enrolled fingerprint.
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(true)
        DisplayDensity.report()
        // A phone with shared storage, to which this fresh install has not been given all-files access.
        ShadowEnvironment.addExternalDir("sdcard")
        // The app ops mode below is keyed by uid and package, so the package is registered for the
        // app's uid first.
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        // MODE_ERRORED denies all-files access. SyncJobsTest switches it to MODE_ALLOWED in its
        // own @Before.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        // BiometricManager reports that it can authenticate, so the login and lock flows reach the
        // prompt that the tests then pass with ShadowBiometricPrompt.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    @After
    fun closeScreens() {
        // runCatching keeps one controller that fails to pause, stop or destroy from stopping the
        // rest from being torn down.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        defaultAccount() // the account is shared with the other job tests
    }

    private fun defaultAccount() {
        account.role = AppConstants.OWNER_ROLE
        // The default is a single vehicle with VIN. Tests replace it to model expired,
        // successor-line or electric cars.
        account.user.vehicles = arrayListOf(Account.vehicle(VIN, "altroz"))
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests are sent before the test types or taps.
     */
    protected fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get()

    /** Runs the main looper until [from] starts another activity; returns that intent. */
    protected fun nextStarted(from: Activity, timeoutMs: Long = 15_000): Intent {
        // nextStartedActivity removes the intent it returns, so a later call sees the screen
        // started after it, or null.
        var next: Intent? = null
        // The predicate both stores and tests the intent, so the polling uses up only the one
        // intent it returns.
        idleUntil("${from.javaClass.simpleName} to start a screen", timeoutMs) {
            next = shadowOf(from).nextStartedActivity; next != null
        }
        return next!!
    }

    protected fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    protected fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * The keys are string resources, so the resource text is looked up before SPUtil reads the
     * value. The result is null when the key is unset.
     */
    protected fun pref(key: Int): String? = SPUtil.getString(app, app.getString(key))

    /**
     * Matches the method and path exactly, so any VIN or mobile in the path must be spelled out by
     * the caller.
     */
    protected fun calls(method: String, path: String) = backend.calls.filter { it.method == method && it.path == path }
    protected fun toastShown(text: String) = ShadowToast.showedToast(text)
    /**
     * Only a dialog that is still showing counts, so a dismissed dialog reads as null.
     */
    protected fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Builds a vehicle whose validity ended two days before now. The date is written in UTC_FORMAT
     * with Locale.US, so the text does not follow the device locale.
     */
    protected fun expired(vehicleVin: String) = Account.vehicle(vehicleVin, "altroz").apply {
        val utc = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
        validityEndDateTime = utc.format(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)))
    }

    companion object {
        const val VIN = "MAT000000000000001"
        const val MOBILE = "9876543210"

        @BeforeClass @JvmStatic
        fun startBackend() { Backend.server }
    }
}

/** Logging in with a mobile OTP, and adding a vehicle (reached from the login of a user without a car). */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : OnboardingJobs() {

    /** Mobile number → OTP (read from the SMS the platform sent) → token → profile → push registration → car. */
    private fun logIn(otp: (String) -> String = { it }): LoginActivity {
        val login = open(LoginActivity::class.java)
        type(login, R.id.et_mobile, MOBILE)
        login.tapShown(R.id.btn_get_otp)
        idleUntil("the OTP step") { login.findViewById<View>(R.id.ll_otp).visibility == View.VISIBLE }
        // The OTP step shows the mobile number masked except for its last four digits.
        assertEquals("number******3210", text(login, R.id.mob_no_for_otp))
        // loginOtp returns the code the backend issued for MOBILE once Get OTP was tapped. The otp
        // parameter may change it before it is typed.
        type(login, R.id.otp_view, otp(onboarding.loginOtp(MOBILE)!!))
        login.tapShown(R.id.btn_submit_otp)
        // Returns right after submitting, so each caller waits for whatever follows.
        return login
    }

    @Test
    fun otpLoginStoresTheSessionRegistersForPushesAndUnlocksIntoSync() {
        // These readings come back later as the fuel and ignition preferences, "40" and "true".
        vehicles.telemetry(VIN).apply { fuelPercent = 40; ignitionOn = true }
        val login = logIn()

        // Login ends at the unlock prompt, and only a successful authentication leads on to
        // SyncActivity.
        idleUntil("the unlock prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(SyncActivity::class.java.name, nextStarted(login).component!!.className)

        // The OTP request, the token grant and the profile call all carry the number with the +91
        // prefix.
        assertEquals("+919876543210", calls("POST", "/pv/onboarding/login/otp").single().json().get("mobileNumber").asString)
        val grant = calls("POST", "/${OnboardingArea.TOKEN_PATH}").single().form()
        assertEquals(listOf("password", "otp", "+919876543210"), listOf(grant["grant_type"], grant["login_type"], grant["mobile_number"]))
        assertEquals("+919876543210", calls("POST", "/pv/vehicle-user/user-profile").single().json().get("mobileNumber").asString)
        // Expects exactly one push registration: for the one car, not on the expired endpoint, and
        // carrying the device's push token.
        val registration = onboarding.registrations.values.single()
        assertEquals(Triple(listOf(VIN), false, StandInFcm.token), Triple(registration.vehicleIds, registration.expiredEndpoint, registration.deviceToken))
        // The session the app keeps: a token the platform accepts, the owner role, the car and its last readings.
        assertTrue(pref(R.string.spToken)!! in account.tokens)
        // The preferences, in order, are the role, the vehicle id, the logged-in flag, the fuel
        // percentage and the ignition.
        assertEquals(listOf(AppConstants.OWNER_ROLE, VIN, "true", "40", "true"),
            listOf(pref(R.string.spUserRole), pref(R.string.spVid), pref(R.string.spisLogin), pref(R.string.spFuelPercentage), pref(R.string.spIgnition)))
    }

    @Test
    fun aWrongOtpIsRefusedAndNothingIsFetched() {
        // Whatever code was sent, a different one is typed: "000000" becomes "111111", and
        // anything else becomes "000000".
        val login = logIn { sent -> if (sent == "000000") "111111" else "000000" }
        idleUntil("the refusal") { toastShown("Invalid user credentials") }

        // The backend counted exactly one failed attempt for the number, and the flow stopped
        // before the profile fetch.
        assertEquals(1, onboarding.failures(MOBILE))
        assertTrue(calls("POST", "/pv/vehicle-user/user-profile").isEmpty())
        // No screen was started after the refusal.
        assertNull(shadowOf(login).nextStartedActivity)
        assertNotEquals("true", pref(R.string.spisLogin))
    }

    @Test
    fun anAccountWhoseOnlyCarExpiredRegistersAsExpiredAndEndsOnTheExpiredScreen() {
        account.user.vehicles = arrayListOf(expired(VIN))
        val login = logIn()

        // Waits up to 30 s for this path to end on the expired screen.
        assertEquals(SubscriptionExpiredActivity::class.java.name, nextStarted(login, 30_000).component!!.className)
        assertTrue(onboarding.registrations.values.single().expiredEndpoint)
        // No health check is made for a car whose subscription has expired.
        assertTrue(calls("GET", "/pv/vehicle-health/$VIN").isEmpty())
        // The car's image for the renewal screen was fetched for its line and colour.
        assertTrue(backend.requests.any { it.startsWith("GET /images/altroz/daytona_grey/android/my_car_") })
    }

    @Test
    fun aCarOfTheSuccessorLineIsSentToTheNewAppAndNotLoggedIn() {
        // Setting parentProductLine to the ppl_curvv resource text marks the car as belonging to
        // the successor line.
        account.user.vehicles = arrayListOf(Account.vehicle(VIN, "curvv").apply { parentProductLine = app.getString(R.string.ppl_curvv) })
        val login = logIn()

        idleUntil("the new-app dialog") { latestDialog()?.findViewById<View>(R.id.tvSwitch) != null }
        // While the dialog waits for a choice, the app has neither registered for pushes nor
        // marked the user as logged in.
        assertTrue(onboarding.registrations.isEmpty())
        assertNotEquals("true", pref(R.string.spisLogin))
        latestDialog()!!.findViewById<View>(R.id.tvSwitch).tapShown()
        // Switching starts a view of the NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL address rather than
        // an app screen.
        assertEquals(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL, shadowOf(login).nextStartedActivity.dataString)
    }

    @Test
    fun cancellingTheNewAppDialogClosesItAndOpensTheLoginAgain() {
        account.user.vehicles = arrayListOf(Account.vehicle(VIN, "curvv").apply { parentProductLine = app.getString(R.string.ppl_curvv) })
        val login = logIn()

        idleUntil("the new-app dialog") { latestDialog()?.findViewById<View>(R.id.tvCancel) != null }
        val dialog = latestDialog()!!
        dialog.findViewById<View>(R.id.tvCancel).tapShown()
        // Cancel dismisses the dialog and starts LoginActivity again, still without a session or a
        // push registration.
        assertFalse(dialog.isShowing)
        assertEquals(LoginActivity::class.java.name, nextStarted(login).component!!.className)
        assertTrue(onboarding.registrations.isEmpty())
        assertNotEquals("true", pref(R.string.spisLogin))
    }

    /** An owner whose account holds no car of this app is taken to Add vehicle, which defers to the new app. */
    @Test
    fun anOwnerWithoutACarIsAskedToAddOneInTheNewApp() {
        // An electric car counts as no car of this app, as the expected move to AddVehicleActivity
        // shows.
        account.user.vehicles = arrayListOf(Account.vehicle(VIN, "nexon").apply { fuelType = "ELECTRIC" })
        val login = logIn()

        val addIntent = nextStarted(login)
        assertEquals(AddVehicleActivity::class.java.name, addIntent.component!!.className)
        // The add screen gets the +91 number and the account's userId as extras. The same intent
        // is then used to open it.
        assertEquals("+91$MOBILE", addIntent.getStringExtra(AppConstants.INTENT_MOBILE))
        assertEquals(account.user.userId, addIntent.getStringExtra(AppConstants.INTENT_USERID))
        assertTrue(onboarding.registrations.isEmpty())

        val add = open(AddVehicleActivity::class.java, addIntent)
        add.tapShown(R.id.btn_add_vehicle)
        val dialog = latestDialog()!!
        // The dialog text is the add_vehicle_msg resource, and its switch button leads to the same
        // store address as the successor-line dialog.
        assertEquals(app.getString(R.string.add_vehicle_msg), dialog.findViewById<TextView>(R.id.tv_msg).text.toString())
        dialog.findViewById<View>(R.id.tvSwitch).tapShown()
        assertEquals(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL, shadowOf(add).nextStartedActivity.dataString)
    }
}

/** Unlocking the app on the lock screen. */
@RunWith(RobolectricTestRunner::class)
class UnlockJobsTest : OnboardingJobs() {

    private fun unlock(intent: Intent? = null): LockActivity {
        // The order matters: the sign-in is in place before LockActivity's setup runs.
        account.signIn(app)
        val lock = open(LockActivity::class.java, intent)
        // The fingerprint button brings up the prompt, which is then passed.
        lock.tapShown(R.id.fingerprint)
        idleUntil("the unlock prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        return lock
    }

    @Test
    fun unlockingShowsTheCarsReadingsAndOpensTheDashboard() {
        // The readings the lock screen will show: fuel, economy, tank size and connection.
        vehicles.telemetry(VIN).apply { fuelPercent = 35; kmPerLitre = 20.0; tankLitres = 40.0; connected = true }
        val lock = unlock()

        assertEquals(DashboardActivity::class.java.name, nextStarted(lock).component!!.className)
        assertEquals("35 %", text(lock, R.id.tvPercentage))
        // The expected 280 equals 35 % of the 40-litre tank, which is 14 litres, at 20 km per
        // litre.
        assertEquals("280", text(lock, R.id.tvDistanceToEmpty))
        assertEquals(MOBILE, calls("POST", "/pv/vehicle-user/user-profile").single().json().get("mobileNumber").asString)
        assertTrue(backend.requests.contains("GET /pv/vehicle-connected-status/$VIN/connectedStatus"))
        // After an unlock, the MPIN requirement flag is stored as "true".
        assertEquals("true", pref(R.string.spIsMpinRequired))
    }

    @Test
    fun anExpiredSubscriptionIsNotUnlockedButOffersRenewal() {
        account.user.vehicles = arrayListOf(expired(VIN))
        val lock = unlock()

        idleUntil("the renewal dialog") { latestDialog()?.findViewById<TextView>(R.id.tv_title)?.text == "Subscription expired!" }
        latestDialog()!!.findViewById<View>(R.id.tvConfirm).tapShown()
        // Confirming starts SubscriptionListActivity.
        assertEquals(SubscriptionListActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
        // Nothing else is queued after it, so no dashboard was opened for the expired car.
        assertNull(shadowOf(lock).nextStartedActivity)
    }

    @Test
    fun aChildIsCheckedThroughItsChildAccount() {
        account.role = AppConstants.CHILD_ROLE
        val lock = unlock()

        assertEquals(DashboardActivity::class.java.name, nextStarted(lock).component!!.className)
        // A child's session is checked against the child-account endpoint for MOBILE, and no owner
        // profile call is made.
        assertTrue(backend.requests.contains("GET /pv/child-account/$MOBILE"))
        assertTrue(calls("POST", "/pv/vehicle-user/user-profile").isEmpty())
    }
}

/** The first sync downloads the car's images, then the dashboard. */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest : OnboardingJobs() {

    /** The sync stores the car's images on shared storage, so this phone has given the app all-files access. */
    @Before
    fun allFilesAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)

    @Test
    fun firstSyncDownloadsTheCarImagesThenOpensTheDashboard() {
        account.signIn(app)
        val sync = open(SyncActivity::class.java)

        // Waits up to 30 s for the sync and its image downloads to finish.
        assertEquals(DashboardActivity::class.java.name, nextStarted(sync, 30_000).component!!.className)
        val images = backend.requests.filter { it.startsWith("GET /images/altroz/daytona_grey/android/") }
        // This sync sends eight image requests for the car's line and colour.
        assertEquals(8, images.size)
        // The spSycnedTried flag records that a sync was attempted.
        assertEquals("true", pref(R.string.spSycnedTried))
    }

    /** The same download in the background, queued from My Space → Settings when the images are not synced yet. */
    @Test
    fun theBackgroundJobDownloadsTheCarImagesAndMarksTheCarSynced() {
        account.signIn(app)
        // enqueueWork hands the work to JobScheduler, which must then hold exactly one pending
        // job, for MyJobIntentService.
        MyJobIntentService().enqueueWork(app, Intent(app, MyJobIntentService::class.java))
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(MyJobIntentService::class.java.name, job.service.className)

        // What the system does with the job: start the service and hand it the queued work.
        val service = Robolectric.buildService(MyJobIntentService::class.java).create().get()
        // onHandleWork is protected, so reflection calls it directly with the same intent that was
        // queued.
        MyJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, MyJobIntentService::class.java))

        // The spSycned flag turning "true" is the signal that the job has finished.
        idleUntil("the images", 30_000) { pref(R.string.spSycned) == "true" }
        // The job fetches exactly these three files, in this order, and stops the running flag
        // afterwards.
        assertEquals(listOf("car_435w195h.png", "car_negative_435w195h.png", "my_car_435w195h.png"),
            backend.requests.filter { it.startsWith("GET /images/altroz/daytona_grey/android/") }.map { it.substringAfterLast('/') })
        assertFalse(AppConstants.isIntentServiceRunning())
    }

    /** A phone whose screen density the app has no image size for: the job queues nothing and is not left busy. */
    @Test
    @Config(qualifiers = "tvdpi")
    fun theBackgroundJobOnADensityWithoutImagesQueuesNothingAndIsNotLeftBusy() {
        account.signIn(app)
        // The queued job as the system starts it (JobIntentService keeps the queue of the app that first queued it).
        val service = Robolectric.buildService(MyJobIntentService::class.java).create().get()
        // Calls onHandleWork directly instead of enqueueing, so the test does not depend on which
        // app's queue the service already holds.
        MyJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, MyJobIntentService::class.java))

        // A single idle of the main looper runs whatever the job posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.requests.none { it.startsWith("GET /images/") })
        assertNotEquals("true", pref(R.string.spSycned))
        // Even with nothing to fetch, the running flag is cleared.
        assertFalse(AppConstants.isIntentServiceRunning())
    }

    @Test
    fun missingImagesAreRetriedTwiceFromTheCarsStateThenTheDefaultsAreUsed() {
        account.signIn(app)
        // With no image sets, the backend has no images to serve.
        backend.area<CarImagesArea>().sets.clear()
        val sync = open(SyncActivity::class.java)

        assertEquals(DashboardActivity::class.java.name, nextStarted(sync, 30_000).component!!.className)
        // Each missing image makes the app read the car's state and health again. The expected
        // counts are two of each and three image requests.
        assertEquals(2, calls("GET", "/pv/vehicle-state/$VIN").size)
        assertEquals(2, calls("GET", "/pv/vehicle-health/$VIN").size)
        assertEquals(3, backend.requests.count { it.startsWith("GET /images/") })
        // The car is not marked synced, and the sync still moves on to the dashboard.
        assertNotEquals("true", pref(R.string.spSycned))
    }
}

/** The legacy sign-up: chassis number → registration OTP → profile, or registration number → the owner's mobile. */
@RunWith(RobolectricTestRunner::class)
class LegacySignUpJobsTest : OnboardingJobs() {

    @Test
    fun signUpVerifiesTheChassisAndTheOtpThenOpensTheProfile() {
        val signUp = open(SignUpActivity::class.java)
        // The chassis number is typed in lower case, and the check below expects it sent in upper
        // case.
        type(signUp, R.id.et_chassis_no, VIN.lowercase())
        // The terms box is ticked before submitting.
        signUp.tapShown(R.id.ch_terms)
        signUp.tapShown(R.id.btn_submit)

        val otpIntent = nextStarted(signUp)
        assertEquals(VehicleRegOtpActivity::class.java.name, otpIntent.component!!.className)
        assertEquals(VIN, calls("POST", "/pv/onboarding/chassis/verify").single().json().get("chassisNumber").asString)
        val otpScreen = open(VehicleRegOtpActivity::class.java, otpIntent)
        // The OTP screen's message ends in the last four digits of MOBILE.
        assertTrue(text(otpScreen, R.id.otp_tv_msg).endsWith("3210"))
        // registrationOtp is the code the backend issued for this chassis after the verify call.
        type(otpScreen, R.id.otp_view, onboarding.registrationOtp(VIN)!!)
        otpScreen.tapShown(R.id.otp_btn_submit)

        val profile = nextStarted(otpScreen)
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(VIN, profile.getStringExtra("chassisNumber"))
        // A non-empty onboarding token is passed on to the profile screen along with the chassis
        // number.
        assertTrue(profile.getStringExtra("onboardingToken")!!.isNotEmpty())
    }

    @Test
    fun signUpWithOnlyTheRegistrationNumberFindsTheOwnerAndOpensTheMobileCheck() {
        // The registration number of the one default vehicle.
        val registration = account.user.vehicles.single().registrationNumber!!
        val signUp = open(SignUpActivity::class.java)
        type(signUp, R.id.et_reg_no, registration)
        signUp.tapShown(R.id.ch_terms)
        signUp.tapShown(R.id.btn_submit)

        val verify = nextStarted(signUp)
        assertEquals(VerifyDetailsActivity::class.java.name, verify.component!!.className)
        // The verify screen is told the lookup was made by registration number and not by chassis.
        assertTrue(verify.getBooleanExtra("isRegistrationNumber", false))
        assertEquals(registration, calls("POST", "/pv/onboarding/registration/user-details").single().json().get("registrationNumber").asString)
    }
}

/** Changing the app PIN from the car settings. */
@RunWith(RobolectricTestRunner::class)
class ChangePinJobsTest : OnboardingJobs() {

    private fun enterNewPin(pin: String): ControlConfirmActivity {
        account.signIn(app)
        val settings = open(MyCarSettingsActivity::class.java)
        val list = settings.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSettingsList)
        // Row 0 of the settings list opens ControlActivity, as asserted below.
        row(list, 0).findViewById<View>(R.id.function_name).tapShown()
        val controlIntent = shadowOf(settings).nextStartedActivity
        assertEquals(ControlActivity::class.java.name, controlIntent.component!!.className)

        val control = open(ControlActivity::class.java, controlIntent)
        type(control, R.id.otp_view, pin)
        control.tapShown(R.id.btn_enter)
        // Opens the confirm screen from the intent that ControlActivity started.
        return open(ControlConfirmActivity::class.java, shadowOf(control).nextStartedActivity)
    }

    @Test
    fun aConfirmedPinIsSavedAndSignsTheUserInAgain() {
        val confirm = enterNewPin("4821")
        type(confirm, R.id.otp_view, "4821")
        confirm.tapShown(R.id.btn_confirm)

        // The confirm screen finishing marks the end of the PIN change.
        idleUntil("the PIN change") { confirm.isFinishing }
        assertTrue(toastShown("Pin reset successfully."))
        assertEquals("4821", onboarding.pin)
        val grant = calls("POST", "/${OnboardingArea.TOKEN_PATH}").single().form()
        // After the change, the app requests a new token with MOBILE as username and the new PIN
        // as password.
        assertEquals(MOBILE to "4821", grant["username"] to grant["password"])
        assertTrue(pref(R.string.spToken)!! in account.tokens)
        // The stored token is one the backend accepts, and the new PIN is kept locally too.
        assertEquals("4821", pref(R.string.spAppPin))
    }

    @Test
    fun aDifferentConfirmationIsRefusedOnTheScreen() {
        val confirm = enterNewPin("4821")
        // Typing the confirmation alone triggers the mismatch check, with no tap on confirm.
        type(confirm, R.id.otp_view, "4822")

        assertTrue(toastShown("Pin not matching"))
        assertFalse(confirm.findViewById<Button>(R.id.btn_confirm).isEnabled)
        assertTrue(calls("PUT", "/pv/vehicle-user/pin").isEmpty())
        // The backend PIN stays "1234", its value after reset, because no PUT was made.
        assertEquals("1234", onboarding.pin)
    }
}
