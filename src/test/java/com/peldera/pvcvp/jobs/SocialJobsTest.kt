package com.peldera.pvcvp.jobs

import android.Manifest
import org.greenrobot.eventbus.EventBus
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ActivityController
import com.peldera.pvcvp.controller.activities.communityhelp.RequestCommunityHelpActivity
import com.peldera.pvcvp.controller.activities.communityhelp.AcceptorNavigationActivity
import android.os.Looper
import android.view.MotionEvent
import com.peldera.pvcvp.controller.activities.SOSActivity
import com.peldera.pvcvp.standin.VehicleArea
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.dialog.ImageCustomDialog
import androidx.viewpager.widget.ViewPager
import com.peldera.pvcvp.model.tribes.Gallery
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.communityhelp.CommunityHelpActivity
import com.peldera.pvcvp.controller.activities.communityhelp.FeedbackSuccessActivity
import com.peldera.pvcvp.controller.activities.communityhelp.NearbyWarriorsActivity
import com.peldera.pvcvp.controller.activities.communityhelp.SearchingNearbyWarriorsActivity
import com.peldera.pvcvp.controller.activities.communityhelp.ShowWarriorNavigationActivity
import com.peldera.pvcvp.controller.activities.communityhelp.WarriorProfileActivity
import com.peldera.pvcvp.controller.activities.tribes.JoinedTribeDetailsActivity
import com.peldera.pvcvp.controller.activities.tribes.TribeDetailsActivity
import com.peldera.pvcvp.controller.fragments.tribefragment.AboutTribesFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.CommentBottomSheet
import com.peldera.pvcvp.controller.fragments.tribefragment.LeaderBoardListBottomSheet
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesLeaderboardFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesFeedsFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesMyBadgesFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.TribesMembersFragment
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.Post
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.model.tribes.badges.BadgeDetails
import com.peldera.pvcvp.standin.CommunityHelpArea
import com.peldera.pvcvp.standin.TribesArea
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowChoreographer
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import com.google.firebase.messaging.RemoteMessage
import com.peldera.pvcvp.controller.activities.LockActivity
import com.peldera.pvcvp.controller.activities.communityhelp.SubmitFeedbackActivity
import com.peldera.pvcvp.controller.activities.notification.NotificationActivity
import com.peldera.pvcvp.controller.activities.tribes.TribesActivity
import com.peldera.pvcvp.fcm.MyFirebaseMessagingService
import com.peldera.pvcvp.standin.Account
import com.peldera.pvcvp.standin.NotificationArea
import com.peldera.pvcvp.utils.AppUtil
import org.junit.After
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.EmergencyContactsActivity
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.EmergencyArea
import com.peldera.pvcvp.standin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The phone's address book, as the contact picker's result URI and the phone rows are read from it. */
class DeviceContacts : ContentProvider() {
    /**
     * One address-book entry; the picker's result URI and the phone query's selection both name it
     * by id, and an empty numbers list makes the contact row report no phone number.
     */
    class Person(val id: Long, val name: String, val numbers: List<String>)

    override fun onCreate() = true

    /**
     * Answers two shapes of query: the phone table, with rows for one contact's numbers, and any
     * other URI, with the single contact whose id is the URI's last path segment. Both branches
     * look the person up with first, so an id that is not in people throws NoSuchElementException
     * instead of giving an empty cursor.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        // Only the path is compared, so any query whose path is the phone table's lands here,
        // whatever its authority or query string.
        return if (uri.path == phones.path) {
            // The contact id is whatever follows the first '=' in the selection, trimmed: a
            // selection such as "contact_id = 7" gives 7. A null selection fails on !!, a
            // non-numeric tail fails in toLong, and the args array is never read.
            val id = selection!!.substringAfter("=").trim().toLong()
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE)).apply {
                // Every number is reported as a mobile and returned exactly as stored, so removing
                // spaces and dashes is left to the app under test.
                people.first { it.id == id }.numbers.forEach { addRow(arrayOf(it, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString())) }
            }
        } else {
            // Reached with the URI that uri() builds: the contacts content URI with "/7" appended
            // resolves to the person whose id is 7.
            val person = people.first { it.id == uri.lastPathSegment!!.toLong() }
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply {
                // HAS_PHONE_NUMBER is "1" when the person has at least one number and "0"
                // otherwise; the id goes back as a string, like the other columns.
                addRow(arrayOf(person.name, person.id.toString(), if (person.numbers.isEmpty()) "0" else "1"))
            }
        }
    }

    /**
     * The provider only reads: type lookup and insert give null, and delete and update report zero
     * rows changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val people = mutableListOf<Person>()
        /**
         * Builds the URI a contact picker hands back, which the second branch of query resolves to
         * this person by id.
         */
        fun uri(person: Person): Uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, person.id.toString())
    }
}

/**
 * What a fresh app process starts with (the JVM keeps the app's statics between tests): no progress dialog and
 * no event-bus subscribers left from the previous test's screens.
 */
fun freshProcess() {
    // Clears the static progress dialog, so AppUtil.isDialogRunning, which many idleUntil
    // conditions check, does not see a dialog left by an earlier test's screen.
    AppUtil.dialog = null
    // Nulling EventBus's default instance by reflection makes the next EventBus.getDefault() build
    // a new bus, which drops subscribers registered by screens that earlier tests never destroyed.
    ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
}

/**
 * Starts the dashboard as LockActivity does (it joins [screens], if given) and, once it has shown the vehicle's health, opens My
 * Space and taps [tile] as a user does; the dashboard goes to the background below the screen the tile starts, [screen],
 * whose intent this returns.
 */
private fun fromMySpace(tile: Int, screen: Class<out Activity>, screens: MutableList<ActivityController<out Activity>> = mutableListOf()): Intent {
    // The controller is added to screens before setup; with the default empty list, nothing keeps
    // it, so nothing pauses, stops or destroys the dashboard later.
    val dash = Robolectric.buildActivity(DashboardActivity::class.java).also { screens.add(it) }.setup()
    // The tile is tapped on the live dashboard, so the intent the tap starts is recorded on the
    // activity's shadow.
    dash.get().openMySpace().tapShown(tile)
    // Pausing puts the dashboard in the background, as on a device when the started screen comes
    // to the front.
    dash.pause()
    // nextStartedActivity consumes the recorded intent, so the caller gets it only through this
    // return value; the class-name check makes a tile wired to the wrong screen fail here.
    return shadowOf(dash.get()).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }
}

/** The rows [list] shows, as its screen lays them out. */
private fun rows(list: RecyclerView): List<View> {
    // A fresh layout pass makes the RecyclerView bind rows for adapter data that changed since its
    // last layout; without it, childCount can still count the old rows.
    list.requestLayout()
    list.laidOut()
    // Only children that are currently laid out are returned, not every adapter item, so a long
    // list yields just the rows that fit.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** A push as FCM hands it to the app's messaging service. */
private fun push(vararg data: Pair<String, String>) {
    // A new service instance is built and created for each push.
    val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    // Only the data payload is set; a repeated key keeps its last value, as mapOf does.
    service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
}

/** The owner's emergency contacts (list, add from the address book, delete) and the SOS screen. */
@RunWith(RobolectricTestRunner::class)
class SocialEmergencyJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    /**
     * A getter, so each use asks the server for its EmergencyArea again.
     */
    private val contacts get() = backend.area<EmergencyArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    companion object {
        /**
         * Reading Backend.server initialises the shared server once before any test of the class
         * builds an activity.
         */
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // The role goes back to owner first, so a child-role test cannot leave the next test
        // looking at a secondary user's screens.
        account.role = AppConstants.OWNER_ROLE
        contacts.reset()
        // Stored contacts and recorded calls are emptied, so single and none in the assertions see
        // only this test's traffic.
        backend.calls.clear()
        freshProcess()
        DeviceContacts.people.clear()
        // Registering DeviceContacts under the contacts authority sends the app's address-book
        // queries to the fake.
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
    }

    @After
    fun restore() { account.role = AppConstants.OWNER_ROLE }

    /**
     * Each row is read as the name, a space and the shown number, so the screen's list compares as
     * plain strings.
     */
    private fun shown(activity: Activity): List<String> =
        rows(activity.findViewById(R.id.rv_selected_contact_list)).map { row ->
            row.findViewById<TextView>(R.id.tv_person_name).text.toString() + " " +
                row.findViewById<TextView>(R.id.tv_person_phone_number).text
        }

    /**
     * intent is null when the screen is opened directly; a test that arrives through My Space
     * passes the tile's intent, so the screen gets the same extras it gets in the app.
     */
    private fun open(intent: Intent? = null): EmergencyContactsActivity {
        val activity = Robolectric.buildActivity(EmergencyContactsActivity::class.java, intent).setup().get()
        // Ready means the backend has seen the contact-list request for this vehicle and the
        // progress dialog is gone; checking the request alone would let assertions run before the
        // reply is shown.
        idleUntil("contact list") { backend.requests.contains("GET /pv/emergency-contact/${account.vid}") && !AppUtil.isDialogRunning() }
        return activity
    }

    /** Taps add, grants the contacts permission and picks [person] in the address book. */
    private fun pick(activity: EmergencyContactsActivity, person: DeviceContacts.Person) {
        // The person has to be in the fake address book before the result arrives, because the app
        // looks them up by id and first throws when they are missing.
        DeviceContacts.people.add(person)
        activity.tapShown(R.id.ll_add_contact_to_list)
        // single fails if the tap asked for no permission or for more than one.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Granting on the application's shadow makes later permission checks pass; no system
        // prompt runs, so onRequestPermissionsResult is called by hand on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Request code 1 is passed as the result of the prompt; nextStartedActivityForResult below
        // is non-null only if this result led the screen to start the picker.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        // receiveResult delivers the picker's reply with the person's contact URI as data, the
        // form that the contact branch of query parses.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(DeviceContacts.uri(person)))
    }

    /** The row's options menu → "Remove". */
    private fun remove(activity: EmergencyContactsActivity, row: Int) {
        // The row is picked by index among the laid-out rows, so 0 is the first contact shown.
        val options = rows(activity.findViewById(R.id.rv_selected_contact_list))[row].findViewById<View>(R.id.iv_options)
        // The options icon has to be visible before it is tapped, so a hidden icon fails here and
        // not later as a missing popup.
        assertEquals(View.VISIBLE, options.visibility)
        options.tapShown()
        // menu1 is the popup entry these tests use as "Remove".
        chooseFromPopup(R.id.menu1)
    }

    @Test
    fun ownerAddsAContactFromTheAddressBookAndDeletesAnother() {
        account.signIn(app)
        contacts.store("Ravi", "9812345678")
        // The screen is reached through the My Space tile and must first show the one contact
        // stored before it opened.
        val activity = open(fromMySpace(R.id.llEmergencyContactLayout, EmergencyContactsActivity::class.java))
        assertEquals(listOf("Ravi 9812345678"), shown(activity))

        // The picked number has a country code, a space and a dash; the POST and the list have to
        // carry it with the space and dash removed.
        pick(activity, DeviceContacts.Person(7, "Meera", listOf("+91 98765-43211")))
        // On timeout, the AssertionError is rethrown with the requests seen, the latest toast and
        // the shown rows, so a failed add shows whether the POST was sent or the app refused it.
        try { idleUntil("added contact") { shown(activity).size == 2 } } catch (e: AssertionError) { throw AssertionError("${backend.requests} ${ShadowToast.getTextOfLatestToast()} ${shown(activity)}", e) }
        // single fails on zero POSTs and also on two, so a double submit is caught as well as a
        // missing one.
        val post = backend.calls.single { it.method == "POST" && it.path == "/pv/emergency-contact/${account.vid}" }
        assertEquals("Meera", post.json()["name"].asString)
        assertEquals("+919876543211", post.json()["phoneNumber"].asString)
        assertEquals(listOf("Ravi 9812345678", "Meera +919876543211"), shown(activity))

        remove(activity, 0)
        // After row 0 is deleted, the test waits for the list to shrink; the last assertion then
        // checks the server's store as well as the screen.
        idleUntil("deleted contact") { shown(activity).size == 1 }
        assertEquals(listOf("Meera +919876543211"), shown(activity))
        assertEquals(listOf("+919876543211"), contacts.contacts().map { it.phoneNumber })
    }

    @Test
    fun picksThatCannotBeAddedAndTheLastContactAreRefusedWithoutAsking() {
        account.signIn(app)
        contacts.store("Ravi", "9812345678")
        val activity = open()

        // This number equals the stored one once its space is removed, so the app reports a
        // duplicate and sends nothing.
        pick(activity, DeviceContacts.Person(8, "Ravi again", listOf("98123 45678")))
        assertEquals(app.getString(R.string.selected_contact_exist), ShadowToast.getTextOfLatestToast())
        // This landline-style number is refused with the invalid-mobile toast.
        pick(activity, DeviceContacts.Person(9, "Landline", listOf("020-2567890")))
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast())

        // With a single contact left, removing it is refused with a warning and no DELETE is sent.
        remove(activity, 0)
        assertEquals(app.getString(R.string.sos_contact_warning_msg), ShadowToast.getTextOfLatestToast())

        // None of the three attempts may reach the server, and the store still holds its one
        // contact.
        assertTrue(backend.calls.none { it.method == "POST" || it.method == "DELETE" })
        assertEquals(1, contacts.contacts().size)
    }

    /**
     * The event goes straight to the view at (100, 100), with both the down time and the event
     * time 0.
     */
    private fun touch(view: View, action: Int) =
        view.shownWithSize().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 100f, 0))

    private fun openSos(): SOSActivity {
        val activity = Robolectric.buildActivity(SOSActivity::class.java).setup().get()
        // The SOS screen is ready once the vehicle state, which holds the position an SOS sends,
        // has been requested and the progress dialog has closed.
        idleUntil("car position") { backend.requests.contains("GET /pv/vehicle-state/${account.vid}") && !AppUtil.isDialogRunning() }
        return activity
    }

    @Test
    fun holdingSosTextsTheContactsWhereTheCarIsAndReturnsToTheDashboard() {
        account.signIn(app)
        contacts.store("Ravi", "9812345678")
        contacts.store("Meera", "9876543211")
        // The position set here in telemetry is what the SOS must send to the contacts.
        backend.area<VehicleArea>().telemetry().apply { latitude = 19.0760; longitude = 72.8777 }
        val activity = openSos()

        // Only ACTION_DOWN is sent, so the finger is never lifted and the hold lasts as long as
        // the looper runs.
        touch(activity.findViewById(R.id.la_sos), MotionEvent.ACTION_DOWN)
        // The 20 s limit leaves room for the hold to complete and for the SOS request to be
        // answered; a shown SingleCustomDialog marks the send as done.
        idleUntil("SOS sent", 20_000) { ShadowDialog.getShownDialogs().any { it is SingleCustomDialog && it.isShowing } }
        // The single recorded SOS lists both stored numbers in the order they were stored, plus
        // the telemetry latitude and longitude exactly.
        assertEquals(listOf(EmergencyArea.Sos(account.vid, listOf("9812345678", "9876543211"), 19.0760, 72.8777)), contacts.sent)
        // last takes the most recent SingleCustomDialog, in case an earlier one was shown.
        val done = ShadowDialog.getShownDialogs().filterIsInstance<SingleCustomDialog>().last()
        assertEquals(app.getString(R.string.sos_sent_successfully), done.findViewById<TextView>(R.id.tv_msg).text.toString())
        done.findViewById<View>(R.id.tvConfirm).tapShown()
        // Confirming goes to the dashboard and finishes the SOS screen.
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lettingGoBeforeThreeSecondsSendsNothing() {
        account.signIn(app)
        contacts.store("Ravi", "9812345678")
        val activity = openSos()
        val sos = activity.findViewById<View>(R.id.la_sos)
        touch(sos, MotionEvent.ACTION_DOWN)
        // 1.5 s of looper time is half of the three seconds the test name gives for a hold; then
        // the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        touch(sos, MotionEvent.ACTION_UP)
        // Another 6 s, twice the hold time, would let a timer that ACTION_UP did not cancel fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // No request path ends in /sos, and no confirmation dialog was shown.
        assertTrue(backend.requests.none { it.endsWith("/sos") })
        assertTrue(ShadowDialog.getShownDialogs().none { it is SingleCustomDialog })
    }

    @Test
    fun aSecondaryUserSeesNoWayToAddContacts() {
        // The role is set before signing in, so signIn sees the child role.
        account.role = AppConstants.CHILD_ROLE
        account.signIn(app)
        val activity = open()
        // A secondary user is told that an SOS goes to the primary account, and both add controls
        // are GONE, so they take no space in the layout.
        assertEquals("SOS will be sent to primary account and it's emergency contacts.",
            activity.findViewById<TextView>(R.id.tv_contact_limit).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_add_contact).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_add_contact_to_list).visibility)
    }
}

/** The notifications inbox (list, unread count, mark read, routing) and the FCM service that stores and routes pushes. */
@RunWith(RobolectricTestRunner::class)
class SocialNotificationJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val inbox get() = backend.area<NotificationArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        account.role = AppConstants.OWNER_ROLE
        inbox.reset()
        backend.calls.clear()
        freshProcess()
        // Notification-policy access is granted on the NotificationManager's shadow before every
        // test; the push tests read posted notifications from this shadow.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationPolicyAccessGranted(true)
        // Signing in here starts each test with the account's own vehicle; the test that adds an
        // expired car signs in again after adding it.
        account.signIn(app)
    }

    @After
    fun restore() {
        // Removes any vehicle a test added, keeping only the account's own, because the account's
        // user object outlives the test.
        account.user.vehicles.removeAll { it.chassisNumber != account.vid }
    }

    private fun rows(activity: Activity): List<View> = rows(activity.findViewById<RecyclerView>(R.id.rv_notification_list))

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_notification_title).text.toString()
    /**
     * The header reads "Notifications (n)" with n unread, and plain "Notifications" at zero, as
     * the tests assert.
     */
    private fun count(activity: Activity) = activity.findViewById<TextView>(R.id.tvNotificationCount).text.toString()

    private fun open(): NotificationActivity {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // The list is fetched with a POST, so readiness waits for that request and for the dialog
        // to close.
        idleUntil("notification list") { backend.requests.contains("POST /pv/notification/list") && !AppUtil.isDialogRunning() }
        return activity
    }

    @Test
    fun inboxListsUnreadFirstNewestFirstAndCountsDownWhenOneIsRead() {
        // left is kept so its mark-read call and status can be checked afterwards.
        val left = inbox.send(AppConstants.GEO_EXITED_NOTIFICATION, "Left home", "2024-05-01T08:00:00")
        inbox.send(AppConstants.TRIBE_BADGE_EARNED_NOTIFICATON, "Badge earned", "2024-05-03T08:00:00")
        // The service notice is the newest of the three but is read before the screen opens.
        inbox.send(AppConstants.SERVICE_DUE_NOTIFICATION, "Service due", "2024-05-04T08:00:00").status = "READ"

        val activity = open()
        // The list request names only the account's vehicle.
        assertEquals(listOf(account.vid), backend.calls.single { it.path == "/pv/notification/list" }.json()["vehicleIds"].asJsonArray.map { it.asString })
        // Two of the three notices are unread, so the header counts 2.
        assertEquals("Notifications (2)", count(activity))
        // Unread notices come before read ones, and the newer unread badge notice comes before the
        // geofence notice; the read service notice is last although it is the newest.
        assertEquals(listOf("Badge earned", "Left home", "Service due"), rows(activity).map(::title))
        assertEquals(View.VISIBLE, rows(activity)[0].findViewById<View>(R.id.tv_status).visibility)

        // Row 1 is the geofence notice; tapping it sends the mark-read PUT and the count drops to
        // 1.
        rows(activity)[1].findViewById<View>(R.id.rl_notification_layout).tapShown()
        idleUntil("marked read") { count(activity) == "Notifications (1)" }
        assertEquals("PUT /pv/notification/${account.vid}/${left.id}/read", backend.requests.last())
        assertEquals("READ", left.status)
        // The two read notices now sort newest first after the unread badge notice, and the row
        // that moved to the end has lost its unread marker.
        assertEquals(listOf("Badge earned", "Service due", "Left home"), rows(activity).map(::title))
        assertEquals(View.GONE, rows(activity)[2].findViewById<View>(R.id.tv_status).visibility)
    }

    @Test
    fun aRowsButtonOpensTheScreenOfItsKindAndExpiredCarsAreLeftOut() {
        // Validity ends 86 400 000 ms, one day, before now, formatted in the app's UTC format with
        // US digits, so the car counts as expired whenever the test runs.
        val expired = Account.vehicle("MAT000000000000009", "nexon").apply {
            validityEndDateTime = java.text.SimpleDateFormat(AppConstants.UTC_FORMAT, java.util.Locale.US).format(java.util.Date(System.currentTimeMillis() - 86_400_000L))
        }
        account.user.vehicles.add(expired)
        // Signing in again after adding the car puts it into the signed-in session.
        account.signIn(app)
        inbox.send(AppConstants.TRIBE_BADGE_EARNED_NOTIFICATON, "Badge earned", "2024-05-03T08:00:00")
        // This notice belongs to the expired car, so it must not reach the screen.
        inbox.send(AppConstants.GEO_EXITED_NOTIFICATION, "Nexon left home", "2024-05-05T08:00:00", vid = expired.chassisNumber)

        val activity = open()
        // vehicleIds still holds only the account's vehicle: the expired car is dropped before the
        // request, so its notice is never fetched.
        assertEquals(listOf(account.vid), backend.calls.single { it.path == "/pv/notification/list" }.json()["vehicleIds"].asJsonArray.map { it.asString })
        val row = rows(activity).single()
        assertEquals("Badge earned", title(row))
        val button = row.findViewById<TextView>(R.id.tvTwo)
        assertEquals("EXPLORE TRIBES", button.text.toString())
        // The button opens the tribes screen and also marks the notice read, so the header loses
        // its number.
        button.tapShown()
        assertEquals(TribesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        idleUntil("marked read") { count(activity) == "Notifications" }
        // first() is the badge notice, the first one sent in this test after reset.
        assertEquals("READ", inbox.sent.first().status)
    }

    @Test
    fun viewingAnAcceptedHelpRequestOpensTheWarriorsNavigationToTheRequester() {
        // The help area is reset here because this class's @Before resets only the inbox.
        val help = backend.area<CommunityHelpArea>().apply { reset() }
        val requester = help.person("r-5", "Kiran", "Shah", 18.50, 73.80)
        // The account's own user is registered as a person, so the request can name it as the
        // warrior.
        help.person(account.user.userId!!, "Asha", "Rao", 18.52, 73.85)
        // The request is already assigned to this account, which makes the notice's button lead to
        // the warrior-side navigation.
        val accepted = help.raise(requester).apply { warriorId = account.user.userId!!; status = "WARRIOR_ASSIGNED" }
        inbox.send(AppConstants.HELP_ACCEPTED_NOTIFICATION, "Help accepted", "2024-05-06T08:00:00")

        val activity = open()
        val button = rows(activity).single().findViewById<TextView>(R.id.tvTwo)
        assertEquals("VIEW DETAILS", button.text.toString())
        button.tapShown()
        // The screen starts only after a backend reply, so the test waits for any started activity
        // before it takes the intent.
        idleUntil("navigation") { shadowOf(activity).peekNextStartedActivity() != null }
        val navigation = shadowOf(activity).nextStartedActivity
        assertEquals(AcceptorNavigationActivity::class.java.name, navigation.component!!.className)
        assertEquals(accepted.id.toString(), navigation.getStringExtra(AppConstants.INTENT_REQUEST_ID))
        assertEquals("r-5", navigation.getStringExtra(AppConstants.INTENT_REQUESTER_ID))
        // The requester's latitude of 18.50 arrives in the Double's string form, "18.5".
        assertEquals("18.5", navigation.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LAT))
    }

    @Test
    fun pushesAreKeptOnThePhoneAndRoutedByKind() {
        // The phone's notification table may already hold rows from earlier tests, so sizes are
        // compared against this starting count.
        val stored = App.database!!.notificationDao().allNotifications.size
        // With the app marked as in the background, the push has to be posted as a system
        // notification and not open a screen.
        App.isAppInBackground = true
        push("notification_type" to AppConstants.TRIBE_NOTIFICATION, "title" to "New post", "body" to "Altroz owners posted",
            "notification_id" to "n-77", "vehicle_id" to account.vid, "sent_date_time" to "2024-05-06T08:00:00")
        // The newest unread row has to hold the push's id, title, type and vehicle.
        val kept = App.database!!.notificationDao().unreadNotifications.last()
        assertEquals(listOf("n-77", "New post", AppConstants.TRIBE_NOTIFICATION, account.vid),
            listOf(kept.notification_id, kept.title, kept.notificationtype, kept.vehicle_id))
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        assertEquals("New post", shown.extras.getString(android.app.Notification.EXTRA_TITLE))
        // The content intent opens the lock screen with the notification type as an extra, so the
        // route is chosen after unlocking.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(LockActivity::class.java.name, opens.component!!.className)
        assertEquals(AppConstants.TRIBE_NOTIFICATION, opens.getStringExtra("NOTIFICATION_TYPE"))

        // A low-battery push without an id or a send time; the count after it shows that only one
        // of the two pushes so far was stored.
        push("notification_type" to AppConstants.LOWBATTERY_NOTIFICATION, "title" to "Battery low", "body" to "12V battery low")
        assertEquals(stored + 1, App.database!!.notificationDao().allNotifications.size)

        // In the foreground, the warrior-ended-help push opens the feedback screen at once; its
        // metadata is JSON whose requestId becomes the intent's request id.
        App.isAppInBackground = false
        push("notification_type" to AppConstants.WARRIOR_ENDED_HELP_NOTIFICATION, "title" to "Help ended", "body" to "Rate your warrior",
            "metadata" to """{"requestId":"101"}""")
        // The service is not an activity, so the start is recorded on the application's shadow.
        val feedback = shadowOf(app).nextStartedActivity
        assertEquals(SubmitFeedbackActivity::class.java.name, feedback.component!!.className)
        assertEquals("101", feedback.getStringExtra(AppConstants.INTENT_REQUEST_ID))
        assertEquals("REQUESTER_ACTIVITY", feedback.getStringExtra("FROM_ACTIVITY"))
        // The foreground push is stored too, bringing the total to two above the starting count.
        assertEquals(stored + 2, App.database!!.notificationDao().allNotifications.size)
    }

    @Test
    fun aCrashAlertInTheBackgroundIsPostedOnAPhoneWithNoPairedWatch() {
        assertEquals("", SPUtil.getString(app, "ConnectedWatchType"))
        // The crash push arrives while the app is in the background.
        App.isAppInBackground = true
        push("notification_type" to AppConstants.CRASHALERT_NOTIFICATION, "title" to "Crash detected", "body" to "Your Altroz may have crashed",
            "notification_id" to "n-90", "vehicle_id" to account.vid, "sent_date_time" to "2024-05-07T08:00:00")
        // The list must hold just the crash alert's title: one notification, and nothing else
        // posted in this test.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(listOf("Crash detected"), shown.map { it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString() })
    }
}

/** Tribes — my tribes and the ones to explore for the car's model, joining, the feed's likes and comments, leaving, badges. */
@RunWith(RobolectricTestRunner::class)
class SocialTribesJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val tribes get() = backend.area<TribesArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * The key of the account's first vehicle, which the backend uses as the member id in every
     * tribe list; !! fails if that vehicle has no key.
     */
    private val myKey get() = account.user.vehicles.first().vehicleKey!!

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        account.role = AppConstants.OWNER_ROLE
        tribes.reset()
        backend.calls.clear()
        freshProcess()
        // Tribe 1 matches the account's car model and carries post 11 and two distance badges, one
        // for 100–499 km and one for 500–999 km.
        tribes.tribe(1, "Altroz Club", listOf("Altroz"), posts = listOf(Post(id = 11, content = "Sunday drive to Lonavala", bannerUrl = "${backend.url}images/post-11.png", createdDateTime = "2024-05-01T08:00:00")),
            badges = listOf(
                BadgeDetails(1, "Explorer", "DISTANCE_BADGE", "MONTHLY", "", "${backend.url}images/explorer.png", 100.0, 499.0, "KM", "", ""),
                BadgeDetails(2, "Voyager", "DISTANCE_BADGE", "MONTHLY", "", "${backend.url}images/voyager.png", 500.0, 999.0, "KM", "", "")))
        // Tribe 2 also lists the car's model and tribe 3 lists only another model, so once tribe 1
        // is joined, Explore offers tribe 2 alone.
        tribes.tribe(2, "Hatchback Fans", listOf("Altroz", "Tiago"))
        tribes.tribe(3, "Nexon Riders", listOf("Nexon"))
        // The account and one other key are members of tribe 1, so leaving it leaves only the
        // other key.
        tribes.members(1).add(myKey)
        tribes.people["key-other"] = TribesArea.Person("Kiran", "Shah")
        tribes.members(1).add("key-other")
    }

    @After
    fun restore() { account.role = AppConstants.OWNER_ROLE }


    /**
     * Reads the tribe name of each laid-out row.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_tribe_name).text.toString() }

    @Test
    fun ownerSeesTheirTribesExploresTheOthersForTheirModelAndJoinsOne() {
        tribes.people["key-rohan"] = TribesArea.Person("Rohan", "Mehta")
        tribes.people["key-leela"] = TribesArea.Person("Leela", "Nair")
        // Tribe 2 already has two members, so the join should add the account as the third.
        tribes.members(2).addAll(listOf("key-rohan", "key-leela"))
        account.signIn(app)
        // The tribes screen is built from the tile's intent; screens receives the dashboard's
        // controller and then this one.
        val activity = Robolectric.buildActivity(TribesActivity::class.java, fromMySpace(R.id.rlExploreTribes, TribesActivity::class.java, screens)).also { screens.add(it) }.setup().get()
        // The adapter is set only once the reply is in, so a non-null adapter marks the load.
        idleUntil("my tribes") { activity.findViewById<RecyclerView>(R.id.rvMyTribesList)?.adapter != null }
        // The last tribes request is for the tribes this member key has joined.
        assertEquals("GET /pv/tribes/user/$myKey", backend.requests.last { it.startsWith("GET /pv/tribes") })
        assertEquals(listOf("Altroz Club"), names(activity.findViewById(R.id.rvMyTribesList)))
        assertEquals("Total 1 Tribes", activity.findViewById<TextView>(R.id.tv_tribes_count).text.toString())

        // Tab 1 is Explore, which queries tribes by the car's model name.
        activity.findViewById<TabLayout>(R.id.tribes_tab_layout).getTabAt(1)!!.view.tapShown()
        idleUntil("explore") { activity.findViewById<RecyclerView>(R.id.rvExploredTribesList)?.adapter != null }
        assertEquals("Altroz", backend.calls.last { it.path == "/pv/tribes" }.query["modelName"])
        val explore = activity.findViewById<RecyclerView>(R.id.rvExploredTribesList)
        // Tribe 1 is left out because it is already joined, and tribe 3 because its model differs.
        assertEquals(listOf("Hatchback Fans"), names(explore))

        rows(explore)[0].findViewById<View>(R.id.tv_join_tribe).tapShown()
        idleUntil("joined") { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(JoinedTribeDetailsActivity::class.java.name, opened.component!!.className)
        // getIntExtra defaults to 0, so a missing extra fails as 0 and does not throw.
        assertEquals(2, opened.getIntExtra("tribe_id", 0))
        // The join appends the account's key after the existing members.
        assertEquals(listOf("key-rohan", "key-leela", myKey), tribes.members(2))

        // The about page and the members page each ask for the first page of members; the list shows each member once.
        fun asked() = backend.requests.count { it == "GET /pv/tribes/2/members/page" }
        // Requests are counted from here, so the two expected fetches are measured from when the
        // joined page opens.
        val before = asked()
        val (page, members) = joined<TribesMembersFragment>(opened.getIntExtra("tribe_id", 0))
        // Tab 4 is the members page.
        page.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(4)!!.view.tapShown()
        // Waits until both fetches have been seen and the adapter holds at least three items.
        idleUntil("both pages of members") { asked() == before + 2 && members.memberListAdapter.itemCount >= 3 }
        // Ten rounds of 100 ms looper time, each with a 20 ms real sleep, let any reply still on a
        // background thread arrive, which is when a duplicated list would show.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // Each row is brought to a shown, sized state before its name is read.
        val shown = rows(members.requireView().findViewById(R.id.rvTribeMembers)).onEach { it.shownWithSize() }
        // Exactly three names in order, none repeated: the two earlier members, then the account's
        // own profile name.
        assertEquals(listOf("Rohan Mehta", "Leela Nair", "Asha Rao"), shown.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
    }

    /**
     * Keeps every controller a test builds so it can be recreated or torn down; JUnit makes a new
     * test instance for each test, so the list starts empty.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens a joined tribe's page and returns its fragment of type [T] once the page has loaded. */
    private inline fun <reified T : Fragment> joined(tribeId: Int): Pair<JoinedTribeDetailsActivity, T> {
        // The page gets only the tribe-id extra, and its controller is kept in screens.
        val activity = Robolectric.buildActivity(JoinedTribeDetailsActivity::class.java, Intent().putExtra("tribe_id", tribeId)).also { screens.add(it) }.setup().get()
        // Because T is reified, the check can test each fragment's runtime type; ready means that
        // fragment has a view and no progress dialog is running.
        idleUntil("tribe page") { activity.supportFragmentManager.fragments.any { it is T && it.view != null } && !AppUtil.isDialogRunning() }
        // Returns the first fragment of type T together with its activity, for tests that need
        // both.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    @Test
    fun aMemberLikesAPostAndCommentsOnIt() {
        account.signIn(app)
        val (activity, feeds) = joined<TribesFeedsFragment>(1)
        // Tab 1 is the feed.
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.view.tapShown()
        // single fails unless tribe 1's one post is the only row.
        val post = rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds)).single()
        assertEquals("Sunday drive to Lonavala", post.findViewById<TextView>(R.id.tvFeedDescription).text.toString())

        post.findViewById<View>(R.id.tvLike).tapShown()
        // The rows are read again inside the condition because the adapter rebinds them after the
        // like reply.
        idleUntil("liked") { rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds))[0].findViewById<TextView>(R.id.tvFeedLikesCount).text == "1 likes" }
        // Likes are kept per post id, 11 here, and list the liker's vehicle key.
        assertEquals(listOf(myKey), tribes.likes[11]!!.map { it.vehicleKey })

        rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds))[0].findViewById<View>(R.id.tvComment).tapShown()
        // The comment sheet is found by its fragment tag; its view exists only after it has been
        // created.
        idleUntil("comments sheet") { (activity.supportFragmentManager.findFragmentByTag("BottomSheet") as? CommentBottomSheet)?.bottomSheetView != null && !AppUtil.isDialogRunning() }
        val sheet = (activity.supportFragmentManager.findFragmentByTag("BottomSheet") as CommentBottomSheet).bottomSheetView!!
        sheet.findViewById<EditText>(R.id.etCommentText).setText("Count me in")
        sheet.findViewById<View>(R.id.tvPostComment).tapShown()
        idleUntil("commented") { rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds))[0].findViewById<TextView>(R.id.tvFeedCommentsCount).text == "1 comments" }
        // The comment is stored on post 11 with the account's key and the typed text.
        assertEquals(listOf("$myKey Count me in"), tribes.comments[11]!!.map { "${it.vehicleKey} ${it.message}" })
        val shown = rows(sheet.findViewById(R.id.rvCommentList))
        // The sheet lists one comment under the account's own profile name.
        assertEquals("Asha Rao", shown.single().findViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun badgesFollowTheDistanceDrivenTheGalleryTurnsAndLeavingDropsTheMembership() {
        account.signIn(app)
        // 260 km lies inside the first badge's 100–499 range, so the last milestone reached is
        // 100.0 and the next is the second badge's lower bound, 500.
        tribes.scores[myKey] = mutableMapOf("DISTANCE_BADGE" to 260.0)
        // Tribe 1 gets three gallery images, so the viewer's pager should have three pages.
        tribes.tribes.first { it.id == 1 }.gallery = ArrayList((1..3).map { Gallery(it, "${backend.url}images/gallery-$it.png") })
        // The stored my-tribes list holds tribe 1, so leaving can be checked by that list becoming
        // empty.
        SPUtil.setString(app, app.getString(R.string.spMyTribes), Gson().toJson(MyTribesResponse(arrayListOf(Tribe(1, "Altroz Club")))))
        val (activity, badges) = joined<TribesMyBadgesFragment>(1)
        // The badges call names the member's key; a non-null badgeResponse means the reply has
        // been applied.
        idleUntil("badges") { backend.requests.contains("GET /pv/tribes/1/members/$myKey/badges") && badges.badgeResponse != null }
        assertEquals("100.0", badges.requireView().findViewById<TextView>(R.id.tvDistanceLastAchieved).text.toString())
        assertEquals("500", badges.requireView().findViewById<TextView>(R.id.tvDistanceNextMilestone).text.toString())

        val about = activity.supportFragmentManager.fragments.filterIsInstance<AboutTribesFragment>().first()
        // Tab 0 is About, which holds the gallery and the leave button.
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)!!.view.tapShown()
        rows(about.requireView().findViewById(R.id.rv_tribe_image_list))[0].findViewById<View>(R.id.ivImage).tapShown()
        val viewer = shown<ImageCustomDialog>() ?: throw AssertionError("no image viewer")
        val pager = viewer.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        // Pages 1 and 2 are selected in turn with 600 ms of looper time each, and the pager must
        // still be on page 2 afterwards.
        for (page in 1..2) { pager.currentItem = page; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
        assertEquals(2, pager.currentItem)
        // The viewer is dismissed so the leave tap reaches the page underneath.
        viewer.dismiss()
        about.requireView().findViewById<View>(R.id.tv_leave_tribe).tapShown()
        idleUntil("left") { activity.isFinishing }
        assertEquals(listOf("key-other"), tribes.members(1))
        // The stored list is parsed back with Gson and must have no tribes left in it.
        assertEquals(0, Gson().fromJson(SPUtil.getString(app, app.getString(R.string.spMyTribes)), MyTribesResponse::class.java).myTribesResponse.size)
    }

    @Test
    fun theFirstCommentOnAPostWithoutCommentsIsShownInTheCommentSheet() {
        account.signIn(app)
        val (activity, feeds) = joined<TribesFeedsFragment>(1)
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.view.tapShown()
        // The only post has no comments yet, so the sheet shows its empty message.
        rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds)).single().findViewById<View>(R.id.tvComment).tapShown()
        idleUntil("comments sheet") { (activity.supportFragmentManager.findFragmentByTag("BottomSheet") as? CommentBottomSheet)?.bottomSheetView != null && !AppUtil.isDialogRunning() }
        val sheet = (activity.supportFragmentManager.findFragmentByTag("BottomSheet") as CommentBottomSheet).bottomSheetView!!
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tvNoComments).visibility)

        // Once a comment is posted the feed fetches the post's comments again; on a slower network that answer comes later.
        val gate = CountDownLatch(1)
        // Returns null for every call; only the GET of post 11's comments first waits on the
        // latch, for up to 10 s.
        val latency = BackendStandIn.Area { c -> if (c.method == "GET" && c.path.endsWith("/posts/11/comments")) gate.await(10, TimeUnit.SECONDS); null }
        // Added at index 0, the front of the server's areas list.
        backend.areas.add(0, latency)
        try {
            sheet.findViewById<EditText>(R.id.etCommentText).setText("First to join the drive")
            sheet.findViewById<View>(R.id.tvPostComment).tapShown()
            // The comment is stored and the loading shimmer is gone while the re-fetch is still
            // held, so the sheet has to show the posted comment before the server's list comes
            // back.
            idleUntil("comment posted") { tribes.comments[11]?.size == 1 && sheet.findViewById<View>(R.id.shimmer_layout).visibility == View.GONE }
            assertEquals(listOf("First to join the drive"), rows(sheet.findViewById(R.id.rvCommentList)).map { it.findViewById<TextView>(R.id.tvComment).text.toString() })
        } finally {
            // Releases the held request and takes the area off the shared server; left in place,
            // it would hold the same call in later tests for up to 10 s.
            gate.countDown()
            backend.areas.remove(latency)
        }
    }

    @Test
    fun leavingATribeClosesItsPageWhenNoTribeListIsStored() {
        account.signIn(app)
        assertEquals("", SPUtil.getString(app, app.getString(R.string.spMyTribes)))
        val (activity, about) = joined<AboutTribesFragment>(1)
        about.requireView().findViewById<View>(R.id.tv_leave_tribe).tapShown()
        // Leaving has to finish the page and drop the membership even without a stored list; the
        // wait is allowed up to 10 s.
        idleUntil("left", 10_000) { activity.isFinishing }
        assertEquals(listOf("key-other"), tribes.members(1))
    }

    // The top leaders' sheet, open when the tribe's page is recreated (rotation, process restore), closes rather than
    // crash: the list it showed is not kept.
    @Test
    fun theTopLeadersSheetOpenAcrossARecreationCloses() {
        account.signIn(app)
        val (activity, _) = joined<AboutTribesFragment>(1)
        // Tab 2 is the leaderboard.
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.view.tapShown()
        fun board() = activity.supportFragmentManager.fragments.filterIsInstance<TribesLeaderboardFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvLeaderBoard)
        idleUntil("the leaderboard") { board()?.adapter != null && !AppUtil.isDialogRunning() }
        // The first row's view-top-10 button opens the leaders' bottom sheet as a dialog.
        rows(board()!!)[0].findViewById<View>(R.id.tvViewTop10).tapShown()
        idleUntil("the top leaders") { activity.supportFragmentManager.fragments.any { it is LeaderBoardListBottomSheet && it.dialog?.isShowing == true } }

        // screens.last() is the joined page's controller, added by joined; recreate destroys the
        // activity and builds a new instance, as a rotation does.
        val again = screens.last().recreate().get() as JoinedTribeDetailsActivity
        shadowOf(Looper.getMainLooper()).idle()
        // The new instance's fragment manager must not hold a leaders' sheet.
        assertTrue(again.supportFragmentManager.fragments.none { it is LeaderBoardListBottomSheet })
    }

    @Test
    fun aSecondaryUserCannotJoinLikeOrCommentAndAVanishedTribeCannotBeJoined() {
        account.role = AppConstants.CHILD_ROLE
        account.signIn(app)
        // As a child, the details page of a tribe that has not been joined hides the join button.
        val details = Robolectric.buildActivity(TribeDetailsActivity::class.java, Intent().putExtra("tribe_id", 2)).also { screens.add(it) }.setup().get()
        assertEquals(View.GONE, details.findViewById<View>(R.id.tv_join_tribe).visibility)
        val (_, feeds) = joined<TribesFeedsFragment>(1)
        // In tribe 1's feed, the like and comment controls are GONE.
        assertEquals(View.GONE, rows(feeds.requireView().findViewById(R.id.rv_tribe_feeds))[0].findViewById<View>(R.id.rlLikeAndCommentLayout).visibility)
        // Every screen built so far is torn down before the owner part begins.
        screens.forEach { it.pause().stop().destroy() }

        account.role = AppConstants.OWNER_ROLE
        account.signIn(app)
        // Not kept in screens, since the test ends with this page.
        val gone = Robolectric.buildActivity(TribeDetailsActivity::class.java, Intent().putExtra("tribe_id", 2)).setup().get()
        idleUntil("details") { backend.requests.contains("GET /pv/tribes/2/members/page") && !AppUtil.isDialogRunning() }
        assertEquals("Hatchback Fans", gone.findViewById<TextView>(R.id.tvTribeTitle).text.toString())
        // The tribe is removed from the server after its page has loaded, so the join request
        // fails.
        tribes.tribes.removeIf { it.id == 2 }
        gone.tapShown(R.id.tv_join_tribe)
        idleUntil("join refused") { ShadowToast.getTextOfLatestToast() == "Unable to join tribe, please try again after some time" }
        // The refused join keeps the page open and adds no member.
        assertTrue(!gone.isFinishing)
        assertTrue(tribes.members(2).isEmpty())
    }
}

/** Community help — joining as a warrior, a requester's ongoing request, confirming a warrior, feedback, profiles. */
@RunWith(RobolectricTestRunner::class)
class SocialCommunityHelpJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val help get() = backend.area<CommunityHelpArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * The account's user id, which the help area uses as the person id of the signed-in user.
     */
    private val me get() = account.user.userId!!

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        account.role = AppConstants.OWNER_ROLE
        help.reset()
        backend.calls.clear()
        freshProcess()
        // Location permissions are granted so the help screens can read a position without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        account.signIn(app)
        // Frames must not advance the clock by themselves, or the searching screen's 90 s animation runs out in one idle.
        ShadowChoreographer.setPaused(true)
    }


    /** The next of the app's own screens [from] (a screen, or the app's service through the app) starts (system screens, e.g. location settings, are passed over). */
    private fun started(from: ContextWrapper): Intent {
        var next: Intent? = null
        idleUntil("${from.javaClass.simpleName} starts a screen", 30_000) {
            // Drains recorded intents until one targets the app's own package; intents for other
            // packages or with no component are dropped. When none is left, break ends the loop,
            // and idleUntil tries again after more looper time.
            while (next == null) next = (shadowOf(from).nextStartedActivity ?: break).takeIf { it.component?.packageName == app.packageName }
            next != null
        }
        // Each call consumes every intent up to and including the one it returns.
        return next!!
    }

    /**
     * Opens the next screen of a flow as the app goes there: the screen before it goes to the background (or away,
     * if it finished), and so stops hearing the bus, as on a device.
     */
    private val flow = mutableListOf<ActivityController<out Activity>>()
    private fun <T : Activity> next(type: Class<T>, intent: Intent? = null): T {
        // Finished screens are destroyed and the rest are only stopped, as on a device's back
        // stack.
        flow.forEach { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
        // After the clear, flow holds only the screen of the current step.
        flow.clear()
        return Robolectric.buildActivity(type, intent).also { flow.add(it) }.setup().get()
    }

    @Test
    fun anOwnerWhoIsNoWarriorJoinsFromTheOfferAndLeavesAgain() {
        val activity = Robolectric.buildActivity(CommunityHelpActivity::class.java).setup().get()
        // An owner who is not a warrior is offered to join through a two-button dialog once the
        // page loads.
        idleUntil("not-a-warrior offer") { ShadowDialog.getShownDialogs().any { it is MultipleCustomDialog && it.isShowing } }
        assertEquals("Warriors help fellow owners on the road", activity.findViewById<TextView>(R.id.tvVideoTagLine).text.toString())
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<MultipleCustomDialog>().last()
        assertEquals(app.getString(R.string.community_help_not_a_warrior_message), offer.findViewById<TextView>(R.id.tv_msg).text.toString())

        // Confirming sends the join, and the button then switches to its leave label.
        offer.findViewById<View>(R.id.tvConfirm).tapShown()
        val button = activity.findViewById<TextView>(R.id.btnJoinAsWarrior)
        idleUntil("joined") { button.text == app.getString(R.string.leave_as_warrior) && !AppUtil.isDialogRunning() }
        // The join call carries the account's user id.
        assertEquals(me, backend.calls.single { it.path == "/community-help/warrior/join" }.json()["userId"].asString)
        assertTrue(me in help.warriors)

        // A second tap leaves, and the server's warrior set no longer holds the account.
        button.tapShown()
        idleUntil("left") { button.text == app.getString(R.string.be_a_tribe_warrior) }
        assertTrue(me !in help.warriors)
    }

    @Test
    fun aRequesterSearchesConfirmsAWarriorWhoAcceptedAndEndsTheHelp() {
        // The account already has a raised request at its own position, so the help page goes
        // straight to searching.
        val mine = help.raise(help.person(me, "Asha", "Rao", 18.52, 73.85))
        // fromMySpace adds the dashboard to flow before next runs, so next pauses and stops the
        // dashboard as the help page opens.
        val activity = next(CommunityHelpActivity::class.java, fromMySpace(R.id.llCommunityHelp, CommunityHelpActivity::class.java, flow))
        val searching = started(activity)
        assertEquals(SearchingNearbyWarriorsActivity::class.java.name, searching.component!!.className)
        assertEquals(mine.id.toString(), searching.getStringExtra(AppConstants.INTENT_REQUEST_ID))
        // Here the start point travels as a LatLng parcelable; NearbyWarriorsActivity later gets
        // it as a "lat,lng" string.
        assertEquals(LatLng(18.52, 73.85), searching.getParcelableExtra<LatLng>(AppConstants.INTENT_FROM_LOCATION))

        val search = next(SearchingNearbyWarriorsActivity::class.java, searching)
        // At least two polls with nobody accepted are seen before a warrior appears, so the search
        // has to keep polling.
        idleUntil("polling") { backend.requests.count { it == "GET /community-help/request/${mine.id}/accepted-warriors" } >= 2 }
        // 0.027 degrees of latitude north, at about 111 km per degree, is 3.0 km, which the row
        // shows as 3.00 km.
        val warrior = help.person("w-7", "Vikram", "Patil", 18.547, 73.85) // 3 km north of the requester
        help.warriors.add(warrior.userId)
        // The warrior is added to the accepted list, which the next poll returns.
        mine.accepted.add(warrior.userId)
        val found = started(search)
        assertEquals(NearbyWarriorsActivity::class.java.name, found.component!!.className)
        assertEquals("18.52,73.85", found.getStringExtra(AppConstants.INTENT_FROM_LOCATION))

        val nearby = next(NearbyWarriorsActivity::class.java, found)
        idleUntil("accepted warriors") { nearby.findViewById<RecyclerView>(R.id.rvNearbyWarriorList).adapter != null }
        val row = rows(nearby.findViewById(R.id.rvNearbyWarriorList)).single()
        assertEquals("Vikram Patil", row.findViewById<TextView>(R.id.tvWarriorName).text.toString())
        assertEquals("6 mins (3.00 km)", row.findViewById<TextView>(R.id.tvWarriorDistance).text.toString())

        // Confirming the warrior assigns the request and opens navigation with the warrior's id,
        // vehicle id and latitude.
        row.findViewById<View>(R.id.btnAcceptHelp).tapShown()
        val navigation = started(nearby)
        assertEquals(ShowWarriorNavigationActivity::class.java.name, navigation.component!!.className)
        assertEquals("w-7", navigation.getStringExtra(AppConstants.INTENT_REQUESTER_ID))
        assertEquals("VIN-w-7", navigation.getStringExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID))
        assertEquals("18.547", navigation.getStringExtra(AppConstants.INTENT_WARRIOR_LAT))
        // The server's request is now assigned to that warrior.
        assertEquals("WARRIOR_ASSIGNED" to "w-7", mine.status to mine.warriorId)

        val helped = next(ShowWarriorNavigationActivity::class.java, navigation)
        // The navigation screen is ready once the warrior's profile has been requested and no
        // dialog is running.
        idleUntil("warrior on the way") { backend.requests.any { it.startsWith("GET /community-help/warrior/profile") } && !AppUtil.isDialogRunning() }
        helped.tapShown(R.id.btnEndHelp)
        // 300 ms of looper time lets the end-help confirmation appear before btnYes is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        helped.tapShown(R.id.btnYes)
        val feedback = started(helped)
        assertEquals(SubmitFeedbackActivity::class.java.name, feedback.component!!.className)
        assertEquals("REQUESTER_ACTIVITY", feedback.getStringExtra("FROM_ACTIVITY"))
        assertEquals(mine.id.toString(), feedback.getStringExtra(AppConstants.INTENT_REQUEST_ID))
        // Ending the help marks the request COMPLETED and opens feedback from the requester's
        // side.
        assertEquals("COMPLETED", mine.status)
    }

    @Test
    fun aWarriorSeesANearbyRequestOnThePushCardAcceptsItAndADeclinedOneIsNoLongerOffered() {
        // The account is a warrior, so nearby-request pushes are meant for it.
        help.warriors.add(me)
        val flat = help.raise(help.person("r-6", "Neha", "Joshi", 18.50, 73.80), "Flat tyre", "Rear tyre burst near the toll plaza")
        // In the foreground, the push opens the dashboard at once and posts no notification.
        App.isAppInBackground = false
        // Sends a nearby-request push that names the request, follows the dashboard it opens, and
        // waits until the dashboard's request card shows that request's type.
        fun pushed(request: CommunityHelpArea.Request): DashboardActivity {
            push("notification_type" to AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION, "title" to "Help needed nearby",
                "body" to "A fellow owner needs help", "metadata" to """{"requestId":"${request.id}"}""")
            // The service starts the dashboard, so the start is recorded on the application.
            val opened = started(app)
            assertEquals(DashboardActivity::class.java.name, opened.component!!.className)
            val dash = next(DashboardActivity::class.java, opened)
            idleUntil("the request's card") { text(dash, R.id.tvNeedRideLabel) == request.type && dash.findViewById<View>(R.id.clNewHelpRequestLayout).isShown }
            return dash
        }
        val first = pushed(flat)
        // The first request raised after reset carries id 101, the id the push metadata named.
        assertEquals("101", flat.id.toString())
        assertEquals("Rear tyre burst near the toll plaza", text(first, R.id.tvNeedRideMessage))
        first.tapShown(R.id.acceptWarriorHelp)
        idleUntil("accepted") { me in flat.accepted }
        // The accept call carries the request's id.
        assertEquals(flat.id.toString(), backend.calls.single { it.path == "/community-help/warrior/accept-request" }.json()["requestId"].asString)

        val battery = help.raise(help.person("r-7", "Vikas", "Kale", 18.51, 73.81), "Battery dead")
        help.raise(help.person("r-8", "Kiran", "Shah", 18.52, 73.82), "Low fuel")
        pushed(battery).tapShown(R.id.declineWarriorHelp)
        idleUntil("declined") { me in battery.declined }
        // The decline call sends the account's mobile number as warriorId, not its user id.
        assertEquals(account.user.mobile, backend.calls.single { it.path == "/community-help/warrior/decline-request" }.json()["warriorId"].asString)
        // Opened without an intent; next stops the dashboard first.
        val page = next(CommunityHelpActivity::class.java)
        idleUntil("open requests") { page.findViewById<RecyclerView>(R.id.rvNewRequestList).adapter != null }
        // Only the third request is offered; the accepted request and the declined one are left
        // out.
        assertEquals(listOf("Kiran Shah"), rows(page.findViewById(R.id.rvNewRequestList)).map { it.findViewById<TextView>(R.id.tvRequesterName).text.toString() })
        // The FAQ list shows three rows.
        assertEquals(3, rows(page.findViewById(R.id.rvFAQList)).size)
    }

    @Test
    fun cancellingTheSearchCancelsTheRequestAndOffersANewOne() {
        val mine = help.raise(help.person(me, "Asha", "Rao", 18.52, 73.85))
        // Built directly with the request id and both locations, without going through the help
        // page.
        val search = Robolectric.buildActivity(SearchingNearbyWarriorsActivity::class.java, Intent()
            .putExtra(AppConstants.INTENT_REQUEST_ID, mine.id.toString())
            .putExtra(AppConstants.INTENT_FROM_LOCATION, LatLng(18.52, 73.85)).putExtra(AppConstants.INTENT_TO_LOCATION, LatLng(18.53, 73.86))).setup().get()
        // Cancelling cancels the request on the server and opens the form for a new request.
        search.tapShown(R.id.btnCancelRequest)
        assertEquals(RequestCommunityHelpActivity::class.java.name, started(search).component!!.className)
        assertEquals(mine.id.toString(), backend.calls.single { it.path == "/community-help/request/cancel" }.json()["requestId"].asString)
        assertEquals("CANCELLED", mine.status)
    }

    @Test
    fun leavingTheSearchWithBackStopsAskingForAcceptedWarriors() {
        val mine = help.raise(help.person(me, "Asha", "Rao", 18.52, 73.85))
        val search = Robolectric.buildActivity(SearchingNearbyWarriorsActivity::class.java, Intent()
            .putExtra(AppConstants.INTENT_REQUEST_ID, mine.id.toString())
            .putExtra(AppConstants.INTENT_FROM_LOCATION, LatLng(18.52, 73.85)).putExtra(AppConstants.INTENT_TO_LOCATION, LatLng(18.53, 73.86))).setup()
        fun polls() = backend.requests.count { it == "GET /community-help/request/${mine.id}/accepted-warriors" }
        // At least one poll has to happen before the screen is left.
        idleUntil("polling") { polls() >= 1 }
        search.get().onBackPressed()
        // The screen is torn down after back, as the system does once it has finished.
        search.pause().stop().destroy()
        val before = polls()
        // 100 rounds of 100 ms looper time, 10 s in all, with 10 ms real sleeps; any poll still
        // scheduled would raise the count.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        assertEquals(before, polls())
    }

    @Test
    fun aWarriorRatesTheRequesterAfterTheHelpEndsAndSeesTheThanks() {
        val requester = help.person("r-3", "Kiran", "Shah", 18.50, 73.80)
        help.person(me, "Asha", "Rao", 18.52, 73.85)
        // The request is already completed with the account as its warrior, so feedback goes from
        // the account to the requester.
        val done = help.raise(requester).apply { accepted.add(me); warriorId = me; status = "COMPLETED" }
        // The notification name and FROM_ACTIVITY mark this as the warrior's side.
        val intent = Intent().putExtra(AppConstants.INTENT_REQUEST_ID, done.id.toString())
            .putExtra(AppConstants.INTENT_NOTIFICATION_NAME, AppConstants.REQUESTER_ENDED_HELP_NOTIFICATION).putExtra("FROM_ACTIVITY", "ACCEPTOR_ACTIVITY")
        val activity = Robolectric.buildActivity(SubmitFeedbackActivity::class.java, intent).setup().get()
        idleUntil("requester profile") { activity.findViewById<TextView>(R.id.tvWarriorName).text == "Kiran Shah" }
        assertEquals("MH12-r-3", activity.findViewById<TextView>(R.id.tvWarriorVehicleNumber).text.toString())
        // The requester has no ratings yet, so 0.0 is shown.
        assertEquals("0.0", (activity.shownWithSize(R.id.tvWarriorRating) as TextView).text.toString())

        activity.tapShown(R.id.btnSubmitFeedback)
        // Submitting without a message shows an error and sends nothing.
        assertEquals("Please enter appreciation message", activity.findViewById<TextView>(R.id.tvError).text.toString())
        assertTrue(backend.calls.none { it.path == "/community-help/feedback" })

        activity.findViewById<MaterialRatingBar>(R.id.userRatingBar).rating = 4f
        activity.findViewById<EditText>(R.id.etAppreciationMessage).setText("Glad I could help")
        activity.tapShown(R.id.btnSubmitFeedback)
        val thanks = started(activity)
        assertEquals(FeedbackSuccessActivity::class.java.name, thanks.component!!.className)
        val given = help.feedback.single()
        // The stored feedback is from the account about the requester, with a rating of 4.0 and
        // the typed text.
        assertEquals(listOf(me, "r-3", "4.0", "Glad I could help"), listOf(given.fromUserId, given.aboutUserId, given.rating.toString(), given.text))

        // The thanks screen is built from the started intent, and its home button leads to the
        // dashboard.
        val success = Robolectric.buildActivity(FeedbackSuccessActivity::class.java, thanks).setup().get()
        success.tapShown(R.id.btnGoToHome)
        assertEquals(DashboardActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
    }

    // The profile recreated (rotation, process restore) on either tab asks again for that warrior's reviews and
    // activities, and for no one else's.
    @Test
    fun aWarriorsProfileRecreatedOnEitherTabAsksForTheSameWarrior() {
        // A recreated screen is laid out and takes the window's focus, which needs its frames to run.
        ShadowChoreographer.setPaused(false)
        // Opens the warrior built by warriorWhoHelpedOnce, whose user id is w-9.
        val intent = warriorWhoHelpedOnce()
        val profile = Robolectric.buildActivity(WarriorProfileActivity::class.java, intent).setup()
        // Lists the recorded calls to one user endpoint, either reviews or activities.
        fun asked(list: String) = backend.calls.filter { it.path == "/community-help/user/$list" }
        idleUntil("reviews") { profile.get().findViewById<RecyclerView>(R.id.rvWarriorReviewList)?.adapter != null }

        // Counted before recreating, so the recreated screen has to ask again.
        val reviews = asked("reviews").size
        profile.recreate()
        idleUntil("the profile again") { asked("reviews").size > reviews && profile.get().findViewById<TextView>(R.id.tvWarriorName).text == "Vikram Patil" && !AppUtil.isDialogRunning() }
        // Tab 1 is activities.
        profile.get().findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).getTabAt(1)!!.view.tapShown()
        idleUntil("activities") { profile.get().findViewById<RecyclerView>(R.id.rvWarriorActivitiesList)?.adapter != null }
        val activities = asked("activities").size
        profile.recreate()
        idleUntil("the activities again") { asked("activities").size > activities && !AppUtil.isDialogRunning() }
        // Every reviews and activities call, across both recreations, asks for w-9.
        assertEquals(setOf("w-9"), (asked("reviews") + asked("activities")).map { it.query["userId"] }.toSet())
    }

    // A warrior's reviews and activities show the server's UTC times in the phone's zone.
    @Test
    fun aWarriorsReviewsAndActivitiesShowTheirTimesInThePhonesZone() {
        val zone = java.util.TimeZone.getDefault()
        // The JVM-wide default zone becomes UTC+5:30 and is restored in finally, so later tests
        // keep the original zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val profile = Robolectric.buildActivity(WarriorProfileActivity::class.java, warriorWhoHelpedOnce()).setup().get()
            // null until the list holds at least one item, so idleUntil waits for data and not
            // just for an empty adapter.
            fun first(list: Int, text: Int): String? =
                profile.findViewById<RecyclerView>(list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }?.let { row(it, 0).findViewById<TextView>(text).text.toString() }
            idleUntil("reviews") { first(R.id.rvWarriorReviewList, R.id.tvReviewDate) != null }
            // 10:00 UTC plus 5:30 is 03:30 PM.
            assertEquals("01 May 2024, 03:30 PM", first(R.id.rvWarriorReviewList, R.id.tvReviewDate))   // 10:00 UTC
            profile.findViewById<TabLayout>(R.id.tlWarriorReviewActivityTabLayout).getTabAt(1)!!.view.tapShown()
            idleUntil("activities") { first(R.id.rvWarriorActivitiesList, R.id.tvActivityDateTime) != null }
            // The shown 04:30 PM is 11:00 UTC plus 5:30.
            assertEquals("01 May 2024 - 04:30 PM", first(R.id.rvWarriorActivitiesList, R.id.tvActivityDateTime))   // 10:00 to 11:00 UTC
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    // Vikram, a warrior who has helped Kiran once and has her review: the intent that opens his profile.
    private fun warriorWhoHelpedOnce(): Intent {
        val warrior = help.person("w-9", "Vikram", "Patil", 18.53, 73.86)
        val requester = help.person("r-4", "Kiran", "Shah", 18.50, 73.80)
        // Putting the warrior in the warrior set makes the profile a warrior's profile.
        help.warriors.add(warrior.userId)
        // One completed request with this warrior gives the one activity.
        val done = help.raise(requester).apply { warriorId = warrior.userId; status = "COMPLETED" }
        // One feedback of 4.5 from the requester about the warrior gives the one review and the
        // 4.5 rating.
        help.feedback.add(CommunityHelpArea.Feedback(done.id, requester.userId, warrior.userId, 4.5, "Saved my day"))
        // The extras' keys are the app's own string resources; the warrior is named by user id and
        // vehicle id.
        return Intent().putExtra(app.getString(R.string.spIsWarrior), "true")
            .putExtra(app.getString(R.string.spWarriorMobileNumber), warrior.userId)
            .putExtra(app.getString(R.string.spWarriorVehicleId), warrior.vehicleId)
    }

    @Test
    fun aWarriorsProfileCountsTheirHelpAndHidesTheirNumberUntilAssigned() {
        val profileOf = warriorWhoHelpedOnce()

        fun open(status: String): WarriorProfileActivity {
            // Intent(profileOf) copies the base intent, so each call adds only its own status.
            val intent = Intent(profileOf).putExtra(AppConstants.INTENT_REQUEST_STATUS, status)
            val activity = Robolectric.buildActivity(WarriorProfileActivity::class.java, intent).setup().get()
            idleUntil("warrior profile") { activity.findViewById<TextView>(R.id.tvWarriorName).text == "Vikram Patil" }
            return activity
        }
        val raised = open("RAISED")
        // The rating line carries 4.5 and must fit on one line.
        assertEquals("Warrior ratings: (4.5)", raised.findViewById<TextView>(R.id.tvWarriorRating).text.toString())
        assertEquals(1, raised.findViewById<TextView>(R.id.tvWarriorRating).laidOut().lineCount)
        idleUntil("reviews") { raised.findViewById<RecyclerView>(R.id.rvWarriorReviewList)?.adapter != null }
        val review = rows(raised.findViewById(R.id.rvWarriorReviewList)).single().shownWithSize()
        assertEquals("Kiran Shah: Saved my day", review.findViewById<TextView>(R.id.tvReviewerName).text.toString() + ": " + review.findViewById<TextView>(R.id.tvReviewMessage).text)
        // One review and one activity are counted.
        assertEquals("1", raised.findViewById<TextView>(R.id.tvReviewsCount).text.toString())
        assertEquals("1", raised.findViewById<TextView>(R.id.tvActivityCount).text.toString())
        // Before a warrior is assigned, the number is masked.
        assertEquals("xxxx xxxx xx", raised.findViewById<TextView>(R.id.tvWarriorMobileNo).text.toString())

        // Once the warrior is assigned, the real mobile number is shown.
        assertEquals(help.people.getValue("w-9").mobile, open("WARRIOR_ASSIGNED").findViewById<TextView>(R.id.tvWarriorMobileNo).text.toString())
    }
}
